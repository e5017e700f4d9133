package app.fendenia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import app.fendenia.JobTestBase;
import app.fendenia.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainJobsTest extends JobTestBase {

	@Test
	public void j1_start() throws Exception {
		int anna = newUser("anna", "F");
		server.addLook(anna, "Spring trench coat", null, 0, 0);
		server.addLook(anna, "Denim on denim", null, 0, 0);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TextView title = main.findViewById(R.id.txtHeaderTitle);
		waitFor(() -> title.getText().length() > 0);
		System.out.println("SHOWN " + shownTexts(main));
		Set<String> seen = new HashSet<>();
		seen.add(title.getText().toString());
		waitFor(() -> seen.add(title.getText().toString()) && seen.size() > 2);
		System.out.println("SEEN " + seen);
	}
}
