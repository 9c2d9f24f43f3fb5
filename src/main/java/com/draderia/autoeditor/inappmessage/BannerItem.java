package com.draderia.autoeditor.inappmessage;

/**
 * Marker interface for items inserted through {@link BannerManager}.
 */
public interface BannerItem {
}
