package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: loading the filter config failed.
 */
public final class FilterConfigFailedEvent {
}
