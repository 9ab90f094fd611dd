package com.drarivo.ui;

public final class R {

    public static final class anim {
        public static final int alpha = 2130771968;
        public static final int alpha_in = 2130771969;
        public static final int alpha_out = 2130771970;
        public static final int appear = 2130771972;
        public static final int disappear = 2130771975;
        public static final int fade_in = 2130771976;
        public static final int fade_in_scale = 2130771977;
        public static final int fade_out = 2130771978;
        public static final int keep = 2130771979;
        public static final int mainuiin = 2130771980;
        public static final int mainuiout = 2130771981;
        public static final int out = 2130771982;
        public static final int popup_enter = 2130771983;
        public static final int popup_exit = 2130771984;
        public static final int push_left_in = 2130771985;
        public static final int push_left_out = 2130771986;
        public static final int push_right_in = 2130771987;
        public static final int push_right_out = 2130771988;
        public static final int push_top_in = 2130771991;
        public static final int push_top_out = 2130771992;
        public static final int scale_down = 2130771993;
        public static final int scale_in = 2130771994;
        public static final int scale_out = 2130771995;
        public static final int scale_up = 2130771996;
        public static final int slide_down_out = 2130771997;
        public static final int slide_left = 2130772000;
        public static final int slide_left_in = 2130772001;
        public static final int slide_left_out = 2130772002;
        public static final int slide_right = 2130772005;
        public static final int slide_right_in = 2130772006;
        public static final int slide_right_out = 2130772007;
        public static final int slide_up_in = 2130772008;
        public static final int spinner = 2130772009;
        public static final int v5_0_1_guide_welcome_fade_in_scale = 2130772014;
        public static final int zoom_enter = 2130772015;
        public static final int zoom_exit = 2130772016;

        public anim() {
        }
    }

    public static final class array {
        public static final int unsupport_control_list = 2130837505;
        public static final int unsupport_media_session_list = 2130837506;
        public static final int unsupport_old_music_api_list = 2130837507;

        public array() {
        }
    }

