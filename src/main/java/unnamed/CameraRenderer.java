/*
 * Runs on the GLSurfaceView's render thread. onSurfaceCreated builds the quad, the camera texture
 * with its SurfaceTexture, two QuadPrograms and the effect layers, then starts the preview;
 * onSurfaceChanged tracks the size; onDrawFrame latches the newest camera image and draws it with
 * the layers on top. Camera, listener and surface texture are shared with callers on other threads
 * under this object's lock, while mode is volatile and read at the start of each frame. The
 * offscreen framebuffer exists only while frames go to a listener, and is dropped on a new context
 * or size.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.torvedor.realvideo.CameraView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview and, over it, the effect layers of a TouchAnimationRenderer. The
 * camera writes into a SurfaceTexture on an external texture, and every new camera image asks the
 * view for a frame. While a FrameListener is set, each frame is drawn once into an offscreen
 * texture that then goes to the screen and to the listener, so the effects advance once per
 * camera image whether they are recorded or not.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {
    /**
     * Passes the quad's corners through unchanged and turns each texture coordinate by uTexMatrix.
     * Both programs share this shader.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * The camera image lives in an external texture, which needs the OES extension and
     * samplerExternalOES instead of sampler2D.
     */
    private static final String CAMERA_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /** Samples a 2D texture as is; the photo frame layer draws with it too. */
    static final String SCENE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /** Full-screen quad as a triangle strip: x, y, u, v per corner. */
    private static final float[] QUAD = {
            -1.0f, -1.0f, 0.0f, 0.0f,
            1.0f, -1.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 1.0f, 1.0f,
    };

    /** The camera whose preview is drawn; null while the view holds none. */
    public Camera camera;
    /** Takes every drawn frame while set (recording). */
    public FrameListener frameListener;
    /**
     * While paused is true, onDrawFrame returns before latching a camera image.
     */
    public boolean paused;
    /** The view's mode; passed to the graphics on the next frame. */
    public volatile GraphicsMode mode = GraphicsMode.INTERACTION;

    private final CameraView view;
    private final Context context;
    /**
     * Written on the GL thread and read through getGraphics. It is volatile so a reader on another
     * thread sees the value that was set.
     */
    private volatile TouchAnimationRenderer graphics;
    /** The mode the graphics were last given. */
    private GraphicsMode graphicsMode;
    private SurfaceTexture surfaceTexture;
    private int cameraTexture;
    private final float[] texMatrix = new float[16];
    /**
     * The scene copy needs no turn of its texture coordinates, unlike the camera image.
     */
    private final float[] identity = GlErrorChecker.createMatrix();
    private FloatBuffer quad;
    private QuadProgram cameraProgram;
    private QuadProgram sceneProgram;
    private int width;
    private int height;
    /** Offscreen target of the frames handed to the listener; 0 until a recording needs it. */
    private int sceneFramebuffer;
    private int sceneTexture;

    /**
     * Draws the frame held in the offscreen texture into the current surface. Blending is off
     * for the copy, so the frame's own alpha does not darken it.
     */
    private final Runnable drawScene = new Runnable() {
        @Override
        public void run() {
            // The blend state is saved and restored, so the layers find it as they left it.
            boolean blend = GLES20.glIsEnabled(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_BLEND);
            // The offscreen texture's rows start at the bottom, as the quad's v does, so the
            // identity matrix shows it upright.
            sceneProgram.draw(sceneTexture, identity);
            if (blend) {
                GLES20.glEnable(GLES20.GL_BLEND);
            }
        }
    };

    public CameraRenderer(CameraView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * The effect layers; null until the GL surface exists.
     */
    public TouchAnimationRenderer getGraphics() {
        return graphics;
    }

    /**
     * Shows the camera's preview on the surface texture. Before the surface exists this does
     * nothing, and onSurfaceCreated starts the preview. The preview texture may only change while
     * the preview is stopped, so it is stopped first.
     */
    public synchronized void startPreview() {
        // This is called from both setCamera and onSurfaceCreated, so whichever of camera and
        // surface arrives second starts the preview.
        if (camera == null || surfaceTexture == null) {
            return;
        }
        camera.stopPreview();
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            throw new RuntimeException("set preview texture", e);
        }
        camera.startPreview();
    }

    /**
     * null detaches the camera: drawing stops and the listener is told.
     */
    public synchronized void setCamera(Camera camera) {
        this.camera = camera;
        if (camera == null) {
            // The listener is told on the calling thread while this lock is held. onDrawFrame
            // stops drawing at the next frame because camera is null.
            if (frameListener != null) {
                frameListener.onCameraClosed();
            }
        } else {
            startPreview();
        }
    }

    /**
     * null stops handing frames on.
     */
    public synchronized void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A direct buffer in native byte order, because GL reads vertex data from it outside the
        // Java heap: 16 floats at 4 bytes each.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        cameraTexture = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // Each context gets a new SurfaceTexture bound to its own camera texture. The old one
        // belongs to the lost context and is released below.
        SurfaceTexture texture = new SurfaceTexture(cameraTexture);
        texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // This only asks for a frame. updateTexImage in onDrawFrame latches the image on
                // the GL thread.
                view.requestRender();
            }
        });
        cameraProgram = new QuadProgram(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, CAMERA_FRAGMENT_SHADER);
        sceneProgram = new QuadProgram(GLES20.GL_TEXTURE_2D, SCENE_FRAGMENT_SHADER);
        // names of the lost context
        sceneFramebuffer = 0;
        sceneTexture = 0;

        // The same graphics are set up again in each new context; their animations stay.
        TouchAnimationRenderer g = graphics != null ? graphics : new TouchAnimationRenderer();
        // The current mode is given before init so the layers start in it. graphicsMode matches
        // it, so onDrawFrame does not send it again.
        graphicsMode = mode;
        g.setMode(graphicsMode);
        g.init(context);
        graphics = g;

        // The swap happens under the lock because startPreview may run from setCamera on another
        // thread at the same time.
        synchronized (this) {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = texture;
            startPreview();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The offscreen texture still has the old size, so it is deleted, and
        // createSceneFramebuffer makes a new one at the next recorded frame. When none exists,
        // nothing is freed.
        if ((width != this.width || height != this.height) && sceneFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] {sceneFramebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[] {sceneTexture}, 0);
            sceneFramebuffer = 0;
            sceneTexture = 0;
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        FrameListener listener;
        // The shared fields are read under the lock and drawing happens without it, so setCamera
        // and setFrameListener never wait for a GL draw.
        synchronized (this) {
            if (paused || camera == null || surfaceTexture == null) {
                return;
            }
            listener = frameListener;
        }
        // Latches the newest camera image into cameraTexture. getTransformMatrix must follow,
        // because the matrix belongs to the latched image.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        // Mode changes reach the layers here, on the GL thread, at most once per frame.
        if (graphicsMode != mode) {
            graphicsMode = mode;
            graphics.setMode(graphicsMode);
        }
        // Without a listener, the frame goes straight to the screen and no offscreen buffer is
        // made.
        if (listener == null) {
            drawCameraAndGraphics();
            return;
        }
        // 0 when the image came without a time
        long timestampNs = surfaceTexture.getTimestamp();
        if (timestampNs == 0) {
            timestampNs = System.nanoTime();
        }
        createSceneFramebuffer();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sceneFramebuffer);
        // The camera and layers are drawn into the offscreen texture instead of the screen; both
        // the copy below and the listener reuse it.
        drawCameraAndGraphics();
        // Binding 0 returns to the view's own surface before the copy.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        drawScene.run();
        // The listener gets the drawing step rather than pixels, so it can draw the same texture
        // into whichever surface it has made current when it runs it.
        listener.onFrame(drawScene, timestampNs);
    }

    private void drawCameraAndGraphics() {
        // Clearing to opaque black keeps the previous frame from carrying over.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The camera is drawn first so the layers blend over it.
        cameraProgram.draw(cameraTexture, texMatrix);
        graphics.onDraw();
    }

    /**
     * A texture of the view's size as the colour buffer of the offscreen framebuffer, made once
     * per context and size.
     */
    private void createSceneFramebuffer() {
        // A new context or size resets this to 0, which makes the method build the framebuffer
        // again.
        if (sceneFramebuffer != 0) {
            return;
        }
        sceneTexture = createTexture(GLES20.GL_TEXTURE_2D);
        // Allocates width x height RGBA storage with no data; for example, a 1080x1920 view gives
        // a 1080x1920 target.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        sceneFramebuffer = framebuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sceneFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, sceneTexture, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // The framebuffer is unbound before the status check can throw, so a failure leaves the
        // default framebuffer bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("scene framebuffer: status " + status);
        }
        GlErrorChecker.checkGlError("scene framebuffer");
    }

    private static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        // Linear filtering and clamped edges are settings an external texture allows, and the 2D
        // scene texture gets the same.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlErrorChecker.checkGlError("create texture");
        return textures[0];
    }


    /**
     * A program that draws one texture of the given target over the full-screen quad, its
     * coordinates turned by a texture matrix.
     */
    private final class QuadProgram {
        private final int target;
        private final int program;
        private final int positionLoc;
        private final int texCoordLoc;
        private final int matrixLoc;

        QuadProgram(int target, String fragmentShader) {
            this.target = target;
            // Both programs share VERTEX_SHADER and differ only in the fragment shader and the
            // texture target they bind.
            program = GlErrorChecker.linkProgram(VERTEX_SHADER, fragmentShader);
            positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
            texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
            matrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        }

        /**
         * The layers drawn later count on texture unit 0 being active and on their attribute
         * arrays staying enabled, so unit 0 is used and no array is disabled.
         */
        void draw(int texture, float[] texMatrix) {
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(target, texture);
            // The stride of 16 bytes covers one corner of four floats. Position 0 reads x and y,
            // and position 2 reads u and v.
            quad.position(0);
            GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 4 * 4, quad);
            GLES20.glEnableVertexAttribArray(positionLoc);
            quad.position(2);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 4 * 4, quad);
            GLES20.glEnableVertexAttribArray(texCoordLoc);
            // The camera passes the SurfaceTexture's matrix, and the scene copy passes the
            // identity.
            GLES20.glUniformMatrix4fv(matrixLoc, 1, false, texMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlErrorChecker.checkGlError("draw quad");
        }
    }
}
