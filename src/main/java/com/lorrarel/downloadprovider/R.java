package com.lorrarel.downloadprovider;

public final class R
{
    public static final class anim
    {

        public static final int lorrarel_footer_appear = 0x7f010031;
        public static final int lorrarel_footer_disappear = 0x7f010032;

        public anim()
        {
        }
    }

    public static final class color
    {

        public static final int lorrarel_bg_color = 0x7f0400a8;
        public static final int lorrarel_normal_text_color = 0x7f0400a9;
        public static final int lorrarel_parent_item_color = 0x7f0400aa;
        public static final int lorrarel_small_text_color = 0x7f0400ab;
        public static final int lorrarel_white = 0x7f0400ac;
        public static final int lorrarel_white_30 = 0x7f0400ad;
        public static final int lorrarel_white_40 = 0x7f0400ae;
        public static final int lorrarel_white_50 = 0x7f0400af;
        public static final int lorrarel_white_60 = 0x7f0400b0;
        public static final int lorrarel_white_80 = 0x7f0400b1;
        public static final int lorrarel_white_90 = 0x7f0400b2;

        public color()
        {
        }
    }

    public static final class dimen
    {

        public static final int lorrarel_checkmark_area = 0x7f0500d0;
        public static final int lorrarel_list_footer_height = 0x7f0500d1;

        public dimen()
        {
        }
    }

    public static final class drawable
    {

        public static final int ic_launcher = 0x7f0601a0;
        public static final int lorrarel_alert_bg = 0x7f060338;
        public static final int lorrarel_base_list_scrollbar_handle = 0x7f060339;
        public static final int lorrarel_cancel_normal = 0x7f06033a;
        public static final int lorrarel_cancel_pressed = 0x7f06033b;
        public static final int lorrarel_checkbox = 0x7f06033c;
        public static final int lorrarel_checkbox_checked = 0x7f06033d;
        public static final int lorrarel_checkbox_unchecked = 0x7f06033e;
        public static final int lorrarel_dialog_bg = 0x7f06033f;
        public static final int lorrarel_download_cancel = 0x7f060340;
        public static final int lorrarel_ic_download_misc_file_type = 0x7f060341;
        public static final int lorrarel_ic_menu_desk_clock = 0x7f060342;
        public static final int lorrarel_icon_default = 0x7f060343;
        public static final int lorrarel_icon_default_pressed = 0x7f060344;
        public static final int lorrarel_icon_default_selector = 0x7f060345;
        public static final int lorrarel_icon_dropdown = 0x7f060346;
        public static final int lorrarel_icon_dropdown_normal = 0x7f060347;
        public static final int lorrarel_icon_dropdown_pressed = 0x7f060348;
        public static final int lorrarel_icon_dropup = 0x7f060349;
        public static final int lorrarel_icon_dropup_normal = 0x7f06034a;
        public static final int lorrarel_icon_dropup_pressed = 0x7f06034b;
        public static final int lorrarel_icon_wait = 0x7f06034c;
        public static final int lorrarel_icon_wait_pressed = 0x7f06034d;
        public static final int lorrarel_icon_wait_pressed_selector = 0x7f06034e;
        public static final int lorrarel_pause = 0x7f06034f;
        public static final int lorrarel_pause_normal = 0x7f060350;
        public static final int lorrarel_pause_pressed = 0x7f060351;
        public static final int lorrarel_progress_bar = 0x7f060352;
        public static final int lorrarel_progress_indeterminate_horizontal = 0x7f060353;
        public static final int lorrarel_titlebar_back = 0x7f060354;
        public static final int lorrarel_titlebar_back_normal = 0x7f060355;
        public static final int lorrarel_titlebar_back_pressed = 0x7f060356;
        public static final int lorrarel_titlebar_bg = 0x7f060357;

        public drawable()
        {
        }
    }

    public static final class id
    {

