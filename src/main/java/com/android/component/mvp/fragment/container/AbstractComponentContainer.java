/*
 * Hosts a set of child component fragments described by a configuration class and tracks when
 * their views are ready. The calls follow the fragment lifecycle. setup supplies the ConfigMaker
 * and resolves the config class, onAttach runs the config hook and builds the visible children,
 * and onViewCreated marks each child as view-pending. Each child's onComponentViewCreated report
 * then removes it from that pending queue. When the queue empties, every child receives
 * onContainerInflated, and children can also be added, removed or looked up at runtime through the
 * shared mChilds map.
 */
package com.android.component.mvp.fragment.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.component.mvp.fragment.IComponent;
import com.android.component.mvp.fragment.IComponentBehavior;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.config.BaseContainerConfig;
import com.android.component.mvp.fragment.config.ConfigMaker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public abstract class AbstractComponentContainer<T extends BaseContainerConfig> extends MTComponent implements IComponentContainer {

    private static final String TAG = "ComponentContainer";
    /**
     * Children are keyed by the class they were requested with, with one entry per class, so
     * adding the same class again replaces the earlier child.
     */
    protected Map<Class<? extends IComponent>,IComponent> mChilds =new HashMap<>();
    /**
     * Holds children whose view creation has not been reported yet; it is filled in
     * prepareCommitComponents and drained by onComponentViewCreated.
     */
    private Queue<IComponent> mViewUnInitedChilds =new LinkedList<>();
    private T mConfig;
    private ConfigMaker mConfigMaker;
    private Class<? extends BaseContainerConfig> mConfigClazz;

    private void initComponentConfig() {
        if(mConfigClazz ==null){
            return;
        }
        for (Class<? extends IComponent>clazz: mConfigMaker.ofComponents(mConfigClazz)){

            IComponent component = mConfigMaker.ofComponent(clazz);
            component.attachContainer(this);
            // Hidden components are attached to this container but left out of mChilds, so they
            // are not processed at view creation and getComponent does not find them until
            // addComponent is called for their class.
            boolean hidden = mConfigMaker.wrapper(clazz).isInitHidden(mConfigClazz);
            Log.i(TAG, "initComponentConfig com: "+ clazz + "initHidden: "+ hidden);
            if(!hidden){
                mChilds.put(clazz, component);
            }

        }


    }

    private void onContainerInitSuccess(FragmentActivity activity, Bundle savedInstanceState) {
        if(mConfig !=null){
            mConfig.onContainerInit(activity,savedInstanceState);
        }

    }

    private void prepareCommitComponents() {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Map.Entry<Class<? extends IComponent>, IComponent> clazzComponentEntry : mChilds.entrySet()) {
            Class<? extends IComponent> clazz = clazzComponentEntry.getKey();
            IComponent value = clazzComponentEntry.getValue();
            int resId = mConfigMaker.wrapper(clazz).getResourceId(mConfigClazz);
            boolean hidden = mConfigMaker.wrapper(clazz).isInitHidden(mConfigClazz);
            MTComponent content = value.getContent();
            content.attachFragmentId(resId,getChildFragmentManager());
            Intent intent = mActivity.getIntent();
            if(intent!=null){
                Bundle extras = intent.getExtras();
                if(extras!=null){
                    // Each child gets its own copy of the activity's extras, so one child changing
                    // its arguments does not affect another.
                    content.setArguments((Bundle) extras.clone());
                }
            }

            Log.i(TAG, "commits content: "+ content + ", resId: "+ resId  +", initHidden: "+hidden  );
                content.showSelf();
                // With visible children A and B, the queue becomes [A, B] and empties only after
                // both have reported through onComponentViewCreated.
                mViewUnInitedChilds.add(value);

        }

        transaction.commit();

    }

    @Override
    public <C extends IComponent> C addComponent(Class<C> clz) {

        return addComponent(clz,null);
    }



    @Override
    public <T extends IComponent> T addComponent(Class<T> aClass,Bundle bundle) {
        // Returns null without touching mChilds when ConfigMaker yields no component for the
        // class.
        IComponent component = mConfigMaker.ofComponent(aClass);
        if(component ==null){
            return null;
        }
        component.attachContainer(this);
        mChilds.put(aClass,component);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int resId = mConfigMaker.wrapper(aClass).getResourceId(mConfigClazz);
        boolean hidden = mConfigMaker.wrapper(aClass).isInitHidden(mConfigClazz);
        MTComponent content = component.getContent();
        content.attachFragmentId(resId,getChildFragmentManager());
        if(bundle !=null){
            content.setArguments(bundle);
        }
        Log.i(TAG, "addComponent content: "+ content + ", resId: "+ resId  +", initHidden: "+hidden  );

        // The fragment tag is the component's simple class name, and the value returned is the
        // component's fragment content, cast to T.
        transaction.add(resId,
                content, component.getClass().getSimpleName()
        );
        transaction.commit();
        return (T)content;
    }



    @Override
    public <B extends IComponentBehavior> B findBehavior(Class<B> clz) {

        for(IComponent component:mChilds.values()){
            // getInterfaces lists only the interfaces the runtime class declares itself, not those
            // inherited from superclasses, so a behavior implemented by a parent class is not
            // matched.
            Class<?>[] interfaces = component.getClass().getInterfaces();
            for(Class<?> inter: interfaces){
                if(inter == clz){
                    return (B) mChilds.get(component.getClass());
                }
            }

        }


        return null;
    }

    @Override
    public <C extends IComponent> C getComponent(Class<C> clz) {
        IComponent component = mChilds.get(clz);
        if(component ==null){
            // Falls back to a depth-first search through children that are themselves containers;
            // the first match wins, and null is returned when no level has the class.
            for(IComponent container :mChilds.values()){
                if(container instanceof IComponentContainer){
                    component = ((IComponentContainer) container).getComponent(clz);
                    if(component !=null){
                        return (C) component;
                    }
                }
            }
        }
        return (C) component;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The config hook runs before the children are built and receives the fragment arguments
        // as its saved state.
        onContainerInitSuccess(getActivity(),getArguments());
        initComponentConfig();

    }

    @Override
    public void onComponentViewCreated(Class<? extends IComponent> tag) {
        boolean hidden = mConfigMaker.wrapper(tag).isInitHidden(mConfigClazz);
        if(!hidden){
            IComponent component = mChilds.get(tag);
            if(component!=null){
                // The contains check turns a repeated report from the same child into a no-op, so
                // onContainerViewInitSuccess fires once per filled queue.
                if(mViewUnInitedChilds.contains(component)){
                    Log.i(TAG, "onComponentViewCreated: "+ tag.getSimpleName());
                    mViewUnInitedChilds.remove(component);
                    // all visible children have created their views
                    if(mViewUnInitedChilds.isEmpty()){
                        onContainerViewInitSuccess();
                    }
                }
            }
        }

    }

    protected void onContainerViewInitSuccess() {
        for (Map.Entry<Class<? extends IComponent>, IComponent> entry : mChilds.entrySet()) {
            entry.getValue().onContainerInflated();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        prepareCommitComponents();
    }



    @Override
    public <C extends IComponent> C removeComponent(Class<C> clz) {
        C component = (C) mChilds.remove(clz);
        if(component!=null ){
            // The fragment removal is committed only if the content is currently added, but the
            // map entry is dropped either way.
            if(component.getContent().isAdded()){
                Log.i(TAG, "removeComponent content: "+ component.getContent());
                getChildFragmentManager().beginTransaction().remove(component.getContent()).commit();
            }
        }
        return component;
    }

    public  void setup(ConfigMaker configMaker){
        this.mConfigMaker = configMaker;
        // Must run before onAttach, because it supplies the ConfigMaker used there and maps this
        // container's class to its config class.
        this.mConfigClazz = configMaker.ofConfig(getClass());
        if(mConfigClazz ==null){
            return;
        }

          try {
             // Requires an accessible no-argument constructor; on failure the stack trace is
             // printed and mConfig stays null, so onContainerInit is skipped.
             mConfig = (T) mConfigClazz.newInstance();

        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
         }



    }
}
