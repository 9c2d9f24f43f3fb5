/*
 * Tracks a time-limited set of feature labels that are unlocked without purchase, held in a
 * StringListBean that is serialized to a cache file. setInfo or loadInfo installs the bean and
 * recomputes the active flag from its end time. Feature checks map a PurchaseFeature or display
 * name to a lowercase label and look for it in the bean's items. getAvailableSku hands out the
 * first item until markSkuUsed records it, and the gate's free-trial state switches the taster off
 * at every entry point.
 */
package com.draderia.autoeditor.purchase;

import android.text.TextUtils;

import com.draderia.autoeditor.advert.StringListBean;
import com.draderia.autoeditor.common.config.BillingConfig;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.StringRes;

public class WeeklyTasterPremiumManager {
    private static final String tag = "WeeklyTasterPremiumManager";

    /**
     * Only ever set to true here, by updateActiveState. isTasterActive also requires the gate not
     * to be in free trial.
     */
    private boolean tasterActive;

    /**
     * count holds the end time in epoch seconds and items holds the feature labels, whose first
     * entry getAvailableSku returns as the sku. It stays null until setInfo or loadInfo supplies a
     * bean.
     */
    private StringListBean info;

    private static WeeklyTasterPremiumManager instance;

    WeeklyTasterPremiumManager() {
    }

