package com.zendavo.render;

public final class R {
  private R() {}

  public static final class attr {
    public static final int font=0x7f040147;

    public static final int fontProviderAuthority=0x7f040149;

    public static final int fontProviderCerts=0x7f04014a;

    public static final int fontProviderFetchStrategy=0x7f04014b;

    public static final int fontProviderFetchTimeout=0x7f04014c;

    public static final int fontProviderPackage=0x7f04014d;

    public static final int fontProviderQuery=0x7f04014e;

    public static final int fontStyle=0x7f04014f;

    public static final int fontWeight=0x7f040151;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs=0x7f050000;

    private bool() {}
  }

  public static final class color {
    public static final int LMRColorAccent=0x7f060003;

    public static final int LMRColorPrimary=0x7f060004;

    public static final int LMRColorPrimaryDark=0x7f060005;

    public static final int notification_action_color_filter=0x7f0600d0;

    public static final int notification_icon_bg_color=0x7f0600d1;

    public static final int ripple_material_light=0x7f0600ec;

    public static final int secondary_text_default_material_light=0x7f0600f0;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material=0x7f070055;

    public static final int compat_button_inset_vertical_material=0x7f070056;

    public static final int compat_button_padding_horizontal_material=0x7f070057;

    public static final int compat_button_padding_vertical_material=0x7f070058;

    public static final int compat_control_corner_material=0x7f070059;

    public static final int notification_action_icon_size=0x7f070108;

    public static final int notification_action_text_size=0x7f070109;

    public static final int notification_big_circle_margin=0x7f07010a;

    public static final int notification_content_margin_start=0x7f07010b;

    public static final int notification_large_icon_height=0x7f07010c;

    public static final int notification_large_icon_width=0x7f07010d;

    public static final int notification_main_column_padding_top=0x7f07010e;

    public static final int notification_media_narrow_margin=0x7f07010f;

    public static final int notification_right_icon_size=0x7f070110;

    public static final int notification_right_side_padding_top=0x7f070111;

    public static final int notification_small_icon_background_padding=0x7f070112;

    public static final int notification_small_icon_size_as_large=0x7f070113;

    public static final int notification_subtext_size=0x7f070114;

    public static final int notification_top_pad=0x7f070115;

    public static final int notification_top_pad_large_text=0x7f070116;

    private dimen() {}
  }

  public static final class drawable {
    public static final int ic_launcher=0x7f08016c;

    public static final int notification_action_background=0x7f080228;

    public static final int notification_bg=0x7f080229;

    public static final int notification_bg_low=0x7f08022a;

    public static final int notification_bg_low_normal=0x7f08022b;

    public static final int notification_bg_low_pressed=0x7f08022c;

    public static final int notification_bg_normal=0x7f08022d;

    public static final int notification_bg_normal_pressed=0x7f08022e;

    public static final int notification_icon_background=0x7f08022f;

    public static final int notification_template_icon_bg=0x7f080230;

    public static final int notification_template_icon_low_bg=0x7f080231;

    public static final int notification_tile_bg=0x7f080232;

    public static final int notify_panel_notification_icon_bg=0x7f080234;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container=0x7f090020;

    public static final int action_divider=0x7f090022;

    public static final int action_image=0x7f090023;

    public static final int action_text=0x7f090029;

    public static final int actions=0x7f09002a;

    public static final int async=0x7f09006b;

    public static final int blocking=0x7f09007d;

    public static final int btn=0x7f090095;

    public static final int chronometer=0x7f0900e8;

    public static final int dataBinding=0x7f090109;

    public static final int forever=0x7f0901af;

    public static final int icon=0x7f090209;

    public static final int icon_group=0x7f09020c;

    public static final int info=0x7f090223;

    public static final int italic=0x7f09022a;

    public static final int line1=0x7f090288;

    public static final int line3=0x7f09028a;

    public static final int normal=0x7f0902fd;

    public static final int notification_background=0x7f0902ff;

    public static final int notification_main_column=0x7f090300;

    public static final int notification_main_column_container=0x7f090301;

    public static final int onAttachStateChangeListener=0x7f090306;

    public static final int onDateChanged=0x7f090307;

    public static final int right_icon=0x7f0903f6;

    public static final int right_side=0x7f0903f7;

    public static final int text=0x7f0904c7;

    public static final int text2=0x7f0904ca;

    public static final int textWatcher=0x7f0904d9;

    public static final int time=0x7f0904e6;

    public static final int title=0x7f0904ed;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum=0x7f0a000e;

    private integer() {}
  }

  public static final class layout {
    public static final int lmr_activity_main=0x7f0c0112;

    public static final int notification_action=0x7f0c012e;

    public static final int notification_action_tombstone=0x7f0c012f;

    public static final int notification_template_custom_big=0x7f0c0136;

    public static final int notification_template_icon_group=0x7f0c0137;

    public static final int notification_template_part_chronometer=0x7f0c013b;

    public static final int notification_template_part_time=0x7f0c013c;

    private layout() {}
  }

  public static final class raw {
    public static final int ring_tone=0x7f0f0005;

    private raw() {}
  }

  public static final class string {
    public static final int lmr_app_name=0x7f10012a;

    public static final int status_bar_notification_info_overflow=0x7f100226;

    private string() {}
  }

  public static final class style {
    public static final int LMRAppTheme=0x7f1100d1;

    public static final int TextAppearance_Compat_Notification=0x7f110129;

    public static final int TextAppearance_Compat_Notification_Info=0x7f11012a;

    public static final int TextAppearance_Compat_Notification_Line2=0x7f11012c;

    public static final int TextAppearance_Compat_Notification_Time=0x7f11012f;

    public static final int TextAppearance_Compat_Notification_Title=0x7f110131;

    public static final int Widget_Compat_NotificationActionContainer=0x7f1101df;

    public static final int Widget_Compat_NotificationActionText=0x7f1101e0;

    private style() {}
  }

  public static final class styleable {
    public static final int[] FontFamily={
        0x7f040149, 0x7f04014a, 0x7f04014b, 0x7f04014c,
        0x7f04014d, 0x7f04014e
    };

    public static final int FontFamily_fontProviderAuthority=0;

    public static final int FontFamily_fontProviderCerts=1;

    public static final int FontFamily_fontProviderFetchStrategy=2;

    public static final int FontFamily_fontProviderFetchTimeout=3;

    public static final int FontFamily_fontProviderPackage=4;

    public static final int FontFamily_fontProviderQuery=5;

    public static final int[] FontFamilyFont={
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
        0x01010570, 0x7f040147, 0x7f04014f, 0x7f040150,
        0x7f040151, 0x7f040333
    };

    public static final int FontFamilyFont_android_font=0;

    public static final int FontFamilyFont_android_fontStyle=2;

    public static final int FontFamilyFont_android_fontVariationSettings=4;

    public static final int FontFamilyFont_android_fontWeight=1;

    public static final int FontFamilyFont_android_ttcIndex=3;

    public static final int FontFamilyFont_font=5;

    public static final int FontFamilyFont_fontStyle=6;

    public static final int FontFamilyFont_fontVariationSettings=7;

    public static final int FontFamilyFont_fontWeight=8;

    public static final int FontFamilyFont_ttcIndex=9;

    private styleable() {}
  }
}
