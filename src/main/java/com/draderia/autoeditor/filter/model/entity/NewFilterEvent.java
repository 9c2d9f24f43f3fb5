package com.draderia.autoeditor.filter.model.entity;

/**
 * EventBus payload without data: new filter packs were announced by the server.
 */
public final class NewFilterEvent {
}
