// A stand-in for the app's web service (and the sign-in services), written for this project: the 47 SOAP operations that the app's screens call.
package standin;

import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import standin.Store.Comment;
import standin.Store.Content;
import standin.Store.Event;
import standin.Store.Item;
import standin.Store.User;

/**
 * Answers the app's SOAP requests from a Store: handle parses the envelope into a Req (operation,
 * namespace, parameters by local name), checks through SERVICE that the operation belongs to the
 * named service, and runs op while synchronized on the Store. op finds the caller from UserID, or
 * from MyID for the three follow operations, checks AuthKey, and writes the reply with X through
 * helpers such as profile, simple, howDetail and rankingList that emit the shared element shapes.
 * Bad input throws Fault, which fault turns into a Fault envelope. page cuts lists, returning all
 * of them when size is zero or less.
 */
final class Soap {
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	static final String TAIL = "</soap:Body></soap:Envelope>";
	static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
	static final String[] INFO_FIELDS = { "ItemInfoID", "ItemID", "FashionCategoryID", "FashionCategoryName", "ItemInfoName", "Brand", "PriceCode", "Price",
			"Store", "PointX", "PointY", "DeleteYN" };
	static final Map<String, String> SERVICE = new HashMap<>();
	static {
		String[] s = { "Account:SignIn,SignUpDirect,SignInViaFacebook,SignInViaTwitter,FindFriendsPhoneNumber,GetUserProfile,UpdateUserProfile,"
				+ "GetUserSettingInfo,UpdateUserSettings,UpdateFacebookApi,UpdateTwitterApi,SetBlockList,isBlocked",
				"Common:GetAppVersion,GetNoticeAndSettings",
				"ContentDetail:UploadHowViaAndroid,AddFavorite,CancelMyFavorite,AddLovely,CancelMyLovely,CheckMyFavorite,CheckMyLovely,GetCommentList,"
						+ "GetHowDetail,LeaveComment,DeleteComment,DeleteCommentForAdmin",
				"Feed:GetActivityList2", "Look:GetHowNewList,GetWhichInterestingList", "Main:GetPopularContent_HOW,InsertAppUseLog",
				"Push:GetPushListForAndroid", "Search:Search_User2,GetTopUserList",
				"You:IsFollowing,SetFollow,SetUnFollow,GetUserProfileWithCounts,GetUserCounts,GetFollowerList2,GetFollowingList2,MostLovelylook,"
						+ "MyFavoritesHow,MyLooksHow,GetRankingList,GetRankingHistory" };
		for (String line : s) {
			String[] p = line.split(":");
			for (String op : p[1].split(",")) {
				SERVICE.put(op, p[0]);
			}
		}
	}

	/** Bad input or an unknown operation: answered as a SOAP Fault with HTTP 500. */
	static final class Fault extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The operation element of a request and its parameters by local name (the first of a repeated name). */
	static final class Req {
		String op, ns;
		final Map<String, Element> p = new HashMap<>();

		String s(String n) {
			Element e = p.get(n);
			return e == null || nil(e) ? "" : e.getTextContent();
		}

		int i(String n) {
			String v = s(n).trim();
			try {
				return v.isEmpty() ? 0 : Integer.parseInt(v);
			} catch (NumberFormatException x) {
				throw new Fault("Client", n + " is not an int: " + v);
			}
		}

		double d(String n) {
			String v = s(n).trim();
			try {
				return v.isEmpty() ? 0 : Double.parseDouble(v);
			} catch (NumberFormatException x) {
				throw new Fault("Client", n + " is not a number: " + v);
			}
		}

		byte[] bytes(String n) {
			String v = s(n).replaceAll("\\s", "");
			try {
				return v.isEmpty() ? null : Base64.getDecoder().decode(v);
			} catch (IllegalArgumentException x) {
				throw new Fault("Client", n + " is not base64");
			}
		}

		/** Element children of the first child of parameter n (items/info/*, ColorTags/ColorTagList/*). */
		List<Element> rows(String n) {
			Element e = p.get(n);
			List<Element> k = e == null ? List.of() : kids(e);
			return k.isEmpty() ? List.of() : kids(k.get(0));
		}
	}

	/** The reply under construction: no whitespace between elements, as the app's parser wants. */
	static final class X {
		final StringBuilder b = new StringBuilder();

		X o(String n) {
			b.append('<').append(n).append('>');
			return this;
		}

		X c(String n) {
			b.append("</").append(n).append('>');
			return this;
		}

		/** A leaf; null writes xsi:nil. */
		X v(String n, Object v) {
			if (v == null) {
				b.append('<').append(n).append(" xsi:nil=\"true\" />");
				return this;
			}
			b.append('<').append(n).append('>').append(esc(String.valueOf(v)));
			return c(n);
		}
	}