        public static final int appIcon = 0x7f07000b;
        public static final int back_text = 0x7f070011;
        public static final int date_ordered_list = 0x7f07008d;
        public static final int description = 0x7f07008e;
        public static final int deselect_all = 0x7f07008f;
        public static final int download_checkbox = 0x7f07009d;
        public static final int download_dialog_detail_text = 0x7f07009e;
        public static final int download_dialog_negative_text = 0x7f07009f;
        public static final int download_dialog_positive_text = 0x7f0700a0;
        public static final int download_dialog_title_text = 0x7f0700a1;
        public static final int download_icon = 0x7f0700a3;
        public static final int download_menu_sort_by_date = 0x7f0700a4;
        public static final int download_menu_sort_by_size = 0x7f0700a5;
        public static final int download_progress = 0x7f0700a6;
        public static final int download_title = 0x7f0700a7;
        public static final int empty = 0x7f0700b8;
        public static final int last_modified_date = 0x7f070129;
        public static final int list_group_text = 0x7f070130;
        public static final int paused_text = 0x7f070148;
        public static final int progress_bar = 0x7f07014a;
        public static final int progress_text = 0x7f07014b;
        public static final int selection_delete = 0x7f07016f;
        public static final int selection_menu = 0x7f070170;
        public static final int size_ordered_list = 0x7f070177;
        public static final int size_text = 0x7f070178;
        public static final int status_text = 0x7f07017d;
        public static final int title = 0x7f0701a9;
        public static final int toast_box = 0x7f0701ae;
        public static final int toast_text = 0x7f0701af;

        public id()
        {
        }
    }

    public static final class layout
    {

        public static final int lorrarel_download_dialog_progress = 0x7f090098;
        public static final int lorrarel_layout_toast = 0x7f090099;
        public static final int lorrarel_list = 0x7f09009a;
        public static final int lorrarel_list_group_header = 0x7f09009b;
        public static final int lorrarel_list_item = 0x7f09009c;
        public static final int lorrarel_status_bar_ongoing_event_progress_bar = 0x7f09009d;

        public layout()
        {
        }
    }

    public static final class menu
    {

        public static final int lorrarel_ui_menu = 0x7f0a0005;

        public menu()
        {
        }
    }

    public static final class string
    {

