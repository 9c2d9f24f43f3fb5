package com.android.component.mvp.view;

/**
 * mvp view
 */
public interface MvpView {
}
