/*
 * Draws one full-viewport textured quad showing a frame bitmap, alpha-blended into the target.
 * createBuffers, createProgram and createTexture each call the BaseGraphics step first, then set
 * up the vertex data, shader program and texture. init installs a FrameBitmapLoader on the
 * activity, which swaps frameBitmap when a frame is set. onDraw uploads that bitmap to the texture
 * whenever it is not recycled, then draws two triangles.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.torvedor.realvideo.MainActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class PhotoFrameRenderer extends BaseGraphics {
    /**
     * Asset folder prefix FrameBitmapLoader adds to a frame name when loading from assets.
     */
    static String CONTENTS_PATH = "frames/contents/";
    static String TAG = "PhotoFrameGraphics";
    private FloatBuffer vertexBuffer;

    /**
     * FrameBitmapLoader replaces this bitmap, and createTexture recycles its blank one after the
     * first upload.
     */
    Bitmap frameBitmap;
    private ShortBuffer indexBuffer = null;
    private int programId = 0;
    private int positionAttrib;
    private int texCoordAttrib;
    private int samplerUniform;
    /**
     * Null until createTexture, which fills the texture name and bitmap size at the three slot
     * indexes below.
     */
    private int[] textureIds = null;
    private int indexTexture = 0;
    private int indexWidth = 1;
    private int indexHeight = 2;
    int width;
    int height;
    /**
     * Half the quad's side in clip space, so 1.0 fills the viewport; it must stay declared above
     * vertexData, whose initializer reads it. There texture v is 1 at the bottom corners and 0 at
     * the top, so the bitmap's first row, which texImage2D puts at v 0, appears at the top.
     */
    private float extent = 1.0f;
    // Interleaved vertex data: x, y, z, u, v per corner
    private float[] vertexData = {-this.extent, -this.extent, 0.0f, 0.0f, 1.0f, -this.extent, this.extent, 0.0f, 0.0f, 0.0f, this.extent, this.extent, 0.0f, 1.0f, 0.0f, this.extent, -this.extent, 0.0f, 1.0f, 1.0f};
    /**
     * Two triangles, 0-1-2 and 2-3-0, share the diagonal from bottom-left to top-right.
     */
    private short[] indexData = {0, 1, 2, 2, 3, 0};
    /**
     * Positions pass through unchanged, so the vertex coordinates are already clip-space
     * coordinates.
     */
    private String vertexShaderSource = "uniform mat4 u_MVPMatrix; \nattribute vec4 a_position; \nattribute vec2 a_texCoord;\nvarying vec2 v_texCoord;\nvoid main() \n{\ngl_Position = a_position;\nv_texCoord = a_texCoord;\n}\n";
    private String fragmentShaderSource = "precision lowp float;\nvarying vec2 v_texCoord;\nuniform sampler2D u_samplerTexture;\nvoid main()\n{\ngl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n}\n";
    String currentFrameName = "";

    /**
     * Returns the compiled shader name. Throws RuntimeException if creation or compilation fails.
     */
    private static int compileShader(int type, String source) {
        // On a compile error the shader is deleted before throwing, and its info log goes into the
        // message.
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            throw new RuntimeException("Error create shader.");
        }
        int[] status = new int[1];
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Error compile shader: " + log);
        }
        return shader;
    }

    @Override // unnamed.BaseGraphics
    public final void onDraw() {
        super.onDraw();
        // Skipped once the bitmap is recycled, so createTexture's blank bitmap is never re-sent,
        // while a bitmap from FrameBitmapLoader is uploaded again on every draw.
        if (!this.frameBitmap.isRecycled()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[this.indexTexture]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.frameBitmap, 0);
        }
        GLES20.glUseProgram(this.programId);
        GlErrorChecker.checkGlError("programObject");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[this.indexTexture]);
        GlErrorChecker.checkGlError("GL_TEXTURE_2D");
        ((Buffer) this.vertexBuffer).position(0);
        // A stride of 20 bytes is five floats per vertex; positions read the first three floats,
        // from offset 0.
        GLES20.glVertexAttribPointer(this.positionAttrib, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        ((Buffer) this.vertexBuffer).position(3);
        // Offset 3 points at u, so vertex 1's texture coordinates come from floats 8 and 9.
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        GlErrorChecker.checkGlError("glVertexAttribPointer");
        // Six unsigned short indices drawn as triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
        GlErrorChecker.checkGlError("GL_TRIANGLES");
    }

    /**
     * Requires mContext to be a MainActivity; after the base init it installs a FrameBitmapLoader
     * that writes straight into this renderer's frameBitmap.
     */
    @Override // unnamed.BaseGraphics
    public final void init(Context context) {
        Log.d(TAG, "init context:" + context);
        super.init(context);
        Log.d(TAG, "init mContext:" + this.mContext);
        ((MainActivity) this.mContext).drawingController = new FrameBitmapLoader(this);
    }

    /**
     * Never consumes a touch event.
     */
    @Override // unnamed.BaseGraphics
    public final boolean handleTouch(MotionEvent motionEvent) {
        return false;
    }

    @Override // unnamed.BaseGraphics
    protected final void createBuffers() {
        super.createBuffers();
        // GL client arrays need direct, native-order buffers: 4 bytes per float, 2 per short, with
        // the position reset to 0 after filling.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(this.vertexData)).position(0);
        this.indexBuffer = ByteBuffer.allocateDirect(this.indexData.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        ((Buffer) this.indexBuffer.put(this.indexData)).position(0);
    }

    @Override // unnamed.BaseGraphics
    protected final void createProgram() {
        super.createProgram();
        String vertexSource = this.vertexShaderSource;
        String fragmentSource = this.fragmentShaderSource;
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            throw new RuntimeException("Error create program.");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Error linking program: " + log);
        }
        // The shaders are deleted once the program is linked, since the program keeps what it
        // needs.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        this.programId = program;
        this.positionAttrib = GLES20.glGetAttribLocation(this.programId, "a_position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.programId, "a_texCoord");
        this.samplerUniform = GLES20.glGetUniformLocation(this.programId, "u_samplerTexture");
        // Attribute arrays, the sampler on texture unit 0 and blending are set once here, not on
        // each draw.
        GLES20.glUseProgram(this.programId);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        GLES20.glUniform1i(this.samplerUniform, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Each pixel is weighted by its alpha, so a transparent frame area shows the destination
        // beneath.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Sizes the texture to the real screen, uploads a blank bitmap, then recycles it and clears
     * currentFrameName, so any frame loads again. width and height are kept so a cleared frame can
     * be rebuilt at the same size.
     */
    @Override // unnamed.BaseGraphics
    protected final void createTexture() {
        super.createTexture();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Zero is never a valid texture name, so it signals failure.
        if (textures[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }
        Log.d(TAG, "mContext:" + this.mContext);
        int screenWidth = DisplayUtil.getScreenRealSize().x;
        int screenHeight = DisplayUtil.getScreenRealSize().y;
        this.frameBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        this.width = screenWidth;
        this.height = screenHeight;
        // Slot indexTexture holds the texture name, and slots indexWidth and indexHeight hold the
        // bitmap size.
        this.textureIds = new int[3];
        this.textureIds[this.indexTexture] = textures[0];
        // Slots 1 and 2 keep the bitmap size after the bitmap is recycled.
        this.textureIds[this.indexWidth] = this.frameBitmap.getWidth();
        this.textureIds[this.indexHeight] = this.frameBitmap.getHeight();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.frameBitmap, 0);
        // The texture holds its own copy, so freeing the bitmap's pixels here does not blank the
        // frame.
        this.frameBitmap.recycle();
        this.currentFrameName = "";
    }
}
