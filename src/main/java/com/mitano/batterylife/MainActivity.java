/*
 * Home screen with three tabs, one per test type. It launches the tests, shows each type's latest
 * stored result and can render the current tab's result into a PNG on external storage.
 * readResults runs at creation and on every resume, so results written by a test activity appear
 * when the user returns. The selected tab is saved in onPause and restored in onResume. Both
 * readResults and saveResult take their data from DatabaseCrawler.getLatestResultOfType and read
 * the same map keys.
 */
package com.mitano.batterylife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class MainActivity extends Activity {

    protected TabHost mTabHost;
    /**
     * Index of the tab that was showing when the screen was last paused, restored on resume.
     */
    protected int mLastTab;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
      

        mLastTab = 0;
        mTabHost = (TabHost)findViewById(R.id.tabHost);
        // setup must run before tabs are added when the TabHost comes from a layout rather than a
        // TabActivity.
        mTabHost.setup();
        
        TabHost.TabSpec spec;
        
        // The tags browsing, video and gaming are what saveResult compares to pick the test type.
        spec = mTabHost.newTabSpec("browsing");
        spec.setContent(R.id.tab_browsing);
        spec.setIndicator(getResources().getString(R.string.browsing), getResources().getDrawable(R.drawable.ic_tab_browsing));
        mTabHost.addTab(spec);
     
        spec = mTabHost.newTabSpec("video");
        spec.setContent(R.id.tab_video);
        spec.setIndicator(getResources().getString(R.string.video), getResources().getDrawable(R.drawable.ic_tab_video));
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec("gaming");
        spec.setContent(R.id.tab_gaming);
        spec.setIndicator(getResources().getString(R.string.gaming), getResources().getDrawable(R.drawable.ic_tab_gaming));
        mTabHost.addTab(spec);

        readResults();
    }

    /**
     * Button handlers; each one starts a single test activity.
     */
    public void startVideoTest(View v) {
        Intent myIntent = new Intent(this, VideoTestActivity.class);
        startActivity(myIntent);
    }

    public void startBrowsingTest(View v) {
        Intent myIntent = new Intent(this, BrowsingTestActivity.class);
        startActivity(myIntent);
    }

    public void startGamingTest(View v) {
        Intent myIntent = new Intent(getBaseContext(), GamingTestActivity.class);
        startActivity(myIntent);
    }

    @Override
    protected void onResume() {
        // Reloads results because a test that just finished wrote its row while this screen was
        // paused.
        readResults();
        mTabHost.setCurrentTab(mLastTab);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        mLastTab = mTabHost.getCurrentTab();
        super.onPause();
    }
    
    /**
     * Fills the three tabs' result views, one identical block per type. The initial and final
     * labels are hidden first and shown only for an uncharged run, so a charged run shows just the
     * charged message in the minutes view. If a type has no row, its views keep their layout text,
     * and only a debug line is logged.
     */
    protected void readResults() {

    	DatabaseCrawler database = new DatabaseCrawler(getApplicationContext());
    	
    	Map<String, Object> result = database.getLatestResultOfType(ResultsOpenHelper.TYPE_VIDEO);
        if (result != null) {
	    	TextView tv = (TextView)findViewById(R.id.video_result_minutes);
	    	TextView tvi = (TextView)findViewById(R.id.video_result_initial);
	    	TextView tvf = (TextView)findViewById(R.id.video_result_final);
	    	
	    	tvi.setVisibility(View.GONE);
	    	tvf.setVisibility(View.GONE);
	    	
        	// charged is stored as text, so true in any letter case parses to true and anything
        	// else parses to false.
        	Boolean charged = Boolean.valueOf(result.get("charged").toString());
	    	if (charged) {
	        	String s = getString(R.string.device_charged);
	            tv.setText(s);
	    	} else {
	    		String minutes = result.get("minutes").toString();
	    		String initialBattery = result.get("initial_battery").toString();
	    		String finalBattery = result.get("final_battery").toString();
	    		
	    		// Minutes and the battery levels are passed as strings to the format resources,
	    		// exactly as read from the row.
	    		String s = String.format(getResources().getString(R.string.minutes), minutes);
	            tv.setText(s);

	    		s = String.format(getResources().getString(R.string.initial_battery), initialBattery);
	    		tvi.setText(s);
	    		tvi.setVisibility(View.VISIBLE);

	    		s = String.format(getResources().getString(R.string.final_battery), finalBattery);
	    		tvf.setText(s);
	    		tvf.setVisibility(View.VISIBLE);
	    	}
        } else {
        	Log.d("MainActivity", "null video result");
        }
    	
    	result = database.getLatestResultOfType(ResultsOpenHelper.TYPE_BROWSING);
        if (result != null) {
	    	TextView tv = (TextView)findViewById(R.id.browsing_result_minutes);
	    	TextView tvi = (TextView)findViewById(R.id.browsing_result_initial);
	    	TextView tvf = (TextView)findViewById(R.id.browsing_result_final);
	    	    	
	    	tvi.setVisibility(View.GONE);
	    	tvf.setVisibility(View.GONE);
	    	
        	Boolean charged = Boolean.valueOf(result.get("charged").toString());
	    	if (charged) {
	        	String s = getString(R.string.device_charged);
	            tv.setText(s);
	    	} else {
	    		String minutes = result.get("minutes").toString();
	    		String initialBattery = result.get("initial_battery").toString();
	    		String finalBattery = result.get("final_battery").toString();
	    		
	    		String s = String.format(getResources().getString(R.string.minutes), minutes);
	            tv.setText(s);

	    		s = String.format(getResources().getString(R.string.initial_battery), initialBattery);
	    		tvi.setText(s);
	    		tvi.setVisibility(View.VISIBLE);

	    		s = String.format(getResources().getString(R.string.final_battery), finalBattery);
	    		tvf.setText(s);
	    		tvf.setVisibility(View.VISIBLE);
	    	}
        } else {
        	Log.d("MainActivity", "null browsing result");
        }
        result = database.getLatestResultOfType(ResultsOpenHelper.TYPE_GAMING);
        if (result != null) {
	    	TextView tv = (TextView)findViewById(R.id.gaming_result_minutes);
	    	TextView tvi = (TextView)findViewById(R.id.gaming_result_initial);
	    	TextView tvf = (TextView)findViewById(R.id.gaming_result_final);
	    	
	    	tvi.setVisibility(View.GONE);
	    	tvf.setVisibility(View.GONE);
	    	
        	Boolean charged = Boolean.valueOf(result.get("charged").toString());
	    	if (charged) {
	        	String s = getString(R.string.device_charged);
	            tv.setText(s);
	    	} else {
	    		String minutes = result.get("minutes").toString();
	    		String initialBattery = result.get("initial_battery").toString();
	    		String finalBattery = result.get("final_battery").toString();
	    		
	    		String s = String.format(getResources().getString(R.string.minutes), minutes);
	            tv.setText(s);

	    		s = String.format(getResources().getString(R.string.initial_battery), initialBattery);
	    		tvi.setText(s);
	    		tvi.setVisibility(View.VISIBLE);

	    		s = String.format(getResources().getString(R.string.final_battery), finalBattery);
	    		tvf.setText(s);
	    		tvf.setVisibility(View.VISIBLE);
	    	}
        } else {
        	Log.d("MainActivity", "null gaming result");
        }
    }
    
    /* Saves the latest result of the current tab as an image on external storage */
    public void saveResult(View v) {
    	// Only a mounted, writable card is used. In any other state, the method returns without
    	// drawing, saving or showing a message.
    	String state = Environment.getExternalStorageState();
    	boolean externalStorageAvailable = false;
    	boolean externalStorageWriteable = false;
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    	    // We can read and write the media
    	    externalStorageAvailable = externalStorageWriteable = true;
    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
    	    // We can only read the media
    	    externalStorageAvailable = true;
    	    externalStorageWriteable = false;
    	} else {
    	    // Something else is wrong. It may be one of many other states, but all we need
    	    //  to know is we can neither read nor write
    	    externalStorageAvailable = externalStorageWriteable = false;
    	}
    	
    	if (externalStorageAvailable && externalStorageWriteable) {
    		String testName;
    		int testType = 0;
    		
    		// The tag chooses the localized test name used in the image and file name, and the
    		// type whose latest row is read. Any tag other than browsing or video falls through to
    		// gaming.
    		String tab = mTabHost.getCurrentTabTag();

    		if(tab == "browsing") {
    			testName = getResources().getString(R.string.browsing);
    			testType = ResultsOpenHelper.TYPE_BROWSING;
    		} else if(tab == "video") {
    			testName = getResources().getString(R.string.video);
    			testType = ResultsOpenHelper.TYPE_VIDEO;
    		} else {
    			testName = getResources().getString(R.string.gaming);
    			testType = ResultsOpenHelper.TYPE_GAMING;
    		}
    		
        	DatabaseCrawler database = new DatabaseCrawler(getApplicationContext());
        	
        	// get the results for selected test
        	Map<String, Object> result = database.getLatestResultOfType(testType);

        	// we should always have something but better check
        	if (result == null) {
        		// With no stored run of this type, the method reports failure and draws nothing.
        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed),
    					   Toast.LENGTH_SHORT).show();
        		return;
        	}
        	
        	// fill generated_results format strings
    		String minutes = result.get("minutes").toString();
    		String initialBattery = result.get("initial_battery").toString();
    		String finalBattery = result.get("final_battery").toString();
    		String timestamp = result.get("timestamp").toString();

    		// do not generate the image if device was charged
    		// inform the user
            Boolean charged = Boolean.valueOf(result.get("charged").toString());
            // A charged run has no valid duration, so no image is made and the user is told why.
            if (charged) {
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.nice_try_charged),
 					   Toast.LENGTH_SHORT).show();
            	return;
            }
            
    		// prepare drawing
        	Paint paint = new Paint();
        	paint.setColor(Color.WHITE);
        	paint.setStyle(Paint.Style.FILL);
        	paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);

        	// grab image template
    		Bitmap template = BitmapFactory.decodeResource(getResources(), R.drawable.result_template);

    		// init bitmap
    		Bitmap bitmap = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
    		
    		// init canvas
    		Canvas canvas = new Canvas(bitmap);
    		
    		// draw template
    		canvas.drawBitmap(template,new Matrix(),null);

    		// draw test name
    		paint.setTextSize(18);
    		paint.setTextAlign(Paint.Align.RIGHT);
    		// Right-aligned, so the name ends at x 140 with its baseline at y 38 on the template.
    		canvas.drawText(testName, 140, 38, paint);

    		// draw minutes running
    		paint.setTextSize(28);
    		paint.setTextAlign(Paint.Align.CENTER);
    		// Centered horizontally, with its baseline at half the bitmap's height.
    		canvas.drawText(String.format(getResources().getString(R.string.minutes), minutes), 
					bitmap.getWidth() / 2.0f,
					bitmap.getHeight() / 2.0f,
					paint);

    		// draw the rest of the format strings
    		paint.setTextSize(10);
    		paint.setTextAlign(Paint.Align.LEFT);
    		// Detail lines start at x 5 and step down 15 pixels each, from y 160 to y 220.
    		canvas.drawText(String.format(getResources().getString(R.string.initial_battery), initialBattery),
    				  5, 160, paint);
    		canvas.drawText(String.format(getResources().getString(R.string.final_battery), finalBattery),
  				  	  5, 175, paint);
        	
    		// The timestamp is the run's start time in milliseconds, so it turns back into the
    		// date the test began.
    		Date date = new Date(Long.parseLong(timestamp));
    		DateFormat df = DateFormat.getDateInstance();
    		canvas.drawText(String.format(getResources().getString(R.string.date), df.format(date)), 5, 190, paint);
    		canvas.drawText(String.format(getResources().getString(R.string.device), Build.PRODUCT), 5, 205, paint);
            // Falls back to Build.DISPLAY when no Java system property of that name is set.
            String rom = System.getProperty("ro.modversion", Build.DISPLAY);
    		canvas.drawText(String.format(getResources().getString(R.string.rom), rom), 5, 220, paint);
    		
    		// save the image
    		canvas.save();
    		
            File sdCard = Environment.getExternalStorageDirectory();
            File parentFolder = new File(sdCard, "Battery Tests");
            
            // Creates the folder on first use under the external storage root.
            if (!parentFolder.isDirectory()) {
            	parentFolder.mkdir();
            }

    		// Picks the first free number. If name-1.png and name-2.png exist, the loop checks 1,
    		// 2 and 3 and writes name-3.png.
    		int i = 1;
            File output;
            do {
            	output = new File(parentFolder, testName + "-" + i + ".png");
            	i++;
            } while (output.exists());
            
            try {
            	FileOutputStream out = new FileOutputStream(output);
            	// PNG is lossless, so the quality argument 100 does not change the output.
            	bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            	out.close();
            	Toast.makeText(getApplicationContext(),
    					String.format(getResources().getString(R.string.image_saved), output.getAbsolutePath()),
 					    Toast.LENGTH_LONG).show();
            } catch (IOException e) {
            	// Any write error is reported with the same failure message as a missing result.
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_failed),
  					   Toast.LENGTH_SHORT).show();
            }
    	}
    }

    public void openWebsite(View v) {
        // Opens the page in whichever app handles ACTION_VIEW for this web address.
        String url = "http://next.portal.example";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
