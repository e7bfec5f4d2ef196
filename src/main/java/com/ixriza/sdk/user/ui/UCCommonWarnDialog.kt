/*
 * Stores the message, plus each button's label and action, and builds an AlertDialog from them
 * when the fragment creates its dialog. A button appears only when its label is non-null. Clicking
 * a button runs its action, and the dialog then closes as AlertDialog buttons do.
 */
package com.ixriza.sdk.user.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The account center's warning dialog: a message with a confirm and a cancel button.
 */
class UCCommonWarnDialog : DialogFragment() {

    private var message: String? = null
    private var confirmText: String? = null
    private var onConfirm: (() -> Unit)? = null
    private var cancelText: String? = null
    private var onCancel: (() -> Unit)? = null

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setConfirmButton(text: String?, action: () -> Unit) {
        confirmText = text
        onConfirm = action
    }

    fun setCancelButton(text: String?, action: () -> Unit) {
        cancelText = text
        onCancel = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity()).setMessage(message)
        // A null label leaves the button out even when an action was set.
        if (confirmText != null) {
            builder.setPositiveButton(confirmText) { _, _ -> onConfirm?.invoke() }
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText) { _, _ -> onCancel?.invoke() }
        }
        return builder.create()
    }
}
