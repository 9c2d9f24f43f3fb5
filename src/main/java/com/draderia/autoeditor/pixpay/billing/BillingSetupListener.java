package com.draderia.autoeditor.pixpay.billing;

public interface BillingSetupListener {

    void onSetupSuccess();

    void onSetupFailed();

}
