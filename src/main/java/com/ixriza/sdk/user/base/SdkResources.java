/*
 * Holds the account screens' generated resource ids as plain int fields, grouped into four nested
 * classes by resource kind: layouts, view ids, strings and drawables. Each field is assigned
 * straight from the R field of the same name, so it holds the same id and can go wherever that R
 * id is accepted, such as inflating a layout, finding a view or reading a string. The class keeps
 * no state and runs no logic. If a resource is renamed or removed, the build fails at its line
 * here rather than at run time.
 */
package com.ixriza.sdk.user.base;

/**
 * Resource ids of the account screens, by kind; each is the generated R id of the same name.
 */
public final class SdkResources {

    /**
     * Layout ids for inflating whole screens or list rows. For example,
     * LayoutInflater.inflate(SdkResources.Layouts.ixriza_user_login, parent, false) gives the same
     * view tree as passing R.layout.ixriza_user_login directly.
     */
    public static final class Layouts {
        /**
         * Names keep the ixriza_ prefix of the layout files and are listed in name order, which
         * has no effect on any value.
         */
        public static final int ixriza_close_security_pwd = R.layout.ixriza_close_security_pwd;
        public static final int ixriza_close_security_pwd_by_email = R.layout.ixriza_close_security_pwd_by_email;
        public static final int ixriza_modify_security_pwd = R.layout.ixriza_modify_security_pwd;
        public static final int ixriza_set_security_pwd = R.layout.ixriza_set_security_pwd;
        public static final int ixriza_user_bind_account = R.layout.ixriza_user_bind_account;
        public static final int ixriza_user_change_password = R.layout.ixriza_user_change_password;
        public static final int ixriza_user_login = R.layout.ixriza_user_login;
        public static final int ixriza_user_login_email_item = R.layout.ixriza_user_login_email_item;
        public static final int ixriza_user_login_email_list = R.layout.ixriza_user_login_email_list;
        public static final int ixriza_user_login_switch_account = R.layout.ixriza_user_login_switch_account;
        public static final int ixriza_user_reset_password = R.layout.ixriza_user_reset_password;
        public static final int ixriza_user_reset_password_forget = R.layout.ixriza_user_reset_password_forget;
        public static final int ixriza_user_signup = R.layout.ixriza_user_signup;
        public static final int ixriza_user_signup_start_new_game = R.layout.ixriza_user_signup_start_new_game;
        public static final int ixriza_user_verify_email = R.layout.ixriza_user_verify_email;
        public static final int ixriza_verify_security_pwd = R.layout.ixriza_verify_security_pwd;
    }

    /**
     * View ids found inside the inflated layouts. An id only finds a view in a layout that
     * declares it, and findViewById returns null otherwise. A field taken for the wrong screen
     * therefore compiles but fails once the null view is used.
     */
    public static final class Ids {
        /**
         * Entries are sorted by raw character order, so upper-case letters come before lower-case
         * ones, which is why btnSend precedes btnback.
         */
        public static final int back_btn = R.id.back_btn;
        public static final int btnCreateAccount = R.id.btnCreateAccount;
        public static final int btnDone = R.id.btnDone;
        public static final int btnLogin = R.id.btnLogin;
        public static final int btnSend = R.id.btnSend;
        /**
         * btnback and back_btn are two distinct ids, as are etPwd, etPwd_ed and pwd_ed further
         * down. Each must match the id written in the layout being searched.
         */
        public static final int btnback = R.id.btnback;
        public static final int close_security_pwd = R.id.close_security_pwd;
        public static final int close_security_pwd_by_email = R.id.close_security_pwd_by_email;
        public static final int close_security_pwd_by_email_hint = R.id.close_security_pwd_by_email_hint;
        public static final int close_security_pwd_by_service = R.id.close_security_pwd_by_service;
        public static final int confirm_btn = R.id.confirm_btn;
        public static final int countdown_resend_security_pwd_email = R.id.countdown_resend_security_pwd_email;
        public static final int email_ed = R.id.email_ed;
        public static final int etEmail = R.id.etEmail;
        public static final int etNewPassword = R.id.etNewPassword;
        public static final int etPassword = R.id.etPassword;
        public static final int etPwd = R.id.etPwd;
        public static final int etPwd_ed = R.id.etPwd_ed;
        public static final int etReNewPassword = R.id.etReNewPassword;
        public static final int etRePwd = R.id.etRePwd;
        public static final int etUsername = R.id.etUsername;
        public static final int etVCode = R.id.etVCode;
        public static final int facebook_login_tv = R.id.facebook_login_tv;
        public static final int forgot_pwd_tv = R.id.forgot_pwd_tv;
        public static final int ibDelete = R.id.ibDelete;
        public static final int ibPull = R.id.ibPull;
        public static final int ivTitle = R.id.ivTitle;
        public static final int lvUserList = R.id.lvUserList;
        public static final int new_security_pwd = R.id.new_security_pwd;
        public static final int old_security_pwd = R.id.old_security_pwd;
        public static final int pwd_ed = R.id.pwd_ed;
        public static final int re_security_pwd = R.id.re_security_pwd;
        public static final int resend_security_pwd_email = R.id.resend_security_pwd_email;
        public static final int rlUsername = R.id.rlUsername;
        public static final int security_pwd = R.id.security_pwd;
        /**
         * title has no prefix, so any layout that declares a view with this id answers to it.
         */
        public static final int title = R.id.title;
        public static final int tvCountDown = R.id.tvCountDown;
        public static final int tvForgetPassword = R.id.tvForgetPassword;
        public static final int tvLogin = R.id.tvLogin;
        public static final int tvResend = R.id.tvResend;
        public static final int tvSignup = R.id.tvSignup;
        public static final int tvUsername = R.id.tvUsername;
        public static final int verify_question = R.id.verify_question;
    }

