package app.analytics.bridge;

import app.analytics.tracker.TrackerBridge;

// 广告 ID 不可用时使用
final class NoOpBridge implements TrackerBridge {
}
