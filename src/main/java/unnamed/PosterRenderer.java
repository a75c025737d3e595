/*
 * Renders fixed 1920x1080 opening and closing frames over bundled drawables, with text taken from
 * the activity's film info, and stores bitmaps in preferences as Base64 PNG. The closing frame
 * reads its photo from preferences once and caches the decoded bitmap on the film info for later
 * calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;

import com.torvedor.realvideo.MainActivity;
import com.xvckonb.xs98fdh.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PosterRenderer {
	/**
	 * The raw resource stream is decoded without options, so no density scaling applies. A failed
	 * decode returns null, which makes the callers' getWidth throw.
	 */
	private static Bitmap loadBitmapResource(Context context, int resourceId) {
		InputStream is = context.getResources().openRawResource(resourceId);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Draws a fixed 1920x1080 frame with the background stretched to fill; the title is filmName
	 * and the subtitle is userName.
	 */
	public static Bitmap createBeginFrame(MainActivity activity) {
		Bitmap bitmap = loadBitmapResource(activity, R.drawable.film_begin);
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final int outputWidth = 1920;
		final int outputHeight = 1080;
		Rect dstRect = new Rect(0, 0, outputWidth, outputHeight);
		Bitmap output = Bitmap.createBitmap(outputWidth, outputHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(100);
		paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
		Typeface typeface=Typeface.createFromAsset(activity.getAssets(), "fonts/hwxk.ttf");
		paint.setTypeface(typeface);
		paint.setFakeBoldText(true);

		Rect bounds = new Rect();
		String title = activity.filmInfo.filmName;
		// The title is centred horizontally, and its baseline is (1080 + h + 300) / 2 - h, so a
		// title 80 px high gets baseline 650.
		if (title != null && !title.equals("")) {
			paint.getTextBounds(title, 0, title.length(), bounds);
			canvas.drawText(title, (output.getWidth() - bounds.width()) / 2,
					(output.getHeight() + bounds.height() + 300) / 2
							- bounds.height(), paint);
		}

		if (activity.filmInfo.userName != null
				&& !activity.filmInfo.userName.equals("")) {
			// x centres the name and then shifts it 290 px right. y adds the title height from
			// bounds, which stays 0 when there is no title. A title 80 px high and a name 36 px
			// high give baseline 808 - 36 + 80 = 852.
			paint.setColor(Color.WHITE);
			paint.setTextSize(45);
			paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
			Rect subtitleBounds = new Rect();
			paint.getTextBounds(activity.filmInfo.userName, 0,
					activity.filmInfo.userName.length(), subtitleBounds);
			// Sits lower when there is no title above it
			canvas.drawText(activity.filmInfo.userName,
					(output.getWidth() - subtitleBounds.width() + 580) / 2,
					(output.getHeight() + subtitleBounds.height() + ((title!= null && !title.equals(""))?500:670)) / 2
							- subtitleBounds.height() + bounds.height(), paint);
		}
		return output;
	}

	/**
	 * Stores the PNG as Base64 (default flags). createEndFrame decodes this format from the
	 * "user_photo" key.
	 */
	public static void saveBitmapToPrefs(SharedPreferences.Editor prefsEditor, String key,
			Bitmap bitmap) {
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
		// commit writes synchronously, and its boolean result is ignored.
		prefsEditor.putString(key, Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT));
		prefsEditor.commit();
	}

	public static Bitmap createEndFrame(MainActivity activity) {
		Bitmap bitmap = loadBitmapResource(activity, R.drawable.pic_end);
		Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final int outputWidth = 1920;
		final int outputHeight = 1080;
		Rect dstRect = new Rect(0, 0, outputWidth, outputHeight);
		Bitmap output = Bitmap.createBitmap(outputWidth, outputHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);

		// The filter adds anti-aliasing and bitmap filtering to every draw, so the photo scaled
		// below is smoothed.
		PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(paintFlagsDrawFilter);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(61, 61, 61));
		paint.setTextSize(150);
		paint.setShadowLayer(1f, 0f, 1f, Color.BLUE);
		paint.setAntiAlias(true);

		// Lazily decode the user photo stored as Base64 in the preferences
		ShareParams filmInfo = activity.filmInfo;
		// An empty or missing preference leaves userPhoto null, so the lookup repeats on every
		// call.
		if (filmInfo.userPhoto == null) {
			String encodedPhoto = filmInfo.owner.preferences.getString("user_photo", "");
			Bitmap decodedPhoto;
			if (encodedPhoto.equals("")) {
				decodedPhoto = null;
			} else {
				byte[] photoBytes = Base64.decode(encodedPhoto, Base64.DEFAULT);
				decodedPhoto = BitmapFactory.decodeStream(new ByteArrayInputStream(photoBytes));
			}
			filmInfo.userPhoto = decodedPhoto;
		}
		Bitmap userPhoto = filmInfo.userPhoto;
		if (userPhoto != null) {
			// Offset turns the empty rect into (400, 225, 400, 225), and union stretches it to
			// (400, 225, 1240, 855), an 840x630 box that the photo is scaled into.
			srcRect = new Rect();
			srcRect.offset(400,225);
			srcRect.union(1240, 855);
			
			canvas.drawBitmap(userPhoto, null, srcRect, paint);
		}

		Rect bounds = new Rect();

		if (activity.filmInfo.photoType != null
				&& !activity.filmInfo.photoType.equals("")) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(60);
			paint.setShadowLayer(1f, 0f, 1f, Color.BLUE);
			bounds = new Rect();
			// Bounds come from the 60 px paint used for drawing.
			paint.getTextBounds(activity.filmInfo.photoType, 0,
					activity.filmInfo.photoType.length(), bounds);
			// A label 200 px wide and 44 px high gets x = 1500 / 2 + 600 = 1350 and baseline 1144
			// / 2 + 425 = 997.
			canvas.drawText(
					activity.filmInfo.photoType,
					(output.getWidth() - bounds.width()-220) / 2+600,
					(output.getHeight() + bounds.height() + 20) / 2 + 225 + 200, paint);
		}

		canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.restore();
		return output;
	}
}
