/*
 * Input checks for the account-center forms. Each shows a short toast through ToastUtil and
 * returns false at the first rule broken, so one check shows at most one message. Password rules
 * go to InputValidator. Code, mobile and digit rules are written here with String.matches, which
 * must match the whole text. checkLoginForMobile and checkVerifyCodeNew build on checkVerifyCode,
 * and checkLoginForMobile also on checkMobileNumber.
 */
package com.ixriza.sdk.user.base.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.validate.InputValidator;

/**
 * Input rules of the account-center screens. A failed rule shows its message and returns false.
 */
public class CheckUtil {

    public static boolean checkPasswordForLogin(Activity activity, String password) {
        return InputValidator.validatePassword(activity, password);
    }

    public static boolean checkPasswordLength(Activity activity, String password) {
        return InputValidator.validatePassword(activity, password);
    }

    public static boolean checkPasswordNew(Activity activity, String password) {
        return InputValidator.validatePassword(activity, password);
    }

    public static boolean checkPasswordEquals(Activity activity, String confirmPassword, String newPassword) {
        // Passes newPassword before confirmPassword, the reverse of this method's own parameter
        // order.
        return InputValidator.validatePasswordPair(activity, newPassword, confirmPassword);
    }

    /** A code is 4 to 8 digits. */
    public static boolean checkVerifyCode(Activity activity, String code) {
        // An empty or null code gets its own blank message before the format rule is tried.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastShort(activity, R.string.sdk_verification_code_cannot_be_blank_message);
            return false;
        }
        // Example: "123" fails on length, "12a4" fails on isNumber, and "1234" and "12345678" both
        // pass.
        if (!isNumber(code) || code.length() < 4 || code.length() > 8) {
            ToastUtil.showToastShort(activity, R.string.sdk_verification_code_invalid_message);
            return false;
        }
        return true;
    }

    /** With a secure token from an earlier verification no code is needed. */
    public static boolean checkVerifyCodeNew(Activity activity, String code, String secureToken, String password) {
        // A non-empty token short-circuits the check, so no toast is shown and the code is not
        // looked at.
        return !TextUtils.isEmpty(secureToken) || checkVerifyCode(activity, code);
    }

    /**
     * The mobile must match the country's rule when there is one, else be 5 to 15 digits; an area
     * code is required.
     */
    public static boolean checkMobile(Activity activity, String mobile, String areaCode, String regionCode, String regex) {
        boolean valid = !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(areaCode);
        if (valid) {
            if (!TextUtils.isEmpty(regex)) {
                // When a country rule is given, only the regex decides; the 5 to 15 digit length
                // is not applied.
                valid = mobile.matches(regex);
            } else {
                valid = isNumber(mobile) && mobile.length() >= 5 && mobile.length() <= 15;
            }
        }
        if (!valid) {
            ToastUtil.showToastShort(activity, R.string.sdk_mobile_format_invalid_message);
        }
        return valid;
    }

    public static boolean checkMobileNumber(Activity activity, String mobile) {
        if (TextUtils.isEmpty(mobile) || !isNumber(mobile)) {
            ToastUtil.showToastShort(activity, R.string.sdk_mobile_format_invalid_message);
            return false;
        }
        return true;
    }

    /** An already encrypted (masked) mobile is taken as it is. */
    public static boolean checkLoginForMobile(Activity activity, String mobile, String verifyCode, boolean isEncryptedMobile) {
        // Here a plain mobile only has to be digits, of any length.
        if (!isEncryptedMobile && !checkMobileNumber(activity, mobile)) {
            return false;
        }
        // A masked mobile may hold stars or other characters; only an empty one is refused.
        if (isEncryptedMobile && TextUtils.isEmpty(mobile)) {
            ToastUtil.showToastShort(activity, R.string.sdk_mobile_format_invalid_message);
            return false;
        }
        return checkVerifyCode(activity, verifyCode);
    }

    public static boolean isNumberOrStar(String text) {
        // Only digits and asterisks match, so a masked value like 12****34 passes.
        return !TextUtils.isEmpty(text) && text.matches("[0-9*]+");
    }

    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[0-9]+");
    }
}
