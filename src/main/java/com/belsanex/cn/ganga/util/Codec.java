/*
 * Thin wrapper over Android's Base64 decoder; malformed input throws IllegalArgumentException.
 */
package com.belsanex.cn.ganga.util;

import android.util.Base64;

public class Codec {

    /**
     * Decodes Base64 text; flags are android.util.Base64's.
     */
    public static byte[] decode(final byte[] data, final int flags) {
        return Base64.decode(data, flags);
    }
}
