/*
 * A subclass of BaseGraphics that adds freehand lines. handleTouch turns touch events into
 * GL-space points inside Stroke objects, onDraw draws every stroke as a line strip after the base
 * layer has drawn, and release throws them all away. The shader program is built in createProgram
 * and reused for every stroke. The class also serves as the activity's VideoRecorder, through
 * which it receives pen colour and size choices in setPenColor and setPenSize.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.torvedor.realvideo.MainActivity;
import com.xvckonb.xs98fdh.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The pen layer: each finger stroke in INTERACTION mode becomes a line in the picked colour and
 * width, drawn over the preview until release. Touches come on the UI thread and draws on the GL
 * thread, so both hold the strokes list's lock.
 */
public class InteractionGraphics extends BaseGraphics implements VideoRecorder {
    /**
     * Positions arrive already in GL clip space, so the vertex shader passes them through
     * unchanged.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "}\n";
    /**
     * Every fragment takes uColor, which is set once per stroke.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform vec4 uColor;\n"
            + "void main() {\n"
            + "    gl_FragColor = uColor;\n"
            + "}\n";

    /** One line of the pen: its colour (ARGB), width in pixels and points as GL x, y pairs. */
    public static class Stroke {
        public final int color;
        public final float width;
        /**
         * Points are appended in touch order; a stroke with fewer than two points is never drawn.
         */
        public final List<float[]> points = new ArrayList<float[]>();

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    /** Every stroke drawn since the last release; lock it to read. */
    public final List<Stroke> strokes = new ArrayList<Stroke>();
    /** The pen's resource ids; resolved once a context is there. */
    private int colorRes = R.color.material_pen_color_1;
    private int sizeRes = R.dimen.material_pen_size_1;
    /**
     * Pen values stay at white and 1 px until init resolves the first panel resources.
     */
    private int penColor = Color.WHITE;
    private float penWidth = 1.0f;
    /**
     * The stroke still receiving points, or null between touches.
     */
    private Stroke currentStroke;

    private int programId;
    private int positionLoc;
    private int colorLoc;
    /**
     * A direct buffer reused across strokes and frames; it only ever grows.
     */
    private FloatBuffer vertices;

    /**
     * Resolves the pen resources and registers this layer as the activity's pen settings sink.
     * A new GL context follows a pause, after which the panel is back on its first colour and
     * size: the pen starts there too.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        setPenColor(R.color.material_pen_color_1);
        setPenSize(R.dimen.material_pen_size_1);
        ((MainActivity) this.mContext).recorder = this;
    }

    @Override
    public void setPenColor(int colorRes) {
        // The id is kept even without a context, but the colour is resolved only when mContext is
        // present; otherwise the previous penColor stays.
        this.colorRes = colorRes;
        if (mContext != null) {
            penColor = mContext.getResources().getColor(colorRes);
        }
    }

    @Override
    public void setPenSize(int dimenRes) {
        this.sizeRes = dimenRes;
        if (mContext != null) {
            // getDimension returns pixels for the current display, which glLineWidth takes
            // directly.
            penWidth = mContext.getResources().getDimension(dimenRes);
        }
    }

    /**
     * Down starts a stroke with the current pen, move adds the point, up or cancel ends the
     * stroke.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        // The point is mapped before the lock is taken, which keeps the locked section short.
        float[] point = DisplayUtil.mapScreenToGl(new float[] {event.getX(), event.getY()});
        synchronized (strokes) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new stroke copies the pen at touch-down, so changing the pen during a
                    // stroke affects only the next one.
                    currentStroke = new Stroke(penColor, penWidth);
                    currentStroke.points.add(point);
                    strokes.add(currentStroke);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with no open stroke, such as after a cancel, is ignored.
                    if (currentStroke != null) {
                        currentStroke.points.add(point);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentStroke != null) {
                        currentStroke.points.add(point);
                    }
                    currentStroke = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel ends the stroke without adding the point, but keeps the points
                    // already gathered.
                    currentStroke = null;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onDraw() {
        super.onDraw();
        synchronized (strokes) {
            // Returns before touching any GL state when there is nothing to draw; the base layer
            // has already drawn by then.
            if (strokes.isEmpty()) {
                return;
            }
            GLES20.glUseProgram(programId);
            GLES20.glEnableVertexAttribArray(positionLoc);
            for (Stroke stroke : strokes) {
                int count = stroke.points.size();
                // A single tap gives one point and draws nothing.
                if (count < 2) {
                    continue;
                }
                // Example: 100 points need 200 floats; the allocation is count*2*2*4 = 1600 bytes,
                // room for 400 floats, so strokes of up to 200 points reuse it.
                if (vertices == null || vertices.capacity() < count * 2) {
                    vertices = ByteBuffer.allocateDirect(count * 2 * 2 * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                }
                // clear resets position and limit, so the points are written from the start.
                vertices.clear();
                for (float[] p : stroke.points) {
                    vertices.put(p[0]).put(p[1]);
                }
                // Rewound so that glVertexAttribPointer reads from the first point.
                vertices.position(0);
                GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertices);
                // ARGB components become floats from 0 to 1; e.g. 0xFF3366CC gives about 0.2, 0.4,
                // 0.8 and 1.0.
                GLES20.glUniform4f(colorLoc, Color.red(stroke.color) / 255.0f,
                        Color.green(stroke.color) / 255.0f, Color.blue(stroke.color) / 255.0f,
                        Color.alpha(stroke.color) / 255.0f);
                // Drivers may clamp the width to the range of line widths they support.
                GLES20.glLineWidth(stroke.width);
                GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, count);
            }
            // Checked once per frame, after all strokes and inside the lock; a GL error throws on
            // the GL thread.
            GlErrorChecker.checkGlError("pen strokes");
        }
    }

    @Override
    public void release() {
        super.release();
        synchronized (strokes) {
            // Clearing under the lock keeps a concurrent onDraw from iterating a list that is
            // being emptied.
            strokes.clear();
            currentStroke = null;
        }
    }

    @Override
    protected void createProgram() {
        // The base class builds its own program first; this one is separate and is selected with
        // glUseProgram in onDraw.
        super.createProgram();
        programId = GlErrorChecker.linkProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        colorLoc = GLES20.glGetUniformLocation(programId, "uColor");
    }
}
