/*
 * Runs the virtual pet screen. On creation it loads the saved stats from the "PREFS_TamagAndroid"
 * preferences file and lowers them by the minutes since the last save. It shows them on five
 * progress bars and declares the pet dead if any stat has run out. Each of the five buttons takes
 * the shared lock and plays a timed two-frame animation, then raises one stat. An idle animation
 * loops between actions. death() zeroes the stats and saves them, and onPause and onDestroy save
 * the same keys, so the next launch resumes from the stored time.
 */
package com.selvato.tamagandroid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Game extends Activity {

	//Variables d'objets graphiques
	private ImageButton amour;
	private ImageButton lait;
	private ImageButton nettoyage;
	private ImageButton joue;
	private ImageButton miam;
	private ProgressBar mTotalSale;
	private ProgressBar mTotalLait;
	private ProgressBar mTotalJoue;
	private ProgressBar mTotalMiam;
	private ProgressBar mTotalAmour;
	/**
	 * Static, so the lock is shared by every Game instance. Each button sets it, and an action
	 * timer's onFinish or death() clears it. If an activity is destroyed mid-action, its timer
	 * still runs and clears the lock when it ends.
	 */
	private static boolean mLock=false;
	private ImageView mImage;
	//variables saved
	private int mMiam;
	private int mAmour;
	private int mJoue;
	private int mLait;
	private int mSale;
	private String mNom;
	private long mTime;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private CountDownTimer count;
	/**
	 * Last value passed to idle() while the pet was alive.
	 */
	private boolean idleActif;
	//variables internes
	private Context mContext;
	/**
	 * Length of one action animation in ms, five times mVitesse; with the default 1500 ms this is
	 * 7500 ms.
	 */
	private int mTempsTotal;
	/**
	 * Tick interval in ms, read from KEY_Vitesse, which the Options slider writes as 500 to 2500
	 * in steps of 500.
	 */
	private int mVitesse;
	/**
	 * Whole minutes since the last save, used for the stat decay below.
	 */
	private int mUnitOfTime;
	private boolean mLife=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game);
		
		setTitle(getString(R.string.app_name)+": "+getString(R.string.game));
		
		mContext=this;
		
		//récupere les preferences stockees
		prefs=getSharedPreferences("PREFS_TamagAndroid",Context.MODE_PRIVATE);
		editor=prefs.edit();
		// With no saved date, the default is now, so zero minutes have passed and the stats keep
		// their stored or default values.
		mTime=prefs.getLong("KEY_Date",System.currentTimeMillis());
		// minutes écoulées depuis la dernière sauvegarde
		mUnitOfTime=(int)((System.currentTimeMillis()-mTime)/1000/60);
		mNom=prefs.getString("KEY_Nom","Tchoumii");
		// Integer division drops partial periods: hunger and drink lose 1 point per full 15
		// minutes, love and play 1 per full 30, and dirtiness does not change. Example: 100
		// minutes gives 60-6=54 and 60-3=57.
		mMiam=prefs.getInt("KEY_Faim",60)-mUnitOfTime/15;
		mLait=prefs.getInt("KEY_Lait",60)-mUnitOfTime/15;
		mAmour=prefs.getInt("KEY_Amour",60)-mUnitOfTime/30;
		mJoue=prefs.getInt("KEY_Joue",60)-mUnitOfTime/30;
		mSale=prefs.getInt("KEY_Sale",0);
		mVitesse=prefs.getInt("KEY_Vitesse",1500);
		
		mTempsTotal=mVitesse*5;
		
		// A dead pet was saved with stats of 0 and dirtiness of 100, so any later decay keeps it
		// at or below zero and the check below runs death() again.
		mLife=prefs.getBoolean("KEY_Vie",true);
		
		mTotalMiam=(ProgressBar)findViewById(R.id.total_miam);
		mTotalLait=(ProgressBar)findViewById(R.id.total_lait);
		mTotalAmour=(ProgressBar)findViewById(R.id.total_amour);
		mTotalJoue=(ProgressBar)findViewById(R.id.total_joue);
		mTotalSale=(ProgressBar)findViewById(R.id.total_sale);
		
		mImage=(ImageView)findViewById(R.id.image);
		
		// The bars are moved by deltas, except in death(), which empties or fills them. They rely
		// on starting at 0 from the layout, so every later change to a stat must be mirrored by the
		// same increment here.
		mTotalMiam.incrementProgressBy(mMiam);
		mTotalMiam.incrementSecondaryProgressBy(mMiam);
		mTotalLait.incrementProgressBy(mLait);
		mTotalLait.incrementSecondaryProgressBy(mLait);
		mTotalAmour.incrementProgressBy(mAmour);
		mTotalAmour.incrementSecondaryProgressBy(mAmour);
		mTotalJoue.incrementProgressBy(mJoue);
		mTotalJoue.incrementSecondaryProgressBy(mJoue);
		mTotalSale.incrementProgressBy(mSale);
		mTotalSale.incrementSecondaryProgressBy(mSale);
		
		// Any stat at or below 0, or dirtiness at or above 100, kills the pet, and the result is
		// saved at once.
		if(mMiam<=0 || mLait<=0 || mAmour<=0 || mJoue<=0 || mSale>=100){
			death();
		}
		
		// Low love makes a living pet dirtier by 10. This change is held in memory until the next
		// save.
		if(mLife && mAmour<20){
			mSale=mSale+10;
			mTotalSale.incrementProgressBy(10);
			mTotalSale.incrementSecondaryProgressBy(10);
		}
		
		miam=(ImageButton)findViewById(R.id.miam);
		// Every button follows the same pattern: a tap is ignored while the static lock is held,
		// so only one action animation runs at a time.
		miam.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(!mLock){
					mLock=true;
					mange();
				}
			}
		});
		lait=(ImageButton)findViewById(R.id.lait);
		lait.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(!mLock){
					mLock=true;
					boit();
				}
			}
		});
		amour=(ImageButton)findViewById(R.id.amour);
		amour.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(!mLock){
					mLock=true;
					calin();
				}
			}
		});
		joue=(ImageButton)findViewById(R.id.joue);
		joue.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(!mLock){
					mLock=true;
					joue();
				}
			}
		});
		nettoyage=(ImageButton)findViewById(R.id.sale);
		nettoyage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(!mLock){
					mLock=true;
					nettoye();
				}
			}
		});
		
		// CountDownTimer idle
		count=new CountDownTimer(4000,2000){
			// Frame toggle local to this timer, flipping between 0 and 1 on each tick.
			long next=0;
			public void onTick(long millisUntilFinished){
				if(next == 0){
					next=1;
					mImage.setImageResource(R.drawable.idle2);
				}
				else if(next == 1){
					next=0;
					mImage.setImageResource(R.drawable.idle1);
				}
				else if(!idleActif){
					this.cancel();
				}
			}
			public void onFinish(){
				this.start();
			}
		};
		// Starts the loop, or shows the dead image if death() has already run above.
		idle(true);
	}
	// mange
	public void mange(){
		if(mLife){
			idle(false);
			Toast.makeText(mContext,String.format(getString(R.string.miam),mNom),Toast.LENGTH_LONG).show();
			new CountDownTimer(mTempsTotal,mVitesse){
				long next=0;
				public void onTick(long millisUntilFinished){
					if(next == 0){
						next=1;
						mImage.setImageResource(R.drawable.faim1);
					}
					else if(next == 1){
						next=0;
						mImage.setImageResource(R.drawable.faim2);
					}
				}
				public void onFinish(){
					mMiam=mMiam+20;
					mTotalMiam.incrementProgressBy(20);
					mTotalMiam.incrementSecondaryProgressBy(20);
					
					// Overfeeding clamps to 100 and costs 20 dirtiness. Example: 90+20=110 becomes
					// 100, and dirtiness goes from 30 to 50.
					if(mMiam>=100){
						mMiam=100;
						// mal bouffe
						mSale=mSale+20;
						mTotalSale.incrementProgressBy(20);
						mTotalSale.incrementSecondaryProgressBy(20);
						// This may kill the pet; the lock release and idle(true) below still run,
						// and idle then only shows the dead image.
						if(mSale>=100){
							//death
							death();
						}
					}
					// Released before the idle loop restarts, so the next tap is accepted.
					mLock=false;
					idle(true);
				}
			}.start();
		}
		else{
			death();
		}
	}
	// boit
	public void boit(){
		if(mLife){
			idle(false);
			if(mNom.toLowerCase().contains("coca")){
				Toast.makeText(mContext,String.format(getString(R.string.coca),mNom),Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(mContext,String.format(getString(R.string.lait),mNom),Toast.LENGTH_LONG).show();
			}
			new CountDownTimer(mTempsTotal,mVitesse){
				long next=0;
				public void onTick(long millisUntilFinished){
					if(next == 0){
						next=1;
						if(mNom.toLowerCase().contains("coca")){
							mImage.setImageResource(R.drawable.easteregg1);
						}
						else{
							mImage.setImageResource(R.drawable.lait1);
						}
					}
					else if(next == 1){
						next=0;
						if(mNom.toLowerCase().contains("coca")){
							mImage.setImageResource(R.drawable.easteregg2);
						}
						else{
							mImage.setImageResource(R.drawable.lait2);
						}
					}
				}
				public void onFinish(){
					mLait=mLait+20;
					mTotalLait.incrementProgressBy(20);
					mTotalLait.incrementSecondaryProgressBy(20);
					// Same overflow rule as feeding: drink is clamped to 100 and dirtiness rises
					// by 20.
					if(mLait>=100){
						mLait=100;
						// lait expire
						mSale=mSale+20;
						mTotalSale.incrementProgressBy(20);
						mTotalSale.incrementSecondaryProgressBy(20);
						if(mSale>=100){
							//death
							death();
						}
					}
					mLock=false;
					idle(true);
				}
			}.start();
		}
		else{
			death();
		}
	}
	// amour
	public void calin(){
		if(mLife){
			idle(false);
			Toast.makeText(mContext,String.format(getString(R.string.amour),mNom),Toast.LENGTH_LONG).show();
			new CountDownTimer(mTempsTotal,mVitesse){
				long next=0;
				public void onTick(long millisUntilFinished){
					if(next == 0){
						next=1;
						mImage.setImageResource(R.drawable.calin1);
					}
					else if(next == 1){
						next=0;
						mImage.setImageResource(R.drawable.calin2);
					}
				}
				public void onFinish(){
					mAmour=mAmour+20;
					mTotalAmour.incrementProgressBy(20);
					mTotalAmour.incrementSecondaryProgressBy(20);
					if(mAmour>=100){
						mAmour=100;
					}
					mLock=false;
					idle(true);
				}
			}.start();
		}
		else{
			death();
		}
	}
	// joue
	public void joue(){
		if(mLife){
			idle(false);
			Toast.makeText(mContext,String.format(getString(R.string.joue),mNom),Toast.LENGTH_LONG).show();
			new CountDownTimer(mTempsTotal,mVitesse){
				long next=0;
				public void onTick(long millisUntilFinished){
					if(next == 0){
						next=1;
						mImage.setImageResource(R.drawable.joue1);
					}
					else if(next == 1){
						next=0;
						mImage.setImageResource(R.drawable.joue2);
					}
				}
				public void onFinish(){
					mJoue=mJoue+20;
					mTotalJoue.incrementProgressBy(20);
					mTotalJoue.incrementSecondaryProgressBy(20);
					if(mJoue>=100){
						mJoue=100;
					}
					mLock=false;
					idle(true);
				}
			}.start();
		}
		else{
			death();
		}
	}
	// nettoye
	public void nettoye(){
		if(mLife){
			idle(false);
			Toast.makeText(mContext,String.format(getString(R.string.nettoye),mNom),Toast.LENGTH_LONG).show();
			new CountDownTimer(mTempsTotal,mVitesse){
				long next=0;
				public void onTick(long millisUntilFinished){
					if(next == 0){
						next=1;
						mImage.setImageResource(R.drawable.sale1);
					}
					else if(next == 1){
						next=0;
						mImage.setImageResource(R.drawable.sale2);
					}
				}
				public void onFinish(){
					// The bar moves by minus the current value before the field is zeroed, so both
					// reach 0 together. Example: at 40, the bar moves by -40.
					mTotalSale.incrementProgressBy(-mSale);
					mTotalSale.incrementSecondaryProgressBy(-mSale);
					mSale=0;
					mLock=false;
					idle(true);
				}
			}.start();
		}
		else{
			death();
		}
	}
	// death
	public void death(){
		mLife=false;
		// The stats may have passed 0 or 100, where the bars stop, so the bars are set.
		mTotalMiam.setProgress(0);
		mTotalMiam.setSecondaryProgress(0);
		mMiam=0;
		mTotalLait.setProgress(0);
		mTotalLait.setSecondaryProgress(0);
		mLait=0;
		mTotalAmour.setProgress(0);
		mTotalAmour.setSecondaryProgress(0);
		mAmour=0;
		mTotalJoue.setProgress(0);
		mTotalJoue.setSecondaryProgress(0);
		mJoue=0;
		mTotalSale.setProgress(100);
		mTotalSale.setSecondaryProgress(100);
		mSale=100;
		
		// Committing here, not only in onPause, records the death as soon as it happens.
		editor.putLong("KEY_Date",System.currentTimeMillis());
		editor.putString("KEY_Nom",mNom);
		editor.putInt("KEY_Faim",mMiam);
		editor.putInt("KEY_Lait",mLait);
		editor.putInt("KEY_Amour",mAmour);
		editor.putInt("KEY_Joue",mJoue);
		editor.putInt("KEY_Sale",mSale);
		editor.putBoolean("KEY_Vie",mLife);
		editor.commit();
		mImage.setImageResource(R.drawable.dead);
		Toast.makeText(mContext,String.format(getString(R.string.death),mNom),Toast.LENGTH_LONG).show();
		// mLock is static, so it must be cleared even though no action timer remains to clear it.
		mLock=false;
	}
	//idle
	private void idle(boolean idleActive){
		if(mLife){
			idleActif=idleActive;
			if(idleActif){
				count.start();
			}
			else{
				count.cancel();
			}
		}
		else{
			mImage.setImageResource(R.drawable.dead);
		}
	}
	/*
	 *  MENU
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id 0 here is the id matched in onOptionsItemSelected.
		menu.add(0,0,0,R.string.retour).setIcon(R.drawable.retour);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval=false;

		// Id 0 closes this activity; any other id is reported as not handled.
		switch(item.getItemId()){

		case 0:
			finish();
			retval=true;
			break;
		default:
			retval=false;
			break;
		}
		return retval;
	}
	/*
	 *  SAVE ON PAUSE
	 */
	@Override
	public void onPause(){
		super.onPause();
		editor.putLong("KEY_Date",System.currentTimeMillis());
		editor.putString("KEY_Nom",mNom);
		editor.putInt("KEY_Faim",mMiam);
		editor.putInt("KEY_Lait",mLait);
		editor.putInt("KEY_Amour",mAmour);
		editor.putInt("KEY_Joue",mJoue);
		editor.putInt("KEY_Sale",mSale);
		editor.putBoolean("KEY_Vie",mLife);
		editor.commit();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cancelled so the idle timer's onFinish does not keep restarting it after the activity is
		// gone.
		count.cancel();
		editor.putLong("KEY_Date",System.currentTimeMillis());
		editor.putString("KEY_Nom",mNom);
		editor.putInt("KEY_Faim",mMiam);
		editor.putInt("KEY_Lait",mLait);
		editor.putInt("KEY_Amour",mAmour);
		editor.putInt("KEY_Joue",mJoue);
		editor.putInt("KEY_Sale",mSale);
		editor.putBoolean("KEY_Vie",mLife);
		editor.commit();
	}
}
