package androidx.databinding;

import android.view.View;

/**
 * Stand-in for databinding-runtime (androidx.databinding:databinding-runtime, not served here).
 * Maps a layout to the binding class made for it. The app provides androidx.databinding.DataBinderMapperImpl,
 * which DataBindingUtil loads.
 */
public abstract class DataBinderMapper {
    /** The binding for {@code view}, the root of an inflated {@code layoutId}, or null if that layout has none. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The layout id for a root tag such as "layout/name_0", or 0 if unknown. */
    public abstract int getLayoutId(String tag);
}
