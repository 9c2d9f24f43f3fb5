package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: the filter list must be redrawn.
 */
public final class FilterListRefreshEvent {
}