    public static final class attr {
        public static final int ArcFullViewStyle = 2130903040;
        public static final int allowSingleTap = 2130903042;
        public static final int animateOnClick = 2130903043;
        public static final int arc_full_view_progress_color = 2130903044;
        public static final int arc_full_view_progress_shader_color = 2130903045;
        public static final int arc_full_view_stroke_width = 2130903046;
        public static final int arc_full_view_width = 2130903047;
        public static final int aspect = 2130903048;
        public static final int barColor = 2130903050;
        public static final int barRimWidth = 2130903051;
        public static final int border_color = 2130903055;
        public static final int border_width = 2130903056;
        public static final int cancelDrawable = 2130903057;
        public static final int cellSize = 2130903058;
        public static final int centered = 2130903059;
        public static final int circleColor = 2130903060;
        public static final int circularProgressBarStyle = 2130903061;
        public static final int circular_round = 2130903062;
        public static final int clipPadding = 2130903063;
        public static final int collapsedOffset = 2130903064;
        public static final int content = 2130903065;
        public static final int cr_color = 2130903066;
        public static final int cr_pressedDuration = 2130903067;
        public static final int cr_scale = 2130903068;
        public static final int debugDraw = 2130903069;
        public static final int deleteDrawable = 2130903070;
        public static final int expandedOffset = 2130903073;
        public static final int fadeDelay = 2130903075;
        public static final int fadeLength = 2130903077;
        public static final int fades = 2130903078;
        public static final int fillColor = 2130903079;
        public static final int flipDrawable = 2130903080;
        public static final int flipDuration = 2130903081;
        public static final int flipInterpolator = 2130903082;
        public static final int flipRotations = 2130903083;
        public static final int flowOrientation = 2130903084;
        public static final int footerColor = 2130903085;
        public static final int footerIndicatorHeight = 2130903086;
        public static final int footerIndicatorStyle = 2130903087;
        public static final int footerIndicatorUnderlinePadding = 2130903088;
        public static final int footerLineHeight = 2130903089;
        public static final int footerPadding = 2130903090;
        public static final int gapWidth = 2130903091;
        public static final int handle = 2130903092;
        public static final int horizontalSpacing = 2130903093;
        public static final int isAnimated = 2130903094;
        public static final int isFlipped = 2130903095;
        public static final int layoutManager = 2130903096;
        public static final int layout_horizontalSpacing = 2130903097;
        public static final int layout_newLine = 2130903098;
        public static final int layout_verticalSpacing = 2130903099;
        public static final int linePosition = 2130903100;
        public static final int lineWidth = 2130903101;
        public static final int marker_progress = 2130903102;
        public static final int marker_visible = 2130903103;
        public static final int orientation_drawer = 2130903106;
        public static final int pageColor = 2130903107;
        public static final int progress = 2130903108;
        public static final int progress_background_color = 2130903109;
        public static final int progress_color = 2130903110;
        public static final int radius = 2130903130;
        public static final int radius2 = 2130903131;
        public static final int reverseLayout = 2130903140;
        public static final int reverseRotation = 2130903141;
        public static final int rimColor = 2130903142;
        public static final int ripple_view_alpha = 2130903143;
        public static final int ripple_view_color = 2130903144;
        public static final int ripple_view_max_radius = 2130903145;
        public static final int ripple_view_min_radius = 2130903146;
        public static final int ripple_wrap_parent = 2130903147;
        public static final int round_image_border_color = 2130903160;
        public static final int round_image_border_width = 2130903161;
        public static final int round_image_radius = 2130903162;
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
        public static final int selectedBold = 2130903173;
        public static final int selectedColor = 2130903174;
        public static final int snap = 2130903182;
        public static final int spacing = 2130903183;
        public static final int spanCount = 2130903184;
        public static final int stackFromEnd = 2130903185;
        public static final int strokeColor = 2130903186;
        public static final int strokeWidth = 2130903187;
        public static final int stroke_width = 2130903188;
        public static final int tag_view_gravity = 2130903189;
        public static final int tag_view_line_space = 2130903190;
        public static final int tag_view_tag_background = 2130903191;
        public static final int tag_view_tag_disable_text_color = 2130903192;
        public static final int tag_view_tag_height = 2130903193;
        public static final int tag_view_tag_padding_bottom = 2130903194;
        public static final int tag_view_tag_padding_left = 2130903195;
        public static final int tag_view_tag_padding_right = 2130903196;
        public static final int tag_view_tag_padding_top = 2130903197;
        public static final int tag_view_tag_space = 2130903198;
        public static final int tag_view_tag_text_color = 2130903199;
        public static final int tag_view_tag_text_size = 2130903200;
        public static final int textColor = 2130903201;
        public static final int textSize = 2130903202;
        public static final int thumb_visible = 2130903203;
        public static final int titlePadding = 2130903204;
        public static final int topPadding = 2130903205;
        public static final int tv_bg = 2130903208;
        public static final int unselectedColor = 2130903209;
        public static final int verticalSpacing = 2130903210;
        public static final int vpiCirclePageIndicatorStyle = 2130903213;
        public static final int vpiIconPageIndicatorStyle = 2130903214;
        public static final int vpiLinePageIndicatorStyle = 2130903215;
        public static final int vpiTabPageIndicatorStyle = 2130903216;
        public static final int vpiTitlePageIndicatorStyle = 2130903217;
        public static final int vpiUnderlinePageIndicatorStyle = 2130903218;

        public attr() {
        }
    }

    public static final class bool {
        public static final int default_fiv_isAnimated = 2130968578;
        public static final int default_fiv_isFlipped = 2130968579;
        public static final int default_fiv_isRotationReversed = 2130968580;
        public static final int default_underline_indicator_fades = 2130968583;

        public bool() {
        }
    }

