/*
 * Wraps one record's decoded text in a nested Payload. The Payload's value can be read but never
 * changed after construction.
 */
package com.belsanex.cn.ganga.protocol;

/**
 * One record of a response.
 */
public class ResponseMessage {

    public final Payload payload;

    public ResponseMessage(final String value) {
        this.payload = new Payload(value);
    }

    public static class Payload {

        private final String value;

        Payload(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
