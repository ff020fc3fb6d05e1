/*
 * Lifecycle states a task reports to its TaskStateListener.
 */
package com.belsanex.cn.ganga.task;

public enum TaskState {
    Started, Canceled, Error, Stopped, Finished
}
