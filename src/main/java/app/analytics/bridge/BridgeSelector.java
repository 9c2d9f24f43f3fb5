/*
 * Holds one delegate bridge fixed at construction in a final field. The choice rests on
 * FeatureDetector's cached result, so every selector created after the first completed check makes
 * the same choice.
 */
package app.analytics.bridge;

import android.content.Context;

import app.analytics.FeatureDetector;
import app.analytics.tracker.TrackerBridge;

import java.util.concurrent.ExecutorService;

// 根据广告 ID 是否可用选择实现
public class BridgeSelector implements TrackerBridge {
    private final TrackerBridge bridge;

    public BridgeSelector(Context context, ExecutorService executor) {

        if (FeatureDetector.isAdvertisingIdAvailable()) {
            bridge = new AdvertisingBridge(context, executor);
        } else {
            bridge = new NoOpBridge();
        }
    }
}
