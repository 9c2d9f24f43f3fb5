/*
 * Turns filter group beans into expandable groups and shows them as a two-level list: group cards
 * for filter packs, plus the special original and more entries, which expand to show their filter
 * children. A group click is routed by kind. The original entry yields a synthetic FilterBean, the
 * more entry calls onMoreClicked, and an undownloaded pack starts a download after a network
 * check. A downloaded pack is reported through onGroupSelected and then passed to the base
 * adapter. Both view holders read the shared selectedFilter, filePath and hasFilePath while
 * binding, so setSelectedFilter followed by refresh redraws the selection marks. setListener must
 * run before any click, because the click paths call the listener directly.
 */
package com.draderia.autoeditor.filter.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterExpandableGroup;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FilterItemState;
import com.draderia.autoeditor.filter.model.entity.FilterKey;
import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.common.util.ColorUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.draderia.library.image.ImageManager;
import com.bumptech.glide.Glide;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

import com.draderia.library.common.util.StringUtils;
import org.dallator.library.locale.DensityUtils;

public class FilterAdapter extends ExpandableGroupAdapter<FilterAdapter.GroupViewHolder, FilterAdapter.ChildViewHolder> {


    /**
     * Null or empty input returns a new empty list. Otherwise each bean becomes one group that
     * carries the bean's name, children, colours, flags and product fields. Its index is its
     * position in the input, so the first bean gets 0. FilterManager.applyFreeUses then receives
     * the finished group together with its bean.
     */
    public static List<FilterExpandableGroup> toExpandableGroups(
            ArrayList<FilterGroupBean> groupBeans) {
        if (groupBeans == null || groupBeans.size() == 0) {
            return new ArrayList<>();
        }
        List<FilterExpandableGroup> groups = new ArrayList<>(groupBeans.size());
        int index = 0;
        for (FilterGroupBean bean : groupBeans) {
            FilterExpandableGroup group = new FilterExpandableGroup(bean.name, bean.subNodes);
            group.setmLineColor(bean.mLineColor);
            group.isDownloaded = bean.isDownloaded;
            group.isShowLoading = bean.isShowLoading;
            group.setIndex(index);
            group.setGroupId(bean.groupId);
            group.setPreviewBlurRes(bean.previewBlurRes);
            group.setPreviewRes(bean.previewRes);
            group.setProductStatus(bean.productStatus);
            group.setPurchased(bean.isPurchased());
            group.setProductId(bean.productID);
            group.isLocal = bean.isLocal;
            group.filterType = bean.filterType;
            FilterManager.applyFreeUses(group, bean);
            groups.add(group);
            index++;
        }
        return groups;
    }

    public interface OnFilterClickListener {
        void onGroupSelected(FilterExpandableGroup group);

        void onFilterSelected(FilterBean sub);

        void onMoreClicked();
    }

    private String logTag = FilterAdapter.class.getSimpleName();

    private Context context;
    /**
     * Children match this by filter id and groups match it by group id. Null means nothing is
     * selected, so no selection mark is drawn.
     */
    private FilterBean selectedFilter;
    private String filePath;
    /**
     * Fixed at construction. It chooses whether thumbnails are rendered from the user's file or
     * from each item's stored preview resource.
     */
    private boolean hasFilePath;

    private OnFilterClickListener listener;

    public FilterAdapter(Context context, List<FilterExpandableGroup> groups, String filePath) {
        super(groups);
        // Both a null and an empty path give false, so previews fall back to the stored preview
        // resources.
        this.hasFilePath = !TextUtils.isEmpty(filePath);
        this.context = context;
        this.filePath = filePath;
    }

    /**
     * Starts a pack download only if none is already shown as loading and the downloader accepts
     * the request. onGroupSelected clears both flags and leaves the group undownloaded, while
     * onGroupChanged marks it downloaded. Both refresh the group's flat position at the time the
     * callback arrives.
     */
    private void downloadGroup(FilterExpandableGroup group, int position) {
        if (!group.isShowLoading
                && com.draderia.autoeditor.callback.FilterManager.instance.downloadFilterPack(group.groupId, new FilterGroupCallback() {
            @Override
            public void onGroupSelected(FilterGroup2 filterGroup2) {
                group.isDownloaded = false;
                group.isShowLoading = false;
                notifyItemChanged(flatPositionOf(group));
            }

            @Override
            public void onGroupChanged(FilterGroup2 filterGroup2) {
                group.isDownloaded = true;
                group.isShowLoading = false;
                notifyItemChanged(flatPositionOf(group));
            }
        })) {
            // The loading flag is set only after the downloader accepted the request. A second
            // call for the same group is therefore refused until a callback clears the flag. The
            // position is the clicked flat position, so the rebind shows the overlay.
            group.isShowLoading = true;
            notifyItemChanged(position);
        }
    }

