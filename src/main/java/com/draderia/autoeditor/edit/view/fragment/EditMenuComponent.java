/*
 * Shows a horizontal list of retouch functions and turns each tap into a route through
 * EditARouter, sometimes with a bundle that picks the mode of a shared page. moveTo scrolls the
 * list to an item and can then show a tip popup on it; calls made before initView has built the
 * layout manager are stored and replayed there. After a route opens, the function's event key is
 * passed to StringValidator.validate. Rapid taps and unhandled functions open nothing.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.ui.widget.TasterTipPopup;
import com.draderia.autoeditor.edit.makeup.widget.SmoothScrollLayoutManager;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.widget.EditMenuAdapter;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.elrovan.core.R;

public class EditMenuComponent extends BaseMenuComponent implements EditMenuAdapter.OnItemClickListener {
    public static String TAG = "EditMenuComponent";

    private EditMenuAdapter mEditMenuAdapter;
    private RecyclerView mRecyclerView;

    private SmoothScrollLayoutManager mLinearLayoutManager;
    // Pending scroll target, used when moveTo is called before the view exists
    private int mIndex = -1;
    /**
     * Tip text stored together with mIndex; an empty value means a scroll with no tip.
     */
    private String mFeatureName;


    /**
     * Scrolls smoothly, and for a non-empty featureName waits for the list to go idle before
     * showing the tip.
     */
    private void moveTo(final LinearLayoutManager linearLayoutManager, final int index, final String featureName) {
        linearLayoutManager.smoothScrollToPosition(mRecyclerView, null, index);

        if (!TextUtils.isEmpty(featureName)) {
            // Show the tip on the item once scrolling has settled
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The listener removes itself on the first idle state, so each call shows
                        // the tip at most once.
                        recyclerView.removeOnScrollListener(this);
                        // The 500 ms delay starts after scrolling stops. The popup is skipped when
                        // the activity is gone or the item view is not laid out.
                        mRecyclerView.postDelayed(() -> {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            View itemView = linearLayoutManager.findViewByPosition(index);
                            if (itemView != null) {
                                TasterTipPopup.show(itemView, featureName);
                            }
                        }, 500);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });
        }
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.edit_func_list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Once this manager exists, moveTo scrolls directly instead of storing the target.
        mLinearLayoutManager = new SmoothScrollLayoutManager(getContext(), 100F);
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mEditMenuAdapter = new EditMenuAdapter(getContext());
        mEditMenuAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mEditMenuAdapter);

        // The items must be in the adapter before any scroll to an index below.
        mEditMenuAdapter.addItems(EditMenuAdapter.buildItems());

        Bundle args = getArguments();
        if (args != null) {
            // An index in the arguments takes priority and shows no tip. A target stored by an
            // earlier moveTo is replayed only when arguments exist and carry no non-negative
            // index.
            int index = args.getInt("index", -1);
            if (index >= 0) {
                moveTo(index);
            } else {
                if (mIndex >= 0) {
                    moveTo(mIndex, mFeatureName);
                }
            }
        }
    }

    public void moveTo(int index) {
        moveTo(index, "");
    }

    /**
     * Before initView runs, only the latest index and featureName are kept; earlier calls are
     * overwritten.
     */
    public void moveTo(int index, String featureName) {
        if (mLinearLayoutManager != null) {
            moveTo(mLinearLayoutManager, index, featureName);
        } else {
            mIndex = index;
            mFeatureName = featureName;
        }
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.edit_menu_component;
    }


    @Override
    public void onItemClick(EditMenuAdapter.EditFunc func) {
        // Taps the guard reports as rapid within 300 are dropped before any route or red dot
        // change.
        if (ClickGuard.isRapidClickWithin(300)) {
            return;
        }
        // Every handled function sets its own key; only the early-return paths leave it unset.
        String umengKey = "";
        switch (func) {
            case FOUNDATION:
                // Some functions also clear a red dot on entry, and each such case names the dot
                // class it removes.
                RedDotManager.instance.removeDot(RedDot.FilterDot.FilterEffectDot.class.getName());
                EditARouter.getInstance().createPageBuilder("/FoundationFragment").navigate();
                umengKey = "retouch_foundation_enter";
                break;

            case BEAUTY_MAGIC:
                // Only this route sets withOption(true).
                EditARouter.getInstance().createPageBuilder("/BeautyMagicFragment").withOption(true).navigate();
                umengKey = "retouch_bm_enter";
                break;

            case WHITEN:
                EditARouter.getInstance().createPageBuilder("/WhitenFragment").navigate();
                umengKey = "retouch_whiten_enter";
                break;

            case BLACK_EYE:
                EditARouter.getInstance().createPageBuilder("/BlackEyeFragment").navigate();
                umengKey = "retouch_dark_circles_enter";
                break;

            case BRIGHTEN: {
                Bundle bundle = new Bundle();
                // BRIGHTEN and DETAILS open the same page. ARGS_DETAIL_KEY is false here and true
                // under DETAILS, which is how the page tells the two apart.
                bundle.putBoolean(BrightenFragment.ARGS_DETAIL_KEY, false);
                EditARouter.getInstance().createPageBuilder("/BrightenFragment").withBundle(bundle).navigate();
                umengKey = "retouch_brighten_enter";
                break;
            }

            case SKIN:
                RedDotManager.instance.removeDot(RedDot.FilterDot.FilterPresetDot.class.getName());
                EditARouter.getInstance().createPageBuilder("/SkinFragment").navigate();
                umengKey = "retouch_skin_tone_enter";
                break;

            case DETAILS:{
                RedDotManager.instance.removeDot(RedDot.FilterDot.FilterStyleDot.class.getName());
                Bundle bundle = new Bundle();
                bundle.putBoolean(BrightenFragment.ARGS_DETAIL_KEY, true);
                EditARouter.getInstance().createPageBuilder("/BrightenFragment").withBundle(bundle).navigate();
                umengKey = "retouch_details_enter";
            }
            break;

            case SMOOTH:
                EditARouter.getInstance().createPageBuilder("/SmoothFragment").navigate();
                umengKey = "retouch_smooth_enter";
                break;

            case WRINKLE:
                EditARouter.getInstance().createPageBuilder("/RemoveWrinkleFragment").navigate();
                umengKey = "retouch_firm_enter";
                break;

            case ACNE:
                EditARouter.getInstance().createPageBuilder("/AcneFragment").navigate();
                umengKey = "retouch_acne_enter";
                break;

            case HIGHLIGHTER: {
                Bundle bundle = new Bundle();
                // HIGHLIGHTER and MATTE share this page and differ only in args_high_light_key,
                // which is true here and false under MATTE.
                bundle.putBoolean("args_high_light_key", true);
                EditARouter.getInstance().createPageBuilder("/MatteFragment").withBundle(bundle).navigate();
                umengKey = "retouch_highlighter_enter";
                break;
            }

            case MATTE: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("args_high_light_key", false);
                EditARouter.getInstance().createPageBuilder("/MatteFragment").withBundle(bundle).navigate();
                umengKey = "retouch_matte_enter";
                break;
            }

            case GLITTER:
                EditARouter.getInstance().createPageBuilder("/GlitterFragment").navigate();
                umengKey = "retouch_glitter_enter";
                break;

            case RESHAPE:
                EditARouter.getInstance().createPageBuilder("/ReshapeFragment").navigate();
                umengKey = "retouch_reshape_enter";
                break;

            case SCALE:
                EditARouter.getInstance().createPageBuilder("/ScaleFragment").navigate();
                umengKey = "retouch_resize_enter";
                break;

            case HEIGHTEN:
                EditARouter.getInstance().createPageBuilder("/HeightenFragment").navigate();
                umengKey = "retouch_stretch_enter";
                break;

            case HAIR_DYE:
                RedDotManager.instance.removeDot(RedDot.FilterDot.FilterLookDot.class.getName());
                EditARouter.getInstance().createPageBuilder("/HairDyeFragment").navigate();
                umengKey = "retouch_hairdye_enter";
                break;

            case SCULPT: {
                Bundle bundle = new Bundle();
                // When a red dot of the material sub-dot type is pending, the page gets sculptTab
                // "4"; otherwise the bundle is sent empty.
                if (RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterMaterialDot.FilterMaterialSubDot.class)) {
                    bundle.putString("sculptTab", "4");
                }
                EditARouter.getInstance().createPageBuilder("/SculptFragment").withBundle(bundle).navigate();
                umengKey = "retouch_sculpt_enter";
                break;
            }

            default:
                // Unknown functions open nothing and skip validation.
                return;
        }
        // Reached only after a route opens, carrying that function's key.
        StringValidator.validate(umengKey);
    }

    @Override
    public void updateFuncStatus() {
        // The adapter is created in initView, so this must not run before initView.
        mEditMenuAdapter.refreshStates();
    }

}
