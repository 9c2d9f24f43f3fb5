/*
 * Holds one presenter declaration read from a host class: the host type element, the presenter's
 * type mirror and the host field name the generated binder assigns to. The constructor accepts
 * only class elements and throws IllegalArgumentException for any other kind. The two ClassName
 * constants name the binder interface and the presenter type used in generated code.
 */
package com.android.component.mvp.codegen;

import com.android.component.mvp.annotation.BindPresenters;
import com.squareup.javapoet.ClassName;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;

public class PresenterBinding {
    public static final ClassName BINDER_CLASS_NAME = ClassName.get("com.android.component.mvp.e.b", "PresenterBinder");
    public static final ClassName MVP_PRESENTER_CLASS_NAME = ClassName.get("com.android.component.mvp.e.b", "MvpPresenter");

    private String name;

    private TypeMirror presenterType;

    private TypeElement element;

    public PresenterBinding(Element type, TypeMirror presenterType, String name) {
        if (type.getKind() != ElementKind.CLASS) {
            throw new IllegalArgumentException(String.format("Only field can be annotated with @%s",
                    BindPresenters.class.getSimpleName()));
        }
        this.name = name;
        this.presenterType = presenterType;
        // The cast is safe here because the kind check above has already rejected anything but a
        // class.
        this.element = (TypeElement) type;
    }


    public TypeMirror getElementType() {
        return this.element.asType();
    }

    public String getName() {
        return name;
    }

    public TypeMirror getPresenterType() {
        return presenterType;
    }

    public TypeElement getElement() {
        return element;
    }

}