    /**
     * Adds up the visible rows of every group before this one. For example, if group 0 is expanded
     * with 3 children and group 1 is collapsed, group 2 is at 4 + 1 = 5. A group not in the list
     * gives an indexOf of -1, the loop never runs, and the result is 0.
     */
    private int flatPositionOf(FilterExpandableGroup group) {
        int groupIndex = expandableList.groups.indexOf(group);
        int flatPosition = 0;
        for (int i = 0; i < groupIndex; i++) {
            flatPosition += getVisibleItemCount(i);
        }
        return flatPosition;
    }


    /**
     * Sets the group to be expanded or collapsed.
     *
     * @param groupIndex The index of group to expand or collapse
     * @param expanded   True if the group should be expanded, false if the group should be
     *                   collapsed
     */
    public void setGroupExpanded(int groupIndex, boolean expanded) {
        ((FilterExpandableGroup) expandableList.groups.get(groupIndex)).setExpanded(expanded);
        // Keeps the group's own flag and the list's expanded array in step, because
        // getVisibleItemCount reads only the array. No change is signalled here, so the caller
        // must refresh the list.
        expandableList.expandedGroupIndexes[groupIndex] = expanded;


    }

    public void setSelectedFilter(FilterBean filter) {
        // Only stores the filter. Views change on their next bind, for example after refresh.
        this.selectedFilter = filter;
    }

