/*
 * Six lookup tables turn a PurchaseInfo.PurchaseFeature constant into a small integer by indexing
 * with the constant's ordinal. Each table gives the features it names the distinct values 1, 2, 3
 * and so on, with no gaps. Every other slot keeps Java's default of 0, so a reader that switches
 * on the looked-up value can send all unnamed features to one default branch. The static
 * initializer fills all six arrays once, on first use of the class, and nothing in this class
 * writes to them after that. Callers read FEATURE_ORDINALS_n[feature.ordinal()]; a null feature
 * throws at ordinal() before any lookup.
 */
package com.draderia.autoeditor.purchase.view;

import com.draderia.autoeditor.purchase.data.PurchaseInfo;

// Lookup tables mapping PurchaseFeature ordinals to switch case labels.
public final class PurchaseFeatureSwitchMap {
    /**
     * Holds 18 labels. It shares CELESTIAL through FILTER (1 to 12), HAIR_DYE (17) and DETAILS
     * (18) with tables 2 and 6. It differs from them only in how AFTERGLOW, SPLENDOR, SHADOWS and
     * FADE share 13 to 16.
     */
    public static final int[] FEATURE_ORDINALS_1;
    /**
     * Same 18 features as table 1, except that here FADE is 15 and SHADOWS is 16, so a FADE lookup
     * gives 15 here but 16 in table 1.
     */
    public static final int[] FEATURE_ORDINALS_2;
    /**
     * Smallest table, with 13 labels. MAKEUP, HIGHLIGHT, MATTER, HAIR_DYE and DETAILS are not
     * named here, so they read 0.
     */
    public static final int[] FEATURE_ORDINALS_3;
    /**
     * Largest table, with labels 1 to 41. It names every feature that any other table names, plus
     * seven that only it names: MYLOOK, ONBOARDING, FEATURE_CARDS, BEAUTY_MAGIC, FILTER_STORE,
     * BACKGROUND and PROMOS.
     */
    public static final int[] FEATURE_ORDINALS_4;
    /**
     * Holds 19 labels. It shares only SCULPT, HAIR_DYE and DETAILS with the 18-entry tables, and
     * here they read 15, 12 and 13.
     */
    public static final int[] FEATURE_ORDINALS_5;
    /**
     * Names the same 18 features as tables 1 and 2, but orders 13 to 16 as SPLENDOR, AFTERGLOW,
     * SHADOWS, FADE.
     */
    public static final int[] FEATURE_ORDINALS_6;