    public static final class color {
        public static final int backColor = 2131034128;
        public static final int black = 2131034129;
        public static final int black_10_alpha = 2131034130;
        public static final int black_15_alpha = 2131034131;
        public static final int black_20_alpha = 2131034132;
        public static final int black_25_alpha = 2131034133;
        public static final int black_30_alpha = 2131034135;
        public static final int black_40_alpha = 2131034136;
        public static final int black_50_alpha = 2131034138;
        public static final int black_60_alpha = 2131034140;
        public static final int black_70_alpha = 2131034141;
        public static final int black_75_alpha = 2131034142;
        public static final int black_7_alpha = 2131034143;
        public static final int black_80_alpha = 2131034144;
        public static final int black_85_alpha = 2131034145;
        public static final int black_90_alpha = 2131034147;
        public static final int black_title = 2131034148;
        public static final int blue = 2131034149;
        public static final int border_gray = 2131034150;
        public static final int color_cihei = 2131034153;
        public static final int color_hei = 2131034154;
        public static final int color_hei_8 = 2131034155;
        public static final int color_shenhui = 2131034156;
        public static final int color_zhonghui = 2131034157;
        public static final int comment_title = 2131034161;
        public static final int common_bg = 2131034163;
        public static final int dark = 2131034173;
        public static final int dark_white = 2131034175;
        public static final int defaultTextColor = 2131034176;
        public static final int default_circle_indicator_fill_color = 2131034177;
        public static final int default_circle_indicator_page_color = 2131034178;
        public static final int default_circle_indicator_stroke_color = 2131034179;
        public static final int default_underline_indicator_selected_color = 2131034185;
        public static final int detail_bgColor = 2131034186;
        public static final int details_panel_separator = 2131034188;
        public static final int gray = 2131034193;
        public static final int gray_bg = 2131034202;
        public static final int gray_dark = 2131034204;
        public static final int green = 2131034207;
        public static final int main_black = 2131034215;
        public static final int main_blue_light = 2131034216;
        public static final int main_white = 2131034217;
        public static final int minor_black = 2131034218;
        public static final int minor_white = 2131034219;
        public static final int red = 2131034228;
        public static final int search_hint = 2131034231;
        public static final int setting_more = 2131034233;
        public static final int tag_default_disable_text_color = 2131034236;
        public static final int tag_default_text_color = 2131034237;
        public static final int translucent = 2131034241;
        public static final int transparent = 2131034242;
        public static final int white = 2131034257;
        public static final int white_10_alpha = 2131034258;
        public static final int white_20_alpha = 2131034260;
        public static final int white_30_alpha = 2131034261;
        public static final int white_40_alpha = 2131034262;
        public static final int white_45_alpha = 2131034263;
        public static final int white_50_alpha = 2131034264;
        public static final int white_55_alpha = 2131034265;
        public static final int white_60_alpha = 2131034266;
        public static final int white_65_alpha = 2131034267;
        public static final int white_70_alpha = 2131034268;
        public static final int white_75_alpha = 2131034269;
        public static final int white_80_alpha = 2131034270;
        public static final int white_85_alpha = 2131034271;
        public static final int white_90_alpha = 2131034272;

        public color() {
        }
    }

