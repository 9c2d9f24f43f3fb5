/*
 * Calls the makeup screen offers its controller: closing, refreshing the list and the preview
 * bitmap, switching face-related displays, showing or hiding a wait dialog, and reading or
 * applying makeup beans.
 */
package com.draderia.autoeditor.edit.makeup.callback;

import android.graphics.Bitmap;

import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;

/**
 * @description 美妆视图层接口
 **/
public interface MakeupView
{
	void finish();
	void refershListView();
	void showNormalFace();
	void showDealFaceDialog();
	void showMultiFaceBtn();
	void showWaitDialog();
	void hideWaitDialog();
	void onRefreshUI(Bitmap bitmap);
	boolean hasMyLookParams();
	MakeupBean getMyMakeupBean();
	void onChangeEffect(MakeupBean makeupBean);
	void setInitMakeupFinish();
}
