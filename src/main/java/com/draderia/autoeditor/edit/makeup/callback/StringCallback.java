package com.draderia.autoeditor.edit.makeup.callback;

/**
 * @description 通用回调
 **/
public interface StringCallback
{
	/**
	 * Receives the chosen label. onCancel covers the cancelled case.
	 */
	void onSelected(String labelName);

	void onCancel();
}
