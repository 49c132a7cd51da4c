/*
 * Base screen for a battery test run: it holds a full wake lock, listens for battery broadcasts
 * and, once a minute, records elapsed time and battery levels into one database row keyed by the
 * start time. Two sources write that row through DatabaseCrawler.addOrUpdateResult, using the same
 * shared fields: the battery receiver on each broadcast and the one-minute runnable. Subclasses
 * supply the workload by overriding startTest, getTestName and getTestType, and they add their
 * view with addContentView. onCreate calls startTest last, after the layout and labels exist.
 * Leaving the screen finishes the run, and onDestroy undoes the receiver, the minute loop and the
 * wake lock.
 */
package com.mitano.batterylife;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
* \mainpage Battery Life Tester
*
* Battery Life Tester is an application that runs series of tests designed to
* measure battery life duration under real-world usage conditions.
*/
public class BatteryTestActivity extends Activity {

    /*
    Time Elapsed holds elapsed time in minutes
    */
    protected TextView mTimeElapsed;

    /*
    Battery Level holds current battery level
    */
    protected TextView mBatteryLevel;

    /*
    Background activity handler
    */
    protected Handler mWriteHandler;

    /*
    Runnable for background activity updates
    */
    protected Runnable mWriteRunnable;

    /*
    WakeLock
    */
    protected PowerManager.WakeLock mWakeLock;
    
    /*
    Test start time
    */
    protected String mStartTime = "";

    /*
    Elapsed Time
    */
	protected int elapsedMinutes = 0;
    
    /**
     * Battery percentage from the first battery broadcast. The value -1 means no broadcast has
     * arrived yet, and the receiver uses that to know when to fill it.
     */
    protected int mInitialBattery = -1;
    
    /**
     * Latest battery percentage. It starts equal to the initial value and then follows each
     * broadcast.
     */
    protected int mFinalBattery = -1;
    
    /**
     * Becomes true once any broadcast reports a power source and stays true for the rest of the
     * run. A charged run is written to the database and then aborted.
     */
    protected Boolean mCharged = false;

    /**
     * Shared by the receiver and the minute runnable, which both write the same row keyed by
     * mStartTime.
     */
    DatabaseCrawler mDatabase;

    /**
     * Root view. The two labels are pinned to its bottom corners, and subclass content is added
     * beneath them by addContentView.
     */
    protected RelativeLayout mLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        // Start time in milliseconds as a string. It is the row key for every write of this run
        // and later becomes the date on the saved result image, so it must be set before any
        // database write.
        mStartTime = Long.toString(System.currentTimeMillis());
        
        // wake lock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The full wake lock keeps screen and CPU on for the whole run, and its tag uses the
        // subclass test name. It is released in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "portal." + getTestName());
        mWakeLock.acquire(); 
        
