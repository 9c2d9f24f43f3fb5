/*
 * Base for prompt dialogs that share one layout with an icon, a title, content text, an OK button
 * and a later link. onCreateView inflates that layout, binds the views and records the host
 * activity. onViewCreated then calls the subclass's setupViews, so subclasses can rely on the
 * bound views there. Clicks on the two buttons pass a rapid-click guard and go to onPrimaryAction
 * or onSecondaryAction, which by default only dismiss. showFragment adds a dialog through a
 * state-loss-tolerant transaction instead of show().
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.draderia.library.common.util.ClickGuard;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.lang.reflect.Field;

abstract class BaseAirbrushDialog extends DialogFragment {
   /**
    * Set in onCreateView and released in onDestroyView; the view fields below are non-null only
    * between those two calls.
    */
   Unbinder binding;
   Button btnOk;
   TextView content;
   ImageView icon;
   TextView title;
   /**
    * Captured in onCreateView for subclasses that need an activity, for example to show toasts or
    * read resources.
    */
   protected FragmentActivity hostActivity;
   TextView tvLater;

   /**
    * The commit uses commitAllowingStateLoss, so the call does not throw when the host has already
    * saved its state; the tag identifies the dialog inside the manager.
    */
   public static <T extends Fragment> void showFragment(FragmentManager manager, T fragment, String tag) {
      // Set the dialog's private show-state flags the way DialogFragment.show() would
      try {
         Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
         Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
         dismissedField.setAccessible(true);
         shownByMeField.setAccessible(true);
         dismissedField.setBoolean(fragment, false);
         shownByMeField.setBoolean(fragment, true);
      } catch (NoSuchFieldException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      }

      // The add still runs when the reflection above fails, because the exceptions are only
      // printed.
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.add(fragment, tag);
      transaction.commitAllowingStateLoss();
   }

   protected abstract void setupViews();

   /**
    * Needs an existing dialog, so it is called from setupViews or later. It blocks back-key cancel
    * and outside taps, so only the dialog's own actions close it.
    */
   protected void makeNonCancelable() {
      this.getDialog().setCancelable(false);
      this.getDialog().setCanceledOnTouchOutside(false);
   }

   /**
    * Taps that ClickGuard reports as too rapid are ignored. btn_ok goes to onPrimaryAction,
    * tv_later goes to onSecondaryAction, and any other id does nothing.
    */
   public void onClick(View view) {
      if (!ClickGuard.isRapidClick()) {
         int id = view.getId();
         if (id != IdRes.btn_ok) {
            if (id == IdRes.tv_later) {
               this.onSecondaryAction();
            }
         } else {
            this.onPrimaryAction();
         }

      }
   }

   /**
    * By default this only closes the dialog; overriding subclasses decide whether and when to call
    * super.
    */
   protected void onPrimaryAction() {
      this.dismissAllowingStateLoss();
   }

   protected void onSecondaryAction() {
      this.dismissAllowingStateLoss();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // FEATURE_NO_TITLE is requested before the content view is set.
      this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
      View view = inflater.inflate(LayoutRes.dialog_base_prompt, container, false);
      this.binding = ButterKnife.bind(this, view);
      this.hostActivity = this.getActivity();
      return view;
   }

   /**
    * Unbinding nulls the view fields, so nothing may touch them after this point.
    */
   public void onDestroyView() {
      super.onDestroyView();
      this.binding.unbind();
   }

   public void onStart() {
      super.onStart();
      Window window = this.getDialog().getWindow();
      WindowManager.LayoutParams attributes = window.getAttributes();
      // A centred full-width window with a
      // transparent background.
      attributes.gravity = Gravity.CENTER;
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(attributes);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
   }

   /**
    * setupViews runs here, after onCreateView has bound every view it uses.
    */
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.setupViews();
   }
}
