/*
 * Reads presenter, container, activity and component annotations into maps each round, then writes
 * generated sources through the Filer. process runs every collect step before any generate step,
 * because the generators read those maps. generateConfigClassFactoryImpl also looks up
 * containerWrapperNames, which generateContainerWrappers fills, so those two calls must keep their
 * order. Each collect step clears its maps first, so the maps hold only the current round's
 * elements. Write failures are reported or printed and do not stop the other generators.
 */
package com.android.component.mvp.processor;

import com.android.component.mvp.codegen.ComponentInfo;
import com.android.component.mvp.codegen.PresenterBinderBuilder;
import com.android.component.mvp.codegen.PresenterBinding;
import com.android.component.mvp.annotation.ActivityConfig;
import com.android.component.mvp.annotation.BindPresenters;
import com.android.component.mvp.annotation.ComponentSpec;
import com.android.component.mvp.annotation.FragmentConfig;
import com.android.component.mvp.annotation.FragmentComponents;
import com.android.component.mvp.annotation.PresenterSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;
import com.squareup.javapoet.WildcardTypeName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.MirroredTypeException;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

public class MvpAnnotationProcessor extends AbstractProcessor {
    private Filer filer;
    private Elements elementUtils;
    private Messager messager;

    /**
     * Keyed by the host's qualified name, so several PresenterSpec entries on one host share one
     * builder and produce one binder file.
     */
    private Map<String, PresenterBinderBuilder> presenterBindersByName = new HashMap<>();
    //key: container class, value: its config class
    private Map<TypeElement, TypeMirror> containerConfigs = new HashMap<>();
    //container class and wrapper class pair
    private Map<TypeMirror, ClassName> containerWrapperNames = new HashMap<>();
    //key: activity, value: container class
    private Map<TypeElement, TypeMirror> activityContainers = new HashMap<>();
    //key: fragment container, value: fragment components
    private Map<TypeElement, List<TypeMirror>> fragmentComponents = new HashMap<>();
    //key:component class, value: component info
    private Map<TypeMirror, ComponentInfo> componentInfos = new HashMap<>();


