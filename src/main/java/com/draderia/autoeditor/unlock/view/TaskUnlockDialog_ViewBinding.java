/*
 * ButterKnife binding for TaskUnlockDialog. The constructor finds each required view in the
 * dialog's root, casts it into the matching dialog field, and sends clicks on the main button, the
 * four share icons and the cancel button to the dialog's onClick through debouncing listeners. It
 * keeps its own reference to each clickable view so that unbind can detach the listeners later.
 * unbind nulls the dialog's view fields and these references, and it may be called only once per
 * binding.
 */
package com.draderia.autoeditor.unlock.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrovan.core.IdRes;

public class TaskUnlockDialog_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value here is how a second unbind is detected.
     */
    private TaskUnlockDialog target;
    private View doTaskClickView;
    private View instagramClickView;
    private View facebookClickView;
    private View twitterClickView;
    private View whatsappClickView;
    private View cancelClickView;

    /**
     * Binds the dialog's views and click listeners.
     *
     * @param target the dialog to bind
     * @param source the root view of the dialog
     */
    public TaskUnlockDialog_ViewBinding(final TaskUnlockDialog target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // the quoted text names the field in that error message.
        target.titleView = Utils.findRequiredViewAsType(source, IdRes.tittle, "field 'mTaskTittle'", TextView.class);
        View autoAiTaskView = Utils.findRequiredView(source, IdRes.textbtn, "field 'btnDoTask' and method 'onClick'");
        // The same found view is cast to Button for the dialog's field and also kept uncast for
        // the click hookup and the later unbind.
        target.doTaskButton = Utils.castView(autoAiTaskView, IdRes.textbtn, "field 'btnDoTask'", Button.class);
        doTaskClickView = autoAiTaskView;
        // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
        // double tap does not start the unlock twice.
        autoAiTaskView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClick(p1);
            }
        });
        // Each share icon is wired in the same way; the dialog's onClick tells the icons apart by
        // view id.
        View instView = Utils.findRequiredView(source, IdRes.purchase_share_instagram, "field 'purchaseShareInstagram' "
            + "and method 'onClick'");
        target.instagramIcon = Utils.castView(instView, IdRes.purchase_share_instagram, "field 'purchaseShare"
            + "Instagram'", ImageView.class);
        instagramClickView = instView;
        instView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClick(p1);
            }
        });
        View facebookView = Utils.findRequiredView(source, IdRes.purchase_share_facebook, "field 'purchaseShareFacebook' "
            + "and method 'onClick'");
        target.facebookIcon = Utils.castView(facebookView, IdRes.purchase_share_facebook, "field 'purchase"
            + "ShareFacebook'", ImageView.class);
        facebookClickView = facebookView;
        facebookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClick(p1);
            }
        });
        View twitterView = Utils.findRequiredView(source, IdRes.purchase_share_twitter,
            "field 'purchaseShareTwitter' and method 'onClick'");
        target.twitterIcon = Utils.castView(twitterView, IdRes.purchase_share_twitter, "field 'purchaseShare"
            + "Twitter'", ImageView.class);
        twitterClickView = twitterView;
        twitterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClick(p1);
            }
        });
        View whatsappView = Utils.findRequiredView(source, IdRes.purchase_share_whatsapp,
            "field 'purchaseShareWhatsapp' and method 'onClick'");
        target.whatsappIcon = Utils.castView(whatsappView, IdRes.purchase_share_whatsapp, "field 'purchase"
            + "ShareWhatsapp'", ImageView.class);
        whatsappClickView = whatsappView;
        whatsappView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClick(p1);
            }
        });
        // The container gets no click listener; the dialog only shows or hides it.
        target.shareContainer = Utils.findRequiredViewAsType(source, IdRes.purchase_share_container, "field 'purchaseShareCo"
            + "ntainerLl'", LinearLayout.class);
        View cancelView = Utils.findRequiredView(source, IdRes.btn_cancel, "field 'btnCancel' and method 'onClick'");
        target.cancelButton = Utils.castView(cancelView, IdRes.btn_cancel, "field 'btnCancel'", TextView.class);
        cancelClickView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClick(p1);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local so the dialog's fields can still be reset after the
        // member is cleared.
        TaskUnlockDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later call to unbind hits the exception above.
        this.target = null;
        target.titleView = null;
        target.doTaskButton = null;
        target.instagramIcon = null;
        target.facebookIcon = null;
        target.twitterIcon = null;
        target.whatsappIcon = null;
        target.shareContainer = null;
        target.cancelButton = null;
        // Removing the listeners drops the anonymous listeners, which hold the dialog, so the
        // views no longer keep the dialog reachable.
        doTaskClickView.setOnClickListener(null);
        doTaskClickView = null;
        instagramClickView.setOnClickListener(null);
        instagramClickView = null;
        facebookClickView.setOnClickListener(null);
        facebookClickView = null;
        twitterClickView.setOnClickListener(null);
        twitterClickView = null;
        whatsappClickView.setOnClickListener(null);
        whatsappClickView = null;
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
    }
}