    /**
     * Maps a purchase feature to its StringRes id; any feature without a case gives 0.
     */
    public static int getFeatureId(PurchaseInfo.PurchaseFeature type) {
        int id = 0;
        switch (type) {
            case FOUNDATION:
                id = StringRes.foundation;
                break;
            case TEETH:
                id = StringRes.teeth;
                break;
            case BACKGROUND:
                id = StringRes.background;
                break;
            case SMOOTH:
                id = StringRes.smooth;
                break;
            case DETAILS:
                id = StringRes.details;
                break;
            case SCULPT:
                id = StringRes.sculpt;
                break;
            case HIGHLIGHT:
                id = StringRes.highlight;
                break;
            case HAIR_DYE:
                id = StringRes.hairDye;
                break;
            case GLITTER:
                id = StringRes.glitter;
                break;
            case MATTER:
                id = StringRes.matte;
                break;
            case COLORS:
                id = StringRes.colors;
                break;
            case ERASER:
                id = StringRes.eraser;
                break;
            case RELIGHT:
                id = StringRes.relight;
                break;
            case BEAUTY_MAGIC:
                id = StringRes.beautyMagic;
                break;
            case BOKEH:
                id = StringRes.bokeh;
                break;
            case FIRM:
                id = StringRes.firm;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * The object built is a WeeklyTasterManager, which is assignable to this type.
     */
    public static WeeklyTasterPremiumManager getInstance() {
        if (instance == null) {
            synchronized (WeeklyTasterPremiumManager.class) {
                if (instance == null) {
                    instance = new WeeklyTasterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Editor tools keyed by the same lowercase labels that getTypeKey produces. Each route is
     * either empty or the tools fragment path, and NONE stands for an unknown label.
     */
    public enum ToolType {
        NONE("None", ""),
        BEAUTY_MAGIC("magic", ""),
        SCULPT("sculpt", ""),
        FIRM("firm", ""),
        HIGHLIGHTER("highlighter", ""),
        MATTE("matte", ""),
        GLITTER("glitter", ""),
        DETAILS("details", ""),
        HAIRDYE("hairdye", ""),
        SMOOTH("smooth", ""),
        BOKEH("bokeh", "/ToolsFragment"),
        RELIGHT("relight", "/ToolsFragment"),
        COLORS("colors", "/ToolsFragment"),
        ERASER("eraser", "/ToolsFragment"),
        BACKGROUND("background", "/ToolsFragment"),
        TEETH("teeth", ""),
        FOUNDATION("foundation", "");

        ToolType(String label, String route) {
            this.label = label;
            this.route = route;
        }

        private String label, route;

        /**
         * The match is exact and case-sensitive, so "Magic", null or even "None" gives NONE, while
         * "magic" gives BEAUTY_MAGIC.
         */
        public static ToolType fromLabel(String label) {
            if ("magic".equals(label)) {
                return BEAUTY_MAGIC;
            } else if ("sculpt".equals(label)) {
                return SCULPT;
            } else if ("firm".equals(label)) {
                return FIRM;
            } else if ("highlighter".equals(label)) {
                return HIGHLIGHTER;
            } else if ("matte".equals(label)) {
                return MATTE;
            } else if ("glitter".equals(label)) {
                return GLITTER;
            } else if ("bokeh".equals(label)) {
                return BOKEH;
            } else if ("relight".equals(label)) {
                return RELIGHT;
            } else if ("colors".equals(label)) {
                return COLORS;
            } else if ("eraser".equals(label)) {
                return ERASER;
            } else if ("details".equals(label)) {
                return DETAILS;
            } else if ("smooth".equals(label)) {
                return SMOOTH;
            } else if ("hairdye".equals(label)) {
                return HAIRDYE;
            } else if ("background".equals(label)) {
                return ToolType.BACKGROUND;
            } else if ("teeth".equals(label)) {
                return TEETH;
            } else if ("foundation".equals(label)) {
                return FOUNDATION;
            }

            return NONE;
        }

        public String getRoute() {
            return route;
        }

        public String getLabel() {
            return label;
        }
    }

    private boolean saveInfo(StringListBean tasterAppInfo, String path) {
        return FileHelper.writeObject(path, tasterAppInfo);
    }

    /**
     * Gives the label stored in info.items, for example HIGHLIGHT becomes "highlighter" and MATTER
     * becomes "matte". A feature with no case keeps the empty key, which containsSku never
     * matches.
     */
    private String getTypeKey(PurchaseInfo.PurchaseFeature feature) {
        String key = "";
        switch (feature) {
            case BACKGROUND:
                key = "background";
                break;
            case BEAUTY_MAGIC:
                key = "magic";
                break;
            case BOKEH:
                key = "bokeh";
                break;
            case COLORS:
                key = "colors";
                break;
            case DETAILS:
                key = "details";
                break;
            case ERASER:
                key = "eraser";
                break;
            case FIRM:
                key = "firm";
                break;
            case GLITTER:
                key = "glitter";
                break;
            case HAIR_DYE:
                key = "hairdye";
                break;
            case HIGHLIGHT:
                key = "highlighter";
                break;
            case MATTER:
                key = "matte";
                break;
            case RELIGHT:
                key = "relight";
                break;
            case SCULPT:
                key = "sculpt";
                break;
            case SMOOTH:
                key = "smooth";
                break;
            case TEETH:
                key = "teeth";
                break;
            case FOUNDATION:
                key = "foundation";
                break;
        }
        return key;
    }

    /**
     * Linear search for an exact match. It returns false when info or its items are null or when
     * the key is empty.
     */
    private boolean containsSku(String typeKey) {
        if (info != null && info.items != null) {
            for (int i = 0; i < info.items.size(); i++) {
                if (!TextUtils.isEmpty(typeKey) && TextUtils.equals(typeKey, info.items.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the deserialized object only when it is a StringListBean. Any other result, null
     * included, gives null, so loadInfo keeps the current info.
     */
    private StringListBean readInfo(String path) {
        Object obj = FileHelper.readObject(path);
        if (obj instanceof StringListBean) {
            Logger.logError(tag, "readAdExtraInfo = true");
            return (StringListBean) obj;
        }
        return null;
    }

    private void updateActiveState() {
        //count是结束时间，秒，*1000转成毫秒
        long endAtMs =  info.count * 1000L;
        // For example, a count of 100 gives 100000 ms. Active needs the current time strictly
        // below that and at least one item.
        if (System.currentTimeMillis() < endAtMs
                && info.items != null && info.items.size() > 0) {
            tasterActive = true;
        }
    }

    /**
     * saveAsync and loadInfo use the same path, so the next loadInfo reads back the bean that was
     * saved.
     */
    private String getFilePath() {
        return StorageDirUtils.getSubCacheDir("files") + "AdExtraInfo";
    }

    /**
     * The write runs off the calling thread, and the lambda reads the info field when it runs. If
     * setInfo is called again before then, the newer bean is the one saved.
     */
    private void saveAsync() {
        ThreadPoolManager.getCpuExecutor().execute(() -> {
                    boolean success = saveInfo(info, getFilePath());
                    Logger.logError(tag, "saveAdExtraInfo =" + success);
                }
        );
    }

    /**
     * 根据传来的功能的label,返回对应到的toolType,如果没到则返回NONE
     */
    public ToolType toToolType(String toolLabel){
        return ToolType.fromLabel(toolLabel);
    }

    /**
     * Ignored during free trial, so no bean is stored or saved then. Otherwise the new bean
     * replaces the old one, the flag is recomputed and the file is rewritten.
     */
    public void setInfo(StringListBean tasterAppInfo) {
        if (ProxyManager.getGate().isFreeTrial()) {
            // not update
            return;
        }
        this.info = tasterAppInfo;
        updateActiveState();
        saveAsync();
    }

    /**
     * Offers the first item only once. After markSkuUsed stores true under WEEKLY_TASTER_<item>,
     * this returns "", as it does when the taster is inactive or has no items.
     */
    public String getAvailableSku() {
        if (isTasterActive() && info!=null && info.items!= null && info.items.size()>0) {
            if (BillingConfig.getDefaultPrefs().getBoolean("WEEKLY_TASTER_"+ info.items.get(0), false)) {
                // 已经使用
                return "";
            }
            return info.items.get(0);
        }
        return "";
    }

    public boolean isTasterFeature(PurchaseInfo.PurchaseFeature feature) {
        if (feature == null) {
            return false;
        }
        if (!isTasterActive()) {

            return false;
        }
        String nameLowerCase = getTypeKey(feature);
        return containsSku(nameLowerCase);
    }

    public boolean isTasterFeatureName(String name) {


        if (!isTasterActive()) {
            return false;
        }
        // Lowercasing alone would turn "Hair Dye" into "hair dye", which misses the stored
        // "hairdye" label, so that name is mapped first.
        if (TextUtils.equals("Hair Dye", name)) {
            name = "hairdye";
        }
        String nameLowerCase = name.toLowerCase();
        return containsSku(nameLowerCase);
    }

    public void markSkuUsed(String sku) {
        BillingConfig.getDefaultPrefs().putBoolean("WEEKLY_TASTER_"+sku, true);
    }

    /**
     * Checks the gate on every call, so entering free trial hides the taster even while the flag
     * is still true.
     */
    public boolean isTasterActive() {
        return tasterActive && !ProxyManager.getGate().isFreeTrial();
    }

    /**
     * Restores a bean saved by an earlier setInfo. It is skipped during free trial, and a null
     * read leaves the current info and flag unchanged.
     */
    public void loadInfo() {
        if (ProxyManager.getGate().isFreeTrial()) {
            // not load
            return;
        }
        // Any exception while reading is printed and swallowed, so the caller never sees a read
        // failure.
        try {
            StringListBean loadInfo = readInfo(getFilePath());
            if (loadInfo != null) {
                info = loadInfo;
                updateActiveState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