    static {
        // Sizing by values().length gives one slot per enum constant, so every ordinal is in
        // range. A constant added to the enum gets a slot that reads 0 until a line here assigns
        // it. Each final array must be assigned exactly once in this block, or the class does not
        // compile.
        FEATURE_ORDINALS_5 = new int[PurchaseInfo.PurchaseFeature.values().length];
        // Worked example: FEATURE_ORDINALS_5[RENEWAL_EXP.ordinal()] is 1 and [SKIN.ordinal()] is
        // 19. CELESTIAL, which this table never names, reads 0. Labels must stay distinct within a
        // table, because two features sharing one label could not be told apart by a switch on it.
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.RENEWAL_EXP.ordinal()] = 1;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.PICTURE_QUALITY_PRO.ordinal()] = 2;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.ALBUM_REMOVE_AD.ordinal()] = 3;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.SS_REMOVE_AD.ordinal()] = 4;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.SETTING_REMOVE_AD.ordinal()] = 5;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.FEED.ordinal()] = 6;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.HOME_VIP_ICON.ordinal()] = 7;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.MY_KIT.ordinal()] = 8;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.SETTINGS_BANNER.ordinal()] = 9;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.POPUP.ordinal()] = 10;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.HOME.ordinal()] = 11;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.HAIR_DYE.ordinal()] = 12;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.DETAILS.ordinal()] = 13;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.TEETH.ordinal()] = 14;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.SCULPT.ordinal()] = 15;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.FOUNDATION.ordinal()] = 16;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.SMOOTH.ordinal()] = 17;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.EDIT_HINT.ordinal()] = 18;
        FEATURE_ORDINALS_5[PurchaseInfo.PurchaseFeature.SKIN.ordinal()] = 19;
        // Tables are built in the order 5, 4, 6, 3, 2, 1. Each block touches only its own array,
        // so reordering whole blocks changes no result. Within a block, though, the allocation
        // must come before the writes.
        FEATURE_ORDINALS_4 = new int[PurchaseInfo.PurchaseFeature.values().length];
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.CELESTIAL.ordinal()] = 1;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.BOKEH.ordinal()] = 2;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SCULPT.ordinal()] = 3;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.FIRM.ordinal()] = 4;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.RELIGHT.ordinal()] = 5;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.COLORS.ordinal()] = 6;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.ERASER.ordinal()] = 7;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.GLITTER.ordinal()] = 8;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.MAKEUP.ordinal()] = 9;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.MYLOOK.ordinal()] = 10;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.ONBOARDING.ordinal()] = 11;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.HOME.ordinal()] = 12;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.POPUP.ordinal()] = 13;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SETTINGS_BANNER.ordinal()] = 14;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.FEED.ordinal()] = 15;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.HIGHLIGHT.ordinal()] = 16;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.MATTER.ordinal()] = 17;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.ALBUM_REMOVE_AD.ordinal()] = 18;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SS_REMOVE_AD.ordinal()] = 19;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SETTING_REMOVE_AD.ordinal()] = 20;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.RENEWAL_EXP.ordinal()] = 21;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.HOME_VIP_ICON.ordinal()] = 22;
        // Several constants that table 5 also names, such as HOME, POPUP and FEED, get different
        // numbers here. So a value read from one table only means something against that same
        // table, never against another.
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.FEATURE_CARDS.ordinal()] = 23;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.BEAUTY_MAGIC.ordinal()] = 24;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.FILTER.ordinal()] = 25;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SPLENDOR.ordinal()] = 26;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.AFTERGLOW.ordinal()] = 27;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SHADOWS.ordinal()] = 28;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.FADE.ordinal()] = 29;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.FILTER_STORE.ordinal()] = 30;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.PICTURE_QUALITY_PRO.ordinal()] = 31;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.MY_KIT.ordinal()] = 32;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.HAIR_DYE.ordinal()] = 33;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.DETAILS.ordinal()] = 34;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SMOOTH.ordinal()] = 35;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.BACKGROUND.ordinal()] = 36;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.PROMOS.ordinal()] = 37;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.EDIT_HINT.ordinal()] = 38;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.SKIN.ordinal()] = 39;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.TEETH.ordinal()] = 40;
        FEATURE_ORDINALS_4[PurchaseInfo.PurchaseFeature.FOUNDATION.ordinal()] = 41;
        // Table 6 repeats the first 12 entries of tables 1 and 2 exactly. Only its 13 to 16
        // ordering is its own.
        FEATURE_ORDINALS_6 = new int[PurchaseInfo.PurchaseFeature.values().length];
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.CELESTIAL.ordinal()] = 1;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.BOKEH.ordinal()] = 2;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.SCULPT.ordinal()] = 3;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.FIRM.ordinal()] = 4;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.RELIGHT.ordinal()] = 5;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.COLORS.ordinal()] = 6;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.ERASER.ordinal()] = 7;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.GLITTER.ordinal()] = 8;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.MAKEUP.ordinal()] = 9;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.HIGHLIGHT.ordinal()] = 10;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.MATTER.ordinal()] = 11;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.FILTER.ordinal()] = 12;
        // SPLENDOR comes before AFTERGLOW here, the reverse of tables 1 and 2, so SPLENDOR reads
        // 13 here but 14 there.
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.SPLENDOR.ordinal()] = 13;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.AFTERGLOW.ordinal()] = 14;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.SHADOWS.ordinal()] = 15;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.FADE.ordinal()] = 16;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.HAIR_DYE.ordinal()] = 17;
        FEATURE_ORDINALS_6[PurchaseInfo.PurchaseFeature.DETAILS.ordinal()] = 18;
        FEATURE_ORDINALS_3 = new int[PurchaseInfo.PurchaseFeature.values().length];
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.CELESTIAL.ordinal()] = 1;
        // FIRM takes 2 and BOKEH takes 4 here. That is the reverse of their positions in tables 1,
        // 2, 4 and 6, where BOKEH is 2 and FIRM is 4.
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.FIRM.ordinal()] = 2;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.SCULPT.ordinal()] = 3;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.BOKEH.ordinal()] = 4;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.RELIGHT.ordinal()] = 5;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.COLORS.ordinal()] = 6;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.ERASER.ordinal()] = 7;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.GLITTER.ordinal()] = 8;
        // From FILTER on, the numbers run one lower than in table 6 (FILTER 9 here against 12
        // there). That is because this table skips MAKEUP, HIGHLIGHT and MATTER, and its 10 to 13
        // order for SPLENDOR, AFTERGLOW, SHADOWS and FADE matches table 6.
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.FILTER.ordinal()] = 9;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.SPLENDOR.ordinal()] = 10;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.AFTERGLOW.ordinal()] = 11;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.SHADOWS.ordinal()] = 12;
        FEATURE_ORDINALS_3[PurchaseInfo.PurchaseFeature.FADE.ordinal()] = 13;
        FEATURE_ORDINALS_2 = new int[PurchaseInfo.PurchaseFeature.values().length];
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.CELESTIAL.ordinal()] = 1;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.BOKEH.ordinal()] = 2;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.SCULPT.ordinal()] = 3;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.FIRM.ordinal()] = 4;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.RELIGHT.ordinal()] = 5;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.COLORS.ordinal()] = 6;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.ERASER.ordinal()] = 7;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.GLITTER.ordinal()] = 8;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.MAKEUP.ordinal()] = 9;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.HIGHLIGHT.ordinal()] = 10;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.MATTER.ordinal()] = 11;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.FILTER.ordinal()] = 12;
        // AFTERGLOW 13 and SPLENDOR 14 match table 1. The next two lines, FADE 15 then SHADOWS 16,
        // are where this table parts from table 1.
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.AFTERGLOW.ordinal()] = 13;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.SPLENDOR.ordinal()] = 14;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.FADE.ordinal()] = 15;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.SHADOWS.ordinal()] = 16;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.HAIR_DYE.ordinal()] = 17;
        FEATURE_ORDINALS_2[PurchaseInfo.PurchaseFeature.DETAILS.ordinal()] = 18;
        // Built last, but it is independent of the others, so its position in the initializer does
        // not affect any lookup.
        FEATURE_ORDINALS_1 = new int[PurchaseInfo.PurchaseFeature.values().length];
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.CELESTIAL.ordinal()] = 1;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.BOKEH.ordinal()] = 2;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.SCULPT.ordinal()] = 3;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.FIRM.ordinal()] = 4;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.RELIGHT.ordinal()] = 5;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.COLORS.ordinal()] = 6;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.ERASER.ordinal()] = 7;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.GLITTER.ordinal()] = 8;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.MAKEUP.ordinal()] = 9;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.HIGHLIGHT.ordinal()] = 10;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.MATTER.ordinal()] = 11;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.FILTER.ordinal()] = 12;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.AFTERGLOW.ordinal()] = 13;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.SPLENDOR.ordinal()] = 14;
        // SHADOWS at 15 before FADE at 16 is the only point where table 1 differs from table 2. So
        // a caller that swaps which of the two tables it reads sees a change only for those two
        // features.
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.SHADOWS.ordinal()] = 15;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.FADE.ordinal()] = 16;
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.HAIR_DYE.ordinal()] = 17;
        // DETAILS ends at 18 in tables 1, 2 and 6 alike. In table 4 the same constant reads 34 and
        // in table 5 it reads 13, so any code that picks a table must match the switch that reads
        // it.
        FEATURE_ORDINALS_1[PurchaseInfo.PurchaseFeature.DETAILS.ordinal()] = 18;
    }
}
