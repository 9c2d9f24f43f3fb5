/*
 * Value object for one ad platform entry, holding a platform name, a test id and a show count,
 * with field-by-field equals, hashCode and toString; only the name and the show count have
 * getters.
 */
package com.draderia.autoeditor.advert;

import kotlin.jvm.internal.Intrinsics;

public final class Platform {

    private String platform;

    private String testId;

    private int showTimes;

    public final String getPlatform() {
        return this.platform;
    }

    public final int getShowTimes() {
        return this.showTimes;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Platform) {
                Platform that = (Platform)other;
                if (Intrinsics.areEqual(this.platform, that.platform)
                        && Intrinsics.areEqual(this.testId, that.testId)
                        && this.showTimes == that.showTimes) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String platformName = this.platform;
        int platformHash = platformName != null ? platformName.hashCode() : 0;
        String id = this.testId;
        int testIdHash = id != null ? id.hashCode() : 0;

        // Nulls hash as 0, so with no name or test id and showTimes 3 the result is (0 * 31 + 0) *
        // 31 + 3 = 3.
        return (platformHash * 31 + testIdHash) * 31 + this.showTimes;
    }

    @Override
    public String toString() {
        return "Platform(platform=" + this.platform + ", test_id=" + this.testId + ", show_times=" + this.showTimes + ")";
    }
}
