/*
 * Defines the lifecycle of one GL layer. init stores the context and runs createBuffers,
 * createProgram and createTexture; onDraw then paints each frame, release frees GL objects, and
 * the touch hooks let a layer react to input. Every step here does nothing, so a subclass
 * overrides only the steps it needs.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the GL layers drawn over the camera preview. init runs on the GL thread and builds the
 * layer's buffers, program and textures in that order; subclasses call super on each step.
 */
public abstract class BaseGraphics {
    protected Context mContext;
    /** What touches do; the renderer passes the view's mode on. */
    protected GraphicsMode mode = GraphicsMode.INTERACTION;

    public void init(Context context) {
        // The context is stored before the create steps so they can read assets or resources
        // through it.
        this.mContext = context;
        createBuffers();
        createProgram();
        createTexture();
    }

    /**
     * Draws the layer into the current GL surface. The base layer draws nothing.
     */
    public void onDraw() {
    }

    /**
     * Frees what init and the draws created. The base layer holds nothing to free.
     */
    public void release() {
    }

    public void setMode(GraphicsMode mode) {
        this.mode = mode;
    }

    /**
     * Touches on the preview; true when the layer used the event. The base layer uses none.
     */
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    /**
     * A touch that picks something on the layer; true when something was picked.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** Vertex and index data; nothing in the base layer. */
    protected void createBuffers() {
    }

    /** Shader program; nothing in the base layer. */
    protected void createProgram() {
    }

    /** Textures; nothing in the base layer. */
    protected void createTexture() {
    }
}
