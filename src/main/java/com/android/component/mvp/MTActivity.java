package com.android.component.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.component.mvp.e.MvpSniper;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;

/**
 * Base of the container activities: builds the container fragment mapped to this activity class
 * and binds the activity's presenters.
 */
public abstract class MTActivity<T extends AbstractComponentContainer> extends AppCompatActivity {

    protected T mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = ContainerMaker.make(this);
        MvpSniper.bindActivity(this);
    }

    /**
     * Null for an activity that has no container.
     */
    public T getContainer() {
        return mContainer;
    }
}
