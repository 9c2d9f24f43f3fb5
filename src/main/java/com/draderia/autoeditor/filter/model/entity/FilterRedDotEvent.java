package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: the filter pack red dots changed.
 */
public final class FilterRedDotEvent {
}
