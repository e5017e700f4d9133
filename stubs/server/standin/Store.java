// A stand-in for the app's web service (and the sign-in services), written for this project: its in-memory store.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Everything the service knows. Public methods are synchronized; the SOAP layer also locks the store per call. */
public class Store {
	public static final int ADMIN_ID = 473;
	public static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	public static class User {
		public int id, picId;
		public String email = "", password = "", userName = "", fullName = "", gender = "", birthDay = "", countryCode = "", phone = "";
		public String address = "", occupation = "", favoriteStyle = "", favorteBrands = "", description = "";
		public double lat, lng;
		public LocalDateTime updated;
		public boolean blocked;
		public String facebookId = "", fbAccessKey = "", fbAutoUp = "N", fbOpen = "N";
		public String twitterId = "", twitterScreenName = "", twitterAccessKey = "", twitterAccessSecret = "", twitterAutoUp = "N", twitterOpen = "N";
		public String mailFollow = "Y", mailNews = "Y", notiFollow = "Y", notiFollowUpload = "Y", notiVisitor = "Y", notiComment = "Y";
		public final Set<String> authKeys = new HashSet<>();
	}

	/** One photo of a content: the single photo of a HOW, a choice of a WHICH. */
	public static class Item {
		public int id, contentId, imgId;
		public double lat, lng;
		public String cameraModel = "", captureDate = "";
	}

	public static class Content {
		public int id, userId, viewCnt;
		public String type = "HOW", title = "", description = "", device = "Android";
		public LocalDateTime created;
		public final List<Item> items = new ArrayList<>();
		public List<Map<String, String>> itemInfos = new ArrayList<>();
		public List<String> colors = new ArrayList<>();
	}

	/** A lovely, a favourite or a follow (userId -> targetId). */
	public static class Mark {
		public final int userId, targetId;
		public final LocalDateTime time;
		Mark(int userId, int targetId, LocalDateTime time) { this.userId = userId; this.targetId = targetId; this.time = time; }
	}

	public static class Comment {
		public int id, contentId, userId;
		public String text;
		public boolean deleted;
		public LocalDateTime time;
	}

	/** A feed row: POST, POST_COMMENT, LOVELY or FOLLOW. Its id is both FeedID and PushID. */
	public static class Event {
		public int id, actorId, toUserId, contentId, refId;
		public String type, message = "", message2 = "";
		public LocalDateTime time;
	}

	public static class FbAccount {
		public long id;
		public String name, email;
	}

	public static class TwRequest {
		public String token, secret, callback, screenName, verifier;
	}

	public volatile Supplier<LocalDateTime> clock = () -> LocalDateTime.now(ZoneOffset.UTC).withNano(0);
	public volatile String base = "http://127.0.0.1/";
	public volatile String appVersion = "1.0.0", showLook = "LOVELY", noticeText = "Welcome to FendeNia. Share your look, lovely the looks you like and climb this month's ranking.";
	public volatile int noticeId = 1, eventContentId = 0;

	public final TreeMap<Integer, User> users = new TreeMap<>();
	public final TreeMap<Integer, Content> contents = new TreeMap<>();
	public final List<Mark> lovelies = new ArrayList<>(), favorites = new ArrayList<>(), follows = new ArrayList<>();
	public final TreeMap<Integer, Comment> comments = new TreeMap<>();
	public final List<Event> events = new ArrayList<>();
	public final List<String> useLog = new ArrayList<>();
	public final Map<Integer, byte[]> images = new HashMap<>();
	public final Map<String, FbAccount> fbAccounts = new HashMap<>(), fbTokens = new HashMap<>();
	public final Map<String, TwRequest> twRequests = new HashMap<>();
	private int nextUser = 1000, nextContent = 1, nextItem = 1, nextInfo = 1, nextComment = 1, nextEvent = 1, nextImage = 1;

	public Store() {
		images.put(0, Jpeg.generated());
		User admin = newUser("admin@fendenia.test", "", "admin", "FendeNia Admin", "");
		users.remove(admin.id);
		admin.id = ADMIN_ID;
		users.put(ADMIN_ID, admin);
		nextUser--;
	}

	public LocalDateTime now() { return clock.get(); }

	public static String iso(LocalDateTime t) { return t == null ? "" : ISO.format(t); }

	// ---- users

	public synchronized User newUser(String email, String password, String userName, String fullName, String gender) {
		User u = new User();
		u.id = nextUser++;
		u.email = email;
		u.password = password;
		u.userName = userName;
		u.fullName = fullName;
		u.gender = gender;
		u.updated = now();
		users.put(u.id, u);
		return u;
	}

	public synchronized User user(int id) { return users.get(id); }

	public synchronized User userByEmail(String email) {
		return email.isEmpty() ? null : find(users.values(), u -> u.email.equalsIgnoreCase(email));
	}

