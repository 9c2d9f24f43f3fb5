package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: the makeup list was rebuilt.
 */
public final class MakeupUpdateEvent {
}
