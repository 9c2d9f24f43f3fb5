/*
 * Accumulates the presenter bindings declared on one host class and builds them into one JavaPoet
 * source file. The generated class goes in the host's package and implements PresenterBinder,
 * parameterized by the host type. Its bindPresenter(host) method runs the bindings in the order
 * they were added. For each one it creates the presenter with a no-arg constructor, calls
 * attachView(host) on it and stores it in the named host field.
 */
package com.android.component.mvp.codegen;

import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

public class PresenterBinderBuilder {

    private TypeElement hostType;

    private Elements elementUtils;

    private List<PresenterBinding> bindings = new ArrayList<>();

    public PresenterBinderBuilder(TypeElement hostType, Elements elementUtils) {
        this.hostType = hostType;
        this.elementUtils = elementUtils;
    }

    private static String getNestedName(TypeElement enclosingElement, String packageName) {
        // Strips the package and joins nested class names with '$'.
        // Ex: Foo.Bar.Baz -> Foo$Bar$Baz
        int packageLen = packageName.length();
        // A default package has an empty name, so nothing is cut. Otherwise the package and its
        // trailing dot are cut: "a.b.Foo.Bar" in package "a.b" has packageLen 3, so substring(4)
        // gives "Foo.Bar", which becomes "Foo$Bar".
        return enclosingElement.getQualifiedName().toString().substring(packageLen == 0 ? 0 : packageLen + 1).replace('.', '$');
    }

    public JavaFile createPresenterBinderFile() {
        MethodSpec.Builder bindMethodBuilder = MethodSpec.methodBuilder("bindPresenter").addModifiers(Modifier.PUBLIC)
                .addParameter(TypeName.get(hostType.asType()), "host", Modifier.FINAL)
                .addAnnotation(Override.class)
                .returns(TypeName.VOID);
        ParameterizedTypeName superClz = ParameterizedTypeName.get(PresenterBinding.BINDER_CLASS_NAME, TypeName.get(hostType.asType()));

        CodeBlock.Builder presenterCodeBuilder = CodeBlock.builder();
        // One local typed as MvpPresenter is reused by every binding, so each binding's block
        // reassigns it instead of declaring a new variable.
        presenterCodeBuilder.addStatement("$T presenter = null", PresenterBinding.MVP_PRESENTER_CLASS_NAME);
        CodeBlock presenterCode = presenterCodeBuilder.build();
        bindMethodBuilder.addCode(presenterCode);

        for (PresenterBinding binding : bindings) {
            CodeBlock.Builder builder = CodeBlock.builder();
            builder.addStatement("presenter = new $T()", binding.getPresenterType());
            builder.addStatement("presenter.attachView(host)");
            // The cast back to the binding's presenter type allows assignment to the host field.
            // Because the field is written directly from a class in the host's package, the
            // generated code compiles only if that field is not private.
            builder.addStatement("host.$N = ($T) presenter", binding.getName(), binding.getPresenterType());
            bindMethodBuilder.addCode(builder.build());
        }

        // For host a.b.Outer.Main this gives class Outer$Main$$PresenterBinder in package a.b.
        TypeSpec typeSpec = TypeSpec.classBuilder(getNestedName(hostType, getPackageName(hostType)) + "$$PresenterBinder")
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                .addSuperinterface(superClz)
                .addMethod(bindMethodBuilder.build())
                .build();
        return JavaFile.builder(getPackageName(hostType), typeSpec).build();
    }

    public String getPackageName(TypeElement type) {
        return elementUtils.getPackageOf(type).getQualifiedName().toString();
    }


    public void addBinding(PresenterBinding binding) {
        // A null binding is dropped without any report.
        if (binding != null) {
            bindings.add(binding);
        }
    }
}
