package com.android.component.mvp.codegen;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;

/**
 * Per component type, lists every host fragment that uses it, with that host's resource id and
 * initial-hidden flag. The three lists are parallel: index i in each comes from the same
 * addComponent call.
 */
public class ComponentInfo {
    private List<Integer> resIds = new ArrayList<>();
    private List<Boolean> initHiddenFlags = new ArrayList<>();
    private List<TypeElement> components = new ArrayList<>();
    private TypeMirror componentType;

    public ComponentInfo(TypeMirror type) {
        componentType = type;
    }

    public int getResId(int index) {
        return resIds.get(index);
    }

    public List<TypeElement> getComponents() {
        return components;
    }

    public void addComponent(int resId, boolean initHidden, TypeElement element) {
        resIds.add(resId);
        initHiddenFlags.add(initHidden);
        components.add(element);
    }

    public String getPackageName() {
        String componentTypeName = componentType.toString();
        // Cuts the type string at its last dot. For example, "a.b.Foo" gives package "a.b" here
        // and simple name "Foo" in getSimpleName.
        return componentTypeName.substring(0, componentTypeName.lastIndexOf("."));
    }

    public boolean isInitHidden(int index) {
        return initHiddenFlags.get(index);
    }

    public TypeMirror getComponentType() {
        return componentType;
    }

    public String getSimpleName() {
        String componentTypeName = componentType.toString();
        return componentTypeName.substring(componentTypeName.lastIndexOf(".") + 1);
    }
}
