/*
 * Runs a color-word reaction game: each round shows a color word in a random text color over three
 * image buttons, and exactly one button is marked as matching the word. A matching tap adds a
 * point and starts the next round; any other tap, or the five-second countdown reaching zero, ends
 * the game with a full-screen popup showing the score and the stored high score. A background
 * thread counts `time` down and posts its updates to the UI thread, while the shared flags
 * `istime`, `showpopup` and `countdowns` decide when a thread stops and whether a popup may open.
 * Replay resets the score and restarts the countdown; pausing stops it, and a tap-to-start view
 * restarts it after resume.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.videoprojector.MenuScreen;
import com.playslide.videoprojector.R;
import com.startapp.android.publish.banner.Banner;

import java.util.Random;

public class Gameplay extends Activity {
	ImageView ans1, ans2, ans3;
	TextView question, timer, scoreset, textscore, texthighscore, taptostart;
	Typeface custom_font;
	/**
	 * `game()` and the tap handlers compare the shown word with these literals, so each entry must
	 * be "RED", "YELLOW" or "GREEN" to get a matching button.
	 */
	private String[] questions = { "RED", "GREEN", "YELLOW" };
	/**
	 * The text color is drawn separately from the word, so the color a word is printed in need not
	 * agree with the word.
	 */
	private String[] colorcode = { "#001AAD", "#FFFF00", "#001AAD", "#FF0000",
			"#00FFD8" };
	/**
	 * Hold the word for the one matching button and an empty string for the other two; the
	 * handlers' empty check keeps an empty answer from ever scoring.
	 */
	String questionans1, questionans2, questionans3;
	public boolean setans = true, setans2 = true, setans3 = true,
			istime = true;
	/**
	 * Seconds left in the round, written by both the UI thread and the countdown thread; `game()`
	 * sets it back to 5 for every round.
	 */
	int time = 5;
	public static int score = 0;
	private PopupWindow popupwindow;
	int height, width;
	/**
	 * Set in `onCreate` so the static `getHighscore` and the countdown thread's `runOnUiThread`
	 * calls reach the current screen.
	 */
	static Gameplay gameplay;
	/**
	 * `showpopup` is true while a round is live and is cleared when the popup opens; `startthread`
	 * lets `onCreate` start the first countdown once.
	 */
	boolean showpopup = true, startthread = true;
	String[] moreapps = {
			"https://play.google.com/store/apps/details?id=com.exampledev.appone&hl=en",
			"https://play.google.com/store/apps/details?id=com.exampledev.apptwo&hl=en",
			"https://play.google.com/store/apps/details?id=com.exampledev.appone&hl=en",
			"https://play.google.com/store/apps/details?id=com.exampledev.appthree&hl=en",
			"https://play.google.com/store/apps/details?id=com.sampledev.appfour&hl=en",
			"https://play.google.com/store/apps/details?id=com.exampledev.appfive&hl=en" };
	Button btnCreatePopup, freegift, replay, home;
	TextView scoretext, highscoretext;
	static int Highscore;
	/**
	 * On every second call to `initiatePopupWindow`, `showFullAd` runs and the count starts again.
	 */
	int gameovercount = 0;
	int drawlizer1, drawlizer2, drawlizer3;
	// countdown threads started so far; only the newest one ticks
	volatile int countdowns = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameplay);
		gameplay = this;
		// screen size, used for the full screen popup
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		taptostart = findViewById(R.id.tabtostart);
		taptostart.setVisibility(View.INVISIBLE);
		// ad banners
		addBanners();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// text font
		custom_font = Typeface.createFromAsset(getAssets(), "fonts/FORTE.TTF");

		question = findViewById(R.id.question);
		scoreset = findViewById(R.id.scoreset);
		scoreset.setTypeface(custom_font);
		// a new game counts from 0, as the screen shows
		score = 0;
		scoreset.setText("0");
		timer = findViewById(R.id.timeset);
		timer.setTypeface(custom_font);
		TextView textscore = findViewById(R.id.textView2), texttime = findViewById(R.id.timetextview);

		textscore.setTypeface(custom_font);
		texttime.setTypeface(custom_font);
		ans1 = findViewById(R.id.ans1);
		ans2 = findViewById(R.id.ans2);
		ans3 = findViewById(R.id.ans3);
		game();
		if (startthread)// for time thread
		{
			startthread = false;
			istime = true;
			startCountdown();
		}
		ans1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Compared case-insensitively with the word on screen. A correct tap calls
				// `game()`, which resets `time` to 5, so the running countdown simply continues
				// with a full five seconds.
				if (questionans1.equalsIgnoreCase(question.getText()
						.toString())
						&& (!questionans1.equalsIgnoreCase(""))) {
					score++;
					scoreset.setText("" + score);
					game();
				} else {
					// Forcing the guard open makes a wrong tap always end the round with a popup.
					showpopup = true;
					initiatePopupWindow();
				}

			}
		});
		ans2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (questionans2.equalsIgnoreCase(question.getText()
						.toString())
						&& (!questionans2.equalsIgnoreCase(""))) {
					score++;
					scoreset.setText("" + score);
					game();
				} else {
					showpopup = true;
					initiatePopupWindow();
				}

			}
		});
		ans3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (questionans3.equalsIgnoreCase(question.getText()
						.toString())
						&& !questionans3.equalsIgnoreCase("")) {
					score++;
					scoreset.setText("" + score);
					game();
				} else {
					showpopup = true;
					initiatePopupWindow();
				}

			}
		});

	}

	// random number in [start, end)
	public static int random(int start, int end) {
		Random random = new Random();
		int no = Math.abs(random.nextInt());
		// Rule: end must be greater than start, or the modulo divides by zero. Example: random(2, 5)
		// gives 2 + no % 3, so 2, 3 or 4.
		return start + no % (end - start);

	}

	// the main game
	private void game() {
		// All three answers are cleared first so only the button chosen below can match.
		questionans1 = "";
		questionans2 = "";
		questionans3 = "";
		showpopup = true;
		int questionnumber = random(0, questions.length);
		final int colornumber = random(0, colorcode.length);
		question.setTypeface(custom_font);
		question.setText(questions[questionnumber]);
		question.setTextColor(Color.parseColor(colorcode[colornumber]));
		// The countdown thread reads this value, so setting it here also refills the timer for a
		// correct tap.
		time = 5;
		timer.setText("" + time);

		// Each word puts its own image on the matching button: r5 for RED, r4 for YELLOW, r2 for
		// GREEN. Example: RED with position 1 puts r5 on ans2 and sets `questionans2` to "RED".
		if (question.getText().toString().equalsIgnoreCase("RED")) {

			// `random(0, 3)` returns 0, 1 or 2, so exactly one of the three branches runs.
			int position = random(0, 3);
			if (position == 0) {
				setans = false;
				ans1.setImageResource(R.drawable.r5);
				ans2.setImageResource(R.drawable.r4);
				ans3.setImageResource(R.drawable.r2);
				questionans1 = "RED";
			} else if (position == 1) {
				setans2 = false;
				ans2.setImageResource(R.drawable.r5);
				ans1.setImageResource(R.drawable.r2);
				ans3.setImageResource(R.drawable.r4);
				questionans2 = "RED";
			} else if (position == 2) {
				setans3 = false;
				ans3.setImageResource(R.drawable.r5);
				ans2.setImageResource(R.drawable.r4);
				ans1.setImageResource(R.drawable.r2);
				questionans3 = "RED";
			}
		} else if (question.getText().toString().equalsIgnoreCase("YELLOW")) {
			int position = random(0, 3);
			if (position == 0) {
				setans = false;
				ans1.setImageResource(R.drawable.r4);
				ans2.setImageResource(R.drawable.r5);
				ans3.setImageResource(R.drawable.r2);
				questionans1 = "YELLOW";
			} else if (position == 1) {
				setans2 = false;
				ans2.setImageResource(R.drawable.r4);
				ans1.setImageResource(R.drawable.r5);
				ans3.setImageResource(R.drawable.r2);
				questionans2 = "YELLOW";
			} else if (position == 2) {
				setans3 = false;
				ans3.setImageResource(R.drawable.r4);
				ans2.setImageResource(R.drawable.r5);
				ans1.setImageResource(R.drawable.r2);
				questionans3 = "YELLOW";
			}
		} else if (question.getText().toString().equalsIgnoreCase("GREEN")) {
			// Here position 0 picks ans3 and 2 picks ans1, the reverse of the branches above; each
			// button is still chosen as often.
			int position = random(0, 3);
			if (position == 0) {
				setans3 = false;
				ans3.setImageResource(R.drawable.r2);
				ans2.setImageResource(R.drawable.r5);
				ans1.setImageResource(R.drawable.r4);
				questionans3 = "GREEN";
			} else if (position == 1) {
				setans2 = false;
				ans2.setImageResource(R.drawable.r2);
				ans3.setImageResource(R.drawable.r5);
				ans1.setImageResource(R.drawable.r4);
				questionans2 = "GREEN";
			} else if (position == 2) {
				setans = false;
				ans1.setImageResource(R.drawable.r2);
				ans2.setImageResource(R.drawable.r5);
				ans3.setImageResource(R.drawable.r4);
				questionans1 = "GREEN";
			}

		}

	}

	// game-over popup with replay and home buttons
	private void initiatePopupWindow() {
		// Every call is counted, including those the guard below turns away, such as the timer and
		// a wrong tap both ending the same round.
		gameovercount++;
		if (gameovercount == 2) {
			gameovercount = 0;
			showFullAd();
		}
		try {
			// The guard keeps the timer and a wrong tap from opening two popups. Clearing showpopup
			// also makes the running timer thread stop on its next tick.
			if (showpopup) {
				showpopup = false;
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.screen_popup,
						findViewById(R.id.popup_element));
				// The popup covers the whole screen using the size read in `onCreate`, and is
				// focusable so it takes touches while shown.
				popupwindow = new PopupWindow(layout, width, height, true);

				popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
				popupwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
				freegift = layout.findViewById(R.id.freegift);
				replay = layout.findViewById(R.id.replay);
				home = layout.findViewById(R.id.home);
				scoretext = layout.findViewById(R.id.yourscore);
				highscoretext = layout.findViewById(R.id.highescore);
				textscore = layout.findViewById(R.id.textView2);
				texthighscore = layout.findViewById(R.id.textView4);

				scoretext.setTypeface(custom_font);
				highscoretext.setTypeface(custom_font);
				textscore.setTypeface(custom_font);
				texthighscore.setTypeface(custom_font);
				scoretext.setText("" + score);
				// Must run after `highscoretext` is found, since it writes the high score into
				// that view.
				saveHighscore();

				freegift.setOnClickListener(freegiftClickListener);
				replay.setOnClickListener(replayClickListener);
				home.setOnClickListener(homeClickListener);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/********* Work for freegift button *******************/
	private OnClickListener freegiftClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			int appnumber = random(0, 5);
			// Opens the chosen entry of `moreapps` in whatever app handles an ACTION_VIEW link.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(moreapps[appnumber]));
			startActivity(browserIntent);
		}

	};
	/******** Work for replay button *******************/
	private OnClickListener replayClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// game() sets showpopup back to true before the timer restarts, so the new thread is
			// not stopped on its first tick.
			popupwindow.dismiss();
			time = 5;
			score = 0;
			scoreset.setText("" + score);
			game();
			// `istime` must be true before the new thread starts or its loop exits at once; the
			// new thread's number also makes any older thread stop.
			istime = true;
			startCountdown();
			MenuScreen.startAppAd(gameplay);
		}

	};
	private OnClickListener homeClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The menu is started on top; this activity is not finished here.
			Intent i = new Intent(Gameplay.this, MenuScreen.class);
			startActivity(i);
			popupwindow.dismiss();
			MenuScreen.splashAd = false;

			MenuScreen.startAppAd(gameplay);
		}

	};

	// countdown timer thread
	private void startCountdown() {
		// Each call starts a new thread. istime stops it, checked before each one-second sleep, so
		// a stopped thread can still run one more tick. A newer thread stops it before that tick.
		final int countdown = ++countdowns;
		new Thread(new Runnable() {
			public void run() {
				while (istime) {
					try {
						Thread.sleep(1000);
						// Compares the number captured at start with the shared counter; once a
						// newer countdown has started, this thread exits right after its sleep
						// without touching `time`.
						if (countdown != countdowns) {
							break;
						}
						if (time >= 1) {
							time--;
							gameplay.runOnUiThread(new Runnable() {
								public void run() {

									// A cleared `showpopup` means the popup is already open, so
									// the countdown stops and the timer shows 0 instead of the
									// remaining seconds.
									if (showpopup) {
										timer.setText("" + time);
									} else {
										istime = false;
										time = 5;
										timer.setText("0");
									}
								}
							});
							System.out.println("time" + time);
						}

						// Example: `time` 1 is decremented to 0, so this tick posts the game-over
						// check and the thread breaks, posting it only once.
						if (time == 0) {
							System.out.println("time0");
							gameplay.runOnUiThread(new Runnable() {
								public void run() {
									// a right tap after that tick has reset the time: count on
									if (time > 0) {
										startCountdown();
										return;
									}
									// The popup opens only if no earlier tap has already ended the
									// round.
									istime = false;
									if (showpopup) {
										initiatePopupWindow();
									}

								}
							});

							break;

						}

					} catch (InterruptedException e) {

						e.printStackTrace();
					}

				}

			}

		}).start();
	}

	// stored high score
	public static int getHighscore() {

		// Reads the int "Highscore" from the private preferences file, 0 if never saved, and
		// caches it in the static field; it needs `onCreate` to have set `gameplay`.
		Highscore = gameplay.getSharedPreferences("SplashScreen_sportGuru", MODE_PRIVATE)
				.getInt("Highscore", 0);

		return Highscore;

	}

	private void saveHighscore() {

		// Only a strictly higher score is written, with `commit` saving it synchronously. Example:
		// stored 7 and score 9 stores and shows 9; a score of 7 leaves 7 shown.
		if (getHighscore() < score) {
			SharedPreferences preferences = getApplicationContext()
					.getSharedPreferences("SplashScreen_sportGuru",
							MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("Highscore", score);
			editor.commit();
			highscoretext.setText("" + score);
		} else {
			highscoretext.setText("" + getHighscore());
		}

	}

	// full-screen ad
	private void showFullAd() {
		MenuScreen.startAppAd(gameplay);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing `istime` ends the countdown loop at its next check; the tap-to-start view is
		// the way back into the round.
		taptostart.setVisibility(View.VISIBLE);
		istime = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set on every resume, including the first after `onCreate`, but the
		// countdown restarts only when the view is tapped.
		taptostart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				istime = true;
				startCountdown();
				taptostart.setVisibility(View.INVISIBLE);
			}
		});
	}

	// banners at the top and bottom of the screen
	public void addBanners() {

		// Two banners go into the same root layout, one pinned to the top and one to the bottom,
		// both centered horizontally.
		RelativeLayout mainLayout2 = findViewById(R.id.gameplay);
		Banner startAppBanner2 = new Banner(this);

		RelativeLayout.LayoutParams bannerParameters2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bannerParameters2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mainLayout2.addView(startAppBanner2, bannerParameters2);

		RelativeLayout mainLayout = findViewById(R.id.gameplay);
		Banner startAppBanner = new Banner(this);
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(startAppBanner, bannerParameters);

	}

}
