/*
 * Callback receiving each state a task moves through, in order.
 */
package com.belsanex.cn.ganga.task;

public interface TaskStateListener {

    void onStateChanged(TaskState state);
}