	public synchronized User userByName(String name) { return find(users.values(), u -> u.userName.equalsIgnoreCase(name)); }

	public synchronized String newAuthKey(int userId) {
		String k = UUID.randomUUID().toString().replace("-", "");
		users.get(userId).authKeys.add(k);
		return k;
	}

	public synchronized boolean auth(int userId, String key) {
		User u = users.get(userId);
		return u != null && u.authKeys.contains(key);
	}

	/** A user name not taken yet, built from wanted. */
	public synchronized String freeName(String wanted) {
		String base = wanted.replaceAll("[^A-Za-z0-9_.]", "");
		if (base.isEmpty()) {
			base = "user";
		}
		String n = base;
		for (int i = 2; userByName(n) != null; i++) {
			n = base + i;
		}
		return n;
	}

	public String pic(User u) { return img(u == null ? 0 : u.picId); }

	public String img(int imgId) { return base + "img/" + imgId + ".jpg"; }

	public synchronized byte[] image(int id) { return images.get(id); }

	public synchronized int addImage(byte[] jpeg) {
		images.put(nextImage, jpeg);
		return nextImage++;
	}

	public static int age(User u, LocalDate today) {
		try {
			return Period.between(LocalDate.parse(u.birthDay, DateTimeFormatter.BASIC_ISO_DATE), today).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static String countryName(String code) {
		return code.isEmpty() ? "" : new Locale("", code).getDisplayCountry(Locale.ENGLISH);
	}

	// ---- follows

	public synchronized boolean isFollowing(int me, int target) { return find(follows, m -> m.userId == me && m.targetId == target) != null; }

	public synchronized List<Integer> followers(int id) { return follows.stream().filter(m -> m.targetId == id).map(m -> m.userId).collect(Collectors.toList()); }

	public synchronized List<Integer> following(int id) { return follows.stream().filter(m -> m.userId == id).map(m -> m.targetId).collect(Collectors.toList()); }

	public synchronized boolean follow(int me, int target, boolean on) {
		if (me == target || users.get(target) == null || isFollowing(me, target) == on) {
			return false;
		}
		if (on) {
			follows.add(new Mark(me, target, now()));
			event("FOLLOW", me, target, 0, 0, users.get(target).userName, "");
		} else {
			follows.removeIf(m -> m.userId == me && m.targetId == target);
			events.removeIf(e -> e.type.equals("FOLLOW") && e.actorId == me && e.toUserId == target);
		}
		return true;
	}

	// ---- contents

	public synchronized Content content(int id) {
		return contents.get(id);
	}

	public synchronized List<Content> contents(String type, Predicate<Content> filter) {
		return contents.descendingMap().values().stream().filter(c -> c.type.equals(type) && filter.test(c)).collect(Collectors.toList());
	}

	public synchronized Item addItem(Content c, byte[] jpeg) {
		Item it = new Item();
		it.id = nextItem++;
		it.contentId = c.id;
		it.imgId = addImage(jpeg);
		Jpeg.Exif x = Jpeg.exif(jpeg);
		it.lat = x.lat;
		it.lng = x.lng;
		it.cameraModel = x.model;
		it.captureDate = x.date;
		c.items.add(it);
		return it;
	}

	public synchronized Content addContent(int userId, String type, String title, String description, List<byte[]> photos) {
		Content c = new Content();
		c.id = nextContent++;
		c.userId = userId;
		c.type = type;
		c.title = title;
		c.description = description;
		c.created = now();
		for (byte[] p : photos) {
			addItem(c, p);
		}
		contents.put(c.id, c);
		if (type.equals("HOW")) {
			event("POST", userId, 0, c.id, 0, title, "");
		}
		return c;
	}

	public synchronized void setItemInfos(Content c, List<Map<String, String>> infos) {
		for (Map<String, String> m : infos) {
			m.put("ItemInfoID", "" + nextInfo++);
			m.put("ItemID", "" + c.items.get(0).id);
		}
		c.itemInfos = infos;
	}

	public synchronized List<Mark> marks(List<Mark> list, int contentId) { return list.stream().filter(m -> m.targetId == contentId).collect(Collectors.toList()); }

	public synchronized boolean has(List<Mark> list, int userId, int contentId) { return find(list, m -> m.userId == userId && m.targetId == contentId) != null; }

	/** Adds or removes one lovely or favourite; false when it was already so. */
	public synchronized boolean mark(List<Mark> list, int userId, int contentId, boolean on) {
		Content c = content(contentId);
		if (c == null || users.get(userId) == null || has(list, userId, contentId) == on) {
			return false;
		}
		if (on) {
			list.add(new Mark(userId, contentId, now()));
			if (list == lovelies && userId != c.userId) {
				event("LOVELY", userId, c.userId, contentId, 0, c.title, "");
			}
		} else {
			list.removeIf(m -> m.userId == userId && m.targetId == contentId);
			if (list == lovelies) {
				events.removeIf(e -> e.type.equals("LOVELY") && e.actorId == userId && e.contentId == contentId);
			}
		}
		return true;
	}

	public synchronized int lovelyCnt(int contentId) { return marks(lovelies, contentId).size(); }

	// ---- comments

	public synchronized List<Comment> comments(int contentId) {
		return comments.descendingMap().values().stream().filter(c -> !c.deleted && c.contentId == contentId).collect(Collectors.toList());
	}

	public synchronized Comment comment(int userId, int contentId, String text) {
		Content c = content(contentId);
		Comment m = new Comment();
		m.id = nextComment++;
		m.contentId = contentId;
		m.userId = userId;
		m.text = text;
		m.time = now();
		comments.put(m.id, m);
		if (userId != c.userId) {
			event("POST_COMMENT", userId, c.userId, contentId, m.id, text, c.title);
		}
		return m;
	}

	public synchronized void deleteComment(Comment m) {
		m.deleted = true;
		events.removeIf(e -> e.type.equals("POST_COMMENT") && e.refId == m.id);
	}

	// ---- feed

	synchronized Event event(String type, int actor, int to, int contentId, int refId, String message, String message2) {
		Event e = new Event();
		e.id = nextEvent++;
		e.type = type;
		e.actorId = actor;
		e.toUserId = to;
		e.contentId = contentId;
		e.refId = refId;
		e.message = message;
		e.message2 = message2;
		e.time = now();
		events.add(e);
		return e;
	}

	/** Rows by the people the user follows and rows about the user, newest first. */
	public synchronized List<Event> feed(int userId) {
		Set<Integer> f = new HashSet<>(following(userId));
		return events.stream().filter(e -> e.actorId != userId && (e.toUserId == userId || f.contains(e.actorId)))
				.sorted((a, b) -> b.id - a.id).collect(Collectors.toList());
	}

	/** Feed rows newer than pushId that call for a push, as the user's Noti_* settings allow. */
	public synchronized List<Event> pushes(int userId, int pushId) {
		User u = users.get(userId);
		return feed(userId).stream().filter(e -> e.id > pushId && (e.toUserId == userId
				? !(e.type.equals("FOLLOW") && u.notiFollow.equals("N")) && !(e.type.equals("POST_COMMENT") && u.notiComment.equals("N"))
				: e.type.equals("POST") && !u.notiFollowUpload.equals("N"))).collect(Collectors.toList());
	}

	// ---- rankings

	/** Start and end of the current month. */
	public LocalDateTime[] thisMonth() {
		LocalDate d = now().toLocalDate();
		return month(d.getYear(), d.getMonthValue());
	}

	public static LocalDateTime[] month(int year, int month) {
		LocalDateTime s = LocalDateTime.of(year, month, 1, 0, 0);
		return new LocalDateTime[] { s, s.plusMonths(1) };
	}

	/** Lovelies given in the window, per content. */
	public synchronized Map<Integer, Integer> lovelyCounts(LocalDateTime[] w) {
		Map<Integer, Integer> n = new HashMap<>();
		for (Mark m : lovelies) {
			if (!m.time.isBefore(w[0]) && m.time.isBefore(w[1]) && content(m.targetId) != null) {
				n.merge(m.targetId, 1, Integer::sum);
			}
		}
		return n;
	}

	/** Ranked users of the window: {userId, rank, point}, best first; point = lovelies received on their looks. */
	public synchronized List<int[]> ranking(LocalDateTime[] w) {
		Map<Integer, Integer> points = new HashMap<>();
		lovelyCounts(w).forEach((cid, n) -> points.merge(contents.get(cid).userId, n, Integer::sum));
		List<int[]> rows = points.entrySet().stream().filter(e -> users.containsKey(e.getKey()))
				.map(e -> new int[] { e.getKey(), 0, e.getValue() }).sorted((a, b) -> a[2] != b[2] ? b[2] - a[2] : a[0] - b[0]).collect(Collectors.toList());
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i)[1] = i > 0 && rows.get(i)[2] == rows.get(i - 1)[2] ? rows.get(i - 1)[1] : i + 1;
		}
		return rows;
	}

	/** {rank, point} of a user this month, {0, 0} when unranked. */
	public synchronized int[] rankNow(int userId) {
		int[] r = find(ranking(thisMonth()), x -> x[0] == userId);
		return r == null ? new int[2] : new int[] { r[1], r[2] };
	}

	static <T> T find(Iterable<T> list, Predicate<T> p) {
		for (T t : list) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}
}
