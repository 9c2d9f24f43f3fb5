/*
 * Builds and shows the grid of editing functions, one item per EditFunc constant, each with a
 * red-dot flag and a lock state. buildItems walks the enum in declaration order and derives each
 * state from the purchase gate. resolveItemState then switches the state to preview for any
 * feature in the current weekly trial. refreshStates recomputes the same data in place and rebinds
 * every row. Binding sets the icon, title and badges, looks up the free-unlock count for the row's
 * purchase key, and lets updateIcon turn state plus count into the corner icon; clicks read the
 * item back from the row's tag and pass its function to the listener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.WeeklyTasterPremiumManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo.PurchaseFeature;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.common.ui.BaseListAdapter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import org.dallator.library.locale.DensityUtils;

import java.util.ArrayList;

public class EditMenuAdapter extends BaseListAdapter<EditMenuAdapter.EditMenuItem> implements View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called, and onClick ignores clicks while it is null.
     */
    private OnItemClickListener itemClickListener = null;
    private int itemWidth = 0;

    public static class EditMenuItem {
        /**
         * STATE_NONE shows no corner icon, STATE_LOCKED shows a free-count icon, STATE_UNLOCKED
         * shows an unlocked icon and STATE_PREVIEW shows a trial icon. SCULPT and BEAUTY_MAGIC
         * have exceptions, which updateIcon handles.
         */
        public static int STATE_NONE = 0;
        public static int STATE_LOCKED = 1;
        public static int STATE_UNLOCKED = 2;
        public static int STATE_PREVIEW = 3;

        /**
         * When true the row shows its check mark. The value comes from whether the red-dot manager
         * holds a dot of the type tied to this function.
         */
        public boolean available;
        public int state = STATE_NONE;
        EditMenuAdapter.EditFunc func;

        public EditMenuItem(EditMenuAdapter.EditFunc func, boolean available, int state) {
            this.func = func;
            this.available = available;
            this.state = state;
        }
    }

    /**
     * Declaration order matters, because buildItems creates rows in this order and so decides the
     * on-screen order.
     */
    public enum EditFunc {
        BEAUTY_MAGIC,
        SMOOTH,
        SCULPT,
        ACNE,
        FOUNDATION,
        WRINKLE,
        WHITEN,
        BRIGHTEN,
        BLACK_EYE,
        SCALE,
        DETAILS,
        HIGHLIGHTER,
        HAIR_DYE,
        RESHAPE,
        MATTE,
        GLITTER,
        HEIGHTEN,
        SKIN
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView smoothBadge;
        private ImageView lockBadge;
        private ImageView stateIcon;
        private RelativeLayout container;
        private TextView title;
        private View checkMark;
        /**
         * Adapter position from the most recent bind, written in onBindViewHolder.
         */
        private int position;

        /**
         * Looks up the row's child views once, so every later bind reuses them.
         */
        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.edit_menu_item_container);
            icon = itemView.findViewById(IdRes.edit_menu_item_icon);
            title = itemView.findViewById(IdRes.edit_menu_item_title);
            smoothBadge = itemView.findViewById(IdRes.edit_menu_item_smooth_badge);
            lockBadge = itemView.findViewById(IdRes.edit_menu_item_lock_badge);
            stateIcon = itemView.findViewById(IdRes.edit_menu_item_state_icon);
            checkMark = itemView.findViewById(IdRes.edit_menu_item_mark);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(EditMenuAdapter.EditFunc aFunc);
    }

    public EditMenuAdapter(Context context) {
        super(context);
        int screenWidth = DensityUtils.getScreenWidth(context);
        // The density is truncated to an int before multiplying, so a density of 2.75 gives a
        // padding of 120 pixels rather than 165.
        int padding = (int) DensityUtils.getDensity(context) * 60;
        screenWidth = screenWidth - padding;
        // For example, a 1080-pixel screen at density 3 leaves 1080 minus 180 = 900, and 900 / 4.5
        // gives 200 pixels per item.
        itemWidth = (int) ((float)screenWidth / 4.5f);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Maps an external function name to a fixed list index; any other name, including null, gives
     * -1 because each test calls equals on the literal. The indexes are written out as numbers and
     * are not computed from EditFunc, so reordering the enum or skipping rows in buildItems leaves
     * them as they are.
     */
    public static int toIndex(String aFunctionName) {
        if ("magic".equals(aFunctionName)) {
            return 0;
        } else if ("smooth".equals(aFunctionName)) {
            return 1;
        } else if ("sculpt".equals(aFunctionName)) {
            return 2;
        } else if ("foundation".equals(aFunctionName)) {
            return 4;
        } else if ("firm".equals(aFunctionName)) {
            return 5;
        } else if ("teeth".equals(aFunctionName)) {
            return 6;
        } else if ("details".equals(aFunctionName)) {
            return 9;
        } else if ("highlighter".equals(aFunctionName)) {
            return 10;
        } else if ("hairdye".equals(aFunctionName)) {
            return 11;
        } else if ("matte".equals(aFunctionName)) {
            return 13;
        } else if ("glitter".equals(aFunctionName)) {
            return 14;
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Creates one item per EditFunc. HIGHLIGHTER and MATTE are left out when
     * AppTools.isKitKatOrLater() is false, which shifts the later rows up by one or two positions.
     * Every other branch assigns item, so no null is ever added.
     */
    public static ArrayList<EditMenuAdapter.EditMenuItem> buildItems() {
        ArrayList<EditMenuAdapter.EditMenuItem> items = new ArrayList<>();
        EditMenuAdapter.EditFunc[] functions = EditMenuAdapter.EditFunc.values();
        for (EditMenuAdapter.EditFunc func : functions) {
            EditMenuAdapter.EditMenuItem item = null;
            if (func.equals(EditMenuAdapter.EditFunc.BEAUTY_MAGIC)) {
                // A potential user starts with no state and anyone else starts locked. In either
                // case the trial check can still turn it into preview.
                boolean isVip = ProxyManager.getGate().isPotentialUser();
                if (isVip) {
                    int s = EditMenuItem.STATE_NONE;
                    s = resolveItemState(s, PurchaseFeature.BEAUTY_MAGIC);
                    item = new EditMenuItem(func, RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterGroupDot.class), s);
                } else {
                    int s = EditMenuItem.STATE_LOCKED;
                    s = resolveItemState(s, PurchaseFeature.BEAUTY_MAGIC);
                    item = new EditMenuItem(func, RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterGroupDot.class), s);
                }
            } else if (func.equals(EditMenuAdapter.EditFunc.SCULPT)) {
                // SCULPT is unlocked by membership type, not by a free-unlock key like the keyed
                // rows further down.
                if (ProxyManager.getGate().isMembershipType(PurchaseFeature.SCULPT)) {
                    int s = EditMenuItem.STATE_UNLOCKED;
                    s = resolveItemState(s, PurchaseFeature.SCULPT);
                    item = new EditMenuItem(func, RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterMaterialDot.class), s);
                } else {
                    int s = EditMenuItem.STATE_LOCKED;
                    s = resolveItemState(s, PurchaseFeature.SCULPT);
                    item = new EditMenuItem(func, RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterMaterialDot.class), s);
                }
            } else if (func.equals(EditMenuAdapter.EditFunc.WHITEN)) {
                // WHITEN never locks. It only becomes preview when the TEETH feature is on trial,
                // and its dot comes from FilterIndexDot.
                int s = EditMenuItem.STATE_NONE;
                s = resolveItemState(s, PurchaseFeature.TEETH);
                item = new EditMenuAdapter.EditMenuItem(func, RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterIndexDot.class), s);
            } else {
                if (func.equals(EditMenuAdapter.EditFunc.WRINKLE)) {
                    // Here the gate's getFreeCount returns a boolean, and true unlocks the row.
                    // The keyed rows in this branch start with available set to false.
                    boolean isVip = (ProxyManager.getGate().getFreeCount("firm"));
                    if (isVip) {
                        int s = EditMenuItem.STATE_UNLOCKED;
                        s = resolveItemState(s, PurchaseFeature.FIRM);
                        item = new EditMenuAdapter.EditMenuItem(func, false, s);
                    } else {
                        int s = EditMenuItem.STATE_LOCKED;
                        s = resolveItemState(s, PurchaseFeature.FIRM);
                        item = new EditMenuAdapter.EditMenuItem(func, false, s);
                    }
                } else if (func.equals(EditMenuAdapter.EditFunc.HIGHLIGHTER)) {
                    // On older platform versions the row is skipped entirely rather than shown as
                    // locked.
                    if (!AppTools.isKitKatOrLater()) {
                        continue;
                    }

                    if (ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_highlight")) {
                        int s = EditMenuItem.STATE_UNLOCKED;
                        s = resolveItemState(s, PurchaseFeature.HIGHLIGHT);
                        item = new EditMenuItem(func, false, s);
                    } else {
                        int s = EditMenuItem.STATE_LOCKED;
                        s = resolveItemState(s, PurchaseFeature.HIGHLIGHT);
                        item = new EditMenuItem(func, false, s);
                    }
                } else if (func.equals(EditMenuAdapter.EditFunc.MATTE)) {
                    if (!AppTools.isKitKatOrLater()) {
                        continue;
                    }
                    if (ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_matter")) {
                        int s = EditMenuItem.STATE_UNLOCKED;
                        s = resolveItemState(s, PurchaseFeature.MATTER);
                        item = new EditMenuItem(func, false, s);
                    } else {
                        int s = EditMenuItem.STATE_LOCKED;
                        s = resolveItemState(s, PurchaseFeature.MATTER);
                        item = new EditMenuItem(func, false, s);
                    }

                } else if (func.equals(EditMenuAdapter.EditFunc.GLITTER)) {

                    if (ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_glitter")) {
                        int s = EditMenuItem.STATE_UNLOCKED;

                        s = resolveItemState(s, PurchaseFeature.GLITTER);
                        item = new EditMenuItem(func, false, s);
                    } else {
                        int s = EditMenuItem.STATE_LOCKED;

                        s = resolveItemState(s, PurchaseFeature.GLITTER);
                        item = new EditMenuItem(func, false, s);
                    }

                } else if (func.equals(EditMenuAdapter.EditFunc.DETAILS)) {

                    if (ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_details")) {
                        int s = EditMenuItem.STATE_UNLOCKED;

                        s = resolveItemState(s, PurchaseFeature.DETAILS);
                        item = new EditMenuItem(func, false, s);
                    } else {
                        int s = EditMenuItem.STATE_LOCKED;
                        s = resolveItemState(s, PurchaseFeature.DETAILS);
                        item = new EditMenuItem(func, false, s);
                    }
                } else if (func.equals(EditFunc.SMOOTH)) {
                    // SMOOTH and HAIR_DYE carry no lock, only a possible trial preview. SMOOTH
                    // takes its dot from FilterSkinDot, while HAIR_DYE starts without a dot.
                    int s = EditMenuItem.STATE_NONE;
                    s = resolveItemState(s, PurchaseFeature.SMOOTH);
                    item = new EditMenuItem(func, RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterSkinDot.class), s);
                } else if (func.equals(EditMenuAdapter.EditFunc.HAIR_DYE)) {
                    int s = EditMenuItem.STATE_NONE;
                    s = resolveItemState(s, PurchaseFeature.HAIR_DYE);
                    item = new EditMenuItem(func, false, s);
                } else if (func.equals(EditMenuAdapter.EditFunc.FOUNDATION)) {
                    // FOUNDATION combines a key-based lock with a dot from FilterEffectDot.
                    int s = ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_foundation") ?
                            EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                    s = resolveItemState(s, PurchaseFeature.FOUNDATION);
                    item = new EditMenuAdapter.EditMenuItem(func, RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterEffectDot.class), s);
                } else {
                    // The remaining functions (ACNE, BRIGHTEN, BLACK_EYE, SCALE, RESHAPE, HEIGHTEN
                    // and SKIN) get no state, no dot and no trial check.
                    int state = EditMenuItem.STATE_NONE;
                    item = new EditMenuAdapter.EditMenuItem(func, false, state);
                }
            }

            items.add(item);
        }

        return items;
    }

    // Features in the current trial are shown in the preview state.
    private static int resolveItemState(int aSrcState, PurchaseFeature aFeature) {
        // The trial wins over any incoming state, so even a locked feature shows as preview;
        // otherwise the incoming state passes through unchanged.
        if (WeeklyTasterPremiumManager.getInstance().isTasterFeature(aFeature)) {
            return EditMenuItem.STATE_PREVIEW;
        } else {
            return aSrcState;
        }
    }

    /**
     * Recomputes dots and states for the existing items in place, so row positions are kept. It
     * then rebinds everything through notifyDataSetChanged. It reuses the gate checks from
     * buildItems, but DETAILS and HAIR_DYE take their dots from MakeupCategoryDot and
     * FilterDot_HairDye here.
     */
    public void refreshStates() {
        for (EditMenuItem item : items) {
            int s = EditMenuItem.STATE_NONE;
            PurchaseFeature feature;
            // isVip holds the gate answer only in the branches that set it.
            boolean isVip = false;

            if (item.func.equals(EditMenuAdapter.EditFunc.SCULPT)) {
                isVip = ProxyManager.getGate().isMembershipType(PurchaseFeature.SCULPT);
                item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterMaterialDot.class);
                int state = isVip ? EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                item.state = state;
                s = item.state;
                feature = PurchaseFeature.SCULPT;
            } else if (item.func.equals(EditMenuAdapter.EditFunc.BEAUTY_MAGIC)) {
                isVip = ProxyManager.getGate().isPotentialUser();
                item.state = isVip ? EditMenuItem.STATE_NONE : EditMenuItem.STATE_LOCKED;
                item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterGroupDot.class);
                s = item.state;
                feature = PurchaseFeature.BEAUTY_MAGIC;
            } else if (item.func.equals(EditMenuAdapter.EditFunc.WHITEN)) {
                item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterIndexDot.class);
                // continue skips the trial check at the bottom, so WHITEN keeps whatever state it
                // already had.
                continue;
            } else {
                // WRINKLE, MATTE, GLITTER and HIGHLIGHTER refresh only their state and leave
                // available as it was.
                if (item.func.equals(EditMenuAdapter.EditFunc.WRINKLE)) {
                    item.state = ProxyManager.getGate().getFreeCount("firm") ?
                            EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                    s = item.state;
                    feature = PurchaseFeature.FIRM;
                } else if (item.func.equals(EditMenuAdapter.EditFunc.MATTE)) {

                    item.state = ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_matter") ?
                            EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                    s = item.state;
                    feature = PurchaseFeature.MATTER;

                } else if (item.func.equals(EditMenuAdapter.EditFunc.GLITTER)) {

                    item.state = ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_glitter") ?
                            EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                    s = item.state;
                    feature = PurchaseFeature.GLITTER;

                } else if (item.func.equals(EditMenuAdapter.EditFunc.HIGHLIGHTER)) {

                    item.state = ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_highlight") ?
                            EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                    s = item.state;
                    feature = PurchaseFeature.HIGHLIGHT;

                } else if (item.func.equals(EditMenuAdapter.EditFunc.DETAILS)) {
                    item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.MakeupCategoryDot.class);
                    item.state = ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_details") ?
                            EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                    s = item.state;
                    feature = PurchaseFeature.DETAILS;

                } else if (item.func.equals(EditFunc.SMOOTH)) {

                    item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterSkinDot.class);
                    // SMOOTH and HAIR_DYE have no lock rule here, so their current state is passed
                    // on to the trial check.
                    s = item.state;
                    feature = PurchaseFeature.SMOOTH;

                } else if (item.func.equals(EditFunc.SKIN)) {
                    item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterSkinToneDot.class);
                    // SKIN and HEIGHTEN refresh only their dot, keeping their state and skipping
                    // the trial check.
                    continue;
                } else if (item.func.equals(EditFunc.HEIGHTEN)) {
                    item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterPresetDot.class);
                    continue;
                } else if (item.func.equals(EditFunc.FOUNDATION)) {
                    item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterEffectDot.class);
                    item.state = ProxyManager.getGate().getFreeCount("com.draderia.autoeditor.unlock_foundation") ?
                            EditMenuItem.STATE_UNLOCKED : EditMenuItem.STATE_LOCKED;
                    s = item.state;
                    feature = PurchaseFeature.FOUNDATION;

                } else if (item.func.equals(EditMenuAdapter.EditFunc.HAIR_DYE)) {
                    item.available = RedDotManager.instance.hasRedDotOfType(RedDot.FilterDot.FilterDot_HairDye.class);

                    s = item.state;
                    feature = PurchaseFeature.HAIR_DYE;

                } else {
                    // Items with no branch keep both their dot and their state.
                    continue;
                }
            }
            // Only branches that set feature reach this point. Every other branch leaves through
            // continue, which is what lets Java accept feature as assigned here.
            s = resolveItemState(s, feature);
            item.state = s;
        }

        // A whole-list change notification, since any number of rows may have changed.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MenuViewHolder.
        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
        menuViewHolder.position = position;

        // Recycled holders may still show badges from an earlier row, so all three are hidden
        // before bindMenuItem turns on the ones this row needs. The state icon is not reset here
        // because each path in updateIcon sets its visibility.
        menuViewHolder.checkMark.setVisibility(View.GONE);
        menuViewHolder.smoothBadge.setVisibility(View.GONE);
        menuViewHolder.lockBadge.setVisibility(View.GONE);

        bindMenuItem(menuViewHolder, position);
    }

    private void bindMenuItem(@NonNull MenuViewHolder aHolder, int position) {
        EditMenuItem item = items.get(position);
        if (item.available) {
            aHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            aHolder.checkMark.setVisibility(View.GONE);
        }

        // The tag carries the item to onClick, and the adapter itself is the one listener shared
        // by every row.
        aHolder.itemView.setTag(item);
        aHolder.itemView.setOnClickListener(this);

        // Only items with a purchase type show their free unlock count
        String type = null;
        // Each case sets the icon and title. A case that sets type supplies a key whose
        // free-unlock count later picks the locked icon, and the rest use a count of 0.
        switch (item.func) {
            case BEAUTY_MAGIC:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_beauty_magic);
                aHolder.title.setText(StringRes.edit_menu_beauty_magic);
                // BEAUTY_MAGIC always shows the lock badge, whatever its state.
                aHolder.lockBadge.setVisibility(View.VISIBLE);

                type = "com.draderia.autoeditor.unlock_beautymagic";
                break;

            case SMOOTH:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_smooth);
                aHolder.title.setText(StringRes.edit_menu_smooth);
                aHolder.smoothBadge.setVisibility(View.VISIBLE);
                // SMOOTH turns on its own badge and returns here with a count of 0, skipping the
                // count lookup below.
                updateIcon(aHolder.stateIcon, item, 0);
                return;

            case ACNE:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_acne);
                aHolder.title.setText(StringRes.edit_menu_acne);
                break;

            case FOUNDATION:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_foundation);
                aHolder.title.setText(StringRes.edit_menu_foundation);
                type = "com.draderia.autoeditor.unlock_foundation";
                break;

            case WRINKLE:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_wrinkle);
                aHolder.title.setText(StringRes.edit_menu_wrinkle);
                type = "firm";
                break;

            case WHITEN:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_whiten);
                aHolder.title.setText(StringRes.edit_menu_whiten);
                break;

            case BRIGHTEN:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_brighten);
                aHolder.title.setText(StringRes.edit_menu_brighten);
                break;

            case BLACK_EYE:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_black_eye);
                aHolder.title.setText(StringRes.edit_menu_black_eye);
                break;

            case SKIN:

                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_skin);
                aHolder.title.setText(StringRes.edit_menu_skin);
                break;

            case DETAILS:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_details);
                aHolder.title.setText(StringRes.edit_menu_details);
                type = "com.draderia.autoeditor.unlock_details";
                break;

            case HIGHLIGHTER:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_highlighter);
                aHolder.title.setText(StringRes.edit_menu_highlighter);
                type = "com.draderia.autoeditor.unlock_highlight";
                break;

            case RESHAPE:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_reshape);
                aHolder.title.setText(StringRes.edit_menu_reshape);
                break;

            case MATTE:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_matte);
                aHolder.title.setText(StringRes.edit_menu_matte);
                type = "com.draderia.autoeditor.unlock_matter";
                break;

            case GLITTER:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_glitter);
                aHolder.title.setText(StringRes.edit_menu_glitter);
                type = "com.draderia.autoeditor.unlock_glitter";
                break;

            case HEIGHTEN:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_heighten);
                aHolder.title.setText(StringRes.edit_menu_heighten);
                break;

            case SCALE:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_scale);
                aHolder.title.setText(StringRes.edit_menu_scale);
                break;

            case SCULPT:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_sculpt);
                aHolder.title.setText(StringRes.edit_menu_sculpt);
                // SCULPT's key is the name of its PurchaseFeature constant rather than a product
                // string.
                type = PurchaseFeature.SCULPT.name();
                break;

            case HAIR_DYE:
                aHolder.icon.setImageResource(DrawableRes.ic_edit_menu_hair_dye);
                aHolder.title.setText(StringRes.edit_menu_hair_dye);
                break;
            default:
                updateIcon(aHolder.stateIcon, item, 0);
                return;
        }

        if (type == null) {
            updateIcon(aHolder.stateIcon, item, 0);
        } else {
            // PurchaseUtils gives the number of free unlocks remaining for the key as an int.
            int count = PurchaseUtils.getFreeCount(type);
            updateIcon(aHolder.stateIcon, item, count);
        }
    }

    /**
     * Sets the corner state icon for one row. Every path sets the icon's visibility, which matters
     * because recycled rows are not reset elsewhere. For a locked row the count picks the image;
     * for other states a fixed image is shown or the icon is hidden.
     */
    private void updateIcon(ImageView aStateIcon, @NonNull EditMenuItem aItem, int aFreeUnlockCount) {
        if (aItem.state == EditMenuItem.STATE_LOCKED) {
            // BEAUTY_MAGIC and SCULPT hide the icon when no free unlocks remain (a count of 0 or
            // below). All other locked rows always show it.
            if (aItem.func == EditMenuAdapter.EditFunc.BEAUTY_MAGIC && aFreeUnlockCount <= 0) {
                aStateIcon.setVisibility(View.GONE);
            } else if (aItem.func == EditMenuAdapter.EditFunc.BEAUTY_MAGIC) {
                aStateIcon.setVisibility(View.VISIBLE);
            }

            if (aItem.func == EditMenuAdapter.EditFunc.SCULPT && aFreeUnlockCount <= 0) {
                aStateIcon.setVisibility(View.GONE);
            } else if (aItem.func == EditMenuAdapter.EditFunc.SCULPT) {
                aStateIcon.setVisibility(View.VISIBLE);
            }

            if( (aItem.func != EditMenuAdapter.EditFunc.SCULPT) && (aItem.func != EditMenuAdapter.EditFunc.BEAUTY_MAGIC)){
                aStateIcon.setVisibility(View.VISIBLE);
            }

            int icon = DrawableRes.ic_free_count_default;
            // Counts 1 to 7 each have their own image. A count of 0, a negative count or anything
            // above 7 uses the default, so a count of 9 shows ic_free_count_default.
            switch (aFreeUnlockCount) {
                case 1:
                    icon = DrawableRes.ic_free_count_1;
                    break;
                case 2:
                    icon = DrawableRes.ic_free_count_2;
                    break;

                case 3:
                    icon = DrawableRes.ic_free_count_3;
                    break;

                case 4:
                    icon = DrawableRes.ic_free_count_4;
                    break;

                case 5:
                    icon = DrawableRes.ic_free_count_5;
                    break;

                case 6:
                    icon = DrawableRes.ic_free_count_6;
                    break;

                case 7:
                    icon = DrawableRes.ic_free_count_7;
                    break;

                default:
                    icon = DrawableRes.ic_free_count_default;
                    break;
            }

            aStateIcon.setImageResource(icon);

        } else {
            if (aItem.state == EditMenuItem.STATE_UNLOCKED) {
                aStateIcon.setVisibility(View.VISIBLE);
                aStateIcon.setImageResource(DrawableRes.ic_state_unlocked);

                // SCULPT does not return here and falls through to the hide below, so an unlocked
                // SCULPT shows no icon.
                if (aItem.func != EditFunc.SCULPT) {
                    return;
                }

            } else if (aItem.state == EditMenuItem.STATE_PREVIEW) {
                aStateIcon.setVisibility(View.VISIBLE);
                aStateIcon.setImageResource(DrawableRes.ic_state_preview);

                // A previewed SCULPT hides the icon when the gate's getFreeCount for "sculpt" is
                // true. Every other previewed row keeps the icon.
                if (aItem.func != EditFunc.SCULPT || !ProxyManager.getGate().getFreeCount("sculpt")) {
                    return;
                }
            }

            // Reached for STATE_NONE and for the two SCULPT cases above.
            aStateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when the tag is null or no listener is set.
        EditMenuItem item = (EditMenuItem) v.getTag();
        if (item != null && itemClickListener != null) {
            itemClickListener.onItemClick(item.func);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup aParent, int aViewType) {
        // Inflating with a null parent means the layout_ attributes on the root of item_edit_menu
        // are not applied, and the view is not attached here; RecyclerView adds it later.
        View view = LayoutInflater.from(aParent.getContext()).inflate(LayoutRes.item_edit_menu, null);
        return new MenuViewHolder(view);
    }

}
