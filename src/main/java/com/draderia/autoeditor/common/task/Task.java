package com.draderia.autoeditor.common.task;

/**
 * Dispatchers queue only Task, not a plain Runnable.
 */
public interface Task extends Runnable {
}
