/*
 * Runs the Monjori OpenGL ES 2 demo full screen as the workload of a battery test and measures its
 * frame rate through the static fields of Results. The renderer calls MonjoriLib.init with the
 * surface size and MonjoriLib.step once per frame on the GL thread, counting frames and stamping
 * the stop time. startTest stamps the start time and zeroes the counter, and onDestroy logs frames
 * per second from these three values. The GL view is created and given its renderer before
 * super.onCreate, then added to the screen afterwards.
 */
package com.mitano.batterylife;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import de.ralrovik.monjori.MonjoriLib;
import de.ralrovik.monjori.Results;

public class GamingTestActivity extends BatteryTestActivity {

    private GLSurfaceView mGLView;

    /**
     * Drives the Monjori demo on the GL thread: init on the surface size, one step a frame.
     */
    GLSurfaceView.Renderer mRenderer = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            MonjoriLib.init(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            MonjoriLib.step();
            // Results is static, so these GL-thread writes are what onDestroy later reads on the
            // main thread.
            Results.frames++;
            Results.stopTime = System.currentTimeMillis();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mGLView = new GLSurfaceView(this);
        // GLSurfaceView requires the client version to be set before setRenderer, which also
        // starts its GL thread.
        mGLView.setEGLContextClientVersion(2);
        mGLView.setRenderer(mRenderer);

        // mGLView is assigned before the base class's setup runs, so it is never null by then.
        super.onCreate(savedInstanceState);

        addContentView(mGLView);
    }

    @Override
    protected void startTest() {
        Results.startTime = System.currentTimeMillis();
        Results.frames = 0;
    }

    @Override
    protected void onPause() {
        // The GL thread is paused with the activity, as GLSurfaceView requires.
        mGLView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(getTestName(), "Frames per second: "
                + (Results.frames * 1000f / (Results.stopTime - Results.startTime)));
        super.onDestroy();
    }

    @Override
    protected String getTestName() {
        return "GamingTest";
    }

    @Override
    protected int getTestType() {
        return ResultsOpenHelper.TYPE_GAMING;
    }
}
