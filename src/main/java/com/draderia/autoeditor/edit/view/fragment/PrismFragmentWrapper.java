/*
 * Builds PrismFragment instances and places them in the edit container.
 */
package com.draderia.autoeditor.edit.view.fragment;

import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.android.component.mvp.fragment.AbstractComponentWrapper;
import com.android.component.mvp.fragment.config.ComponentConfig;
import com.elrovan.core.IdRes;

public final class PrismFragmentWrapper extends AbstractComponentWrapper {
	
	public PrismFragmentWrapper() {
		
		super();
		
		// Registers the edit_container layout id under EditContainerConfig, with the flag that
		// ComponentConfig defines.
		configs.put(EditContainerConfig.class, new ComponentConfig(IdRes.edit_container, true));
	}
	
	@Override
	public final PrismFragment createComponent() {
		
		return new PrismFragment();
	}
}
