/*
 * Describes one animation: its keyframes and prelude frames, texture id, matrix, type and
 * visibility, with a counter of prelude frames already played. Two instances are equal when their
 * names match.
 */
package unnamed;

import java.util.ArrayList;

public final class AnimationData {
    public int preludeFramesPlayed;
    public ArrayList keyframes;
    public int textureId;
    public ArrayList preludeFrames;
    public float[] matrix;
    public String name;
    public int type;
    public boolean visible;

    public AnimationData() {
        this.preludeFramesPlayed = 0;
        this.keyframes = new ArrayList();
        this.preludeFrames = new ArrayList();
    }

    /**
     * This constructor leaves keyframes and preludeFrames null.
     */
    public AnimationData(String name) {
        this.preludeFramesPlayed = 0;
        this.name = name;
    }

    /**
     * Equal names mean equal objects, whatever the frames or texture, so equals-based lookups such
     * as List.contains or remove match by name alone; null or any other type is unequal.
     */
    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        return (obj == null || !(obj instanceof AnimationData)) ? false : this.name.equals(((AnimationData) obj).name);
    }
}
