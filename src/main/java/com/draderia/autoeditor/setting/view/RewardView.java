package com.draderia.autoeditor.setting.view;

import com.draderia.autoeditor.setting.entity.RewardsData;
import com.android.component.mvp.view.MvpView;

/**
 * Rewards screen view, driven by its presenter: codes, list refresh, keyboard, loading, saved-codes
 * title and messages.
 */
public interface RewardView extends MvpView {
  void showCode(String code);

  void hideKeyboard();

  void notifyDataChanged();

  void setLoading(boolean refreshing);

  void showReward(RewardsData rewardsData);

  void showRewardCount(int count);

  void setSavedCodesTitleVisible(boolean visible);

  /**
   * resId is a string resource id.
   */
  void showMessage(int resId);
}
