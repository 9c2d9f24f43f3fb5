/*
 * Gives code a second, grouped set of names for app resources. View ids are split between three
 * top-level fields and ViewIds, and styleable attribute arrays sit in Styleable. Nothing is
 * computed: each field is read straight from the R entry it names. All three classes have private
 * constructors, so they work only as namespaces.
 */
package com.draderia.autoeditor;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of app resources: view ids at the top level and in ViewIds, attribute arrays in
 * Styleable. Each int field is the value of the same name in R.
 */
public final class ResourceIds {

    /**
     * Private, so code outside the class cannot create an instance; only the static fields are
     * meant for use.
     */
    private ResourceIds() {
    }

    /**
     * These three ids sit at the top level, so code refers to them as ResourceIds.bokeh_seek_bar
     * and so on, not through ViewIds.
     */
    public static final int bokeh_seek_bar = R.id.bokeh_seek_bar;
    public static final int middle_comment_tv = R.id.middle_comment_tv;
    public static final int rl_restore = R.id.rl_restore;

    /**
     * Each field carries the exact name of its R.id entry, spelling and case included. A call site
     * can therefore swap R.id.x for ResourceIds.ViewIds.x with no other change.
     */
    public static final class ViewIds {

        private ViewIds() {
        }

        /**
         * If an id is removed from or renamed in the layout resources, R.id loses that field and
         * this line stops compiling, which points straight at the stale entry.
         */
        public static final int ABTestContent = R.id.ABTestContent;
        public static final int ABtestApply = R.id.ABtestApply;
        public static final int btnApply = R.id.btnApply;
        public static final int btnSubcribeNow = R.id.btnSubcribeNow;
        public static final int btn_showori = R.id.btn_showori;
        public static final int civ_portrait1 = R.id.civ_portrait1;
        public static final int civ_portrait2 = R.id.civ_portrait2;
        public static final int civ_portrait3 = R.id.civ_portrait3;
        /**
         * Names keep R's spelling and mixed case. Renaming a field here changes only the Java
         * name, not the resource it reads.
         */
        public static final int consume_Purchase = R.id.consume_Purchase;
        public static final int contentContainer = R.id.contentContainer;
        public static final int countryCodeBtn = R.id.countryCodeBtn;
        public static final int countryCodeEt = R.id.countryCodeEt;
        public static final int deleteMyData = R.id.deleteMyData;
        public static final int etContent = R.id.etContent;
        public static final int featureLabBack = R.id.featureLabBack;
        public static final int featureLabEnter = R.id.featureLabEnter;
        public static final int firebaseToken = R.id.firebaseToken;
        public static final int gdprAlert1Btn = R.id.gdprAlert1Btn;
        public static final int gdprAlert2BtnLeft = R.id.gdprAlert2BtnLeft;
        public static final int gdprAlert2BtnRight = R.id.gdprAlert2BtnRight;
        public static final int gdprAlert2Content = R.id.gdprAlert2Content;
        public static final int gdprRecyclerView = R.id.gdprRecyclerView;
        public static final int goDownload = R.id.goDownload;
        public static final int instabugAlertBtnLeft = R.id.instabugAlertBtnLeft;
        public static final int instabugAlertBtnRight = R.id.instabugAlertBtnRight;
        public static final int instabugAlertContent = R.id.instabugAlertContent;
        /**
         * An id value does not say which layout holds the view. findViewById finds it only from a
         * root whose tree contains a view with that id.
         */
        public static final int ivIcon1 = R.id.ivIcon1;
        public static final int ivIcon2 = R.id.ivIcon2;
        public static final int ivIcon3 = R.id.ivIcon3;
        public static final int iv_btn_matte = R.id.iv_btn_matte;
        public static final int iv_portrait_bg1 = R.id.iv_portrait_bg1;
        public static final int iv_portrait_bg2 = R.id.iv_portrait_bg2;
        public static final int iv_portrait_bg3 = R.id.iv_portrait_bg3;
        public static final int iv_sticker1 = R.id.iv_sticker1;
        public static final int iv_sticker2 = R.id.iv_sticker2;
        public static final int iv_sticker3 = R.id.iv_sticker3;
        public static final int iv_sticker_bg1 = R.id.iv_sticker_bg1;
        public static final int iv_sticker_bg2 = R.id.iv_sticker_bg2;
        public static final int iv_sticker_bg3 = R.id.iv_sticker_bg3;
        public static final int iv_toggle = R.id.iv_toggle;
        public static final int llPrivacyPolicy = R.id.llPrivacyPolicy;
        public static final int llPurchase = R.id.llPurchase;
        public static final int llSwipeTipLayout = R.id.llSwipeTipLayout;
        public static final int meepo_abtest = R.id.meepo_abtest;
        public static final int newUserTag = R.id.newUserTag;
        public static final int original = R.id.original;
        public static final int otherRequests = R.id.otherRequests;
        public static final int payDismiss = R.id.payDismiss;
        public static final int pay_cancel_rl = R.id.pay_cancel_rl;
        public static final int pay_title_tv = R.id.pay_title_tv;
        public static final int priceContent = R.id.priceContent;
        public static final int recyclerview = R.id.recyclerview;
        public static final int rl_btn_matte = R.id.rl_btn_matte;
        public static final int rl_toggle = R.id.rl_toggle;
        public static final int rl_vertical_seekbar = R.id.rl_vertical_seekbar;
        public static final int sb_progress = R.id.sb_progress;
        public static final int seek_bar_skin = R.id.seek_bar_skin;
        public static final int splashClose = R.id.splashClose;
        public static final int splashImage = R.id.splashImage;
        public static final int subscribe_btn = R.id.subscribe_btn;
        public static final int subscribe_cancel = R.id.subscribe_cancel;
        public static final int subscribe_free_tv = R.id.subscribe_free_tv;
        public static final int subscribe_scroller = R.id.subscribe_scroller;
        public static final int switchCompatReport = R.id.switchCompatReport;
        public static final int switchCompatServer = R.id.switchCompatServer;
        public static final int switchCompatToastAD = R.id.switchCompatToastAD;
        public static final int switchCompatToastSdkEnable = R.id.switchCompatToastSdkEnable;
        public static final int switchCompatTraceClose = R.id.switchCompatTraceClose;
        public static final int switchCompatUnlock = R.id.switchCompatUnlock;
        public static final int termsOfUse = R.id.termsOfUse;
        /**
         * The value is whatever the resource build assigned and may differ between builds, so it
         * is not fit to persist across app versions.
         */
        public static final int toolbar = R.id.toolbar;
        public static final int topbar_title = R.id.topbar_title;
        public static final int tvDesTips = R.id.tvDesTips;
        public static final int tvPurchase = R.id.tvPurchase;
        public static final int tv_back = R.id.tv_back;
        public static final int tv_sample = R.id.tv_sample;
        public static final int tv_skin_level = R.id.tv_skin_level;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_toggle = R.id.tv_toggle;
        public static final int vip_icon = R.id.vip_icon;
        /**
         * Order carries no meaning in this class, so new ids can go anywhere.
         */
        public static final int webview = R.id.webview;
    }

