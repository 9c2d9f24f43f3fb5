/*
 * Horizontal strip of filter groups with a "more" button, where tapping a group either starts
 * downloading its pack or reports the group as selected. setFilterGroups copies a filtered subset
 * of the caller's groups into filterGroups, which FilterAdapter2 and FilterViewHolder read by
 * position. Whether a tap downloads or selects depends on FilterManager's pending-download state,
 * read when the row was bound. The download path toggles the group's isShowLoading flag and
 * rebinds the row so the loading view and its progress follow. Selection and the more button go to
 * the FilterSelectListener set by the host.
 */
package com.elrovan.core.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.ItemFilterLoadingBinding;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.network.NetworkUtils;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ViewFilters extends ConstraintLayout {

  /**
   * Final and filled only by setFilterGroups, so it is never null.
   */
  private final List<FilterGroupBean> filterGroups = new ArrayList<>();
  private FilterSelectListener listener;
  /**
   * Shared Glide options: center-crop first, then round the corners with a 16-pixel radius.
   */
  private final com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));

  public ViewFilters(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context, attrs);
  }

  public void setViewFilterClickListener(FilterSelectListener listener) {
    this.listener = listener;
  }

  public void setFilterGroups(List<FilterGroupBean> groups, boolean allDownloaded) {
    // A null or empty input leaves the current list and rows untouched instead of clearing them.
    if (groups == null || groups.isEmpty()) {
      return;
    }
    filterGroups.clear();
    int count = 0;
    for (FilterGroupBean f : groups) {
      // With allDownloaded set, only paid groups whose id is not "0" are kept, up to five;
      // otherwise local groups whose id is not "0" are kept with no cap. Example: ten paid groups
      // give the first five, and with the flag off three local and seven remote groups give the
      // three local ones.
      if (allDownloaded) {
        if (!f.groupId.equals("0") && !f.isFree()) {
          // The cap is checked before adding, so the loop stops when it reaches a sixth qualifying
          // group.
          if (count == 5) {
            break;
          }
          filterGroups.add(f);
          count += 1;
        }
      } else {
        if (!f.groupId.equals("0") && f.isLocal) {
          filterGroups.add(f);
        }
      }
    }
    ((RecyclerView) findViewById(R.id.aad)).getAdapter().notifyDataSetChanged();
  }

  private void initViews(Context context, AttributeSet attrs) {
    // Attribute index 0 of the ViewFilters styleable chooses the compact layout and defaults to
    // false; the TypedArray is recycled right after reading.
    final TypedArray arr = getContext()
      .obtainStyledAttributes(attrs, com.callerix.editor.R.styleable.ViewFilters);
    boolean minimal = arr.getBoolean(0, false);
    arr.recycle();

    // Both layouts must provide the list and the more button that are looked up below.
    inflate(getContext(),
      minimal ? R.layout.n6 : R.layout.n5,
      this);

    RecyclerView rv = findViewById(R.id.aad);
    rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

    int spacing = (int) context.getResources().getDimension(R.dimen.qz);
    rv.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                 @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Every item gets trailing spacing and only the first also gets leading spacing, so gaps
        // between items are one spacing wide and the strip is padded at both ends.
        if (position == 0) {
          outRect.left = spacing;
        }
        outRect.right = spacing;
      }
    });
    rv.setAdapter(new FilterAdapter2());

    findViewById(R.id.asy).setOnClickListener(this::onMoreClick);
  }

  private void onMoreClick(View view) {
    if (listener != null) {
      listener.onMoreRequested();
    }
  }

  interface FilterSelectListener {
    void onFilterSelected(FilterGroupBean filter);

    void onMoreRequested();
  }

  class FilterViewHolder extends RecyclerView.ViewHolder {
    final ItemFilterLoadingBinding binding;

    public FilterViewHolder(ItemFilterLoadingBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bind(int position, FilterHolderClickListener callback) {
      // The position indexes filterGroups directly, so it must match the list last notified to the
      // adapter.
      FilterGroupBean group = filterGroups.get(position);
      if (group == null) {
        return;
      }
      // Read once per bind; the click handler below uses the value as it was at bind time.
      final boolean isDownloading = FilterManager.instance
        .isPackPendingDownload(group.groupId);

      // The thumbnail view is shown only on paid groups.
      binding.thumbnail.setVisibility(group.isFree()? GONE : VISIBLE);
      // Local groups load their preview from the app's assets folder; all others pass previewRes
      // to Glide unchanged.
      com.bumptech.glide.Glide.with(getContext())
        .load(group.isLocal? "file:///android_asset/" + group.previewRes : group.previewRes)
        .error(R.drawable.a9r)
        .placeholder(R.drawable.a9r)
        .apply(glideOptions)
        .into(binding.badge);

      binding.label.setText(group.name);
      // Three states: a pending group with loading shown displays the progress view, a pending
      // group without loading shows the first icon, and any other group shows the second icon.
      binding.icon.setVisibility(isDownloading && group.isShowLoading ? GONE : VISIBLE);
      binding.loadingView.setVisibility(isDownloading && group.isShowLoading ? VISIBLE : GONE);
      binding.icon.setImageResource(
        isDownloading && !group.isShowLoading ?
          R.drawable.x_ : R.drawable.xa
      );
      binding.loadingView.setVisibility(isDownloading && group.isShowLoading ? VISIBLE : GONE);
      // Progress is only pushed while the loading view is visible.
      if (isDownloading && group.isShowLoading) {
        binding.loadingView.setProgress(group.loadingProgress);
      }

      binding.getRoot().setOnClickListener((view) ->
        onItemClick(isDownloading, callback, group, view));
    }

    private void onItemClick(boolean isDownloading, FilterHolderClickListener callback,
                             FilterGroupBean group, View view) {
      // Pending-download groups go to the holder callback, which starts the download; the rest go
      // to the host's selection listener.
      if (isDownloading) {
        if (callback != null) {
          callback.onHolderClick(group);
        }
        return;
      }
      if (listener != null) {
        listener.onFilterSelected(group);
      }
    }
  }

  public interface FilterHolderClickListener {
    void onHolderClick(FilterGroupBean group);
  }

  class FilterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new FilterViewHolder(ItemFilterLoadingBinding
        .inflate(LayoutInflater.from(getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // The callback captures this bind's position, which the download path later uses to refresh
      // the row.
      if (holder instanceof FilterViewHolder) {
        ((FilterViewHolder) holder).bind(position, group -> handleDownloadRequest(position, group));
      }
    }

    private void handleDownloadRequest(int position, FilterGroupBean group) {
      downloadFilterGroup(group, position);
    }

    private void downloadFilterGroup(FilterGroupBean group, int position) {
      // Without a network the loading flag is cleared and the row is redrawn, so no spinner stays
      // on screen, and a toast is shown.
      if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
        Logger.logInfo("downloadFilterPackage fail, canNetworking is false");
        group.isShowLoading = false;
        ToastUtils.showToastRes(AppContextHolder.getAppContext(), R.string.a63);
        notifyItemChanged(position);
        return;
      }
      // The flag is set and the row rebound before the download starts, so the loading view
      // appears at once as long as FilterManager reports the pack as pending.
      group.isShowLoading = true;
      notifyItemChanged(position);
      // Both callbacks clear the loading flag and rebind the row the same way.
      FilterManager.instance.downloadLocalPack(group.groupId, new FilterGroupCallback() {
        @Override
        public void onGroupSelected(FilterGroup2 selectedGroup) {
          group.isShowLoading = false;
          notifyItemChanged(position);
        }

        @Override
        public void onGroupChanged(FilterGroup2 lastGroup) {
          Logger.logInfo("downloadFilterPackage onCompleted...");
          group.isShowLoading = false;
          notifyItemChanged(position);
        }
      });
      String filter_pack_name;
      String filter_pack_id = "";
      // Only the logged event name depends on the product state: a productStatus other than 1
      // gives the free name, otherwise the gate's unlock check picks the unlock or lock name. The
      // id is the groupId in every case, so group "12" on the free branch logs
      // filterlist_download_free = 12.
      if (group.productStatus != 1) {
        filter_pack_name = "filterlist_download_free";
        filter_pack_id = filter_pack_id + group.groupId;
      } else {
        if (ProxyManager.getGate().isProductUnlocked(group.productID)) {
          filter_pack_name = "filterlist_download_unlock";
          filter_pack_id = filter_pack_id + group.groupId;
        } else {
          filter_pack_name = "filterlist_download_lock";
          filter_pack_id = filter_pack_id + group.groupId;
        }
      }
      Logger.logInfo("filter_pack_id = " + filter_pack_name + " = " + filter_pack_id);
    }

    @Override
    public int getItemCount() {
      return filterGroups == null? 0 : filterGroups.size();
    }
  }
}
