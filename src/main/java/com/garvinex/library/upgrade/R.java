package com.garvinex.library.upgrade;

public final class R
{
    public static final class attr
    {
        public static final int rv_alpha = 2130903163;
        public static final int rv_centered = 2130903164;
        public static final int rv_color = 2130903165;
        public static final int rv_framerate = 2130903166;
        public static final int rv_rippleDuration = 2130903167;
        public static final int rv_ripplePadding = 2130903168;
        public static final int rv_type = 2130903169;
        public static final int rv_zoom = 2130903170;
        public static final int rv_zoomDuration = 2130903171;
        public static final int rv_zoomScale = 2130903172;
    }

    public static final class color
    {
        public static final int garvinex_upgrade_sdk_cancel = 2131034273;
        public static final int garvinex_upgrade_sdk_detail = 2131034274;
        public static final int garvinex_upgrade_sdk_ripple_color = 2131034275;
        public static final int garvinex_upgrade_sdk_scrollbar_thumb = 2131034276;
        public static final int garvinex_upgrade_sdk_scrollbar_track = 2131034277;
        public static final int garvinex_upgrade_sdk_sure = 2131034278;
        public static final int garvinex_upgrade_sdk_title = 2131034279;
    }

    public static final class drawable
    {
        public static final int garvinex_upgrade_sdk_dialog_bg = 2131165999;
        public static final int garvinex_upgrade_sdk_dialog_cancel_normal = 2131166000;
        public static final int garvinex_upgrade_sdk_dialog_cancel_pressed = 2131166001;
        public static final int garvinex_upgrade_sdk_dialog_cancel_selector = 2131166002;
        public static final int garvinex_upgrade_sdk_dialog_confirm_normal = 2131166003;
        public static final int garvinex_upgrade_sdk_dialog_confirm_pressed = 2131166004;
        public static final int garvinex_upgrade_sdk_dialog_confirm_selector = 2131166005;
        public static final int garvinex_upgrade_sdk_scrollbar_thumb = 2131166006;
        public static final int garvinex_upgrade_sdk_scrollbar_track = 2131166007;
    }

    public static final class id
    {
        public static final int btn_btn_cancel_ripple_view = 2131230787;
        public static final int btn_cancel = 2131230788;
        public static final int btn_confirm = 2131230799;
        public static final int btn_confirm_ripple_view = 2131230800;
        public static final int doubleRipple = 2131230876;
        public static final int rectangle = 2131231066;
        public static final int simpleRipple = 2131231094;
        public static final int txt_msg = 2131231198;
        public static final int txt_scroll = 2131231211;
        public static final int txt_title = 2131231222;
    }

    public static final class layout
    {
        public static final int garvinex_upgrade_sdk_dialog_upgrade = 2131361943;
    }

    public static final class string
    {
        public static final int garvinex_upgrade_sdk_cancel_str = 2131558763;
        public static final int garvinex_upgrade_sdk_fail = 2131558764;
        public static final int garvinex_upgrade_sdk_force_str = 2131558765;
        public static final int garvinex_upgrade_sdk_ignore_str = 2131558766;
        public static final int garvinex_upgrade_sdk_last_version = 2131558767;
        public static final int garvinex_upgrade_sdk_notification_str = 2131558768;
        public static final int garvinex_upgrade_sdk_prepare_str = 2131558769;
        public static final int garvinex_upgrade_sdk_sure_str = 2131558770;
        public static final int garvinex_upgrade_sdk_title_str = 2131558771;
    }

    public static final class style
    {
        public static final int Transparent = 2131623953;
    }

    public static final class styleable
    {
        public static final int[] RippleView;
        public static final int RippleView_rv_alpha = 0;
        public static final int RippleView_rv_centered = 1;
        public static final int RippleView_rv_color = 2;
        public static final int RippleView_rv_framerate = 3;
        public static final int RippleView_rv_rippleDuration = 4;
        public static final int RippleView_rv_ripplePadding = 5;
        public static final int RippleView_rv_type = 6;
        public static final int RippleView_rv_zoom = 7;
        public static final int RippleView_rv_zoomDuration = 8;
        public static final int RippleView_rv_zoomScale = 9;

        static
        {
            int[] attrIds = new int[10];
            attrIds[0] = 2130903163;
            attrIds[1] = 2130903164;
            attrIds[2] = 2130903165;
            attrIds[3] = 2130903166;
            attrIds[4] = 2130903167;
            attrIds[5] = 2130903168;
            attrIds[6] = 2130903169;
            attrIds[7] = 2130903170;
            attrIds[8] = 2130903171;
            attrIds[9] = 2130903172;
            RippleView = attrIds;
        }
    }
}
