package com.draderia.autoeditor.purchase.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only defers to the superclass. It sets no content view, so the activity shows nothing of
        // its own.
        super.onCreate(savedInstanceState);
    }

}
