/*
 * Drives a horizontal list of beauty items. loadItems fills the shared items list with fifteen
 * widget parameters from BeautyMagicTools, and bindRecyclerView spaces the rows to fit the screen
 * width. Taps reach selectItem through onItemSelected or selectPosition. selectItem keeps a single
 * item marked by pairing selectedItem with selectedPosition, redraws the old and new rows, clears
 * a red dot for some item levels and reports the change to the view. The remaining methods reset,
 * save or query the same items list through BeautyMagicTools.
 */
package com.draderia.autoeditor.presenter;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.camera.view.fragment.MagicFragment.DisplayOptions;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.reddot.RedDot.FilterDot.FilterGroupDot;
import com.draderia.autoeditor.common.ui.widget.BaseItemAdapter;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter.BeautyItem;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.view.fragment.mvpview.MagicBeautyView;
import com.draderia.autoeditor.bmtune.BeautyMagicTools;
import com.draderia.autoeditor.filter.widget.SpaceItemDecoration;
import com.draderia.autoeditor.camera.presenter.BaseMagicPresenter;

import java.util.List;

import org.dallator.library.locale.DensityUtils;

public class BeautyListPresenter extends BaseMagicPresenter<MagicBeautyView, BeautyItem, BaseItemAdapter> {
  /**
   * Holds each value from 1 to 15 exactly once, so the older-version branch of loadItems yields
   * the same fifteen items as the plain loop, only in another order.
   */
  private static final int[] ITEM_ORDER = {
      1, 6, 7, 10, 11, 12, 13, 14, 15, 2, 3, 4, 5, 8, 9
  };
  protected int selectedPosition = -1;
  protected BeautyItem selectedItem;

  @Override
  protected BaseItemAdapter createAdapter(List items) {
    return buildAdapter(items);
  }

  @Override
  public void bindRecyclerView(RecyclerView view) {
    super.bindRecyclerView(view);
    // Width of four 66dp items plus half an item; when this already fills the screen, no spacing
    // decoration is added.
    int totalLen = DensityUtils.dip2px(66.0f) * 4 + DensityUtils.dip2px(33.0f);
    int screenWidth = DensityUtils.getScreenWidth();
    if (totalLen >= screenWidth) {
      return;
    }
    // Spread the remaining width as spacing between the items
    int margin = (screenWidth - totalLen) / 9;
    // For example, with totalLen 900 px on a 1080 px screen, margin is 180 / 9 = 20 px, and that
    // value is used for both spacing arguments.
    recyclerView.addItemDecoration(new SpaceItemDecoration(margin, margin));
  }

  @Override
  protected void onItemSelected(BeautyItem displayOptions, int index) {
    selectItem(displayOptions, index);
  }

  protected void selectItem(BeautyItem beautyBean, int position) {
    // Unmarks and redraws the previous row first; on the first selection selectedItem is null and
    // selectedPosition is still -1, so this step is skipped.
    if (selectedItem != null) {
      selectedItem.selected = false;
      adapter.notifyItemChanged(selectedPosition);
    }

    beautyBean.selected = true;
    selectedItem = beautyBean;
    // Must be computed before selectedPosition is overwritten, because it tells the view whether
    // the same row was tapped again.
    boolean isSamePosition = (selectedPosition == position);
    selectedPosition = position;
    reportItemType(beautyBean.level);
    adapter.notifyItemChanged(selectedPosition);

    getView().onBeautyChange(beautyBean, position, isSamePosition);
  }

  // Clears the red dot that belongs to the chosen item type
  private void reportItemType(int type) {
    switch (type) {
      case 2:
        RedDotManager.instance.removeDot(FilterGroupDot.FilterGroupCDot.class.getName());
        break;
      case 3:
        RedDotManager.instance.removeDot(FilterGroupDot.FilterSubGroupDot.class.getName());
        break;
      case 4:
        RedDotManager.instance.removeDot(FilterGroupDot.FilterGroupEDot.class.getName());
        break;
      case 5:
        RedDotManager.instance.removeDot(FilterGroupDot.FilterGroupDDot.class.getName());
        break;
      case 8:
        RedDotManager.instance.removeDot(FilterGroupDot.FilterGroupBDot.class.getName());
        break;
      case 9:
        RedDotManager.instance.removeDot(FilterGroupDot.FilterGroupFDot.class.getName());
        break;
    }
  }

  protected BeautyAdapter buildAdapter(List<BeautyItem> items) {
    return new BeautyAdapter(items);
  }

  public void selectPosition(int position) {
    // A null list or an out-of-range position is ignored instead of throwing.
    if (items == null || position < 0 || position >= items.size()) {
      return;
    }
    BeautyItem bean = items.get(position);
    if (bean == null) {
      return;
    }
    selectItem(bean, position);
    adapter.notifyItemChanged(position);
  }

  public void scrollToPosition(int position) {
    if (layoutManager != null) {
      layoutManager.smoothScrollToPosition(recyclerView, null, position);
    }
  }

  /**
   * Resets or reapplies default parameters across all items and redraws the whole list. It then
   * re-sends the current selection with isSamePosition false so the view picks up the new values.
   */
  void refreshList(boolean restoreDefaults) {
    BeautyMagicTools.applyDefaultParams(items, restoreDefaults);
    adapter.notifyDataSetChanged();
    if (selectedItem != null) {
      getView().onBeautyChange(selectedItem, selectedPosition, false);
    }
  }

  /**
   * Returns -1 for a null or empty list, or when no item has that type. As a side effect, the
   * first item whose type matches gets its default parameter applied.
   */
  int findIndexByType(int id) {
    if (items == null || items.isEmpty()) {
      return -1;
    }
    int index = -1;
    for (BeautyItem item : items) {
      ++index;
      if (item.level == id) {
        BeautyMagicTools.applyDefaultParam(item);
        return index;
      }
    }
    return -1;
  }

  MakeupBean getMakeupBean() {
    return BeautyMagicTools.getMakeupBean();
  }

  public BeautyItem getSelectedItem() {
    return selectedItem;
  }

  public boolean isAnyEnabled() {
    return BeautyMagicTools.hasChanges(this.items);
  }

  public void loadItems() {
    // Assumes items is non-null, since clear() is called on it directly; the version check only
    // decides the order in which the fifteen parameters are added.
    items.clear();
    if (AppConfig.checkOldBmVersion(activity)) {
      for (int index : ITEM_ORDER) {
        items.add(BeautyMagicTools.getWidgetParam(index));
      }
    } else {
      for (int index = 1; index < 16; ++index) {
        items.add(BeautyMagicTools.getWidgetParam(index));
      }
    }
  }

  /**
   * Reads each item's enabled flag directly, while isAnyEnabled leaves the decision to
   * BeautyMagicTools.hasChanges.
   */
  public boolean hasActiveItem() {
    if (items == null || items.isEmpty()) {
      return false;
    }

    for (BeautyItem item : items) {
      if (item.enabled) {
        return true;
      }
    }
    return false;
  }

  void saveItems() {
    BeautyMagicTools.commitWidgetValues(this.items);
  }

  public void reapplySelection() {
    // Only scrolls back to the remembered row; the selection state itself is left unchanged.
    if (selectedPosition != -1) {
      scrollToPosition(selectedPosition);
    }
  }
}
