// Stand-in for the Weibo SDK's Utility: a random GUID that names a shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
