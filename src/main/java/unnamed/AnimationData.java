package unnamed;

import java.util.ArrayList;

public final class AnimationData {
    public int flags;
    public ArrayList keyframes;
    public int layerIndex;
    public ArrayList layers;
    public float[] matrix;
    public String name;
    public int priority;
    public boolean visible;

    public AnimationData() {
        this.flags = 0;
        this.keyframes = new ArrayList();
        this.layers = new ArrayList();
    }

    /**
     * This constructor leaves keyframes and layers null.
     */
    public AnimationData(String name) {
        this.flags = 0;
        this.name = name;
    }

    /**
     * Equality uses the name alone, and this instance's name must not be null.
     */
    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        return (obj == null || !(obj instanceof AnimationData)) ? false : this.name.equals(((AnimationData) obj).name);
    }
}
