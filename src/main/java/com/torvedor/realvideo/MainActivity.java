/*
 * Runs the recording screen. onCreate sets a full-screen immersive window, wires the buttons to
 * this activity, attaches the material panel to the root layout and loads sharing details from
 * preferences. onResume opens the camera through CameraView and switches to interaction mode;
 * onPause releases the camera, stops any recording and resets panel selections. The pen and
 * material buttons change the GraphicsMode and toggle their panels so only one is on screen.
 * prepareRecording posts delayed handler message 1, which stopVideo cancels, and static accessors
 * let helper classes reach private fields.
 */
package com.torvedor.realvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvedor.realvideo.ui.AnimationsView;
import com.torvedor.realvideo.ui.FramesView;
import com.torvedor.realvideo.ui.PenContainerView;
import com.torvedor.realvideo.ui.RotateImageView;
import com.umeng.analytics.API;
import com.umeng.analytics.sh.wakn.Monp;
import com.xvckonb.xs98fdh.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.AnimationAddCallback;
import unnamed.AnimationFrameManager;
import unnamed.CameraHolder;
import unnamed.ConfigHolder;
import unnamed.ControllerThread;
import unnamed.DisplayUtil;
import unnamed.EffectInitializer;
import unnamed.FrameItemClickListener;
import unnamed.FrameLoader;
import unnamed.GraphicsMode;
import unnamed.MainHandler;
import unnamed.MaterialItemClickListener;
import unnamed.MaterialLayoutController;
import unnamed.NetworkUtils;
import unnamed.PenColorClickListener;
import unnamed.PenSizeClickListener;
import unnamed.PhotoFrameGraphics;
import unnamed.PosterRenderer;
import unnamed.RecordCheckListener;
import unnamed.RecordingTimeUI;
import unnamed.SeparatorHidingAdapter;
import unnamed.SessionTracker;
import unnamed.SettingClickListener;
import unnamed.ShareParams;
import unnamed.TouchAnimationRenderer;
import unnamed.VideoRecorder;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener
{  
	  
	private CameraView cameraView = null;
	/**
	 * Gets delayed message 0 from the back-press logic and message 1 from prepareRecording; this
	 * class removes each by id.
	 */
	public Handler handler = new MainHandler(this);
	private Context context;
    private ToggleButton recordButton = null;
    private RotateImageView switchCameraButton = null;
    private RotateImageView settingButton = null;
    private RotateImageView penModeButton = null;
    public AnimationFrameManager materialPanel = null;
    private RotateImageView materialModeButton = null;
    private MaterialLayoutController penPanel = null;
    private RecordingTimeUI timerPanel = null;
    /**
     * Created during field initialisation with this activity, before onCreate runs.
     */
    private CompoundButton.OnCheckedChangeListener recordCheckListener = new RecordCheckListener(this);
    private SettingClickListener settingListener = null;
    public VideoRecorder recorder = null;
    private OrientationEventListener orientationListener;
    public AnimationAddCallback effectRenderer = null;
    public FrameLoader drawingController = null;
    public ShareParams filmInfo = null;
    public SharedPreferences preferences;
    private String logTag = "MainInterface";
	public GraphicsMode mode;
    /**
     * True during the three-second window after a first back press.
     */
    private boolean exitPending;
	/**
	 * Last thumbnail returned from the camera intent; recycled in onDestroy.
	 */
	private Bitmap photoBitmap = null;
	/**
	 * Parent into which both the pen and material panels are inflated and added.
	 */
	public RelativeLayout rootLayout;
	

	/**
	 * Exit takes two presses. The first sets the flag, shows a toast and schedules message 0 for
	 * 3000 ms later. A second press inside that window removes the pending message and finishes,
	 * so the delayed message does not arrive after the activity ends.
	 */
	private void handleBackPress() {
        if (exitPending) {
            handler.removeMessages(0);
            finish();
        } else {
            exitPending = true;
            showToast(R.string.check_exit);
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

	/**
	 * Static bridge so helper classes can call the private stopVideo.
	 */
	public static void stopRecording(MainActivity activity) {
		activity.stopVideo();
	}

	private void setMode(GraphicsMode mode) {
        this.mode = mode;
        if (cameraView != null) {
            cameraView.setMode(this.mode);
        }
    }

	/**
	 * The disabled look comes from swapping in the pressed drawables, so the icon and the enabled
	 * state change together.
	 */
	private void setSwitchButtonsEnabled(boolean enabled) {
        switchCameraButton.setEnabled(enabled);
        switchCameraButton.setImageResource(enabled ? R.drawable.btn_switch_normal
                : R.drawable.btn_switch_pressed);
        settingButton.setEnabled(enabled);
        settingButton.setImageResource(enabled ? R.drawable.btn_back_normal
                : R.drawable.btn_back_pressed);
    }

	/**
	 * Clears exitPending; the result is false whatever value is passed.
	 */
	public static boolean resetExitPending(MainActivity activity, boolean value) {
		activity.exitPending = false;
		return false;
	}

	public static ToggleButton getRecordButton(MainActivity activity) {
		return activity.recordButton;
	}

	/**
	 * Also called from onPause, so it has to work when nothing is recording. The frame listener is
	 * released and detached from the renderer first, and then the photo-frame capture state is
	 * cleared. Next the timer display resets and its message is cancelled, and the record button
	 * and switch buttons are enabled again.
	 */
	private void stopVideo() {
        Log.d(logTag, "stopVideo");
        recordButton.setBackgroundResource(R.drawable.btn_record);
        if (cameraView.frameListener != null) {
            cameraView.frameListener.release();
            cameraView.frameListener = null;
            // stop add special effects
            cameraView.renderer.setFrameListener(null);
        }
        // Assumes the touch handler is a TouchAnimationRenderer.
        TouchAnimationRenderer renderer = (TouchAnimationRenderer) cameraView.getTouchHandler();
        if (renderer != null) {
            PhotoFrameGraphics g = renderer.frameEffect;
            // Capture stops before the bitmap is recycled. The field is then nulled so no later
            // code uses the freed bitmap.
            g.capturing = false;
            if (g.frameBitmap != null) {
                g.frameBitmap.recycle();
                g.frameBitmap = null;
            }
            renderer.removeCurrent();
        }
        setSwitchButtonsEnabled(true);
        // Formatting zero milliseconds gives the reset text shown on the timer.
        String text = RecordingTimeUI.formatTime(0L);
        timerPanel.blinkOn = false;
        if (timerPanel.timeView != null) {
            timerPanel.updateIndicator(timerPanel.blinkOn);
            timerPanel.timeView.setText(text);
        }
        // Removing message 1 from the timer handler stops further time updates.
        if (timerPanel.timeHandler.hasMessages(1)) {
            timerPanel.timeHandler.removeMessages(1);
        }
        // A countdown still running must not start a recording after the stop.
        handler.removeMessages(1);
        recordButton.setEnabled(true);
    }

	/**
	 * Disables the switch buttons whatever value is passed.
	 */
	public static void disableSwitchButtons(MainActivity activity, boolean value) {
		activity.setSwitchButtonsEnabled(false);
	}

	public static RotateImageView getPenModeButton(MainActivity activity) {
		return activity.penModeButton;
	}

	public static RotateImageView getMaterialModeButton(MainActivity activity) {
		return activity.materialModeButton;
	}

	public static CameraView getCameraView(MainActivity activity) {
		return activity.cameraView;
	}

	/**
	 * Hides both panels, turns on touch effects and centres the current animation. For example, a
	 * 1080×1920 screen gives x=540, y=960. It then posts message 1 after 3000 ms and disables the
	 * record button until stopVideo enables it again.
	 */
	public static void prepareRecording(MainActivity activity) {
		if (activity.penPanel != null) {
			activity.penPanel.hidePanel();
		}
		if (activity.materialPanel != null) {
			activity.materialPanel.hideView();
		}
		((TouchAnimationRenderer) activity.cameraView.getTouchHandler()).effectEnabled = true;
		// effectRenderer is reached through the panel's context, which is cast to MainActivity.
		if (((MainActivity) activity.materialPanel.context).effectRenderer != null) {
			// place the current animation at the screen center
			((MainActivity) activity.materialPanel.context).effectRenderer.onAnimationAdd(activity.materialPanel.startGroup,
					DisplayUtil.getScreenRealSize().x / 2, DisplayUtil.getScreenRealSize().y / 2);
		}
		// This delay is the countdown that stopVideo cancels by removing message 1.
		activity.handler.sendEmptyMessageDelayed(1, 3000);
		activity.recordButton.setEnabled(false);
	}

	public static RecordingTimeUI getTimerPanel(MainActivity activity) {
		return activity.timerPanel;
	}

	/**
	 * Handles only request code 1. On RESULT_OK with mounted external storage, it takes the
	 * thumbnail Bitmap from the "data" extra and keeps it as the share preview. It then writes the
	 * thumbnail as a quality-100 JPEG named from a yyyyMMdd_HHmmss timestamp plus ".jpg".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(logTag, "onActivityResult " + requestCode);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String fileName;
					// Uses the configuration locale so the timestamp follows the device settings.
					Calendar c_time = Calendar.getInstance(getResources()
							.getConfiguration().locale);
					fileName = DateFormat.format("yyyyMMdd_HHmmss", c_time) + ".jpg";
					photoBitmap = (Bitmap) data.getExtras().get("data");

					filmInfo.previewBitmap = photoBitmap;
					
					// The stream is flushed and closed in finally. Open or close failures are only
					// printed, and the method carries on.
					FileOutputStream out = null;
					File mDir = new File("/sdcard/Image/");
					// Creates the directory and its parents when missing, so the FileOutputStream
					// can be opened.
					mDir.mkdirs();
					String path = "/sdcard/Image/" + fileName;
					try {
						out = new FileOutputStream(path);
						photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (out != null) {
								out.flush();
								out.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						if (photoBitmap != null) {

						}
					} catch (Exception e) {
						Log.e("error", e.getMessage());
					}
				} else {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	/**
	 * Dispatches by view id to camera switching, back handling and the two panel toggles.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Releases the current camera, then flips facing between 0 and 1: (0+1)%2=1 and (1+1)%2=0.
		// Settings are refreshed for the new camera before it reopens in session mode.
		case R.id.switch_camera:
			Log.d(logTag, "switch camera is pressed.");
			if (cameraView != null) {
                if (cameraView.camera != null) {
                    cameraView.camera.stopPreview();
                    CameraHolder.getInstance().releaseCamera();
                    cameraView.camera = null;
                }
                ConfigHolder.cameraFacing = (ConfigHolder.cameraFacing + 1) % 2;
                cameraView.cameraSettings.refresh();
                cameraView.openCamera(true);
			}
			break;
			
		// The settings button behaves exactly like a back press.
		case R.id.setting_btn:
			Log.d(logTag, "setting is pressed.");
			handleBackPress();
			break;
			
		case R.id.mode_pen_btn:
			Log.d(logTag, "pen btn is pressed.");
            // The mode is set before the panel is shown, because the panel compares its own mode
            // with the activity's mode.
            setMode(GraphicsMode.INTERACTION);
            // The pen panel is built lazily on the first press. attached keeps its layout from
            // being added to the container twice.
            if (penPanel == null) {
                penPanel = new MaterialLayoutController(context, this);
                MaterialLayoutController pen = penPanel;
                RelativeLayout parent = rootLayout;
                if (parent != null && !pen.attached) {
                    pen.container = parent;
                    pen.panelLayout = (LinearLayout) LayoutInflater.from(pen.context)
                            .inflate(R.layout.pen_container, pen.container, false);
                    pen.penColorView = (PenContainerView) pen.panelLayout.findViewById(R.id.pen_color_container);
                    pen.penSizeView = (PenContainerView) pen.panelLayout.findViewById(R.id.pen_size_container);
                    pen.penColorView.setOnItemClickListener(new PenColorClickListener(pen));
                    pen.penSizeView.setOnItemClickListener(new PenSizeClickListener(pen));
                    // Each of the eight maps holds the icon and resource id for one colour and one
                    // size. Both adapters share this list; the colour adapter shows the "color"
                    // key and the size adapter the "size" key.
                    if (pen.penItems == null) {
                        pen.penItems = new ArrayList<>();
                        int[] colorIcons = {R.drawable.pen_color_1, R.drawable.pen_color_2, R.drawable.pen_color_3,
                                R.drawable.pen_color_4, R.drawable.pen_color_5, R.drawable.pen_color_6,
                                R.drawable.pen_color_7, R.drawable.pen_color_8};
                        int[] colorValues = {R.color.material_pen_color_1, R.color.material_pen_color_2,
                                R.color.material_pen_color_3, R.color.material_pen_color_4,
                                R.color.material_pen_color_5, R.color.material_pen_color_6,
                                R.color.material_pen_color_7, R.color.material_pen_color_8};
                        int[] sizeIcons = {R.drawable.pen_size1, R.drawable.pen_size2, R.drawable.pen_size3,
                                R.drawable.pen_size4, R.drawable.pen_size5, R.drawable.pen_size6,
                                R.drawable.pen_size7, R.drawable.pen_size8};
                        int[] sizeValues = {R.dimen.material_pen_size_1, R.dimen.material_pen_size_2,
                                R.dimen.material_pen_size_3, R.dimen.material_pen_size_4,
                                R.dimen.material_pen_size_5, R.dimen.material_pen_size_6,
                                R.dimen.material_pen_size_7, R.dimen.material_pen_size_8};
                        // Eight matches the length of all four arrays, so index i pairs the same
                        // entries.
                        for (int i = 0; i < 8; i++) {
                            HashMap<String, Object> item = new HashMap<>();
                            item.put("color", colorIcons[i]);
                            item.put("color-value", colorValues[i]);
                            item.put("size", sizeIcons[i]);
                            item.put("size-value", sizeValues[i]);
                            pen.penItems.add(item);
                        }
                    }
                    SeparatorHidingAdapter colorAdapter = new SeparatorHidingAdapter(pen, pen.context, pen.penItems,
                            R.layout.normal_material_item, new String[]{"color"}, new int[]{R.id.item_image});
                    SeparatorHidingAdapter sizeAdapter = new SeparatorHidingAdapter(pen, pen.context, pen.penItems,
                            R.layout.pen_size_item, new String[]{"size"}, new int[]{R.id.item_image});
                    pen.penColorView.setAdapter(colorAdapter);
                    pen.penSizeView.setAdapter(sizeAdapter);
                    pen.container.addView(pen.panelLayout);
                    pen.attached = true;
                }
            }
            // If not visible, the panel is shown. If it is visible for another mode, it is hidden
            // with pendingShow set. The other panel is hidden so only one is on screen.
            if (!penPanel.panelLayout.isShown()) {
                // While a hide with pendingShow is in progress, further presses do nothing.
                MaterialLayoutController pen = penPanel;
                if (!pen.pendingShow) {
                    if (!pen.visible) {
                        pen.showPanel();
                    } else if (pen.mode != pen.activity.mode) {
                        pen.pendingShow = true;
                        pen.hidePanel();
                    }
                }
                // Hides the material panel so only one panel is on screen.
                if (materialPanel != null && materialPanel.guideLayout.isShown()) {
                    materialPanel.hideView();
                }
            } else {
                penPanel.hidePanel();
            }
			break;
			
        case R.id.mode_material_btn:
			Log.d(logTag, "material btn is pressed.");
            // The material panel is created in onCreate, so it is normally present here.
            setMode(GraphicsMode.GUIDE_ANIM);
            if (materialPanel != null) {
                if (materialPanel.guideLayout.isShown()) {
                    materialPanel.hideView();
                } else {
                    AnimationFrameManager panel = materialPanel;
                    // Same show, hide and pending logic as the pen panel, but using the material
                    // panel's own flags.
                    if (!panel.pendingShow) {
                        if (!panel.materialVisible) {
                            panel.showView();
                        } else if (panel.mode != panel.mainActivity.mode) {
                            panel.pendingShow = true;
                            panel.hideView();
                        }
                    }
                    if (penPanel != null && penPanel.panelLayout.isShown()) {
                        penPanel.hidePanel();
                    }
                }
            }
			break;

		}

	}

	/**
	 * The window flags and requestWindowFeature must come before setContentView, which Android
	 * requires for window features.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		API.umeng(this);
	    Monp.i(this);
		DisplayUtil.initScreenSize(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View decor = getWindow().getDecorView();
		// Immersive sticky hides the navigation bar and lets it return only briefly after a swipe.
		int ui = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decor.setSystemUiVisibility(ui);
		setContentView(R.layout.main_activity);
		preferences = getSharedPreferences("com.torvedor.realvideo_preferences",
				Context.MODE_PRIVATE);
		this.context = this;
		rootLayout = (RelativeLayout) this.findViewById(R.id.main);
		cameraView = ((CameraView) findViewById(R.id.cameraview));
		recordButton = (ToggleButton) findViewById(R.id.startorstop);
		recordButton.setOnCheckedChangeListener(recordCheckListener);
		switchCameraButton = (RotateImageView) findViewById(R.id.switch_camera);
		switchCameraButton.setOnClickListener(this);
		penModeButton = (RotateImageView) findViewById(R.id.mode_pen_btn);
		penModeButton.setOnClickListener(this);
		materialModeButton = (RotateImageView) findViewById(R.id.mode_material_btn);
		materialModeButton.setOnClickListener(this);
		settingButton = (RotateImageView) findViewById(R.id.setting_btn);
		settingButton.setOnClickListener(this);
		// The switch button is hidden when there are fewer than two cameras, because flipping
		// facing would have no second camera to open.
		if (Camera.getNumberOfCameras() < 2) {
			switchCameraButton.setVisibility(View.GONE); // gone the switch
														// button when only
														// single camera is
														// available
		}
        if (materialPanel == null) {
            materialPanel = new AnimationFrameManager(this);
        }
        AnimationFrameManager panel = materialPanel;
        RelativeLayout parent = rootLayout;
        // Attaches the material panel once: it inflates the layout, wires the item listeners and
        // starts its ControllerThread. It fetches the animation list only when a network is
        // available, then adds the layout to the root and marks the panel attached.
        if (parent != null && !panel.attached) {
            panel.rootLayout = parent;
            panel.guideLayout = (LinearLayout) LayoutInflater.from(panel.context)
                    .inflate(R.layout.material_container, panel.rootLayout, false);
            panel.animationsView = (AnimationsView) panel.guideLayout.findViewById(R.id.anim_container);
            panel.framesView = (FramesView) panel.guideLayout.findViewById(R.id.frame_container);
            panel.itemClickListener = new MaterialItemClickListener(panel);
            panel.framesView.setOnItemClickListener(new FrameItemClickListener(panel));
            new ControllerThread(panel).start();
            if (NetworkUtils.isNetworkAvailable(panel.mainActivity)) {
                NetworkUtils.fetchAnimationList(panel.messageHandler, panel.animCache);
            }
            panel.rootLayout.addView(panel.guideLayout);
            panel.attached = true;
        }
        timerPanel = new RecordingTimeUI(this);
		// An empty preference string means unset, so the ShareParams defaults stay in place.
		if (filmInfo == null) {
			filmInfo = new ShareParams(context, this);
			ShareParams info = filmInfo;
			SharedPreferences prefs = preferences;
			String filmName = prefs.getString("film_name", "");
			if (!filmName.equals("")) {
				info.filmName = filmName;
			}
			String userName = prefs.getString("user_name", "");
			if (!userName.equals("")) {
				info.userName = userName;
			}
			String photoType = prefs.getString("photo_type", "");
			if (!photoType.equals("")) {
				info.photoType = photoType;
			}
			// When add_date is set, today's date is stored in yyyy-MM-dd form using the
			// configuration locale.
			if (prefs.getBoolean("add_date", false)) {
				info.date = "" + DateFormat.format("yyyy-MM-dd",
						Calendar.getInstance(info.context.getResources().getConfiguration().locale));
			}
			info.hasBeginEnd = prefs.getBoolean("has_begin_end", false);
			// The begin and end posters are created only when begin/end frames are enabled.
			if (info.hasBeginEnd) {
				info.beginPoster = PosterRenderer.createBeginFrame(info.owner);
				info.endPoster = PosterRenderer.createEndFrame(info.owner);
			}
		}
	}

	/**
	 * Removes each attached panel from its parent and clears attached. It then recycles the photo
	 * thumbnail and releases the timer UI before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
        Log.d(logTag, "onDestroy");
        if (penPanel != null) {
            if (penPanel.attached) {
                ((ViewGroup) penPanel.panelLayout.getParent()).removeView(penPanel.panelLayout);
                penPanel.attached = false;
            }
        }
        if (materialPanel != null) {
            if (materialPanel.attached) {
                ((ViewGroup) materialPanel.guideLayout.getParent()).removeView(materialPanel.guideLayout);
                materialPanel.attached = false;
            }
        }
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        timerPanel.release();
        super.onDestroy();
    }

	/**
	 * The camera is released before stopVideo runs. Panels are hidden, and their selection indexes
	 * and adapters are reset, so the next resume starts from the first items.
	 */
	@Override
	protected void onPause() {
		Log.d(logTag, "onPause");
		if (orientationListener != null) {
			orientationListener.disable();
		}
		cameraView.onPause();
        stopVideo();
        if (penPanel != null) {
            if (penPanel.visible) {
                penPanel.hidePanel();
            }
            penPanel.penColorIndex = 0;
            penPanel.penSizeIndex = 0;
        }
        if (materialPanel != null) {
            if (materialPanel.materialVisible) {
                materialPanel.hideView();
            }
            materialPanel.frameItemIndex = 0;
            if (materialPanel.animAdapter != null) {
                materialPanel.animAdapter.reset();
            }
            if (materialPanel.frameAdapter != null) {
                materialPanel.frameAdapter.reset();
            }
        }
		super.onPause();
		// The screen may sleep again once the activity is paused.
		DisplayUtil.setKeepScreenOn(this, false);
		if (EffectInitializer.getInstance(context).enabled) {
			SessionTracker.onPause(this);
		}
	}

	/**
	 * The camera view resumes after the superclass. The mode is forced to INTERACTION on every
	 * resume, whatever mode was active before the pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(logTag, "onResume");
		cameraView.onResume();
		setMode(GraphicsMode.INTERACTION);
		DisplayUtil.setKeepScreenOn(this, true);
		// Session tracking runs only when the effect initializer reports enabled, matching the
		// check in onPause.
		if (EffectInitializer.getInstance(context).enabled) {
			SessionTracker.onResume(this);
		}
		EffectInitializer.getInstance(context);
	}

	/**
	 * Shows a short toast centred on the screen.
	 */
	public final void showToast(int id) {
        Toast toast = Toast.makeText(this, getString(id), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
