package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: the selected filter has been rendered.
 */
public final class FilterRenderEvent {
}
