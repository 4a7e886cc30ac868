/*
 * Robolectric tests that drive Gameplay through its public views: answer images, score, timer,
 * popup, replay, home, gift and tap-to-start. The countdown runs in real time off the main thread,
 * so tick sleeps and then drains the main looper before the tests read the screen. right picks the
 * answer image from the question text, and wrong picks any other image. ads counts the log lines
 * that StartAppAd writes, so tests compare counts taken before and after an action.
 */
package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.videoprojector.MenuScreen;
import com.playslide.videoprojector.R;
import com.startapp.android.publish.banner.Banner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

	/**
	 * setup() runs create, start and resume, so the first round and its countdown are already
	 * running when this returns.
	 */
	static Gameplay start() {
		return Robolectric.buildActivity(Gameplay.class).setup().get();
	}

	// waits on the countdown thread, then runs what it posted to the screen
	static void tick(long millis) throws InterruptedException {
		// Sleeping lets the countdown thread post its updates. Idling the main looper then runs
		// them, so the timer text is current. Ticks of 1500 ms land between second boundaries,
		// away from a tick.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the image in the asked colour: r5 RED, r4 YELLOW, r2 GREEN
	static ImageView right(Gameplay game) {
		// A question outside these three keys makes get return null. Unboxing that into int throws
		// NullPointerException.
		int image = Map.of("RED", R.drawable.r5, "YELLOW", R.drawable.r4, "GREEN", R.drawable.r2)
				.get(game.question.getText().toString());
		for (ImageView answer : new ImageView[] { game.ans1, game.ans2, game.ans3 }) {
			// Images are matched by the resource id each drawable was loaded from. This only works
			// for drawables set from a resource.
			if (shadowOf(answer.getDrawable()).getCreatedFromResId() == image) {
				return answer;
			}
		}
		throw new AssertionError("no image for " + game.question.getText());
	}

	static ImageView wrong(Gameplay game) {
		// If ans1 is right this gives ans2, otherwise ans1. Any image that is not the right one
		// counts as a wrong tap.
		return right(game) == game.ans1 ? game.ans2 : game.ans1;
	}

	static boolean popupShown(Gameplay game) {
		// A null scoretext counts as no popup shown.
		return game.scoretext != null && game.scoretext.isShown();
	}

	static int ads() {
		// The log keeps earlier lines from the same test, so only differences between two counts
		// mean anything.
		return ShadowLog.getLogsForTag("StartAppAd").size();
	}

	@Test
	public void launcherPlayOpensGame() throws Exception {
		Gameplay game = (Gameplay) Launch.start()[1];
		assertTrue(List.of("RED", "GREEN", "YELLOW").contains(game.question.getText().toString()));
		assertEquals("0", game.scoreset.getText().toString());
		assertEquals("5", game.timer.getText().toString());
	}

	@Test
	public void rightTapScoresAndStartsNewRound() throws Exception {
		Gameplay game = start();
		// After 1.5 s one tick has fired and the timer reads 4. A right tap must reset it to 5 and
		// raise the score to 1.
		tick(1500);
		assertEquals("4", game.timer.getText().toString());
		right(game).performClick();
		assertEquals("1", game.scoreset.getText().toString());
		assertEquals("5", game.timer.getText().toString());
		assertFalse(popupShown(game));
	}

	@Test
	public void wrongTapShowsPopupWithScore() {
		Gameplay game = start();
		right(game).performClick();
		wrong(game).performClick();
		assertTrue(popupShown(game));
		assertEquals("1", game.scoretext.getText().toString());
	}

	@Test
	public void countdownFallsEachSecondThenShowsPopup() throws Exception {
		Gameplay game = start();
		// Ticks fire at 1, 2, 3, 4 and 5 s. Samples at 1.5, 2.5, 3.5 and 4.5 s read 4, 3, 2 and 1.
		// At 5.5 s the timer reads 0 and the popup is up.
		tick(1500);
		for (String left : new String[] { "4", "3", "2", "1" }) {
			assertEquals(left, game.timer.getText().toString());
			assertFalse(popupShown(game));
			tick(1000);
		}
		assertEquals("0", game.timer.getText().toString());
		assertTrue(popupShown(game));
	}

	@Test
	public void highScoreIsSavedOnlyWhenBeaten() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("SplashScreen_sportGuru", Context.MODE_PRIVATE);
		// A stored best of 1 lets the first game's score of 2 replace it. The replay's score of 0
		// must then leave 2 in place.
		prefs.edit().putInt("Highscore", 1).commit();
		Gameplay game = start();
		right(game).performClick();
		right(game).performClick();
		wrong(game).performClick();
		assertEquals("2", game.highscoretext.getText().toString());
		assertEquals(2, prefs.getInt("Highscore", 0));

		game.replay.performClick();
		wrong(game).performClick();
		assertEquals("0", game.scoretext.getText().toString());
		assertEquals("2", game.highscoretext.getText().toString());
		assertEquals(2, prefs.getInt("Highscore", 0));
	}

	@Test
	public void replayClosesPopupAndStartsAgainFromZero() throws Exception {
		Gameplay game = start();
		right(game).performClick();
		wrong(game).performClick();
		// the old countdown has stopped: replay starts a new one
		tick(1100);
		tick(1100);
		game.replay.performClick();
		assertFalse(popupShown(game));
		assertEquals("0", game.scoreset.getText().toString());
		assertEquals("5", game.timer.getText().toString());
		tick(1500);
		assertEquals("4", game.timer.getText().toString());
		// a replay before the old countdown's next tick still counts one a second
		wrong(game).performClick();
		game.replay.performClick();
		tick(1500);
		assertEquals("4", game.timer.getText().toString());
	}

	@Test
	public void homeOpensMenuWithoutSplashAdAndPlayCountsFromZero() throws Exception {
		// The flag is static, so it is reset here whatever an earlier test left in it.
		MenuScreen.splashAd = true;
		int before = ads();
		Gameplay game = (Gameplay) Launch.start()[1];
		// The only ad in this launch is the menu's splash. Gameplay itself logs none before its
		// first game over.
		assertEquals(before + 1, ads());
		right(game).performClick();
		wrong(game).performClick();
		game.home.performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(MenuScreen.class.getName(), next.getComponent().getClassName());
		int shown = ads();
		// The menu is built from the intent that Home started. Its Play tap must log no new ad and
		// must start a game whose score begins at 0.
		Gameplay again = (Gameplay) Launch.play(Launch.open(next));
		assertEquals(shown, ads());
		right(again).performClick();
		assertEquals("1", again.scoreset.getText().toString());
	}

	@Test
	public void freeGiftViewsOneOfTheApps() {
		Gameplay game = start();
		wrong(game).performClick();
		game.freegift.performClick();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The gift opens a VIEW intent whose data is one of the strings in moreapps.
		assertTrue(Arrays.asList(game.moreapps).contains(view.getDataString()));
	}

	@Test
	public void pauseStopsCountdownAndTapToStartGoesOn() throws Exception {
		ActivityController<Gameplay> controller = Robolectric.buildActivity(Gameplay.class).setup();
		Gameplay game = controller.get();
		tick(1500);
		// Pausing shows taptostart. Two timer readings 1 s apart must then match, which shows the
		// countdown has stopped.
		controller.pause();
		assertEquals(View.VISIBLE, game.taptostart.getVisibility());
		tick(1200);
		String left = game.timer.getText().toString();
		tick(1000);
		assertEquals(left, game.timer.getText().toString());
		controller.resume();
		game.taptostart.performClick();
		assertEquals(View.INVISIBLE, game.taptostart.getVisibility());
		tick(1500);
		// Tapping to start resumes from the frozen value, so after 1.5 s exactly one second is
		// gone.
		assertEquals(String.valueOf(Integer.parseInt(left) - 1), game.timer.getText().toString());
	}

	@Test
	public void bannersTopAndBottomAndAdOnEverySecondGameOver() {
		Gameplay game = start();
		RelativeLayout screen = game.findViewById(R.id.gameplay);
		int top = 0, bottom = 0;
		// Banners are counted by their parent-align rules. Exactly one must sit at the top and one
		// at the bottom.
		for (int i = 0; i < screen.getChildCount(); i++) {
			View child = screen.getChildAt(i);
			if (child instanceof Banner) {
				int[] rules = ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules();
				top += rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? 1 : 0;
				bottom += rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ? 1 : 0;
			}
		}
		assertEquals(1, top);
		assertEquals(1, bottom);

		int before = ads();
		// The first game over logs no ad and the second logs one. Both game overs happen in the
		// same activity.
		wrong(game).performClick();
		assertEquals(before, ads());
		game.replay.performClick();
		before = ads();
		wrong(game).performClick();
		assertEquals(before + 1, ads());
	}
}
