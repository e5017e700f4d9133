/*
 * Static helpers whose only state is progressDialog, the single progress dialog that all screens
 * share. Every dialog and Toast goes through runOnMain, so worker threads may call these methods.
 * canShowDialog falls back to a Toast or to plain navigation when the context is not a live
 * Activity. The image helpers fetch over HTTP with a fixed timeout, decode, shrink to the look
 * limit, turn by EXIF and write JPEGs. The device helpers read location providers, telephony and
 * contacts, and return empty values instead of throwing.
 */
package app.fendenia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import app.fendenia.main.CommonVariables;
import app.fendenia.main.Main;
import app.fendenia.sign.SignIn;
import app.fendenia.sign.SignUp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers every screen shares: message boxes, the one progress dialog, navigation, text and
 * date formatting, image files and device look-ups.
 */
public class StaticMethod {

	// Where pictures taken or picked for a look are kept.
	static final String LookFolder = "/sdcard/FendeNia/Look/";
	// Longest side of a picture copied from the gallery, the same limit the camera uses.
	static final int LookImageLimit = 800;
	/**
	 * Milliseconds, used as both the connect and the read timeout of each fetch.
	 */
	static final int HttpTimeout = 10000;

	// The one progress dialog; only touched on the main thread.
	static Dialog progressDialog;

	// ---------------------------------------------------------------- dialogs

