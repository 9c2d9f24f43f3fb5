package com.draderia.autoeditor.common.ui.event;

/**
 * Posted on EventBus when the stored home banner list has changed.
 */
public class BannerUpdateEvent {
}