        mCharged = false;
        
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level soon after
        // registration, which fills the initial battery. Delivery happens on the main thread, so
        // it runs only after onCreate returns, once the labels and the database exist.
        registerReceiver(this.mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
        mDatabase = new DatabaseCrawler(getApplicationContext());
        
        // create background activity handler
        mWriteHandler = new Handler();
        mWriteRunnable = new Runnable() {
            @Override
            public void run() {
                // Any exception is only logged, so the repost below still runs and the minute
                // count keeps going.
                try {
                	// increment elapsed time
                	elapsedMinutes++;
                	// update UI text field
                	mTimeElapsed.setText(String.format(getResources().getString(R.string.time_elapsed), elapsedMinutes));
                	Log.d(getTestName(), "mTimeElapsed text: " + mTimeElapsed.getText());
                	// update database
                	mDatabase.addOrUpdateResult(mStartTime, elapsedMinutes, mInitialBattery, mFinalBattery, getTestType(), mCharged);
                	
                } catch(Exception e) {
                    Log.d(getTestName(), e.getLocalizedMessage());
                }                    

                // reset handler to execute every minute
                mWriteHandler.postDelayed(mWriteRunnable, 60000);
            }
        };

        // The first tick comes one minute after start, and each tick reposts itself. After three
        // ticks, elapsedMinutes is 3, and both the label and the stored row show 3.
        mWriteHandler.postDelayed(mWriteRunnable, 60000);

        
        // init UI label for battery level
        mBatteryLevel = new TextView(this);
        mBatteryLevel.setBackgroundResource(R.color.black_background);
        mBatteryLevel.setText("Finding out");
        mBatteryLevel.setTextColor(Color.WHITE);
        mBatteryLevel.setPadding(5, 5, 5, 5);
        mBatteryLevel.setTextSize(18);

        // init UI label for time
        mTimeElapsed = new TextView(this);
        mTimeElapsed.setBackgroundResource(R.color.black_background);
        mTimeElapsed.setText(String.format(getResources().getString(R.string.time_elapsed), elapsedMinutes));
        mTimeElapsed.setTextColor(Color.WHITE);
        mTimeElapsed.setPadding(5, 5, 5, 5);
        mTimeElapsed.setTextSize(18);

        mLayout = new RelativeLayout(this);
        setContentView(mLayout);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLayout.addView(mBatteryLevel, lp);
        
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(10, 10, 10, 10);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLayout.addView(mTimeElapsed, lp2);
        
        super.onCreate(savedInstanceState);
        
        mLayout.bringChildToFront(mBatteryLevel);
        mLayout.bringChildToFront(mTimeElapsed);
        
        // Subclass hook, run last so overrides can rely on the layout, database, handler and
        // receiver already being set up.
        startTest();
    }

    /**
     * Fills the parent with the subclass view, then brings both labels back to the front, since
     * the view added later would otherwise cover them.
     */
    protected void addContentView(View v) {

    	RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
    	lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(lparams);

        mLayout.addView(v);
        mBatteryLevel.bringToFront();
        mTimeElapsed.bringToFront();
    }


    /**
     * Updates the level label and battery fields on each broadcast and writes them at once, so
     * levels are stored between minute ticks. Example: broadcasts of 87 then 85 give initial 87
     * and final 85. A broadcast with plugged non-zero marks the run charged, writes that flag,
     * then aborts.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int level = intent.getIntExtra("level", 0);
            int plugged = intent.getIntExtra("plugged", 0);
            mBatteryLevel.setText(String.format(getResources().getString(R.string.current_battery_level), level));
            
            if (mInitialBattery == -1) {
            	mInitialBattery = mFinalBattery = level;
            }
            else {
            	mFinalBattery = level;
            }
            
            if (plugged != 0)
            	mCharged = true;
        	
            mDatabase.addOrUpdateResult(mStartTime, elapsedMinutes, mInitialBattery, mFinalBattery, getTestType(), mCharged);
            
            if (mCharged) {
                    abortTest("Device was charged during last run!");
            }
        }
    };

    @Override
    protected void onPause() {
        // Leaving the screen finishes the activity, so a run cannot continue in the background.
        // Its cleanup then happens in onDestroy.
        finish();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops all three things onCreate started. Removing the callback ends the minute loop, so
        // neither source writes after destruction.
        unregisterReceiver(this.mBatteryReceiver);
        mWriteHandler.removeCallbacks(mWriteRunnable);
        mWakeLock.release();
        super.onDestroy();
    }

    protected void startTest() {
    }

    /**
     * Logs the reason and finishes. The row already written keeps its charged flag, which the
     * results screen shows in place of the minutes.
     */
    protected void abortTest(String reason) {
        Log.e(getTestName(), "aborting: " + reason);
        finish();
    }

    /**
     * Template defaults. Subclasses override these to name their log tag and wake lock and to tag
     * their database rows with a type.
     */
    protected String getTestName() {
    	return "TemplateTest";
    }
    
    /**
     * Type 0 is stored when a subclass does not override this.
     */
    protected int getTestType() {
    	return 0;
    }
}
