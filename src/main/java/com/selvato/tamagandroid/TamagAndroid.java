/*
 * Runs the menu screen of a virtual pet game, which keeps the pet's stats in a private preferences
 * file. A stored date of 0, or no date at all, means no pet has been started. In that case
 * onCreate and onResume fill in any missing stats with defaults and disable Resume. New Game
 * resets the stats, stamps the date with the current time and opens the Game screen, while Options
 * opens the Options screen and Quit ends the process.
 */
package com.selvato.tamagandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class TamagAndroid extends Activity {

	//	Constant value names for saving and restoring persistent data
	public static final String PREFS_NAME  = "PREFS_TamagAndroid";
	/**
	 * Keys for each stored value in the PREFS_NAME file; they are public, so other classes can
	 * read and write the same entries.
	 */
	public static final String PREFS_DATE  = "KEY_Date";
	public static final String PREFS_NOM   = "KEY_Nom";
	public static final String PREFS_FAIM  = "KEY_Faim";
	public static final String PREFS_LAIT  = "KEY_Lait";
	public static final String PREFS_AMOUR = "KEY_Amour";
	public static final String PREFS_JOUE  = "KEY_Joue";
	public static final String PREFS_SALE  = "KEY_Sale";
	public static final String PREFS_VIE   = "KEY_Vie";
	public static final String PREFS_SPEED   = "KEY_Vitesse";

	private Button resume, newGame, options;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * True while no pet has been started; it decides whether New Game asks for confirmation before
	 * overwriting the stats.
	 */
	private boolean firstLaunch = false;
	
	// Menu entry keys
	public static final int MENU_OPTIONS = 0;
	public static final int MENU_QUIT = 1;

	@Override
	/**
	 * Creates the menu view, sets up the buttons and stores
	 * default pet values on first launch.
	 * 
	 * @see TamagAndroid
	 * 
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		setTitle(getString(R.string.app_name)+": "+getString(R.string.menu));

		// One editor is shared by every listener below; its changes reach the file only when
		// commit is called.
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = prefs.edit();



		resume = (Button) findViewById(R.id.resumeGame);
		resume.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {

				Intent gameIntent = new Intent(TamagAndroid.this, Game.class);
				startActivity(gameIntent);
			}
		});

		
		// On a fresh install getLong falls back to 0, so all nine keys get defaults and the date
		// is stored as 0. That keeps this branch active on every launch until New Game stamps a
		// real time. Only absent keys are written, so an existing name or speed is kept.
		if (prefs.getLong(PREFS_DATE, 0) == 0) {
			if (!prefs.contains(PREFS_DATE))  editor.putLong(PREFS_DATE, 0);
			if (!prefs.contains(PREFS_NOM))   editor.putString(PREFS_NOM, "Tchoumii");
			if (!prefs.contains(PREFS_FAIM))  editor.putInt(PREFS_FAIM, 60);
			if (!prefs.contains(PREFS_LAIT))  editor.putInt(PREFS_LAIT, 60);
			if (!prefs.contains(PREFS_AMOUR)) editor.putInt(PREFS_AMOUR, 60);
			if (!prefs.contains(PREFS_JOUE))  editor.putInt(PREFS_JOUE, 60);
			if (!prefs.contains(PREFS_SALE))  editor.putInt(PREFS_SALE, 0);
			if (!prefs.contains(PREFS_VIE))   editor.putBoolean(PREFS_VIE, true);
			if (!prefs.contains(PREFS_SPEED))    editor.putInt(PREFS_SPEED, 1500);
			editor.commit();
			
			firstLaunch = true;
			// There is no pet to resume yet, so Resume stays unusable until New Game enables it.
			resume.setEnabled(false);
		}


		newGame = (Button) findViewById(R.id.newGame);
		newGame.setOnClickListener(new View.OnClickListener() {      
			public void onClick(View v) {
				// Once a pet exists, its stats are only overwritten after the user confirms; on
				// first launch they are reset directly.
				if(!firstLaunch){
					AlertDialog.Builder builder = new AlertDialog.Builder(TamagAndroid.this);
					builder.setMessage(getString(R.string.newsure))
					.setCancelable(true)
					.setPositiveButton(R.string.yessure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {	
							// A nonzero date ends the first-launch state for later launches. Name
							// and speed are not reset, so those choices survive a new pet.
							editor.putLong(PREFS_DATE, System.currentTimeMillis());
							editor.putInt(PREFS_FAIM, 60);
							editor.putInt(PREFS_LAIT, 60);
							editor.putInt(PREFS_AMOUR, 60);
							editor.putInt(PREFS_JOUE, 60);
							editor.putInt(PREFS_SALE, 0);
							editor.putBoolean(PREFS_VIE, true);
							editor.commit();
							resume.setEnabled(true);

							Log.d("TamagAndroid","New pet");
							Intent gameIntent = new Intent(TamagAndroid.this, Game.class);
							startActivity(gameIntent);
						}
					})
					.setNegativeButton(R.string.notsure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					editor.putLong(PREFS_DATE, System.currentTimeMillis());
					editor.putInt(PREFS_FAIM, 60);
					editor.putInt(PREFS_LAIT, 60);
					editor.putInt(PREFS_AMOUR, 60);
					editor.putInt(PREFS_JOUE, 60);
					editor.putInt(PREFS_SALE, 0);
					editor.putBoolean(PREFS_VIE, true);
					editor.commit();
					resume.setEnabled(true);
					
					// Cleared so that the next New Game asks for confirmation.
					firstLaunch = false;
					Intent gameIntent = new Intent(TamagAndroid.this, Game.class);
					startActivity(gameIntent);
				}
			}
		});


		options = (Button) findViewById(R.id.options);
		options.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {

				Intent optionsIntent = new Intent(TamagAndroid.this, Options.class);
				startActivity(optionsIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs right after onCreate and on every return to this screen, so a date cleared back to
		// 0 while away puts the menu back in the first-launch state. Unlike onCreate, a missing
		// date is written as the current time. Example: on a fresh install onCreate stores 0, so
		// here the key exists, keeps 0, and Resume stays disabled.
		if (prefs.getLong(PREFS_DATE, 0) == 0) {
			if (!prefs.contains(PREFS_DATE))  editor.putLong(PREFS_DATE, System.currentTimeMillis());
			if (!prefs.contains(PREFS_NOM))   editor.putString(PREFS_NOM, "Tchoumii");
			if (!prefs.contains(PREFS_FAIM))  editor.putInt(PREFS_FAIM, 60);
			if (!prefs.contains(PREFS_LAIT))  editor.putInt(PREFS_LAIT, 60);
			if (!prefs.contains(PREFS_AMOUR)) editor.putInt(PREFS_AMOUR, 60);
			if (!prefs.contains(PREFS_JOUE))  editor.putInt(PREFS_JOUE, 60);
			if (!prefs.contains(PREFS_SALE))  editor.putInt(PREFS_SALE, 0);
			if (!prefs.contains(PREFS_VIE))   editor.putBoolean(PREFS_VIE, true);
			if (!prefs.contains(PREFS_SPEED))    editor.putInt(PREFS_SPEED, 1500);
			editor.commit();
			
			firstLaunch = true;
			resume.setEnabled(false);
		}
	}

	//Menu granting access to options and quit
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids MENU_OPTIONS and MENU_QUIT are the values onOptionsItemSelected switches
		// on.
		menu.add(0, MENU_OPTIONS, 0, R.string.options).setIcon(R.drawable.options);
		menu.add(0, MENU_QUIT, 0, R.string.quit).setIcon(R.drawable.quit);
		return true;
	}

	@Override
	/**
	 * Inherits from Activity.onOptionsItemSelected( MenuItem item)
	 * 
	 * What to do when the menu item is selected
	 * 
	 * @return If the item was handled here
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		Intent i;
		// Any other id leaves result false, so the item is reported as not handled here.
		switch (item.getItemId()) {
		case MENU_OPTIONS:
			i = new Intent(TamagAndroid.this, Options.class);
			startActivity(i);
			result = true;
			break;
		// Ends the process outright instead of finishing the activity; only values the editor has
		// already committed persist.
		case MENU_QUIT:
			//Libere le CPU et la memoire
			//Tres violent et contestable
			android.os.Process.killProcess(android.os.Process.myPid());
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		//Kills the app if we try to exit from the menu
		//Stops playing, doesn't resume after
		// Ends the whole process when this activity is left, so the game screen it launched stops
		// with it. A rotation, or the system reclaiming it, keeps the process.
		if (isFinishing()) android.os.Process.killProcess(android.os.Process.myPid());    	
	}
}
