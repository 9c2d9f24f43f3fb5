/*
 * Editing state for one face: its index, selection and touch flags, rectangle, chosen FilterBean,
 * and, in SparseArrays, per-part on/off switches and optional effect alphas keyed by effect type.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import android.graphics.RectF;
import android.util.SparseArray;

import com.draderia.autoeditor.filter.model.entity.FilterBean;

import java.io.Serializable;

public class MakeupFaceData implements Serializable, Cloneable
{
	public int mIndex = -1;
	public boolean mIsSelected;
	public boolean mIsTouched;
	public RectF mFaceRect;
	public FilterBean mEffectEntity;
	private SparseArray<Boolean> mPartFeatureOnOff = new SparseArray<>();
	/**
	 * Stays null until initEffectAlpha or putEffectAlpha runs; hasEffectAlphaInit reports which
	 * case applies.
	 */
	private SparseArray<Integer> mEffectAlphas;

	public MakeupFaceData()
	{
		this(null);
	}

	public MakeupFaceData(RectF faceRect)
	{
		// Parts 100, 200, 300 and 400 start switched on for every new face.
		mPartFeatureOnOff.put(100, true);
		mPartFeatureOnOff.put(200, true);
		mPartFeatureOnOff.put(300, true);
		mPartFeatureOnOff.put(400, true);

		// A null rect is replaced by an empty RectF, so mFaceRect is not null right after
		// construction.
		if(faceRect != null)
		{
			mFaceRect = faceRect;
		}
		else
		{
			mFaceRect = new RectF();
		}
	}

	public SparseArray<Boolean> clonePartFeatureOnOffData()
	{
		// SparseArray.clone copies the table and Boolean values are immutable, so the clone can
		// change without affecting this face.
		return mPartFeatureOnOff == null ? null : mPartFeatureOnOff.clone();
	}

	public int getEffectAlpha(int effectTyoe)
	{
		// -1 means no alpha is set, either because none were initialised or because the type is
		// absent.
		return mEffectAlphas == null ? -1 : mEffectAlphas.get(effectTyoe, -1);
	}

	public SparseArray<Boolean> getPartFeatureOnOff()
	{
		return mPartFeatureOnOff;
	}

	public boolean getPartFeatureOnOff(int featureType)
	{
		// A part missing from the array reads as off.
		return mPartFeatureOnOff == null ? false : Boolean.TRUE.equals(mPartFeatureOnOff.get(featureType));
	}

	public boolean hasEffectAlphaInit()
	{
		return mEffectAlphas != null;
	}

	public void initEffectAlpha(SparseArray<Integer> alphaFrom)
	{
		// Stores the caller's array itself, so the caller's later changes show up here.
		mEffectAlphas = alphaFrom;
	}

	public void putEffectAlpha(int effectTyoe, int alpha)
	{
		if(mEffectAlphas == null)
		{
			mEffectAlphas = new SparseArray<>();
		}
		mEffectAlphas.put(effectTyoe, alpha);
	}

	public void setPartFeatureOnOff(int featureType, boolean isOn)
	{
		if(mPartFeatureOnOff == null)
		{
			// Reached only after the array has been replaced with null.
			return;
		}
		mPartFeatureOnOff.put(featureType, isOn);
	}

	public void setPartFeatureOnOff(SparseArray<Boolean> onOfArray)
	{
		mPartFeatureOnOff = onOfArray;
	}
}
