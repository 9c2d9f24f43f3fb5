/*
 * Horizontal strip of up to five makeup looks under a titled header, where tapping a look either
 * downloads it or reports it to a LookSelectListener. setLooks filters the caller's list into
 * makeups and hides the whole view when there is nothing to show. LookAdapter and LookViewHolder
 * read makeups by position. Rows draw their icon and progress from the bean's downloaded,
 * downloading and progress fields. The download path sets those fields, asks MakeupResourceManager
 * to fetch the look and rebinds the row on each callback.
 */
package com.elrovan.core.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.ItemFilterLoadingBinding;
import com.callerix.editor.binding.ListScreenBinding;
import com.draderia.autoeditor.edit.makeup.MakeupResourceManager;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.library.common.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ViewLooks extends ConstraintLayout {

  ListScreenBinding binding;
  LookAdapter adapter;

  private final List<MakeupBean> makeups = new ArrayList<>();
  private LookSelectListener listener;
  private final com.bumptech.glide.request.RequestOptions glideOptions = new com.bumptech.glide.request.RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));

  public ViewLooks(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public void setViewLooksClickListener(LookSelectListener listener) {
    this.listener = listener;
  }

  public void setLooks(List<MakeupBean> looks) {
    // A null or empty input hides the whole view and keeps the previous entries.
    if (looks == null || looks.isEmpty()) {
      setVisibility(GONE);
      return;
    }
    makeups.clear();
    int count = 0;
    setVisibility(VISIBLE);
    for (MakeupBean makeup : looks) {
      // At most five entries are kept, and only added ones count; entries with sub status, id -1
      // or the isMyMakeup flag are skipped. Example: if the second of seven looks is skipped, the
      // first, third, fourth, fifth and sixth are shown.
      if (count == 5) {
        break;
      }
      if (makeup.isSubStatus() ||
        makeup.getMakeupId() == -1 ||
        makeup.isMyMakeup()) {
        continue;
      }
      makeups.add(makeup);
      count += 1;
    }
    adapter.notifyDataSetChanged();
  }

  private void initViews(Context context) {
    binding = ListScreenBinding.inflate(LayoutInflater.from(context), this, true);
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    // The shared list-screen layout is adapted here with a fixed title and a start drawable, and
    // its side texts are hidden.
    binding.titleText.setText(R.string.ml);
    binding.rightText.setVisibility(GONE);
    binding.titleText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.zm),
      null, null, null);

    int spacing = (int) context.getResources().getDimension(R.dimen.qz);
    binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                 @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Same spacing rule as the filter strip: a leading gap on the first item and a trailing
        // gap on every item.
        if (position == 0) {
          outRect.left = spacing;
        }
        outRect.right = spacing;
      }
    });
    binding.leftText.setVisibility(GONE);
    adapter = new LookAdapter();
    binding.recyclerView.setAdapter(adapter);
  }

  interface LookSelectListener {
    void onLookClick(MakeupBean look);
  }

  class LookViewHolder extends RecyclerView.ViewHolder {
    final ItemFilterLoadingBinding binding;

    public LookViewHolder(ItemFilterLoadingBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bind(int position, LookHolderClickListener callback) {
      MakeupBean makeup = makeups.get(position);
      if (makeup == null) {
        return;
      }

      com.bumptech.glide.Glide.with(getContext())
        .load(makeup.getPreviewPhoto())
        .error(R.drawable.a9r)
        .placeholder(R.drawable.a9r)
        .apply(glideOptions)
        .into(binding.badge);

      binding.label.setText(makeup.getMakeupName());

      // The icon reflects downloaded state; it is hidden in favour of the progress view while a
      // download runs below 100 percent.
      binding.icon.setImageResource(makeup.isDownloaded() ?
        R.drawable.xa : R.drawable.x_);

      // At progress 100 the row shows the icon even if the downloading flag is still set.
      if (makeup.isDownloading() && makeup.getDownloadProgress() != 100) {
        binding.loadingView.setVisibility(VISIBLE);
        binding.icon.setVisibility(GONE);
        binding.loadingView.setProgress(makeup.getDownloadProgress());
      } else {
        binding.loadingView.setVisibility(GONE);
        binding.icon.setVisibility(VISIBLE);
      }

      binding.getRoot().setOnClickListener((view) ->
        onItemClick(makeup, callback, view));
    }

    private void onItemClick(MakeupBean makeup, LookHolderClickListener callback, View view) {
      // Looks not yet downloaded go to the holder callback, which starts the download; downloaded
      // ones go to the host listener.
      if (!makeup.isDownloaded()) {
        if (callback != null) {
          callback.onHolderClick(makeup);
        }
        return;
      }
      if (listener != null) {
        listener.onLookClick(makeup);
      }
    }
  }

  public interface LookHolderClickListener {
    void onHolderClick(MakeupBean makeup);
  }

  class LookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new LookViewHolder(ItemFilterLoadingBinding
        .inflate(LayoutInflater.from(getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof LookViewHolder) {
        ((LookViewHolder) holder).bind(position, bean -> handleDownloadRequest(position, bean));
      }
    }

    private void handleDownloadRequest(int position, MakeupBean bean) {
      downloadLook(bean, position);
    }


    private void downloadLook(MakeupBean makeup, int position) {
      // A tap on a look that is already downloading is ignored, so a second tap starts no new
      // request for that bean.
      if (makeup.isDownloading()) {
        return;
      }
      // State is reset to downloading at 0 percent and the row is rebound before the request, so
      // the progress view appears right away.
      makeup.setDownloaded(false);
      makeup.setDownloading(true);
      makeup.setDownloadProgress(0);
      notifyItemChanged(position);
      // Each callback only rebinds the captured row position, so the row then shows whatever state
      // the bean holds; a failure also shows a toast.
      MakeupResourceManager.getInstance().downloadMakeup(getContext(), makeup,
        new MakeupResourceManager.MakeupDownloadListener() {
          @Override
          public void onDownloadSucceeded(MakeupBean makeup) {
            notifyItemChanged(position);
          }

          @Override
          public void onDownloadFailed(MakeupBean makeup) {
            ToastUtils.showMessageRes(getContext(), R.string.gz);
            notifyItemChanged(position);
          }

          @Override
          public void onDownloadProgress(MakeupBean makeup) {
            notifyItemChanged(position);
          }
        });
    }

    @Override
    public int getItemCount() {
      return makeups == null? 0 : makeups.size();
    }
  }
}
