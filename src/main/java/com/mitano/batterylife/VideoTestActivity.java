/*
 * Runs the video battery test by playing a bundled clip in a VideoView and restarting it each time
 * it finishes, so playback loops continuously. startTest tries the HD resource first; a playback
 * error switches to the SD resource through trySDVideo, and an error there cancels pending
 * mWriteRunnable posts on the inherited mWriteHandler.
 */
package com.mitano.batterylife;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class VideoTestActivity extends BatteryTestActivity {

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the field is already set while the base class setup
        // runs.
        videoView = new VideoView(this);

        super.onCreate(savedInstanceState);

        addContentView(videoView);

    }

    @Override
    protected void startTest() {
        Uri pathToVideo = Uri.parse("android.resource://" +
                getPackageName() + "/" + R.raw.serenity_hd);

        videoView.setVideoURI(pathToVideo);
        // Restarting on completion makes the clip loop; the screen-on flag and focus are set again
        // before each restart.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setKeepScreenOn(true);
                videoView.requestFocus();
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                trySDVideo();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and restart the failed HD clip.
                return true;
            }
        });
        videoView.setKeepScreenOn(true);
        videoView.requestFocus();
        videoView.start();
    }

    private void trySDVideo() {
        Uri pathToVideo = Uri.parse("android.resource://" +
                getPackageName() + "/" + R.raw.serenity_sd);

        videoView.setVideoURI(pathToVideo);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setKeepScreenOn(true);
                videoView.requestFocus();
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mWriteHandler.removeCallbacks(mWriteRunnable);
                return true;
            }
        });
        videoView.setKeepScreenOn(true);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected int getTestType() {
        return ResultsOpenHelper.TYPE_VIDEO;
    }

    @Override
    protected String getTestName() {
        return "VideoTest";
    }

}
