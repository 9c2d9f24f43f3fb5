/*
 * Shows a three-page onboarding pager with a row of three dot indicators, then closes itself when
 * any page reports through OnGuideFinishListener. initData marks onboarding as opened, builds one
 * model per page, wraps each in a FeatureGuideFragment and gives them to the pager adapter. The
 * activity keeps a field for each page, and both the page-change listener and the adapter update
 * or use those fields. During a swipe the listener calls scheduleReset on pages, and when a page
 * is selected it moves the highlighted dot.
 */
package com.draderia.autoeditor.common;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.FeatureGuideModel;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;

/**
 * 引导页
 */
public class FeatureGuideActivity extends BaseActivity implements OnGuideFinishListener {
    /**
     * The three pages are held here so the page-change listener can reach them; the adapter's
     * instantiateItem replaces them with the instances the pager really uses.
     */
    private FeatureGuideFragment pageFirst, pageNormal, pageLast;
    private ImageView pointImage1, pointImage2, pointImage3;

    /**
     * Filled in initData with exactly three models, in page order, before createFragments reads
     * them.
     */
    private ArrayList<FeatureGuideModel> guideModels = new ArrayList<>();

    /**
     * Needs at least three entries in guideModels, because get(2) throws IndexOutOfBoundsException
     * on a shorter list. It also registers this activity as the finish listener on each page.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        pageFirst = FeatureGuideFragment.newInstance(guideModels.get(0));
        pageNormal = FeatureGuideFragment.newInstance(guideModels.get(1));
        pageLast = FeatureGuideFragment.newInstance(guideModels.get(2));
        pageFirst.setListener(this);
        pageNormal.setListener(this);
        pageLast.setListener(this);
        fragments.add(pageFirst);
        fragments.add(pageNormal);
        fragments.add(pageLast);
        return fragments;
    }

    @Override
    public void onGuideFinish() {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value logged is the CPU time of the current thread in milliseconds.
        Logger.logWarning("", "app start times:" + android.os.SystemClock.currentThreadTimeMillis());
    }

    @Override
    public void onBackPressed() {
        // Back key is ignored on the guide pages
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_feture_guide;
    }

    /**
     * Initialization data
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The onboarding flag is written as soon as the guide is set up, before the user has seen
        // any page.
        AppConfig.setFeatureOnboardingOpened(this, true);
        guideModels.add(new FeatureGuideModel(CoreDimenRes.guide_first, StringRes.guide_title, StringRes.guide_desc_first, FeatureGuideModel.Timeline.FIRST));
        guideModels.add(new FeatureGuideModel(CoreDimenRes.guide_normal, StringRes.guide_title, StringRes.guide_desc_normal, FeatureGuideModel.Timeline.NORMAL));
        guideModels.add(new FeatureGuideModel(CoreDimenRes.guide_last, StringRes.create_your_perfect_photo, StringRes.guide_desc_last, FeatureGuideModel.Timeline.LAST));

        // The three dot views, one per page, are switched by onPageSelected.
        pointImage1 = findViewById(IdRes.v_point_1);
        pointImage2 = findViewById(IdRes.v_point_2);
        pointImage3 = findViewById(IdRes.v_point_3);

        ViewPager mVpGuide = findViewById(IdRes.vp_guide);
        FeatureGuideAdapter adapter = new FeatureGuideAdapter(getSupportFragmentManager());
        adapter.setFragments(createFragments());
        mVpGuide.setAdapter(adapter);
        mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                Logger.logWarning("xxx", "po" + position + ",positionOffset" + positionOffset);
                // position is the left page of the swipe and positionOffset is how far the swipe
                // has gone toward the next one. For example, position 0 with offset 0.3 resets the
                // middle page, and position 1 with offset 0.7 resets the first page. At position 1
                // an offset of exactly 0.5 resets no page.
                if (position == 0 && positionOffset < 0.5f) {
                    pageNormal.scheduleReset();
                } else if (position == 1) {
                    if (positionOffset < 0.5f) {
                        pageLast.scheduleReset();
                    } else if (positionOffset > 0.5f) {
                        pageFirst.scheduleReset();
                    }
                } else if (position == 2 && positionOffset > 0.5f) {
                    pageNormal.scheduleReset();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only one dot is given the selected image, the one matching the selected
                // position, and the other two get the normal image.
                int defBg = DrawableRes.point_normal;
                int bgSelect = DrawableRes.point_selected;

                FeatureGuideFragment theFragment = null;
                switch (position) {
                    case 0:
                        pointImage1.setImageResource(bgSelect);
                        pointImage2.setImageResource(defBg);
                        pointImage3.setImageResource(defBg);
                        theFragment = pageFirst;
                        break;
                    case 1:
                        pointImage1.setImageResource(defBg);
                        pointImage2.setImageResource(bgSelect);
                        pointImage3.setImageResource(defBg);
                        theFragment = pageNormal;
                        break;
                    case 2:
                        pointImage1.setImageResource(defBg);
                        pointImage2.setImageResource(defBg);
                        pointImage3.setImageResource(bgSelect);
                        theFragment = pageLast;
                        break;
                    default:
                        break;
                }
                // Positions other than 0 to 2 leave theFragment null, so no page is reset.
                if (null != theFragment) {
                    theFragment.scheduleReset();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mVpGuide.setCurrentItem(0);
    }

    @Override
    protected void initWidgets() {
    }

    /**
     * Pager adapter over a fixed list of fragments that is given to it through setFragments.
     */
    class FeatureGuideAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        ArrayList<Fragment> fragments;

        public FeatureGuideAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Before setFragments is called the count is 0, so the pager shows no pages and never
            // asks getItem for one.
            return null != fragments ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment that the FragmentManager kept from an
            // earlier state instead of calling getItem. Because of this, the page fields and its
            // listener are reset to the instance actually shown. Any position that is not 0 or 1
            // is stored as pageLast.
            FeatureGuideFragment page = (FeatureGuideFragment) super.instantiateItem(container, position);
            page.setListener(FeatureGuideActivity.this);
            if (position == 0) {
                pageFirst = page;
            } else if (position == 1) {
                pageNormal = page;
            } else {
                pageLast = page;
            }
            return page;
        }

    }
}
