/*
 * Draws touch-placed material animations with OpenGL ES 2.0 and mirrors the selected one in a
 * MateriaHighlightView overlay. Each animation is drawn as a textured quad at a GL-space position
 * stored under a random UUID key. addAnimation loads a group's frame bitmaps, gives it a texture
 * and a matrix, and puts it in the shared animations.cache, with its position in positions. onDraw
 * draws the frame, interaction and photo-frame effects, then every cached animation, advancing
 * frames once every three calls. In guide mode, handleTouch feeds a TouchTracker and hit-tests
 * taps through onTouchEvent, and the selected animation is drawn last, following the tracked
 * point. removeAnimation, removeCurrent, removePending and release drop entries, recycle bitmaps
 * and delete textures, while drawing relies on the program and locations that createProgram
 * stores.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvedor.realvideo.MainActivity;
import com.torvedor.realvideo.ui.MateriaHighlightView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Renders touch-placed material animations as textured quads and keeps the
 * highlight view in sync with the selected animation.
 */

public class TouchAnimationRenderer extends BaseGraphics {
  private static String TAG = TouchAnimationRenderer.class.getSimpleName();

  /**
   * Cast to MainActivity wherever the handler, rootLayout, filmInfo or materialPanel is needed, so
   * init has to receive that activity.
   */
  Context context;
  /**
   * Created by the first addAnimation and set back to null when removal empties the cache, so it
   * is null whenever no animation is on screen.
   */
  private MateriaHighlightView highlightView;
  protected AnimationCache animations;
  /**
   * Maps each cache key to a float[2] in GL coordinates. drawAnimation writes the tracked touch
   * point into the highlighted entry's array in place, so a dragged animation keeps its new spot
   * after the drag.
   */
  private ConcurrentHashMap positions = new ConcurrentHashMap();
  /**
   * Degrees about the Z axis added to every quad's matrix. The values 90 and 270 also swap which
   * view side each bitmap side is measured against.
   */
  int rotation = 0;
  /**
   * Created once in init and enabled there; release disables it.
   */
  private OrientationTracker sensor;

  private int programId;//shader program ID
  private int positionLoc, texCoordLoc; // vertex attribute locations
  private int samplerLoc;// texture
  /**
   * Stays -1 until createProgram looks up uPosMtx.
   */
  private int posMatrixLoc = -1;

  /**
   * Half-extent of the default quad. It is declared before QUAD_VERTICES because field
   * initializers run in textual order; a later declaration would build the vertices from 0.
   */
  private float scale = 0.5f;
  /**
   * Replaced on each drawAnimation call by a quad sized to the animation's bitmap; createBuffers
   * fills them with the default quad first.
   */
  private FloatBuffer vertexBuffer;
  private ShortBuffer indexBuffer;


  /**
   * Incremented once per onDraw and divided by 3 to give the animation tick.
   */
  private int frameCounter = 0;
  /**
   * Set when an ACTION_DOWN hit an animation and selected it; cleared once redrawFlagged has
   * turned that highlight back off.
   */
  private boolean needsRedraw = false;
  /**
   * Screen position of the last guide-mode ACTION_DOWN, the origin for the drag threshold in
   * handleTouch; -1 before any touch.
   */
  private float downX = -1;
  private float downY = -1;
  /**
   * Taken from the real screen size in init. While either is zero, drawAnimation falls back to
   * ratios of 1.
   */
  private int viewWidth = 0;
  private int viewHeight = 0;
  /**
   * The frame whose bitmap drawAnimation loaded most recently. Its thumbnail reference is dropped
   * when a different frame needs loading, so lazily loaded frames do not all keep their bitmaps.
   */
  private FrameItem lastFrame = null;
  /**
   * True for the duration of removeAnimation; drawAnimations returns without drawing while it is
   * set.
   */
  private volatile boolean removing = false;
  /**
   * True while drawAnimations is walking the cache.
   */
  volatile boolean drawing = false;
  /**
   * Key queued for removal by removePending. While it is non-null, each completed draw pass posts
   * message 3.
   */
  String pendingKey = null;

  // The vertices and physical location of the texture being rendered
  // objects drawn with Z = 0, (-1, -1) is lower left, UV coordinates inverted
  // So UV coordinates start at 0,1 for lower left, 0,0 for upper left, 1,0 for upper right, 1,1 for lower right
  private float QUAD_VERTICES[] = {
    -scale, -scale, 0.0f,     0.0f,  1.0f,  // lower left
    -scale, scale,  0.0f,     0.0f,  0.0f,  // upper left
    scale,  scale,  0.0f,     1.0f,  0.0f,  // upper right
    scale,  -scale, 0.0f,     1.0f,  1.0f
    };

   /**
    * Vertex order is lower left, upper left, upper right, lower right, so (0,1,2) covers the
    * upper-left half and (2,3,0) the lower-right half, both with the same winding.
    */
   private short QUAD_INDICES[] = {
    0, 1, 2,   2, 3,  0   // two triangles forming the quad
    };

  /**
   * Vertex shader: transforms each vertex by uPosMtx and passes the texture
   * coordinate on to the fragment shader.
   */
  private String VERTEX_SHADER = "uniform mat4 u_MVPMatrix; \n"
    + "uniform   mat4 uPosMtx;\n"
    + "attribute vec4 a_position; \n"
    + "attribute vec2 a_texCoord;\n"
    + "varying vec2 v_texCoord;\n"
    + "void main() \n"
    + "{\n"
    + "gl_Position = uPosMtx * a_position;\n"
    + "v_texCoord = a_texCoord;\n"
    + "}\n";


