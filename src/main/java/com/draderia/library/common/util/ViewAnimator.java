/*
 * Slides a view up by the bottom bar height plus 8 dp and back down again, animating translationY
 * over 400 ms.
 */
package com.draderia.library.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.elrovan.core.DimenRes;
import org.dallator.library.locale.DensityUtils;

public class ViewAnimator {
    public static void slideViewUp(Context context, View view){
        // Both methods compute the same offset, so up then down returns the view to 0; changing
        // one distance means changing the other.
        Animator animator = ObjectAnimator.ofFloat(view, "translationY",0f,
                -(context.getResources().getDimensionPixelSize(DimenRes.bottomBarHeight)+ DensityUtils.dpToPx(8.0f)));
        animator.setDuration(400);
        animator.start();
    }

    public static void slideViewDown(Context context,View view){
        Animator animator = ObjectAnimator.ofFloat(view, "translationY",
                -(context.getResources().getDimensionPixelSize(DimenRes.bottomBarHeight)+DensityUtils.dpToPx(8.0f)),0f);
        animator.setDuration(400);
        animator.start();
    }
}
