package com.draderia.autoeditor.inappmessage;

import android.widget.RelativeLayout;

public interface BannerHost {
    /**
     * Adds the banner into the given wrapper layout.
     * @param wrapper the layout holding the banner
     */
    void addBanner(RelativeLayout wrapper);
}
