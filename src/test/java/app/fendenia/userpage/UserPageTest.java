package app.fendenia.userpage;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.fendenia.JobTestBase;
import app.fendenia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserPageTest extends JobTestBase {

	private static UserHomePage open(int userId, boolean menu) {
		Intent it = new Intent().putExtra("UserID", userId).putExtra("Menu", menu);
		return Robolectric.buildActivity(UserHomePage.class, it).setup().get();
	}

	@Test
	public void j20_otherUserPage() throws Exception {
		int me = newUser("viewer", "M"), anna = newUser("anna", "F");
		int look = server.addLook(anna, "Trench coat", null, 0, 0);
		server.lovely(me, look);
		signIn(me);
		UserHomePage page = open(anna, false);
		TextView name = page.findViewById(R.id.txtUserPageUserName);
		waitFor(() -> name.getText().length() > 0 && page.findViewById(R.id.btnFollowFollowing).getVisibility() == View.VISIBLE);
		System.out.println("SHOWN " + shownTexts(page));
	}
}
