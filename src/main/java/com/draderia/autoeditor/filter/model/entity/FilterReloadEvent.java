package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: the filter models must be reloaded.
 */
public final class FilterReloadEvent {
}
