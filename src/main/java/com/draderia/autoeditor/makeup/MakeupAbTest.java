/*
 * Resolves which of two makeup test options the user falls into and keeps the result as a small
 * variant number in a lazily created singleton.
 */
package com.draderia.autoeditor.makeup;

import android.content.Context;

import org.dallator.library.abtest.ABTestingManager;

public class MakeupAbTest {
    private int variant = 0;

    private MakeupAbTest() {
    }

    public static MakeupAbTest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int fetchVariant(Context context) {
        // Option 9025 becomes variant 1, option 9026 becomes variant 2, and any other returned
        // value becomes variant 0.
        int varian = ABTestingManager.resolveAndJoinWithOption(context, new int[]{9025, 9026}, -1, true);
        switch (varian) {
            case 9025:
                this.variant = 1;
                break;
            case 9026:
                this.variant = 2;
                break;
            default:
                this.variant = 0;
                break;
        }
        return this.variant;
    }


    /**
     * The holder class is initialized only on the first getInstance call, which creates the single
     * instance once.
     */
    private static class InstanceHolder {
        private static final MakeupAbTest INSTANCE = new MakeupAbTest();

        private InstanceHolder() {
        }
    }
}
