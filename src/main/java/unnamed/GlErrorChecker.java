/*
 * Stateless static helpers for the GL thread; the GL calls need a context that is current on the
 * calling thread. checkGlError turns GL's error queue into an exception, and linkProgram builds a
 * program through compileShader, throwing with GL's info log when a step fails.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/**
 * GL helpers shared by the graphics layers: error checks after GL calls, fresh matrices and
 * linked shader programs.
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
        // glGetError returns one flag per call, so the loop drains them all and logs each one; two
        // pending errors are both logged, and the second is the one thrown.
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
        // Each call returns a new array, so callers can modify it without affecting anyone else.
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Compiles both shaders and links them into a program; a failure throws with GL's log.
     */
    static int linkProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The log is read before the program is deleted.
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Error linking program: " + log);
        }
        // Attached shaders are only flagged for deletion, so the linked program keeps working and
        // they are freed along with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            // A shader that fails to compile is deleted before the throw, so the caller never gets
            // its handle.
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Error compile shader: " + log);
        }
        return shader;
    }
}