  /**
   * Fragment shader: samples the bound texture at the interpolated coordinate.
   */
  private String FRAGMENT_SHADER = "precision lowp float;\n"
    + "varying vec2 v_texCoord;\n"
    + "uniform sampler2D u_samplerTexture;\n"
    + "void main()\n"
    + "{\n"
    + "gl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n"
    + "}\n";

  /**
   * When set, onDraw counts nine frames, then hands the activity's end poster to frameEffect and
   * clears the flag.
   */
  public boolean capturing = false;
  public boolean effectEnabled = false;
  private int captureTicks = 0;

  /**
   * Scratch array for screen and GL conversions, overwritten by several methods on every use.
   * addAnimation therefore stores a clone rather than this array.
   */
  private float[] touchPosition = new float[2];
  /**
   * Holds the guide-mode drag point; drawAnimation reads its current point for the highlighted
   * animation.
   */
  private TouchTracker touchTracker = new TouchTracker();
  /**
   * Initialized in init and drawn on every onDraw before the animations, so the animations blend
   * over them.
   */
  private InteractionGraphics interactionHandler = new InteractionGraphics();
  private PhotoFrameRenderer photoFrameHandler = new PhotoFrameRenderer();
  /**
   * Drawn first in onDraw, so everything else lands on top of it.
   */
  public PhotoFrameGraphics frameEffect = new PhotoFrameGraphics();

  /**
   * Compile vertex/fragment shader code into a GL shader.
   */
  private static int compileShader(final int shaderType, final String source) {
    // A zero shader name or a failed compile throws RuntimeException; a failed compile first
    // deletes the shader and puts the info log in the message, so createProgram never links a
    // broken shader.
    int shader = GLES20.glCreateShader(shaderType);
    if (shader == 0) {
      throw new RuntimeException("Error create shader.");
    }
    int[] compiled = new int[1];
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
    if (compiled[0] == 0) {
      String log = GLES20.glGetShaderInfoLog(shader);
      GLES20.glDeleteShader(shader);
      throw new RuntimeException("Error compile shader: " + log);
    }
    return shader;
  }