    public static final class dimen {
        public static final int action_button_content_margin = 2131099650;
        public static final int action_button_margin = 2131099651;
        public static final int action_button_size = 2131099652;
        public static final int action_menu_radius = 2131099655;
        public static final int activity_horizontal_margin = 2131099656;
        public static final int activity_vertical_margin = 2131099657;
        public static final int ad_height = 2131099658;
        public static final int behind_list_height = 2131099687;
        public static final int behind_list_text_size = 2131099688;
        public static final int bottom_button_height = 2131099689;
        public static final int default_circle_indicator_radius = 2131099715;
        public static final int default_circle_indicator_spacing = 2131099716;
        public static final int default_circle_indicator_stroke_width = 2131099717;
        public static final int detail_toolbar_height = 2131099736;
        public static final int details_bottom_height = 2131099743;
        public static final int dialog_bottom_margin = 2131099744;
        public static final int dialog_btn_close_right_margin = 2131099745;
        public static final int dialog_btn_close_top_margin = 2131099746;
        public static final int dialog_left_margin = 2131099747;
        public static final int dialog_right_margin = 2131099748;
        public static final int dialog_title_height = 2131099749;
        public static final int dialog_title_logo_left_margin = 2131099750;
        public static final int dialog_top_margin = 2131099751;
        public static final int dp2 = 2131099752;
        public static final int font_size_extra_large = 2131099753;
        public static final int font_size_extra_small = 2131099754;
        public static final int font_size_large = 2131099755;
        public static final int font_size_middle = 2131099756;
        public static final int font_size_small = 2131099757;
        public static final int icon_height_small = 2131099771;
        public static final int icon_width_small = 2131099775;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099781;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099782;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099783;
        public static final int list_item_sub_title = 2131099786;
        public static final int list_item_title = 2131099787;
        public static final int list_margin_height = 2131099788;
        public static final int list_padding = 2131099789;
        public static final int lock_security_number_text_size = 2131099790;
        public static final int number_text_size = 2131099794;
        public static final int number_width = 2131099795;
        public static final int popupWindow_margin = 2131099796;
        public static final int popupWindow_width = 2131099797;
        public static final int shadow_width = 2131099809;
        public static final int slidingmenu_offset = 2131099815;
        public static final int sp14 = 2131099816;
        public static final int sub_action_button_content_margin = 2131099817;
        public static final int sub_action_button_size = 2131099818;
        public static final int tag_default_edge_padding = 2131099821;
        public static final int tag_default_line_space = 2131099822;
        public static final int tag_default_padding_bottom = 2131099823;
        public static final int tag_default_padding_left = 2131099824;
        public static final int tag_default_padding_right = 2131099825;
        public static final int tag_default_padding_top = 2131099826;
        public static final int tag_default_tag_height = 2131099827;
        public static final int tag_default_tag_space = 2131099828;
        public static final int tag_default_text_size = 2131099829;
        public static final int tag_padding_bottom = 2131099831;
        public static final int tag_padding_left = 2131099832;
        public static final int tag_padding_right = 2131099833;
        public static final int tag_padding_right_candeleted = 2131099834;
        public static final int tag_padding_top = 2131099835;
        public static final int text_size_large_button = 2131099837;
        public static final int title_button_height = 2131099840;
        public static final int title_height = 2131099841;
        public static final int title_rightButton_padding = 2131099842;
        public static final int title_size = 2131099843;
        public static final int title_text_size = 2131099844;
        public static final int user_alert_size = 2131099847;
        public static final int user_bind_height = 2131099848;
        public static final int user_icon_height = 2131099849;
        public static final int user_linear_height = 2131099850;
        public static final int user_title_size = 2131099852;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int add_circle = 2131165184;
        public static final int add_circle_grey = 2131165185;
        public static final int add_circle_white = 2131165186;
        public static final int browser_back_disabled = 2131165248;
        public static final int browser_back_normal = 2131165249;
        public static final int browser_back_pressed = 2131165250;
        public static final int browser_back_selector = 2131165251;
        public static final int browser_forward_disabled = 2131165253;
        public static final int browser_forward_normal = 2131165254;
        public static final int browser_forward_pressed = 2131165255;
        public static final int browser_forward_selector = 2131165256;
        public static final int browser_progress = 2131165257;
        public static final int browser_reflesh_normal = 2131165259;
        public static final int browser_reflesh_pressed = 2131165260;
        public static final int browser_reflesh_selector = 2131165261;
        public static final int btn_code_lock_default_holo = 2131165270;
        public static final int btn_code_lock_touched_holo = 2131165271;
        public static final int btn_common_back = 2131165272;
        public static final int button_action = 2131165305;
        public static final int button_action_dark = 2131165306;
        public static final int button_action_dark_selector = 2131165307;
        public static final int button_action_dark_touch = 2131165308;
        public static final int button_action_selector = 2131165309;
        public static final int button_action_touch = 2131165310;
        public static final int button_sub_action = 2131165316;
        public static final int button_sub_action_dark = 2131165317;
        public static final int button_sub_action_dark_selector = 2131165318;
        public static final int button_sub_action_dark_touch = 2131165319;
        public static final int button_sub_action_selector = 2131165320;
        public static final int button_sub_action_touch = 2131165321;
        public static final int common_actionbar_bg = 2131165345;
        public static final int common_button_blue_normal = 2131165352;
        public static final int common_button_blue_pressed = 2131165353;
        public static final int common_button_blue_selector = 2131165354;
        public static final int common_icon_back_normal = 2131165369;
        public static final int common_icon_back_pressed = 2131165370;
        public static final int home_pic_mask_menu = 2131165593;
        public static final int icon_music_name = 2131165619;
        public static final int icon_music_next_normal = 2131165620;
        public static final int icon_music_next_pressed = 2131165621;
        public static final int icon_music_next_selector = 2131165622;
        public static final int icon_music_pause_normal = 2131165623;
        public static final int icon_music_pause_pressed = 2131165624;
        public static final int icon_music_pause_selector = 2131165625;
        public static final int icon_music_play_normal = 2131165626;
        public static final int icon_music_play_pressed = 2131165627;
        public static final int icon_music_play_selector = 2131165628;
        public static final int icon_music_previous_normal = 2131165629;
        public static final int icon_music_previous_pressed = 2131165630;
        public static final int icon_music_previous_selector = 2131165631;
        public static final int indicator_code_lock_drag_direction_green_up = 2131165648;
        public static final int indicator_code_lock_drag_direction_red_up = 2131165649;
        public static final int indicator_code_lock_point_area_default_holo = 2131165650;
        public static final int indicator_code_lock_point_area_green_holo = 2131165651;
        public static final int indicator_code_lock_point_area_red_holo = 2131165652;
        public static final int keypad_back = 2131165654;
        public static final int keypad_back_diy = 2131165655;
        public static final int keypad_delete = 2131165656;
        public static final int keypad_delete_diy = 2131165657;
        public static final int loading_1 = 2131165659;
        public static final int loading_2 = 2131165660;
        public static final int loading_3 = 2131165661;
        public static final int loading_4 = 2131165662;
        public static final int loading_5 = 2131165663;
        public static final int loading_6 = 2131165664;
        public static final int loading_7 = 2131165665;
        public static final int loading_8 = 2131165666;
        public static final int seach_icon_clear_normal = 2131165833;
        public static final int seach_icon_clear_pressed = 2131165834;
        public static final int seach_icon_seach = 2131165835;
        public static final int seach_searchbar = 2131165836;
        public static final int search_icon_clear_selector = 2131165842;
        public static final int shadow_bottom = 2131165848;
        public static final int tag_default_bg_normal = 2131165948;
        public static final int tag_default_bg_press = 2131165949;
        public static final int tag_default_bg_selector = 2131165950;

