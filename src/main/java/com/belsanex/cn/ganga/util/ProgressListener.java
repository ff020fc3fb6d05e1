/*
 * Callback receiving byte counts while a transfer is in progress.
 */
package com.belsanex.cn.ganga.util;

public interface ProgressListener {

    void onProgress(int bytes);
}
