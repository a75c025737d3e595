/*
 * Four modes, compared by identity; FrameListener stores the current one through setMode.
 */
package unnamed;

/**
 * What a touch on the preview does: draw with the pen, move the material animations, show a
 * frame, or follow faces.
 */
public enum GraphicsMode {
    INTERACTION, GUIDE_ANIM, PHOTO_FRAME, FACE_INTERACTION
}
