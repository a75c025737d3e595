/*
 * Robolectric shadow of AssetManager for SDK 34 and up that wraps the stock native listing. It
 * cuts every entry to its first path segment and collapses duplicates, so directory listings look
 * as they do on a device.
 */
package com.torvedor.realvideo;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** Robolectric lists nested asset files with their sub-paths; this keeps only the first segment, as a device does. */
@Implements(value = AssetManager.class, minSdk = 34)
public class DirListShadow extends ShadowArscAssetManager14 {
  @Implementation
  protected static String[] nativeList(long ptr, String path) throws IOException {
    String[] all = org.robolectric.shadows.ShadowArscAssetManager10.nativeList(ptr, path);
    // A null listing passes through unchanged.
    if (all == null) return null;
    LinkedHashSet<String> names = new LinkedHashSet<>();
    // "fonts/a.ttf" and "fonts/b.ttf" both become "fonts". The LinkedHashSet keeps one copy, in
    // the order first seen.
    for (String n : all) names.add(n.indexOf('/') >= 0 ? n.substring(0, n.indexOf('/')) : n);
    return names.toArray(new String[0]);
  }
}
