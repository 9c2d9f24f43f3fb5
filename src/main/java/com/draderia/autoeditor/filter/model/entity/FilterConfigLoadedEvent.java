package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: the filter config was loaded (or its request ended without data).
 */
public final class FilterConfigLoadedEvent {
}
