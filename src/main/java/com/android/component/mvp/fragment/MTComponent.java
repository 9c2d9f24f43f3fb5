package com.android.component.mvp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.component.mvp.e.MvpSniper;
import com.android.component.mvp.view.MvpView;
import com.android.component.mvp.fragment.container.IComponentContainer;

/**
 * this fragment was designed to be a component of container.
 */
public abstract class MTComponent extends Fragment implements MvpView, IComponent {

    protected IComponentContainer mAttachContainer;
    protected int mAttachFragmentId;// id of the container view the fragment is placed into
    public Activity mActivity;
    protected FragmentManager fm;
    protected boolean isContainerInflated = false;

    /**
     * Without a Looper argument, the Handler binds to the constructing thread's looper, so
     * construct this fragment on a looper thread. Queued messages keep the fragment reachable.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MTComponent.this.handleMessage(msg);
        }
    };

    protected void handleMessage(Message msg) {
    }

    @Override
    public void attachContainer(IComponentContainer container) {
        this.mAttachContainer = container;
    }

    /**
     * Call before showSelf. It is only added when this id is non-zero, and this manager takes
     * precedence over the fallback in onCreate.
     */
    public void attachFragmentId(int fragmentId, FragmentManager fragmentManager) {
        this.mAttachFragmentId = fragmentId;
        this.fm = fragmentManager;
    }

    protected View mRootView;

    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        // Null before onCreateView. A mismatched V fails with ClassCastException at the caller.
        return mRootView != null ? (V) mRootView.findViewById(id) : null;
    }

    public <B extends IComponentBehavior> B findBehavior(Class<B> behavior) {
        return mAttachContainer != null ? mAttachContainer.findBehavior(behavior) : null;
    }

    public <C extends IComponent> C getComponent(Class<C> clz) {
        return mAttachContainer != null ? mAttachContainer.getComponent(clz) : null;
    }

    @Override
    public IComponentContainer getContainer() {
        return mAttachContainer;
    }

    @Override
    public MTComponent getContent() {
        return this;
    }

    @Override
    public void onContainerInflated() {
        isContainerInflated = true;
    }

    @Override
    public void showSelf() {
        showSelf(null);
    }

    @Override
    public void showSelf(Bundle bundle) {
        FragmentTransaction transaction;
        // Not yet added with a known id: arguments are replaced only for a non-null bundle.
        // Otherwise it acts only when hidden and the state is not saved, else it returns without
        // a commit.
        if (!isAdded() && mAttachFragmentId != 0) {
            if (fm.isStateSaved())
                return;
            if (bundle != null)
                this.setArguments(bundle);
            // fm must be set here. Before onCreate only attachFragmentId sets it. The tag is the
            // simple class name, e.g. "PlayerComponent".
            transaction = fm.beginTransaction().add(this.mAttachFragmentId, this, getClass().getSimpleName());
        } else {
            if (!fm.isStateSaved() && isHidden())
                transaction = fm.beginTransaction().show(this);
            else
                return;
        }
        transaction.commit();
    }

    @Override
    public void hideSelf() {
        // Repeated calls, or calls while not added or already hidden, do nothing.
        if (!fm.isStateSaved() && isAdded() && !isHidden())
            fm.beginTransaction().remove(this).commit();
    }

    public boolean onBackPressed() {
        return false;
    }

    protected void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing())
            mActivity.finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Presenters are bound on every attach, before mActivity is assigned.
        MvpSniper.bindFragment(this);
        this.mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a manager given through attachFragmentId. Falls back to the manager holding this
        // fragment only when none was given.
        if (fm == null)
            fm = this.getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view itself.
        mRootView = inflater.inflate(ofLayoutId(), container, false);
        // initView runs before onViewCreated, so the container is notified only after views are
        // initialized.
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container is told the concrete component class.
        if (mAttachContainer != null)
            mAttachContainer.onComponentViewCreated(getClass());
    }

    protected abstract int ofLayoutId();

    protected abstract void initView(View view);

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