	/** Short message; callers pass the application context, so it is a Toast. */
	public static void MessageBox(final Context context, final String msg) {
		runOnMain(new Runnable() {
			public void run() {
				Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Alert with a title and OK. Every caller passes null for the icon. */
	public static void MessageBox(Context context, String msg, String title, Drawable icon) {
		MessageBox(context, msg, title, icon, null);
	}

	/** Alert with a title and OK; onOk runs when OK is pressed. */
	public static void MessageBox(final Context context, final String msg, final String title,
			final Drawable icon, final DialogInterface.OnClickListener onOk) {
		runOnMain(new Runnable() {
			public void run() {
				// A dialog needs a live activity window; otherwise the text still shows as a Toast.
				if (!canShowDialog(context)) {
					Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title).setMessage(msg).setPositiveButton("OK", onOk);
				if (icon != null)
					builder.setIcon(icon);
				builder.show();
			}
		});
	}

	/** Shows the shared progress dialog (no text). */
	public static void proGressDialog(final Context context) {
		runOnMain(new Runnable() {
			public void run() {
				// Any dialog still showing is closed first, so at most one progress dialog exists
				// at a time.
				closeProgress(progressDialog);
				if (!canShowDialog(context))
					return;
				// Cancelable, so a stuck request never locks the screen.
				progressDialog = CprogressDialog.show(context, "", "", true, true, null);
			}
		});
	}

	/** Shows the shared progress dialog with a message. */
	public static void startProgressdg(final Context context, final String msg) {
		runOnMain(new Runnable() {
			public void run() {
				closeProgress(progressDialog);
				if (!canShowDialog(context))
					return;
				// CprogressDialog has no text view, so the message needs the stock dialog.
				progressDialog = ProgressDialog.show(context, null, msg, true, true);
			}
		});
	}

	/** Closes the shared progress dialog; safe with none showing and from any thread. */
	public static void dismissProgressdig() {
		// Called on a worker, the dialog showing now is the one meant; if a show is still queued
		// (null now) the one current when this runs is closed instead.
		final Dialog showing = progressDialog;
		runOnMain(new Runnable() {
			public void run() {
				// E.g. a worker calls proGressDialog and then at once dismissProgressdig.
				// progressDialog is still null, both runnables are posted in order, so the show
				// runs first and this closes the dialog it just made.
				closeProgress(showing != null ? showing : progressDialog);
			}
		});
	}

	static void closeProgress(Dialog dialog) {
		if (dialog == null)
			return;
		try {
			if (dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
			// The activity that owned it is already gone.
		}
		// The field is cleared only if it still holds this dialog, so closing an older dialog does
		// not lose track of a newer one.
		if (dialog == progressDialog)
			progressDialog = null;
	}

	static boolean canShowDialog(Context context) {
		if (!(context instanceof Activity))
			return false;
		// A finishing activity is treated like no activity at all.
		return !((Activity) context).isFinishing();
	}

	/** Runs r on the main thread: now when already there, else posted in call order. */
	static void runOnMain(Runnable r) {
		// On the main thread r runs inline, in step with the caller. From a worker each call posts
		// to the main looper, so posts still run in call order.
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}

	/** Asks a signed-out user to sign in (or sign up). */
	public static void PopupLoginActivity(final Context context) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// One listener serves both buttons and tells them apart by which. Cancel needs no
				// listener.
				if (which == DialogInterface.BUTTON_POSITIVE)
					startActivity(context, new Intent(context, SignIn.class));
				else if (which == DialogInterface.BUTTON_NEUTRAL)
					startActivity(context, new Intent(context, SignUp.class));
			}
		};
		// With no activity to host the question, the sign-in screen opens directly.
		if (!canShowDialog(context)) {
			startActivity(context, new Intent(context, SignIn.class));
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("Sign in")
				.setMessage("You need to sign in first. Do you want to sign in now?")
				.setPositiveButton("Sign in", listener)
				.setNeutralButton("Sign up", listener)
				.setNegativeButton("Cancel", null)
				.show();
	}

	/** Back to the main screen without the intro. */
	public static void GoToMain(Context context) {
		Intent intent = new Intent(context, Main.class);
		intent.putExtra("isIntro", false);
		// CLEAR_TOP closes the screens above an existing Main in the task instead of stacking
		// another Main on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(context, intent);
	}

	/** Shares the app through KakaoTalk's KakaoLink. */
	public static void goKaKaoLink(Context context) {
		// The link is opened only when that package is present. Otherwise the user gets a Toast.
		if (!isInstalled(context, "com.kakao.talk")) {
			MessageBox(context, "KakaoTalk is not installed.");
			return;
		}
		// Uri.Builder encodes each query value, so the message and the market link each stay a
		// single parameter.
		Uri link = new Uri.Builder().scheme("kakaolink").authority("sendurl")
				.appendQueryParameter("msg", "FendeNia - share your fashion look!")
				.appendQueryParameter("url", "market://details?id=app.fendenia")
				.appendQueryParameter("appid", "app.fendenia")
				.appendQueryParameter("appver", "1.0")
				.appendQueryParameter("apiver", "2.0")
				.appendQueryParameter("appname", "FendeNia")
				.build();
		startActivity(context, new Intent(Intent.ACTION_VIEW, link));
	}

	/**
	 * Asking for the package's info is the test. NameNotFoundException means it is not installed.
	 */
	static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// A non-activity context (the application) can start screens only in a new task.
	static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ---------------------------------------------------------------- text and dates

	/**
	 * Cuts s to at most maxBytes, counting an ASCII char as one byte and any other as two (the
	 * double-byte width of Korean text), never splitting a char; suffix is added only when cut.
	 */
	public static String SubStringbyByte(String s, int maxBytes, String suffix) {
		if (s == null)
			return "";
		int bytes = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// E.g. "ab가나" with maxBytes 5: a and b count 1 each, 가 brings the total to 4, and 나
			// would make 6, so the result is "ab가" plus the suffix. The suffix is not counted
			// against maxBytes.
			int width = c < 0x80 ? 1 : 2;
			// a surrogate pair is one character and is kept whole
			int step = Character.isHighSurrogate(c) && i + 1 < s.length() ? 2 : 1;
			// With maxBytes 0 or less, the first character already overflows and only the suffix
			// comes back. An empty s is returned as it is.
			if (bytes + width > maxBytes)
				return s.substring(0, i) + (suffix == null ? "" : suffix);
			bytes += width;
			// Together with the loop's i++, this skips the low half of a pair. The pair still
			// counts as 2.
			i += step - 1;
		}
		return s;
	}

	public static void Log(String msg) {
		android.util.Log.d(CommonVariables.Tag, String.valueOf(msg));
	}

	/** Server time "yyyy-MM-ddTHH:mm:ss" (UTC) as local "yyyy-MM-dd HH:mm"; throws on bad text. */
	public static String getDateTimeAddLocalTimezone(String datetime) {
		// Fresh formatters on every call, since SimpleDateFormat instances must not be shared
		// between threads.
		SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		server.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date;
		try {
			date = server.parse(datetime);
		} catch (ParseException e) {
			// callers catch and show the raw date part instead
			throw new IllegalArgumentException("bad date: " + datetime, e);
		}
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// E.g. 12:30:00 UTC becomes 21:30 on a device set to UTC+9.
		local.setTimeZone(TimeZone.getDefault());
		return local.format(date);
	}

	/** Now as yyyyMMddHHmmss, used for file names. */
	public static String getDateString() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	static final Pattern UrlPattern = Pattern.compile("https?://[^\\s<>\"']+");

	/** Text for Html.fromHtml: escaped, line breaks kept, http(s) URLs made links. */
	public static String HtmlLink(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		Matcher m = UrlPattern.matcher(text);
		int last = 0;
		while (m.find()) {
			// Text and URL are escaped separately, so an & in a URL becomes &amp; in the href,
			// which HTML reads back as &.
			String url = TextUtils.htmlEncode(m.group());
			sb.append(TextUtils.htmlEncode(text.substring(last, m.start())));
			sb.append("<a href=\"").append(url).append("\">").append(url).append("</a>");
			last = m.end();
		}
		sb.append(TextUtils.htmlEncode(text.substring(last)));
		// Breaks are replaced after escaping, so the <br/> tags survive. \r\n goes first so no
		// stray \r is left before a break.
		return sb.toString().replace("\r\n", "<br/>").replace("\n", "<br/>");
	}

	public static boolean CheckEmailValidation(String email) {
		// Only the trimmed text is checked. The method does not hand it back.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	// ---------------------------------------------------------------- images and files

	/** Blocking HTTP fetch; null on any failure. Call it off the UI thread where possible. */
	public static Bitmap getImageBitmap(String url) {
		InputStream in = openUrl(url);
		if (in == null)
			return null;
		try {
			// decodeStream gives null for data that is not an image, which callers treat like a
			// failed fetch.
			return BitmapFactory.decodeStream(in);
		} finally {
			// The finally block also closes the stream when decoding throws.
			closeQuietly(in);
		}
	}

	/** The same fetch as a Drawable; null on failure. */
	public static Drawable LoadImageFromWebOperations(String url) {
		InputStream in = openUrl(url);
		if (in == null)
			return null;
		try {
			return Drawable.createFromStream(in, "src");
		} finally {
			closeQuietly(in);
		}
	}

	static InputStream openUrl(String url) {
		if (url == null || url.length() == 0)
			return null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpTimeout);
			conn.setReadTimeout(HttpTimeout);
			// Any final status other than 200 counts as a failure, and disconnect frees the
			// connection right away.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// The connection stays open until the caller closes this stream.
			return conn.getInputStream();
		} catch (Exception e) {
			Log("image fetch failed: " + url + " " + e);
			return null;
		}
	}

	/** The file's bytes; throws (unchecked) when it cannot be read, and callers catch. */
	public static byte[] getImageByteArrayFromSDCARD(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end and never 0 with this buffer, so the loop stops only at
			// end of file.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			// Wrapping keeps checked exceptions out of the signature while the path and the cause
			// travel with it.
			throw new RuntimeException("cannot read " + path, e);
		} finally {
			closeQuietly(in);
		}
	}

