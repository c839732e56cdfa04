/*
 * Drives the Game activity under Robolectric through the same preferences file it reads and
 * writes, and checks stat decay on load, button actions, caps, death and saving. Each test seeds a
 * pet through open and advances the main looper's clock with wait so timed frames and stat changes
 * run. Results are read from the image's source drawable, the progress bars or the stored values.
 * Every test ends by waiting long enough for any running action to finish.
 */
package com.selvato.tamagandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Same file and mode as the app's storage, so values put here are what Game loads, and values
	 * Game saves can be read back.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("PREFS_TamagAndroid", Context.MODE_PRIVATE);

	/** Saves a pet last seen minutesAgo, then opens Game on it. */
	private ActivityController<Game> open(long minutesAgo, int miam, int lait, int amour, int joue, int sale) {
		// The date is minutesAgo turned into milliseconds before now, which Game converts into
		// decay; commit writes synchronously, so the values are in place before setup runs create,
		// start and resume.
		prefs.edit().putLong("KEY_Date", System.currentTimeMillis() - minutesAgo * 60000)
				.putInt("KEY_Faim", miam).putInt("KEY_Lait", lait).putInt("KEY_Amour", amour)
				.putInt("KEY_Joue", joue).putInt("KEY_Sale", sale).putBoolean("KEY_Vie", true).commit();
		return Robolectric.buildActivity(Game.class).setup();
	}

	private static void wait(int millis) {
		// Advances the paused main looper by millis and runs every posted task that falls due;
		// wait(0) runs only tasks already due, such as the first frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int frame(Game game) {
		// The shadow records which resource the current drawable was created from, so animation
		// frames are compared by resource id.
		return shadowOf(((ImageView) game.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
	}

	private static int bar(Game game, int id) {
		return ((ProgressBar) game.findViewById(id)).getProgress();
	}

	/** Game.mLock is static: every action's timer must end before the next test. */
	@After
	public void finishActions() {
		// 8000 ms is past the 7600 ms after which the button test sees its stat change.
		wait(8000);
	}

	@Test
	public void loadsThePetWithItsDecayAndRunsTheIdleAnimation() {
		Game game = open(90, 60, 60, 20, 60, 0).get();

		// Ninety minutes take 6 from food and milk and 3 from love and play, so 60 becomes 54 or
		// 57 and 20 becomes 17.
		assertEquals(54, bar(game, R.id.total_miam));
		assertEquals(54, bar(game, R.id.total_lait));
		assertEquals(17, bar(game, R.id.total_amour));
		assertEquals(57, bar(game, R.id.total_joue));
		// Love under 20 makes the pet dirtier by 10.
		assertEquals(10, bar(game, R.id.total_sale));
		// Lets the first posted idle frame run before its drawable is read.
		wait(0);
		assertEquals(R.drawable.idle2, frame(game));
		wait(2000);
		assertEquals(R.drawable.idle1, frame(game));
	}

	@Test
	public void eachButtonShowsItsToastPlaysItsFramesThenChangesItsStat() {
		// Stats at 50 rise by 20 to 70 without reaching a cap, and cleaning takes dirt from 30 to
		// 0; each row holds button, toast, first and second frame, bar and that expected value.
		Game game = open(0, 50, 50, 50, 50, 30).get();
		Object[][] actions = {
			{R.id.miam, "Tchoumii mange", R.drawable.faim1, R.drawable.faim2, R.id.total_miam, 70},
			{R.id.lait, "Tchoumii boit son lait", R.drawable.lait1, R.drawable.lait2, R.id.total_lait, 70},
			{R.id.amour, "Tchoumii reçoit un câlin", R.drawable.calin1, R.drawable.calin2, R.id.total_amour, 70},
			{R.id.joue, "Tchoumii joue", R.drawable.joue1, R.drawable.joue2, R.id.total_joue, 70},
			{R.id.sale, "Tchoumii est tout propre", R.drawable.sale1, R.drawable.sale2, R.id.total_sale, 0},
		};
		for (Object[] action : actions) {
			game.findViewById((Integer) action[0]).performClick();
			// While an action runs, the other buttons do nothing.
			game.findViewById(R.id.sale).performClick();
			// For the first four rows, seeing the action's toast after the extra sale click shows
			// that the ignored click raised no toast of its own.
			assertEquals(action[1], ShadowToast.getTextOfLatestToast());
			wait(0);
			assertEquals(action[2], frame(game));
			wait(1500);
			assertEquals(action[3], frame(game));
			// 7600 ms after the click, the frames are done and the stat has changed.
			wait(6100);
			assertEquals(action[5], bar(game, (Integer) action[4]));
		}
	}

	@Test
	public void overfeedingCapsFoodAndMilkAndAddsDirtButLoveIsCappedFreely() {
		// Food, milk and love at 90 go past 100 with a 20-point action.
		ActivityController<Game> controller = open(0, 90, 90, 90, 50, 0);
		Game game = controller.get();
		for (int button : new int[] {R.id.miam, R.id.lait, R.id.amour}) {
			game.findViewById(button).performClick();
			// Each action gets its full 8000 ms, so the lock is free for the next button.
			wait(8000);
		}
		// Pausing saves the stats, so the stored values below come from Game's own save.
		controller.pause();

		assertEquals(100, prefs.getInt("KEY_Faim", 0));
		assertEquals(100, prefs.getInt("KEY_Lait", 0));
		assertEquals(100, prefs.getInt("KEY_Amour", 0));
		// Dirt goes from 0 to 40 across the capped feedings, and the bar shows the same value that
		// was saved.
		assertEquals(40, prefs.getInt("KEY_Sale", 0));
		assertEquals(40, bar(game, R.id.total_sale));
	}

	@Test
	public void aNameWithCocaSwapsTheMilkToastAndFrames() {
		// Stored before open so Game reads it at creation; the name contains Coca, and the toast
		// uses the whole name.
		prefs.edit().putString("KEY_Nom", "MonCoca").commit();
		Game game = open(0, 50, 50, 50, 50, 0).get();
		game.findViewById(R.id.lait).performClick();

		assertEquals("MonCoca boit du coca !", ShadowToast.getTextOfLatestToast());
		wait(0);
		assertEquals(R.drawable.easteregg1, frame(game));
		wait(1500);
		assertEquals(R.drawable.easteregg2, frame(game));
	}

	@Test
	public void thePetDiesOnLoadOrAfterAnActionAndIsSavedDead() {
		// A day away takes food and milk to -36; the dead pet's bars are still empty and full.
		Game starved = open(24 * 60, 60, 60, 60, 60, 0).get();
		assertEquals(R.drawable.dead, frame(starved));
		assertEquals("Tchoumii est mort…", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("KEY_Vie", true));
		// Stored values are clamped as well: milk at -36 is saved as 0.
		assertEquals(0, prefs.getInt("KEY_Lait", -1));
		assertEquals(100, prefs.getInt("KEY_Sale", -1));
		assertEquals(0, bar(starved, R.id.total_miam));
		assertEquals(0, bar(starved, R.id.total_lait));
		assertEquals(100, bar(starved, R.id.total_sale));
		// A button of a dead pet shows its death again, and leaves the next pet's buttons free.
		starved.findViewById(R.id.miam).performClick();
		// A count of 2 means the click gave a second death toast and no action toast.
		assertEquals(2, ShadowToast.shownToastCount());

		// Feeding at 90 food overfeeds, which from dirt 90 takes dirt to its cap of 100 and kills
		// the pet once the action ends.
		Game dirty = open(0, 90, 50, 50, 50, 90).get();
		dirty.findViewById(R.id.miam).performClick();
		wait(8000);
		assertEquals(R.drawable.dead, frame(dirty));
		assertEquals(100, bar(dirty, R.id.total_sale));
		assertEquals("Tchoumii est mort…", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("KEY_Vie", true));
		// Death stores food as 0, even though the feeding had just raised it.
		assertEquals(0, prefs.getInt("KEY_Faim", -1));
	}

	@Test
	public void savesOnPauseAndDestroyAndRetourGoesBack() {
		ActivityController<Game> controller = open(0, 50, 50, 50, 50, 0);
		Game game = controller.get();
		game.findViewById(R.id.joue).performClick();
		wait(8000);
		// Pause saves the 70 from the play action.
		controller.pause();
		assertEquals(70, prefs.getInt("KEY_Joue", 0));

		// Clearing the stored value shows that destroy writes it again, rather than the value
		// lasting from the pause.
		prefs.edit().putInt("KEY_Joue", 0).commit();
		controller.stop().destroy();
		assertEquals(70, prefs.getInt("KEY_Joue", 0));
		// The idle animation ends with the screen.
		int last = frame(game);
		wait(2000);
		assertEquals(last, frame(game));

		Game other = open(0, 50, 50, 50, 50, 0).get();
		// The menu item with id 0 is the back item; clicking it finishes Game.
		assertTrue(shadowOf(other).clickMenuItem(0));
		assertTrue(other.isFinishing());
	}
}
