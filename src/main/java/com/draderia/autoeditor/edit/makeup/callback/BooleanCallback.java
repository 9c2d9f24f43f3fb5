/*
 * Single-method callback that hands one boolean result back to the caller.
 */
package com.draderia.autoeditor.edit.makeup.callback;

/**
 * @description 布尔结果回调
 **/
public interface BooleanCallback
{
	void onResult(boolean value);
}