	public static Bitmap getBitmapFromSDCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Copies a gallery picture into /sdcard/FendeNia/Look/<date>.jpg, upright and at most 800 px
	 * on its long side, and returns the copy's path; callers later overwrite or upload that copy,
	 * never the user's original. On failure the original path comes back.
	 */
	public static String getBitmapFromGallery(String path) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			// A bounds-only decode allocates no pixels. outWidth and outHeight stay at -1 when the
			// file is not an image, so longSide <= 0 means giving up.
			int longSide = Math.max(bounds.outWidth, bounds.outHeight);
			if (longSide <= 0)
				return path;
			// decode at a power-of-two reduction first so big photos don't run out of memory
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Halving continues only while the result stays at least the limit, so the decode
			// never drops below 800 on its long side. E.g. a 4000 px side: 2000 and 1000 pass, 500
			// does not, so inSampleSize is 4 and about 1000 px are decoded.
			while (longSide / (options.inSampleSize * 2) >= LookImageLimit)
				options.inSampleSize *= 2;
			Bitmap bmp = BitmapFactory.decodeFile(path, options);
			if (bmp == null)
				return path;

			int[] size = getBitmapResize(bmp.getWidth(), bmp.getHeight(), LookImageLimit);
			Matrix matrix = new Matrix();
			// Then the exact scale to the limit, e.g. 1000 px down to 800.
			matrix.postScale((float) size[0] / bmp.getWidth(), (float) size[1] / bmp.getHeight());
			int degrees = getExifDegrees(path);
			if (degrees != 0)
				matrix.postRotate(degrees);
			Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

