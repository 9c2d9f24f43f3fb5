package com.draderia.autoeditor.edit.view.c;

/**
 * 占位事件
 */
public class PlaceholderEvent {

}
