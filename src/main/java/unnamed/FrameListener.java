/*
 * Sets up a MediaRecorder with a surface video source and microphone audio. On the first frame,
 * its input Surface is wrapped in an EGL window surface that uses the caller's current EGL
 * context, so the renderer's programs and textures serve both targets. Each onFrame switches to
 * that surface, redraws, stamps and swaps the frame, then makes the screen surfaces and viewport
 * current again. onFrame, onCameraClosed, setMode and release are synchronized, so a release from
 * another thread never lands in the middle of a frame.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the rendered scene (camera plus effects) and the microphone into an MP4 under DCIM.
 * The recorder starts in the constructor; CameraRenderer hands every drawn frame to onFrame on
 * the GL thread, which draws the scene once more into the encoder's input surface.
 */
public final class FrameListener {
    private static final String TAG = "FrameListener";
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final int FRAME_RATE = 30;

    /** The video file; null when the recording came to nothing. */
    public String outputPath;
    /** Frames written to the encoder. */
    public int frameCount = 0;
    public GraphicsMode mode;
    private Context context;
    private int width;
    private int height;
    private MediaRecorder recorder;
    private Surface inputSurface;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    private boolean cameraClosed = false;
    private boolean released = false;
    /**
     * Timestamp of the last frame sent to the encoder; -1 before the first one.
     */
    private long lastTimestampNs = -1;

    public FrameListener(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        dir.mkdirs();
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        outputPath = new File(dir, name).getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputPath);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(width, height);
        // For 1920x1080 the bit rate below comes to 1920*1080*6 = 12,441,600 bit/s, which is 6
        // bits per pixel per second spread over 30 frames.
        recorder.setVideoFrameRate(FRAME_RATE);
        // about 0.2 bit per pixel at 30 fps
        recorder.setVideoEncodingBitRate(width * height * 6);
        try {
            recorder.prepare();
        } catch (IOException e) {
            // The recorder is released before the rethrow, so a failed constructor leaves no
            // native recorder open; the caller gets an unchecked exception.
            recorder.release();
            throw new RuntimeException("prepare recorder", e);
        }
        inputSurface = recorder.getSurface();
        // The surface is taken after prepare, when MediaRecorder makes it available, and start
        // comes last, so the constructor returns with recording already running.
        recorder.start();
    }

    /**
     * Called on the GL thread after each frame is drawn on screen. drawScene draws the same frame
     * again; here it goes into the encoder surface, stamped with timestampNs. The screen surfaces
     * are current again on return.
     */
    public synchronized void onFrame(Runnable drawScene, long timestampNs) {
        // After release the recorder is gone, so late frames from the GL thread are dropped.
        if (released) {
            return;
        }
        // After onCameraClosed a frame with no newer timestamp is the last camera image again.
        if (cameraClosed) {
            // Example: the camera closes after a frame stamped 5,000; a redraw still stamped 5,000
            // is skipped, while a new image at 38,000 clears the flag and is recorded.
            if (timestampNs <= lastTimestampNs) {
                return;
            }
            cameraClosed = false;
        }
        // The current display, context and both surfaces are saved so the screen target can be
        // restored after the encoder frame.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        // The surface is created once, by the first frame that gets this far; the config asks for
        // 8-bit RGB, ES2 rendering and a recordable surface to suit the encoder's input.
        if (eglSurface == null) {
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0);
            // The display is kept because release needs it to destroy the surface.
            eglDisplay = display;
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface,
                    new int[]{EGL14.EGL_NONE}, 0);
        }
        // If switching fails, the frame is neither recorded nor counted.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) {
            Log.e(TAG, "eglMakeCurrent failed: " + EGL14.eglGetError());
            return;
        }
        // The screen viewport is saved and replaced with the video size, since the two can differ;
        // it is put back after the swap.
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, width, height);
        drawScene.run();
        // The presentation time is set before the swap that submits the frame, so the encoder gets
        // the camera timestamp rather than the time of the swap.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, timestampNs);
        EGL14.eglSwapBuffers(display, eglSurface);
        // Restoring the saved draw and read surfaces hands the GL thread back to screen rendering.
        EGL14.eglMakeCurrent(display, drawSurface, readSurface, eglContext);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        // Only frames that reached the swap update lastTimestampNs and frameCount.
        lastTimestampNs = timestampNs;
        frameCount++;
    }

    public synchronized void setMode(GraphicsMode mode) {
        this.mode = mode;
    }

    /**
     * The camera went away; frames are taken again once a newer camera image arrives.
     */
    public synchronized void onCameraClosed() {
        cameraClosed = true;
    }

    /**
     * Stops the recorder and closes the file. stop() fails when no frame reached the encoder;
     * the file is then unusable and is deleted.
     */
    public synchronized void release() {
        if (released) {
            return;
        }
        // Set first, so a second release returns at once and onFrame stops drawing.
        released = true;
        boolean finished = true;
        try {
            // If stop throws, finished turns false and the file is removed below.
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "stop failed after " + frameCount + " frames", e);
            finished = false;
        }
        // eglSurface is still null when no frame ever got far enough to create it.
        if (eglSurface != null) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
        // Released whatever stop did, which frees the native recorder.
        recorder.release();
        if (finished) {
            // makes the video visible to the gallery
            MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
        } else {
            // outputPath becomes null, so callers can tell that no video exists.
            new File(outputPath).delete();
            outputPath = null;
        }
    }
}
