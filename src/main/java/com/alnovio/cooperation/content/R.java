package com.alnovio.cooperation.content;

public final class R {
    public static final class color {
        public static final int color_0F000000 = 2130771968;
        public static final int color_19000000 = 2130771969;
        public static final int dialog_button_press = 2130771970;
        public static final int dialog_divider = 2130771971;
        public static final int dk_color_0bb75b = 2130771972;
        public static final int dk_color_5e5e5e = 2130771973;
        public static final int dk_color_acacac = 2130771974;
        public static final int tencent_login_text = 2130771975;
        public static final int tencent_login_title_text = 2130771976;
    }

    public static final class dimen {
        public static final int common_loading_height = 2130837504;
        public static final int common_loading_width = 2130837505;
        public static final int float_view_item_icon_side = 2130837506;
        public static final int float_view_item_width = 2130837507;
        public static final int float_view_space_extra_small = 2130837508;
        public static final int float_view_space_large = 2130837509;
        public static final int float_view_space_small = 2130837510;
        public static final int loading_side = 2130837511;
        public static final int margin_108px = 2130837512;
        public static final int margin_126px = 2130837513;
        public static final int margin_128px = 2130837514;
        public static final int margin_16px = 2130837515;
        public static final int margin_24px = 2130837516;
        public static final int margin_40px = 2130837517;
        public static final int margin_50px = 2130837518;
        public static final int margin_680px = 2130837519;
        public static final int margin_880px = 2130837520;
        public static final int margin_96px = 2130837521;
        public static final int progress_point_size = 2130837522;
        public static final int text_size_float_view_item = 2130837523;
        public static final int text_size_t1 = 2130837524;
        public static final int text_size_t2 = 2130837525;
        public static final int text_size_t3 = 2130837526;
        public static final int text_size_t4 = 2130837527;
        public static final int text_size_t5 = 2130837528;
        public static final int text_size_t6 = 2130837529;
        public static final int text_size_t7 = 2130837530;
        public static final int text_size_t8 = 2130837531;
        public static final int text_size_t9 = 2130837532;
    }

    public static final class drawable {
        public static final int bibi_splash = 2130903040;
        public static final int btn_login_pushed_close = 2130903041;
        public static final int btn_login_pushed_close_press = 2130903042;
        public static final int dialog_button_shape_corner = 2130903043;
        public static final int dialog_shape_corner = 2130903044;
        public static final int iqiyi_splash = 2130903045;
        public static final int progress_background = 2130903046;
        public static final int r48 = 2130903047;
        public static final int selector_dialog_btn_bg = 2130903048;
        public static final int sogou_splash = 2130903049;
        public static final int tencent_delete = 2130903050;
        public static final int tencent_qq = 2130903051;
        public static final int tencent_wx = 2130903052;
        public static final int tt_sdk_bg_dialog_login_register = 2130903053;
        public static final int usdk_popup_close_selector = 2130903054;
        public static final int usdk_top_corners_bg = 2130903055;
        public static final int welcome_logo = 2130903056;
        public static final int welcome_logoaz = 2130903057;
        public static final int xiaoqi_splash = 2130903058;
        public static final int yyh_splash = 2130903059;
    }

    public static final class id {
        public static final int back_icon = 2130968576;
        public static final int cancel = 2130968577;
        public static final int commit = 2130968578;
        public static final int ensure = 2130968579;
        public static final int game_name = 2130968580;
        public static final int iamgeview = 2130968581;
        public static final int launcher = 2130968582;
        public static final int layout_dialog = 2130968583;
        public static final int message = 2130968584;
        public static final int pb_download = 2130968585;
        public static final int popup_content_container = 2130968586;
        public static final int popup_title = 2130968587;
        public static final int pre = 2130968588;
        public static final int progress = 2130968589;
        public static final int pull = 2130968590;
        public static final int splashLayout = 2130968591;
        public static final int tencent_login_delete = 2130968592;
        public static final int tencent_login_qq = 2130968593;
        public static final int tencent_login_wx = 2130968594;
        public static final int textView = 2130968595;
        public static final int tip = 2130968596;
        public static final int title = 2130968597;
        public static final int top = 2130968598;
        public static final int txt_progress = 2130968599;
        public static final int v_dialog_content_bottom = 2130968600;
        public static final int tt_agreement_button = 2130968601;
        public static final int tt_agreement_close = 2130968602;
        public static final int tt_agreement_webview = 2130968603;
        public static final int tv_title = 2130968604;
    }

    public static final class layout {
        public static final int dialog_floattip = 2131034112;
        public static final int dialog_force_udpate = 2131034113;
        public static final int dialog_splash_view = 2131034114;
        public static final int progress_dialog_view = 2131034115;
        public static final int sdk_dialog_overlay_view = 2131034116;
        public static final int sdk_notification_download = 2131034117;
        public static final int splash = 2131034118;
        public static final int splashaz = 2131034119;
        public static final int splashbili = 2131034120;
        public static final int splashiqiyi = 2131034121;
        public static final int splashsogou = 2131034122;
        public static final int splashxiaoqi = 2131034123;
        public static final int splashyyh = 2131034124;
        public static final int tencent_login_view = 2131034125;
        public static final int usdk_before_login_notice = 2131034126;
        public static final int usdk_login_hold = 2131034127;
        public static final int dialog_privacy_view = 2131034128;
        public static final int tt_private_agreement = 2131034129;
        public static final int splash_leidian = 2131034130;
        public static final int splash_yixing = 2131034131;
        public static final int splash_yxf = 2131034132;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int check_new_game_version = 2131099649;
        public static final int do_you_download_new_version = 2131099650;
        public static final int go_download = 2131099651;
        public static final int go_now = 2131099652;
        public static final int hours_ago = 2131099653;
        public static final int just_now = 2131099654;
        public static final int login_title = 2131099655;
        public static final int minutes_ago = 2131099656;
        public static final int not_download = 2131099657;
        public static final int request_float_tip = 2131099658;
        public static final int tencent_login_qq = 2131099659;
        public static final int tencent_login_wx = 2131099660;
        public static final int tip = 2131099661;
    }

    public static final class style {
        public static final int DialogDivider = 2131165184;
        public static final int DialogDivider_Horizontal = 2131165185;
        public static final int DialogFullScreen = 2131165186;
        public static final int DialogFullScreen2 = 2131165187;
        public static final int dialog = 2131165188;
    }
}
