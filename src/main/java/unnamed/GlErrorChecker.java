package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/**
 * GL helpers shared by the graphics layers: error checks after GL calls and fresh matrices.
 */
public final class GlErrorChecker {
    private static final String TAG = "GlErrorChecker";

    private GlErrorChecker() {
    }

    /**
     * Reads every pending GL error; the last one is thrown, named after op.
     */
    public static void checkGlError(String op) {
        int error;
        int last = GLES20.GL_NO_ERROR;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            last = error;
        }
        if (last != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + last);
        }
    }

    /**
     * A new 4x4 identity matrix in column-major order.
     */
    public static float[] createMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }
}
