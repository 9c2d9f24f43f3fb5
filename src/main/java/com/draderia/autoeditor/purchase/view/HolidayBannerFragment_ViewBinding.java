/*
 * Binds the holiday banner fragment's nine view fields to views found in a given root view, Butter
 * Knife style, and clears them again. The constructor must run on the inflated layout before the
 * fragment uses those fields. unbind may succeed only once, and afterwards every bound field is
 * null. The quoted field descriptions passed to each lookup are used only in error messages.
 */
package com.draderia.autoeditor.purchase.view;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elrovan.core.R;

public class HolidayBannerFragment_ViewBinding implements Unbinder {
  private HolidayBannerFragment target;

  public HolidayBannerFragment_ViewBinding(HolidayBannerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class. A
    // layout missing any of these ids therefore fails here rather than later with a null field.
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.holiday_banner_img, "field 'mHolidayImg'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.holiday_banner_container, "field 'mHolidayContainer'", RelativeLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.holiday_banner_scale_tv_container, "field 'mDialogTitleContainer'", LinearLayout.class);
    target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.holiday_banner_cancel_rl, "field 'mHolidayCancelRl'", RelativeLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.holiday_banner_cancel_iv, "field 'mHolidayCancelIv'", ImageView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_scale_tv, "field 'mHolidayScaleTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_off_tv, "field 'mHolidayOffTv'", TextView.class);
    target.bodyTv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_title_tv, "field 'mHolidayTitleTv'", TextView.class);
    target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.holiday_banner_end_times_tv, "field 'mHolidayEndTimesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HolidayBannerFragment target = this.target;
    // A second call finds target already null and throws, so a double unbind is reported instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first releases this binding's hold on the fragment and makes any
    // later unbind fail.
    this.target = null;

    // Nulling every field leaves the fragment with no references into the old view hierarchy.
    target.bannerImage = null;
    target.contentLayout = null;
    target.headerLayout = null;
    target.cancelLayout = null;
    target.iconView = null;
    target.messageTv = null;
    target.priceTv = null;
    target.bodyTv = null;
    target.subtitleTv = null;
  }
}
