package com.draderia.autoeditor.edit.view.fragment.deeplink;

/**
 * 重新加载Mykit的事件
 */
public class MykitReloadEvent {
}
