package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: an unlock task was cancelled.
 */
public final class UnlockCancelEvent {
}
