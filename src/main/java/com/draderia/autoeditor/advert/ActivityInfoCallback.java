/*
 * Callback told whether an activity info fetch succeeded, along with the resulting list, which can
 * be null.
 */
package com.draderia.autoeditor.advert;

import com.draderia.autoeditor.common.entity.ActivityInfoList;

public interface ActivityInfoCallback {

    void onActivityInfoLoaded(boolean success, ActivityInfoList activityInfoList);

}
