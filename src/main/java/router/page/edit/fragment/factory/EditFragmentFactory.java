package router.page.edit.fragment.factory;

import android.os.Bundle;

import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.config.ConfigClassFactoryImpl;
import com.android.component.mvp.fragment.config.ConfigMaker;
import com.draderia.autoeditor.edit.view.b.EditContainerConfig;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;

/**
 * Makes the edit page a route path names: the last segment of the path ("/ToolsFragment/CutFragment"
 * gives "CutFragment") is the simple name of one of the edit container's components. The bundle
 * becomes its arguments. Returns null for a name no edit page carries.
 */
public class EditFragmentFactory {

    public BaseEditFragment createFragment(String path, Bundle bundle) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        ConfigMaker maker = ConfigMaker.of(new ConfigClassFactoryImpl());
        for (Class<? extends IComponent> clazz : maker.ofComponents(EditContainerConfig.class)) {
            if (clazz.getSimpleName().equals(name) && BaseEditFragment.class.isAssignableFrom(clazz)) {
                BaseEditFragment fragment = (BaseEditFragment) maker.wrapper(clazz).getComponent();
                fragment.setArguments(bundle);
                return fragment;
            }
        }
        return null;
    }
}
