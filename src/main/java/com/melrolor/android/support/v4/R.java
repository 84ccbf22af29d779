package com.melrolor.android.support.v4;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int cardBackgroundColor = 2130837504;
        public static final int cardCornerRadius = 2130837505;
        public static final int cardElevation = 2130837506;
        public static final int cardMaxElevation = 2130837507;
        public static final int cardPreventCornerOverlap = 2130837508;
        public static final int cardUseCompatPadding = 2130837509;
        public static final int contentPadding = 2130837510;
        public static final int contentPaddingBottom = 2130837511;
        public static final int contentPaddingLeft = 2130837512;
        public static final int contentPaddingRight = 2130837513;
        public static final int contentPaddingTop = 2130837514;
        public static final int font = 2130837515;
        public static final int fontProviderAuthority = 2130837516;
        public static final int fontProviderCerts = 2130837517;
        public static final int fontProviderFetchStrategy = 2130837518;
        public static final int fontProviderFetchTimeout = 2130837519;
        public static final int fontProviderPackage = 2130837520;
        public static final int fontProviderQuery = 2130837521;
        public static final int fontStyle = 2130837522;
        public static final int fontWeight = 2130837523;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {
        }

        public static final int cardview_dark_background = 2130968576;
        public static final int cardview_light_background = 2130968577;
        public static final int cardview_shadow_end_color = 2130968578;
        public static final int cardview_shadow_start_color = 2130968579;
        public static final int notification_action_color_filter = 2130968583;
        public static final int notification_icon_bg_color = 2130968584;
        public static final int notification_material_background_media_default_color = 2130968585;
        public static final int primary_text_default_material_dark = 2130968586;
        public static final int ripple_material_light = 2130968587;
        public static final int secondary_text_default_material_dark = 2130968588;
        public static final int secondary_text_default_material_light = 2130968589;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int cardview_compat_inset_shadow = 2131034112;
        public static final int cardview_default_elevation = 2131034113;
        public static final int cardview_default_radius = 2131034114;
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
    }

    public static final class drawable {
        private drawable() {
        }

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
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131165185;
        public static final int action_container = 2131165186;
        public static final int action_divider = 2131165187;
        public static final int action_image = 2131165188;
        public static final int action_text = 2131165189;
        public static final int actions = 2131165190;
        public static final int async = 2131165192;
        public static final int blocking = 2131165193;
        public static final int cancel_action = 2131165194;
        public static final int chronometer = 2131165196;
        public static final int end_padder = 2131165203;
        public static final int forever = 2131165204;
        public static final int icon = 2131165205;
        public static final int icon_group = 2131165207;
        public static final int info = 2131165208;
        public static final int italic = 2131165209;
        public static final int line1 = 2131165214;
        public static final int line3 = 2131165215;
        public static final int media_actions = 2131165219;
        public static final int normal = 2131165221;
        public static final int notification_background = 2131165222;
        public static final int notification_main_column = 2131165223;
        public static final int notification_main_column_container = 2131165224;
        public static final int right_icon = 2131165227;
        public static final int right_side = 2131165228;
        public static final int status_bar_latest_event_content = 2131165231;
        public static final int text = 2131165234;
        public static final int text2 = 2131165235;
        public static final int time = 2131165238;
        public static final int title = 2131165239;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131296260;
        public static final int notification_action_tombstone = 2131296261;
        public static final int notification_media_action = 2131296262;
        public static final int notification_media_cancel_action = 2131296263;
        public static final int notification_template_big_media = 2131296264;
        public static final int notification_template_big_media_custom = 2131296265;
        public static final int notification_template_big_media_narrow = 2131296266;
        public static final int notification_template_big_media_narrow_custom = 2131296267;
        public static final int notification_template_custom_big = 2131296268;
        public static final int notification_template_icon_group = 2131296269;
        public static final int notification_template_lines_media = 2131296270;
        public static final int notification_template_media = 2131296271;
        public static final int notification_template_media_custom = 2131296272;
        public static final int notification_template_part_chronometer = 2131296273;
        public static final int notification_template_part_time = 2131296274;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131361798;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_CardView = 2131427328;
        public static final int CardView = 2131427329;
        public static final int CardView_Dark = 2131427330;
        public static final int CardView_Light = 2131427331;
        public static final int TextAppearance_Compat_Notification = 2131427334;
        public static final int TextAppearance_Compat_Notification_Info = 2131427335;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427336;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427337;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427338;
        public static final int TextAppearance_Compat_Notification_Media = 2131427339;
        public static final int TextAppearance_Compat_Notification_Time = 2131427340;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427341;
        public static final int TextAppearance_Compat_Notification_Title = 2131427342;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427343;
        public static final int Widget_Compat_NotificationActionContainer = 2131427346;
        public static final int Widget_Compat_NotificationActionText = 2131427347;
    }

    public static final class styleable {
        public static final int[] CardView = {
            android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor, R.attr.cardCornerRadius,
            R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding,
            R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight,
            R.attr.contentPaddingTop
        };
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] FontFamily = {
            R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery
        };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            R.attr.font, R.attr.fontStyle, R.attr.fontWeight
        };

        private styleable() {
        }
    }
}
