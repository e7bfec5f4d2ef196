package com.ixriza.sdk.user.base.validate;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Makes an EditText a password field: hidden text, no suggestions, and the same typeface as the
 * other inputs (a password input type would otherwise switch the hint to monospace).
 */
public class PasswordFieldHelper {

    public static void setup(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
