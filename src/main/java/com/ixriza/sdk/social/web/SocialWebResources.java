/*
 * Holds a table of named int identifiers for string entries, kept as public static final int
 * fields of the nested StringResources class that other code reads by name. Most fields get a
 * compile-time constant at their declaration, while four are blank finals whose values are set in
 * a static initializer when StringResources is first initialized. There are no methods, so there
 * is no call order to respect, and the only shared state is these fixed class-level values. Fields
 * appear in the text mostly in alphabetical order of their names rather than in numeric order, so
 * numerically adjacent identifiers can sit far apart in the source.
 */
package com.ixriza.sdk.social.web;

/**
 * The outer class is final, so it cannot be subclassed, and it declares no fields or methods of
 * its own. Its only role is to act as a namespace for StringResources, so references take the form
 * SocialWebResources.StringResources.name. Any new group of identifiers would follow the same
 * pattern: another public static final nested class with int fields.
 */
public final class SocialWebResources {

  /**
   * String resources
   */
  public static final class StringResources {
    /**
     * Each field initialized directly with an int literal is a constant variable under the Java
     * language rules. The compiler copies its value into every class that reads it, and such a
     * read does not trigger initialization of StringResources. So if a value here changes, every
     * class that uses it must be recompiled, or it keeps the old number. This first run counts up
     * by one per field, from 2131165184 here to 2131165202 at abc_toolbar_collapse_description,
     * except for the block that starts at abc_font_family_body_1_material.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    /**
     * This block is placed alphabetically between abc_capital_on and abc_search_hint, but its
     * values jump from 2131165193 to 2131165944 and rise by one to 2131165955. For example, body_1
     * is 2131165944 and title is 2131165955, twelve values for twelve names. Values therefore
     * cannot be inferred from a field's position among its neighbours.
     */
    public static final int abc_font_family_body_1_material = 2131165944;
    public static final int abc_font_family_body_2_material = 2131165945;
    public static final int abc_font_family_button_material = 2131165946;
    public static final int abc_font_family_caption_material = 2131165947;
    public static final int abc_font_family_display_1_material = 2131165948;
    public static final int abc_font_family_display_2_material = 2131165949;
    public static final int abc_font_family_display_3_material = 2131165950;
    public static final int abc_font_family_display_4_material = 2131165951;
    public static final int abc_font_family_headline_material = 2131165952;
    public static final int abc_font_family_menu_material = 2131165953;
    public static final int abc_font_family_subhead_material = 2131165954;
    public static final int abc_font_family_title_material = 2131165955;
    /**
     * The low sequence picks up again here at 2131165194, the value right after abc_capital_on
     * (2131165193), as if the font block were not there. It continues to 2131165202 at
     * abc_toolbar_collapse_description.
     */
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    public static final int abc_toolbar_collapse_description = 2131165202;
    /**
     * app_name sits alphabetically between the abc_ and com_ groups, but its value 2131165905
     * belongs with the high entries near the tw__ fields (2131165900 to 2131165903) and
     * com_facebook_smart_login_confirmation_continue_as (2131165904). It is not part of the run
     * around it.
     */
    public static final int app_name = 2131165905;
    /**
     * The run sharing this prefix continues the low sequence. It starts at 2131165203, one past
     * abc_toolbar_collapse_description (2131165202), and rises by one per field to 2131165224 at
     * com_facebook_tooltip_default, with a single exception further down.
     */
    public static final int com_facebook_device_auth_instructions = 2131165203;
    public static final int com_facebook_image_download_unknown_error = 2131165204;
    public static final int com_facebook_internet_permission_error_message = 2131165205;
    public static final int com_facebook_internet_permission_error_title = 2131165206;
    public static final int com_facebook_like_button_liked = 2131165207;
    public static final int com_facebook_like_button_not_liked = 2131165208;
    public static final int com_facebook_loading = 2131165209;
    public static final int com_facebook_loginview_cancel_action = 2131165210;
    public static final int com_facebook_loginview_log_in_button = 2131165211;
    public static final int com_facebook_loginview_log_in_button_continue = 2131165212;
    public static final int com_facebook_loginview_log_in_button_long = 2131165213;
    public static final int com_facebook_loginview_log_out_action = 2131165214;
    public static final int com_facebook_loginview_log_out_button = 2131165215;
    public static final int com_facebook_loginview_logged_in_as = 2131165216;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131165217;
    public static final int com_facebook_send_button_text = 2131165218;
    public static final int com_facebook_share_button_text = 2131165219;
    public static final int com_facebook_smart_device_instructions = 2131165220;
    public static final int com_facebook_smart_device_instructions_or = 2131165221;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131165222;
    /**
     * This entry breaks the run around it. Its neighbours are 2131165222 and 2131165223, but it
     * holds 2131165904. As a result, the prefix run reaches 2131165224 with one fewer field than a
     * purely sequential layout would suggest.
     */
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131165904;
    public static final int com_facebook_smart_login_confirmation_title = 2131165223;
    public static final int com_facebook_tooltip_default = 2131165224;
    /**
     * The common_ entries go on from the previous group's last value (2131165224). They run from
     * 2131165225 here to 2131165242 at common_signin_button_text_long, one step per field in
     * source order.
     */
    public static final int common_google_play_services_enable_button = 2131165225;
    public static final int common_google_play_services_enable_text = 2131165226;
    public static final int common_google_play_services_enable_title = 2131165227;
    public static final int common_google_play_services_install_button = 2131165228;
    public static final int common_google_play_services_install_text = 2131165229;
    public static final int common_google_play_services_install_title = 2131165230;
    public static final int common_google_play_services_notification_channel_name = 2131165231;
    public static final int common_google_play_services_notification_ticker = 2131165232;
    public static final int common_google_play_services_unknown_issue = 2131165233;
    public static final int common_google_play_services_unsupported_text = 2131165234;
    public static final int common_google_play_services_update_button = 2131165235;
    public static final int common_google_play_services_update_text = 2131165236;
    public static final int common_google_play_services_update_title = 2131165237;
    public static final int common_google_play_services_updating_text = 2131165238;
    public static final int common_google_play_services_wear_update_text = 2131165239;
    public static final int common_open_on_phone = 2131165240;
    public static final int common_signin_button_text = 2131165241;
    public static final int common_signin_button_text_long = 2131165242;
    /**
     * The value here is 2131165244, while the previous field ends at 2131165242. No field in this
     * class holds 2131165243, so the sequence is not gap-free, and a missing number cannot be
     * taken as a sign of a missing name.
     */
    public static final int messenger_send_button_text = 2131165244;
    /**
     * This field breaks alphabetical order: it starts with i but follows messenger_ and comes
     * before the sdk_ group. Its value 2131165399 is one less than the first sdk_ entry
     * (2131165400), so numerically it leads that run. Between 2131165246
     * (status_bar_notification_info_overflow) and this value, no field in the class holds a
     * number.
     */
    public static final int ixriza_chat_send_cash_lucky_pack_tooltip = 2131165399;
    /**
     * The sdk_ group begins at 2131165400 and mostly rises by one per field in alphabetical order.
     * Names end in a role suffix, such as _button, _linkbutton, _tooltip, _message, _title, _info
     * or _inputbox, so a new entry should take the matching suffix. Some sdk_ entries instead
     * carry values from 2131165923 to 2131165943 or from 2131165967 to 2131165987, interleaved
     * alphabetically with the main run.
     */
    public static final int sdk_account_has_been_bound_message = 2131165400;
    public static final int sdk_account_view_title = 2131165401;
    public static final int sdk_alert_title = 2131165402;
    /**
     * These two alipay entries are the first of the interleaved high values, 2131165923 and
     * 2131165924. The main run skips past them: sdk_announcement_message_group_title at 2131165403
     * follows sdk_alert_title at 2131165402 directly.
     */
    public static final int sdk_alipay_info = 2131165923;
    public static final int sdk_alipay_recommend_message = 2131165924;
    public static final int sdk_announcement_message_group_title = 2131165403;
    public static final int sdk_any_payment_issues_info = 2131165404;
    public static final int sdk_back_button = 2131165405;
    public static final int sdk_bad_button = 2131165406;
    public static final int sdk_bind_account_button = 2131165407;
    public static final int sdk_bind_account_for_android_tooltip = 2131165408;
    public static final int sdk_bind_account_for_email_title = 2131165409;
    public static final int sdk_bind_account_for_ios_tooltip = 2131165410;
    public static final int sdk_bind_account_for_security_pwd_tooltip = 2131165411;
    public static final int sdk_bind_account_for_security_pwd_tooltip_keyword = 2131165412;
    public static final int sdk_bind_account_view_title = 2131165413;
    public static final int sdk_bind_button = 2131165414;
    public static final int sdk_board_cannot_post_message = 2131165415;
    public static final int sdk_board_follow_button = 2131165416;
    public static final int sdk_board_followed_successfully_message = 2131165417;
    public static final int sdk_board_has_more_posts_tooltip = 2131165418;
    public static final int sdk_board_has_no_posts_for_list_tooltip = 2131165419;
    public static final int sdk_board_has_no_posts_tooltip = 2131165420;
    public static final int sdk_board_has_one_post_tooltip = 2131165421;
    public static final int sdk_board_intro_info = 2131165422;
    public static final int sdk_board_introduction_group_title = 2131165423;
    public static final int sdk_board_moderator_info = 2131165424;
    public static final int sdk_board_time_info = 2131165425;
    public static final int sdk_board_unfollow_button = 2131165426;
    public static final int sdk_boards_follow_empty_message = 2131165427;
    public static final int sdk_cancel_button = 2131165428;
    public static final int sdk_change_button = 2131165429;
    public static final int sdk_change_password_linkbutton = 2131165430;
    public static final int sdk_change_password_title = 2131165431;
    public static final int sdk_choose_a_payment_method_info = 2131165432;
    public static final int sdk_choose_from_library_button = 2131165433;
    public static final int sdk_claim_button = 2131165434;
    public static final int sdk_clear_all_confirmation_tooltip = 2131165435;
    public static final int sdk_clear_all_linkbutton = 2131165436;
    public static final int sdk_close_button = 2131165437;
    public static final int sdk_close_security_pwd_by_email_hint = 2131165438;
    public static final int sdk_close_security_pwd_by_email_linkbutton = 2131165439;
    public static final int sdk_close_security_pwd_by_service_linkbutton = 2131165440;
    public static final int sdk_close_security_pwd_hint = 2131165441;
    public static final int sdk_close_security_pwd_inputbox = 2131165442;
    public static final int sdk_close_security_pwd_success_message = 2131165443;
    public static final int sdk_close_security_pwd_title = 2131165444;
    public static final int sdk_closed_questions_empty_tooltip = 2131165445;
    public static final int sdk_comment_button = 2131165446;
    public static final int sdk_comment_cannot_at_yourself = 2131165447;
    public static final int sdk_comment_inputbox = 2131165448;
    public static final int sdk_community_home_view_title = 2131165449;
    public static final int sdk_community_tab_title = 2131165450;
    public static final int sdk_confirm_button = 2131165451;
    /**
     * 2131165925 follows sdk_alipay_recommend_message (2131165924) in the high sequence, even
     * though alphabetically it lies between sdk_confirm_button (2131165451) and sdk_copy_button
     * (2131165452). Those two neighbours are consecutive in the main run.
     */
    public static final int sdk_confirm_pay_tooltip = 2131165925;
    public static final int sdk_copy_button = 2131165452;
    public static final int sdk_copy_text_button = 2131165453;
    public static final int sdk_create_account_button = 2131165454;
    public static final int sdk_current_password_cannot_be_blank_message = 2131165455;
    public static final int sdk_current_password_inputbox = 2131165456;
    public static final int sdk_current_password_is_wrong_message = 2131165457;
    public static final int sdk_delete_a_issue_button = 2131165458;
    public static final int sdk_delete_a_issue_confirmation_tooltip = 2131165459;
    public static final int sdk_delete_a_post_confirmation_tooltip = 2131165460;
    public static final int sdk_delete_button = 2131165461;
    public static final int sdk_delete_successful_message = 2131165462;
    public static final int sdk_denied_audio_record_permission_tooltip = 2131165463;
    public static final int sdk_denied_base_and_sdcard_permission_tooltip = 2131165464;
    public static final int sdk_denied_base_permission_tooltip = 2131165465;
    public static final int sdk_discard_button = 2131165466;
    public static final int sdk_discard_gift_button = 2131165467;
    public static final int sdk_discard_gift_confirmation_tooltip = 2131165468;
    public static final int sdk_disconnect_facebook_button = 2131165469;
    public static final int sdk_disconnect_facebook_tooltip = 2131165470;
    public static final int sdk_edit_button = 2131165471;
    public static final int sdk_edit_view_title = 2131165472;
    public static final int sdk_edited_successfully_message = 2131165473;
    public static final int sdk_email_address_info = 2131165474;
    public static final int sdk_email_bind_button = 2131165475;
    public static final int sdk_email_bind_tooltip = 2131165476;
    public static final int sdk_email_bind_waining_tooltip = 2131165477;
    public static final int sdk_email_bound_button = 2131165478;
    public static final int sdk_email_cannot_be_blank_message = 2131165479;
    public static final int sdk_email_confirmation_link_sent_tooltip = 2131165480;
    public static final int sdk_email_format_invalid_message = 2131165481;
    public static final int sdk_email_has_been_bound_message = 2131165482;
    public static final int sdk_email_has_been_used_message = 2131165483;
    public static final int sdk_email_info = 2131165484;
    public static final int sdk_email_is_logged_in_tooltip = 2131165485;
    public static final int sdk_email_not_registered_message = 2131165486;
    public static final int sdk_email_out_of_range_message = 2131165487;
    public static final int sdk_email_registered_message = 2131165488;
    public static final int sdk_email_verification_title = 2131165489;
    public static final int sdk_email_verified_confirmation_tooltip = 2131165490;
    public static final int sdk_evaluate_button = 2131165491;
    public static final int sdk_evaluation_tip_message = 2131165492;
    public static final int sdk_facebook_authorization_failed_message = 2131165493;
    public static final int sdk_facebook_bind_button = 2131165494;
    public static final int sdk_facebook_bound_button = 2131165495;
    public static final int sdk_facebook_connection_failed_message = 2131165496;
    public static final int sdk_facebook_has_been_bound_message = 2131165497;
    public static final int sdk_facebook_info = 2131165498;
    public static final int sdk_facebook_not_bound_message = 2131165499;
    public static final int sdk_failed_to_retrieve_data_tooltip = 2131165500;
    public static final int sdk_faq_cannot_be_found_tooltip = 2131165501;
    public static final int sdk_faq_detail_view_title = 2131165502;
    public static final int sdk_faq_flag_new_info = 2131165503;
    public static final int sdk_faq_group_title = 2131165504;
    public static final int sdk_faq_search_empty_tooltip = 2131165505;
    public static final int sdk_faq_searching = 2131165506;
    public static final int sdk_feedback_button = 2131165507;
    public static final int sdk_feedback_category_account = 2131165508;
    public static final int sdk_feedback_category_bugs = 2131165509;
    public static final int sdk_feedback_category_game_feedback = 2131165510;
    public static final int sdk_feedback_category_login = 2131165511;
    public static final int sdk_feedback_category_recharge = 2131165512;
    public static final int sdk_feedback_category_tooltip = 2131165513;
    public static final int sdk_feedback_from_faq_button = 2131165514;
    public static final int sdk_feedback_from_my_issues_button = 2131165515;
    public static final int sdk_feedback_from_payment_button = 2131165516;
    public static final int sdk_feedback_from_payment_failed_button = 2131165517;
    public static final int sdk_feedback_from_payment_failed_inputbox = 2131165518;
    public static final int sdk_feedback_from_support_home_linkbutton = 2131165519;
    public static final int sdk_feedback_inputbox = 2131165520;
    public static final int sdk_feedback_purchase_inputbox = 2131165521;
    public static final int sdk_feedback_rate_star_inputbox = 2131165522;
    public static final int sdk_feedback_reply_inputbox = 2131165523;
    public static final int sdk_feedback_sucessfully_message = 2131165524;
    public static final int sdk_feedback_view_title = 2131165525;
    public static final int sdk_follow_boards_button = 2131165526;
    public static final int sdk_forgot_password_linkbutton = 2131165527;
    public static final int sdk_form_link_button = 2131165528;
    public static final int sdk_found_game_data_for_google_cancel_button = 2131165529;
    public static final int sdk_found_game_data_for_google_switch_button = 2131165530;
    public static final int sdk_found_game_data_for_google_title = 2131165531;
    public static final int sdk_found_game_data_for_google_tooltip = 2131165532;
    public static final int sdk_gamecenter_authorization_failed_message = 2131165533;
    public static final int sdk_gamecenter_bind_button = 2131165534;
    public static final int sdk_gamecenter_bound_button = 2131165535;
    public static final int sdk_gamecenter_connection_failed_message = 2131165536;
    public static final int sdk_gamecenter_info = 2131165537;
    public static final int sdk_gamecenter_setting_guide_tooltip = 2131165538;
    public static final int sdk_go_grant_button = 2131165539;
    public static final int sdk_go_to_setting_permission_button = 2131165540;
    public static final int sdk_gold_info = 2131165541;
    public static final int sdk_good_button = 2131165542;
    public static final int sdk_google_authorization_failed_message = 2131165543;
    public static final int sdk_google_bind_button = 2131165544;
    public static final int sdk_google_bound_button = 2131165545;
    public static final int sdk_google_connection_failed_message = 2131165546;
    public static final int sdk_google_has_been_bound_message = 2131165547;
    public static final int sdk_google_info = 2131165548;
    public static final int sdk_google_not_bound_message = 2131165549;
    public static final int sdk_google_unbound_confirmation_tooltip = 2131165550;
    public static final int sdk_hayya_guide_for_all_boards_tooltip = 2131165551;
    public static final int sdk_hayya_guide_for_gift_tooltip = 2131165552;
    public static final int sdk_hayya_guide_for_post_tooltip = 2131165553;
    public static final int sdk_home_discuss_guide_tooltip = 2131165554;
    public static final int sdk_home_support_guide_tooltip = 2131165555;
    public static final int sdk_hot_boards_group_title = 2131165556;
    public static final int sdk_identity_admin_info = 2131165557;
    public static final int sdk_identity_gm_info = 2131165558;
    public static final int sdk_identity_mod_info = 2131165559;
    public static final int sdk_identity_veteran_info = 2131165560;
    public static final int sdk_ignore_button = 2131165561;
    public static final int sdk_instagram_info = 2131165562;
    public static final int sdk_install_hayya_button = 2131165563;
    public static final int sdk_internet_connection_error_tooltip = 2131165564;
    public static final int sdk_issue_details_view_title = 2131165565;
    public static final int sdk_issue_not_authority_tooltip = 2131165566;
    public static final int sdk_issue_not_exsit_tooltip = 2131165567;
    public static final int sdk_issuse_resolved_message = 2131165568;
    public static final int sdk_latest_boards_group_title = 2131165569;
    public static final int sdk_latest_posts_group_title = 2131165570;
    public static final int sdk_like_button = 2131165571;
    public static final int sdk_loading_list_linkbutton = 2131165572;
    public static final int sdk_loading_tooltip = 2131165573;
    public static final int sdk_logged_in_message = 2131165574;
    public static final int sdk_login_account_linkbutton = 2131165575;
    public static final int sdk_login_button = 2131165576;
    public static final int sdk_login_invalid_message = 2131165577;
    public static final int sdk_login_linkbutton = 2131165578;
    public static final int sdk_login_view_title = 2131165579;
    public static final int sdk_login_with_facebook_button = 2131165580;
    public static final int sdk_login_with_instagram_button = 2131165581;
    public static final int sdk_logout_info = 2131165582;
    public static final int sdk_mesage_goto_event_button = 2131165583;
    public static final int sdk_message_claim_now_button = 2131165584;
    public static final int sdk_message_count_more_info = 2131165585;
    public static final int sdk_message_count_only_one_info = 2131165586;
    public static final int sdk_message_event_title = 2131165587;
    public static final int sdk_message_gift_info = 2131165588;
    public static final int sdk_message_giveup_reward_button = 2131165589;
    public static final int sdk_message_set_readed_button = 2131165590;
    public static final int sdk_messages_tab_title = 2131165591;
    public static final int sdk_modify_security_pwd_new_inputbox = 2131165592;
    public static final int sdk_modify_security_pwd_old_inputbox = 2131165593;
    public static final int sdk_modify_security_pwd_reenter_new_inputbox = 2131165594;
    public static final int sdk_modify_security_pwd_success_message = 2131165595;
    public static final int sdk_modify_security_pwd_title = 2131165596;
    public static final int sdk_more_detail_linkbutton = 2131165597;
    public static final int sdk_multiple_account_button = 2131165598;
    public static final int sdk_multiple_account_tooltip = 2131165599;
    public static final int sdk_my_issues_linkbutton = 2131165600;
    public static final int sdk_my_issues_tooltip = 2131165601;
    public static final int sdk_my_issues_view_title = 2131165602;
    public static final int sdk_need_audio_record_permission_tooltip = 2131165603;
    public static final int sdk_need_base_and_sdcard_permission_tooltip = 2131165604;
    public static final int sdk_need_base_permission_tooltip = 2131165605;
    public static final int sdk_need_help_tooltip = 2131165606;
    public static final int sdk_new_password_cannot_be_blank_message = 2131165607;
    public static final int sdk_new_password_inputbox = 2131165608;
    public static final int sdk_no_faqs_tooltip = 2131165609;
    public static final int sdk_no_internet_connection_message = 2131165610;
    public static final int sdk_no_internet_connection_tooltip = 2131165611;
    public static final int sdk_no_issues_tooltip = 2131165612;
    public static final int sdk_no_messages_tooltip = 2131165613;
    public static final int sdk_no_more_content_tooltip = 2131165614;
    public static final int sdk_no_more_message_tooltip = 2131165615;
    public static final int sdk_no_sound_permission_tooltip = 2131165616;
    public static final int sdk_no_sound_permission_tooltip_android = 2131165617;
    public static final int sdk_notbad_button = 2131165618;
    public static final int sdk_ok_button = 2131165619;
    public static final int sdk_open_hayya_button = 2131165620;
    public static final int sdk_password_cannot_be_blank_message = 2131165621;
    public static final int sdk_password_changed_successfully_message = 2131165622;
    public static final int sdk_password_inputbox = 2131165623;
    public static final int sdk_password_out_of_range_message = 2131165624;
    public static final int sdk_password_reset_successfully_message = 2131165625;
    public static final int sdk_passwords_do_not_match_message = 2131165626;
    /**
     * The pay_ entries are split between two sequences. sdk_pay_choose_title_info,
     * sdk_pay_fail_tooltip, sdk_pay_result_title_info and sdk_pay_success_tooltip hold 2131165926
     * to 2131165929. sdk_pay_not_support_message and sdk_pay_web_load_error_tooltip hold
     * 2131165627 and 2131165628 in the main run. Sharing a prefix does not mean sharing a numeric
     * range.
     */
    public static final int sdk_pay_choose_title_info = 2131165926;
    public static final int sdk_pay_fail_tooltip = 2131165927;
    public static final int sdk_pay_not_support_message = 2131165627;
    public static final int sdk_pay_result_title_info = 2131165928;
    public static final int sdk_pay_success_tooltip = 2131165929;
    public static final int sdk_pay_web_load_error_tooltip = 2131165628;
    public static final int sdk_payment_failed_for_only_once_message = 2131165629;
    public static final int sdk_payment_failed_message = 2131165630;
    public static final int sdk_payment_next_button = 2131165631;
    public static final int sdk_payment_successfully_message = 2131165632;
    public static final int sdk_payment_view_title = 2131165633;
    public static final int sdk_pending_questions_close_success_message = 2131165634;
    public static final int sdk_pending_questions_closed_view_title = 2131165635;
    public static final int sdk_pending_questions_empty_tooltip = 2131165636;
    public static final int sdk_pending_questions_evaluate_tooltip = 2131165637;
    public static final int sdk_pending_questions_inputbox = 2131165638;
    public static final int sdk_pending_questions_linkbutton = 2131165639;
    public static final int sdk_pending_questions_resolved_message = 2131165640;
    public static final int sdk_pending_questions_view_title = 2131165641;
    public static final int sdk_pending_session_evaluation_good_button = 2131165642;
    public static final int sdk_pending_session_evaluation_notbad_button = 2131165643;
    public static final int sdk_pending_session_mod_tooltip = 2131165644;
    public static final int sdk_pending_session_receive_evaluation_tooltip = 2131165645;
    public static final int sdk_pending_session_user_tooltip = 2131165646;
    public static final int sdk_permission_audio_denied_record_tooltip = 2131165647;
    public static final int sdk_permission_audio_record_tooltip = 2131165648;
    public static final int sdk_permission_camera_denied_tooltip = 2131165649;
    public static final int sdk_permission_camera_tooltip = 2131165650;
    public static final int sdk_permission_retrigger_button = 2131165651;
    public static final int sdk_permission_sdcard_account_list_tooltip = 2131165652;
    public static final int sdk_permission_sdcard_denied_account_list_tooltip = 2131165653;
    /**
     * This field is a blank final with no initializer. Java requires it to be assigned exactly
     * once during class initialization, which happens in the static block at the end of
     * StringResources. Leaving out that assignment, or adding a second one, is a compile error.
     * Because it is not a constant variable, callers read it at run time instead of inlining it,
     * it cannot be a switch case label, and reading it from another class triggers initialization
     * of StringResources.
     */
    public static final int sdk_permission_sdcard_denied_photo_tooltip;
    public static final int sdk_permission_sdcard_denied_save_photo_tooltip = 2131165655;
    public static final int sdk_permission_sdcard_denied_share_photo_tooltip = 2131165656;
    /**
     * This is the second blank final in this permission group, also assigned in the static block.
     * Its value 2131165657 fills the gap between sdk_permission_sdcard_denied_share_photo_tooltip
     * (2131165656) and sdk_permission_sdcard_save_photo_tooltip (2131165658). The same way, the
     * previous blank final's 2131165654 fills the gap between 2131165653 and 2131165655.
     */
    public static final int sdk_permission_sdcard_photo_tooltip;
    public static final int sdk_permission_sdcard_save_photo_tooltip = 2131165658;
    public static final int sdk_permission_sdcard_share_photo_tooltip = 2131165659;
    public static final int sdk_permission_system_alert_denied_tooltip = 2131165660;
    public static final int sdk_permission_system_alert_tooltip = 2131165661;
    public static final int sdk_personals_message_group_title = 2131165662;
    public static final int sdk_photo_permission_close_tooltip = 2131165663;
    public static final int sdk_photo_save_failed_message = 2131165664;
    public static final int sdk_photo_saved_message = 2131165665;
    public static final int sdk_photo_size_cannot_exceed_message = 2131165666;
    public static final int sdk_photos_size_invalidation = 2131165667;
    public static final int sdk_popular_posts_group_title = 2131165668;
    public static final int sdk_post_button = 2131165669;
    public static final int sdk_post_comment_count_more_info = 2131165670;
    public static final int sdk_post_comment_count_one_info = 2131165671;
    public static final int sdk_post_content_cannot_be_blank_message = 2131165672;
    public static final int sdk_post_content_contains_sensitive_words_message = 2131165673;
    public static final int sdk_post_content_duplicated_message = 2131165674;
    public static final int sdk_post_content_must_over_than_min_length = 2131165675;
    public static final int sdk_post_content_not_empty_message = 2131165676;
    public static final int sdk_post_content_out_of_range_message = 2131165677;
    public static final int sdk_post_copy_link_button = 2131165678;
    public static final int sdk_post_copy_successfully_message = 2131165679;
    public static final int sdk_post_detail_view_title = 2131165680;
    public static final int sdk_post_discarded_confirmation_tooltip = 2131165681;
    public static final int sdk_post_failed_message = 2131165682;
    public static final int sdk_post_in_board_view_title = 2131165683;
    public static final int sdk_post_in_progress_message = 2131165684;
    public static final int sdk_post_inputbox = 2131165685;
    public static final int sdk_post_like_count_more_info = 2131165686;
    public static final int sdk_post_like_count_only_one_info = 2131165687;
    public static final int sdk_post_no_comment_tooltip = 2131165688;
    public static final int sdk_post_not_exsit_tooltip = 2131165689;
    public static final int sdk_post_sent_successfully_message = 2131165690;
    public static final int sdk_post_sticky_tooltip = 2131165691;
    public static final int sdk_post_text_copied_message = 2131165692;
    public static final int sdk_post_time_for_just_now_info = 2131165693;
    public static final int sdk_post_time_for_more_hours_ago_info = 2131165694;
    public static final int sdk_post_time_for_more_minutes_ago_info = 2131165695;
    public static final int sdk_post_time_for_one_hour_ago_info = 2131165696;
    public static final int sdk_post_time_for_one_minute_ago_info = 2131165697;
    public static final int sdk_post_view_title = 2131165698;
    public static final int sdk_post_voted_count_info = 2131165699;
    public static final int sdk_posted_successfully_message = 2131165700;
    public static final int sdk_price_info = 2131165701;
    /**
     * The three qq entries hold 2131165930 to 2131165932 from the high sequence, continuing after
     * sdk_pay_success_tooltip (2131165929). Their alphabetical neighbours, sdk_price_info
     * (2131165701) and sdk_record_cancel_tooltip (2131165702), are consecutive in the main run.
     */
    public static final int sdk_qq_auth_failed_message = 2131165930;
    public static final int sdk_qq_info = 2131165931;
    public static final int sdk_qq_not_install_message = 2131165932;
    public static final int sdk_record_cancel_tooltip = 2131165702;
    public static final int sdk_record_cause_error_message = 2131165703;
    public static final int sdk_record_drag_tooltip = 2131165704;
    public static final int sdk_record_finish_tooltip = 2131165705;
    public static final int sdk_record_got_it_button = 2131165706;
    public static final int sdk_record_next_tooltip = 2131165707;
    public static final int sdk_record_pause_tooltip = 2131165708;
    public static final int sdk_record_paused_message = 2131165709;
    public static final int sdk_record_posted_duplicate_message = 2131165710;
    public static final int sdk_record_previous_post_pending_message = 2131165711;
    public static final int sdk_record_screenshot_not_support_message = 2131165712;
    public static final int sdk_record_start_tooltip = 2131165713;
    public static final int sdk_record_to_post_tooltip = 2131165714;
    public static final int sdk_record_turn_the_voice_tooltip = 2131165715;
    public static final int sdk_record_video_not_support_message = 2131165716;
    public static final int sdk_record_video_send_failed_message = 2131165717;
    public static final int sdk_record_video_uploading_tooltip = 2131165718;
    public static final int sdk_reenter_password_cannot_be_blank_message = 2131165719;
    public static final int sdk_reenter_password_inputbox = 2131165720;
    public static final int sdk_registration_completed_message = 2131165721;
    public static final int sdk_report_a_post_confirmation_tooltip = 2131165722;
    public static final int sdk_report_button = 2131165723;
    public static final int sdk_report_failed_message = 2131165724;
    public static final int sdk_reported_successfully_message = 2131165725;
    public static final int sdk_resend_linkbutton = 2131165726;
    public static final int sdk_reset_password_title = 2131165727;
    public static final int sdk_retry_button = 2131165728;
    public static final int sdk_rtvoice_already_joined_room_tooltip = 2131165729;
    public static final int sdk_rtvoice_can_not_speak_tooltip = 2131165730;
    public static final int sdk_rtvoice_change_name_button = 2131165731;
    public static final int sdk_rtvoice_change_name_title = 2131165732;
    public static final int sdk_rtvoice_change_room_name_inputbox = 2131165733;
    public static final int sdk_rtvoice_close_mic_success_tooltip = 2131165734;
    public static final int sdk_rtvoice_dissolve_room_button = 2131165735;
    public static final int sdk_rtvoice_dissolve_room_tooltip = 2131165736;
    public static final int sdk_rtvoice_enter_button = 2131165737;
    /**
     * The rtvoice group mixes two ranges. Most entries run through the main sequence, for example
     * sdk_rtvoice_enter_button at 2131165737 and sdk_rtvoice_freedom_speech_button at 2131165738.
     * This entry and several others take values from 2131165967 upward, placed between them
     * alphabetically.
     */
    public static final int sdk_rtvoice_float_no_permission_tooltip = 2131165967;
    public static final int sdk_rtvoice_freedom_speech_button = 2131165738;
    public static final int sdk_rtvoice_has_been_move_out_alliance_message = 2131165968;
    public static final int sdk_rtvoice_has_been_release_shutup_tooltip = 2131165739;
    public static final int sdk_rtvoice_has_been_shutup_tooltip = 2131165740;
    public static final int sdk_rtvoice_has_been_transfor_tooltip = 2131165741;
    public static final int sdk_rtvoice_hold_down_speech_button = 2131165742;
    public static final int sdk_rtvoice_id_info = 2131165743;
    public static final int sdk_rtvoice_invite_float_permission_tooltip = 2131165969;
    public static final int sdk_rtvoice_invite_friends_fail_tooltip = 2131165744;
    public static final int sdk_rtvoice_invite_friends_group_leader_tooltip = 2131165745;
    public static final int sdk_rtvoice_invite_friends_success_tooltip = 2131165746;
    public static final int sdk_rtvoice_invite_friends_title_info = 2131165747;
    public static final int sdk_rtvoice_join_alliance_first_tooltip = 2131165748;
    public static final int sdk_rtvoice_kick_out_success_tooltip = 2131165749;
    public static final int sdk_rtvoice_microphone_speaking_info = 2131165750;
    public static final int sdk_rtvoice_not_opened_tooltip = 2131165751;
    public static final int sdk_rtvoice_open_mic_success_tooltip = 2131165752;
    public static final int sdk_rtvoice_owner_permission_close_mic_button = 2131165753;
    public static final int sdk_rtvoice_owner_permission_kick_out_button = 2131165754;
    public static final int sdk_rtvoice_owner_permission_open_mic_button = 2131165755;
    public static final int sdk_rtvoice_owner_permission_transform_button = 2131165756;
    public static final int sdk_rtvoice_quit_room_tooltips = 2131165757;
    public static final int sdk_rtvoice_room_change_name_success_tooltip = 2131165758;
    public static final int sdk_rtvoice_room_change_name_title = 2131165759;
    public static final int sdk_rtvoice_room_change_password_title = 2131165760;
    public static final int sdk_rtvoice_room_create_dialog_title = 2131165761;
    public static final int sdk_rtvoice_room_create_failed_tooltip = 2131165762;
    public static final int sdk_rtvoice_room_create_tooltip = 2131165763;
    public static final int sdk_rtvoice_room_disconnected_tooltip = 2131165764;
    public static final int sdk_rtvoice_room_dissolve_success_tooltip = 2131165765;
    public static final int sdk_rtvoice_room_exit_button = 2131165766;
    public static final int sdk_rtvoice_room_has_been_dissolve_tooltip = 2131165767;
    public static final int sdk_rtvoice_room_has_been_kick_out_tooltip = 2131165768;
    public static final int sdk_rtvoice_room_id_can_not_blank = 2131165769;
    public static final int sdk_rtvoice_room_id_length_error_tooltip = 2131165770;
    /**
     * 2131165970 continues the rtvoice high sequence after
     * sdk_rtvoice_invite_float_permission_tooltip (2131165969). The following _log_tooltip entries
     * take 2131165971 through 2131165974, spread across the alphabetical list.
     */
    public static final int sdk_rtvoice_room_invite_message = 2131165970;
    public static final int sdk_rtvoice_room_join_failed_tooltip = 2131165771;
    public static final int sdk_rtvoice_room_join_log_tooltip = 2131165971;
    public static final int sdk_rtvoice_room_joined_members_info = 2131165772;
    public static final int sdk_rtvoice_room_kick_out_confirm_tooltip = 2131165773;
    public static final int sdk_rtvoice_room_list_empty_tooltip = 2131165774;
    public static final int sdk_rtvoice_room_list_tooltip = 2131165775;
    public static final int sdk_rtvoice_room_list_view_title = 2131165776;
    public static final int sdk_rtvoice_room_members_kick_log_tooltip = 2131165972;
    public static final int sdk_rtvoice_room_name_contains_shielded_tooltip = 2131165777;
    public static final int sdk_rtvoice_room_name_inputbox = 2131165778;
    public static final int sdk_rtvoice_room_name_out_of_range_message = 2131165779;
    public static final int sdk_rtvoice_room_name_tooltip = 2131165780;
    public static final int sdk_rtvoice_room_no_password_tooltip = 2131165781;
    public static final int sdk_rtvoice_room_number_of_online_info = 2131165782;
    public static final int sdk_rtvoice_room_owner_info = 2131165783;
    public static final int sdk_rtvoice_room_password_inputbox = 2131165784;
    public static final int sdk_rtvoice_room_password_length_tooltip = 2131165785;
    public static final int sdk_rtvoice_room_password_must_be_four_integer_message = 2131165786;
    public static final int sdk_rtvoice_room_password_setting_success_tooltip = 2131165787;
    public static final int sdk_rtvoice_room_quit_failed_tooltip = 2131165788;
    public static final int sdk_rtvoice_room_quit_log_tooltip = 2131165973;
    public static final int sdk_rtvoice_room_search_tooltip = 2131165789;
    public static final int sdk_rtvoice_room_share_success_tooltip = 2131165790;
    public static final int sdk_rtvoice_room_share_time_limit_tooltip = 2131165791;
    public static final int sdk_rtvoice_room_transfer_log_tooltip = 2131165974;
    public static final int sdk_rtvoice_room_transfor_owner_confirm_tooltip = 2131165792;
    public static final int sdk_rtvoice_room_verify_password_inputbox = 2131165793;
    public static final int sdk_rtvoice_room_verity_dialog_title = 2131165794;
    /**
     * The thirteen server_error entries run by one each, from 2131165975 here to 2131165987 at
     * sdk_rtvoice_server_error_room_online_num_limit_tooltip. That is the highest value in the
     * class. No field holds 2131165956 to 2131165966, between the font block's top value
     * (2131165955) and the start of the rtvoice high range.
     */
    public static final int sdk_rtvoice_server_error_member_already_in_room_tooltip = 2131165975;
    public static final int sdk_rtvoice_server_error_member_in_other_room_tooltip = 2131165976;
    public static final int sdk_rtvoice_server_error_member_kick_time_limit_tooltip = 2131165977;
    public static final int sdk_rtvoice_server_error_member_not_found_tooltip = 2131165978;
    public static final int sdk_rtvoice_server_error_member_not_in_room_tooltip = 2131165979;
    public static final int sdk_rtvoice_server_error_member_not_owner_tooltip = 2131165980;
    public static final int sdk_rtvoice_server_error_password_invalid_tooltip = 2131165981;
    public static final int sdk_rtvoice_server_error_password_wrong_tooltip = 2131165982;
    public static final int sdk_rtvoice_server_error_room_create_time_limit_tooltip = 2131165983;
    public static final int sdk_rtvoice_server_error_room_name_length_limit_tooltip = 2131165984;
    public static final int sdk_rtvoice_server_error_room_name_sensitive_word_tooltip = 2131165985;
    public static final int sdk_rtvoice_server_error_room_not_found_tooltip = 2131165986;
    public static final int sdk_rtvoice_server_error_room_online_num_limit_tooltip = 2131165987;
    public static final int sdk_rtvoice_set_password_title = 2131165795;
    public static final int sdk_rtvoice_set_password_tooltip = 2131165796;
    public static final int sdk_rtvoice_time_for_more_days_ago_info = 2131165797;
    public static final int sdk_rtvoice_time_for_one_day_ago_info = 2131165798;
    public static final int sdk_rtvoice_transfor_success_tooltip = 2131165799;
    public static final int sdk_save_button = 2131165800;
    public static final int sdk_save_photo_button = 2131165801;
    public static final int sdk_screenshot_button = 2131165802;
    public static final int sdk_screenshot_cancel_tooltip = 2131165803;
    public static final int sdk_screenshot_tooltip = 2131165804;
    public static final int sdk_search_bar_inputbox = 2131165805;
    public static final int sdk_search_view_title = 2131165806;
    public static final int sdk_security_pwd_change_info = 2131165807;
    public static final int sdk_security_pwd_hint = 2131165808;
    public static final int sdk_security_pwd_info = 2131165809;
    public static final int sdk_send_button = 2131165810;
    public static final int sdk_server_error_tooltip = 2131165811;
    public static final int sdk_service_unavailable_tooltip = 2131165812;
    public static final int sdk_session_copy_id_info = 2131165813;
    public static final int sdk_session_evaluate_tooltip = 2131165814;
    public static final int sdk_session_expired_tooltip = 2131165815;
    public static final int sdk_session_question_id_copied_message = 2131165816;
    public static final int sdk_session_question_id_info = 2131165817;
    public static final int sdk_session_rejected_tooltip = 2131165818;
    public static final int sdk_set_new_security_pwd_inputbox = 2131165819;
    public static final int sdk_set_reenter_security_pwd_inputbox = 2131165820;
    public static final int sdk_set_security_pwd_hint = 2131165821;
    public static final int sdk_set_security_pwd_success_message = 2131165822;
    public static final int sdk_set_security_pwd_title = 2131165823;
    public static final int sdk_share_content_message = 2131165824;
    public static final int sdk_share_facebook_view_inputbox = 2131165825;
    public static final int sdk_share_facebook_view_title = 2131165826;
    /**
     * This blank final takes 2131165827 in the static block, between sdk_share_facebook_view_title
     * (2131165826) and sdk_share_not_install_message (2131165828). Like the other blank finals, it
     * is read from the class at run time rather than copied into callers. Changing its value
     * therefore does not require recompiling the classes that use it, but it cannot appear where a
     * compile-time constant is required.
     */
    public static final int sdk_share_failure_message;
    public static final int sdk_share_not_install_message = 2131165828;
    /**
     * The last blank final is set to 2131165829 in the static block. It sits between
     * sdk_share_not_install_message (2131165828) and the main-run entry two places down,
     * sdk_sign_up_linkbutton (2131165830). The entry just below,
     * sdk_share_wechat_description_rokns, is not part of that run.
     */
    public static final int sdk_share_success_message;
    /**
     * This entry holds 2131165933 from the high sequence, not a main-run value. That is why the
     * main run steps directly from 2131165829 to sdk_sign_up_linkbutton at 2131165830.
     */
    public static final int sdk_share_wechat_description_rokns = 2131165933;
    public static final int sdk_sign_up_linkbutton = 2131165830;
    public static final int sdk_start_a_new_game_button = 2131165831;
    public static final int sdk_start_a_new_game_for_android_tooltip = 2131165832;
    public static final int sdk_start_a_new_game_for_email_button = 2131165833;
    public static final int sdk_start_a_new_game_for_email_title = 2131165834;
    public static final int sdk_start_a_new_game_for_email_tooltip = 2131165835;
    public static final int sdk_start_a_new_game_for_facebook_button = 2131165836;
    public static final int sdk_start_a_new_game_for_gamecenter_button = 2131165837;
    public static final int sdk_start_a_new_game_for_google_button = 2131165838;
    public static final int sdk_start_a_new_game_for_ios_tooltip = 2131165839;
    public static final int sdk_start_a_new_game_for_no_data_tooltip = 2131165840;
    public static final int sdk_start_a_new_game_linkbutton = 2131165841;
    public static final int sdk_start_a_new_game_view_title = 2131165842;
    public static final int sdk_status_info = 2131165843;
    public static final int sdk_status_secured_info = 2131165844;
    public static final int sdk_status_unbound_info = 2131165845;
    public static final int sdk_status_unbound_tooltip = 2131165846;
    public static final int sdk_status_unsecured_info = 2131165847;
    public static final int sdk_status_unverified_email_info = 2131165848;
    public static final int sdk_stop_recording_before_screenshot_message = 2131165849;
    public static final int sdk_stop_recording_message = 2131165850;
    public static final int sdk_stop_screenshoting_before_record_message = 2131165851;
    public static final int sdk_stop_screenshoting_message = 2131165852;
    public static final int sdk_support_close_button = 2131165853;
    public static final int sdk_support_close_session_tooltip = 2131165854;
    public static final int sdk_support_closed_button = 2131165855;
    public static final int sdk_support_contact_button = 2131165856;
    public static final int sdk_support_contact_feature_tooltip = 2131165857;
    public static final int sdk_support_contact_gm_tooltip = 2131165858;
    public static final int sdk_support_contact_rotes_info = 2131165859;
    public static final int sdk_support_contact_view_title = 2131165860;
    public static final int sdk_support_hot_issues_choose_title = 2131165861;
    public static final int sdk_support_hot_issues_empty_tooltip = 2131165862;
    public static final int sdk_support_hot_issues_linkbutton = 2131165863;
    public static final int sdk_support_hot_issues_send_title = 2131165864;
    public static final int sdk_support_hot_issues_title = 2131165865;
    public static final int sdk_support_post_submit_success_tooltip = 2131165866;
    public static final int sdk_support_tab_title = 2131165867;
    public static final int sdk_switch_account_button = 2131165868;
    public static final int sdk_switch_account_for_android_tooltip = 2131165869;
    public static final int sdk_switch_account_for_email_button = 2131165870;
    public static final int sdk_switch_account_for_email_title = 2131165871;
    public static final int sdk_switch_account_for_facebook_button = 2131165872;
    public static final int sdk_switch_account_for_gamecenter_button = 2131165873;
    public static final int sdk_switch_account_for_google_button = 2131165874;
    public static final int sdk_switch_account_for_ios_tooltip = 2131165875;
    public static final int sdk_switch_account_for_no_data_tooltip = 2131165876;
    /**
     * These two switch_account entries hold 2131165934 and 2131165935, while the other
     * switch_account entries around them are in the main run. For example,
     * sdk_switch_account_for_no_data_tooltip is 2131165876 and sdk_switch_account_linkbutton is
     * 2131165877.
     */
    public static final int sdk_switch_account_for_qq_button = 2131165934;
    public static final int sdk_switch_account_for_wechat_button = 2131165935;
    public static final int sdk_switch_account_linkbutton = 2131165877;
    public static final int sdk_switch_account_view_title = 2131165878;
    public static final int sdk_system_maintenance_tooltip = 2131165879;
    /**
     * 2131165936 continues the high sequence after 2131165935 and sits between
     * sdk_system_maintenance_tooltip (2131165879) and sdk_tips_title (2131165880), which are
     * consecutive in the main run.
     */
    public static final int sdk_third_pay_not_support_message = 2131165936;
    public static final int sdk_tips_title = 2131165880;
    public static final int sdk_total_amount_info = 2131165881;
    public static final int sdk_try_agin_button = 2131165882;
    public static final int sdk_twitter_info = 2131165883;
    public static final int sdk_verification_code_cannot_be_blank_message = 2131165884;
    public static final int sdk_verification_code_has_been_sent_message = 2131165885;
    public static final int sdk_verification_code_has_expired_message = 2131165886;
    public static final int sdk_verification_code_inputbox = 2131165887;
    public static final int sdk_verification_code_invalid_message = 2131165888;
    public static final int sdk_verification_code_will_be_sent_tooltip = 2131165889;
    public static final int sdk_verify_email_linkbutton = 2131165890;
    public static final int sdk_verify_security_pwd_close_text = 2131165891;
    public static final int sdk_verify_security_pwd_hint = 2131165892;
    public static final int sdk_verify_security_pwd_title = 2131165893;
    public static final int sdk_view_all_boards_linkbutton = 2131165894;
    public static final int sdk_view_all_boards_view_title = 2131165895;
    public static final int sdk_warning_title = 2131165896;
    public static final int sdk_web_page_load_error_info = 2131165897;
    /**
     * The wechat and wxpay entries finish the 2131165923 range. The wechat ones run from
     * 2131165937 to 2131165941. sdk_whatsapp_info, placed between them alphabetically, keeps the
     * main-run value 2131165898. The two wxpay entries then take 2131165942 and 2131165943, the
     * top of this range, just below the font block's 2131165944.
     */
    public static final int sdk_wechat_auth_failed_message = 2131165937;
    public static final int sdk_wechat_circles_info = 2131165938;
    public static final int sdk_wechat_friends_info = 2131165939;
    public static final int sdk_wechat_info = 2131165940;
    public static final int sdk_wechat_not_install_message = 2131165941;
    public static final int sdk_whatsapp_info = 2131165898;
    public static final int sdk_wxpay_info = 2131165942;
    public static final int sdk_wxpay_recommend_message = 2131165943;
    /**
     * After the sdk_ group, the values drop back to the low sequence: 2131165245 here, one past
     * messenger_send_button_text (2131165244). Next comes status_bar_notification_info_overflow at
     * 2131165246. The field between them, server_support_upload_image_error, holds 2131165899
     * instead.
     */
    public static final int search_menu_title = 2131165245;
    /**
     * 2131165899 comes right after sdk_whatsapp_info (2131165898), the last main-run sdk_ value.
     * Numerically this entry continues that run even though its name has no sdk_ prefix.
     */
    public static final int server_support_upload_image_error = 2131165899;
    public static final int status_bar_notification_info_overflow = 2131165246;
    /**
     * The tw__ names keep their double underscore as written. Their values run from 2131165900 to
     * 2131165903, followed numerically by com_facebook_smart_login_confirmation_continue_as
     * (2131165904) and app_name (2131165905), which completes the stretch after 2131165899.
     */
    public static final int tw__composer_hint = 2131165900;
    public static final int tw__login_btn_txt = 2131165901;
    public static final int tw__max_tweet_chars = 2131165902;
    public static final int tw__post_tweet = 2131165903;

    static {
      // This static block runs once, when StringResources is initialized, and gives each of the
      // four blank finals its single value. Each assignment is an independent literal, so their
      // order inside the block does not matter. A blank final read before this point is not
      // possible from outside the class, because class initialization finishes first. Every value
      // assigned here fills a gap in the main run, so moving an entry between an initializer and
      // this block keeps its number unchanged.
      sdk_permission_sdcard_denied_photo_tooltip = 2131165654;
      sdk_permission_sdcard_photo_tooltip = 2131165657;
      // The two share values here, 2131165827 and 2131165829, bracket
      // sdk_share_not_install_message (2131165828). Together with 2131165654 and 2131165657 above,
      // they complete the main sdk_ run around these entries, so no field before or after them
      // needs to be renumbered.
      sdk_share_failure_message = 2131165827;
      sdk_share_success_message = 2131165829;
    }
  }
}
