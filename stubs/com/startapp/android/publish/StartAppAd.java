// Stand-in for the ad SDK's full-screen ad, which no registry serves: it only logs that an ad was shown.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	private final Context context;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public void showAd() {
		Log.i("StartAppAd", "full-screen ad shown over " + context.getClass().getSimpleName());
	}
}
