/*
 * Launches the app the way a device does: it resolves the manifest's LAUNCHER activity, builds it,
 * taps Play, and builds whatever activity that tap started. GameplayTest reuses start, play and
 * open. run draws both screens into PNG files under target and prints their paths, using native
 * graphics mode so the drawing is real.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.playslide.videoprojector.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

// The app's start in its host, Robolectric: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	// starts the launcher activity that the manifest names, taps Play and starts what it asks for
	static Activity[] start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// If the manifest names no launcher for this package, the result is null and the next line
		// throws NullPointerException.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		Activity menu = open(main.setClassName(app, launcher.activityInfo.name));
		return new Activity[] { menu, play(menu) };
	}

	static Activity play(Activity menu) throws Exception {
		menu.findViewById(R.id.play).performClick();
		// If the click started nothing, the intent is null and open fails on it.
		return open(shadowOf(menu).getNextStartedActivity());
	}

	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The intent is passed in so the activity's getIntent() returns it. setup() brings the
		// activity to resumed.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		// Log lines, including the ad log, are echoed to standard output.
		ShadowLog.stream = System.out;
		Activity[] screens = start();
		String[] names = { "menu", "game" };
		for (int i = 0; i < screens.length; i++) {
			View root = screens[i].getWindow().getDecorView();
			// setup() has already laid out the decor view, so its size is nonzero. createBitmap
			// throws IllegalArgumentException on a zero width or height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The target directory must already exist, as it does after a Maven build. Otherwise
			// FileOutputStream throws FileNotFoundException.
			File file = new File("target", names[i] + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(file.getAbsolutePath());
		}
	}
}
