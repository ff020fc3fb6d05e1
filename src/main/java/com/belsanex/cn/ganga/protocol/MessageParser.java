/*
 * Decodes a byte array of length-prefixed records into a MessageSet. Only codes registered
 * beforehand are kept, so register must be called before parse.
 */
package com.belsanex.cn.ganga.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a run of records, each a 4-byte big-endian message code, a 4-byte big-endian length and
 * that many bytes of UTF-8 payload. Records of unregistered codes are skipped.
 */
public class MessageParser {

    private final Map<Integer, MessageType> types = new HashMap<>();

    public void register(final int code, final MessageType type) {
        types.put(code, type);
    }

    /** A record cut short throws. */
    public MessageSet parse(final byte[] data) throws IOException {
        final MessageSet messages = new MessageSet();
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // On a byte-array stream, available() counts the unread bytes, so the loop stops exactly
        // at the end. A trailing partial header or payload makes readInt or readFully throw
        // EOFException.
        while (in.available() > 0) {
            final int code = in.readInt();
            // A negative length makes the allocation throw NegativeArraySizeException rather than
            // IOException.
            final byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            // If a registered code repeats, only the last record is kept, because put overwrites.
            // Unregistered records are still read past, so their lengths must be valid.
            if (types.containsKey(code)) {
                messages.put(code, new ResponseMessage(new String(payload, StandardCharsets.UTF_8)));
            }
        }
        return messages;
    }
}
