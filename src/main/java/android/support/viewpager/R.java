package android.support.viewpager;

public final class R {

    private R() {
        super();
    }

    public static final class integer {
        private integer() {
            super();
        }

        public static final int status_bar_notification_info_maxnum = 2131296262;
    }

    public static final class bool {
        private bool() {
            super();
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class styleable {
        private styleable() {
            super();
        }

        public static final int[] FontFamily = {
                2130903156,
                2130903157,
                2130903158,
                2130903159,
                2130903160,
                2130903161
        };
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130903154,
                2130903162,
                2130903163,
                2130903164,
                2130903298
        };
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_android_font = 0;
    }

    public static final class dimen {
        private dimen() {
            super();
        }

        public static final int compat_button_inset_horizontal_material = 2131099726;
        public static final int compat_button_padding_horizontal_material = 2131099728;
        public static final int compat_button_inset_vertical_material = 2131099727;
        public static final int compat_control_corner_material = 2131099730;
        public static final int compat_button_padding_vertical_material = 2131099729;
        public static final int notification_large_icon_width = 2131099747;
        public static final int notification_right_icon_size = 2131099750;
        public static final int notification_action_icon_size = 2131099742;
        public static final int notification_subtext_size = 2131099754;
        public static final int notification_small_icon_size_as_large = 2131099753;
        public static final int notification_top_pad_large_text = 2131099756;
        public static final int notification_big_circle_margin = 2131099744;
        public static final int notification_media_narrow_margin = 2131099749;
        public static final int notification_large_icon_height = 2131099746;
        public static final int notification_main_column_padding_top = 2131099748;
        public static final int notification_content_margin_start = 2131099745;
        public static final int notification_top_pad = 2131099755;
        public static final int notification_right_side_padding_top = 2131099751;
        public static final int notification_action_text_size = 2131099743;
        public static final int notification_small_icon_background_padding = 2131099752;
    }

    public static final class color {
        private color() {
            super();
        }

        public static final int notification_icon_bg_color = 2131034178;
        public static final int secondary_text_default_material_light = 2131034190;
        public static final int notification_action_color_filter = 2131034177;
        public static final int ripple_material_light = 2131034188;
    }

    public static final class layout {
        private layout() {
            super();
        }

        public static final int notification_template_custom_big = 2131361832;
        public static final int notification_action_tombstone = 2131361831;
        public static final int notification_template_icon_group = 2131361833;
        public static final int notification_action = 2131361830;
        public static final int notification_template_part_chronometer = 2131361834;
        public static final int notification_template_part_time = 2131361835;
    }

    public static final class string {
        private string() {
            super();
        }

        public static final int status_bar_notification_info_overflow = 2131558461;
    }

    public static final class style {
        private style() {
            super();
        }

        public static final int TextAppearance_Compat_Notification = 2131624182;
        public static final int TextAppearance_Compat_Notification_Title = 2131624186;
        public static final int Widget_Compat_NotificationActionText = 2131624292;
        public static final int Widget_Compat_NotificationActionContainer = 2131624291;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624184;
        public static final int TextAppearance_Compat_Notification_Info = 2131624183;
        public static final int TextAppearance_Compat_Notification_Time = 2131624185;
    }

    public static final class attr {
        private attr() {
            super();
        }

        public static final int fontProviderCerts = 2130903157;
        public static final int font = 2130903154;
        public static final int fontProviderAuthority = 2130903156;
        public static final int fontStyle = 2130903162;
        public static final int fontWeight = 2130903164;
        public static final int fontProviderFetchStrategy = 2130903158;
        public static final int fontVariationSettings = 2130903163;
        public static final int ttcIndex = 2130903298;
        public static final int fontProviderFetchTimeout = 2130903159;
        public static final int fontProviderPackage = 2130903160;
        public static final int fontProviderQuery = 2130903161;
    }

    public static final class drawable {
        private drawable() {
            super();
        }

        public static final int notification_bg = 2131165369;
        public static final int notification_bg_low_normal = 2131165371;
        public static final int notification_tile_bg = 2131165378;
        public static final int notification_template_icon_low_bg = 2131165377;
        public static final int notification_action_background = 2131165368;
        public static final int notification_template_icon_bg = 2131165376;
        public static final int notification_bg_normal_pressed = 2131165374;
        public static final int notification_bg_low_pressed = 2131165372;
        public static final int notification_icon_background = 2131165375;
        public static final int notification_bg_low = 2131165370;
        public static final int notify_panel_notification_icon_bg = 2131165379;
        public static final int notification_bg_normal = 2131165373;
    }

    public static final class id {
        private id() {
            super();
        }

        public static final int italic = 2131230811;
        public static final int forever = 2131230788;
        public static final int normal = 2131230833;
        public static final int async = 2131230756;
        public static final int blocking = 2131230758;
        public static final int info = 2131230810;
        public static final int icon_group = 2131230793;
        public static final int line3 = 2131230823;
        public static final int notification_background = 2131230834;
        public static final int action_container = 2131230740;
        public static final int tag_transition_group = 2131230880;
        public static final int line1 = 2131230822;
        public static final int action_text = 2131230749;
        public static final int text2 = 2131230882;
        public static final int action_divider = 2131230742;
        public static final int title = 2131230892;
        public static final int actions = 2131230750;
        public static final int chronometer = 2131230768;
        public static final int icon = 2131230792;
        public static final int right_side = 2131230850;
        public static final int right_icon = 2131230849;
        public static final int time = 2131230891;
        public static final int text = 2131230881;
        public static final int action_image = 2131230743;
        public static final int notification_main_column_container = 2131230836;
        public static final int notification_main_column = 2131230835;
    }
}
