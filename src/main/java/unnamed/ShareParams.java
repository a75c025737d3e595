/*
 * Plain holder whose public, mutable fields the main activity, PosterRenderer and
 * SettingClickListener read and write. Only context and owner are fixed at construction. Until
 * filled in, texts and bitmaps stay null and hasBeginEnd stays false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvedor.realvideo.MainActivity;

/**
 * The film's settings and the pictures made from them. The texts start null: PosterRenderer skips
 * a null or empty text and SettingClickListener stores only the non-null ones.
 */
public final class ShareParams {
	public final Context context;
	/** The activity, for its preferences. */
	public final MainActivity owner;
	/** Title on the begin poster. */
	public String filmName;
	/** Subtitle on the begin poster. */
	public String userName;
	/** Text on the end poster. */
	public String photoType;
	/** yyyy-MM-dd when the date is added, else null. */
	public String date;
	/** Whether the film gets its begin and end posters. */
	public boolean hasBeginEnd;
	/** The begin poster. */
	public Bitmap beginPoster;
	/** The end poster, copied into the frame effect. */
	public Bitmap endPoster;
	/** The photo last taken with the camera. */
	public Bitmap previewBitmap;
	/** The user photo decoded from the preferences, cached by PosterRenderer. */
	public Bitmap userPhoto;

	public ShareParams(Context context, MainActivity owner) {
		this.context = context;
		this.owner = owner;
	}
}
