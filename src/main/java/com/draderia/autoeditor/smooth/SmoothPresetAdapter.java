/*
 * A RecyclerView adapter that lists smooth presets and keeps a single selection, tracked by id in
 * selectedId. The NONE preset gets its own view type, layout and localized name. Other presets get
 * a preview image from assets. Tapping a row that is not already selected stores its id, redraws
 * every row so only the matching one shows the check state, and then reports the preset to the
 * listener.
 */
package com.draderia.autoeditor.smooth;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.smooth.bean.SmoothPresetsModel;
import com.draderia.library.common.ui.BaseListAdapter;
import com.draderia.library.common.util.ViewUtils;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

public class SmoothPresetAdapter extends BaseListAdapter<SmoothPresetsModel> {

    /**
     * Selection starts on the NONE preset, so that row is checked until the user picks another.
     */
    private int selectedId = SmoothPresetsModel.NONE.getId();

    private PresetSelectListener listener;

    private boolean enabled;

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public interface PresetSelectListener {
        void onPresetSelected(SmoothPresetsModel preset);
    }

    public void setListener(PresetSelectListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SmoothPresetAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NONE is matched by identity and gets view type 0, which onCreateViewHolder maps to the
        // separate NONE layout. Because of this, NONE holders are never recycled for other
        // presets, and the preview image they skip loading is never left stale.
        return items.get(position) == SmoothPresetsModel.NONE ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((PresetViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == 0 ? LayoutRes.itemSmoothPresetNone : LayoutRes.itemSmoothPreset, null);
        return new PresetViewHolder(view);
    }

    class PresetViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView previewImage;
        TextView nameText;
        ImageView checkIcon;

        PresetViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.smoothPresetContainer);
            previewImage = itemView.findViewById(IdRes.smoothPresetPreview);
            nameText = itemView.findViewById(IdRes.smoothPresetName);
            checkIcon = itemView.findViewById(IdRes.smoothPresetSelected);

            // The model comes from the tag that bind sets, so it always matches the row as last
            // bound.
            container.setOnClickListener(v -> {
                SmoothPresetsModel tag = (SmoothPresetsModel) container.getTag();
                // With no listener set, a tap changes nothing. A tap on the row that is already
                // selected is also ignored, so the listener only hears real changes.
                if (listener != null && selectedId != tag.getId()) {
                    selectedId = tag.getId();
                    // The whole list is redrawn before the listener runs, so the old row loses its
                    // check state and the new row gains it.
                    notifyDataSetChanged();
                    listener.onPresetSelected(tag);
                }
            });
        }

        public void bind(SmoothPresetsModel model) {
            nameText.setText(model == SmoothPresetsModel.NONE ? context.getResources().getString(StringRes.smoothPresetNone) : model.getName());
            container.setTag(model);
            // Rows are compared by id, not by identity, so any model with the selected id shows
            // the selected state.
            if (model.getId() == selectedId) {
                ViewUtils.setInvisible(true, checkIcon);
            } else {
                ViewUtils.setInvisible(false, checkIcon);
            }
            if (model != SmoothPresetsModel.NONE) {
                Uri preview = Uri.parse("file:///android_asset/smooth/previews/" + model.getPreviewIcon() + ".jpg");
                ImageManager.getInstance().load(context, previewImage, preview);
            }

        }
    }
}
