/*
 * Runs the app from its launch intent inside Robolectric and walks through up to five activities
 * in turn, each started by the one before. It then renders the last activity's decor view into a
 * PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevo.testutil.Backend;

/**
 * The start command (mvn -q test -Dtest=Start): starts the backend stand-in, launches the manifest's LAUNCHER
 * activity, follows the activities it starts (past the splash countdown), prints each screen's class and visible
 * texts, and writes target/screen.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Backend.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity a = null;
		// The walk ends when an activity starts no other one, or after five screens, so a chain of
		// redirects cannot loop forever.
		for (int i = 0; intent != null && i < 5; i++) {
			a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Forty rounds of 50 ms give background replies about two seconds of real time to be
			// posted and run on the main looper before the texts are read.
			for (int t = 0; t < 40; t++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			StringBuilder texts = new StringBuilder();
			texts(a.getWindow().getDecorView(), texts);
			System.out.println("== " + a.getClass().getName() + "\n" + texts);
			// Advancing the looper clock by seven seconds lets delayed posts fire, so an activity
			// started by a timer is recorded as the next one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			intent = shadowOf(a).getNextStartedActivity();
		}
		View v = a.getWindow().getDecorView();
		// A view that was never laid out has zero size, and createBitmap rejects a 0 dimension;
		// Math.max keeps both sides at least 1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}

	private static void texts(View v, StringBuilder out) {
		// A hidden view's whole subtree is skipped. Only non-empty TextView texts are collected,
		// depth first, each indented by two spaces.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("  ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
