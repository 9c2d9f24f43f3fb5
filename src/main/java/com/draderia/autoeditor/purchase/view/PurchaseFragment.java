/*
 * Shows a horizontal carousel of premium feature cards and opens a subscription popup for the card
 * the user taps. initData fills the card list; onViewCreated sizes the list to a third of the
 * screen height, attaches a horizontal layout manager, a divider and an adapter, scrolls near the
 * card named by the "purchase_type" argument and starts the list's idle timer. The scroll offset
 * in initPosition depends on the card list already being filled. A tap pauses auto-hide while the
 * popup is open, and closing the popup restarts the idle timer. Views are reached through a
 * per-fragment lookup cache, which onDestroyView clears after stopping the timer.
 */
package com.draderia.autoeditor.purchase.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.ResourceIds.ViewIds;
import com.draderia.autoeditor.common.ui.widget.AutoHideRecyclerView;
import com.draderia.autoeditor.edit.util.PopupUtil;
import com.draderia.autoeditor.edit.view.widget.SubscribeFeaturePopupWindow;
import com.draderia.autoeditor.purchase.data.FeatureCardInfo;
import com.draderia.autoeditor.purchase.data.PurchaseInfo.PurchaseFeature;
import com.draderia.autoeditor.purchase.view.contract.PurchaseStatusView;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import kotlin.jvm.internal.Intrinsics;
import org.dallator.library.locale.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class PurchaseFragment extends BaseFragment {
  /**
   * Card order matters: the indices chosen in initPosition are positions in this list, so adding,
   * removing or reordering a card here means updating those indices to match.
   */
  private final ArrayList<FeatureCardInfo> items = new ArrayList<>();
  /**
   * Maps a view id to the View found under the fragment's root; created on first lookup and
   * emptied when the view is destroyed.
   */
  private HashMap _$_findViewCache;
  /**
   * Supplies the subscription status passed to the popup; when it is null, a tap falls back to
   * status 3.
   */
  private PurchaseStatusView callback;

  /**
   * Maps the requested feature name to the index of its card in items, then scrolls the list
   * there. A missing argument or an unrecognised name leaves the index at 0, the eraser card.
   */
  private final void initPosition() {
    try {
      int i = 0;
      if (this.getArguments() != null) {
        // The "" default makes a missing key unequal to every feature name, so the index stays at
        // 0.
        String purchaseName = getArguments().getString("purchase_type", "");
        if (Intrinsics.areEqual(purchaseName, PurchaseFeature.ERASER.name())) {
          i = 0;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.SCULPT.name())) {
          i = 1;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.FIRM.name())) {
          i = 2;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.BOKEH.name())) {
          i = 3;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.SMOOTH.name())) {
          i = 4;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.BEAUTY_MAGIC.name())) {
          i = 5;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.DETAILS.name())) {
          i = 6;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.MATTER.name())) {
          i = 7;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.RELIGHT.name())) {
          i = 8;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.HIGHLIGHT.name())) {
          i = 9;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.BACKGROUND.name())) {
          i = 10;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.SKIN.name())) {
          i = 11;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.TEETH.name())) {
          i = 12;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.FOUNDATION.name())) {
          i = 13;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.CELESTIAL.name()) || Intrinsics.areEqual(purchaseName, PurchaseFeature.FILTER.name()) || Intrinsics.areEqual(purchaseName, PurchaseFeature.FILTER_STORE.name())) {
          i = 14;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.SPLENDOR.name())) {
          i = 15;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.AFTERGLOW.name())) {
          i = 16;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.SHADOWS.name())) {
          i = 17;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.FADE.name())) {
          i = 18;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.MAKEUP.name())) {
          i = 19;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.HAIR_DYE.name())) {
          i = 20;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.GLITTER.name())) {
          i = 21;
        } else if (Intrinsics.areEqual(purchaseName, PurchaseFeature.COLORS.name())) {
          i = 22;
        }
      }
      // Start deep inside the repeating list, near the requested card
      AutoHideRecyclerView recyclerView = (AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview);
      // Worked example with the 23 cards built in initData: SKIN gives i = 11, so the target is
      // 200 * 23 + 11 - 2 = 4609, two positions before 4611; with i = 0 the target is 4598. The -2
      // sets the requested index two positions past the one scrolled to.
      recyclerView.scrollToPosition(200 * this.items.size() + i - 2);
    } catch (Exception e) {
      // Any failure, including a null list if the view is not yet available, is logged and
      // swallowed, so the carousel opens at its default position.
      Logger.logInfo(this.TAG, "initPosition error");
    }

  }

  /**
   * Returns the cached view for id, or looks it up under getView() on a miss. Before the view
   * exists this returns null without caching. A null lookup result is stored, but get treats it as
   * a miss, so the next call searches again.
   */
  public View findCachedView(int id) {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    View v = (View) _$_findViewCache.get(id);
    if (v == null) {
      View root = this.getView();
      if (root != null) {
        v = root.findViewById(id);
        _$_findViewCache.put(id, v);
      }
    }
    return v;
  }

  /**
   * Must run when the view hierarchy goes away, or later lookups would return views from the
   * destroyed layout.
   */
  public void clearCachedViews() {
    if (_$_findViewCache != null) {
      _$_findViewCache.clear();
    }
  }

  /**
   * Set this before the user can tap a card, because the tap reads the status from it.
   */
  public final void setCallback(PurchaseStatusView callback) {
    this.callback = callback;
  }

  public final PurchaseStatusView getCallback() {
    return this.callback;
  }

  @Override
  protected int getLayoutRes() {
    // This layout must contain ViewIds.recyclerview as an AutoHideRecyclerView, since every lookup
    // in this class casts to that type.
    return LayoutRes.fragment_pay_scroll_banner;
  }

  @Override
  protected void initData(Bundle savedState, Bundle arguments) {
    // Each card holds a banner drawable, an icon, a category label, a feature name and the
    // PurchaseFeature that a tap opens. categoryRes is reused across consecutive cards, so a label
    // is taken from whatever categoryRes holds at that point.
    ArrayList<FeatureCardInfo> cards = this.items;
    int categoryRes = StringRes.edit_tools;
    String category = this.getString(categoryRes);
    String name = this.getString(StringRes.eraser);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_eraser, DrawableRes.ic_feature_eraser, category, name, PurchaseFeature.ERASER));
    cards = this.items;
    // From here until the filter cards, categoryRes stays on the retouch label.
    categoryRes = StringRes.retouch;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.edit_main_sculpt);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_sculpt, DrawableRes.ic_feature_sculpt, category, name, PurchaseFeature.SCULPT));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.edit_main_wrinkle);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_firm, DrawableRes.ic_feature_firm, category, name, PurchaseFeature.FIRM));
    cards = this.items;
    // The tools label is read directly, without changing categoryRes, so the smooth card below
    // still gets the retouch label.
    category = this.getString(StringRes.edit_tools);
    name = this.getString(StringRes.edit_bokeh);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_bokeh, DrawableRes.ic_feature_bokeh, category, name, PurchaseFeature.BOKEH));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.smooth_preset_entrance);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_card_smooth_2, DrawableRes.ic_feature_smooth, category, name, PurchaseFeature.SMOOTH));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.beauty_magic);
    cards.add(new FeatureCardInfo(DrawableRes.subs_card_bm, DrawableRes.ic_feature_beauty_magic, category, name, PurchaseFeature.BEAUTY_MAGIC));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.edit_main_details);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_details, DrawableRes.ic_feature_details, category, name, PurchaseFeature.DETAILS));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.edit_beauty_matte);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_matte, DrawableRes.ic_feature_matte, category, name, PurchaseFeature.MATTER));
    cards = this.items;
    category = this.getString(StringRes.edit_tools);
    name = this.getString(StringRes.edit_relight);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_relight, DrawableRes.ic_feature_relight, category, name, PurchaseFeature.RELIGHT));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.edit_beauty_glow);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_highlighter, DrawableRes.ic_feature_highlight, category, name, PurchaseFeature.HIGHLIGHT));
    cards = this.items;
    category = this.getString(StringRes.edit_tools);
    name = this.getString(StringRes.background_name);
    cards.add(new FeatureCardInfo(DrawableRes.subs_card_background_min, DrawableRes.ic_feature_background, category, name, PurchaseFeature.BACKGROUND));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.edit_main_skin);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_skin, DrawableRes.ic_feature_skin, category, name, PurchaseFeature.SKIN));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.teeth_name);
    cards.add(new FeatureCardInfo(DrawableRes.subs_card_teeth, DrawableRes.ic_feature_teeth, category, name, PurchaseFeature.TEETH));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.edit_main_foundation);
    cards.add(new FeatureCardInfo(DrawableRes.subs_card_foundation, DrawableRes.ic_feature_foundation, category, name, PurchaseFeature.FOUNDATION));
    cards = this.items;
    // categoryRes switches to the filter label for the five filter cards that follow.
    categoryRes = StringRes.edit_main_filter;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.celestial);
    // The celestial card is tagged FILTER_STORE, which is one of the three names initPosition maps
    // to index 14.
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_celestial, DrawableRes.ic_feature_filter, category, name, PurchaseFeature.FILTER_STORE));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.splendor);
    cards.add(new FeatureCardInfo(DrawableRes.sub_card_splendor, DrawableRes.ic_feature_filter, category, name, PurchaseFeature.SPLENDOR));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.afterglow);
    cards.add(new FeatureCardInfo(DrawableRes.sub_card_afterglow, DrawableRes.ic_feature_filter, category, name, PurchaseFeature.AFTERGLOW));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.shadows);
    cards.add(new FeatureCardInfo(DrawableRes.sub_card_shadow, DrawableRes.ic_feature_filter, category, name, PurchaseFeature.SHADOWS));
    cards = this.items;
    category = this.getString(categoryRes);
    name = this.getString(StringRes.fade);
    cards.add(new FeatureCardInfo(DrawableRes.sub_card_fade, DrawableRes.ic_feature_filter, category, name, PurchaseFeature.FADE));
    cards = this.items;
    // Makeup has its own label. The cards after it read retouch and tools directly, so categoryRes
    // is no longer used past this point.
    category = this.getString(StringRes.make_up_title);
    name = this.getString(StringRes.makeup_premium_makeup);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_paid_makeup, DrawableRes.ic_feature_makeup, category, name, PurchaseFeature.MAKEUP));
    cards = this.items;
    category = this.getString(StringRes.retouch);
    name = this.getString(StringRes.edit_main_hair_dye);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_hair_dye, DrawableRes.ic_feature_hair_dye, category, name, PurchaseFeature.HAIR_DYE));
    cards = this.items;
    category = this.getString(StringRes.retouch);
    name = this.getString(StringRes.edit_main_glitter);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_glitter, DrawableRes.ic_feature_glitter, category, name, PurchaseFeature.GLITTER));
    cards = this.items;
    category = this.getString(StringRes.edit_tools);
    name = this.getString(StringRes.edit_main_color);
    cards.add(new FeatureCardInfo(DrawableRes.subscription_cards_color, DrawableRes.ic_feature_color, category, name, PurchaseFeature.COLORS));
  }

  @Override
  protected void initWidgets() {}

  @Override
  public void onDestroyView() {
    // The idle timer is stopped through the cached list reference before the cache is cleared; in
    // the other order the lookup would have to search a view that may already be gone.
    super.onDestroyView();
    ((AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview)).stopIdleTimer();
    this.clearCachedViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The list height is a third of the screen height; for example, 2400 px gives 800 px.
    int screenHeight = DensityUtils.getScreenHeight();
    RecyclerView recyclerView = (AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview);
    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
    layoutParams.height = screenHeight / 3;
    recyclerView = (AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview);
    recyclerView.setLayoutParams(layoutParams);
    LinearLayoutManager linearLayout = new LinearLayoutManager(this.getContext());
    // 0 is the horizontal orientation, matching the divider below, which also uses 0 to separate
    // cards side by side.
    linearLayout.setOrientation(0);
    recyclerView = (AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview);
    recyclerView.setLayoutManager(linearLayout);
    DividerItemDecoration divider = new DividerItemDecoration(this.mActivity, 0);
    divider.setDrawable(ContextCompat.getDrawable(this.mActivity, DrawableRes.divider_pay_banner));
    ((AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview)).addItemDecoration(divider);
    // The adapter is given the same items list that initData filled.
    FeatureCardAdapter adapter = new FeatureCardAdapter(this.items);
    adapter.setListener(new FeatureCardAdapter.OnCardClickListener() {
      @Override
      public void onCardClick(FeatureCardInfo item) {
        // A tap is ignored when it comes too soon after the previous one, when the view is
        // destroyed or when the fragment is detached; each case would otherwise show a popup with
        // no valid host.
        if (ClickGuard.isRapidClick()) {
          return;
        }

        if (PurchaseFragment.this.isDestroyView) {
          return;
        }
        if (!PurchaseFragment.this.isAdded()) {
          return;
        }
        try {
          PurchaseStatusView statusView = PurchaseFragment.this.getCallback();
          Integer status;
          if (statusView != null) {
            status = statusView.getStatus();
          } else {
            status = null;
          }

          // Status 3 is the fallback when there is no callback or the callback returns null.
          if (status == null) {
            status = 3;
          }

          // The popup is built for the tapped card's feature and the child fragment manager. A
          // null result means nothing was shown, and auto-hide is left running.
          SubscribeFeaturePopupWindow
                  popupWindow
                  = PopupUtil
                  .showSubscribeFeature(item.getPurchaseType(), status,
                          PurchaseFragment.this.getContext(),
                          PurchaseFragment.this
                                  .getChildFragmentManager());
          // Auto-hide is paused while the popup is open so the list stays visible. On dismiss, the
          // idle timer is restarted only if the list can still be found, because the view may have
          // been destroyed while the popup was open.
          if (popupWindow != null) {
            ((AutoHideRecyclerView) PurchaseFragment.this
                    .findCachedView(ViewIds.recyclerview))
                    .stopAutoHide();
            popupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public final void onDismiss(DialogInterface dialog) {
                if (((AutoHideRecyclerView) PurchaseFragment.this
                        .findCachedView(ViewIds.recyclerview))
                        != null) {
                  ((AutoHideRecyclerView) PurchaseFragment.this.findCachedView(ViewIds.recyclerview))
                          .ensureIdleTimer();
                }

              }
            });
          }
        } catch (Throwable e) {
          // Any failure while showing the popup is logged and the tap has no further effect.
          Logger.logException(PurchaseFragment.this.TAG, e);
        }

      }

    });
    recyclerView = (AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview);
    recyclerView.setAdapter(adapter);
    // Scrolling runs after the adapter is attached so the target position exists; the idle timer
    // starts last, once the list is at its starting position.
    this.initPosition();
    ((AutoHideRecyclerView) this.findCachedView(ViewIds.recyclerview)).startIdleTimer();
  }
}