        public drawable() {
        }
    }

    public static final class id {
        public static final int action_bar = 2131230721;
        public static final int back_arrow = 2131230736;
        public static final int bottom = 2131230739;
        public static final int bottomUp = 2131230740;
        public static final int box_music_info = 2131230763;
        public static final int btn_back = 2131230783;
        public static final int btn_browser_back = 2131230784;
        public static final int btn_browser_forward = 2131230785;
        public static final int btn_browser_refresh = 2131230786;
        public static final int btn_commit = 2131230797;
        public static final int center = 2131230846;
        public static final int container = 2131230854;
        public static final int content_container = 2131230855;
        public static final int doubleRipple = 2131230876;
        public static final int footer = 2131230919;
        public static final int horizontal = 2131230930;
        public static final int image_spinner = 2131230949;
        public static final int img_icon = 2131230991;
        public static final int img_music_next = 2131230996;
        public static final int img_music_note = 2131230997;
        public static final int img_music_play_pause = 2131230998;
        public static final int img_music_prev = 2131230999;
        public static final int item_touch_helper_previous_elevation = 2131231012;
        public static final int left = 2131231018;
        public static final int leftToRight = 2131231019;
        public static final int lock_security_view = 2131231031;
        public static final int none = 2131231040;
        public static final int progress_bar = 2131231050;
        public static final int rectangle = 2131231066;
        public static final int right = 2131231069;
        public static final int rightToLeft = 2131231070;
        public static final int right_action_area = 2131231071;
        public static final int search = 2131231083;
        public static final int search_area = 2131231084;
        public static final int simpleRipple = 2131231094;
        public static final int tag_enhance_box = 2131231106;
        public static final int text_message = 2131231120;
        public static final int top = 2131231156;
        public static final int topDown = 2131231157;
        public static final int triangle = 2131231159;
        public static final int txt_back_text = 2131231174;
        public static final int txt_music_name = 2131231200;
        public static final int txt_right_title = 2131231210;
        public static final int txt_title = 2131231222;
        public static final int underline = 2131231255;
        public static final int vertical = 2131231262;
        public static final int view_content = 2131231263;
        public static final int web_view = 2131231268;
        public static final int x = 2131231271;
        public static final int y = 2131231272;
        public static final int z = 2131231274;