    /**
     * Every group whose id matches the state's label is updated. Unselected reloads the stored
     * free-use count, as checkPurchaseLock reads it. Selected marks the group purchased. The whole
     * list is redrawn because any number of groups may match.
     */
    public void updatePurchaseState(FilterItemState state) {
        // The raw-List cast is what lets the groups be read as FilterExpandableGroup. This holds
        // because the constructor receives a List<FilterExpandableGroup>.
        for (FilterExpandableGroup group : (List<FilterExpandableGroup>) (List) expandableList.groups) {
            if (StringUtils.isEqual(group.groupId, state.getLabel())) {
                if (!state.isSelected()) {
                    group.setFreeUsesLeft(PurchaseUtils.getFreeCount(group.getProductId()));
                } else
                    group.setPurchased(true);
            }
        }
        notifyDataSetChanged();

    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        return new GroupViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.aH, parent, false)
        );
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(LayoutRes.aI, parent, false)
        );
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        Logger.logInfo(logTag, ".....onBindGroupViewHolder" + flatPosition);
        holder.bind((FilterExpandableGroup) group);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition,
                                      ExpandableGroup group, int childIndex) {
        Logger.logInfo(logTag, ".....onBindChildViewHolder" + childIndex);
        // childIndex selects from the bound group's own item list, not from a flat position.
        holder.bind(((FilterExpandableGroup) group).getItems().get(childIndex));
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        super.onGroupExpanded(positionStart, itemCount);
    }

    @Override
    public boolean onGroupClick(int flatPos) {


        // The flat row is mapped back to its group through the list's unflattened position.
        FilterExpandableGroup group = (FilterExpandableGroup) expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(flatPos));
        // The red dot is cleared before any branch runs, so clicks on the original and more
        // entries clear it too.
        group.setShowRedDot(false);
        FilterManager.toUpperId(group.getName());

        //handle original filter
        if (StringUtils.isEqual(FilterGroupBean.FILTER_ORIGINAL, group.groupId)) {
            // The original entry has no real filter. A bean with id FILTER_ORIGINAL is built and
            // reported, and the method returns before super.onGroupClick, so the base adapter
            // never handles this click.
            FilterBean origin = new FilterBean(0, group.getName());
            origin.setFilterId(FilterGroupBean.FILTER_ORIGINAL);
            listener.onFilterSelected(origin);

            return true;
        }
        //handle more
        if (StringUtils.isEqual(FilterGroupBean.FILTER_MORE, group.groupId)) {
            listener.onMoreClicked();

            return true;
        }

        // An undownloaded pack is never expanded. While it is loading, the click only calls
        // showPurchaseDialog. Otherwise a download starts at once when checkNetwork returns true,
        // or later when its callback reports OK. If both happen, the loading guard in
        // downloadGroup turns down the second request once the first was accepted.
        if (!group.isDownloaded) {
            if (group.isShowLoading) {
                FilterManager.showPurchaseDialog(context);
            } else {
                if (FilterManager.checkNetwork(context, isOK -> {
                    if (isOK) {
                        downloadGroup(group, flatPos);
                    }

                })) {
                    downloadGroup(group, flatPos);
                }
            }
            return true;
        }
        // Only downloaded, ordinary packs reach this point. The listener hears of the group before
        // the base adapter handles the click.
        listener.onGroupSelected(group);
        return super.onGroupClick(flatPos);
    }

    public void setListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clicks on the thumbnail report the filter stored by the latest bind, so a recycled holder
     * always reports the item it currently shows.
     */
    class ChildViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder {
        private View rootView;
        private ImageView thumbnail, selectedIndicator;
        private TextView nameLabel;
        private FilterBean filter;

        public ChildViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(IdRes.dD);
            selectedIndicator = itemView.findViewById(IdRes.dF);
            nameLabel = itemView.findViewById(IdRes.iX);

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFilterSelected(filter);
                }
            });
        }

        public void bind(FilterBean filter) {
            this.filter = filter;
            nameLabel.setText(filter.getFilterName());
            rootView.setTag(filter);
            // The name colour at 50% alpha tints the thumbnail background and shows behind or
            // before the image.
            thumbnail.setBackgroundColor(ColorUtils.withAlpha(filter.getmFilterNameColor(), 0.5f));
            if (!hasFilePath) {
                if (!filter.isAsset()) {
                    ImageManager.getInstance().load(context, thumbnail, filter.getPreviewRes());
                } else {
                    Uri uri = Uri.parse("file:///android_asset/" + filter.getPreviewRes());
                    ImageManager.getInstance().load(context, thumbnail, uri);
                }
            } else {
                // Images load only when the context is an Activity that is not finishing;
                // otherwise the thumbnail keeps whatever it already showed. Non-AR filters go to
                // Glide as a FilterKey built from the path and the filter. AR filters show the raw
                // file.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    if (!filter.isARFilter()) {
                        Glide.with(context).asBitmap().load(new FilterKey(filePath, filter)).into(thumbnail);
                    } else {
                        Uri uri = Uri.parse("file:///" + filePath);
                        ImageManager.getInstance().load(context, thumbnail, uri);
                    }
                }
            }
            // The indicator appears only when a filter is selected and its id equals this child's.
            // A null selection hides it.
            if (selectedFilter != null && StringUtils.isEqual(filter.getFilterId(), selectedFilter.getFilterId())) {
                selectedIndicator.setVisibility(View.VISIBLE);
                selectedIndicator.setBackgroundColor(ColorUtils.withAlpha(filter.getmFilterNameColor(), 0.7f));
            } else {
                selectedIndicator.setVisibility(View.GONE);
            }

        }
    }

    class GroupViewHolder extends com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder {
        View itemView;
        RelativeLayout cardContainer;
        CardView cardView;
        View expandIndicator;
        ImageView expandedBackground;
        ImageView selectedIcon;
        ImageView selectedMark;
        ImageView previewImage;
        ImageView downloadIcon;
        TextView nameText;
        ImageView lockBadge;
        ImageView vipIcon;
        RelativeLayout loadingOverlay;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardContainer = itemView.findViewById(IdRes.gD);
            cardView = itemView.findViewById(IdRes.hf);
            expandIndicator = itemView.findViewById(IdRes.dC);

            expandedBackground = itemView.findViewById(IdRes.dy);
            selectedIcon = itemView.findViewById(IdRes.dE);
            selectedMark = itemView.findViewById(IdRes.dB);
            previewImage = itemView.findViewById(IdRes.dx);
            downloadIcon = itemView.findViewById(IdRes.dz);
            nameText = itemView.findViewById(IdRes.iW);
            lockBadge = itemView.findViewById(IdRes.dA);
            vipIcon = itemView.findViewById(IdRes.em);
            loadingOverlay = itemView.findViewById(IdRes.gb);
        }

        /**
         * Shares the asset-prefix rule with loadImage but goes through loadSizedBoxed with both
         * sizes 0. It is used only for the expanded header, while loadImage serves collapsed
         * cards.
         */
        private void loadPreview(boolean isLocal, ImageView view, String path) {
            if (isLocal) {
                Uri uri = Uri.parse("file:///android_asset/" + path);
                ImageManager.getInstance().loadSizedBoxed(context, view, uri, 0, 0);
            } else {
                ImageManager.getInstance().loadSizedBoxed(context, view, path, 0, 0);
            }

        }

        /**
         * Free groups show no badge and purchased groups show DrawableRes.o. For other groups the
         * free uses left from 1 to 7 each map to their own drawable, so 3 gives DrawableRes.h. Any
         * other count, such as 0, a negative number or more than 7, gives DrawableRes.n.
         */
        private void updateLockBadge(FilterExpandableGroup group) {
            if (group.isFree()) {


                lockBadge.setVisibility(View.GONE);
            } else {
                if (group.isPurchased()) {
                    lockBadge.setImageResource(DrawableRes.o);
                    lockBadge.setVisibility(View.VISIBLE);
                } else {
                    ImageView badge;

                    // the badge shows how many free uses are left
                    if (group.getFreeUsesLeft() == 7) {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.l;
                        badge.setImageResource(resid);
                    } else if (group.getFreeUsesLeft() == 6) {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.k;
                        badge.setImageResource(resid);
                    } else if (group.getFreeUsesLeft() == 5) {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.j;
                        badge.setImageResource(resid);
                    } else if (group.getFreeUsesLeft() == 4) {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.i;
                        badge.setImageResource(resid);
                    } else if (group.getFreeUsesLeft() == 3) {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.h;
                        badge.setImageResource(resid);
                    } else if (group.getFreeUsesLeft() == 2) {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.g;
                        badge.setImageResource(resid);
                    } else if (group.getFreeUsesLeft() == 1) {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.f;
                        badge.setImageResource(resid);
                    } else {
                        lockBadge.setVisibility(View.VISIBLE);
                        badge = lockBadge;
                        int resid = DrawableRes.n;
                        badge.setImageResource(resid);
                    }
                }
            }

        }

        private void loadImage(boolean isLocal, ImageView view, String path) {
            if (isLocal) {
                Uri uri = Uri.parse("file:///android_asset/" + path);
                ImageManager.getInstance().load(context, view, uri);
            } else {
                ImageManager.getInstance().load(context, view, path);
            }
        }


        /**
         * Converts both widths from dp to pixels. The container width is applied first, then the
         * card width.
         */
        private void setWidths(int parentDp, int childDp) {
            RelativeLayout.LayoutParams cvlp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            ViewGroup.LayoutParams crlp = cardContainer.getLayoutParams();
            crlp.width = DensityUtils.dpToPx(parentDp);
            cardContainer.setLayoutParams(crlp);
            cvlp.width = DensityUtils.dpToPx(childDp);
            cardView.setLayoutParams(cvlp);
        }

        public void bind(FilterExpandableGroup group) {
            if (StringUtils.isEqual(FilterGroupBean.FILTER_ORIGINAL, group.groupId)) {
                // The original and more entries show fixed string resources in place of the group
                // name.
                nameText.setText(context.getResources().getString(StringRes.ao));
            } else if (StringUtils.isEqual(FilterGroupBean.FILTER_MORE, group.groupId)) {
                nameText.setText(context.getResources().getString(StringRes.am));
            } else {
                nameText.setText(group.getName());
            }

            itemView.setTag(group);

            previewImage.setBackgroundColor(ColorUtils.withAlpha(group.getmLineColor(), 0.6f));
            updateLockBadge(group);


            // These two icons are reset hidden on every bind so a recycled holder cannot carry
            // them over. Only the collapsed original and more branches may show them again.
            selectedIcon.setVisibility(View.GONE);
            ViewUtils.setVisible(false, vipIcon);


            // An expanded header is kept out of recycling while expanded and becomes recyclable
            // again once it binds collapsed.
            setIsRecyclable(!group.isExpanded());
            // Both views start hidden, and each branch below decides whether to show them again.
            ViewUtils.setVisible(false, loadingOverlay, downloadIcon);
            if (group.isExpanded()) {

                ViewUtils.setVisible(group.isShowLoading, loadingOverlay);

                expandedBackground.setVisibility(View.VISIBLE);
                expandedBackground.setBackgroundColor(ColorUtils.withAlpha(group.getmLineColor(), 0.6f));

                selectedMark.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                // An expanded header is narrowed when its card is wider than 60dp: the container
                // becomes 72dp and the card 60dp. A collapsed card at 72/82 therefore becomes
                // 60/72.
                if (layoutParams.width > DensityUtils.dpToPx(60f)) {
                    //set width here
                    ViewGroup.LayoutParams crlp = cardContainer.getLayoutParams();
                    crlp.width = DensityUtils.dpToPx(72f);
                    cardContainer.setLayoutParams(crlp);
                    layoutParams.width = DensityUtils.dpToPx(60f);
                    cardView.setLayoutParams(layoutParams);
                }

                nameText.setVisibility(View.GONE);


                loadPreview(group.isLocal, previewImage, group.getPreviewRes());
            } else {

                // The download icon and loading overlay apply only to real packs, never to the
                // original or more entries.
                if (!StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_ORIGINAL)
                        && !StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_MORE)
                ) {

                    if (group.isDownloaded) {
                        downloadIcon.setVisibility(View.GONE);
                    } else {
                        if (!group.isShowLoading) {
                            downloadIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    if (group.isShowLoading) {
                        loadingOverlay.setBackgroundColor(ColorUtils.withAlpha(group.getmLineColor(), 0.7f));
                    }
                    ViewUtils.setVisible(group.isShowLoading, loadingOverlay);

                }
                expandedBackground.setVisibility(View.GONE);


                // The mark shows when the selected filter belongs to this group, and never on the
                // original or more entries.
                if (selectedFilter != null
                        && StringUtils.isEqual(group.getGroupId(),
                        selectedFilter.getFilterGroupId())
                        && !StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_ORIGINAL)
                        && !StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_MORE)) {
                    selectedMark.setVisibility(View.VISIBLE);
                    selectedMark.setBackgroundColor(ColorUtils.withAlpha(group.getmLineColor(), 0.7f));
                } else {
                    selectedMark.setVisibility(View.GONE);
                }


                // The collapsed card is widened back to 72dp, inside an 82dp container, whenever
                // it is narrower than 72dp. This undoes the expanded narrowing.
                if (((RelativeLayout.LayoutParams) cardView.getLayoutParams()).width < DensityUtils.dpToPx(72f)) {
                    setWidths(82, 72);
                }
                //make space for collapsed view

                nameText.setVisibility(View.VISIBLE);
                // With a file path, the original entry previews the user's file. Its check icon
                // shows when the selected filter's group id is the literal "0".
                if (hasFilePath) {
                    if (StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_ORIGINAL)) {
                        Uri uri = Uri.parse("file:///" + filePath);
                        ImageManager.getInstance().load(context, previewImage, uri);
                        if (selectedFilter != null && StringUtils.isEqual(selectedFilter.getFilterGroupId(), "0"))
                            selectedIcon.setVisibility(View.VISIBLE);
                    } else if (StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_MORE)) {
                        // The more entry uses a fixed drawable with its tint background removed.
                        // The VIP icon shows only while a PackDot red dot exists.
                        ImageManager.getInstance().load(context, previewImage, DrawableRes.dV);
                        previewImage.setBackground(null);
                        if (RedDotManager.instance.hasRedDotOfType(RedDot.PackDot.class))
                            ViewUtils.setVisible(true, vipIcon);
                        else ViewUtils.setVisible(false, vipIcon);
                    } else {
                        loadImage(group.isLocal, previewImage, group.getPreviewRes());
                    }
                } else {
                    if (StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_ORIGINAL)) {
                        // Without a file path, the original entry shows one drawable when nothing
                        // is selected or the original is selected, and a different drawable
                        // otherwise.
                        if (selectedFilter == null || StringUtils.isEqual(selectedFilter.getFilterGroupId(), FilterGroupBean.FILTER_ORIGINAL))
                            ImageManager.getInstance().load(context, previewImage, DrawableRes.dE);
                        else
                            ImageManager.getInstance().load(context, previewImage, DrawableRes.dW);
                        previewImage.setBackground(null);
                    } else if (StringUtils.isEqual(group.groupId, FilterGroupBean.FILTER_MORE)) {
                        ImageManager.getInstance().load(context, previewImage, DrawableRes.dV);
                        previewImage.setBackground(null);
                        if (RedDotManager.instance.hasRedDotOfType(RedDot.PackDot.class))
                            ViewUtils.setVisible(true, vipIcon);
                        else ViewUtils.setVisible(false, vipIcon);

                    } else {
                        loadImage(group.isLocal, previewImage, group.getPreviewRes());
                    }
                }
            }
        }

    }

    public void refresh() {
        // Rebinds every row. Call it after setSelectedFilter or setGroupExpanded, since neither
        // signals a change.
        notifyDataSetChanged();
    }

    /**
     * An expanded group counts its header plus its children, so 4 children give 5 rows; a
     * collapsed group counts 1. The index must lie within the list's expanded array.
     */
    public int getVisibleItemCount(int index) {
        if (expandableList.expandedGroupIndexes[index]) {
            return expandableList.groups.get(index).getItemCount() + 1;
        }
        return 1;
    }
}
