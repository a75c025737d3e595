/*
 * Shows the camera preview on an OpenGL ES 2.0 surface through a CameraRenderer that draws only
 * when asked. On resume it opens the camera with the configured preview size and frame-rate range,
 * plus continuous-video focus when the device supports it. On pause it stops the preview and
 * releases the camera back to CameraHolder. Touches go to the renderer's graphics object, and mode
 * changes go to the renderer and its frame listener. The view's paused flag is written under the
 * view's lock, and the renderer's flag under the renderer's lock.
 */
package com.torvedor.realvideo;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

import unnamed.BaseGraphics;
import unnamed.CameraHolder;
import unnamed.CameraRenderer;
import unnamed.ConfigHolder;
import unnamed.FrameListener;
import unnamed.GraphicsMode;

public class CameraView extends GLSurfaceView {

	/**
	 * Created once in setupRenderer and read by openCamera for preview size and fps range. Callers
	 * refresh it before reopening after a facing change.
	 */
	ConfigHolder cameraSettings;
	/**
	 * Null means no camera is open. openCamera does nothing while this is set, so a reopen must
	 * first release the camera and null this field.
	 */
	Camera camera = null;
	public CameraRenderer renderer = null;
	public FrameListener frameListener = null;
	public Context context = null;
	public int cameraId = -1;
	public boolean paused;
	private GraphicsMode mode;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupRenderer();
	}

	public CameraView(Context context) {
		super(context);
		this.context = context;
		setupRenderer();
	}

	private void setupRenderer() {
		// The GLES version has to be chosen before setRenderer, because the surface's EGL context
		// is set up from it.
		setEGLContextClientVersion(2);
		renderer = new CameraRenderer(this, context);
		setRenderer(renderer);
		// Frames are drawn only on explicit render requests, not continuously.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		cameraSettings = ConfigHolder.create();
	}

	public final BaseGraphics getTouchHandler() {
		return renderer != null ? renderer.getGraphics() : null;
	}

	/**
	 * With session true, which the camera-switch path uses while the view is running, the camera
	 * is handed straight to the renderer, the renderer is unpaused and the preview starts. With
	 * false, which the resume path uses, the camera goes through renderer.setCamera instead. Any
	 * failure is printed and rethrown as a RuntimeException, so a camera that cannot open ends the
	 * caller.
	 */
	void openCamera(boolean session) {
		if (camera == null) {
			try {
				// setup camera settings
				camera = CameraHolder.getInstance().openCamera(
						ConfigHolder.cameraFacing);
				Camera.Parameters params = camera.getParameters();
				params.setPreviewSize(cameraSettings.previewSize.width,
						cameraSettings.previewSize.height);
				// Index 0 is the minimum and index 1 the maximum of the range.
				params.setPreviewFpsRange(cameraSettings.fpsRange[0],
						cameraSettings.fpsRange[1]);
				List<String> focusModes = params.getSupportedFocusModes();
				// some devices may not support continuous-video focus-mode
				boolean hasContinuousVideoMode = focusModes != null
						&& focusModes
								.indexOf(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) >= 0;
				// Without this mode the device's default focus mode is left unchanged.
				if (hasContinuousVideoMode) {
					params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				camera.setParameters(params);
				synchronized (this) {
					paused = false;
				}
				if (session) {
					renderer.camera = camera;
					if (renderer.camera == null && renderer.frameListener != null) {
						renderer.frameListener.onCameraClosed();
					}
					synchronized (renderer) {
						renderer.paused = false;
					}
					renderer.startPreview();
				} else {
					renderer.setCamera(camera);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("setup camera");
			}
		}
	}

	/**
	 * The flag is raised before teardown, and face detection is stopped only in FACE_INTERACTION
	 * mode. The preview stops before the camera is released, and the renderer drops its reference
	 * before the GL thread pauses.
	 */
	@Override
	public void onPause() {
		synchronized (this) {
			paused = true;
		}
		if (camera != null) {
			if (mode == GraphicsMode.FACE_INTERACTION) {
				camera.setFaceDetectionListener(null);
				camera.stopFaceDetection();
			}
			camera.stopPreview();
			CameraHolder.getInstance().releaseCamera();
			camera = null;
			renderer.setCamera(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// The camera opens before the GL thread resumes.
		openCamera(false);
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		BaseGraphics graphics = renderer.getGraphics();
		return graphics != null ? graphics.handleTouch(e) : false;
	}

	/**
	 * The mode is kept here even without a renderer, because onPause reads it to decide on
	 * face-detection teardown.
	 */
	public void setMode(GraphicsMode mode) {
		if (renderer != null) {
			renderer.mode = mode;
			if (renderer.frameListener != null) {
				renderer.frameListener.setMode(renderer.mode);
			}
		}
		this.mode = mode;
	}
}
