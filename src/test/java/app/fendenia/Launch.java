/*
 * Seeds the server with two members and two looks, and calls lovely once from ben on anna's look.
 * It then launches Main under Robolectric with native graphics and waits until the header title is
 * filled and the intro frame is gone. Finally it prints the visible texts and writes a PNG of the
 * window. Beyond the waits, which fail after their timeout, it asserts nothing.
 */
package app.fendenia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import app.fendenia.main.Main;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in server with a few members and looks, then the launcher
 * screen under Robolectric; prints what it shows and saves target/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

	@Test
	public void start() throws Exception {
		int anna = newUser("anna", "F"), ben = newUser("ben", "M");
		int look = server.addLook(anna, "Spring trench coat", null, 37.5665, 126.978);
		server.addLook(ben, "Denim on denim", null, 0, 0);
		server.lovely(ben, look);
		System.out.println("Stand-in server at " + server.url());

		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		TextView title = main.findViewById(R.id.txtHeaderTitle);
		waitFor(() -> title.getText().length() > 0);
		// Without this second wait, the screenshot could still catch the intro frame covering the
		// screen.
		waitFor(() -> main.findViewById(R.id.IntroFrame).getVisibility() == View.GONE);

		System.out.println("main.Main shows: " + shownTexts(main));
		View root = main.getWindow().getDecorView();
		// Both sizes are at least 1 because createBitmap rejects zero, which a window that has not
		// been laid out would report.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative, so the file lands under the working directory's target folder,
		// which must already exist.
		File png = new File("target/main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
