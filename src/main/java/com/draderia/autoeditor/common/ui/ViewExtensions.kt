package com.draderia.autoeditor.common.ui

import android.view.View

// Kotlin callers' names for the visibility helpers in ViewVisibilityKt.
fun show(view: View) = ViewVisibilityKt.show(view)

fun hide(view: View) = ViewVisibilityKt.hide(view)

fun makeInvisible(view: View) = ViewVisibilityKt.inVisible(view)
