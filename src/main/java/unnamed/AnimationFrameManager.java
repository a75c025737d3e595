/*
 * Keeps the lists of animation groups and frame names that the activity's pickers show, built from
 * packaged assets and from files downloaded into the app's data directory, and drives the fade-in
 * and fade-out of the guide layout. reload lists the assets, then the downloaded animations, then
 * the start marker; loadOnlineFrames builds the frame lists. Adapters are created on the first
 * load and afterwards only notified, so the name lists they were built with are updated in place.
 * The static helpers each wrap one instance call, field write or post to messageHandler.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvedor.realvideo.MainActivity;
import com.torvedor.realvideo.ui.AnimationsView;
import com.torvedor.realvideo.ui.FramesView;
import com.xvckonb.xs98fdh.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AnimationFrameManager {
	static final String TAG = AnimationFrameManager.class.getSimpleName();

	// UI
	public MainActivity mainActivity;
	public LinearLayout guideLayout;
	public ViewGroup rootLayout;
	public AnimationsView animationsView;
	public FramesView framesView;
	public Context context;
	public AnimationAdapter animAdapter = null;
	public FrameAdapter frameAdapter = null;
	public MaterialItemClickListener itemClickListener = null;
	/**
	 * Asset groups come first, and downloaded groups are appended after them.
	 */
	public ArrayList animationGroups = null;
	public GraphicsMode mode = GraphicsMode.INTERACTION;

	NetworkDialog downloadDialog;
	RelativeLayout animGuideLayout;
	ImageView animGuideImage;

	private Animation fadeIn, fadeOut;
	private AnimationEndListener animationListener;

	boolean firstTimeAnim = false;

	public volatile Map<String, AnimationInfo> animCache, frameCache;

	/**
	 * Thumbnail names of downloaded items. The adapters are built over these list objects, so they
	 * are changed with clear and add rather than reassigned.
	 */
	ArrayList onlineAnimNames = new ArrayList();
	ArrayList onlineFrameNames = new ArrayList();
	/**
	 * Snapshot of the asset groups taken on the first asset load. ManagerMessageHandler restores
	 * animationGroups from it after a download instead of relisting the assets.
	 */
	ArrayList initialGroups = null;
	public static final String EXTERNAL_PATH = "/data/data/com.torvedor.realvideo";

	// ui data handle
	public AnimationData startGroup = null, endGroup = null;
	public int frameItemIndex = 0;
	/**
	 * list of the name of asset directory
	 */
	ArrayList internalAnimNames = null;

	/**
	 * list of the name of asset file
	 */
	ArrayList frameNames = null;
	/**
	 * pendingShow makes the end of a hide animation call showView. materialVisible follows the
	 * last show or hide request, not the animation state.
	 */
	public boolean pendingShow = false, materialVisible = false,
			pendingHide = false;
	/** Set once guideLayout is added to rootLayout. */
	public boolean attached = false;

	/**
	 * Created with the no-argument Handler constructor, so posted work runs on the looper of the
	 * thread that constructs this manager.
	 */
	public Handler messageHandler = new ManagerMessageHandler(this);

	public AnimationFrameManager(MainActivity context) {
		this.context = context;
		mainActivity = context;
		animCache = new HashMap<String, AnimationInfo>();
		frameCache = new HashMap<String, AnimationInfo>();

		// load animations
		fadeIn = AnimationUtils.loadAnimation(context,
				R.anim.material_layout_fade_in);
		fadeOut = AnimationUtils.loadAnimation(context,
				R.anim.material_layout_fade_out);
		animationListener = new AnimationEndListener(this);
		fadeIn.setAnimationListener(animationListener);
		fadeOut.setAnimationListener(animationListener);

		SharedPreferences settings = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// Read from the preferences file named after the package, and true when the key was never
		// stored.
		firstTimeAnim = settings.getBoolean("first_time_to_add_anim", true);
	}

	/**
	 * Names the item by its full path: dir "animations/normal/wave/prelude" and name "1.png" give
	 * "animations/normal/wave/prelude/1.png".
	 */
	private static FrameItem buildItem(String dir, int kind, String name) {
		FrameItem item = new FrameItem();
		item.name = dir + "/" + name;
		return item;
	}

	/**
	 * Normal groups get type 1 and rotatable ones type 2. loadGroups appends to
	 * animationGroups, so that list must already exist.
	 */
	private void collectNames(String unrotablePath, String rotablePath,
			ArrayList result) {
		String[] unrotableAnims = listFiles(unrotablePath);
		if (unrotableAnims != null)
			loadGroups(unrotableAnims, unrotablePath, 1);
		String[] rotableAnims = listFiles(rotablePath);
		if (rotableAnims != null)
			loadGroups(rotableAnims, rotablePath, 2);

		String[] anims = ArrayUtils.concat(unrotableAnims, rotableAnims);
		if (anims != null) {
			for (String anim : anims) {
				result.add(anim);
			}
		}
	}

	/**
	 * Adds the animation to the activity, centered on the screen.
	 */
	void addAnimationToCenter(AnimationData data) {
		// The centre is half the real screen size, so 1080x1920 gives (540, 960). Nothing happens
		// while the activity has no renderer.
		if (((MainActivity) context).effectRenderer != null) {
			((MainActivity) context).effectRenderer.onAnimationAdd(data,
					DisplayUtil.getScreenRealSize().x / 2,
					DisplayUtil.getScreenRealSize().y / 2);
		}
	}

	/**
	 * Appends the downloaded groups to animationGroups, so callers reset that list first, as
	 * reload and ManagerMessageHandler do.
	 */
	synchronized void loadOnlineAnimations(boolean isregeneration) {
		ArrayList animnames = new ArrayList();

		collectNames(EXTERNAL_PATH + "/animations/normal/",
				EXTERNAL_PATH + "/animations/rotatable/", animnames);

		Log.d(TAG, "local animations count: " + animnames.size());

		// create online(thumbnail) names...
		if (isregeneration == true) {
			// A thumbnail is kept when its name contains a downloaded animation's name, so
			// "wave_thumb.png" matches "wave". Matches are appended to the existing list once for
			// each animation name they contain.
			String[] anims = listFiles(EXTERNAL_PATH + "/animations/thumbnails/");

			if (anims != null) {
				for (String anim : anims) {
					for (String animname : (ArrayList<String>) animnames) {
						if (anim.contains(animname)) {
							onlineAnimNames.add(anim);
						}
					}
				}
			}
		}

		// create the adapter
		if (animAdapter == null) {
			// The first call builds the adapter over internalAnimNames and onlineAnimNames. Later
			// calls only notify it, since those lists are changed in place.
			animAdapter = new AnimationAdapter(context,
					R.layout.online_anim_item, internalAnimNames,
					onlineAnimNames, R.id.item_image);
		} else {
			animAdapter.notifyDataSetChanged();
			animationsView.refreshDownloadReminders();
		}
	}

	private void loadGroups(String[] animNames, String parentdir, int type) {
		for (String animName : animNames) {
			Log.d(TAG, animName);

			AnimationData anim = new AnimationData();
			String[] aniDirs = listFiles(parentdir + "/" + animName);
			// Prelude files become preludeFrames and contents files keyframes. Other entries are ignored.
			for (String entry : aniDirs) {
				if (entry != null && entry.equals("prelude")) {
					String dir = parentdir + "/" + animName + "/prelude";
					String[] files = listFiles(dir);
					for (String filename : files) {
						FrameItem item = buildItem(dir, 0, filename);
						anim.preludeFrames.add(item);
					}
				} else if (entry != null && entry.equals("contents")) {
					String dir = parentdir + "/" + animName + "/contents";
					String[] files = listFiles(dir);
					for (String filename : files) {
						FrameItem item = buildItem(dir, 1, filename);
						anim.keyframes.add(item);
					}
				}
			}

			anim.name = animName;
			anim.type = type;
			animationGroups.add(anim);
		}
	}

	/**
	 * list files by path. Paths inside the app's data directory are read from
	 * the file system, all others from the assets.
	 * 
	 * @param path
	 *            file path
	 * @return the file names, or null if they could not be listed
	 */
	String[] listFiles(String path) {
		String[] fileNames = null;
		// The source is chosen only by whether the path contains the context's package name.
		// "animations/normal" is read from the assets, while a path naming the package is read
		// from the file system.
		boolean isInternal = path.indexOf(this.context.getPackageName()) != -1;

		if (isInternal) {
			File dir = new File(path);
			if (dir.exists()) {
				fileNames = dir.list();
			} else {
				Log.w(TAG, "getFileNames: " + path + " don't exist!");
			}
		} else {
			AssetManager am = context.getAssets();
			try {
				fileNames = am.list(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileNames;
	}

	void downloadFile(String url) {
		// download the animation
		NetworkUtils.downloadFile(url, new StatusMessageListener(this));
	}

	/**
	 * Downloads directly on wifi, asks first on a mobile connection and
	 * tells the user when there is no connection.
	 */
	void requestDownload(String url) {
		// The checks run in order: no connection, then mobile, then wifi. A connection that is
		// neither mobile nor wifi starts nothing.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			mainActivity.showToast(R.string.no_network_connection);
		} else if (NetworkUtils.isOnMobile(context)) {
			// The confirmation dialog is built once and reused, and each request overwrites its
			// url before it is shown.
			if (downloadDialog == null) {
				downloadDialog = new NetworkDialog(this, context);
			}
			downloadDialog.url = url;
			downloadDialog.dialog.show();
		} else if (NetworkUtils.isOnWifi(context)) {
			downloadFile(url);
		}
	}

	synchronized void loadOnlineFrames(boolean isregeneration) {
		ArrayList framenames = new ArrayList();

		// collect downloaded frame names...
		String[] frames = listFiles(EXTERNAL_PATH + "/frames/contents/");

		if (frames != null) {
			for (String frame : frames) {
				framenames.add(frame);
			}
		}

		// refilled in place: the adapter holds this list
		if (isregeneration == true) {
			onlineFrameNames.clear();
			onlineFrameNames.addAll(framenames);
		}

		// asset frames are listed once
		if (frameNames == null) {
			frameNames = new ArrayList();
			String[] assetFrames = listFiles("frames/contents");
			if (assetFrames != null)
				frameNames.addAll(Arrays.asList(assetFrames));
		}

		// create the adapter
		if (frameAdapter == null) {
			frameAdapter = new FrameAdapter(context,
					R.layout.online_frame_item, frameNames, onlineFrameNames,
					R.id.item_image);
		} else {
			frameAdapter.notifyDataSetChanged();
			framesView.refreshDownloadMarks();
		}
	}

	/**
	 * Order matters: the asset load clears animationGroups before the downloaded groups are
	 * appended. The start marker that prepareRecording places is built here too.
	 */
	final synchronized void reload() {
		loadInternalAnimations();
		loadOnlineAnimations(true);
		loadStartGroup();
	}

	// animation list
	final void clearGroups() {
		// Keeps the same list object when one exists, so references held elsewhere see the reset.
		if (animationGroups == null)
			animationGroups = new ArrayList();
		else
			animationGroups.clear();
	}

	private synchronized void loadInternalAnimations() {
		clearGroups();

		// Assets are listed only on the first call. Later calls just clear animationGroups, and
		// the asset groups stay available in initialGroups.
		if (internalAnimNames == null) {
			internalAnimNames = new ArrayList();
			collectNames("animations/normal", "animations/rotatable",
					internalAnimNames);

			// hold initially loaded groups
			if (initialGroups == null) {
				initialGroups = new ArrayList();
				initialGroups.addAll(animationGroups);
			}
		}

		Log.d(TAG,
				"internal animations count: "
						+ ((internalAnimNames == null) ? 0 : internalAnimNames
								.size()));
	}

	void loadStartGroup() {
		// Built once from the assets under animations/zzzstart with type 1; later calls keep the
		// existing group.
		if (startGroup == null) {
			AnimationData anim = new AnimationData();
			for (String entry : listFiles("animations/zzzstart")) {
				if (entry != null && entry.equals("prelude")) {
					String dir = "animations/zzzstart" + "/prelude";
					String[] files = listFiles(dir);
					for (String filename : files) {
						FrameItem item = buildItem(dir, 0, filename);
						anim.preludeFrames.add(item);
					}
				} else if (entry != null && entry.equals("contents")) {
					String dir = "animations/zzzstart" + "/contents";
					String[] files = listFiles(dir);
					for (String filename : files) {
						FrameItem item = buildItem(dir, 1, filename);
						anim.keyframes.add(item);
					}
				}
			}
			anim.name = "zzzstart";
			anim.type = 1;
			startGroup = anim;
		}
	}

	void loadEndGroup() {
		// Works like loadStartGroup, but reads animations/zzzend.
		if (endGroup == null) {
			AnimationData anim = new AnimationData();
			for (String entry : listFiles("animations/zzzend")) {
				if (entry != null && entry.equals("prelude")) {
					String dir = "animations/zzzend" + "/prelude";
					String[] files = listFiles(dir);
					for (String filename : files) {
						FrameItem item = buildItem(dir, 0, filename);
						anim.preludeFrames.add(item);
					}
				} else if (entry != null && entry.equals("contents")) {
					String dir = "animations/zzzend" + "/contents";
					String[] files = listFiles(dir);
					for (String filename : files) {
						FrameItem item = buildItem(dir, 1, filename);
						anim.keyframes.add(item);
					}
				}
			}
			anim.name = "zzzend";
			anim.type = 1;
			endGroup = anim;
		}
	}

	void onHideAnimationEnd() {
		if (mode == GraphicsMode.GUIDE_ANIM) {
			guideLayout.setVisibility(View.GONE);
		}
		// a show was requested while hiding
		if (pendingShow) {
			showView();
			pendingShow = false;
		}
	}

	void onShowAnimationEnd() {
		if (mode == GraphicsMode.GUIDE_ANIM) {
			Log.d(TAG, "showMaterialViewEnd mFrameItemIndex=" + frameItemIndex);
		}
	}

	void inflateAnimGuideLayout() {
		ViewStub stub = (ViewStub) mainActivity.findViewById(R.id.anim_guide_stub);
		// An inflated ViewStub is replaced in the hierarchy, so findViewById finds it only once.
		// The guide is therefore inflated and animated at most one time.
		if (stub != null) {
			Log.v(TAG, "inflateAnimGuideLayout");
			stub.inflate();
			animGuideLayout = (RelativeLayout) mainActivity.findViewById(R.id.anim_guide_rl);
			animGuideImage = (ImageView) mainActivity.findViewById(R.id.anim_guide_image_view);
			float translationX = animGuideImage.getTranslationX();
			// Slides the guide image to -200 px and back to its start over 3 s, for example 0 to
			// -200 to 0. The value -200 is an absolute translation, not an offset.
			ObjectAnimator animator = ObjectAnimator.ofFloat(animGuideImage, "translationX",
					new float[]{translationX, -200.0F, translationX});
			animator.setDuration(3000L);
			animator.addListener(new HideViewAnimatorListener(this));
			animator.start();
		}
	}

	/**
	 * Start to show layout of animation guide.
	 */
	public void showView() {

		// The mode is copied from the activity on each show. hideView tests this stored copy, so
		// it acts on the mode of the last show.
		mode = mainActivity.mode;
		if (mode == GraphicsMode.GUIDE_ANIM && guideLayout != null) {
			guideLayout.setVisibility(View.VISIBLE);
			// Clearing first cancels any running fade, so fadeIn restarts from the beginning. The
			// adapter and listener are attached again on each show.
			guideLayout.clearAnimation();
			animationsView.setAdapter(animAdapter);
			animationsView.setOnItemClickListener(itemClickListener);
			guideLayout.startAnimation(fadeIn);
		}
		materialVisible = true;
	}

	/**
	 * Start to hide layout of animation guide.
	 */
	public final void hideView() {
		// Only a visible guide is faded out; materialVisible is cleared either way.
		if (mode == GraphicsMode.GUIDE_ANIM && guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
			guideLayout.clearAnimation();
			guideLayout.startAnimation(fadeOut);
		}
		materialVisible = false;
	}

	/**
	 * Called on ControllerThread after reload: the views get the adapter on the thread that owns
	 * them.
	 */
	static void refreshAnimations(final AnimationFrameManager controller) {
		// The runnable reads the adapter when it runs on messageHandler's thread, not when it is
		// posted.
		controller.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				controller.animationsView.setAdapter(controller.animAdapter);
			}
		});
	}

	/**
	 * Called on ControllerThread: frames are listed and their adapter built on the thread that
	 * owns the views.
	 */
	static void refreshFrames(final AnimationFrameManager controller) {
		controller.messageHandler.post(new Runnable() {
			@Override
			public void run() {
				controller.loadOnlineFrames(true);
				controller.framesView.setAdapter(controller.frameAdapter);
			}
		});
	}

	static void selectAnimation(AnimationFrameManager controller, AnimationData data) {
		controller.addAnimationToCenter(data);
	}

	/**
	 * Changes only the in-memory flag; nothing here writes it back to the preferences.
	 */
	static void setFirstTimeFlag(AnimationFrameManager controller, boolean firstTime) {
		controller.firstTimeAnim = firstTime;
	}

	/**
	 * Shows the guide after the first animation is added.
	 */
	static void refreshView(AnimationFrameManager controller) {
		controller.inflateAnimGuideLayout();
	}

	static void downloadOnlineItem(AnimationFrameManager controller, String url) {
		controller.requestDownload(url);
	}

	static void downloadAfterConfirm(AnimationFrameManager controller, String url) {
		controller.downloadFile(url);
	}

	static void onHideAnimationEnd(AnimationFrameManager controller) {
		controller.onHideAnimationEnd();
	}

	static void onShowAnimationEnd(AnimationFrameManager controller) {
		controller.onShowAnimationEnd();
	}
}
