package app.fendenia.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.fendenia.JobTestBase;
import app.fendenia.common.StaticMethod;
import app.fendenia.models.ColorTags;
import app.fendenia.models.Content_How_Detail;
import app.fendenia.models.Content_Simple;
import app.fendenia.models.ItemInfo;
import app.fendenia.models.Items;
import app.fendenia.models.SignInResult;
import app.fendenia.security.StringEncrypter;

import java.util.Vector;

import org.junit.Test;

/** The app's soap/ wrappers and models, through the ksoap2 stand-in, against the stand-in server. */
public class SoapServiceTest extends JobTestBase {

	@Test
	public void signUpThenSignInAndTheirErrors() throws Exception {
		String name = "soapuser" + System.nanoTime();
		String email = name + "@fendenia.test", pwd = new StringEncrypter().encrypt("pass1234");
		assertEquals("SUCCESS", Account.SignUpDirect(email, pwd, "Soap User", name, "F", "19900102", "KR", "0101234").SignUpResultVal);

		SignInResult in = Account.SignIn(email, pwd, "KR", "0101234");
		assertEquals("SUCCESS", in.SignInResultVal);
		assertTrue(in.UserID > 0 && in.AuthKey.length() > 0);

		assertEquals("ERROR_PASSWORD", Account.SignIn(email, new StringEncrypter().encrypt("other"), "KR", "").SignInResultVal);
		assertEquals("ERROR_NO_USER", Account.SignIn("x" + email, pwd, "KR", "").SignInResultVal);
		assertEquals("ERROR_EXIST_EMAIL", Account.SignUpDirect(email, pwd, "B", name + "b", "M", "19900102", "KR", "").SignUpResultVal);
		assertEquals("ERROR_EXIST_USERNAME", Account.SignUpDirect("b" + email, pwd, "B", name, "M", "19900102", "KR", "").SignUpResultVal);
	}

	@Test
	public void uploadShowsInListsAndDetail() throws Exception {
		int owner = newUser("uploader", "F");
		String auth = server.authKey(owner);
		Items items = new Items();
		items.info = new Vector<ItemInfo>();
		ItemInfo info = new ItemInfo();
		info.ItemInfoName = "Trench";
		info.Brand = "Acme";
		items.info.add(info);
		ColorTags colors = new ColorTags();
		colors.ColorTagList = new Vector<String>();
		colors.ColorTagList.add("#AA3300");
		byte[] photo = StaticMethod.getImageByteArrayFromSDCARD(writeJpeg());

		int id = ContentDetail.UploadHowViaAndroid(owner, photo, "Rainy day", "Beige coat", items, colors, auth);
		assertTrue(id > 0);

		boolean listed = false;
		for (Content_Simple c : Look.GetHowNewList("A", 1, 40))
			listed |= c.ContentID == id && "Rainy day".equals(c.Title);
		assertTrue(listed);

		Content_How_Detail d = ContentDetail.GetHowDetail(id, owner);
		assertEquals("Beige coat", d.Description);
		assertEquals("Trench", d.ItemInfos.get(0).ItemInfoName);
		assertEquals("#AA3300", d.LinkColors.get(0));
		// the photo is served back where the look says
		assertEquals(40, StaticMethod.getImageBitmap(d.OriginFileUrl).getWidth());
	}

	@Test
	public void lovelyTwiceCountsOnce() throws Exception {
		int owner = newUser("loved", "F"), fan = newUser("fan", "M");
		int id = server.addLook(owner, "Twice", null, 0, 0);
		String auth = server.authKey(fan);
		ContentDetail.AddLovely(id, fan, auth);
		ContentDetail.AddLovely(id, fan, auth);
		assertEquals(1, (int) ContentDetail.GetHowDetail(id, fan).LovelyCnt);
		assertTrue(ContentDetail.CheckMyLovely(id, fan));

		ContentDetail.CancelMyLovely(id, fan, auth);
		assertEquals(0, (int) ContentDetail.GetHowDetail(id, fan).LovelyCnt);
		assertFalse(ContentDetail.CheckMyLovely(id, fan));
	}

	private static String writeJpeg() throws Exception {
		java.io.File f = java.io.File.createTempFile("look", ".jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}
}
