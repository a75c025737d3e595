/*
 * Keeps animations in a concurrent map, whose size AnimationLimitListener limits to ten, and the
 * selected entry's key.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class AnimationCache {
    public ConcurrentHashMap cache = new ConcurrentHashMap();
    public String selectedKey;

    public AnimationCache(TouchAnimationRenderer touchAnimationRenderer) {
    }
}