    /**
     * Package of the generated ConfigClassFactoryImpl and of its ConfigClassFactory superclass.
     */
    private static final String CONFIG_PACKAGE = "com.android.component.mvp.fragment.config";
    /**
     * Package of the ContainerWrapper interface that each generated container wrapper implements.
     */
    private static final String CONTAINER_PACKAGE = "com.android.component.mvp.fragment.container";

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> typeSet = new LinkedHashSet<>();
        typeSet.add(BindPresenters.class.getCanonicalName());
        typeSet.add(FragmentConfig.class.getCanonicalName());
        typeSet.add(ActivityConfig.class.getCanonicalName());
        typeSet.add(FragmentComponents.class.getCanonicalName());
        typeSet.add(ComponentSpec.class.getCanonicalName());
        return typeSet;
    }

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        filer = processingEnv.getFiler();
        elementUtils = processingEnv.getElementUtils();
        messager = processingEnv.getMessager();
    }

    @Override
    public boolean process(Set<? extends TypeElement> set,
                           RoundEnvironment roundEnv) {
        collectPresenterBindings(roundEnv);

        collectContainerConfigs(roundEnv);
        collectActivityConfigs(roundEnv);
        collectFragmentComponents(roundEnv);

        generatePresenterBinders();
        generateContainerWrappers();
        generateComponentWrapperClasses();
        generateConfigClassFactoryImpl();

        // Returning true claims the supported annotations, so other processors are not asked to
        // handle them.
        return true;
    }

    private void error(String msg, Object... args) {
        // An ERROR diagnostic makes the compilation fail, but processing itself goes on, so the
        // caller decides whether to skip the current element.
        messager.printMessage(Diagnostic.Kind.ERROR, String.format(msg, args));
    }

    private void note(String msg, Object... args) {
        messager.printMessage(Diagnostic.Kind.NOTE, String.format(msg, args));
    }

    private void collectPresenterBindings(RoundEnvironment roundEnv) {
        presenterBindersByName.clear();
        for (Element e : roundEnv.getElementsAnnotatedWith(BindPresenters.class)) {
            // Only class elements are used; any other annotated element is skipped without a
            // message.
            if (e.getKind() == ElementKind.CLASS) {
                BindPresenters bp = e.getAnnotation(BindPresenters.class);
                for (PresenterSpec ps : bp.value()) {
                    try {
                        // Reading a Class value during processing throws; the exception carries the type mirror.
                        ps.presenter();
                    } catch (MirroredTypeException mte) {
                        // Combines the host element, the mirrored presenter type and the declared
                        // field name into one binding.
                        PresenterBinding binding = new PresenterBinding(e, mte.getTypeMirror(), ps.name());
                        PresenterBinderBuilder builder = getOrCreateBinder(e);
                        builder.addBinding(binding);
                    }
                }
            }
        }
    }

    private PresenterBinderBuilder getOrCreateBinder(Element e) {
        // Casts without checking the element's kind; the only caller passes elements already
        // confirmed to be classes.
        TypeElement typeElement = (TypeElement) e;
        String qualifiedName = typeElement.getQualifiedName().toString();
        PresenterBinderBuilder binder = presenterBindersByName.get(qualifiedName);
        if (binder == null) {
            binder = new PresenterBinderBuilder(typeElement, elementUtils);
            presenterBindersByName.put(qualifiedName, binder);
        }
        return binder;
    }

    private void collectContainerConfigs(RoundEnvironment roundEnv) {
        containerConfigs.clear();
        for (Element e : roundEnv.getElementsAnnotatedWith(FragmentConfig.class)) {
            FragmentConfig ann = e.getAnnotation(FragmentConfig.class);
            try {
                ann.config();
            } catch (MirroredTypeException mte) {
                TypeMirror tp = mte.getTypeMirror();
                // Casts the annotated element to TypeElement and maps it to the mirrored config
                // type. generateContainerWrappers later iterates these entries.
                containerConfigs.put((TypeElement) e, tp);
            }
        }
    }

    private void collectActivityConfigs(RoundEnvironment roundEnv) {
        activityContainers.clear();
        for (Element e : roundEnv.getElementsAnnotatedWith(ActivityConfig.class)) {
            ActivityConfig ann = e.getAnnotation(ActivityConfig.class);
            try {
                ann.container();
            } catch (MirroredTypeException mte) {
                TypeMirror typeMirror = mte.getTypeMirror();
                // The mirrored container type is stored as the value. generateContainerWrappers
                // matches it to FragmentConfig classes by name, and generateConfigClassFactoryImpl
                // uses it as a key into containerWrapperNames.
                activityContainers.put((TypeElement) e, typeMirror);
            }
        }
    }

    private void collectFragmentComponents(RoundEnvironment roundEnv) {
        fragmentComponents.clear();
        componentInfos.clear();
        for (Element e : roundEnv.getElementsAnnotatedWith(FragmentComponents.class)) {
            if (e.getKind() == ElementKind.CLASS) {
                FragmentComponents fc = e.getAnnotation(FragmentComponents.class);
                List<TypeMirror> components = new ArrayList<>();
                ComponentSpec[] componentSpecs = fc.value();
                for (ComponentSpec cs : componentSpecs) {
                    try {
                        cs.component();
                    } catch (MirroredTypeException mte) {
                        components.add(mte.getTypeMirror());
                        // When this mirror is already a key, the host is appended to the existing
                        // ComponentInfo; for example, two hosts with res 5 and 7 give res ids [5,
                        // 7]. Otherwise a new ComponentInfo is created for the mirror.
                        ComponentInfo componentInfo = componentInfos.get(mte.getTypeMirror());
                        if (componentInfo == null) {
                            componentInfo = new ComponentInfo(mte.getTypeMirror());
                        }
                        componentInfo.addComponent(cs.res(), cs.initHidden(), (TypeElement) e);
                        componentInfos.put(mte.getTypeMirror(), componentInfo);
                    }
                }
                // The list keeps the annotation's declaration order, which becomes the order of
                // add calls in the generated initClzMap.
                fragmentComponents.put((TypeElement) e, components);
            }
        }
    }

    private void generateContainerWrappers() {
        containerWrapperNames.clear();
        for (Map.Entry<TypeElement, TypeMirror> entry : containerConfigs.entrySet()) {
            TypeElement tp = entry.getKey();
            ActivityConfig activityConfig = null;
            for (Map.Entry<TypeElement, TypeMirror> acEntry : activityContainers.entrySet()) {
                // Container values are type mirrors and the keys here are elements, so they are
                // compared through their qualified-name strings. The break keeps the first
                // matching activity.
                if (acEntry.getValue().toString().equals(tp.getQualifiedName().toString())) {
                    activityConfig = acEntry.getKey().getAnnotation(ActivityConfig.class);
                    break;
                }
            }

            // Without a matching activity there is no res value, so an error is reported and this
            // container gets no wrapper and no entry in containerWrapperNames.
            if (activityConfig == null) {
                error("No ActivityConfig names %s as its container", tp.getQualifiedName());
                continue;
            }

            CodeBlock.Builder resIdMethodBody = CodeBlock.builder();
            // getResId is emitted with the matched activity's res value as a literal.
            resIdMethodBody.addStatement("return $L", activityConfig.res());

            //createContainer() creates the container
            CodeBlock.Builder instMethodBody = CodeBlock.builder();
            // The generated createContainer uses the container's no-arg constructor, so the
            // container must have one that is reachable from its own package.
            instMethodBody.addStatement("$T container = new $T()", tp, tp);
            instMethodBody.addStatement("return container");

            MethodSpec instanceMethod = MethodSpec.methodBuilder("createContainer").addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                    .addCode(instMethodBody.build())
                    .returns(TypeName.get(tp.asType()))
                    .build();

            MethodSpec resIdMethod = MethodSpec.methodBuilder("getResId").addAnnotation(Override.class)
                    .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                    .addCode(resIdMethodBody.build())
                    .returns(TypeName.INT)
                    .build();

            ParameterizedTypeName superClz = ParameterizedTypeName.get(ClassName.get(CONTAINER_PACKAGE, "ContainerWrapper"),
                    TypeName.get(tp.asType()));

            // A nested container Outer.Inner gives InnerWrapper, placed in the package that
            // encloses Outer.
            String wrapperClassName = tp.getSimpleName().toString() + "Wrapper";
            TypeSpec typeSpec = TypeSpec.classBuilder(wrapperClassName)
                    .addSuperinterface(superClz)
                    .addModifiers(Modifier.FINAL, Modifier.PUBLIC)
                    .addMethod(instanceMethod)
                    .addMethod(resIdMethod)
                    .build();
            String packageName = elementUtils.getPackageOf(tp).getQualifiedName().toString();
            // The package is the container's enclosing package. For example, "a.b.MainContainer"
            // gives "a.b", and the wrapper becomes a.b.MainContainerWrapper.
            String pkg = packageName;
            // Recorded under the container's type mirror so that generateConfigClassFactoryImpl
            // can look it up from the values of activityContainers.
            containerWrapperNames.put(tp.asType(), ClassName.get(pkg, wrapperClassName));
            JavaFile file = JavaFile.builder(pkg, typeSpec).build();
            try {
                file.writeTo(processingEnv.getFiler());
            } catch (Exception e) {
                // A write failure is only printed. The name was already recorded, so the factory
                // still refers to this wrapper.
                System.out.println("generateContainerWrapperClasses error: " + e);
            }
        }
    }

    private void generateComponentWrapperClasses() {
        // Each component type gets one wrapper that extends AbstractComponentWrapper parameterized
        // by that type. Its constructor fills the inherited configs map with one ComponentConfig
        // per host, and createComponent calls the component's no-arg constructor.
        ClassName abstractWrapper = ClassName.get("com.android.component.mvp.fragment", "AbstractComponentWrapper");
        ClassName componentConfig = ClassName.get("com.android.component.mvp.fragment.config", "ComponentConfig");
        for (Map.Entry<TypeMirror, ComponentInfo> entry : componentInfos.entrySet()) {
            ComponentInfo componentInfo = entry.getValue();

            CodeBlock.Builder methodBody = CodeBlock.builder();
            List<TypeElement> components = componentInfo.getComponents();
            for (int i = 0; i < components.size(); i++) {
                // One configs entry per host fragment, keyed by host class. Each host keeps its
                // own res id and hidden flag for this component.
                methodBody.addStatement("this.configs.put($T.class, new $T($L, $L))", components.get(i), componentConfig,
                        componentInfo.getResId(i), componentInfo.isInitHidden(i));
            }

            MethodSpec constructor = MethodSpec.constructorBuilder().addModifiers(Modifier.PUBLIC)
                    .addStatement("super()")
                    .addCode(methodBody.build())
                    .build();

            MethodSpec createInstance = MethodSpec.methodBuilder("createComponent").addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                    .addAnnotation(Override.class)
                    .addStatement("return new $T()", componentInfo.getComponentType())
                    .returns(TypeName.get(componentInfo.getComponentType()))
                    .build();

            ParameterizedTypeName superClz = ParameterizedTypeName.get(abstractWrapper,
                    TypeName.get(componentInfo.getComponentType()));

            // The name is the component's simple name plus Wrapper, in the component's package.
            // generateConfigClassFactoryImpl rebuilds exactly this pair to reference the class, so
            // both must change together.
            TypeSpec typeSpec = TypeSpec.classBuilder(componentInfo.getSimpleName() + "Wrapper")
                    .superclass(superClz)
                    .addModifiers(Modifier.FINAL, Modifier.PUBLIC)
                    .addMethod(constructor)
                    .addMethod(createInstance)
                    .build();

            JavaFile file = JavaFile.builder(componentInfo.getPackageName(), typeSpec).build();
            try {
                file.writeTo(processingEnv.getFiler());
            } catch (Exception e) {
                System.out.println("generateComponentWrapperClasses error: " + e);
            }
        }
    }

    private void generateConfigClassFactoryImpl() {
        // Builds the single ConfigClassFactoryImpl. Its initClzMap fills inherited maps: activity
        // to container wrapper, container to config, component to component wrapper, and fragment
        // host to its list of components.
        CodeBlock.Builder methodBody = CodeBlock.builder();
        for (Map.Entry<TypeElement, TypeMirror> entry : activityContainers.entrySet()) {
            TypeElement ac = entry.getKey();
            ClassName cc = containerWrapperNames.get(entry.getValue());
            // An activity whose container got no wrapper is reported as an error and left out of
            // mActivityConfigs.
            if (cc == null) {
                error("Container %s of %s has no FragmentConfig", entry.getValue(), ac.getQualifiedName());
                continue;
            }
            methodBody.addStatement("mActivityConfigs.put($T.class, $T.class)", ac, cc);
        }
        for (Map.Entry<TypeElement, TypeMirror> entry : containerConfigs.entrySet()) {
            TypeElement cc = entry.getKey();
            methodBody.addStatement("mContainerConfigs.put($T.class, $T.class)", cc, entry.getValue());
        }
        for (Map.Entry<TypeMirror, ComponentInfo> entry : componentInfos.entrySet()) {
            ComponentInfo componentInfo = entry.getValue();
            String componentWrapperName = componentInfo.getSimpleName() + "Wrapper";
            // The wrapper's ClassName is rebuilt from ComponentInfo instead of being stored, the
            // same way generateComponentWrapperClasses names it.
            ClassName componentWrapperClass = ClassName.get(componentInfo.getPackageName(), componentWrapperName);
            methodBody.addStatement("mComponentWrappers.put($T.class, $T.class)", componentInfo.getComponentType(), componentWrapperClass);
        }
        // Numbers the generated local lists so each host gets a distinct variable: the first host
        // writes list1, the second list2, and so on.
        int index = 1;
        for (Map.Entry<TypeElement, List<TypeMirror>> entry : fragmentComponents.entrySet()) {
            List<TypeMirror> components = entry.getValue();
            // Class<? extends IComponent>
            TypeName componentClassType = ParameterizedTypeName.get(ClassName.get(Class.class),
                    WildcardTypeName.subtypeOf(ClassName.get("com.android.component.mvp.fragment", "IComponent")));
            // The generated declaration is ArrayList<Class<? extends IComponent>> listN = new
            // ArrayList(), where N is the current index.
            methodBody.addStatement("$T list$L = new $T()", ParameterizedTypeName.get(ClassName.get(ArrayList.class), componentClassType), index, ArrayList.class);
            for (TypeMirror tm : components) {
                methodBody.addStatement("list$L.add($T.class)", index, tm);
            }
            // mActivityConfigs, mContainerConfigs, mComponentWrappers, configs and mCompontents
            // must match the inherited field names exactly, or the generated code fails to
            // compile.
            methodBody.addStatement("mCompontents.put($T.class, list$L)", entry.getKey(), index);
            // The counter advances only after this host's put, so the list name used in put
            // matches the one just declared.
            index++;
        }

        MethodSpec initClzMapMethod = MethodSpec.methodBuilder("initClzMap").addAnnotation(Override.class)
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                .returns(TypeName.VOID)
                .addCode(methodBody.build())
                .build();
        ClassName baseClz = ClassName.get(CONFIG_PACKAGE, "ConfigClassFactory");

        // One fixed class name and package per round; every activity, container and component of
        // the round goes into this one file.
        JavaFile file = JavaFile.builder(CONFIG_PACKAGE,
                TypeSpec.classBuilder("ConfigClassFactoryImpl")
                        .superclass(baseClz)
                        .addModifiers(Modifier.FINAL, Modifier.PUBLIC)
                        .addMethod(initClzMapMethod)
                        .build()).build();
        try {
            file.writeTo(processingEnv.getFiler());
        } catch (Exception e) {
            System.out.println("generateConfigClassFactoryImplJaveFiles error: " + e);
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Reports the latest source version that the running compiler supports.
        return SourceVersion.latestSupported();
    }


    private void generatePresenterBinders() {
        try {
            // One try surrounds the whole loop, so the first failing write ends it and the
            // remaining binders of this round are not written. The exception is only printed.
            for (Map.Entry<String, PresenterBinderBuilder> entry : presenterBindersByName.entrySet()) {
                note("generate PresenterBinder java file %s", entry.getKey());
                JavaFile brewJavaFile = entry.getValue().createPresenterBinderFile();
                brewJavaFile.writeTo(filer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
