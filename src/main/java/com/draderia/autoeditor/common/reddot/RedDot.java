/*
 * A tree of marker types for red badge dots. Most classes hold no data, and the nesting gives the
 * grouping. RedDotManager matches with Class.isAssignableFrom, so asking for a parent type such as
 * FilterDot also matches every type nested under it. Built-in dots are keyed by class name.
 * PackDotItem and MakeupItemDot instead carry a name that RedDotManager uses as the key, so many
 * items of one class can be tracked at once.
 */
package com.draderia.autoeditor.common.reddot;

public class RedDot {

    /**
     * hasRedDotOfType(FilterDot.class) is true if a dot of any type in this subtree is present.
     * Asking for a leaf such as FilterEffectDot matches only that leaf.
     */
    public static class FilterDot extends RedDot {

        public static class FilterGroupDot extends FilterDot {

            public static class FilterSubGroupDot extends FilterGroupDot {
            }

            public static class FilterGroupBDot extends FilterGroupDot {
            }

            public static class FilterGroupCDot extends FilterGroupDot {
            }

            public static class FilterGroupDDot extends FilterGroupDot {
            }

            public static class FilterGroupEDot extends FilterGroupDot {
            }

            public static class FilterGroupFDot extends FilterGroupDot {
            }
        }

        public static class FilterMaterialDot extends FilterDot {

            public static final class FilterMaterialItemDot extends FilterMaterialDot {
            }

            public static final class FilterMaterialSubDot extends FilterMaterialDot {
            }

            public static final class FilterMaterialCDot extends FilterMaterialDot {
            }

            public static final class FilterMaterialDDot extends FilterMaterialDot {
            }
        }

        public static class FilterSkinDot extends FilterDot {

            public static final class FilterSkinItemDot extends FilterSkinDot {
            }
        }

        public static class FilterEffectDot extends FilterDot {
        }

        public static class FilterStyleDot extends FilterDot {
        }

        public static class FilterLookDot extends FilterDot {
        }

        public static class FilterPresetDot extends FilterDot {
        }

        public static class FilterToolDot extends FilterDot {
        }

        public static class FilterBeautyDot extends FilterDot {
        }

        public static class FilterIndexDot extends FilterDot {
        }

        public static class FilterSkinToneDot extends FilterDot {
        }

        public static class FilterDot_HairDye extends FilterDot {
        }
    }

    public static class ServerDot extends RedDot {
    }

    public static class ToolDot extends RedDot {

        public static class ToolItemDot extends ToolDot {
        }

        public static class BokehSmartSelectDot extends ToolDot {
        }
    }

    public static class PackDot extends RedDot {

        /**
         * The pack name is both the map key and the hidden-preference key. removeAllPackDots
         * removes every such item because each one is a PackDot.
         */
        public static final class PackDotItem extends PackDot {
            private final String packName;

            public PackDotItem(String packName) {
                this.packName = packName;
            }

            public final String getPackName() {
                return this.packName;
            }
        }
    }

    public static class MakeupDot extends RedDot {

        /**
         * Keyed by makeupName, the same name that isMakeupHidden and hasDot look up.
         */
        public static final class MakeupItemDot extends MakeupDot {
            private final String makeupName;

            public MakeupItemDot(String makeupName) {
                this.makeupName = makeupName;
            }

            public final String getMakeupName() {
                return this.makeupName;
            }
        }
    }

    /**
     * These category dots sit in a branch of their own, apart from MakeupDot, so a type query for
     * MakeupDot does not match them.
     */
    public static class MakeupCategoryDot extends RedDot {

        public static class MakeupLipDot extends MakeupCategoryDot {

            public static final class MakeupLipItemDot extends MakeupLipDot {
            }
        }

        public static class MakeupEyeDot extends MakeupCategoryDot {

            public static final class MakeupEyeItemDot extends MakeupEyeDot {
            }
        }

        public static class MakeupFaceDot extends MakeupCategoryDot {
        }

        public static class MakeupBrowDot extends MakeupCategoryDot {
        }

        public static class MakeupBlushDot extends MakeupCategoryDot {
        }
    }

    public static class GeneralDot extends RedDot {
    }
}