			String target = LookFolder + getDateString() + ".jpg";
			// When the write fails, the original path comes back, so callers still get a usable
			// path.
			return savePicture(target, result) ? target : path;
		} catch (Throwable e) {
			Log("gallery copy failed: " + e);
			return path;
		}
	}

	static int getExifDegrees(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
		}
		// Other orientations, mirrored ones included, and files without readable EXIF leave the
		// picture as it is.
		return 0;
	}

	/** Writes bmp as JPEG, creating folders; false when nothing was written. */
	public static boolean savePicture(String path, Bitmap bmp) {
		if (path == null || bmp == null)
			return false;
		OutputStream out = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			// The result of mkdirs is not checked. A folder that still does not exist makes the
			// FileOutputStream throw, which returns false.
			if (dir != null && !dir.exists())
				dir.mkdirs();
			out = new FileOutputStream(file);
			return bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			Log("save failed: " + path + " " + e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * A picked picture's file path: file: URIs carry it, MediaStore rows name it in DATA; null
	 * for a provider without DATA.
	 */
	public static String getFilePathFromUri(Uri uri, Context context) {
		if (uri == null)
			return null;
		// A file: URI already holds the path. Any other URI is asked for its DATA column.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex gives -1 for an absent column, so a provider without DATA falls
				// through to null.
				if (column >= 0 && cursor.getString(column) != null)
					return cursor.getString(column);
			}
		} catch (Exception e) {
			Log("DATA query failed: " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public static Bitmap getBitmapFromByteArray(byte[] data) {
		if (data == null)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** {w,h} scaled so the long side is at most limit, aspect kept; unchanged when it fits. */
	public static int[] getBitmapResize(int width, int height, int limit) {
		int longSide = Math.max(width, height);
		// E.g. 1200 x 900 with limit 800: scale 800/1200 = 0.667, giving 800 x 600.
		if (longSide <= limit || longSide <= 0)
			return new int[] { width, height };
		float scale = (float) limit / longSide;
		// Math.max keeps a very thin picture from getting a side of 0 px.
		return new int[] { Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)) };
	}

	/** Lets the gallery see the pictures the app saved under /sdcard/FendeNia. */
	public static void MediaRefresh(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		collectJpegs(new File("/sdcard/FendeNia"), paths);
		// Only .jpg files are sent, from every subfolder. Nothing is sent when none exist.
		if (paths.size() > 0)
			MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
	}

	static void collectJpegs(File dir, ArrayList<String> paths) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which ends that branch.
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				collectJpegs(f, paths);
			else if (f.getName().toLowerCase(Locale.US).endsWith(".jpg"))
				paths.add(f.getAbsolutePath());
		}
	}

	static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	// ---------------------------------------------------------------- device

	/** Best enabled provider at fine accuracy; GPS when none qualifies. */
	public static String getProvider(LocationManager lm) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String provider = lm.getBestProvider(criteria, true);
		// Retry among all providers, enabled or not, before settling on GPS.
		if (provider == null)
			provider = lm.getBestProvider(criteria, false);
		return provider != null ? provider : LocationManager.GPS_PROVIDER;
	}

	/** The line number, digits and '+' only; "" when unknown (the SOAP caller rejects null). */
	public static String getMyPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing service or a null line number comes back as "".
			return cleanNumber(tm == null ? null : tm.getLine1Number());
		} catch (Exception e) {
			// no permission or no telephony
			return "";
		}
	}

	/** The SIM's country as upper-case ISO code ("US"); "" when unknown. */
	public static String getMyNationCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String iso = tm == null ? null : tm.getSimCountryIso();
			// Locale.US keeps the upper-casing independent of the device language.
			return iso == null ? "" : iso.toUpperCase(Locale.US);
		} catch (Exception e) {
			return "";
		}
	}

	/** Every phone number in the address book, cleaned like getMyPhoneNumber, without repeats. */
	public static ArrayList<String> getPhoneNumbers(Context context) {
		ArrayList<String> numbers = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cleanNumber(cursor.getString(0));
				// Cleaning first means "012-34" and "01234" count as one number. First-seen order
				// is kept.
				if (number.length() > 0 && !numbers.contains(number))
					numbers.add(number);
			}
		} catch (Exception e) {
			Log("contacts query failed: " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return numbers;
	}

	// Separators differ between the address book and the SIM; the server compares bare numbers.
	static String cleanNumber(String number) {
		if (number == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// A '+' is kept only as the first kept character. E.g. "+12 (34) 56-78" becomes
			// "+12345678", and "12+34" becomes "1234".
			if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0))
				sb.append(c);
		}
		return sb.toString();
	}
}
