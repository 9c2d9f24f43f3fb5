package com.draderia.autoeditor.edit.view.event;

/**
 * Posted by EditARouter when a route is resolved while no page host is registered.
 */
public class NoFragmentFetcherEvent {
}