  /**
   * One tick value is shared by all animations, so keyframe loops of equal length stay in step.
   * Because this is synchronized, it cannot interleave with addAnimation, removeAnimation or the
   * other synchronized mutators.
   */
  private synchronized void drawAnimations(int ticks) {
    if (animations.cache.size() != 0) {
      // A removal in progress skips the whole pass, including the pendingKey message.
      if (removing) return;
      drawing = true;
      String highlightKey = null;
      AnimationData highlightAnim = null;

      // draw all material except guide anim
      for (Iterator iterator = animations.cache.keySet().iterator(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        AnimationData anim = (AnimationData) this.animations.cache.get(key);

        // selectedKey holds the key of the selected animation. In guide mode that animation
        // is held back and drawn last, so it blends over the others.
        if ((this.mode == GraphicsMode.GUIDE_ANIM) && (key.equalsIgnoreCase(animations.selectedKey))) {
          highlightKey = key;
          highlightAnim = anim;
        } else {
          // The array from positions is passed itself, not a copy, so drawAnimation can update it
          // in place.
          drawAnimation(anim, (float[]) positions.get(key), false, ticks);
        }
      }

      // draw guide anim
      if (highlightAnim != null) {
        drawAnimation(highlightAnim, (float[]) positions.get(highlightKey), true, ticks);
      }

      drawing = false;
      // While pendingKey is set, every finished pass posts message 3 to the activity's handler.
      if (pendingKey != null) {
        ((MainActivity) this.context).handler.sendEmptyMessage(3);
      }
    }
  }

  /**
   * The matrix is built as translate, then the touch angle for type 2, then the view rotation.
   * Because rotateM post-multiplies, the quad turns about its own centre before it is moved to its
   * position.
   */
  private synchronized void drawAnimation(AnimationData anim, final float[] pos, boolean highlighted, int ticks) {
    FrameItem item;
    float widthRatio = 1.0f;
    TouchPoint tp;
    // With a tracked point, that point replaces the stored position. Writing into pos updates the
    // array held in positions, and the overlay is moved to the matching screen spot. Without one,
    // the stored position is used.
    if (highlighted && (tp = this.touchTracker.getCurrentPoint()) != null) {
      Matrix.setIdentityM(anim.matrix, 0);
      Matrix.translateM(anim.matrix, 0, tp.x, tp.y, 0.0f);
      if (anim.type == 2) {
        Matrix.rotateM(anim.matrix, 0, tp.angle, 0.0f, 0.0f, 1.0f);
      }
      Matrix.rotateM(anim.matrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
      pos[0] = tp.x;
      pos[1] = tp.y;
      this.touchPosition[0] = pos[0];
      this.touchPosition[1] = pos[1];
      this.touchPosition = DisplayUtil.mapGlToScreen(this.touchPosition);
      this.highlightView.setPostion((int) this.touchPosition[0], (int) this.touchPosition[1]);
    } else {
      Matrix.setIdentityM(anim.matrix, 0);
      Matrix.translateM(anim.matrix, 0, pos[0], pos[1], 0.0f);
      Matrix.rotateM(anim.matrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
    }

    if (anim != null) {
      // preludeFramesPlayed counts how many prelude frames have played. Each is shown once, in
      // order, before the keyframe loop starts.
      if (anim.preludeFramesPlayed < anim.preludeFrames.size()) {
        item = (FrameItem) anim.preludeFrames.get(anim.preludeFramesPlayed);
        anim.preludeFramesPlayed = anim.preludeFramesPlayed + 1;
      } else {
        // Once the prelude frames are used up, keyframes loop. Ticks advance every third onDraw, so
        // each keyframe stays up for 3 frames. Example: ticks 7 with 5 keyframes shows index 2. An
        // empty keyframes list makes the modulo throw.
        int index = ticks % anim.keyframes.size();
        item = (FrameItem) anim.keyframes.get(index);
      }
      // A frame whose bitmap is missing or recycled is decoded again here, so frames dropped by
      // the lastFrame step below reload when their turn comes.
      if ((item.thumbnail == null) || (item.thumbnail.isRecycled())) {
        // drop the reference to the previously loaded frame
        if ((this.lastFrame != null) && (this.lastFrame != item) && (this.lastFrame.thumbnail != null)) {
          this.lastFrame.thumbnail.isRecycled();
          this.lastFrame.thumbnail = null;
          Log.d(TAG, "recycle unused bitmap.");
        }

        item.thumbnail = loadBitmap(item.name);
        this.lastFrame = item;
      }

      // Each animation has one texture, re-filled from the chosen frame's bitmap on every draw, so
      // one texture id serves all of its frames.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, anim.textureId);
      // Linear filtering for minification, nearest neighbor for magnification
      GLES20.glTexParameteri
        (
          GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_MIN_FILTER,
          GLES20.GL_LINEAR
        );
      GLES20.glTexParameteri
        (
          GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_MAG_FILTER,
          GLES20.GL_NEAREST
        );

      GLES20.glTexParameteri
        (
          GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_WRAP_S,
          GLES20.GL_CLAMP_TO_EDGE
        );
      GLES20.glTexParameteri
        (
          GLES20.GL_TEXTURE_2D,
          GLES20.GL_TEXTURE_WRAP_T,
          GLES20.GL_CLAMP_TO_EDGE
        );


      // Load the bitmap into the bound texture
      GLUtils.texImage2D (
        GLES20.GL_TEXTURE_2D,
        0,
        item.thumbnail,
        0
      );


    }

    // The quad size comes from keyframe 0's bitmap and is the same for every frame. When that
    // bitmap is absent, the buffers from the previous call, or createBuffers' default quad, are
    // reused.
    FrameItem frameItem = (FrameItem) anim.keyframes.get(0);
    if ((frameItem != null) && (frameItem.thumbnail != null)) {
      int width = frameItem.thumbnail.getWidth();
      int height = frameItem.thumbnail.getHeight();
      float heightRatio;
      // Each ratio compares a bitmap side with the view side it lies along. At rotation 0, a
      // 540x960 bitmap in a 1080x1920 view gives 0.5 and 0.5. At 90 the view sides swap, giving
      // 540/1920 and 960/1080. Any other rotation keeps both ratios at 1.
      if ((this.viewWidth != 0) && (this.viewHeight != 0)) {
        if ((this.rotation == 0) || (this.rotation == 180)) {
          widthRatio = (float) width / this.viewWidth;
          heightRatio = (float) height / this.viewHeight;
        } else if ((this.rotation == 90) || (this.rotation == 270)) {
          widthRatio = (float) width / this.viewHeight;
          heightRatio = (float) height / this.viewWidth;
        } else {
          heightRatio = 1.0f;
        }
      } else {
        heightRatio = 1.0f;
      }
      float ratioWidth;
      float ratioHeight;
      // Ratios are scaled by view width over 1920 in landscape or over 1080 in portrait. Example:
      // a 540x960 bitmap on a 720x1280 portrait view gives ratios of 0.75, a scale of 0.667 and
      // half-extents of 0.5, the same screen fraction as on a 1080-wide view.
      if (this.viewWidth > this.viewHeight) {
        float screenScale = this.viewWidth / 1920.0f;
        ratioWidth = widthRatio * screenScale;
        ratioHeight = heightRatio * screenScale;
      } else {
        float screenScale = this.viewWidth / 1080.0f;
        ratioWidth = widthRatio * screenScale;
        ratioHeight = heightRatio * screenScale;
      }

      // The ratios are half-extents across the -1..1 clip range, so 0.5 spans half the view.
      float[] vertices = {
          //  x     y       z        u     v
        -ratioWidth, -ratioHeight, 0.0f,  0.0f, 1.0f,  // lower left
        -ratioWidth, ratioHeight,  0.0f,  0.0f, 0.0f,  // upper left
        ratioWidth,  ratioHeight,  0.0f,  1.0f, 0.0f,  // upper right
        ratioWidth,  -ratioHeight, 0.0f,  1.0f, 1.0f,
      };
      // GL reads vertex arrays from direct buffers in native byte order. Fresh buffers are
      // allocated on every call.
      this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      this.vertexBuffer.put(vertices).position(0);
      this.indexBuffer = ByteBuffer.allocateDirect(QUAD_INDICES.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
      this.indexBuffer.put(QUAD_INDICES).position(0);
    }


    // Use the program object
    GLES20.glUseProgram (programId);
    GlErrorChecker.checkGlError("programObject");
    GlErrorChecker.checkGlError("GL_TEXTURE_2D");

    // load the vertex data
    this.vertexBuffer.position(0);
    // Each vertex is 5 floats, a stride of 20 bytes; position reads xyz starting at float 0.
    GLES20.glVertexAttribPointer (positionLoc, 3, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
    // GL takes the buffer's current position when the pointer is set, so moving to float 3 makes
    // the texture coordinate read u and v.
    this.vertexBuffer.position(3);
    GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false,  5 * 4, this.vertexBuffer);
    GlErrorChecker.checkGlError("glVertexAttribPointer");


    // pass the position transform to the vertex shader
    GLES20.glUniformMatrix4fv(posMatrixLoc, 1, false, anim.matrix, 0);
    GlErrorChecker.checkGlError("glUniformMatrix4fv");

    // Six indices draw the two triangles. Blending enabled in createProgram lets transparent
    // pixels show what was drawn before.
    GLES20.glDrawElements (GLES20.GL_TRIANGLES, 6,  GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);

    GlErrorChecker.checkGlError("GL_TRIANGLES");

  }

  /**
   * Compares squared distances, so no square root is taken. The test is strict: (0,0) against
   * (0.1,0.05) with limit 0.15 gives 0.0125 < 0.0225, a hit, but a point exactly at the limit is
   * outside.
   */
  private static boolean isWithinDistance(float x1, float y1, float x2, float y2, float limit) {
    return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) < limit * limit;
  }

  /**
   * A path containing the package name is read as a file; any other path is opened from assets.
   * Returns null when the asset cannot be opened, the file is absent or decoding fails. A failure
   * to close the asset stream throws RuntimeException.
   */
  private Bitmap loadBitmap(String path) {
    Bitmap bitmap = null;
    if (path.indexOf(this.context.getPackageName()) == -1) {
       AssetManager am = this.context.getAssets();
       InputStream in = null;
       try {
         in = am.open(path);
         BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
         // A 512000-byte scratch buffer for the decoder. ARGB_8888 keeps the alpha channel that
         // blending uses.
         bitmapOptions.inTempStorage = new byte[512000];
         bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
         bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
        if (in != null) {
            try {
              in.close();
            } catch (IOException e) {
              throw new RuntimeException("addAnimation loading Bitmap path:" + path + " error");
            }
        }
      }

    } else {
      File f = new File(path);
      if (f.exists()) {
        bitmap = BitmapFactory.decodeFile(path);
      } else {
        Log.w(TAG, "getBitmap: " + path + " don't exist!");
      }
    }

    return bitmap;
  }

  /**
   * Recycles every frame bitmap of the group and deletes its texture, but leaves the cache and
   * positions entries to the caller; the addAnimation zzzend loop and release handle those.
   */
  private void releaseAnimation(String animKey) {
    if (animKey == null) {
      Log.d(TAG, "removeAnimation error: pathArray is null");
    }
    AnimationData anim = (AnimationData) this.animations.cache.get(animKey);

    for (int i = 0; i < anim.keyframes.size(); ++i) {
      if (((FrameItem) anim.keyframes.get(i)).thumbnail != null) {
        ((FrameItem) anim.keyframes.get(i)).thumbnail.recycle();
        ((FrameItem) anim.keyframes.get(i)).thumbnail = null;
      }
    }
    for (int i = 0; i < anim.preludeFrames.size(); ++i) {
      if (((FrameItem) anim.preludeFrames.get(i)).thumbnail != null) {
        ((FrameItem) anim.preludeFrames.get(i)).thumbnail.recycle();
        ((FrameItem) anim.preludeFrames.get(i)).thumbnail = null;
      }
    }
    GLES20.glDeleteTextures (1, new int[] { anim.textureId }, 0);
    anim.textureId = 0;
  }

/**
 * Turns off the highlight for each animation that onTouchEvent flagged visible. It re-shows that
 * animation's keyframe-0 image unhighlighted at its screen position and clears the flag. Returns
 * true when any flag was found.
 */
private synchronized boolean redrawFlagged() {
    boolean result = false;
    for (Iterator iterator= this.animations.cache.keySet().iterator(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      AnimationData anim = (AnimationData) this.animations.cache.get(key);
      if (anim.visible) {
        // Positions are kept in GL space, so they are mapped back to screen pixels for the
        // overlay.
        float[] map = {((float[]) this.positions.get(key))[0], ((float[]) this.positions.get(key))[1]};
        map = DisplayUtil.mapGlToScreen(map);
        Bitmap thumb =  ((FrameItem) anim.keyframes.get(0)).thumbnail;
        this.highlightView.showBitmap((int) map[0], (int) map[1], thumb);
        this.highlightView.setHighlight(false, thumb.getWidth(), thumb.getHeight(), (int) map[0], (int) map[1], key);
        anim.visible = false;
        result = true;
      }
    }
    return result;
  }

  /**
   * Draw order sets layering: frame effect, interaction, photo frame, then the animations on top.
   */
  @Override public final void onDraw() {
    super.onDraw();
    this.frameCounter++;

    if (this.capturing) {
      captureTicks += 1;
      // The ninth onDraw after capturing is set. Any previous frameEffect bitmap is recycled
      // before the poster bitmap replaces it.
      if (captureTicks == 9) {
        capturing = false;
        captureTicks = 0;
        Bitmap src = ((MainActivity) this.context).filmInfo.endPoster;
        if (this.frameEffect.bitmap != null) {
          this.frameEffect.bitmap.recycle();
          this.frameEffect.bitmap = null;
        }
        this.frameEffect.bitmap = Bitmap.createBitmap(src);
        this.frameEffect.animating = false;
        this.frameEffect.bitmapLoaded = true;
      }
    }

    this.frameEffect.onDraw();

    this.interactionHandler.onDraw();
    this.photoFrameHandler.onDraw();
    // Integer division holds each tick for three frames: counters 21, 22 and 23 all give tick 7.
    drawAnimations(this.frameCounter / 3);


  }

  @Override public final void init(Context context) {
    Log.d(TAG, "init context:" + context);
    super.init(context);
    this.context = context;
    // Sizes come from the real screen size, not from the GL surface.
    this.viewWidth = DisplayUtil.getScreenRealSize().x;
    this.viewHeight = DisplayUtil.getScreenRealSize().y;
    touchTracker.init();
    this.interactionHandler.init(context);
    this.photoFrameHandler.init(context);
    this.frameEffect.init(context);
    // The cache and sensor are created only once and reused across init calls. The sensor is
    // re-enabled on every init, matching the disable in release.
    if (this.animations == null) {
      animations = new AnimationCache(this);

    }
    if (this.sensor == null) {
      this.sensor = new OrientationTracker(this, context);
    }
    this.sensor.enable();

    ((MainActivity)this.context).effectRenderer = new AnimationLimitListener(this);
    EffectInitializer.init(this.context);
  }

  /**
   * Removes one placement by key. If the removed group has no other placement left, its texture is
   * deleted. The first remaining key is selected, the overlay is removed once nothing is left, and
   * bitmaps of panel groups that are off screen are recycled.
   */
  public final synchronized void removeAnimation(String animKey) {
    Log.d(TAG, "onTouch RemoveView");
    removing = true;
    this.touchTracker.reset();

    AnimationData removed = (AnimationData) this.animations.cache.remove(animKey);
    this.positions.remove(animKey);
    // the texture addAnimation made goes once no copy of the group is on screen
    if (removed != null && !this.animations.cache.containsValue(removed)) {
      GLES20.glDeleteTextures(1, new int[] { removed.textureId }, 0);
      removed.textureId = 0;
    }

    // Only the first key in the cache's iteration order is taken; it becomes selected and is shown
    // unhighlighted.
    Iterator iterator= this.animations.cache.keySet().iterator();
    while (iterator.hasNext()){
      String key = (String) iterator.next();
      this.animations.selectedKey = key;
      AnimationData anim = (AnimationData) this.animations.cache.get(key);
      float[] map = {((float[]) this.positions.get(key))[0], ((float[]) this.positions.get(key))[1]};
      map = DisplayUtil.mapGlToScreen(map);
      Bitmap thumb = ((FrameItem) anim.keyframes.get(0)).thumbnail;
      this.highlightView.showBitmap((int) map[0], (int) map[1], thumb);
      this.highlightView.setHighlight(false, thumb.getWidth(), thumb.getHeight(), (int) map[0], (int) map[1], key);
      break;
    }

    // When nothing is left, the overlay leaves the layout, and the next addAnimation builds a new
    // one.
    if (this.animations.cache.size() == 0) {
      RelativeLayout rootLayout = ((MainActivity) this.context).rootLayout;
      this.highlightView.removeFrom(rootLayout);
      this.highlightView = null;
    }

    // Every material panel group with no placement on screen has its bitmaps recycled;
    // addAnimation or drawAnimation decodes them again when needed.
    ArrayList<AnimationData> materialList = (ArrayList<AnimationData>) ((MainActivity) this.context).materialPanel.animationGroups;
    for(AnimationData anim: materialList) {
      if(!animations.cache.containsValue(anim)) {
        int i;
        for (i = 0; i < anim.keyframes.size(); ++i) {
          if (((FrameItem) anim.keyframes.get(i)).thumbnail != null) {
            ((FrameItem) anim.keyframes.get(i)).thumbnail.recycle();
            ((FrameItem) anim.keyframes.get(i)).thumbnail = null;
          }
        }
        for (i = 0; i < anim.preludeFrames.size(); ++i) {
          if (((FrameItem) anim.preludeFrames.get(i)).thumbnail != null) {
            ((FrameItem) anim.preludeFrames.get(i)).thumbnail.recycle();
            ((FrameItem) anim.preludeFrames.get(i)).thumbnail = null;
          }
        }
      }
    }

    removing = false;
  }

  @Override public final void setMode(GraphicsMode mode) {
    super.setMode(mode);

    // highlight the flagged anim when switching modes if one was chosen
    if (((this.mode == GraphicsMode.INTERACTION) || (this.mode == GraphicsMode.PHOTO_FRAME)) && (this.needsRedraw)) {
      redrawFlagged();
      this.needsRedraw = false;
    }

  }

  /**
   * x and y are screen pixels. They place the overlay directly and are stored in positions after
   * conversion to GL space.
   */
  public final synchronized void addAnimation(AnimationData anim, int x, int y) {

    if (anim == null) {
      Log.d(TAG, "addAnimation error: pathArray is null");
      return;
    }

    // A zzzend group first clears every existing placement, releasing its bitmaps and texture.
    if (anim.name.equals("zzzend")) {
      for (Iterator iterator = this.animations.cache.keySet().iterator(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        releaseAnimation(key);
        this.animations.cache.remove(key);
        this.positions.remove(key);
      }
    }

    // Every call gets a fresh UUID key, so one group can be placed several times. Cache values can
    // repeat, which is why removals check containsValue.
    UUID uuid = UUID.randomUUID();
    this.animations.selectedKey = uuid.toString();

    Log.d(TAG, "addAnimation " + " x: " + x + " y:" + y);
    this.touchPosition[0] = x;
    this.touchPosition[1] = y;
    this.touchPosition = DisplayUtil.mapScreenToGl(this.touchPosition);
    Log.d(TAG, "addAnimation " + " x: " + this.touchPosition[0] + " y:" + this.touchPosition[1]);

    // The texture name is stored on the group itself, so every placement of that group binds the
    // texture made by its latest addAnimation.
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    anim.textureId = textures[0];
    anim.matrix = GlErrorChecker.createMatrix();

    // start/end markers only load their first keyframe
    if ((anim.name.equals("zzzend")) || (anim.name.equals("zzzstart"))) {
      if (!anim.keyframes.isEmpty()) {
        FrameItem f = (FrameItem) anim.keyframes.get(0);
        if (f.thumbnail == null) {
          f.thumbnail = loadBitmap(f.name);
        }
      }
    } else {
      // Other groups decode every prelude frame and keyframe up front. The selected and unselected
      // branches load in the same way.
      if (!anim.preludeFrames.isEmpty()) {
        for (Iterator iterator= anim.preludeFrames.iterator(); iterator.hasNext(); ) {
          FrameItem f = (FrameItem) iterator.next();
          if (!f.selected) {
            do {
              if (f.thumbnail == null) {
                f.thumbnail = loadBitmap(f.name);
              }
            }
            while (false);
          } else {
            if (f.thumbnail == null) {
              f.thumbnail = loadBitmap(f.name);
            }
          }
        }
      }
      if (!anim.keyframes.isEmpty()) {
        for (Iterator iterator= anim.keyframes.iterator(); iterator.hasNext(); ) {
          FrameItem f = (FrameItem) iterator.next();
          if (!f.selected) {
            do {
              if (f.thumbnail == null) {
                f.thumbnail = loadBitmap(f.name);
              }
            }
            while (false);
          } else {
            if (f.thumbnail == null) {
              f.thumbnail = loadBitmap(f.name);
            }
          }
        }
      }
    }

    // The overlay is created with the first animation and fills the root layout. The image starts
    // hidden.
    if (this.highlightView == null) {
      this.highlightView = new MateriaHighlightView(this.context);
      ViewGroup container = ((MainActivity) this.context).rootLayout;
      Bitmap bitmap = ((FrameItem) anim.keyframes.get(0)).thumbnail;
      String selectedKey = this.animations.selectedKey;

      // Without a root layout, the view is kept but not attached.
      if (container != null) {
        if (highlightView.getParent() != null) {
          container.removeView(highlightView);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        highlightView.setLayoutParams(layoutParams);
        container.addView(highlightView);
        highlightView.bitmap = bitmap;
        if ((highlightView.bitmap != null) && (highlightView.bitmap.isRecycled() == false)) {
          highlightView.imageView.setImageBitmap(highlightView.bitmap);
          highlightView.imageView.setVisibility(View.INVISIBLE);
          highlightView.width = highlightView.bitmap.getWidth();
          highlightView.height = highlightView.bitmap.getHeight();
        }
        highlightView.moveTo(x, y);
        highlightView.label = selectedKey;
      }
    } else {
      // An existing overlay is reused and shows the new group's first keyframe at the raw screen
      // position.
      this.highlightView.showBitmap(x, y, ((FrameItem) anim.keyframes.get(0)).thumbnail);
    }

    // Keyframe 0 must exist and carry a bitmap: an empty keyframes list makes get(0) throw.
    Bitmap thumb = ((FrameItem) anim.keyframes.get(0)).thumbnail;
    int width = thumb.getWidth();
    int height = thumb.getHeight();
    this.highlightView.setHighlight(false, width, height, x, y, this.animations.selectedKey);
    this.animations.cache.put(this.animations.selectedKey, anim);
    // The clone keeps the stored position separate from the touchPosition scratch array, which
    // later calls overwrite.
    this.positions.put(this.animations.selectedKey, this.touchPosition.clone());

  }

  @Override public final boolean handleTouch(MotionEvent event) {
    boolean consumed = false;

    if (mode == GraphicsMode.INTERACTION) {
      consumed = this.interactionHandler.handleTouch(event);

    } else if (mode == GraphicsMode.GUIDE_ANIM) {
      if (this.touchTracker != null) {
        // On a new press, if a flagged animation exists, redrawFlagged uses this tap to turn its
        // highlight off. Otherwise onTouchEvent hit-tests, and its result decides whether a later
        // drag clears the selection.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          this.touchTracker.reset();

          this.downX = event.getX();
          this.downY = event.getY();

          if (!redrawFlagged()) {
            this.needsRedraw = onTouchEvent(event);
          }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          // The drag threshold is a tenth of the screen height in pixels, 192 on a 1920-pixel-tall
          // screen.
          if ((this.needsRedraw) && (!isWithinDistance(this.downX, this.downY, event.getX(), event.getY(), DisplayUtil.getScreenRealSize().y / 10))) {
            redrawFlagged();
            this.needsRedraw = false;
          }
        }

        // keep the tracked point inside the central area of the screen
        float x = event.getX();
        float y = event.getY();
        int maxX = DisplayUtil.getScreenRealSize().x;
        int maxY = DisplayUtil.getScreenRealSize().y;
        // On a 1080x1920 screen, x is held to 216..864 and y to 192..1536, using integer division.
        if (x < maxX / 5) {
          x = maxX / 5;
        } else if (x > maxX * 4 / 5) {
          x = maxX * 4 / 5;
        }
        if (y < maxY / 10) {
          y = maxY / 10;
        } else if (y > maxY * 8 / 10) {
          y = maxY * 8 / 10;
        }

        // The tracker gets the clamped point. Other actions leave it unchanged, but every
        // guide-mode event is still consumed.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            this.touchTracker.onDown(x, y);
            break;
          case MotionEvent.ACTION_UP:
            this.touchTracker.onUp();
            break;
          case MotionEvent.ACTION_MOVE:
            this.touchTracker.onMove(x, y);
            break;
          default:
            break;
        }
        consumed = true;
      }

    } else if (mode == GraphicsMode.PHOTO_FRAME) {
    }

    return consumed;
  }

  @Override public synchronized final void release() {
    Log.d(TAG, "uninit");
    super.release();

    // clean up bitmaps
    if (this.highlightView != null) {
      this.highlightView.removeFrom(((MainActivity)this.context).rootLayout);
    }
    // The helper releases and the sensor disable happen only when the cache exists.
    if ((this.animations != null) && (this.animations.cache != null)) {
      for (Iterator iterator= this.animations.cache.keySet().iterator(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        releaseAnimation(key);
      }

      this.animations.cache.clear();
      this.positions.clear();

      if (this.interactionHandler != null) {
        this.interactionHandler.release();
      }

      if (this.frameEffect != null) {
        this.frameEffect.release();
      }

      if (this.sensor != null) {
        this.sensor.disable();
      }
    }

  }
  /**
   * Hit-tests the touch against every stored position within 0.15 GL units; the first match in
   * iteration order wins. The match becomes selected, is flagged visible and is shown highlighted
   * with a DeferredSelectionListener. Returns false outside guide mode or on a miss.
   */
  @Override public final synchronized boolean onTouchEvent(MotionEvent event) {
    boolean result = false;
    Log.d(TAG, "onLongPress x:" + event.getX());
    float x = event.getX();
    float y = event.getY();
    this.touchPosition[0] = x;
    this.touchPosition[1] = y;
    this.touchPosition = DisplayUtil.mapScreenToGl(this.touchPosition);

    if (this.mode == GraphicsMode.GUIDE_ANIM) {
      for (Iterator iterator = this.animations.cache.keySet().iterator(); iterator.hasNext();){
        String key = (String) iterator.next();
        AnimationData anim = (AnimationData) this.animations.cache.get(key);
        float[] pos = (float[]) this.positions.get(key);
        // Example: a stored (0.1, 0.2) and a touch at (0.2, 0.25) differ by 0.1 and 0.05, giving
        // 0.0125 < 0.0225, a hit.
        if (isWithinDistance(pos[0], pos[1], this.touchPosition[0], this.touchPosition[1], 0.15f)) {
          this.animations.selectedKey = key;
          anim.visible = true;

          Log.d(TAG, "onLongPress isDistanceMatch anim  " + key + " is activity");

          this.touchPosition[0] = pos[0];
          this.touchPosition[1] = pos[1];
          this.touchPosition = DisplayUtil.mapGlToScreen(this.touchPosition);
          this.highlightView.showBitmap((int) this.touchPosition[0], (int) this.touchPosition[1], ((FrameItem) anim.keyframes.get(0)).thumbnail);
          this.highlightView.setHighlight(true, ((FrameItem) anim.keyframes.get(0)).thumbnail.getWidth(), ((FrameItem) anim.keyframes.get(0)).thumbnail.getHeight(), (int) this.touchPosition[0], (int) this.touchPosition[1], key);
          this.highlightView.setDelViewListener(new DeferredSelectionListener(this));

          result = true;
          break;
        } else {
          result = false;
        }
      }
    }

    return result;
  }


  /**
   * Fills the buffers with the default quad of half-extent 0.5, used until drawAnimation replaces
   * them.
   */
  @Override protected final void createBuffers() {

    // Transform vectors into floatBuffer used for drawing the quad
    // A float has 4 bytes so we allocate for each coordinate 4 bytes
    this.vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
      .order(ByteOrder.nativeOrder())
      .asFloatBuffer();
    this.vertexBuffer.put(QUAD_VERTICES).position(0);

    // a short has 2 bytes
    this.indexBuffer = ByteBuffer.allocateDirect(QUAD_INDICES.length * 2)
      .order(ByteOrder.nativeOrder())
      .asShortBuffer();
    this.indexBuffer.put(QUAD_INDICES).position(0);
  }

  /**
   * Compiles both shaders, links them and stores the program, its attribute locations and the
   * matrix and sampler uniforms. A link failure deletes the program and throws with the link log.
   */
  @Override protected final void createProgram() {
    super.createProgram();

    String vertexShaderSource = VERTEX_SHADER;
    String fragmentShaderSource = FRAGMENT_SHADER;
    int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
    int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
    int program = GLES20.glCreateProgram();
    if (program == 0) {
      throw new RuntimeException("Error create program.");
    }
    GLES20.glAttachShader(program, vertexShader);
    GLES20.glAttachShader(program, fragmentShader);
    GLES20.glLinkProgram(program);

    int[] linked = new int[1];
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
    if (linked[0] == 0) {
      String log = GLES20.glGetProgramInfoLog(program);
      GLES20.glDeleteProgram(program);
      throw new RuntimeException("Error linking program: " + log);
    }
    // Shaders are no longer needed once the program is linked
    GLES20.glDeleteShader(vertexShader);
    GLES20.glDeleteShader(fragmentShader);
    this.programId = program;
    // Store the attribute and sampler locations within the program
    this.positionLoc = GLES20.glGetAttribLocation(this.programId, "a_position");
    this.texCoordLoc = GLES20.glGetAttribLocation(this.programId, "a_texCoord");

    this.samplerLoc = GLES20.glGetUniformLocation(this.programId, "u_samplerTexture");
    // u_MVPMatrix is never read in main.
    this.posMatrixLoc = GLES20.glGetUniformLocation(this.programId, "uPosMtx");

    GLES20.glUseProgram(this.programId);

    // The attribute arrays are enabled once here; drawAnimation only re-points them on each draw.
    GLES20.glEnableVertexAttribArray(this.positionLoc);
    GLES20.glEnableVertexAttribArray(this.texCoordLoc);
    // The sampler reads texture unit 0, where drawAnimation's glBindTexture lands while unit 0 is
    // active.
    GLES20.glUniform1i(this.samplerLoc, 0);

    // Allow transparent bitmaps
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc
      (
        GLES20.GL_SRC_ALPHA,
        GLES20.GL_ONE_MINUS_SRC_ALPHA
      );

  }


  /**
   * Removes the queued key once and clears it, which also stops the per-pass message from
   * drawAnimations.
   */
  public final synchronized void removePending() {
    if (pendingKey != null) {
      removeAnimation(pendingKey);
      pendingKey = null;
    }
  }

  /**
   * Recycles the selected animation's bitmaps, removes its entry, and makes the next remaining key
   * the selected one. preludeFramesPlayed is reset, so its prelude plays from the start if it is added again.
   */
  public final synchronized void removeCurrent() {
    AnimationData anim;
    int i;

    // Does nothing when no key is selected or the key is no longer cached.
    String currentKey = this.animations.selectedKey;
    if (currentKey != null) {
      anim = (AnimationData) this.animations.cache.get(currentKey);
      if (anim != null) {
        Log.d(TAG, "onTouch RemoveView");
        this.touchTracker.reset();
        this.animations.cache.remove(currentKey);
        this.positions.remove(currentKey);

        // the same group may be on screen more than once: its bitmaps stay while it is
        if (!this.animations.cache.containsValue(anim)) {
        for (i = 0; i < anim.keyframes.size(); ++i) {
          if (((FrameItem) anim.keyframes.get(i)).thumbnail != null) {
            ((FrameItem) anim.keyframes.get(i)).thumbnail.recycle();
            ((FrameItem) anim.keyframes.get(i)).thumbnail = null;
          }
        }

        for (i = 0; i < anim.preludeFrames.size(); ++i) {
          if (((FrameItem) anim.preludeFrames.get(i)).thumbnail != null) {
            ((FrameItem) anim.preludeFrames.get(i)).thumbnail.recycle();
            ((FrameItem) anim.preludeFrames.get(i)).thumbnail = null;
          }
        }
        GLES20.glDeleteTextures(1, new int[] { anim.textureId }, 0);
        anim.textureId = 0;
        }

        // Only the first remaining key in iteration order becomes selected and is shown
        // unhighlighted.
        Iterator iterator= this.animations.cache.keySet().iterator();
        while (iterator.hasNext()) {
          String key = (String) iterator.next();
          this.animations.selectedKey = key;
          AnimationData nextAnim = (AnimationData) this.animations.cache.get(key);
          float[] map = {((float[]) this.positions.get(key))[0], ((float[]) this.positions.get(key))[1]};
          map = DisplayUtil.mapGlToScreen(map);
          Bitmap thumb = ((FrameItem) nextAnim.keyframes.get(0)).thumbnail;
          this.highlightView.showBitmap((int) map[0], (int) map[1], thumb);
          this.highlightView.setHighlight(false, thumb.getWidth(), thumb.getHeight(), (int) map[0], (int) map[1], key);
          break;
        }
        // The reset is on the group itself, so any other placement of the same group also restarts
        // its prelude.
        anim.preludeFramesPlayed = 0;

        if (this.animations.cache.size() == 0) {
          RelativeLayout rootLayout = ((MainActivity)this.context).rootLayout;
          this.highlightView.removeFrom(rootLayout);
          this.highlightView = null;
        }

        // Clearing lastFrame keeps drawAnimation from later dropping a thumbnail that belongs to
        // the removed group.
        if (this.lastFrame != null) {
          this.lastFrame = null;
        }

      }
    }
  }
}
