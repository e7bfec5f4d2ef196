/*
 * Static checks for email, password and verification-code input. Each method tests its rules in a
 * fixed order, shows a toast for the first rule that fails and stops there, so the user sees one
 * message at a time. Blank checks use TextUtils.isEmpty, which is true for null or length 0, and
 * they come before format checks, which also keeps the later equals calls from seeing null. The
 * validate methods return a boolean. The check methods return 1 on success, -2 when the compared
 * passwords differ and -1 for any other failure.
 */
package com.ixriza.sdk.user.base.validate;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.base.SdkResources;

public class InputValidator {
    /**
     * Rejects a blank value, then a length of 50 or more, then a bad format. A 49-character
     * address passes the length test, while a 50-character one gets the out-of-range toast even if
     * well formed. The format rule lives in StringUtils.isEmail.
     */
    public static boolean validateEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_email_cannot_be_blank_message);
            return false;
        }

        if (email.length() >= 50) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_email_out_of_range_message);
            return false;
        }

        if (!StringUtils.isEmail(email)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_email_format_invalid_message);
            return false;
        }
        return true;
    }

    /**
     * Runs the validateEmail checks in the same order, followed by the validatePassword checks. An
     * invalid email is therefore reported even when the password is also blank.
     */
    public static boolean validateEmailAndPassword(Context context, String email, String password) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_email_cannot_be_blank_message);
            return false;
        }

        if (email.length() >= 50) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_email_out_of_range_message);
            return false;
        }

        if (!StringUtils.isEmail(email)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_email_format_invalid_message);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_cannot_be_blank_message);
            return false;
        }

        if (!StringUtils.isValidPassword(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }
        return true;
    }

    /**
     * Checks for a blank value and then calls StringUtils.isValidPassword, where the password rule
     * itself lives. A failure shows the out-of-range message.
     */
    public static boolean validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_cannot_be_blank_message);
            return false;
        }

        if (!StringUtils.isValidPassword(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        return true;
    }

    /**
     * Like validatePassword, but its blank message names the re-entered field; an invalid value
     * still gets the shared out-of-range message.
     */
    public static boolean validateReenteredPassword(Context context, String reenteredPassword) {
        if (TextUtils.isEmpty(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_reenter_password_cannot_be_blank_message);
            return false;
        }

        if (!StringUtils.isValidPassword(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        return true;
    }

    /**
     * Both blank checks run before either validity check, so for an empty password and any
     * re-entered value the blank-password toast wins over a format problem. The match test runs
     * last, only after both values pass isValidPassword.
     */
    public static boolean validatePasswordPair(Context context, String password, String reenteredPassword) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_cannot_be_blank_message);
            return false;
        }

        if (TextUtils.isEmpty(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_reenter_password_cannot_be_blank_message);
            return false;
        }

        if (!StringUtils.isValidPassword(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        if (!StringUtils.isValidPassword(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        // Exact, case-sensitive comparison; password is non-null here because the blank check has
        // already returned on null.
        if (!password.equals(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_passwords_do_not_match_message);
            return false;
        }

        return true;
    }

    /**
     * Each field's blank check has its own message. The current password is checked only for
     * blankness and validity and is never compared with the new one; only the new and re-entered
     * values must be equal.
     */
    public static boolean validatePasswordChange(Context context, String currentPassword,
                                                 String newPassword, String reenteredPassword) {
        if (TextUtils.isEmpty(currentPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_current_password_cannot_be_blank_message);
            return false;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_new_password_cannot_be_blank_message);
            return false;
        }

        if (TextUtils.isEmpty(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_reenter_password_cannot_be_blank_message);
            return false;
        }

        if (!StringUtils.isValidPassword(currentPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        if (!StringUtils.isValidPassword(newPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        if (!StringUtils.isValidPassword(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        if (!newPassword.equals(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_passwords_do_not_match_message);
            return false;
        }

        return true;
    }

    /**
     * Order: the three blank checks, both password validity checks, the match check, then the code
     * format. A mismatched pair with a malformed code therefore reports the mismatch, not the
     * code.
     */
    public static boolean validateResetPassword(Context context, String newPassword, String reenteredPassword, String verificationCode) {
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_new_password_cannot_be_blank_message);
            return false;
        }

        if (TextUtils.isEmpty(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_reenter_password_cannot_be_blank_message);
            return false;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_verification_code_cannot_be_blank_message);
            return false;
        }

        if (!StringUtils.isValidPassword(newPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        if (!StringUtils.isValidPassword(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return false;
        }

        if (!newPassword.equals(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_passwords_do_not_match_message);
            return false;
        }

        if (!StringUtils.isValidVerificationCode(verificationCode)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_verification_code_invalid_message);
            return false;
        }

        return true;
    }

    /**
     * Same rules and order as validatePasswordChange, but it returns a code: 1 on pass, -2 only
     * for a new/re-entered mismatch, and -1 for every blank or invalid field. For example, new b2
     * and re-entered b3 return -2 if all three values pass isValidPassword.
     */
    public static int checkPasswordChange(Context context, String currentPassword,
                                          String newPassword, String reenteredPassword) {
        if (TextUtils.isEmpty(currentPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_current_password_cannot_be_blank_message);
            return -1;
        }

        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_new_password_cannot_be_blank_message);
            return -1;
        }

        if (TextUtils.isEmpty(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_reenter_password_cannot_be_blank_message);
            return -1;
        }

        if (!StringUtils.isValidPassword(currentPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return -1;
        }

        if (!StringUtils.isValidPassword(newPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return -1;
        }

        if (!StringUtils.isValidPassword(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return -1;
        }

        if (!newPassword.equals(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_passwords_do_not_match_message);
            return -2;
        }

        return 1;
    }

    /**
     * Like validatePasswordPair with int results, except that a blank first password shows the
     * new-password blank message rather than the generic one.
     */
    public static int checkPasswordPair(Context context, String password, String reenteredPassword) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_new_password_cannot_be_blank_message);
            return -1;
        }

        if (TextUtils.isEmpty(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_reenter_password_cannot_be_blank_message);
            return -1;
        }

        if (!StringUtils.isValidPassword(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return -1;
        }

        if (!StringUtils.isValidPassword(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return -1;
        }

        if (!password.equals(reenteredPassword)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_passwords_do_not_match_message);
            return -2;
        }

        return 1;
    }


    /**
     * Single-field new-password check: returns -1 when the value is blank or rejected by
     * isValidPassword, otherwise 1; it never returns -2.
     */
    public static int checkNewPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_new_password_cannot_be_blank_message);
            return -1;
        }

        if (!StringUtils.isValidPassword(password)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_password_out_of_range_message);
            return -1;
        }

        return 1;
    }

    /**
     * Returns -1 for a blank code or a code that StringUtils.isValidVerificationCode rejects, each
     * with its own toast; returns 1 otherwise.
     */
    public static int checkVerificationCode(Context context, String verificationCode) {
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_verification_code_cannot_be_blank_message);
            return -1;
        }


        if (!StringUtils.isValidVerificationCode(verificationCode)) {
            ToastUtils.showResId(context, SdkResources.Strings.sdk_verification_code_invalid_message);
            return -1;
        }


        return 1;
    }
}
