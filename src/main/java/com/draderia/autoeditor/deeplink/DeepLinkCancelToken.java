/*
 * Holds a one-way cancelled flag that cancel() sets to true.
 */
package com.draderia.autoeditor.deeplink;

/**
 * 深层链接取消令牌
 *
 */
public class DeepLinkCancelToken {

    private boolean cancelled;
    public void cancel(){
        cancelled = true;
    }
}