        public static final int app_name = 0x7f0c0012;
        public static final int drarivo_sdk_analysis_channel = 0x7f0c0175;
        public static final int lorrarel_authority = 0x7f0c0176;
        public static final int lorrarel_button_cancel_download = 0x7f0c0177;
        public static final int lorrarel_button_queue_for_wifi = 0x7f0c0178;
        public static final int lorrarel_button_start_now = 0x7f0c0179;
        public static final int lorrarel_cancel_running_download = 0x7f0c017a;
        public static final int lorrarel_delete_download = 0x7f0c017b;
        public static final int lorrarel_deselect_all = 0x7f0c017c;
        public static final int lorrarel_dialog_cannot_resume = 0x7f0c017d;
        public static final int lorrarel_dialog_failed_body = 0x7f0c017e;
        public static final int lorrarel_dialog_file_already_exists = 0x7f0c017f;
        public static final int lorrarel_dialog_file_missing_body = 0x7f0c0180;
        public static final int lorrarel_dialog_insufficient_space_on_cache = 0x7f0c0181;
        public static final int lorrarel_dialog_insufficient_space_on_external = 0x7f0c0182;
        public static final int lorrarel_dialog_media_not_found = 0x7f0c0183;
        public static final int lorrarel_dialog_paused_body = 0x7f0c0184;
        public static final int lorrarel_dialog_queued_body = 0x7f0c0185;
        public static final int lorrarel_dialog_running_body = 0x7f0c0186;
        public static final int lorrarel_dialog_title_not_available = 0x7f0c0187;
        public static final int lorrarel_dialog_title_queued_body = 0x7f0c0188;
        public static final int lorrarel_download_no_application_title = 0x7f0c0189;
        public static final int lorrarel_download_unknown_title = 0x7f0c018a;
        public static final int lorrarel_error = 0x7f0c018b;
        public static final int lorrarel_ing = 0x7f0c018c;
        public static final int lorrarel_keep_queued_download = 0x7f0c018d;
        public static final int lorrarel_menu_sort_by_date = 0x7f0c018e;
        public static final int lorrarel_menu_sort_by_size = 0x7f0c018f;
        public static final int lorrarel_missing_title = 0x7f0c0190;
        public static final int lorrarel_no_downloads = 0x7f0c0191;
        public static final int lorrarel_notification_cancel = 0x7f0c0192;
        public static final int lorrarel_notification_download_complete = 0x7f0c0193;
        public static final int lorrarel_notification_download_failed = 0x7f0c0194;
        public static final int lorrarel_notification_filename_extras = 0x7f0c0195;
        public static final int lorrarel_notification_filename_separator = 0x7f0c0196;
        public static final int lorrarel_notification_need_wifi_for_size = 0x7f0c0197;
        public static final int lorrarel_notification_pause = 0x7f0c0198;
        public static final int lorrarel_pause_download = 0x7f0c0199;
        public static final int lorrarel_paused = 0x7f0c019a;
        public static final int lorrarel_pending = 0x7f0c019b;
        public static final int lorrarel_permdesc_accessAllDownloads = 0x7f0c019c;
        public static final int lorrarel_permdesc_downloadCacheNonPurgeable = 0x7f0c019d;
        public static final int lorrarel_permdesc_downloadCompletedIntent = 0x7f0c019e;
        public static final int lorrarel_permdesc_downloadManager = 0x7f0c019f;
        public static final int lorrarel_permdesc_downloadManagerAdvanced = 0x7f0c01a0;
        public static final int lorrarel_permission_access = 0x7f0c01a1;
        public static final int lorrarel_permission_access_advanced = 0x7f0c01a2;
        public static final int lorrarel_permission_access_all = 0x7f0c01a3;
        public static final int lorrarel_permission_send_download_completed_intents = 0x7f0c01a4;
        public static final int lorrarel_permission_without_notification = 0x7f0c01a5;
        public static final int lorrarel_permlab_accessAllDownloads = 0x7f0c01a6;
        public static final int lorrarel_permlab_downloadCacheNonPurgeable = 0x7f0c01a7;
        public static final int lorrarel_permlab_downloadCompletedIntent = 0x7f0c01a8;
        public static final int lorrarel_permlab_downloadManager = 0x7f0c01a9;
        public static final int lorrarel_permlab_downloadManagerAdvanced = 0x7f0c01aa;
        public static final int lorrarel_progress_percent = 0x7f0c01ab;
        public static final int lorrarel_queued = 0x7f0c01ac;
        public static final int lorrarel_remove_download = 0x7f0c01ad;
        public static final int lorrarel_resume_download = 0x7f0c01ae;
        public static final int lorrarel_retry_download = 0x7f0c01af;
        public static final int lorrarel_running = 0x7f0c01b0;
        public static final int lorrarel_success = 0x7f0c01b1;
        public static final int lorrarel_title = 0x7f0c01b2;
        public static final int lorrarel_wifi_recommended_body = 0x7f0c01b3;
        public static final int lorrarel_wifi_recommended_title = 0x7f0c01b4;
        public static final int lorrarel_wifi_required_body = 0x7f0c01b5;
        public static final int lorrarel_wifi_required_title = 0x7f0c01b6;
        public static final int drarivo_sdk_downloaded_already = 0x7f0c01b7;
        public static final int drarivo_sdk_downloaded_begin = 0x7f0c01b8;
        public static final int drarivo_sdk_downloaded_installed = 0x7f0c01b9;

        public string()
        {
        }
    }

    public static final class style
    {

        public static final int lorrarel_Transparent = 0x7f0d0026;
        public static final int lorrarel_alert_dialog = 0x7f0d0027;
        public static final int lorrarel_download_list_theme = 0x7f0d0028;

        public style()
        {
        }
    }


    public R()
    {
    }
}
