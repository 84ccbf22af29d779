package com.norrivik.appbox;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130837515;
        public static final int fontProviderAuthority = 2130837516;
        public static final int fontProviderCerts = 2130837517;
        public static final int fontProviderFetchStrategy = 2130837518;
        public static final int fontProviderFetchTimeout = 2130837519;
        public static final int fontProviderPackage = 2130837520;
        public static final int fontProviderQuery = 2130837521;
        public static final int fontStyle = 2130837522;
        public static final int fontWeight = 2130837523;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968583;
        public static final int notification_icon_bg_color = 2130968584;
        public static final int primary_text_default_material_dark = 2130968586;
        public static final int ripple_material_light = 2130968587;
        public static final int secondary_text_default_material_dark = 2130968588;
        public static final int secondary_text_default_material_light = 2130968589;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034115;
        public static final int compat_button_inset_vertical_material = 2131034116;
        public static final int compat_button_padding_horizontal_material = 2131034117;
        public static final int compat_button_padding_vertical_material = 2131034118;
        public static final int compat_control_corner_material = 2131034119;
        public static final int notification_action_icon_size = 2131034120;
        public static final int notification_action_text_size = 2131034121;
        public static final int notification_big_circle_margin = 2131034122;
        public static final int notification_content_margin_start = 2131034123;
        public static final int notification_large_icon_height = 2131034124;
        public static final int notification_large_icon_width = 2131034125;
        public static final int notification_main_column_padding_top = 2131034126;
        public static final int notification_media_narrow_margin = 2131034127;
        public static final int notification_right_icon_size = 2131034128;
        public static final int notification_right_side_padding_top = 2131034129;
        public static final int notification_small_icon_background_padding = 2131034130;
        public static final int notification_small_icon_size_as_large = 2131034131;
        public static final int notification_subtext_size = 2131034132;
        public static final int notification_top_pad = 2131034133;
        public static final int notification_top_pad_large_text = 2131034134;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int appbox_defaultgame = 2131099648;
        public static final int appbox_gameboxicon1 = 2131099649;
        public static final int appbox_gameboxicon2 = 2131099650;
        public static final int appbox_gameboxicon3 = 2131099651;
        public static final int appbox_gameboxicon4 = 2131099652;
        public static final int appbox_gameboxicon5 = 2131099653;
        public static final int appbox_gamepad = 2131099654;
        public static final int appbox_gametext = 2131099655;
        public static final int appbox_gridbg = 2131099656;
        public static final int appbox_king = 2131099657;
        public static final int notification_action_background = 2131099683;
        public static final int notification_bg = 2131099684;
        public static final int notification_bg_low = 2131099685;
        public static final int notification_bg_low_normal = 2131099686;
        public static final int notification_bg_low_pressed = 2131099687;
        public static final int notification_bg_normal = 2131099688;
        public static final int notification_bg_normal_pressed = 2131099689;
        public static final int notification_icon_background = 2131099690;
        public static final int notification_template_icon_bg = 2131099691;
        public static final int notification_template_icon_low_bg = 2131099692;
        public static final int notification_tile_bg = 2131099693;
        public static final int notify_panel_notification_icon_bg = 2131099694;
        public static final int pj_down_bg = 2131099695;
        public static final int pj_menu_account = 2131099696;
        public static final int pj_menu_bg = 2131099697;
        public static final int pj_menu_fb = 2131099698;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131165186;
        public static final int action_divider = 2131165187;
        public static final int action_image = 2131165188;
        public static final int action_text = 2131165189;
        public static final int actions = 2131165190;
        public static final int app_list = 2131165191;
        public static final int async = 2131165192;
        public static final int blocking = 2131165193;
        public static final int chronometer = 2131165196;
        public static final int closeProgress = 2131165197;
        public static final int downBg = 2131165200;
        public static final int downLayout = 2131165201;
        public static final int downTxt = 2131165202;
        public static final int forever = 2131165204;
        public static final int icon = 2131165205;
        public static final int iconView = 2131165206;
        public static final int icon_group = 2131165207;
        public static final int info = 2131165208;
        public static final int italic = 2131165209;
        public static final int line1 = 2131165214;
        public static final int line3 = 2131165215;
        public static final int mProgressBar = 2131165217;
        public static final int mTextView = 2131165218;
        public static final int normal = 2131165221;
        public static final int notification_background = 2131165222;
        public static final int notification_main_column = 2131165223;
        public static final int notification_main_column_container = 2131165224;
        public static final int right_icon = 2131165227;
        public static final int right_side = 2131165228;
        public static final int rootBg = 2131165229;
        public static final int rootFrameLayout = 2131165230;
        public static final int text = 2131165234;
        public static final int text2 = 2131165235;
        public static final int textView = 2131165236;
        public static final int textView2 = 2131165237;
        public static final int time = 2131165238;
        public static final int title = 2131165239;
        public static final int topLayout = 2131165241;
        public static final int CloseTxt = 2131165184;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;

        private integer() {
        }
    }

    public static final class layout {
        public static final int appboxdice = 2131296256;
        public static final int appboxicon = 2131296257;
        public static final int appboxlist = 2131296258;
        public static final int appdownloadicon = 2131296259;
        public static final int notification_action = 2131296260;
        public static final int notification_action_tombstone = 2131296261;
        public static final int notification_template_custom_big = 2131296268;
        public static final int notification_template_icon_group = 2131296269;
        public static final int notification_template_part_chronometer = 2131296273;
        public static final int notification_template_part_time = 2131296274;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131361798;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427334;
        public static final int TextAppearance_Compat_Notification_Info = 2131427335;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427337;
        public static final int TextAppearance_Compat_Notification_Time = 2131427340;
        public static final int TextAppearance_Compat_Notification_Title = 2131427342;
        public static final int Widget_Compat_NotificationActionContainer = 2131427346;
        public static final int Widget_Compat_NotificationActionText = 2131427347;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{2130837516, 2130837517, 2130837518, 2130837519, 2130837520, 2130837521};
        public static final int[] FontFamilyFont = new int[]{2130837515, 2130837522, 2130837523};

        private styleable() {
        }
    }
}
