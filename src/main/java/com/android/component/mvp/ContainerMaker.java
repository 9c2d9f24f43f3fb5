package com.android.component.mvp;

import androidx.fragment.app.FragmentActivity;

import com.android.component.mvp.fragment.config.ConfigClassFactoryImpl;
import com.android.component.mvp.fragment.config.ConfigMaker;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.fragment.container.ContainerWrapper;

/**
 * Builds the container fragment an activity class is mapped to and puts it into the view id its
 * wrapper gives, in place of any container there before.
 */
public final class ContainerMaker {

    private static ConfigMaker sConfigMaker;

    private ContainerMaker() {
    }

    private static ConfigMaker configMaker() {
        if (sConfigMaker == null)
            sConfigMaker = ConfigMaker.of(new ConfigClassFactoryImpl());
        return sConfigMaker;
    }

    /**
     * Returns null when the activity class has no container.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractComponentContainer> T make(FragmentActivity activity) {
        ConfigMaker configMaker = configMaker();
        ContainerWrapper wrapper = configMaker.containerWrapper(activity.getClass());
        if (wrapper == null)
            return null;
        T container = (T) wrapper.createContainer();
        container.setup(configMaker);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(wrapper.getResId(), container, container.getClass().getSimpleName())
                .commit();
        return container;
    }
}
