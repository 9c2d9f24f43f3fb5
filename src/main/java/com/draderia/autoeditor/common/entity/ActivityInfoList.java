/*
 * Nested data holders for a list of activities: ActivityInfoList wraps ActivityInfosBean entries,
 * each activity carries its own MaterialInfosBean list and a list of ObservableHolder product
 * entries, and each material wraps one MaterialInfoBean with its button, link, text and report
 * details. Only MaterialInfosBean defines value equality and hashing, and it covers every one of
 * its instance fields, including the nested MaterialInfoBean. Because MaterialInfoBean does not
 * override equals, two materials compare equal on that field only when they hold the same
 * MaterialInfoBean instance or both hold null. The two material classes are Serializable, while
 * the outer two classes are not.
 */
package com.draderia.autoeditor.common.entity;

import com.draderia.autoeditor.advert.ObservableHolder;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ActivityInfoList {
    /**
     * Null until setActivityInfos runs; the setter keeps the caller's list itself rather than a
     * copy, so later changes to that list show here.
     */
    private List<ActivityInfosBean> activityInfos;

    public List<ActivityInfosBean> getActivityInfos() {
        return activityInfos;
    }

    public void setActivityInfos(List<ActivityInfosBean> activityInfos) {
        this.activityInfos = activityInfos;
    }

    /**
     * One activity record with no equals or hashCode of its own, so two instances compare by
     * reference only, even when every field matches.
     */
    public static class ActivityInfosBean {

        private String activityName;
        private int activityType;
        private String description;
        /**
         * endTime is an int here and in MaterialInfosBean, so both follow int range limits.
         */
        private int endTime;
        private int id;
        private List<MaterialInfosBean> materialInfos;
        /**
         * Holds ObservableHolder items from the advert package, stored by reference exactly as
         * given.
         */
        private List<ObservableHolder> productInfos;
        private String title;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<MaterialInfosBean> getMaterialInfos() {
            return materialInfos;
        }

        public void setMaterialInfos(List<MaterialInfosBean> materialInfos) {
            this.materialInfos = materialInfos;
        }

        public List<ObservableHolder> getProductInfos() {
            return productInfos;
        }

        public void setProductInfos(List<ObservableHolder> productInfos) {
            this.productInfos = productInfos;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Static nested, so it can be created and serialized without an enclosing
         * ActivityInfosBean instance; serializing it also writes its MaterialInfoBean, which is
         * Serializable for that reason.
         */
        public static class MaterialInfosBean implements Serializable {
            /**
             * Java serialization checks this id when reading a stream, so changing it makes
             * previously serialized MaterialInfosBean objects fail to deserialize.
             */
            private static final long serialVersionUID = -861338016826798898L;

            private int activityId;
            private int adIndex;
            private int materialId;
            private MaterialInfoBean materialInfo;
            private int promotionStatus;
            /**
             * endTime, hasCounted, isExpired, isCache and createTime are package-private, so any
             * class in the entity package can read or write them directly without going through
             * the setters.
             */
            int endTime;
            boolean hasCounted;
            /**
             * The boolean fields keep an "is" prefix while their accessors are
             * isExpired/setExpired and isCache/setCache; renaming a field means keeping these
             * accessors in step by hand.
             */
            boolean isExpired;
            boolean isCache;
            /**
             * Null until set; the list reference is kept as given and takes part in equals and
             * hashCode.
             */
            private List<String> freeFeatureName;
            int createTime;

            public int getActivityId() {
                return activityId;
            }

            public void setActivityId(int activityId) {
                this.activityId = activityId;
            }

            public int getAdIndex() {
                return adIndex;
            }

            public void setAdIndex(int adIndex) {
                this.adIndex = adIndex;
            }

            public boolean isCache() {
                return isCache;
            }

            public void setCache(boolean cache) {
                isCache = cache;
            }

            public int getEndTime() {
                return endTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public boolean isHasCounted() {
                return hasCounted;
            }

            public void setHasCounted(boolean hasCounted) {
                this.hasCounted = hasCounted;
            }

            public boolean isExpired() {
                return isExpired;
            }

            public void setExpired(boolean expired) {
                isExpired = expired;
            }

            public int getMaterialId() {
                return materialId;
            }

            public void setMaterialId(int materialId) {
                this.materialId = materialId;
            }

            public MaterialInfoBean getMaterialInfo() {
                return materialInfo;
            }

            public void setMaterialInfo(MaterialInfoBean materialInfo) {
                this.materialInfo = materialInfo;
            }

            public int getPromotionStatus() {
                return promotionStatus;
            }

            public void setPromotionStatus(int promotionStatus) {
                this.promotionStatus = promotionStatus;
            }

            public List<String> getFreeFeatureName() {
                return freeFeatureName;
            }

            public void setFreeFeatureName(List<String> freeFeatureName) {
                this.freeFeatureName = freeFeatureName;
            }

            public int getCreateTime() {
                return createTime;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            /**
             * Value equality over all eleven instance fields; a mutable flag such as hasCounted or
             * isCache counts, so flipping it after a bean is placed in a HashSet or used as a
             * HashMap key changes its hash and later lookups miss it.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                // Compares exact classes with getClass rather than instanceof, so an instance of a
                // subclass never equals a plain MaterialInfosBean, which keeps equals symmetric.
                if (o == null || MaterialInfosBean.class != o.getClass()) return false;
                MaterialInfosBean that = (MaterialInfosBean) o;
                return activityId == that.activityId &&
                        adIndex == that.adIndex &&
                        materialId == that.materialId &&
                        promotionStatus == that.promotionStatus &&
                        hasCounted == that.hasCounted &&
                        isExpired == that.isExpired &&
                        isCache == that.isCache &&
                        endTime == that.endTime &&
                        createTime == that.createTime &&
                        Objects.equals(materialInfo, that.materialInfo) &&
                        Objects.equals(freeFeatureName, that.freeFeatureName);
            }

            @Override
            public int hashCode() {
                // Hashes exactly the eleven fields that equals compares, so equal beans always get
                // equal hashes; a field added to equals must also be added here, or equal objects
                // could land in different hash buckets.
                return Objects.hash(activityId, adIndex, materialId, materialInfo, promotionStatus, hasCounted, isExpired, isCache, endTime, freeFeatureName, createTime);
            }

            /**
             * Display and link details for one material; it has no equals or hashCode, so
             * comparisons in the enclosing equals use reference identity. Its fields are Strings,
             * ints and String lists, so serialization writes only these values plus the list
             * objects themselves.
             */
            public static class MaterialInfoBean implements Serializable {
                private static final long serialVersionUID = 3131850421993142254L;

                private String buttonColor;
                private String buttonLink;
                private String buttonText;
                private String materialUrl;
                private String message;
                private String redirectUrl;
                private String title;
                private int replaceAd;
                private int sponsored;
                private int adPlacementId;
                private int materialType;
                /**
                 * Both report URL lists are null until set and are stored and returned as the same
                 * list objects, not copies.
                 */
                private List<String> clickReportUrl;
                private List<String> impressionReportUrl;
                private String language;
                private String materialCoverUrl;
                private int materialGroup;
                /**
                 * Like every field here, it holds 0 when never set, and no setter checks its
                 * range.
                 */
                private int displayTimes;

                public String getButtonColor() {
                    return buttonColor;
                }

                public void setButtonColor(String buttonColor) {
                    this.buttonColor = buttonColor;
                }

                public String getButtonLink() {
                    return buttonLink;
                }

                public void setButtonLink(String buttonLink) {
                    this.buttonLink = buttonLink;
                }

                public String getButtonText() {
                    return buttonText;
                }

                public void setButtonText(String buttonText) {
                    this.buttonText = buttonText;
                }

                public String getMaterialUrl() {
                    return materialUrl;
                }

                public void setMaterialUrl(String materialUrl) {
                    this.materialUrl = materialUrl;
                }

                public String getMessage() {
                    return message;
                }

                public void setMessage(String message) {
                    this.message = message;
                }

                public String getRedirectUrl() {
                    return redirectUrl;
                }

                public void setRedirectUrl(String redirectUrl) {
                    this.redirectUrl = redirectUrl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getReplaceAd() {
                    return replaceAd;
                }

                public void setReplaceAd(int replaceAd) {
                    this.replaceAd = replaceAd;
                }

                public int getSponsored() {
                    return sponsored;
                }

                public void setSponsored(int sponsored) {
                    this.sponsored = sponsored;
                }

                public int getAdPlacementId() {
                    return adPlacementId;
                }

                public void setAdPlacementId(int adPlacementId) {
                    this.adPlacementId = adPlacementId;
                }

                public int getMaterialType() {
                    return materialType;
                }

                public void setMaterialType(int materialType) {
                    this.materialType = materialType;
                }

                public List<String> getClickReportUrl() {
                    return clickReportUrl;
                }

                public void setClickReportUrl(List<String> clickReportUrl) {
                    this.clickReportUrl = clickReportUrl;
                }

                public List<String> getImpressionReportUrl() {
                    return impressionReportUrl;
                }

                public void setImpressionReportUrl(List<String> impressionReportUrl) {
                    this.impressionReportUrl = impressionReportUrl;
                }

                public String getLanguage() {
                    return language;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public String getMaterialCoverUrl() {
                    return materialCoverUrl;
                }

                public void setMaterialCoverUrl(String materialCoverUrl) {
                    this.materialCoverUrl = materialCoverUrl;
                }

                public int getMaterialGroup() {
                    return materialGroup;
                }

                public void setMaterialGroup(int materialGroup) {
                    this.materialGroup = materialGroup;
                }

                public int getDisplayTimes() {
                    return displayTimes;
                }

                public void setDisplayTimes(int displayTimes) {
                    this.displayTimes = displayTimes;
                }
            }
        }
    }
}
