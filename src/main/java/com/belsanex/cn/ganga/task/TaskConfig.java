/*
 * Mutable task settings, holding only the address to fetch.
 */
package com.belsanex.cn.ganga.task;

public class TaskConfig {

    /** The address the task fetches. */
    public String url;
}
