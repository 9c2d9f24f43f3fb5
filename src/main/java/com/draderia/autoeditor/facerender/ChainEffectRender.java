package com.draderia.autoeditor.facerender;

import android.content.Context;

import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;

import org.dallator.core.types.FaceData;

/**
 * Chain of renders that pass beauty events along: each render tries the event first and hands it
 * to its parent if it does not take it.
 */
public abstract class ChainEffectRender extends BaseEffectRender {

	private ChainEffectRender parent;
	ChainEffectRender(Context context, ChainEffectRender parent, FaceData faceData) {
		super(context, faceData);
		this.parent = parent;
	}

	ChainEffectRender(Context context, ChainEffectRender parent, FaceData faceData,
					  FinishCallback finishCallback) {
		super(context, faceData, finishCallback);
		this.parent = parent;
	}

	@Override
	public void init() {
	}

	/***
	 * Handle event, passing it on to the parent if this render does not consume it.
	 */
	public void handleEvent(BeautyAdapter.BeautyItem item) {
		if (!consumeEvent(item) && parent != null) {
			parent.handleEvent(item);
		}
	}

	/***
	 * Consume event.
	 *
	 * @return Return whether this event is consumed, and if it has been consumed, it will
	 * not spread further
	 */
	protected abstract boolean consumeEvent(BeautyAdapter.BeautyItem item);
}
