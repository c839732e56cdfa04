/*
 * Shows the settings screen, which writes to the same preferences file that Game reads. The speed
 * item opens a slider dialog that stores KEY_Vitesse on every move. "resetAll" restores every key
 * to its default. "resetList" value "0" resets only the pet's stats, and value "1" resets only the
 * name and speed. A registered listener shows a saved toast when KEY_Vitesse or KEY_Nom changes
 * while save is true.
 */
package com.selvato.tamagandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class Options extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private TextView mSpeedEdit;
	private SeekBar mSpeedSeek;
	/**
	 * Gates the saved toast in onSharedPreferenceChanged; the reset handlers set it false around
	 * their own writes.
	 */
	private boolean save=true;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Makes the XML-declared preferences store their values in the file Game reads.
		getPreferenceManager().setSharedPreferencesName("PREFS_TamagAndroid");
		addPreferencesFromResource(R.xml.prefs);
		// Unregistered in onDestroy.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		setTitle(getString(R.string.app_name)+": "+getString(R.string.options));

		prefs=getSharedPreferences("PREFS_TamagAndroid",Context.MODE_PRIVATE);
		editor=prefs.edit();

		Preference speed=findPreference("speed");
		speed.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference){
				LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout=inflater.inflate(R.layout.options,(ViewGroup)findViewById(R.id.layout_options));
				mSpeedEdit=(TextView)layout.findViewById(R.id.speedEdit);
				// Shows seconds with one decimal and a comma. Example: 1500 gives 1500/1000=1 and
				// (1500%1000)/100=5, so the label is "1,5 sec".
				mSpeedEdit.setText(String.format("%d,%d",(prefs.getInt("KEY_Vitesse",1500)/1000),
						(prefs.getInt("KEY_Vitesse",1500)%1000)/100)+" sec");
				mSpeedSeek=(SeekBar)layout.findViewById(R.id.speedSeek);
				mSpeedSeek.setMax(4);
				// Maps 500–2500 ms onto slider steps 0–4, so 1500 becomes step 2. Moving the slider
				// stores the speed that its label shows.
				mSpeedSeek.setProgress((prefs.getInt("KEY_Vitesse",1500)-500)/500);
				mSpeedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				    public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser){
				        // Step p means (p+1)*500 ms, and the label counts (p+1)*5 tenths of a
				        // second: step 4 gives 25, shown as "2,5 sec". Each move commits right
				        // away.
				        mSpeedEdit.setText(String.format("%d,%d",((progress+1)*5)/10,((progress+1)*5)%10)+" sec");
				        editor.putInt("KEY_Vitesse",(progress+1)*500).commit();
				    }
				    public void onStartTrackingTouch(SeekBar seekBar){}
				    public void onStopTrackingTouch(SeekBar seekBar){}
				});
				AlertDialog.Builder builder=new AlertDialog.Builder(Options.this);
				// Cancelling the dialog also closes the whole Options screen.
				builder.setView(layout).setTitle(R.string.speed).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog){
						finish();
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
				return true;
			}
		});

		Preference resetAll=findPreference("resetAll");
		resetAll.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog.Builder builder=new AlertDialog.Builder(Options.this);
				builder.setMessage(getString(R.string.resetsure)).setCancelable(true).setPositiveButton(R.string.yessure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Cleared only on confirm, so that declining leaves the toasts on.
						save=false;
						// clear() wipes every key, including "resetList", and the defaults below
						// go into the same commit.
						editor.clear();
						editor.putLong("KEY_Date",System.currentTimeMillis());
						editor.putString("KEY_Nom","Tchoumii");
						editor.putInt("KEY_Faim",60);
						editor.putInt("KEY_Lait",60);
						editor.putInt("KEY_Amour",60);
						editor.putInt("KEY_Joue",60);
						editor.putInt("KEY_Sale",0);
						editor.putBoolean("KEY_Vie",true);
						editor.putInt("KEY_Vitesse",1500);
						editor.commit();
						Toast.makeText(Options.this,R.string.reseted,Toast.LENGTH_SHORT).show();
						save=true;
						finish();
					}
				}).setNegativeButton(R.string.notsure,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
				return true;
			}
		});

		Preference resetList=findPreference("resetList");
		resetList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			// Returning true lets the list keep the chosen value; each confirm button then removes
			// "resetList" again.
			public boolean onPreferenceChange(Preference preference, final Object newValue) {
				AlertDialog.Builder builder=new AlertDialog.Builder(Options.this);
				builder.setCancelable(true);
				// Only "0" and "1" get a confirm button; any other value gets only the cancel
				// button.
				if(newValue.equals("0")){
					builder.setMessage(getString(R.string.resetsurePet));
					builder.setPositiveButton(R.string.yessure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Resets only the pet's keys, keeping the name and speed. KEY_Date is
							// set to now, so Game applies no decay on its next start.
							editor.remove("KEY_Date");
							editor.remove("KEY_Faim");
							editor.remove("KEY_Lait");
							editor.remove("KEY_Amour");
							editor.remove("KEY_Joue");
							editor.remove("KEY_Sale");
							editor.remove("KEY_Vie");
							editor.putLong("KEY_Date",System.currentTimeMillis());
							editor.putInt("KEY_Faim",60);
							editor.putInt("KEY_Lait",60);
							editor.putInt("KEY_Amour",60);
							editor.putInt("KEY_Joue",60);
							editor.putInt("KEY_Sale",0);
							editor.putBoolean("KEY_Vie",true);
							editor.remove("resetList");
							editor.commit();
							Toast.makeText(Options.this,R.string.reseted,Toast.LENGTH_SHORT).show();
							save=true;
							finish();
						}
					});
				}
				else if(newValue.equals("1")){
					builder.setMessage(getString(R.string.resetsureOptions));
					builder.setPositiveButton(R.string.yessure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// The name and speed go back to their defaults, and save stays false
							// so these writes do not show the saved toast.
							save=false;
							editor.remove("KEY_Nom");
							editor.remove("KEY_Vitesse");
							editor.putString("KEY_Nom","Tchoumii");
							editor.putInt("KEY_Vitesse",1500);
							editor.remove("resetList");
							editor.commit();
							Toast.makeText(Options.this,R.string.reseted,Toast.LENGTH_SHORT).show();
							save=true;
							finish();
						}
					});
				}
				builder.setNegativeButton(R.string.notsure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert=builder.create();
				alert.show();
				return true;
			}
		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only speed and name changes are announced; other keys pass silently.
		if(key!=null){
			if(key.equals("KEY_Vitesse") && save){
				Toast.makeText(this,R.string.saved,Toast.LENGTH_SHORT).show();
			}
			else if(key.equals("KEY_Nom") && save){
				Toast.makeText(this,R.string.saved,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy(), matching the registration in onCreate.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
