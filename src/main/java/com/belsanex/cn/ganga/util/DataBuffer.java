/*
 * Growable in-memory byte sink; getData returns a copy of everything written.
 */
package com.belsanex.cn.ganga.util;

import java.io.ByteArrayOutputStream;

/**
 * The sink a response body is written into.
 */
public class DataBuffer extends ByteArrayOutputStream {

    public byte[] getData() {
        return toByteArray();
    }
}
