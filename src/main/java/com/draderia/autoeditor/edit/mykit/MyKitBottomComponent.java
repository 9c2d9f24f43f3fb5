/*
 * Fragment for managing the user's kit of function models: it shows the presenter's visible models
 * through CustomerRecyclerViewHelper, holds a switch for making the kit the default editor, and
 * saves when the save button is clicked. New models arrive as FunctionEvent messages on the
 * EventBus, and purchase changes arrive through PurchaseUpdateNotifier; both registrations are
 * made in onCreateView and undone in onDestroyView. mHelper exists only after onViewCreated found
 * a context, so each method that uses it checks it for null first. Saving may first go through a
 * dialog when the kit holds locked models; a completed save sets RESULT_OK on the activity and
 * then triggers its back handling.
 */
package com.draderia.autoeditor.edit.mykit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.R;
import com.draderia.autoeditor.advert.Navigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.event.FunctionEvent;
import com.draderia.autoeditor.edit.mykit.store.MyKitBottomPresenter;
import com.draderia.autoeditor.edit.mykit.view.MyKitBottomView;
import com.draderia.autoeditor.edit.view.widget.CustomerRecyclerViewHelper;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.SubscriptionTracker;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ToastUtils;
import app.billing.order.PurchaseUpdateNotifier;
import app.billing.order.OrdersUpdateListener;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;

