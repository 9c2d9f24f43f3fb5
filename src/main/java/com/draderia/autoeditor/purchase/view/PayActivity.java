package com.draderia.autoeditor.purchase.view;

import android.os.Bundle;

import com.android.component.mvp.MTActivity;
import com.elrovan.core.LayoutRes;

public class PayActivity extends MTActivity<PayWithPolicyFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass puts the mapped container (PayWithPolicyFragment) into pay_container.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pay);
    }

}