	final Store st;

	Soap(Store st) {
		this.st = st;
	}

	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '&') {
				b.append("&amp;");
			} else if (ch == '<') {
				b.append("&lt;");
			} else if (ch == '>') {
				b.append("&gt;");
			} else if (ch == '\r') {
				b.append("&#13;");
			} else if (ch >= 0x20 || ch == '\t' || ch == '\n') {
				b.append(ch);
			}
		}
		return b.toString();
	}

	static boolean nil(Element e) {
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			Node n = a.item(i);
			String name = n.getLocalName() == null ? n.getNodeName() : n.getLocalName();
			if (name.equals("nil") && n.getNodeValue().equals("true")) {
				return true;
			}
		}
		return false;
	}

	static List<Element> kids(Node e) {
		List<Element> k = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				k.add((Element) n);
			}
		}
		return k;
	}

	static String local(Node n) {
		return n.getLocalName() == null ? n.getNodeName() : n.getLocalName();
	}

	static Req parse(byte[] body) {
		Element env;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			throw new Fault("Client", "Bad XML: " + e.getMessage());
		}
		Element soapBody = Store.find(kids(env), k -> local(k).equals("Body"));
		if (soapBody == null || kids(soapBody).isEmpty()) {
			throw new Fault("Client", "No SOAP Body");
		}
		Req q = new Req();
		Element op = kids(soapBody).get(0);
		q.op = local(op);
		q.ns = op.getNamespaceURI() == null || op.getNamespaceURI().isEmpty() ? "http://tempuri.org/" : op.getNamespaceURI();
		for (Element k : kids(op)) {
			q.p.putIfAbsent(local(k), k);
		}
		return q;
	}

	/** The whole reply envelope for one request to the service; throws Fault. */
	String handle(String service, byte[] body) {
		Req q = parse(body);
		if (!service.equals(SERVICE.get(q.op))) {
			throw new Fault("Client", "Unknown operation " + q.op + " in " + service + ".asmx");
		}
		X x = new X();
		synchronized (st) {
			op(q, x, q.op + "Result");
		}
		return HEAD + "<" + q.op + "Response xmlns=\"" + esc(q.ns) + "\">" + x.b + "</" + q.op + "Response>" + TAIL;
	}

	static String fault(Fault f) {
		return HEAD + "<soap:Fault><faultcode>soap:" + f.code + "</faultcode><faultstring>" + esc(String.valueOf(f.getMessage())) + "</faultstring></soap:Fault>" + TAIL;
	}

	// ---- shapes

	static <T> List<T> page(List<T> all, int page, int size) {
		if (size <= 0) {
			return all;
		}
		long start = (long) (Math.max(page, 1) - 1) * size;
		return start >= all.size() ? List.of() : all.subList((int) start, (int) Math.min(all.size(), start + size));
	}

	static boolean gender(String g, User u) {
		return !(g.equals("M") || g.equals("F")) || u != null && g.equals(u.gender);
	}

	String name(int userId) {
		User u = st.user(userId);
		return u == null ? "" : u.userName;
	}

	int[] counts(User u) {
		return new int[] { st.following(u.id).size(), st.followers(u.id).size(), st.contents("HOW", c -> c.userId == u.id).size(),
				st.contents("WHICH", c -> c.userId == u.id).size() };
	}

	void counts(X x, String tag, User u) {
		int[] n = counts(u);
		x.o(tag).v("FollowingCount", n[0]).v("FollowerCount", n[1]).v("HowCount", n[2]).v("WhichCount", n[3]).c(tag);
	}

	void profile(X x, String tag, User u) {
		if (u == null) {
			x.v(tag, null);
			return;
		}
		int[] rank = st.rankNow(u.id);
		x.o(tag).v("UserID", u.id).v("Age", Store.age(u, st.now().toLocalDate())).v("UserName", u.userName).v("FullName", u.fullName).v("Gender", u.gender)
				.v("Address", u.address).v("Occupation", u.occupation).v("FavoriteStyle", u.favoriteStyle).v("FavorteBrands", u.favorteBrands)
				.v("Description", u.description).v("BirthDay", u.birthDay).v("CountryCode", u.countryCode).v("CountryName", Store.countryName(u.countryCode))
				.v("UserLatitude", u.lat).v("UserLongidute", u.lng).v("UDatetime", Store.iso(u.updated)).v("BuddyPic", st.pic(u)).v("BuddyPicOriginal", st.pic(u))
				.v("Rank", rank[0]).v("Point", (double) rank[1]).v("TwitterAutoUpYN", u.twitterAutoUp).v("FBAutoUpYN", u.fbAutoUp).c(tag);
	}

	/** The 13 fields of SimpleProfile, the head of Relation and RankingData rows. */
	void simpleFields(X x, User u) {
		x.v("UserID", u.id).v("FullName", u.fullName).v("UserName", u.userName).v("BuddyPic", st.pic(u)).v("Gender", u.gender).v("Birthday", u.birthDay)
				.v("Age", Store.age(u, st.now().toLocalDate())).v("CountryCode", u.countryCode).v("CountryName", Store.countryName(u.countryCode))
				.v("TwitterScreenName", u.twitterScreenName).v("FacebookID", u.facebookId).v("TwitterOpenYN", u.twitterOpen).v("FacebookOpenYN", u.fbOpen);
	}

	void relationFields(X x, User u, int me) {
		simpleFields(x, u);
		int[] n = counts(u);
		x.v("FollowingCount", n[0]).v("FollowerCount", n[1]).v("HowCount", n[2]).v("WhichCount", n[3]).v("FollowYn", st.isFollowing(me, u.id) ? 1 : 0);
	}

	void friendsList(X x, String tag, List<User> all, int page, int size, int me, String myName) {
		x.o(tag).v("FullCount", all.size()).v("MyName", myName).o("list");
		for (User u : page(all, page, size)) {
			x.o("RelationData");
			relationFields(x, u, me);
			x.c("RelationData");
		}
		x.c("list").c(tag);
	}

	List<User> users(List<Integer> ids) {
		return ids.stream().map(st::user).filter(u -> u != null).collect(Collectors.toList());
	}

	void rankRow(X x, String tag, int[] r, int me) {
		x.o(tag).v("Rank", r[1]).v("Point", (double) r[2]);
		relationFields(x, st.user(r[0]), me);
		x.c(tag);
	}

	void rankingList(X x, String tag, LocalDateTime[] w, int me, boolean current) {
		List<int[]> all = st.ranking(w);
		int[] mine = Store.find(all, r -> r[0] == me);
		x.o(tag).v("isEvent", current && st.eventContentId > 0 ? 1 : 0).v("EventContentID", current ? st.eventContentId : 0)
				.v("HistoryYear", w[0].getYear()).v("HistoryMonth", w[0].getMonthValue());
		if (mine == null) {
			x.v("MyRank", null);
		} else {
			rankRow(x, "MyRank", mine, me);
		}
		x.o("list");
		for (int[] r : page(all, 1, 100)) {
			rankRow(x, "RankingData", r, me);
		}
		x.c("list").c(tag);
	}

	String url(Item it) {
		return st.img(it == null ? 0 : it.imgId);
	}

	static Item first(Content c) {
		return c.items.isEmpty() ? null : c.items.get(0);
	}

	void simple(X x, String tag, Content c) {
		if (c == null) {
			x.v(tag, null);
			return;
		}
		Item it = first(c);
		String u = url(it);
		x.o(tag).v("ContentID", c.id).v("UserID", c.userId).v("UserName", name(c.userId)).v("ContentType", c.type).v("Title", c.title).v("ViewCnt", c.viewCnt)
				.v("LovelyCnt", st.lovelyCnt(c.id)).v("CommentCnt", st.comments(c.id).size()).v("ItemID", it == null ? 0 : it.id).v("ItemType", c.type)
				.v("File1Url", u).v("File2Url", u).v("File3Url", u).v("File4Url", u).v("ThumnailUrl", u).v("ThumBigImgUrl", u).v("CDatetime", Store.iso(c.created))
				.v("Latitude", it == null ? 0.0 : it.lat).v("Longitude", it == null ? 0.0 : it.lng).c(tag);
	}

	void contentList(X x, String tag, List<Content> all, int page, int size) {
		x.o(tag).v("TotalCount", all.size()).o("ContentList");
		for (Content c : page(all, page, size)) {
			simple(x, "Content_Simple", c);
		}
		x.c("ContentList").c(tag);
	}

	void contentRows(X x, String tag, List<Content> rows) {
		x.o(tag);
		for (Content c : rows) {
			if (c.type.equals("HOW")) {
				simple(x, "Content_Simple", c);
			} else {
				which(x, "Content_Which_Simple", c);
			}
		}
		x.c(tag);
	}

	/** The photo URL fields and paths shared by Item and HowDetail; thumb names the thumbnail pair. */
	void files(X x, Item it, String thumb) {
		String u = url(it), p = "/img/" + (it == null ? 0 : it.imgId) + ".jpg";
		x.v("OriginFilePath", p).v("OriginFileUrl", u);
		for (int i = 1; i <= 5; i++) {
			x.v("File" + i + "Url", u);
		}
		for (int i = 1; i <= 5; i++) {
			x.v("File" + i + "Path", p);
		}
		x.v(thumb + "Path", p).v(thumb + "Url", u).v("ThumBigImgPath", p).v("ThumBigImgUrl", u);
	}

	void item(X x, Content c, Item it) {
		x.o("Item").v("ItemID", it.id).v("ContentID", c.id).v("ItemType", c.type);
		files(x, it, "Thumnail");
		// no screen votes on a WHICH
		x.v("Latitude", it.lat).v("Longitude", it.lng).v("CameraModel", it.cameraModel).v("CaptureDate", it.captureDate).v("ChoiceCount", 0).c("Item");
	}

	void items(X x, String tag, Content c) {
		x.o(tag);
		for (Item it : c.items) {
			item(x, c, it);
		}
		x.c(tag);
	}

	void which(X x, String tag, Content c) {
		x.o(tag).v("UserID", c.userId).v("ContentID", c.id).v("UserName", name(c.userId)).v("ContentType", c.type).v("Title", c.title).v("ViewCnt", c.viewCnt)
				.v("CommentCnt", st.comments(c.id).size()).v("CDatetime", Store.iso(c.created));
		items(x, "Items", c);
		x.c(tag);
	}

	void howDetail(X x, String tag, Content c) {
		Item it = first(c);
		x.o(tag).v("ContentID", c.id).v("ContentType", c.type).v("UserID", c.userId).v("UserName", name(c.userId)).v("Title", c.title)
				.v("Description", c.description).v("Latitude", it == null ? 0.0 : it.lat).v("Longitude", it == null ? 0.0 : it.lng)
				.v("ItemID", it == null ? 0 : it.id).v("ItemType", c.type);
		files(x, it, "ThumImg");
		x.v("CameraModel", it == null ? "" : it.cameraModel).v("CaptureDate", it == null ? "" : it.captureDate).v("LovelyCnt", st.lovelyCnt(c.id))
				.v("ViewCnt", c.viewCnt).v("CommentCnt", st.comments(c.id).size()).v("FavoriteCnt", st.marks(st.favorites, c.id).size()).o("ItemInfos");
		for (Map<String, String> m : c.itemInfos) {
			x.o("ItemInfo");
			for (String f : INFO_FIELDS) {
				x.v(f, m.get(f));
			}
			x.c("ItemInfo");
		}
		x.c("ItemInfos").o("LinkColors");
		for (String col : c.colors) {
			x.v("string", col);
		}
		x.c("LinkColors").v("Status", "NORMAL").v("CDatetime", Store.iso(c.created)).v("BuddyPic", st.pic(st.user(c.userId))).v("UploadDevice", c.device).c(tag);
	}

	void feedRow(X x, Event e) {
		User a = st.user(e.actorId);
		Content c = e.contentId == 0 ? null : st.contents.get(e.contentId);
		String u = c == null ? "" : url(first(c));
		x.o("Feed").v("FeedID", e.id).v("ActionUserID", e.actorId).v("ActionUserName", a == null ? "" : a.userName).v("ToUserID", e.toUserId)
				.v("Gender", a == null ? "" : a.gender).v("FeedType", e.type).v("FeedContentID", e.contentId).v("FeedMessage", e.message)
				.v("FeedMessage2", e.message2).v("FeedImgUrl", u).v("FeedThumImgUrl", u).v("FeedThumBigImgUrl", u).v("ImgCnt", c == null ? 0 : c.items.size())
				.v("ActionBuddyPic", st.pic(a)).v("CDatetime", Store.iso(e.time)).c("Feed");
	}

	/** ItemInfo rows of an items parameter; rows with no name, brand, store or category are left out. */
	List<Map<String, String>> itemInfos(Req q) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Element row : q.rows("items")) {
			Req r = new Req();
			for (Element k : kids(row)) {
				r.p.putIfAbsent(local(k), k);
			}
			Map<String, String> m = new LinkedHashMap<>();
			for (String f : INFO_FIELDS) {
				m.put(f, r.s(f).trim());
			}
			for (String f : new String[] { "ItemInfoID", "ItemID", "FashionCategoryID", "PointX", "PointY" }) {
				m.put(f, "" + r.i(f));
			}
			m.put("Price", "" + r.d("Price"));
			m.put("DeleteYN", m.get("DeleteYN").isEmpty() ? "N" : m.get("DeleteYN"));
			if (!(m.get("ItemInfoName") + m.get("Brand") + m.get("Store")).isEmpty() || !m.get("FashionCategoryID").equals("0")) {
				list.add(m);
			}
		}
		return list;
	}

	List<String> colors(Req q) {
		return q.rows("ColorTags").stream().filter(e -> !nil(e)).map(e -> e.getTextContent().trim()).filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	void signIn(X x, String r, User u, String val) {
		boolean ok = u != null && val.startsWith("SUCCESS");
		x.o(r).v("UserID", ok ? u.id : 0).v("AuthKey", ok ? st.newAuthKey(u.id) : "").v("Email", ok ? u.email : "").v("UserName", ok ? u.userName : "")
				.v("BuddyPic", ok ? st.pic(u) : "").v("SignInResultVal", val).c(r);
	}

	static void device(User u, Req q) {
		if (!q.s("CountryCode").isEmpty()) {
			u.countryCode = q.s("CountryCode");
		}
		if (!q.s("PhoneNumer").isEmpty()) {
			u.phone = q.s("PhoneNumer");
		}
	}

	static String phoneTail(String p) {
		String d = p.replaceAll("\\D", "");
		return d.length() > 8 ? d.substring(d.length() - 8) : d;
	}

	List<Content> popular(String type) {
		return st.contents(type, c -> true).stream().sorted(Comparator.comparing((Content c) -> -st.lovelyCnt(c.id)))
				.collect(Collectors.toList());
	}

	List<Content> marked(List<Store.Mark> marks, int userId, String type) {
		List<Content> l = new ArrayList<>();
		for (int i = marks.size() - 1; i >= 0; i--) {
			Content c = marks.get(i).userId == userId ? st.content(marks.get(i).targetId) : null;
			if (c != null && c.type.equals(type)) {
				l.add(c);
			}
		}
		return l;
	}

	List<User> search(String word, String g) {
		String w = word.trim().toLowerCase();
		return w.isEmpty() ? List.of() : st.users.values().stream()
				.filter(u -> gender(g, u) && (u.userName.toLowerCase().contains(w) || u.fullName.toLowerCase().contains(w))).collect(Collectors.toList());
	}

	// ---- operations

	void op(Req q, X x, String r) {
		User u = st.user(q.i(q.op.equals("SetFollow") || q.op.equals("SetUnFollow") || q.op.equals("IsFollowing") ? "MyID" : "UserID"));
		boolean auth = u != null && u.authKeys.contains(q.s("AuthKey"));
		int uid = u == null ? q.i("UserID") : u.id;
		Content c = st.content(q.i("ContentID"));
		switch (q.op) {
		case "SignIn": {
			User s = st.userByEmail(q.s("Email").trim());
			String v = s == null ? "ERROR_NO_USER" : !s.password.equals(q.s("EncryptedPassword")) ? "ERROR_PASSWORD" : s.blocked ? "BLOCKED" : "SUCCESS";
			if (v.equals("SUCCESS")) {
				device(s, q);
			}
			signIn(x, r, s, v);
			break;
		}
		case "SignUpDirect": {
			String email = q.s("Email").trim(), name = q.s("Username").trim();
			String v = !email.matches(EMAIL) ? "ERROR_INVALID_EMAIL" : st.userByEmail(email) != null ? "ERROR_EXIST_EMAIL"
					: name.isEmpty() || st.userByName(name) != null ? "ERROR_EXIST_USERNAME" : "SUCCESS";
			User n = null;
			if (v.equals("SUCCESS")) {
				n = st.newUser(email, q.s("EncryptedPassword"), name, q.s("FullName").trim(), q.s("Gender"));
				n.birthDay = q.s("BirthDay");
				device(n, q);
			}
			x.o(r).v("UserID", n == null ? 0 : n.id).v("ActiveKey", n == null ? "" : UUID.randomUUID().toString()).v("AuthKey", n == null ? "" : st.newAuthKey(n.id))
					.v("SignUpResultVal", v).v("Email", email).c(r);
			break;
		}
		case "SignInViaFacebook": {
			Store.FbAccount a = st.fbTokens.get(q.s("AccessToken"));
			User s = a == null ? null : Store.find(st.users.values(), w -> w.facebookId.equals("" + a.id));
			s = s == null && a != null ? st.userByEmail(a.email) : s;
			String v = a == null ? "ERROR_NO_USER" : "SUCCESS";
			if (a != null && s == null) {
				s = st.newUser(a.email, "", st.freeName(a.name), a.name, "");
				v = "SUCCESS_NEW_USER";
			}
			if (s != null) {
				s.facebookId = s.facebookId.isEmpty() ? "" + a.id : s.facebookId;
				v = s.blocked ? "BLOCKED" : v;
				device(s, q);
			}
			signIn(x, r, s, v);
			break;
		}
		case "SignInViaTwitter": {
			String tid = q.s("TwitterID").trim();
			User s = tid.isEmpty() ? null : Store.find(st.users.values(), w -> w.twitterId.equals(tid));
			String v = tid.isEmpty() ? "ERROR_NO_USER" : "SUCCESS";
			if (!tid.isEmpty() && s == null) {
				s = st.newUser("", "", st.freeName(q.s("ScreenName")), q.s("ScreenName"), "");
				s.twitterId = tid;
				s.twitterScreenName = q.s("ScreenName");
				v = "SUCCESS_NEW_USER";
			}
			if (s != null) {
				v = s.blocked ? "BLOCKED" : v;
				device(s, q);
			}
			signIn(x, r, s, v);
			break;
		}
		case "FindFriendsPhoneNumber": {
			List<String> tails = new ArrayList<>();
			for (String p : q.s("PhoneNumbers").split(",")) {
				if (phoneTail(p).length() >= 7) {
					tails.add(phoneTail(p));
				}
			}
			x.o(r).o("UserList");
			for (User f : auth ? st.users.values() : List.<User>of()) {
				if (f.id != uid && tails.contains(phoneTail(f.phone))) {
					x.o("RelationData");
					relationFields(x, f, uid);
					x.c("RelationData");
				}
			}
			x.c("UserList").c(r);
			break;
		}
		case "GetUserProfile":
			profile(x, r, u);
			break;
		case "UpdateUserProfile": {
			User other = st.userByName(q.s("UserName").trim());
			String v = !auth ? "ERROR_AUTH" : other != null && other != u ? "ERROR_EXIST_USERNAME" : "SUCCESS";
			if (v.equals("SUCCESS")) {
				byte[] pic = q.bytes("BuddyPic");
				u.picId = pic == null ? u.picId : st.addImage(pic);
				u.userName = q.s("UserName").trim().isEmpty() ? u.userName : q.s("UserName").trim();
				u.fullName = q.s("FullName");
				u.address = q.s("Address");
				u.gender = q.s("Gender");
				u.birthDay = q.s("BirthDay");
				u.countryCode = q.s("CountryCode");
				u.occupation = q.s("Occupation");
				u.favoriteStyle = q.s("FavoriteStyle");
				u.favorteBrands = q.s("FavorteBrands");
				u.description = q.s("Description");
				u.updated = st.now();
			}
			x.v(r, v);
			break;
		}
		case "GetUserSettingInfo":
			x.o(r).v("Result", auth ? "SUCCESS" : "ERROR_AUTH");
			if (auth) {
				x.o("userSetting").v("UserID", u.id).v("FullName", u.fullName).v("UserName", u.userName).v("MailYNFollow", u.mailFollow).v("MailYNNews", u.mailNews)
						.v("Gender", u.gender).v("BirthDay", u.birthDay).v("TwitterAccessKey", u.twitterAccessKey).v("TwitterAccessSecret", u.twitterAccessSecret)
						.v("FBAccessKey", u.fbAccessKey).v("GoogleAccessKey", "").v("TwitterAutoUpYN", u.twitterAutoUp).v("TwitterOpenYN", u.twitterOpen)
						.v("FBAutoUpYN", u.fbAutoUp).v("FBOpenYN", u.fbOpen).v("TwitterID", u.twitterId).v("TwitterScreenName", u.twitterScreenName)
						.v("FacebookID", u.facebookId).v("Noti_Follow", u.notiFollow).v("Noti_FollowUpload", u.notiFollowUpload)
						.v("Noti_VisitorMessage", u.notiVisitor).v("Noti_Comment", u.notiComment).c("userSetting");
			} else {
				x.v("userSetting", null);
			}
			x.c(r);
			break;
		case "UpdateUserSettings":
			if (auth) {
				facebook(u, q);
				twitter(u, q);
				u.mailFollow = q.s("MailYNFollow");
				u.mailNews = q.s("MailYNNews");
				u.notiFollow = q.s("PushFollow");
				u.notiComment = q.s("PushComment");
				u.notiFollowUpload = q.s("PushFollowUpload");
			}
			x.v(r, auth ? "SUCCESS" : "ERROR_AUTH");
			break;
		case "UpdateFacebookApi":
			if (auth) {
				facebook(u, q);
			}
			x.v(r, auth ? "SUCCESS" : "ERROR_AUTH");
			break;
		case "UpdateTwitterApi":
			if (auth) {
				twitter(u, q);
			}
			x.v(r, auth ? "SUCCESS" : "ERROR_AUTH");
			break;
		case "SetBlockList": {
			User t = st.user(q.i("BlockUserID"));
			String v = !auth || uid != Store.ADMIN_ID ? "ERROR_AUTH" : t == null || t.id == Store.ADMIN_ID ? "ERROR_NO_USER" : "SUCCESS";
			if (v.equals("SUCCESS")) {
				t.blocked = q.i("OnOff") == 0;
			}
			x.v(r, v);
			break;
		}
		case "isBlocked": {
			User t = st.user(q.i("TargetUserID"));
			x.v(r, !auth ? "ERROR_AUTH" : t != null && t.blocked ? "BLOCKED" : "NOT_BLOCKED");
			break;
		}
		case "GetAppVersion":
			x.v(r, st.appVersion);
			break;
		case "GetNoticeAndSettings":
			x.o(r).v("NoticeID", st.noticeId).v("NoticeUrl", st.base + "notice/" + st.noticeId).v("ShowLook", st.showLook).c(r);
			break;
		case "UploadHowViaAndroid": {
			byte[] img = q.bytes("ImgByte");
			int id = 0;
			if (auth && img != null) {
				Content n = st.addContent(uid, "HOW", q.s("Title"), q.s("Description"), List.of(img));
				st.setItemInfos(n, itemInfos(q));
				n.colors = colors(q);
				id = n.id;
			}
			x.o(r).v("ResultValueInt", id).c(r);
			break;
		}
		case "AddFavorite":
		case "CancelMyFavorite":
		case "AddLovely":
		case "CancelMyLovely": {
			List<Store.Mark> list = q.op.endsWith("Favorite") ? st.favorites : st.lovelies;
			int v = !auth || c == null ? -1 : st.mark(list, uid, c.id, q.op.startsWith("Add")) ? 1 : 0;
			x.o(r).v("ResultValueInt", v).c(r);
			break;
		}
		case "CheckMyFavorite":
		case "CheckMyLovely":
			x.v(r, st.has(q.op.equals("CheckMyFavorite") ? st.favorites : st.lovelies, uid, q.i("ContentID")));
			break;
		case "GetCommentList": {
			List<Comment> all = st.comments(q.i("ContentID"));
			x.o(r).v("TotalCnt", all.size()).o("CommentList");
			for (Comment m : page(all, q.i("Page"), q.i("PageSize"))) {
				User a = st.user(m.userId);
				x.o("Comments").v("CommentID", m.id).v("ContentID", m.contentId).v("Gender", a == null ? "" : a.gender).v("UserID", m.userId)
						.v("UserName", a == null ? "" : a.userName).v("UserBuddyPic", st.pic(a)).v("Comment", m.text).v("DeletedYN", m.deleted ? "Y" : "N")
						.v("CDatetime", Store.iso(m.time)).c("Comments");
			}
			x.c("CommentList").c(r);
			break;
		}
		case "GetHowDetail":
			if (c == null || !c.type.equals("HOW")) {
				x.v(r, null);
				break;
			}
			c.viewCnt++;
			howDetail(x, r, c);
			break;
		case "LeaveComment": {
			String text = q.s("Comment").trim();
			String v = !auth ? "ERROR_AUTH" : c == null ? "ERROR_NO_CONTENT" : text.isEmpty() ? "ERROR_EMPTY_COMMENT" : "SUCCESS";
			if (v.equals("SUCCESS")) {
				st.comment(uid, c.id, text);
			}
			x.v(r, v);
			break;
		}
		case "DeleteComment":
		case "DeleteCommentForAdmin": {
			boolean admin = q.op.equals("DeleteCommentForAdmin");
			User who = admin ? st.user(q.i("AdminID")) : u;
			Comment m = st.comments.get(q.i("CommentID"));
			String v = who == null || !who.authKeys.contains(q.s("AuthKey")) || admin && who.id != Store.ADMIN_ID ? "ERROR_AUTH"
					: m == null || m.deleted ? "ERROR_NO_COMMENT" : !admin && m.userId != uid ? "ERROR_NOT_OWNER" : "SUCCESS";
			if (v.equals("SUCCESS")) {
				st.deleteComment(m);
			}
			x.v(r, v);
			break;
		}
		case "GetActivityList2":
			x.o(r);
			for (Event e : page(st.feed(uid), q.i("Page"), q.i("PageSize"))) {
				feedRow(x, e);
			}
			x.c(r);
			break;
		case "GetHowNewList":
			contentRows(x, r, page(st.contents("HOW", k -> gender(q.s("Gender"), st.user(k.userId))), q.i("Page"), q.i("PageSize")));
			break;
		case "GetWhichInterestingList":
			contentRows(x, r, page(popular("WHICH").stream().filter(k -> gender(q.s("Gender"), st.user(k.userId))).collect(Collectors.toList()), q.i("Page"),
					q.i("PageSize")));
			break;
		case "GetPopularContent_HOW":
			contentList(x, r, popular("HOW"), q.i("Page"), q.i("PageSize"));
			break;
		case "InsertAppUseLog":
			st.useLog.add(String.join(",", Store.iso(st.now()), "" + uid, q.s("ClientOSCode"), q.s("DeviceName"), q.s("OSVersion"), q.s("AppVersion"), q.s("SignYN")));
			x.v(r, u != null && u.blocked ? "BLOCKED" : "SUCCESS");
			break;
		case "GetPushListForAndroid": {
			int from = q.i("PushID");
			List<Event> pushes = auth ? st.pushes(uid, from) : List.of();
			x.o(r).v("Result", auth ? "SUCCESS" : "ERROR_AUTH").o("PushInfo").v("LastPushID", pushes.isEmpty() ? from : pushes.get(0).id).o("PushList");
			for (Event e : pushes) {
				x.o("PushInfoForAndroid").v("PushID", e.id).v("PushType", e.type).v("ActionUserID", e.actorId).v("ActionUserName", name(e.actorId))
						.v("CDatetime", Store.iso(e.time)).c("PushInfoForAndroid");
			}
			x.c("PushList").c("PushInfo").c(r);
			break;
		}
		case "Search_User2":
			friendsList(x, r, search(q.s("SearchWord"), q.s("Gender")), q.i("Page"), q.i("PageSize"), uid, name(uid));
			break;
		case "GetTopUserList": {
			List<User> top = st.users.values().stream().filter(t -> t.id != uid && !t.blocked)
					.sorted(Comparator.comparing((User t) -> -st.rankNow(t.id)[1]).thenComparing(t -> -counts(t)[1]).thenComparing(t -> -counts(t)[2]))
					.collect(Collectors.toList());
			friendsList(x, r, top, q.i("Page"), q.i("PageSize"), uid, name(uid));
			break;
		}
		case "IsFollowing":
			x.v(r, st.isFollowing(uid, q.i("TargetID")) ? 1 : 0);
			break;
		case "SetFollow":
		case "SetUnFollow": {
			User t = st.user(q.i("TargetID"));
			String v = !auth ? "ERROR_AUTH" : t == null || t.id == uid ? "ERROR_NO_USER" : "SUCCESS";
			if (v.equals("SUCCESS")) {
				st.follow(uid, t.id, q.op.equals("SetFollow"));
			}
			x.v(r, v);
			break;
		}
		case "GetUserProfileWithCounts":
			if (u == null) {
				x.v(r, null);
				break;
			}
			x.o(r);
			profile(x, "UserProfile", u);
			counts(x, "UserCounts", u);
			x.c(r);
			break;
		case "GetUserCounts":
			if (u == null) {
				x.v(r, null);
			} else {
				counts(x, r, u);
			}
			break;
		case "GetFollowerList2":
		case "GetFollowingList2": {
			List<Integer> ids = q.op.startsWith("GetFollower") ? st.followers(uid) : st.following(uid);
			java.util.Collections.reverse(ids);
			friendsList(x, r, users(ids), q.i("Page"), q.i("PageSize"), q.i("MyID"), name(uid));
			break;
		}
		case "MostLovelylook": {
			List<Content> mine = st.contents("HOW", k -> k.userId == uid);
			simple(x, r, mine.stream().max(Comparator.comparing((Content k) -> st.lovelyCnt(k.id)).thenComparing(k -> k.id)).orElse(null));
			break;
		}
		case "MyFavoritesHow":
			contentList(x, r, marked(st.favorites, uid, "HOW"), q.i("Page"), q.i("PageSize"));
			break;
		case "MyLooksHow":
			contentList(x, r, st.contents("HOW", k -> k.userId == uid), q.i("Page"), q.i("PageSize"));
			break;
		case "GetRankingList":
			rankingList(x, r, st.thisMonth(), uid, true);
			break;
		case "GetRankingHistory": {
			String d = q.s("dateString").trim();
			try {
				rankingList(x, r, Store.month(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6))), uid, false);
			} catch (RuntimeException e) {
				throw new Fault("Client", "dateString is not yyyyMM: " + d);
			}
			break;
		}
		default:
			throw new Fault("Client", "Unknown operation " + q.op);
		}
	}

	static void facebook(User u, Req q) {
		u.facebookId = q.s("FacebookID");
		u.fbAccessKey = q.s("FBAccessKey");
		u.fbAutoUp = q.s("FBAutoUpYN");
		u.fbOpen = q.s("FBOpenYN");
	}

	static void twitter(User u, Req q) {
		u.twitterId = q.s("TwitterID");
		u.twitterScreenName = q.s("TwitterScreenName");
		u.twitterAccessKey = q.s("TwitterAccessKey");
		u.twitterAccessSecret = q.s("TwitterAccessSecret");
		u.twitterAutoUp = q.s("TwitterAutoUpYN");
		u.twitterOpen = q.s("TwitterOpenYN");
	}
}
