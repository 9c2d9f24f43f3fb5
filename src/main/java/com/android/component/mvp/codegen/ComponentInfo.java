/*
 * Collects, for one component type, every host class that declares it, with that host's resource
 * id and initial hidden flag. The data is kept in three parallel lists that addComponent appends
 * to together, so one index reads one host's entry. The package and simple name of the component
 * type name its generated wrapper.
 */
package com.android.component.mvp.codegen;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;

public class ComponentInfo {
    /**
     * Parallel to initHiddenFlags and components: index i in all three lists describes the same
     * host.
     */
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

    /**
     * Appends to all three lists at once, which keeps their sizes equal. A host added twice gets
     * two entries.
     */
    public void addComponent(int resId, boolean initHidden, TypeElement element) {
        resIds.add(resId);
        initHiddenFlags.add(initHidden);
        components.add(element);
    }

    public String getPackageName() {
        // The package is the component's enclosing package, also for a nested class. For example,
        // "a.b.Foo" and "a.b.Outer.Foo" give package "a.b" here and simple name "Foo" in
        // getSimpleName.
        Element element = ((DeclaredType) componentType).asElement();
        while (element.getKind() != ElementKind.PACKAGE) {
            element = element.getEnclosingElement();
        }
        return ((PackageElement) element).getQualifiedName().toString();
    }

    public boolean isInitHidden(int index) {
        return initHiddenFlags.get(index);
    }

    public TypeMirror getComponentType() {
        return componentType;
    }

    public String getSimpleName() {
        // Works on the type's string form: for "a.b.Foo" it keeps the text after the last dot.
        // With no dot, lastIndexOf gives -1, so substring(0) keeps the whole string.
        String componentTypeName = componentType.toString();
        return componentTypeName.substring(componentTypeName.lastIndexOf(".") + 1);
    }
}
