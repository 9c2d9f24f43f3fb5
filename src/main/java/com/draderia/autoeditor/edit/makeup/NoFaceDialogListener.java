/*
 * Handles the no-face dialog. Title taps do nothing. Confirming dismisses the dialog through the
 * fragment, then, if the fragment still reports a dialog, passes the fragment's class to its
 * no-face callback.
 */
package com.draderia.autoeditor.edit.makeup;

import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;

class NoFaceDialogListener implements DealFaceDialog.ActionListener {
    final MakeUpFragment fragment;

    NoFaceDialogListener(MakeUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitleClick() { }

    @Override
    public void onConfirm() {
        MakeUpFragment.dismissNoFaceDialog(fragment);
        if (MakeUpFragment.getNoFaceDialog(fragment) != null) {
            MakeUpFragment.getNoFaceCallback(fragment).onMakeUpNoFaceCancel(fragment.getClass());
        }
    }
}
