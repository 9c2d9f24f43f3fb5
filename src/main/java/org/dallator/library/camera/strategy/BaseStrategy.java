/*
 * Base for strategies that look up values in maps by key. findValue picks the first entry the
 * matcher accepts, or else the value stored under a fallback key, and findFirstValue derives that
 * fallback key from the map's first key. It also carries a primary and fallback name pair, seeded
 * from DefaultKeys.
 */
package org.dallator.library.camera.strategy;

import java.util.Map;

import org.dallator.library.camera.binding.ConfigKey;
import org.dallator.library.camera.setting.DefaultKeys;
import org.dallator.library.camera.setting.RatioKey;
import org.dallator.library.camera.setting.SizeValue;

public class BaseStrategy {
    private String primaryName = DefaultKeys.getTypeDefault();
    private String fallbackName = DefaultKeys.getSubtypeDefault();

    public interface KeyMatcher<T> {
        boolean matches(T key);
    }

    // 先返回第一个匹配键的值，否则按兜底键取值
    protected <K, V> V findValue(Map<K, V> values, K fallbackKey, KeyMatcher<K> matcher) {
        if (values == null || values.isEmpty()) {
            return null;
        }

        // When several keys match, the winner depends on the map's iteration order, and a HashMap
        // gives no fixed order.
        for (Map.Entry<K, V> entry : values.entrySet()) {
            if (matcher.matches(entry.getKey())) {
                return entry.getValue();
            }
        }

        V fallback = values.get(fallbackKey);
        if (fallback != null) {
            return fallback;
        }

        return null;
    }

    public String getFallbackName() {
        return fallbackName;
    }

    protected SizeValue findFirstValue(Map<RatioKey, SizeValue> values, KeyMatcher<RatioKey> matcher) {
        if (values == null || values.isEmpty()) {
            return null;
        }

        RatioKey first = values.keySet().iterator().next();
        // Example: if the first key has type T and subtype S, the fallback is
        // RatioKey.fromDefault(T, S), which is looked up only when no key matches.
        RatioKey fallbackKey = RatioKey.fromDefault(first.getType(), first.getSubtype());
        return findValue(values, fallbackKey, matcher);
    }

    public void setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
    }

    public void setNames(String primaryName, String fallbackName) {
        this.primaryName = primaryName;
        this.fallbackName = fallbackName;
    }

    public String getPrimaryName() {
        return primaryName;
    }
}
