/*
 * Shows the menu layout, fires a full-screen ad when the static splashAd flag is set, and starts
 * Gameplay each time the Play view is tapped. Because splashAd is static, other code can clear it
 * so that menus created later in the same process skip the ad.
 */
package com.example.videoprojector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.game.Gameplay;
import com.playslide.videoprojector.R;
import com.startapp.android.publish.StartAppAd;

// the menu, the app's launcher: Play starts the game
public class MenuScreen extends Activity {
	// the splash ad shows only while this is true; Home in the game sets it false
	public static boolean splashAd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_screen);
		// The flag is read on every onCreate. Once it is cleared, every later menu skips the ad
		// until something sets it back to true.
		if (splashAd) {
			startAppAd(this);
		}
		findViewById(R.id.play).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu is not finished here, so it stays beneath the game. The intent carries
				// no extras.
				startActivity(new Intent(MenuScreen.this, Gameplay.class));
			}
		});
	}

	// full-screen ad
	public static void startAppAd(Activity activity) {
		new StartAppAd(activity).showAd();
	}

}
