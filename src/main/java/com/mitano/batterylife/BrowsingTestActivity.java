/*
 * Browsing workload for the battery test: a WebView cycles through a fixed list of pages, loading
 * the next one every 30 seconds if the previous load has finished. Meanwhile, a handler flings the
 * page down and up every 7 seconds. mLoaded is the shared gate: the WebViewClient sets it when a
 * page finishes, and the timer task clears it when it starts a load. Both the scroll loop and the
 * page timer are stopped in onDestroy.
 */
package com.mitano.batterylife;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

public class BrowsingTestActivity extends BatteryTestActivity {

	    private boolean mScrollingDown;
	    Handler mHandler;
	    
	    private String[] mPages;

	    private Timer mBrowsingTimer;
	    private TimerTask mBrowsingTask;

	    private WebView mWebView;
	    private int mCurrentPage = 0;
	    private boolean mLoaded;

	    Runnable mScroll;

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        mWebView= new WebView(this);        
	        mWebView.getSettings().setLoadsImagesAutomatically(true);
	        mWebView.setWebViewClient(new WebViewClient() {
	        	@Override
	        	public void onPageFinished(WebView view, String url){
	        		mLoaded = true;
	        	}
	        });
	        
	        // Consumes every touch, so the user cannot interfere with the scripted scrolling.
	        mWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
	        
	        // Starts true so the first timer tick, which fires at once, loads a page.
	        mLoaded = true;
	        setupPages();
	        setupScrolling();

	        // Fields are set up before super.onCreate because it calls startTest. The WebView is
	        // added afterwards because mLayout only exists once super has run.
	        super.onCreate(savedInstanceState);
	        
	        addContentView(mWebView);
	    }
	    
	    private void setupPages() {
	    	mPages = new String[] {
	    			"http://portal.example",
	    			"http://next.portal.example",
	    			"http://forum.portal.example",
	    			"http://www.cnn.com",
	    			"http://www.reuters.com"
	    	};
	    }
	    
	    private void setupScrolling() {
	    	mScrollingDown = true;

	    	mHandler = new Handler();
	    	mScroll = new Runnable() {
	    		@Override
	    		public void run() {
	    			if (mLoaded) {
		    			// Alternates fling velocities of +2000 and -2000, so the page goes down on
		    			// one tick and back up on the next. Ticks that come while a load is in
		    			// progress skip the fling but still repost.
		    			int scroll = 2000 * (mScrollingDown ? 1:-1);
		    			mWebView.flingScroll(0, scroll);
		    			mScrollingDown = !mScrollingDown;
	    			}
	    			mHandler.postDelayed(mScroll, 7000);
	    		}
	    	};
	    	mHandler.postDelayed(mScroll, 7000);
	    }

	    @Override
	    protected void startTest() {
	    	
	    	mBrowsingTimer = new Timer();
	    	mBrowsingTask = new TimerTask() {
				@Override
				public void run() {
					// Handed to the main thread, which alone may touch the WebView and mLoaded.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips the tick while the previous page is still loading. Example:
							// with five pages, index 4 loads the last page, logs 4/4 and wraps
							// back to 0.
							if (mLoaded) {
								mWebView.loadUrl(mPages[mCurrentPage]);
								mLoaded = false;
								Log.d(getTestName(), "Loading page " + mCurrentPage + "/" + (mPages.length - 1));
								mCurrentPage++;
								if (mCurrentPage >= mPages.length) {
									mCurrentPage = 0;
								}
							}
						}
					});
				}
	    	};
	    	// First run happens immediately, then every 30 seconds.
	    	mBrowsingTimer.schedule(mBrowsingTask, 0, 30000);
	    }
	    
	    @Override
	    protected void onPause() {
	        // Timer tasks run on their own thread, so they are cancelled before super.onPause
	        // finishes the activity.
	        mBrowsingTask.cancel();
	        mBrowsingTimer.cancel();
	        super.onPause();
	    }
	    
	    @Override
	    public void onDestroy() {
	    	mBrowsingTask.cancel();
	        mBrowsingTimer.cancel();
	        mHandler.removeCallbacks(mScroll);
	    	super.onDestroy();
	    }
	    
	    @Override
	    protected String getTestName() {
	    	return "BrowsingTest";
	    }
	    
	    @Override
	    protected int getTestType() {
	    	return ResultsOpenHelper.TYPE_BROWSING;
	    }
}
