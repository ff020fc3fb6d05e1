/*
 * Keyed store of parsed records. Only the protocol package can add entries; callers read them back
 * by code.
 */
package com.belsanex.cn.ganga.protocol;

import java.util.HashMap;
import java.util.Map;

public class MessageSet {

    private final Map<Integer, ResponseMessage> messages = new HashMap<>();

    void put(final int code, final ResponseMessage message) {
        messages.put(code, message);
    }

    /** The message under code, or null. */
    public ResponseMessage get(final int code) {
        return messages.get(code);
    }
}
