package com.draderia.library.analytics;

/**
 * The app events of AnalyticsUtils, under the name some screens use.
 */
public class AnalyticsHelper extends AnalyticsUtils {
}
