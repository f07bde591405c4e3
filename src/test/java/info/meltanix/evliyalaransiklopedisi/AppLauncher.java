/*
 * Launches the app for inspection rather than asserting anything. It builds MainActivity through
 * its full lifecycle and cancels the log-in dialog if one is up. It then lets delayed work finish
 * through AppTest.settle. Finally it prints every visible, non-empty text with its view class,
 * indented by depth, and renders the decor view into a PNG.
 */
package info.meltanix.evliyalaransiklopedisi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.meltanix.parse.ParseUtils;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app with Robolectric as its host: `mvn test -Dtest=AppLauncher`. It answers the
 * log-in prompt with Cancel, prints the texts on the screen and saves the window as
 * target/screen.png. It is not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The prompt is up when no Parse user is current; Cancel closes it so that the screen
		// below is what gets captured.
		if (ParseUtils.isDialogShowing()) {
			System.out.println("[log-in prompt: Cancel]");
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		AppTest.settle();

		View window = activity.getWindow().getDecorView();
		print(window, "");
		// The laid-out size of the decor view sets the bitmap size, and NATIVE graphics mode makes
		// draw paint real pixels.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screen.png");
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
