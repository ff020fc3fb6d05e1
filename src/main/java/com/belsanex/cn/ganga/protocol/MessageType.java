/*
 * Holds one integer message code, fixed at construction.
 */
package com.belsanex.cn.ganga.protocol;

public class MessageType {

    public final int code;

    public MessageType(final int code) {
        this.code = code;
    }
}
