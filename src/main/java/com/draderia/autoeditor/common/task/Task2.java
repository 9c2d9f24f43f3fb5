package com.draderia.autoeditor.common.task;

/**
 * Dispatchers queue only Task2, not a plain Runnable.
 */
public interface Task2 extends Runnable {
}
