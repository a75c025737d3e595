/*
 * Extends BaseGraphics through its create hooks. createBuffers fills the quad, createProgram links
 * the pass-through vertex shader with the scene fragment shader, and createTexture makes an empty
 * linear, edge-clamped texture and clears uploaded. onDraw uploads the bitmap lazily, keyed by
 * object identity, then draws the quad. onDraw and release are both synchronized on the instance,
 * so a bitmap is never recycled while a frame is using it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shows a captured picture over the whole scene. Once bitmapLoaded is set with a bitmap, the
 * bitmap is uploaded to a texture (again only when another bitmap is set) and drawn as a
 * full-screen quad on every frame, alpha-blended over what is already drawn.
 */
public class PhotoFrameGraphics extends BaseGraphics {
    /**
     * Copies the position straight to gl_Position, with no matrix, and passes the texture
     * coordinate on; the sampler comes from the shared fragment shader under the name sTexture.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";
    /**
     * Full-screen triangle strip, x, y, u, v per corner. v is 0 at the top because bitmap rows
     * start at the top.
     */
    private static final float[] QUAD = {
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 1.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 1.0f, 0.0f,
    };

    public boolean capturing = false;
    public Bitmap frameBitmap;
    /** The picture shown once bitmapLoaded is set. */
    public Bitmap bitmap;
    public boolean animating = false;
    public boolean bitmapLoaded = false;

    private FloatBuffer vertexBuffer;
    private int programId;
    private int positionLoc;
    private int texCoordLoc;
    private int samplerLoc;
    private int textureId;
    /** The bitmap the texture holds. */
    private Bitmap uploaded;

    @Override
    public synchronized void onDraw() {
        super.onDraw();
        // A recycled bitmap has no pixels left to upload, so the frame draws nothing extra
        // instead.
        if (!bitmapLoaded || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The comparison is by reference. Setting a different Bitmap object triggers an upload,
        // but drawing new pixels into the same object does not re-upload them.
        if (uploaded != bitmap) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            uploaded = bitmap;
        }
        GLES20.glUseProgram(programId);
        // glVertexAttribPointer reads from the buffer's current position. Offset 0 gives x, y and
        // offset 2 gives u, v, and the 16-byte stride (4 floats × 4 bytes) steps one corner at a
        // time.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // Texture unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(samplerLoc, 0);
        // Four strip vertices make two triangles that cover clip space from -1 to 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlErrorChecker.checkGlError("photo frame");
    }

    /**
     * Recycles both bitmaps; nothing is shown until a new one is loaded.
     */
    @Override
    public synchronized void release() {
        super.release();
        bitmapLoaded = false;
        capturing = false;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        // The texture still holds the old pixels, so the next bitmap is uploaded even if it
        // compares equal to a stale reference.
        uploaded = null;
    }

    @Override
    protected void createBuffers() {
        super.createBuffers();
        // Four bytes per float, in native order as GL expects.
        vertexBuffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(QUAD).position(0);
    }

    @Override
    protected void createProgram() {
        super.createProgram();
        programId = GlErrorChecker.linkProgram(VERTEX_SHADER, CameraRenderer.SCENE_FRAGMENT_SHADER);
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        samplerLoc = GLES20.glGetUniformLocation(programId, "sTexture");
    }

    /**
     * The texture is made in each new GL context, so the bitmap is uploaded again.
     */
    @Override
    protected void createTexture() {
        super.createTexture();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Linear filtering with no mipmaps, plus CLAMP_TO_EDGE, is what OpenGL ES 2.0 allows for
        // textures whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        uploaded = null;
    }
}