import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MyKitBottomComponent extends BaseFragment implements OrdersUpdateListener, MyKitBottomView {
  public MyKitBottomPresenter mPresenter;

  /**
   * Created in onViewCreated and stays null when no context was available there.
   */
  CustomerRecyclerViewHelper mHelper;
  /**
   * Becomes true once the user turns the switch on after the config has loaded; finishWithResult
   * uses it together with the stored value to tell whether the switch was turned on on this
   * screen.
   */
  private boolean hasSetDefaultSetting;
  /**
   * Set true in onViewCreated before the switch listener is attached; the listener returns early
   * while it is false.
   */
  private boolean hasLoadConfig;
  /**
   * The locked-model dialog from the latest save click; each such click builds a new one and
   * replaces it.
   */
  DealFaceDialog mOrderDialog;
  /**
   * Shows the current-free toast at most once while session flag 2 is missing: only for a model
   * that is neither free, unlocked nor a weekly taster, and it then adds the flag so later
   * additions stay silent.
   */
  private final void checkSubscribeAndToast(BaseFunctionModel model) {
    boolean isFreeModel = model.isFreeFunction() || model.isUnlock()||model.isWeeklyTaster();
    if (!isFreeModel && AppConfig.isSessionFlagMissing(2)) {
      AppConfig.addSessionFlag(2);
      String toastContent =  getString(StringRes.sub_toast_current_free);
      ToastUtils.show(mActivity,toastContent);
    }
  }
  /**
   * Stores the switch state as the default-editor setting and closes the screen. The switch is
   * forced off when the kit is empty or mHelper is null, so an empty kit is never stored as the
   * default. RESULT_OK is set before onBackPressed so that the result is already in place when the
   * activity handles the back press.
   */
  void finishWithResult() {
    // Read before the setting is overwritten below, so it still holds the value from before this
    // screen was saved.
    boolean isDefaultEditor=AppConfig.isMykitDefaultEditor(mActivity,false);
    if (((SwitchCompat) getView().findViewById(R.id.sw_set_default)).isChecked()&&hasSetDefaultSetting&&!isDefaultEditor) {
      // Logged only when the switch was turned on here and was off before
      StringValidator.validate("mykit_manage_default_on");
    }

    ArrayList<BaseFunctionModel> list = null;
    if (mHelper != null) {
      list = mHelper.getModels();
    }

    if (list == null || list.isEmpty()) {
      ((SwitchCompat) getView().findViewById(R.id.sw_set_default)).setChecked( false);
    }
    AppConfig.setMykitDefaultEditor(getContext(),((SwitchCompat) getView().findViewById(R.id.sw_set_default)).isChecked());
    Activity activity;
    if ((activity = getActivity()) != null) {
      activity.setResult(Activity.RESULT_OK);
    }

    if ((activity = getActivity()) != null) {
      activity.onBackPressed();
    }

  }

  /**
   * Function0 handed to the helper as its on-empty callback; invoke shows the empty view and
   * returns Unit.
   */
  final class ShowEmptyViewLambda extends Lambda implements Function0 {
    ShowEmptyViewLambda(ArrayList modelList) {
      super(0);
    }

    @Override
    public Object invoke() {
      invokeShowEmptyView();
      return Unit.INSTANCE;
    }

    public final void invokeShowEmptyView() {
      showEmptyView();
    }
  }
  /**
   * Inverse of showEmptyView: the tip text is hidden with INVISIBLE, which keeps its layout space,
   * and default_constraintLayout is shown.
   */
  private final void hideEmptyView() {
    TextView tv_mykit_tip = (TextView) getView().findViewById(R.id.tv_mykit_tip);
    tv_mykit_tip.setVisibility(View.INVISIBLE);
    ((ConstraintLayout) getView().findViewById(R.id.default_constraintLayout)).setVisibility(View.VISIBLE);
  }
  /**
   * Replaces the helper's models with the list the presenter's filterAccessible returns for them;
   * with mHelper null it does nothing.
   */
  void removeAndSave() {
    if (mHelper != null) {
      mHelper.setModels(mPresenter.filterAccessible(mHelper.getModels()));
    }
  }
  /**
   * Calls the validator with the save tag, then hands the current model list to the presenter;
   * nothing happens when mHelper is null.
   */
  void saveModel() {
    if (mHelper != null) {
      StringValidator.validate("mykit_manage_save");
      mPresenter.saveModels(mHelper.getModels());
    }
  }

  public final void setMPresenter( MyKitBottomPresenter myKitBottomPresenter) {
    mPresenter = myKitBottomPresenter;
  }

  @Override
  protected int getLayoutRes() {
    return LayoutRes.fragment_my_kit_bottom;
  }

  public final MyKitBottomPresenter getMPresenter() {
    return mPresenter;
  }

  @Override
  protected void initData(Bundle savedInstanceState, Bundle arguments) {
  }

  @Override
  protected void initWidgets() {
  }

  /**
   * Both registrations follow the view's lifecycle rather than the fragment's, since onDestroyView
   * removes them; each new view registers again.
   */
  @Override
  public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
    EventBus.getDefault().register(this);
    PurchaseUpdateNotifier.getInstance().addListener(this);
    return super.onCreateView(inflater, container, savedInstanceState);
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    PurchaseUpdateNotifier.getInstance().removeListener(this);
  }


  /**
   * Only type 0 events are handled. The empty view is hidden even when mHelper is null or the add
   * fails, and the toast check runs only when addModel reports the model was added, so a model the
   * helper rejects shows no toast.
   */
  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public final void onMessageEvent( FunctionEvent event) {
    if (event.getType() == 0) {
      hideEmptyView();
      boolean added = mHelper != null && mHelper.addModel(event.getModel());
      if (added) {
        checkSubscribeAndToast(event.getModel());
      }
    }

  }

  /**
   * Users not on a free trial whose kit holds a locked model are asked first. The screen stays open
   * in that case; otherwise the kit is saved and the screen closed.
   */
  static final class SaveClickListener implements View.OnClickListener {
    SaveClickListener(MyKitBottomComponent component){
      this.component=component;
    }
    final MyKitBottomComponent component;
    public final void onClick(View it) {
      // With mHelper null the click does nothing at all.
      if (component.mHelper != null) {

        if (!ProxyManager.getUserPermission().isFreeTrial() && component.getMPresenter().hasLockedModel(component.mHelper.getModels())) {
          // Shared by both dialog listeners: onConfirm sets it, so a dismissal that follows skips
          // removeAndSave.
          final Ref.BooleanRef subscribedRef = new Ref.BooleanRef();
          subscribedRef.element = false;
          component.mOrderDialog = new DealFaceDialog.Builder().setSubtitleText(component.mActivity.getResources().getString(StringRes.dialog_delete_subtitle)).setButtonText(component.mActivity.getResources().getString(StringRes.dialog_delete_confirmButton)).setTitleText(component.mActivity.getResources().getString(StringRes.dialog_delete_title)).setTitleVisible(true).setSecondaryVisible(true).setButtonVisible(true).create(component.mActivity);
          component.mOrderDialog.setCallback((DealFaceDialog.ActionListener)(new MyKitBottomComponent.SaveClickListener.OrderDialogListener(subscribedRef, this)));
          component.mOrderDialog.setOnDismissListener((DialogInterface.OnDismissListener)(new MyKitBottomComponent.SaveClickListener.OrderDialogDismissListener(subscribedRef, this)));
          component.mOrderDialog.show();
        } else {
          // saveModel must run before finishWithResult, which closes the screen.
          component.saveModel();
          component.finishWithResult();
        }

      }

    }

    /**
     * A title click filters the kit through removeAndSave; confirming sets the shared flag,
     * records the subscription source and then opens the purchase page for the MY_KIT feature.
     */
    static final class OrderDialogListener implements DealFaceDialog.ActionListener {
      OrderDialogListener(Ref.BooleanRef subscribedRef, MyKitBottomComponent.SaveClickListener saveClickListener){
        this.subscribedRef=subscribedRef;
        this.saveClickListener=saveClickListener;
      }
      final Ref.BooleanRef subscribedRef;
      final MyKitBottomComponent.SaveClickListener saveClickListener;
      public void onTitleClick() {
        saveClickListener.component.removeAndSave();
      }

      public void onConfirm() {
        subscribedRef.element = true;
        StringValidator.validate("enter_sub_detail_from_editor");
        SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of("p_edit").setSource0("f_kit"));
        com.draderia.autoeditor.common.asset.Navigator.openPay(saveClickListener.component.getActivity(), PurchaseInfo.PurchaseFeature.MY_KIT);
      }
    }

    /**
     * Filters the kit on every dismissal unless the confirm button was pressed first.
     */
    static final class OrderDialogDismissListener implements DialogInterface.OnDismissListener {
      OrderDialogDismissListener(Ref.BooleanRef subscribedRef, MyKitBottomComponent.SaveClickListener saveClickListener){
        this.subscribedRef=subscribedRef;
        this.saveClickListener=saveClickListener;
      }
      final Ref.BooleanRef subscribedRef;
      final MyKitBottomComponent.SaveClickListener saveClickListener;
      public final void onDismiss(DialogInterface it) {
        if (!subscribedRef.element) {
          saveClickListener.component.removeAndSave();
        }

      }
    }
  }

  @Override
  public void onViewCreated( View view,  Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView tv_title = (TextView) getView().findViewById(R.id.tv_title);
    tv_title.setText(getString(StringRes.my_kit_manager));
    ((RelativeLayout) getView().findViewById(R.id.iv_close)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        FragmentActivity activity;
        if ((activity = MyKitBottomComponent.this.getActivity()) != null) {
          activity.onBackPressed();
        }

      }
    }));
    ((RelativeLayout) getView().findViewById(R.id.iv_save)).setOnClickListener((View.OnClickListener) (new MyKitBottomComponent.SaveClickListener(this)));
    // The switch receives the stored value before its listener is attached, so this setChecked
    // does not reach the listener.
    boolean isDefaultEditor= AppConfig.isMykitDefaultEditor(mActivity, false);
    ((SwitchCompat) getView().findViewById(R.id.sw_set_default)).setChecked(isDefaultEditor);
    hasLoadConfig = true;
    ((SwitchCompat) getView().findViewById(R.id.sw_set_default)).setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
      public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!hasLoadConfig) {
          return;
        }

        // Only turning the switch on is handled here; the off state is stored only when
        // finishWithResult runs.
        if (isChecked) {
          hasSetDefaultSetting = true;
          // The explanation dialog appears only while AppConfig still reports a first save; that
          // flag is cleared even when no activity is available to show the dialog.
          if (AppConfig.isFirstSaveMykitDefault(getContext(),true)) {
            FragmentActivity activity;
            if ((activity = getActivity()) != null) {
              showConfirmDialog(activity);
            }
            AppConfig.setFirstSaveMykitDefault(getContext(),false);
          }
        }

      }
    });

    // The helper is built even for an empty list, so models later added through FunctionEvent have
    // a place to go; hideEmptyView runs only for a non-empty list. Without a context, mHelper
    // stays null and no list is shown.
    ArrayList modelList = mPresenter.getVisibleModels();
    Context context=getContext();
    if (context!= null) {

      if (!modelList.isEmpty()) {
        hideEmptyView();
      }
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.mt_recycler);
        mHelper = new CustomerRecyclerViewHelper(context, recyclerView, modelList);
        if (mHelper != null) {
          mHelper.setOnEmptyListener(new ShowEmptyViewLambda(modelList));
        }
    }
    ((RelativeLayout) getView().findViewById(R.id.rl_tip)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Navigator.openVideoHelp(mActivity, 22);
        StringValidator.validate("mykit_manage_tutorial");
      }
    }));

  }

  /**
   * Explains the default-editor setting. onTitleClick turns the switch back off, which the switch
   * listener ignores because it only reacts to being checked, and onConfirm leaves the switch on.
   */
  private final void showConfirmDialog( FragmentActivity activity) {

    DealFaceDialog dialog = new DealFaceDialog.Builder().setSubtitleText(activity.getResources().getString(StringRes.mkit_set_my_default_tip1)).setContentText(activity.getResources().getString(StringRes.mkit_set_my_default_tip2)).setButtonText(activity.getResources().getString(StringRes.mykit_OK)).setTitleText(activity.getResources().getString(StringRes.alert_cancel_btn_confirm_change_language)).setSubtitleVisible(true).setTitleVisible(true).setSecondaryVisible(true).setButtonVisible(true).create(activity);
    dialog.setCallback((DealFaceDialog.ActionListener)(new DealFaceDialog.ActionListener() {
      public void onConfirm() {
      }

      public void onTitleClick() {
        ((SwitchCompat) getView().findViewById(R.id.sw_set_default)).setChecked(false);
      }
    }));
    dialog.show();
  }

  /**
   * Shows the tip text and hides default_constraintLayout with INVISIBLE, the reverse of
   * hideEmptyView.
   */
  private final void showEmptyView() {
    TextView tv_mykit_tip = (TextView) getView().findViewById(R.id.tv_mykit_tip);
    tv_mykit_tip.setVisibility(View.VISIBLE);
    ((ConstraintLayout) getView().findViewById(R.id.default_constraintLayout)).setVisibility(View.INVISIBLE);
  }
  /**
   * Replaces the helper's models with the list that presenter.saveCustomerModels returns for them.
   */
  private final void updateAndSave() {
    if (mHelper != null) {
      mHelper.setModels(mPresenter.saveCustomerModels(mHelper.getModels()));
    }
  }
  /**
   * Runs on each purchase update while the view is registered; the kit is re-saved through
   * updateAndSave only when the user's permission reports a free trial.
   */
  @Override
  public void onUpdateOrders(List<MTGPurchase> purchases) {
    if (ProxyManager.getUserPermission().isFreeTrial()) {
      updateAndSave();
    }
  }
}
