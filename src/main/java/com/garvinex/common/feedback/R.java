package com.garvinex.common.feedback;

public final class R {
    public static final class id {
        public static final int umeng_fb_back = 2131231239;
        public static final int umeng_fb_contact_header = 2131231240;
        public static final int umeng_fb_contact_info = 2131231241;
        public static final int umeng_fb_contact_text = 2131231242;
        public static final int umeng_fb_contact_update_at = 2131231243;
        public static final int umeng_fb_conversation_contact_entry = 2131231244;
        public static final int umeng_fb_conversation_header = 2131231245;
        public static final int umeng_fb_conversation_list_wrapper = 2131231246;
        public static final int umeng_fb_conversation_umeng_logo = 2131231247;
        public static final int umeng_fb_list_reply_header = 2131231248;
        public static final int umeng_fb_reply_content = 2131231249;
        public static final int umeng_fb_reply_content_wrapper = 2131231250;
        public static final int umeng_fb_reply_date = 2131231251;
        public static final int umeng_fb_reply_list = 2131231252;
        public static final int umeng_fb_save = 2131231253;
        public static final int umeng_fb_send = 2131231254;
    }
    public static final class string {
        public static final int umeng_fb_back = 2131558717;
        public static final int umeng_fb_contact_info = 2131558718;
        public static final int umeng_fb_contact_info_hint = 2131558719;
        public static final int umeng_fb_contact_title = 2131558720;
        public static final int umeng_fb_contact_update_at = 2131558721;
        public static final int umeng_fb_modify_contact_info = 2131558722;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131558723;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131558724;
        public static final int umeng_fb_notification_ticker_text = 2131558725;
        public static final int umeng_fb_powered_by = 2131558726;
        public static final int umeng_fb_reply_content_default = 2131558727;
        public static final int umeng_fb_reply_content_hint = 2131558728;
        public static final int umeng_fb_reply_date_default = 2131558729;
        public static final int umeng_fb_send = 2131558730;
        public static final int umeng_fb_title = 2131558731;
    }
    public static final class layout {
        public static final int umeng_fb_activity_contact = 2131361932;
        public static final int umeng_fb_activity_conversation = 2131361933;
        public static final int umeng_fb_list_header = 2131361934;
        public static final int umeng_fb_list_item = 2131361935;
        public static final int umeng_fb_new_reply_alert_dialog = 2131361936;
    }
    public static final class anim {
        public static final int umeng_fb_finish_activity_in = 2130772010;
        public static final int umeng_fb_finish_activity_out = 2130772011;
        public static final int umeng_fb_start_activity_in = 2130772012;
        public static final int umeng_fb_start_activity_out = 2130772013;
    }
    public static final class color {
        public static final int gray_4 = 2131034195;
        public static final int light_gray = 2131034212;
        public static final int light_white = 2131034213;
        public static final int umeng_fb_color_btn_normal = 2131034243;
        public static final int umeng_fb_color_btn_pressed = 2131034244;
    }

    public static final class drawable {
        public static final int umeng_fb_blue_btn_selector = 2131165963;
        public static final int umeng_fb_button1_white_normal = 2131165964;
        public static final int umeng_fb_button1_white_pressed = 2131165965;
        public static final int umeng_fb_button2_blue_normal = 2131165966;
        public static final int umeng_fb_button2_blue_pressed = 2131165967;
        public static final int umeng_fb_button2_white_normal = 2131165968;
        public static final int umeng_fb_reply_left_bg = 2131165969;
        public static final int umeng_fb_reply_right_bg = 2131165970;
        public static final int umeng_fb_title_back_selector = 2131165971;
        public static final int umeng_fb_title_finish_selector = 2131165972;
        public static final int umeng_fb_titlebar_back_normal = 2131165973;
        public static final int umeng_fb_titlebar_back_pressed = 2131165974;
        public static final int umeng_fb_titlebar_bg = 2131165975;
        public static final int umeng_fb_titlebar_close_normal = 2131165976;
        public static final int umeng_fb_titlebar_close_pressed = 2131165977;
        public static final int umeng_fb_titlebar_close_selector = 2131165978;
        public static final int umeng_fb_titlebar_finish_disabled = 2131165979;
        public static final int umeng_fb_titlebar_finish_normal = 2131165980;
        public static final int umeng_fb_titlebar_finish_pressed = 2131165981;
        public static final int umeng_fb_toolbar_bg = 2131165982;
        public static final int umeng_fb_toolbar_input_bg = 2131165983;
        public static final int umeng_fb_white_btn_selector = 2131165984;
    }
}
