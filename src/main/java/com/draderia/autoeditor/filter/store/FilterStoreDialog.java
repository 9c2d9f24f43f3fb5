/*
 * Full-screen dialog holding a two-page ViewPager of FilterStoreFragment lists, type 2 on the
 * first page and type 1 on the second, with two tabs kept in step with the pager. It is added by
 * newInstance, which carries a NewFilterConfigBean and a from tag, or by showHome, which carries a
 * home type and from tag 10. Between onCreate and onDestroy it is registered on the default
 * EventBus. If no type-2 groups are loaded yet, a loading dialog is scheduled 300 ms later, and
 * that step also asks for the remote config. Loaded and failed config events close the loading
 * dialog and hide or show the retry view. A loaded event with a config present also posts a
 * ValueHolder that makes the matching page scroll.
 */
package com.draderia.autoeditor.filter.store;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draderia.autoeditor.edit.view.widget.LoadingDialog;
import com.draderia.autoeditor.filter.model.entity.FilterConfigFailedEvent;
import com.draderia.autoeditor.filter.model.entity.FilterConfigLoadedEvent;
import com.draderia.autoeditor.filter.model.entity.NewFilterConfigBean;
import com.draderia.autoeditor.filter.model.entity.ValueHolder;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.library.common.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.draderia.library.common.network.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * 滤镜面板
 */
