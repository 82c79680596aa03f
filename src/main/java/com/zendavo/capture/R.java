package com.zendavo.capture;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131755558;
        public static final int lmc_app_name = 2131755305;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification_Info = 2131820842;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820844;
        public static final int Widget_Compat_NotificationActionText = 2131821024;
        public static final int TextAppearance_Compat_Notification = 2131820841;
        public static final int LMCAppTheme = 2131820752;
        public static final int Widget_Compat_NotificationActionContainer = 2131821023;
        public static final int TextAppearance_Compat_Notification_Time = 2131820847;
        public static final int TextAppearance_Compat_Notification_Title = 2131820849;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910};
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968903,
                2130968911, 2130968912, 2130968913, 2130969395};
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493166;
        public static final int notification_template_custom_big = 2131493174;
        public static final int notification_template_part_time = 2131493180;
        public static final int notification_action_tombstone = 2131493167;
        public static final int notification_template_part_chronometer = 2131493179;
        public static final int notification_template_icon_group = 2131493175;
        public static final int lmc_activity_main = 2131493137;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int lmc_ic_launcher = 2131558406;
    }

    public static final class dimen {
        private dimen() {}

        public static final int notification_top_pad_large_text = 2131165462;
        public static final int notification_subtext_size = 2131165460;
        public static final int notification_big_circle_margin = 2131165450;
        public static final int notification_right_side_padding_top = 2131165457;
        public static final int compat_button_padding_vertical_material = 2131165272;
        public static final int compat_control_corner_material = 2131165273;
        public static final int notification_large_icon_width = 2131165453;
        public static final int notification_small_icon_background_padding = 2131165458;
        public static final int compat_button_inset_horizontal_material = 2131165269;
        public static final int notification_action_icon_size = 2131165448;
        public static final int notification_media_narrow_margin = 2131165455;
        public static final int notification_right_icon_size = 2131165456;
        public static final int compat_button_padding_horizontal_material = 2131165271;
        public static final int notification_content_margin_start = 2131165451;
        public static final int notification_large_icon_height = 2131165452;
        public static final int notification_small_icon_size_as_large = 2131165459;
        public static final int notification_main_column_padding_top = 2131165454;
        public static final int notification_top_pad = 2131165461;
        public static final int notification_action_text_size = 2131165449;
        public static final int compat_button_inset_vertical_material = 2131165270;
    }

    public static final class id {
        private id() {}

        public static final int text = 2131297479;
        public static final int onAttachStateChangeListener = 2131297030;
        public static final int action_divider = 2131296290;
        public static final int italic = 2131296810;
        public static final int forever = 2131296687;
        public static final int time = 2131297510;
        public static final int blocking = 2131296381;
        public static final int notification_background = 2131297023;
        public static final int async = 2131296363;
        public static final int textWatcher = 2131297497;
        public static final int notification_main_column = 2131297024;
        public static final int icon_group = 2131296780;
        public static final int action_text = 2131296297;
        public static final int title = 2131297517;
        public static final int notification_main_column_container = 2131297025;
        public static final int info = 2131296803;
        public static final int callUp = 2131296454;
        public static final int chronometer = 2131296488;
        public static final int right_icon = 2131297270;
        public static final int onDateChanged = 2131297031;
        public static final int dataBinding = 2131296521;
        public static final int right_side = 2131297271;
        public static final int text2 = 2131297482;
        public static final int icon = 2131296777;
        public static final int actions = 2131296298;
        public static final int line1 = 2131296904;
        public static final int line3 = 2131296906;
        public static final int normal = 2131297021;
        public static final int action_image = 2131296291;
        public static final int action_container = 2131296288;
        public static final int hangUp = 2131296766;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131231272;
        public static final int notification_tile_bg = 2131231282;
        public static final int notification_bg_normal_pressed = 2131231278;
        public static final int notification_icon_background = 2131231279;
        public static final int notification_template_icon_bg = 2131231280;
        public static final int notification_bg_low = 2131231274;
        public static final int notification_bg = 2131231273;
        public static final int notification_bg_low_normal = 2131231275;
        public static final int notify_panel_notification_icon_bg = 2131231284;
        public static final int notification_bg_low_pressed = 2131231276;
        public static final int notification_template_icon_low_bg = 2131231281;
        public static final int notification_bg_normal = 2131231277;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131099856;
        public static final int LMCColorPrimaryDark = 2131099650;
        public static final int notification_icon_bg_color = 2131099857;
        public static final int ripple_material_light = 2131099884;
        public static final int secondary_text_default_material_light = 2131099888;
        public static final int LMCColorAccent = 2131099648;
        public static final int LMCColorPrimary = 2131099649;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {}

        public static final int fontProviderFetchStrategy = 2130968907;
        public static final int font = 2130968903;
        public static final int fontProviderFetchTimeout = 2130968908;
        public static final int fontStyle = 2130968911;
        public static final int fontProviderPackage = 2130968909;
        public static final int fontProviderAuthority = 2130968905;
        public static final int fontWeight = 2130968913;
        public static final int fontProviderCerts = 2130968906;
        public static final int fontProviderQuery = 2130968910;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131361806;
    }
}
