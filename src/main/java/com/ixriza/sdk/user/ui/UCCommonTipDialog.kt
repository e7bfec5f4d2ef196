/*
 * The setters only store values, and onCreateDialog reads them, so they must be set before the
 * dialog is shown. The companion's launch shows the dialog in the activity's fragment manager,
 * tagged with the class's simple name. The title and each button are added only when their string
 * resource id is non-zero, so an id of 0 leaves that part out. A button listener receives the
 * fragment's view, which may be null.
 */
package com.ixriza.sdk.user.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * The account center's notice dialog: optional title, a message and up to two buttons.
 */
class UCCommonTipDialog : DialogFragment() {

    interface OnPositiveButtonClickListener {
        fun onClick(view: View?)
    }

    interface OnNegativeButtonClickListener {
        fun onClick(view: View?)
    }

    interface DialogLauncher {
        fun launch(activity: FragmentActivity, dialog: UCCommonTipDialog)
    }

    companion object : DialogLauncher {
        override fun launch(activity: FragmentActivity, dialog: UCCommonTipDialog) {
            dialog.show(activity.supportFragmentManager, UCCommonTipDialog::class.java.simpleName)
        }
    }

    /**
     * A title appears only when this flag is set and titleId is non-zero.
     */
    private var showTitle = false
    private var titleId = 0
    private var message: String? = null
    /**
     * Applied to the created dialog; true lets a touch outside it close it.
     */
    private var canceledOnTouchOutside = true
    private var positiveTextId = 0
    private var positiveListener: OnPositiveButtonClickListener? = null
    private var negativeTextId = 0
    private var negativeListener: OnNegativeButtonClickListener? = null

    fun setTitle(show: Boolean, titleId: Int) {
        showTitle = show
        this.titleId = titleId
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }

    fun setPositiveButton(textId: Int, listener: OnPositiveButtonClickListener?) {
        positiveTextId = textId
        positiveListener = listener
    }

    fun setNegativeButton(textId: Int, listener: OnNegativeButtonClickListener?) {
        negativeTextId = textId
        negativeListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity()).setMessage(message)
        if (showTitle && titleId != 0) {
            builder.setTitle(titleId)
        }
        // A zero text id means there is no such button, whatever listener is set.
        if (positiveTextId != 0) {
            // The listener is optional, and with none the button still closes the dialog as
            // AlertDialog buttons do.
            builder.setPositiveButton(positiveTextId) { _, _ -> positiveListener?.onClick(view) }
        }
        if (negativeTextId != 0) {
            builder.setNegativeButton(negativeTextId) { _, _ -> negativeListener?.onClick(view) }
        }
        // The outside-touch rule is set on the created dialog because the builder has no setting
        // for it.
        return builder.create().also { it.setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }
}
