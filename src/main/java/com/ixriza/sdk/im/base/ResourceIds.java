/*
 * Collects the IM base package's resource ids into static fields, grouped by kind in nested
 * classes. Each field copies its value from the generated R when its nested class is first loaded.
 * Code in this package can refer to these fields instead of R. Some ids appear in two groups;
 * those fields hold the same value.
 */
package com.ixriza.sdk.im.base;

import com.ixriza.sdk.im.R;

/**
 * Resource ids of the IM base package, read from the generated R.
 */
public final class ResourceIds {

    /**
     * View ids from the base activity, the loading and empty pages, and the notice layouts.
     */
    public static final class IdRes {
        /**
         * The outer container of the base activity's layout.
         */
        public static final int base_container = R.id.base_container;
        public static final int content_container = R.id.content_container;
        public static final int header_container = R.id.header_container;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_trumpt = R.id.iv_trumpt;
        public static final int ixriza_im_title_tv = R.id.ixriza_im_title_tv;
        public static final int load_empty_tv = R.id.load_empty_tv;
        public static final int loadingIv = R.id.loadingIv;
        public static final int loading_tv = R.id.loading_tv;
        public static final int main_view = R.id.main_view;
        public static final int message_tv = R.id.message_tv;
        public static final int mv_content = R.id.mv_content;
        public static final int progressBar = R.id.progressBar;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * Layouts for the base activity, the loading, failed and empty pages, the load-more row and
     * the notice views.
     */
    public static final class LayoutRes {
        public static final int ixriza_base_activity = R.layout.ixriza_base_activity;
        public static final int ixriza_base_loading_center = R.layout.ixriza_base_loading_center;
        public static final int ixriza_base_tab_indicator = R.layout.ixriza_base_tab_indicator;
        public static final int ixriza_im_base_back = R.layout.ixriza_im_base_back;
        public static final int ixriza_im_base_load_failed = R.layout.ixriza_im_base_load_failed;
        public static final int ixriza_im_base_load_page_empty = R.layout.ixriza_im_base_load_page_empty;
        public static final int ixriza_im_base_load_page_loading = R.layout.ixriza_im_base_load_page_loading;
        public static final int ixriza_im_chat_base_load_more_default = R.layout.ixriza_im_chat_base_load_more_default;
        public static final int ixriza_im_notice_full_service = R.layout.ixriza_im_notice_full_service;
        public static final int ixriza_im_notice_system = R.layout.ixriza_im_notice_system;
    }

    /**
     * Colors used by the notices and the base dialog.
     */
    public static final class RColor {
        public static final int ixriza_black_transparent_80 = R.color.ixriza_black_transparent_80;
        public static final int ixriza_chat_system_announcement_text = R.color.ixriza_chat_system_announcement_text;
        public static final int ixriza_white = R.color.ixriza_white;
    }

    /**
     * Background drawables for the warning dialog and the system-announcement notice.
     */
    public static final class RDrawable {
        public static final int ixriza_im_base_warn_dialog_bg = R.drawable.ixriza_im_base_warn_dialog_bg;
        public static final int ixriza_im_notify_system_announcement_bg = R.drawable.ixriza_im_notify_system_announcement_bg;
    }

    /**
     * Ids used by the base tip dialog. ixriza_im_title_tv and message_tv repeat IdRes entries with
     * the same R values.
     */
    public static final class RId {
        public static final int container = R.id.container;
        public static final int ixriza_im_title_tv = R.id.ixriza_im_title_tv;
        public static final int message_tv = R.id.message_tv;
        public static final int negative_btn = R.id.negative_btn;
        public static final int positive_btn = R.id.positive_btn;
    }

    /**
     * ixriza_im_base_back repeats the LayoutRes field of the same name and resolves to the same
     * layout.
     */
    public static final class RLayout {
        public static final int ixriza_im_base_back = R.layout.ixriza_im_base_back;
        public static final int ixriza_im_base_dialog_tip = R.layout.ixriza_im_base_dialog_tip;
        public static final int ixriza_im_base_page_header = R.layout.ixriza_im_base_page_header;
    }

    /**
     * Tooltip and link texts for the list loading and service-unavailable states.
     */
    public static final class StringRes {
        public static final int game_loading_list_linkbutton = R.string.game_loading_list_linkbutton;
        public static final int game_no_more_content_tooltip = R.string.game_no_more_content_tooltip;
        public static final int game_service_unavailable_tooltip = R.string.game_service_unavailable_tooltip;
    }

    /**
     * The theme applied to the base dialogs.
     */
    public static final class StyleRes {
        public static final int IxriZaDialogTheme = R.style.IxriZaDialogTheme;
    }

    /**
     * Button labels and permission prompts, covering microphone, camera and storage, each with a
     * request text and a denied text.
     */
    public static final class string {
        public static final int game_cancel_button = R.string.game_cancel_button;
        public static final int game_confirm_button = R.string.game_confirm_button;
        public static final int game_go_to_setting_permission_button = R.string.game_go_to_setting_permission_button;
        public static final int game_no_sound_permission_tooltip_android = R.string.game_no_sound_permission_tooltip_android;
        public static final int game_ok_button = R.string.game_ok_button;
        public static final int game_permission_audio_denied_record_tooltip = R.string.game_permission_audio_denied_record_tooltip;
        public static final int game_permission_audio_record_tooltip = R.string.game_permission_audio_record_tooltip;
        public static final int game_permission_camera_denied_tooltip = R.string.game_permission_camera_denied_tooltip;
        public static final int game_permission_camera_tooltip = R.string.game_permission_camera_tooltip;
        public static final int game_permission_retrigger_button = R.string.game_permission_retrigger_button;
        public static final int game_permission_sdcard_denied_photo_tooltip = R.string.game_permission_sdcard_denied_photo_tooltip;
        public static final int game_permission_sdcard_photo_tooltip = R.string.game_permission_sdcard_photo_tooltip;
    }

}
