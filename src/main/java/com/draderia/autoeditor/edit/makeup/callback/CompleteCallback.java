/*
 * Single-method callback that signals an operation has finished, with no result.
 */
package com.draderia.autoeditor.edit.makeup.callback;

public interface CompleteCallback
{
	void onComplete();
}
