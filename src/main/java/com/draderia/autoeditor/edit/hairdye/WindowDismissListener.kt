/*
 * Closes the given popup window when the CommonTips view inside it reports dismissal.
 */
package com.draderia.autoeditor.edit.hairdye

import android.widget.PopupWindow

import com.draderia.autoeditor.common.ui.widget.CommonTips

internal class WindowDismissListener(private val window: PopupWindow) : CommonTips.OnDismissListener {
    override fun onDismiss() {
        window.dismiss()
    }
}
