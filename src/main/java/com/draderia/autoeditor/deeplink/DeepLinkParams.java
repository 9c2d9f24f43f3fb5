/*
 * Empty type; DeepLinkManager keeps one in its params field, which cancel() clears.
 */
package com.draderia.autoeditor.deeplink;

public class DeepLinkParams {
}
