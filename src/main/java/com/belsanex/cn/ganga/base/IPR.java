/*
 * Holds a request's result as one mutable public text value.
 */
package com.belsanex.cn.ganga.base;

/**
 * A request's result: the text of the response record.
 */
public class IPR {

    public String value;

    public IPR(final String value) {
        this.value = value;
    }
}
