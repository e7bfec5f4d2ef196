/*
 * Links EditText fields to nearby views and to the platform autofill service: a clear button shown
 * only while there is text, a checkbox that switches password masking, and focus or autofill
 * requests made only for empty fields. Every helper is stateless and skips its work through safe
 * calls when a view is null. The autofill helpers return early below API 26 and log framework
 * exceptions instead of throwing them. A field marked with an excluding mode through setAutoFill
 * is skipped by requestAutoFillView.
 */
package com.ixriza.sdk.user.base.util

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.CheckBox
import android.widget.EditText

import com.ixriza.sdk.component.util.LogUtil

object EditTextUtil {
    /**
     * Clicking the button empties the field, which fires afterTextChanged and hides the button.
     * Visibility changes only on text edits, so the button's starting state is whatever the caller
     * set.
     */
    fun registerDeleteListener(et: EditText?, button: View?) {
        button?.setOnClickListener { et?.setText("") }
        et?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // TextUtils.isEmpty does not trim, so whitespace-only text still shows the button.
                // Deleting the last character hides it.
                if (TextUtils.isEmpty(editable.toString())) {
                    button?.visibility = View.GONE
                } else {
                    button?.visibility = View.VISIBLE
                }
            }
        })
    }


    @TargetApi(Build.VERSION_CODES.O)
    fun requestAutoFillView(context: Context, editText: EditText?) {
        // @TargetApi only silences lint, so this runtime check keeps AutofillManager calls off
        // devices below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        try {
            // A null field compares false here and nothing happens. Autofill is requested only
            // when the field holds no text.
            if (editText?.isImportantForAutofill == true) {
                val value = editText.text?.toString()
                if (TextUtils.isEmpty(value)) {
                    val afm =
                        context.getSystemService(
                            AutofillManager::class.java
                        )
                    afm?.requestAutofill(editText)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }

    /**
     * Despite the name, focus moves only when the text is null or empty. A field that already has
     * text keeps its current focus state.
     */
    fun requestFocusNotEmpty(editText: EditText?) {
        if (editText?.text?.toString()
                .isNullOrEmpty()
        ) {
            editText?.requestFocus()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun setAutoFill(editText: EditText?, autofillMode: Int, hint: String? = null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        try {
            // A null or empty hint leaves any existing hints untouched, but the importance mode
            // below is still applied.
            if (!hint.isNullOrEmpty()) {
                editText?.setAutofillHints(hint)
            }
            // autofillMode is passed through unchecked and is expected to be one of the
            // View.IMPORTANT_FOR_AUTOFILL_* constants.
            editText?.setImportantForAutofill(autofillMode)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }

    fun togglePwd(editText: EditText?, checkBox: CheckBox?) {
        // Checked shows plain text and unchecked masks it. Only later toggles fire this listener,
        // so the field's starting transformation has to match the checkbox's starting state.
        checkBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                editText?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                editText?.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            // Keep the cursor at the end of the text
            if (editText?.getText() != null) {
                editText.setSelection(editText.getText().toString().length)
            }
        }
    }
}
