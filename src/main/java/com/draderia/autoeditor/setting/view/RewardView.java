package com.draderia.autoeditor.setting.view;

import com.draderia.autoeditor.setting.entity.RewardsData;
import com.android.component.mvp.view.MvpView;

/**
 * Rewards screen view, driven by its presenter: codes, empty state, loading, button state and
 * messages.
 */
public interface RewardView extends MvpView {
  void showCode(String code);

  void showEmpty();

  void hideEmpty();

  void setLoading(boolean refreshing);

  void showReward(RewardsData rewardsData);

  void showRewardCount(int count);

  void setButtonEnabled(boolean enabled);

  /**
   * resId is a string resource id.
   */
  void showMessage(int resId);
}