    /**
     * These fields hold int arrays of attribute ids, the form obtainStyledAttributes takes to read
     * a custom view's XML attributes.
     */
    public static final class Styleable {

        private Styleable() {
        }

        /**
         * The field refers to the same array object as R.styleable.CircleImageView, not a copy, so
         * writing an element through either name changes both.
         */
        public static final int[] CircleImageView = R.styleable.CircleImageView;
        public static final int[] CommonTips = R.styleable.CommonTips;
        public static final int[] DefocusImageView = R.styleable.DefocusImageView;
        public static final int[] DragableCircleImageView = R.styleable.DragableCircleImageView;
        public static final int[] EditBrushHint = R.styleable.EditBrushHint;
        public static final int[] FilterLoadingView = R.styleable.FilterLoadingView;
        public static final int[] MakeupPointImageView = R.styleable.MakeupPointImageView;
        public static final int[] RatioLayout = R.styleable.RatioLayout;
        /**
         * attributes and the lower-case names after it keep R's spelling even though they do not
         * read like class names.
         */
        public static final int[] attributes = R.styleable.attributes;
        public static final int[] roundRelativeLayout = R.styleable.roundRelativeLayout;
        /**
         * Only the arrays are mirrored here; each attribute's index within its array is still read
         * from the R.styleable index fields.
         */
        public static final int[] selectedSeekBar = R.styleable.selectedSeekBar;
    }
}
