/*
 * Adapter that forwards fine-tune layout events to one of two targets. Landmark, part-switch,
 * feature-change and face or makeup data requests go to the MakeupTools presenter. Closing and
 * confirming go to the MakeUpFragment, and each of those ends by showing the My Look popup. Most
 * forwards are skipped when their target is null, and the two button handlers also ignore rapid
 * repeat taps through ClickGuard.
 */
package com.draderia.autoeditor.edit.makeup.callback;

import android.graphics.PointF;

import com.draderia.autoeditor.edit.makeup.MakeUpFineTuneLayout;
import com.draderia.autoeditor.edit.makeup.MakeUpFragment;
import com.draderia.autoeditor.edit.makeup.MakeupTools;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.library.common.util.ClickGuard;

import java.util.HashMap;

public class MakeupFineTuneListener implements MakeUpFineTuneLayout.FineTuneListener
{
	private MakeupTools presenter = null;

	private MakeUpFragment fragment;

	public MakeupFineTuneListener(MakeupTools presenter, MakeUpFragment fragment)
	{
		this.presenter = presenter;
		this.fragment = fragment;
	}

	@Override
	public HashMap<String, PointF> getPositions()
	{
		if(null == presenter)
		{
			// With no presenter attached the result is null, so callers must handle a null map.
			return null;
		}
		return presenter.getFaceLandmarks();
	}

	@Override
	public void onClose()
	{
		// Ignores a second tap in quick succession so cancel and the popup do not run twice.
		if(ClickGuard.isRapidClick())
		{
			return;
		}
		if(null != fragment)
		{
			fragment.cancel();
			fragment.showMyLookPopupWindow();
		}
	}

	@Override
	public void onPartToggled(int partID, boolean isOn)
	{
		if(null != presenter)
		{
			presenter.setFaceFeatureSwitch(partID, isOn);
		}
	}

	@Override
	public void onPositionsChanged(HashMap<String, PointF> points, Runnable refreshTask)
	{
		if(null != presenter)
		{
			// The refresh task is passed on untouched; when it runs is up to the presenter.
			presenter.detectLandmarks(points, refreshTask);
		}
	}

	@Override
	public void setHistoryEnabled(boolean canUndo)
	{
		if(null != presenter)
		{
			presenter.applyFeatureChanges();
		}
	}

	@Override
	public void onHelpClick()
	{
		if(ClickGuard.isRapidClick())
		{
			return;
		}
		if(null != fragment)
		{
			// Confirms the edit before showing the My Look popup, where onClose cancels it first.
			fragment.ok();
			fragment.showMyLookPopupWindow();
		}
	}

	@Override
	public MakeupFaceData getFaceData()
	{
		if(null != presenter)
		{
			return presenter.getCurrentFaceData();
		}
		return null;
	}

	@Override
	public MakeupBean getMakeupBean()
	{
		return presenter.getCurrentMakeup();
	}
}
