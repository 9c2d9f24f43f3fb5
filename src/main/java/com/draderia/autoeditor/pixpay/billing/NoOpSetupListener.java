package com.draderia.autoeditor.pixpay.billing;

public class NoOpSetupListener implements BillingSetupListener {

    @Override
    public void onSetupSuccess() {

    }

    @Override
    public void onSetupFailed() {

    }
}
