package com.draderia.autoeditor.prism.tune;

import android.content.Context;

import org.dallator.library.opengl.tune.c0;

public class PrismAlphaTune extends c0 {
    /**
     * Starts at 1f until updateSizeAsync stores another value.
     */
    private float alpha = 1f;
    public PrismAlphaTune(Context context) {
        super(context);
    }

    /**
     * Stores the alpha that the next f call passes to the draw.
     */
    public void updateSizeAsync(float alpha) {
        this.alpha = alpha;
        M();
    }

    @Override
    protected void f(int preFboTexture) {
        c(0);
        q0.a(F, A[1], A[preFboTexture], alpha, x_2, y);

    }

}
