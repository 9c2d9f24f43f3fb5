/*
 * Value object describing one ad slot: its id, its types, an on/off switch, a mode, a platform
 * order and the platforms that can serve it. Equality, hashing and the text form cover all six
 * fields, so two slots are equal only when every field matches. The lists compare element by
 * element through their own equals, which for Platform is also field by field. Only the id and the
 * platform list are readable from outside.
 */
package com.draderia.autoeditor.advert;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AdSlot {

    private String adSlotId;

    private List<String> adSlotTypes;

    private boolean adSwitch;
    private int mode;
    private int prePlatformOrder;

    private List<Platform> platforms;

    public final String getAdSlotId() {
        return this.adSlotId;
    }

    public final List<Platform> getPlatforms() {
        return this.platforms;
    }

    @Override
    public boolean equals(Object other) {
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value.
        if (this != other) {
            if (other instanceof AdSlot) {
                AdSlot that = (AdSlot)other;
                if (Intrinsics.areEqual(this.adSlotId, that.adSlotId)
                        && Intrinsics.areEqual(this.adSlotTypes, that.adSlotTypes)
                        && this.adSwitch == that.adSwitch
                        && this.mode == that.mode
                        && this.prePlatformOrder == that.prePlatformOrder
                        && Intrinsics.areEqual(this.platforms, that.platforms)) {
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
        String slotId = this.adSlotId;
        int slotIdHash = slotId != null ? slotId.hashCode() : 0;
        int typesHash = this.adSlotTypes != null ? this.adSlotTypes.hashCode() : 0;
        int switchHash = this.adSwitch ? 1 : 0;

        int mode = this.mode;
        int order = this.prePlatformOrder;
        List<Platform> platformList = this.platforms;
        int platformsHash = platformList != null ? platformList.hashCode() : 0;

        // Combines the field hashes with multiplier 31 in declaration order, with nulls and false
        // counting as 0. For example, a slot whose only non-default field is mode 1 hashes to 1 *
        // 31 * 31 = 961.
        return ((((slotIdHash * 31 + typesHash) * 31 + switchHash) * 31 + mode) * 31 + order) * 31 + platformsHash;
    }

    @Override
    public String toString() {
        return "AdSlot(ad_slot_id=" + this.adSlotId + ", ad_slot_types=" + this.adSlotTypes
                + ", ad_switch=" + this.adSwitch + ", mode=" + this.mode + ""
                + ", prePlatformOrder=" + this.prePlatformOrder + ", platforms=" + this.platforms + ")";
    }
}
