/*
 * Tests the start menu activity: which activity the launcher opens, the defaults it stores, when
 * Resume is enabled, whether New game asks before resetting, and which activities its buttons and
 * menu start. startedActivity reads the next intent the menu started and gives null when there is
 * none. answer presses a button of the latest dialog and runs the main looper.
 */
package com.selvato.tamagandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TamagAndroidTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("PREFS_TamagAndroid", Context.MODE_PRIVATE);

	private String startedActivity(TamagAndroid menu) {
		Intent started = shadowOf(menu).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call sees only intents
		// started since the previous call.
		return started == null ? null : started.getComponent().getClassName();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does: the MAIN/LAUNCHER activity of the manifest. */
	@Test
	public void launcherOpensTheStartMenuAndStoresTheDefaultPet() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolves the launcher intent through this package's manifest and takes the first match,
		// which must be TamagAndroid.
		ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		assertEquals(TamagAndroid.class.getName(), info.activityInfo.name);

		TamagAndroid menu = Robolectric.buildActivity(TamagAndroid.class,
				launcher.setClassName(context, info.activityInfo.name)).setup().get();

		assertEquals("Reprendre", ((Button) menu.findViewById(R.id.resumeGame)).getText().toString());
		assertEquals("Nouvelle partie", ((Button) menu.findViewById(R.id.newGame)).getText().toString());
		assertEquals("Options", ((Button) menu.findViewById(R.id.options)).getText().toString());
		// With no saved date the menu disables Resume and stores a date of 0, while name, food and
		// speed get their defaults.
		assertFalse(menu.findViewById(R.id.resumeGame).isEnabled());
		assertEquals(0, prefs.getLong("KEY_Date", -1));
		assertEquals("Tchoumii", prefs.getString("KEY_Nom", null));
		assertEquals(60, prefs.getInt("KEY_Faim", 0));
		assertEquals(1500, prefs.getInt("KEY_Vitesse", 0));
	}

	@Test
	public void newGameOnFirstLaunchOpensGameAtOnce() {
		TamagAndroid menu = Robolectric.buildActivity(TamagAndroid.class).setup().get();
		menu.findViewById(R.id.newGame).performClick();

		// On first launch there is no confirmation dialog; Game starts, the date is set to a time
		// after zero, and Resume becomes enabled.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Game.class.getName(), startedActivity(menu));
		assertTrue(prefs.getLong("KEY_Date", 0) > 0);
		assertTrue(menu.findViewById(R.id.resumeGame).isEnabled());
	}

	@Test
	public void newGameLaterAsksBeforeResettingThePet() {
		// A date of 1000 counts as an existing game, so New game must ask first; food 5 shows
		// whether the pet was reset.
		prefs.edit().putLong("KEY_Date", 1000).putInt("KEY_Faim", 5).commit();
		TamagAndroid menu = Robolectric.buildActivity(TamagAndroid.class).setup().get();

		menu.findViewById(R.id.newGame).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(5, prefs.getInt("KEY_Faim", 0));
		// Declining starts nothing and leaves food at 5.
		assertNull(startedActivity(menu));

		menu.findViewById(R.id.newGame).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(60, prefs.getInt("KEY_Faim", 0));
		// Accepting stamps the current time, later than 1000, and opens Game.
		assertTrue(prefs.getLong("KEY_Date", 0) > 1000);
		assertEquals(Game.class.getName(), startedActivity(menu));
	}

	@Test
	public void resumeOpensTheSavedGame() {
		// A saved date of now is enough for the menu to enable Resume.
		prefs.edit().putLong("KEY_Date", System.currentTimeMillis()).commit();
		TamagAndroid menu = Robolectric.buildActivity(TamagAndroid.class).setup().get();

		assertTrue(menu.findViewById(R.id.resumeGame).isEnabled());
		menu.findViewById(R.id.resumeGame).performClick();
		assertEquals(Game.class.getName(), startedActivity(menu));
	}

	@Test
	public void optionsButtonAndMenuOpenOptionsAndQuitEndsTheProcess() {
		// Rotating the menu recreates it and keeps the process.
		TamagAndroid menu = Robolectric.buildActivity(TamagAndroid.class).setup().recreate().get();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		menu.findViewById(R.id.options).performClick();
		assertEquals(Options.class.getName(), startedActivity(menu));

		// The options button and the options menu item both start Options, each checked through
		// the intent it adds.
		assertTrue(shadowOf(menu).clickMenuItem(TamagAndroid.MENU_OPTIONS));
		assertEquals(Options.class.getName(), startedActivity(menu));

		assertTrue(shadowOf(menu).clickMenuItem(TamagAndroid.MENU_QUIT));
		// ShadowProcess records the kill that the quit item asks for on the current process id.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