        public id() {
        }
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131296256;
        public static final int default_fiv_duration = 2131296257;
        public static final int default_fiv_rotations = 2131296258;
        public static final int default_underline_indicator_fade_delay = 2131296261;
        public static final int default_underline_indicator_fade_length = 2131296262;
        public static final int num_cols = 2131296263;
        public static final int tag_default_gravity = 2131296264;

        public integer() {
        }
    }

    public static final class layout {
        public static final int activity_abs_actionbar = 2131361793;
        public static final int activity_main = 2131361810;
        public static final int fragment_main = 2131361883;
        public static final int layout_tag = 2131361897;
        public static final int lib_ui_abs_base_fragment = 2131361898;
        public static final int music_controller_view = 2131361901;
        public static final int progress_hud = 2131361911;
        public static final int tag_enhance_adapter = 2131361929;
        public static final int web_view = 2131361942;

        public layout() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131558403;
        public static final int ad_library_provider_name = 2131558405;
        public static final int app_icon_tip = 2131558417;
        public static final int app_name = 2131558418;
        public static final int app_upgrade_download_fail = 2131558427;
        public static final int app_upgrade_download_sucess = 2131558428;
        public static final int fileSizeSuffix = 2131558524;
        public static final int hello_world = 2131558539;
        public static final int httpError = 2131558542;
        public static final int press_again_exit = 2131558613;
        public static final int web_view_back = 2131558742;
        public static final int garvinex_sdk_ad_channel = 2131558762;

        public string() {
        }
    }

    public static final class style {
        public static final int CircularProgressBar = 2131623940;
        public static final int CircularProgressBarLight = 2131623941;
        public static final int ProgressHUD = 2131623947;

        public style() {
        }
    }

