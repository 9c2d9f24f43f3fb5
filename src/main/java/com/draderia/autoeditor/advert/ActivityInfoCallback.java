package com.draderia.autoeditor.advert;

import com.draderia.autoeditor.common.entity.ActivityInfoList;

public interface ActivityInfoCallback {

    void onResult(boolean success, ActivityInfoList activityInfoList);

}