    /**
     * String ids for the titles, buttons, messages and tooltips of the account screens. They are
     * read with getString or passed to calls that take a string resource id. The text is resolved
     * against the device's current locale when it is read, so it follows the configuration while
     * the id stays the same.
     */
    public static final class Strings {
        /**
         * The int behind each name is assigned by the resource build and can change between
         * builds, so a saved value may not match the same string after an update.
         */
        public static final int sdk_bind_account_for_email_title = R.string.sdk_bind_account_for_email_title;
        public static final int sdk_cancel_button = R.string.sdk_cancel_button;
        public static final int sdk_change_password_title = R.string.sdk_change_password_title;
        public static final int sdk_close_security_pwd_by_email_hint = R.string.sdk_close_security_pwd_by_email_hint;
        public static final int sdk_close_security_pwd_title = R.string.sdk_close_security_pwd_title;
        public static final int sdk_confirm_button = R.string.sdk_confirm_button;
        public static final int sdk_current_password_cannot_be_blank_message = R.string.sdk_current_password_cannot_be_blank_message;
        public static final int sdk_delete_a_post_confirmation_tooltip = R.string.sdk_delete_a_post_confirmation_tooltip;
        public static final int sdk_email_cannot_be_blank_message = R.string.sdk_email_cannot_be_blank_message;
        public static final int sdk_email_confirmation_link_sent_tooltip = R.string.sdk_email_confirmation_link_sent_tooltip;
        public static final int sdk_email_format_invalid_message = R.string.sdk_email_format_invalid_message;
        public static final int sdk_email_is_logged_in_tooltip = R.string.sdk_email_is_logged_in_tooltip;
        public static final int sdk_email_out_of_range_message = R.string.sdk_email_out_of_range_message;
        public static final int sdk_email_verification_title = R.string.sdk_email_verification_title;
        public static final int sdk_failed_to_retrieve_data_tooltip = R.string.sdk_failed_to_retrieve_data_tooltip;
        public static final int sdk_logged_in_message = R.string.sdk_logged_in_message;
        public static final int sdk_login_view_title = R.string.sdk_login_view_title;
        public static final int sdk_login_with_facebook_button = R.string.sdk_login_with_facebook_button;
        public static final int sdk_modify_security_pwd_title = R.string.sdk_modify_security_pwd_title;
        public static final int sdk_new_password_cannot_be_blank_message = R.string.sdk_new_password_cannot_be_blank_message;
        /**
         * sdk_ok_button is this module's own string and is distinct from android.R.string.ok,
         * which the reset-password notice uses for its button.
         */
        public static final int sdk_ok_button = R.string.sdk_ok_button;
        public static final int sdk_password_cannot_be_blank_message = R.string.sdk_password_cannot_be_blank_message;
        public static final int sdk_password_changed_successfully_message = R.string.sdk_password_changed_successfully_message;
        public static final int sdk_password_out_of_range_message = R.string.sdk_password_out_of_range_message;
        public static final int sdk_password_reset_successfully_message = R.string.sdk_password_reset_successfully_message;
        public static final int sdk_passwords_do_not_match_message = R.string.sdk_passwords_do_not_match_message;
        public static final int sdk_reenter_password_cannot_be_blank_message = R.string.sdk_reenter_password_cannot_be_blank_message;
        public static final int sdk_registration_completed_message = R.string.sdk_registration_completed_message;
        public static final int sdk_resend_linkbutton = R.string.sdk_resend_linkbutton;
        public static final int sdk_reset_password_title = R.string.sdk_reset_password_title;
        public static final int sdk_set_security_pwd_title = R.string.sdk_set_security_pwd_title;
        public static final int sdk_share_failure_message = R.string.sdk_share_failure_message;
        public static final int sdk_share_not_install_message = R.string.sdk_share_not_install_message;
        public static final int sdk_start_a_new_game_for_email_title = R.string.sdk_start_a_new_game_for_email_title;
        public static final int sdk_switch_account_for_email_title = R.string.sdk_switch_account_for_email_title;
        public static final int sdk_verification_code_cannot_be_blank_message = R.string.sdk_verification_code_cannot_be_blank_message;
        public static final int sdk_verification_code_has_been_sent_message = R.string.sdk_verification_code_has_been_sent_message;
        public static final int sdk_verification_code_invalid_message = R.string.sdk_verification_code_invalid_message;
        public static final int sdk_verify_security_pwd_title = R.string.sdk_verify_security_pwd_title;
    }

    /**
     * Drawable ids for images, used with calls such as setImageResource or
     * ContextCompat.getDrawable. ixriza_down_arrow and ixriza_up_arrow are separate images, and
     * the code that shows them picks one per state.
     */
    public static final class Drawables {
        public static final int ixriza_down_arrow = R.drawable.ixriza_down_arrow;
        public static final int ixriza_share_default = R.drawable.ixriza_share_default;
        public static final int ixriza_up_arrow = R.drawable.ixriza_up_arrow;
    }
}
