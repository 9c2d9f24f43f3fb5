/*
 * Registers MyKitMakeupComponent with the container framework: the instance initializer maps
 * EditContainerConfig to the myKitMakeupContainer view id, and createComponent returns a new
 * component on each call.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class MyKitMakeupComponentWrapper extends AbstractComponentWrapper {

	{
		configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.myKitMakeupContainer, true));
	}

	@Override
	public final MyKitMakeupComponent createComponent() {
		return new MyKitMakeupComponent();
	}
}
