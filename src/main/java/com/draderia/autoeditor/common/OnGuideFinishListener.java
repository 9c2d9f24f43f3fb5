/*
 * Callback a guide page uses to tell its host the guide is done.
 */
package com.draderia.autoeditor.common;

public interface OnGuideFinishListener{
    void onGuideFinish();
}
