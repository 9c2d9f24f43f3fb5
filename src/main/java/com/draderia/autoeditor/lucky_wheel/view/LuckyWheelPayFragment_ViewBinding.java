/*
 * Binds LuckyWheelPayFragment's views by id from the inflated layout and routes the subscribe and
 * maybe later clicks to its onClick through debouncing listeners. It keeps the two clickable views
 * so that unbind can detach their listeners and null every bound field. A second unbind throws,
 * because the target is cleared on the first call.
 */
package com.draderia.autoeditor.lucky_wheel.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrovan.core.R;

public class LuckyWheelPayFragment_ViewBinding implements Unbinder {
  private LuckyWheelPayFragment target;

  private View subscribeBtnView;

  private View maybeLaterView;

  public LuckyWheelPayFragment_ViewBinding(final LuckyWheelPayFragment target, View source) {
    this.target = target;

    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.originalPrice = Utils.findRequiredViewAsType(source, R.id.originalPrice, "field 'originalPrice'", TextView.class);
    // The required lookups fail fast with the quoted field description if the layout lacks the id,
    // so a missing view surfaces here rather than as a later null.
    View view = Utils.findRequiredView(source, R.id.abtest_subscribe_btn, "field 'abtestSubscribeBtn' and method 'onClick'");
    target.abtestSubscribeBtn = Utils.castView(view, R.id.abtest_subscribe_btn, "field 'abtestSubscribeBtn'", Button.class);
    subscribeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ctaTv = Utils.findRequiredViewAsType(source, R.id.cta_tv, "field 'ctaTv'", TextView.class);
    target.subscribeFreeTv = Utils.findRequiredViewAsType(source, R.id.subscribe_free_tv, "field 'subscribeFreeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.maybeLater, "field 'maybeLater' and method 'onClick'");
    target.maybeLater = Utils.castView(view, R.id.maybeLater, "field 'maybeLater'", TextView.class);
    maybeLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.failedHint = Utils.findRequiredViewAsType(source, R.id.failed_hint, "field 'failedHint'", TextView.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.period, "field 'period'", TextView.class);
  }

  @Override
  public void unbind() {
    LuckyWheelPayFragment target = this.target;
    // Clearing target first is what makes a repeated unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.originalPrice = null;
    target.abtestSubscribeBtn = null;
    target.ctaTv = null;
    target.subscribeFreeTv = null;
    target.maybeLater = null;
    target.failedHint = null;
    target.period = null;

    subscribeBtnView.setOnClickListener(null);
    subscribeBtnView = null;
    maybeLaterView.setOnClickListener(null);
    maybeLaterView = null;
  }
}