    public static final class styleable {
        public static final int ArcFullView_arc_full_view_progress_color = 0;
        public static final int ArcFullView_arc_full_view_progress_shader_color = 1;
        public static final int ArcFullView_arc_full_view_stroke_width = 2;
        public static final int ArcFullView_arc_full_view_width = 3;
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int CirclePageIndicator_pageColor = 4;
        public static final int CirclePageIndicator_radius2 = 5;
        public static final int CirclePageIndicator_radius_p = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_spacing = 8;
        public static final int CirclePageIndicator_strokeColor = 9;
        public static final int CirclePageIndicator_strokeWidth = 10;
        public static final int CircleProgress_barColor = 0;
        public static final int CircleProgress_barRimWidth = 1;
        public static final int CircleProgress_circleColor = 2;
        public static final int CircleProgress_rimColor = 3;
        public static final int CircleProgress_textColor = 4;
        public static final int CircleProgress_textSize = 5;
        public static final int CircleRippleView_cr_color = 0;
        public static final int CircleRippleView_cr_pressedDuration = 1;
        public static final int CircleRippleView_cr_scale = 2;
        public static final int CircularProgressBar_android_gravity = 0;
        public static final int CircularProgressBar_circular_round = 1;
        public static final int CircularProgressBar_marker_progress = 2;
        public static final int CircularProgressBar_marker_visible = 3;
        public static final int CircularProgressBar_progress = 4;
        public static final int CircularProgressBar_progress_background_color = 5;
        public static final int CircularProgressBar_progress_color = 6;
        public static final int CircularProgressBar_stroke_width = 7;
        public static final int CircularProgressBar_thumb_visible = 8;
        public static final int FlipImageView_flipDrawable = 0;
        public static final int FlipImageView_flipDuration = 1;
        public static final int FlipImageView_flipInterpolator = 2;
        public static final int FlipImageView_flipRotations = 3;
        public static final int FlipImageView_isAnimated = 4;
        public static final int FlipImageView_isFlipped = 5;
        public static final int FlipImageView_reverseRotation = 6;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 0;
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int FlowLayout_debugDraw = 0;
        public static final int FlowLayout_flowOrientation = 1;
        public static final int FlowLayout_horizontalSpacing = 2;
        public static final int FlowLayout_orientation = 3;
        public static final int FlowLayout_verticalSpacing = 4;
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 2;
        public static final int LinePageIndicator_lineWidth = 3;
        public static final int LinePageIndicator_selectedColor = 4;
        public static final int LinePageIndicator_strokeWidth = 5;
        public static final int LinePageIndicator_unselectedColor = 6;
        public static final int LockPatternView_aspect = 0;
        public static final int LockPatternView_cancelDrawable = 1;
        public static final int LockPatternView_cellSize = 2;
        public static final int LockPatternView_deleteDrawable = 3;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 4;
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
        public static final int RoundImage_radius = 0;
        public static final int RoundImage_round_image_border_color = 1;
        public static final int RoundImage_round_image_border_width = 2;
        public static final int RoundImage_round_image_radius = 3;
        public static final int SlidingDrawer_allowSingleTap = 0;
        public static final int SlidingDrawer_animateOnClick = 1;
        public static final int SlidingDrawer_collapsedOffset = 2;
        public static final int SlidingDrawer_content = 3;
        public static final int SlidingDrawer_expandedOffset = 4;
        public static final int SlidingDrawer_handle = 5;
        public static final int SlidingDrawer_orientation_drawer = 6;
        public static final int TagEnhance_tag_view_gravity = 0;
        public static final int TagEnhance_tag_view_line_space = 1;
        public static final int TagEnhance_tag_view_tag_background = 2;
        public static final int TagEnhance_tag_view_tag_disable_text_color = 3;
        public static final int TagEnhance_tag_view_tag_height = 4;
        public static final int TagEnhance_tag_view_tag_padding_bottom = 5;
        public static final int TagEnhance_tag_view_tag_padding_left = 6;
        public static final int TagEnhance_tag_view_tag_padding_right = 7;
        public static final int TagEnhance_tag_view_tag_padding_top = 8;
        public static final int TagEnhance_tag_view_tag_space = 9;
        public static final int TagEnhance_tag_view_tag_text_color = 10;
        public static final int TagEnhance_tag_view_tag_text_size = 11;
        public static final int TagView_background = 0;
        public static final int TagView_tv_bg = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerIndicatorHeight = 5;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        public static final int TitlePageIndicator_footerLineHeight = 8;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_linePosition = 10;
        public static final int TitlePageIndicator_selectedBold = 11;
        public static final int TitlePageIndicator_selectedColor = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 1;
        public static final int UnderlinePageIndicator_fadeLength = 2;
        public static final int UnderlinePageIndicator_fades = 3;
        public static final int UnderlinePageIndicator_selectedColor = 4;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int ZMRippleView_ripple_view_alpha = 0;
        public static final int ZMRippleView_ripple_view_color = 1;
        public static final int ZMRippleView_ripple_view_max_radius = 2;
        public static final int ZMRippleView_ripple_view_min_radius = 3;
        public static final int ZMRippleView_ripple_wrap_parent = 4;
        public static final int[] ArcFullView = {R.attr.arc_full_view_progress_color, R.attr.arc_full_view_progress_shader_color, R.attr.arc_full_view_stroke_width, R.attr.arc_full_view_width};
        public static final int[] CircleImageView = {R.attr.border_color, R.attr.border_width};
        public static final int[] CirclePageIndicator = {16842948, 16842964, R.attr.centered, R.attr.fillColor, R.attr.pageColor, R.attr.radius2, 2130903132, R.attr.snap, R.attr.spacing, R.attr.strokeColor, R.attr.strokeWidth};
        public static final int[] CircleProgress = {R.attr.barColor, R.attr.barRimWidth, R.attr.circleColor, R.attr.rimColor, R.attr.textColor, R.attr.textSize};
        public static final int[] CircleRippleView = {R.attr.cr_color, R.attr.cr_pressedDuration, R.attr.cr_scale};
        public static final int[] CircularProgressBar = {16842927, R.attr.circular_round, R.attr.marker_progress, R.attr.marker_visible, R.attr.progress, R.attr.progress_background_color, R.attr.progress_color, R.attr.stroke_width, R.attr.thumb_visible};
        public static final int[] FlipImageView = {R.attr.flipDrawable, R.attr.flipDuration, R.attr.flipInterpolator, R.attr.flipRotations, R.attr.isAnimated, R.attr.isFlipped, R.attr.reverseRotation};
        public static final int[] FlowLayout = {R.attr.debugDraw, R.attr.flowOrientation, R.attr.horizontalSpacing, 2130903105, R.attr.verticalSpacing};
        public static final int[] FlowLayout_LayoutParams = {R.attr.layout_horizontalSpacing, R.attr.layout_newLine, R.attr.layout_verticalSpacing};
        public static final int[] LinePageIndicator = {16842964, R.attr.centered, R.attr.gapWidth, R.attr.lineWidth, R.attr.selectedColor, R.attr.strokeWidth, R.attr.unselectedColor};
        public static final int[] LockPatternView = {R.attr.aspect, R.attr.cancelDrawable, R.attr.cellSize, R.attr.deleteDrawable};
        public static final int[] RecyclerView = {16842948, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
        public static final int[] RippleView = {R.attr.rv_alpha, R.attr.rv_centered, R.attr.rv_color, R.attr.rv_framerate, R.attr.rv_rippleDuration, R.attr.rv_ripplePadding, R.attr.rv_type, R.attr.rv_zoom, R.attr.rv_zoomDuration, R.attr.rv_zoomScale};
        public static final int[] RoundImage = {R.attr.radius, R.attr.round_image_border_color, R.attr.round_image_border_width, R.attr.round_image_radius};
        public static final int[] SlidingDrawer = {R.attr.allowSingleTap, R.attr.animateOnClick, R.attr.collapsedOffset, R.attr.content, R.attr.expandedOffset, R.attr.handle, R.attr.orientation_drawer};
        public static final int[] TagEnhance = {R.attr.tag_view_gravity, R.attr.tag_view_line_space, R.attr.tag_view_tag_background, R.attr.tag_view_tag_disable_text_color, R.attr.tag_view_tag_height, R.attr.tag_view_tag_padding_bottom, R.attr.tag_view_tag_padding_left, R.attr.tag_view_tag_padding_right, R.attr.tag_view_tag_padding_top, R.attr.tag_view_tag_space, R.attr.tag_view_tag_text_color, R.attr.tag_view_tag_text_size};
        public static final int[] TagView = {2130903049, R.attr.tv_bg};
        public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, R.attr.clipPadding, R.attr.footerColor, R.attr.footerIndicatorHeight, R.attr.footerIndicatorStyle, R.attr.footerIndicatorUnderlinePadding, R.attr.footerLineHeight, R.attr.footerPadding, R.attr.linePosition, R.attr.selectedBold, R.attr.selectedColor, R.attr.titlePadding, R.attr.topPadding};
        public static final int[] UnderlinePageIndicator = {16842964, R.attr.fadeDelay, R.attr.fadeLength, R.attr.fades, R.attr.selectedColor};
        public static final int[] ViewPagerIndicator = {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle};
        public static final int[] ZMRippleView = {R.attr.ripple_view_alpha, R.attr.ripple_view_color, R.attr.ripple_view_max_radius, R.attr.ripple_view_min_radius, R.attr.ripple_wrap_parent};

        public styleable() {
        }
    }
}