public class FilterStoreDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Shown when the config load fails or the filter manager is busy; tapping it schedules another
     * load.
     */
    private View retryView;
    /**
     * Bound to the looper of the constructing thread; onDestroy clears its queue so a pending
     * loading step cannot run after destruction.
     */
    private final Handler handler = new Handler();

    private TextView firstTab;
    private TextView secondTab;
    private Dialog loadingDialog;
    private ViewPager viewPager;

    /**
     * Set only through newInstance, so on the showHome path it is null and loaded events skip
     * handleSubscriptionStatus.
     */
    private NewFilterConfigBean filterConfig;
    /**
     * Handed to both pages; the value 10 that showHome uses makes them post FilterHomeSelectEvent.
     */
    private int fromTag;
    /**
     * A value of 2 opens on the first page and any other value on the second; onCreate falls back
     * to 2 when the argument is absent.
     */
    private int typeHome = 2;

    public static FilterStoreDialog newInstance(FragmentManager fragmentManager, NewFilterConfigBean bean, int fromTag) {
        FilterStoreDialog dialog = new FilterStoreDialog();

        Bundle args = new Bundle();
        args.putParcelable("NEW_FILTER_CONFIG", bean);
        args.putInt("FROM_TAG", fromTag);
        dialog.setArguments(args);

        // 通过反射将对话框标记为已显示
        try {
            // The direct superclass is DialogFragment. Its private mDismissed and mShownByMe flags
            // are set as show() would set them before the dialog is added, so later dismissal
            // treats it as shown by itself. If a field is not found, the error is printed and the
            // dialog is still added.
            Class superclass = FilterStoreDialog.class.getSuperclass();
            if (superclass != null) {
                Field mDismiss = superclass.getDeclaredField("mDismissed");
                Field mShownByMe = superclass.getDeclaredField("mShownByMe");
                mDismiss.setAccessible(true);
                mShownByMe.setAccessible(true);
                mDismiss.setBoolean(dialog, false);
                mShownByMe.setBoolean(dialog, true);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The add commits asynchronously, so the returned dialog has no view yet.
        ft.add(dialog, "FilterStoreComponent");
        ft.commitAllowingStateLoss();
        return dialog;
    }

    /**
     * No config bean and no reflection here; FROM_TAG 10 switches the pages to posting
     * FilterHomeSelectEvent.
     */
    public static void showHome(FragmentManager manager, int type) {
        FilterStoreDialog dialog = new FilterStoreDialog();
        Bundle args = new Bundle();
        args.putInt("type_home", type);
        args.putInt("FROM_TAG", 10);
        dialog.setArguments(args);

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(dialog, "FilterStoreComponent");
        ft.commitAllowingStateLoss();
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, and state comes
     * back only through the arguments.
     */
    public FilterStoreDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // This is the fully qualified filtermanager.FilterManager, not the imported callback
        // FilterManager that is used for isBusy and requestRemoteConfig.
        if (com.draderia.autoeditor.filtermanager.FilterManager.getGroupsByType(2).isEmpty()) {
            showLoadingDelayed();
        }

        if (getArguments() != null) {
            filterConfig = getArguments().getParcelable("NEW_FILTER_CONFIG");
            fromTag = getArguments().getInt("FROM_TAG");
            // The 2 default applies on the newInstance path, which never puts type_home.
            typeHome = getArguments().getInt("type_home", 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog, hence the check.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.ed, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback, including a queued showLoadingDialog.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterConfigFailedEvent event) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterConfigLoadedEvent event) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
        // Only the newInstance path has a config to act on.
        if (filterConfig != null) {
            handleSubscriptionStatus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog there is no window to size, so the method returns early.
        if (dialog  == null) {
            return;
        }
        dialog.setCancelable(true);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Centered and full size in both directions; the transparent background leaves the drawing
        // to the layout.
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * For status 0, ValueHolder(2) makes the type-2 page at index 0 scroll to its end while the
     * pager moves to index 1. For status 1, ValueHolder(1) targets the type-1 page without
     * changing pages. Other statuses do nothing.
     */
    private void handleSubscriptionStatus() {
        int subscribeStatus = filterConfig.getSubscibeStatus();
        if (subscribeStatus == 0) {
            EventBus.getDefault().post(new ValueHolder(2));
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        } else if (subscribeStatus == 1) {
            EventBus.getDefault().post(new ValueHolder(1));
        }
    }

    public void initViews(View view) {
        view.findViewById(R.id.oq).setOnClickListener(this);

        firstTab = view.findViewById(R.id.aex);
        secondTab = view.findViewById(R.id.aez);
        viewPager = view.findViewById(R.id.p_);
        retryView = view.findViewById(R.id.pc);

        retryView.setOnClickListener(this);

        // A busy manager shows the retry option from the start.
        if (FilterManager.instance.isBusy()) {
            retryView.setVisibility(View.VISIBLE);
        }

        // 初始化ViewPager和适配器
        List<FilterStoreFragment> pages = createPageFragments();
        // Fragments come from the captured list through the child fragment manager, so pages
        // belong to this dialog.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });

        // 设置ViewPager页面变化监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step when the user swipes.
                updateTabSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // 设置初始选中状态
        updateTabSelection(typeHome == 2 ? 0 : 1);
        viewPager.setCurrentItem(typeHome == 2 ? 0 : 1);

        // 设置点击监听
        firstTab.setOnClickListener(this::onFirstTabClick);
        secondTab.setOnClickListener(this::onSecondTabClick);
    }

    private List<FilterStoreFragment> createPageFragments() {
        List<FilterStoreFragment> pages = new ArrayList<>();
        // Index 0 holds type 2 and index 1 holds type 1, matching how typeHome maps to the start
        // page.
        pages.add(FilterStoreFragment.newInstance(2, fromTag));
        pages.add(FilterStoreFragment.newInstance(1, fromTag));
        return pages;
    }

    private void showLoadingDelayed() {
        // Each call queues another run, so repeated retry taps can schedule several loading steps.
        handler.postDelayed(this::showLoadingDialog, 300L);
    }

    private void showLoadingDialog() {
        // Nothing is shown unless requestRemoteConfig returns true. A failure while building the
        // loading dialog, such as requireContext throwing when detached, is only printed, and the
        // retry view is hidden either way.
        if (FilterManager.instance.requestRemoteConfig()) {
            try {
                loadingDialog = new LoadingDialog(requireContext()).make();
                loadingDialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            retryView.setVisibility(View.GONE);
        }
    }

    private void onFirstTabClick(View view) {
        viewPager.setCurrentItem(0);
    }

    private void onSecondTabClick(View view) {
        viewPager.setCurrentItem(1);
    }

    private void updateTabSelection(int position) {
        // Position 0 selects the first tab; any other position selects the second.
        if (position == 0) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);
        } else {
            firstTab.setSelected(false);
            secondTab.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.oq) {
            dismissAllowingStateLoss();
        } else if (id == R.id.pc) {
            showLoadingDelayed();
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showMessageRes(requireActivity(), R.string.a63);
            }
        }
    }
}
