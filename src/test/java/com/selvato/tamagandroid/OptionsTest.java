/*
 * Drives the Options preference screen under Robolectric. It checks that changing the name or the
 * speed saves the value with a toast and reaches Game, and that the reset entries confirm through
 * a dialog before writing defaults. Helpers fire a preference's click or change listener directly
 * and return the dialog it shows. They press a dialog button while running the main looper, so the
 * answer's work completes before stored values are read.
 */
package com.selvato.tamagandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("PREFS_TamagAndroid", Context.MODE_PRIVATE);

	private Options open() {
		// Name, food and speed differ from the defaults Tchoumii, 60 and 1500 ms, so every reset
		// shows in the stored values.
		prefs.edit().putString("KEY_Nom", "Kiki").putInt("KEY_Faim", 5).putInt("KEY_Vitesse", 500).commit();
		return Robolectric.buildActivity(Options.class).setup().get();
	}

	private static AlertDialog click(Options options, String key) {
		Preference preference = options.findPreference(key);
		// Invoking the listener directly opens its dialog, which is then taken as the latest one
		// the shadow recorded.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog choose(Options options, String value) {
		Preference preference = options.findPreference("resetList");
		// The value stands for the chosen list entry: "0" resets the pet and "1" the options, as
		// the last test shows.
		preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs any work the button posted, so a reset is stored before the assertions read it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewNameIsSavedAndUsedByTheGame() {
		Options options = open();
		((EditTextPreference) options.findPreference("KEY_Nom")).setText("Pixel");

		// setText persists the name under KEY_Nom in the shared file and brings up the saved
		// toast.
		assertEquals("Pixel", prefs.getString("KEY_Nom", null));
		assertEquals("Enregistré", ShadowToast.getTextOfLatestToast());

		prefs.edit().putLong("KEY_Date", System.currentTimeMillis()).putInt("KEY_Faim", 50).commit();
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		game.findViewById(R.id.miam).performClick();
		assertEquals("Pixel mange", ShadowToast.getTextOfLatestToast());
		// Lets the eating action finish so Game's shared lock is released for later tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
	}

	@Test
	public void theSpeedDialogShowsTheStoredSpeedAndFollowsTheSlider() {
		prefs.edit().putInt("KEY_Vitesse", 1500).commit();
		Options options = Robolectric.buildActivity(Options.class).setup().get();
		AlertDialog dialog = click(options, "speed");
		TextView label = dialog.findViewById(R.id.speedEdit);
		SeekBar slider = dialog.findViewById(R.id.speedSeek);

		// Progress 2 shows 1500 ms and progress 4 shows 2500 ms, so each step is 500 ms, and the
		// label gives seconds with a decimal comma.
		assertEquals("1,5 sec", label.getText().toString());
		assertEquals(4, slider.getMax());
		assertEquals(2, slider.getProgress());
		slider.setProgress(4);
		assertEquals("2,5 sec", label.getText().toString());
		// Moving the slider alone stores the new speed; no dialog button is pressed.
		assertEquals(2500, prefs.getInt("KEY_Vitesse", 0));
		assertEquals("Enregistré", ShadowToast.getTextOfLatestToast());

		prefs.edit().putLong("KEY_Date", System.currentTimeMillis()).putInt("KEY_Faim", 50).commit();
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		game.findViewById(R.id.miam).performClick();
		// At 2500 ms the food bar is still 50 after 12 seconds and reaches 70 by 13, later than
		// the 7.6 seconds GameTest waits at its speed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
		assertEquals(50, ((ProgressBar) game.findViewById(R.id.total_miam)).getProgress());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(70, ((ProgressBar) game.findViewById(R.id.total_miam)).getProgress());
	}

	@Test
	public void aDeclinedResetLeavesTheSavedToastOn() {
		Options options = open();
		// A declined reset shows no toast, so the count holds only the name's saved toast; the
		// later decline through the list is checked the same way.
		answer(click(options, "resetAll"), AlertDialog.BUTTON_NEGATIVE);
		((EditTextPreference) options.findPreference("KEY_Nom")).setText("Pixel");
		assertEquals(1, ShadowToast.shownToastCount());

		answer(choose(options, "1"), AlertDialog.BUTTON_NEGATIVE);
		((EditTextPreference) options.findPreference("KEY_Nom")).setText("Bob");
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void resetAllAsksThenWritesTheDefaults() {
		Options options = open();

		answer(click(options, "resetAll"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Kiki", prefs.getString("KEY_Nom", null));
		assertEquals(5, prefs.getInt("KEY_Faim", 0));

		// Accepting writes the defaults, marks the pet alive and closes Options.
		answer(click(options, "resetAll"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Tchoumii", prefs.getString("KEY_Nom", null));
		assertEquals(60, prefs.getInt("KEY_Faim", 0));
		assertEquals(1500, prefs.getInt("KEY_Vitesse", 0));
		assertTrue(prefs.getBoolean("KEY_Vie", false));
		assertEquals("Réinitialisé", ShadowToast.getTextOfLatestToast());
		assertTrue(options.isFinishing());
	}

	@Test
	public void theResetListResetsEitherThePetOrTheOptions() {
		Options options = open();
		answer(choose(options, "0"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(60, prefs.getInt("KEY_Faim", 0));
		assertEquals("Kiki", prefs.getString("KEY_Nom", null));
		// The chosen entry itself is not stored under resetList.
		assertNull(prefs.getString("resetList", null));

		// open writes Kiki, 5 and 500 again before the options reset.
		options = open();
		answer(choose(options, "1"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Tchoumii", prefs.getString("KEY_Nom", null));
		assertEquals(1500, prefs.getInt("KEY_Vitesse", 0));
		// Resetting the options leaves the pet's food at 5.
		assertEquals(5, prefs.getInt("KEY_Faim", 0));
		assertEquals("Réinitialisé", ShadowToast.getTextOfLatestToast());
	}
}
