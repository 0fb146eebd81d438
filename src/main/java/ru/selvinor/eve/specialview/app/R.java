package ru.selvinor.eve.specialview.app;

/**
 * Class R contains all resources.
 */
public final class R {
    private R() {}

    /**
     * Animation resources.
     */
    public static final class anim {
        /**
         * Animation resource for Slide in from right.
         */
        public static final int slide_in_right = 2130772002;
        /**
         * Animation resource for Slide out to left.
         */
        public static final int slide_out_left = 2130772003;

        private anim() {}
    }

    /**
     * Style attribute resources.
     */
    public static final class attr {
        /**
         * Style attributes for the fixed aspect ratio layout view.
         */
        public static final int FixedAspectRatioLayout_Style = 2130903040;
        public static final int FixedAspectRatioLayout_aspect_height = 2130903041;
        public static final int FixedAspectRatioLayout_aspect_width = 2130903042;
        public static final int FixedAspectRatioLayout_background = 2130903043;
        public static final int FixedAspectRatioLayout_radius = 2130903044;
        /**
         * Style attributes for nine patch layout.
         */
        public static final int NinePatchBackground = 2130903045;
        public static final int NinePatchBottomMargin = 2130903046;
        public static final int NinePatchFrameColor = 2130903047;
        public static final int NinePatchFrameWidth = 2130903048;
        public static final int NinePatchRadius = 2130903049;
        public static final int NinePatchShadow = 2130903050;
        public static final int NinePatchTopMargin = 2130903051;
        public static final int attrTextSizeLARGE = 2130903104;
        public static final int attrTextSizeMEDIUM = 2130903105;
        public static final int attrTextSizeMEGA = 2130903106;
        public static final int attrTextSizeNANO = 2130903107;
        public static final int attrTextSizeNORMAL = 2130903108;
        public static final int attrTextSizeSMALL = 2130903109;
        public static final int buttonHeightNormal = 2130903172;
        public static final int colorAlwaysBlack = 2130903243;
        public static final int colorAlwaysWhite = 2130903244;
        public static final int colorBackdrop = 2130903245;
        public static final int colorControlFrame = 2130903249;
        public static final int colorFramedButton = 2130903253;
        public static final int colorPlaceholderElement = 2130903260;
        public static final int colorSplashContent = 2130903268;
        public static final int colorSplashGradientEnd = 2130903269;
        public static final int colorSplashGradientStart = 2130903270;
        public static final int colorTextForeground = 2130903273;
        public static final int colorViewBackground = 2130903274;
        public static final int colorWindowBackground = 2130903275;
        public static final int framedButtonHeight = 2130903451;
        public static final int mainPageNewsFrameColor = 2130903618;
        public static final int mainPageNewsFrameWidth = 2130903619;
        public static final int ninePatchViewFramedView = 2130903702;
        public static final int ninePatchViewTimeView = 2130903703;
        /**
         * Attributes for shimmering.
         */
        public static final int shimmer_auto_start = 2130903788;
        public static final int shimmer_base_alpha = 2130903789;
        public static final int shimmer_base_color = 2130903790;
        public static final int shimmer_clip_to_children = 2130903791;
        public static final int shimmer_colored = 2130903792;
        public static final int shimmer_direction = 2130903793;
        public static final int shimmer_dropoff = 2130903794;
        public static final int shimmer_duration = 2130903795;
        public static final int shimmer_fixed_height = 2130903796;
        public static final int shimmer_fixed_width = 2130903797;
        public static final int shimmer_height_ratio = 2130903798;
        public static final int shimmer_highlight_alpha = 2130903799;
        public static final int shimmer_highlight_color = 2130903800;
        public static final int shimmer_intensity = 2130903801;
        public static final int shimmer_repeat_count = 2130903802;
        public static final int shimmer_repeat_delay = 2130903803;
        public static final int shimmer_repeat_mode = 2130903804;
        public static final int shimmer_shape = 2130903805;
        public static final int shimmer_start_delay = 2130903806;
        public static final int shimmer_tilt = 2130903807;
        public static final int shimmer_width_ratio = 2130903808;
        public static final int sw_MainPageWidget_Header_Style = 2130903863;
        /**
         * Style attributes for main page widget.
         */
        public static final int sw_MainPageWidget_Header_appearance = 2130903864;
        public static final int sw_MainPageWidget_Header_background = 2130903865;
        public static final int sw_MainPageWidget_Header_iconColor = 2130903866;
        public static final int sw_MainPageWidget_Header_iconDrawable = 2130903867;
        public static final int sw_MainPageWidget_Header_iconHorizontalOffset = 2130903868;
        public static final int sw_MainPageWidget_Header_iconVerticalOffset = 2130903869;
        public static final int sw_MainPageWidget_Header_paddingHorizontal = 2130903870;
        public static final int sw_MainPageWidget_Header_paddingVertical = 2130903871;
        public static final int sw_MainPageWidget_Placeholder_Style = 2130903872;
        public static final int sw_MainPageWidget_Placeholder_background = 2130903873;
        public static final int sw_MainPageWidget_Placeholder_lineCount = 2130903874;
        public static final int sw_MainPageWidget_Placeholder_lineSize = 2130903875;
        public static final int sw_MainPageWidget_Placeholder_lineSpace = 2130903876;
        public static final int sw_MainPageWidget_Placeholder_linesBlockSpace = 2130903877;
        public static final int sw_MainPageWidget_Placeholder_linesBlockSpaceRight = 2130903878;
        public static final int sw_MainPageWidget_Placeholder_marginBottom = 2130903879;
        public static final int sw_MainPageWidget_Placeholder_marginTop = 2130903880;
        public static final int sw_MainPageWidget_Placeholder_placeholderColor = 2130903881;
        public static final int sw_MainPageWidget_Placeholder_radius = 2130903882;
        public static final int sw_MainPageWidget_Placeholder_shadowDrawable = 2130903883;
        public static final int sw_MainPageWidget_Placeholder_topLineBottomOffset = 2130903884;
        public static final int sw_MainPageWidget_Placeholder_topLineSize = 2130903885;
        public static final int sw_MainPageWidget_Placeholder_topLineTopOffset = 2130903886;
        public static final int sw_MainPageWidget_item_info_appearance = 2130903887;
        public static final int sw_MainPageWidget_item_title_appearance = 2130903888;
        public static final int sw_NinePatchLayout_Style = 2130903889;
        /**
         * Style attribute for Toolbar size.
         */
        public static final int toolbarSize = 2130903991;

        private attr() {}
    }

    /**
     * Color resources.
     */
    public static final class color {
        public static final int black = 2131034145;
        public static final int colorRatingText = 2131034163;
        public static final int color_control_frame = 2131034164;
        public static final int color_control_frame_inverted = 2131034165;
        public static final int color_switch_track = 2131034166;
        public static final int lib_rtc_tab_header = 2131034226;
        public static final int menu_colors = 2131034261;
        public static final int normalForeground = 2131034313;
        public static final int normalForegroundInverted = 2131034314;
        public static final int placeholderGray = 2131034318;
        public static final int purple_200 = 2131034327;
        public static final int purple_500 = 2131034328;
        public static final int purple_700 = 2131034329;
        public static final int semiTransparentBackdrop = 2131034337;
        public static final int semiTransparentBackdropInverted = 2131034338;
        public static final int splashContent = 2131034339;
        public static final int splashGradientEnd = 2131034340;
        public static final int splashGradientStart = 2131034341;
        public static final int strictWhite = 2131034342;
        public static final int sync_time_color = 2131034349;
        public static final int teal_200 = 2131034350;
        public static final int teal_700 = 2131034351;
        public static final int view_background_normal = 2131034356;
        public static final int view_background_normal_inverted = 2131034357;
        public static final int white = 2131034358;
        public static final int window_background_normal = 2131034359;
        public static final int window_background_normal_inverted = 2131034360;

        private color() {}
    }

    /**
     * Dimensions resources.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099730;
        public static final int activity_vertical_margin = 2131099731;
        public static final int nav_header_height = 2131100039;
        public static final int nav_header_vertical_spacing = 2131100040;

        private dimen() {}
    }

    /**
     * Graphics resources.
     */
    public static final class drawable {
        public static final int baseline_signal_wifi_0_bar_24 = 2131165272;
        public static final int baseline_signal_wifi_1_bar_24 = 2131165273;
        public static final int baseline_signal_wifi_1_bar_lock_24 = 2131165274;
        public static final int baseline_signal_wifi_2_bar_24 = 2131165275;
        public static final int baseline_signal_wifi_2_bar_lock_24 = 2131165276;
        public static final int baseline_signal_wifi_3_bar_24 = 2131165277;
        public static final int baseline_signal_wifi_3_bar_lock_24 = 2131165278;
        public static final int baseline_signal_wifi_4_bar_24 = 2131165279;
        public static final int baseline_signal_wifi_4_bar_lock_24 = 2131165280;
        public static final int baseline_wifi_off_24 = 2131165281;
        /**
         * Background resources.
         */
        public static final int bg_socket_button = 2131165282;
        public static final int bg_socket_display = 2131165283;
        public static final int bg_white_rounded = 2131165284;
        public static final int bg_white_rounded_8dp = 2131165285;
        public static final int button_tab_drawable = 2131165294;
        public static final int checkbox = 2131165295;
        public static final int checkbox_cleared = 2131165296;
        public static final int checkbox_filled = 2131165297;
        public static final int cross_svgrepo_com = 2131165317;
        public static final int gradestar = 2131165325;
        public static final int header_chevron = 2131165326;
        public static final int ic_btn_refresh = 2131165327;
        /**
         * Resources for rtc: icons.
         */
        public static final int ic_connecting_s1 = 2131165329;
        public static final int ic_connecting_s2 = 2131165330;
        public static final int ic_connecting_s3 = 2131165331;
        public static final int ic_connecting_s4 = 2131165332;
        public static final int ic_connecting_s5 = 2131165333;
        public static final int ic_eye = 2131165334;
        public static final int ic_heart = 2131165335;
        public static final int ic_heart_strike = 2131165336;
        public static final int ic_lock = 2131165338;
        public static final int ic_mic_bt = 2131165339;
        public static final int ic_mic_built_in = 2131165340;
        public static final int ic_mic_usb = 2131165341;
        public static final int ic_mic_wired = 2131165342;
        public static final int ic_microphone_unmuted = 2131165343;
        public static final int ic_mirophone_muted = 2131165344;
        public static final int ic_not_connected = 2131165349;
        public static final int ic_onesignal_large_icon_default = 2131165350;
        public static final int ic_peer_connected = 2131165352;
        public static final int ic_peer_connecting = 2131165353;
        public static final int ic_peer_failed = 2131165354;
        public static final int ic_pin_backspace = 2131165355;
        public static final int ic_pin_button = 2131165356;
        public static final int ic_rtc_main = 2131165357;
        public static final int ic_rtc_my = 2131165358;
        public static final int ic_rtc_settings = 2131165359;
        public static final int ic_share = 2131165360;
        /**
         * Socket ic's.
         */
        public static final int ic_socket_message = 2131165361;
        public static final int ic_splash = 2131165362;
        public static final int ic_splash_background = 2131165363;
        public static final int ic_splash_logo = 2131165364;
        public static final int ic_stat_onesignal_default = 2131165365;
        public static final int ic_stop = 2131165366;
        public static final int ic_sw_cat = 2131165367;
        public static final int ic_sw_filter = 2131165368;
        public static final int ic_sw_gear = 2131165369;
        public static final int ic_sw_home = 2131165370;
        public static final int ic_sw_lib = 2131165371;
        public static final int ic_sw_news = 2131165372;
        public static final int ic_sw_search = 2131165373;
        public static final int ic_sw_sort = 2131165374;
        /**
         * Voice chat icons.
         */
        public static final int ic_v2_mic_disabled = 2131165375;
        public static final int ic_v2_mic_enabled = 2131165376;
        public static final int ic_v2_micmode_bt = 2131165377;
        public static final int ic_v2_micmode_headset = 2131165378;
        public static final int ic_v2_micmode_speaker = 2131165379;
        public static final int ic_v2_state_connected = 2131165380;
        public static final int ic_v2_state_connecting = 2131165381;
        public static final int ic_v2_state_connecting_f_1 = 2131165382;
        public static final int ic_v2_state_connecting_f_2 = 2131165383;
        public static final int ic_v2_state_initial = 2131165384;
        public static final int ic_v2_state_not_connected = 2131165385;
        public static final int icon_filter_reset = 2131165386;
        public static final int icon_mute = 2131165387;
        public static final int id_icon_star = 2131165388;
        public static final int input_bg = 2131165389;
        public static final int movies_pic = 2131165400;
        public static final int movies_tile = 2131165401;
        public static final int ratingdisplay = 2131165425;
        public static final int search_svgrepo_com = 2131165426;
        /**
         * Seekbar's objects.
         */
        public static final int seekbar_thumb = 2131165427;
        public static final int seekbar_track = 2131165428;
        public static final int select_pin = 2131165429;
        public static final int select_pin_0 = 2131165430;
        public static final int select_pin_1 = 2131165431;
        /**
         * Shadows.
         */
        public static final int shadow_00000 = 2131165432;
        public static final int shadow_01618 = 2131165433;
        public static final int shadow_214341 = 2131165434;
        public static final int shadow_234858 = 2131165435;
        public static final int side_nav_bar = 2131165436;
        public static final int sw_chevron_down = 2131165437;
        public static final int sw_chevron_right = 2131165438;
        public static final int sw_placeholder_drawable = 2131165439;
        public static final int sw_tutorial_default_icon = 2131165440;
        public static final int trash = 2131165444;
        public static final int voice_pic = 2131165445;
        public static final int voice_tile = 2131165446;

        private drawable() {}
    }

    /**
     * Resource ids.
     */
    public static final class id {
        public static final int activity_main_scroll = 2131230788;
        public static final int activity_main_widget_container = 2131230789;
        public static final int alertIntro = 2131230793;
        public static final int alertTitle = 2131230794;
        public static final int amv_share_big = 2131230798;
        public static final int app_bar_catalog = 2131230801;
        public static final int app_bar_library = 2131230802;
        public static final int app_bar_main = 2131230803;
        public static final int app_bar_primary = 2131230804;
        public static final int applyButton = 2131230805;
        public static final int barrier2 = 2131230814;
        public static final int basicTagsContainer = 2131230816;
        public static final int bottomNavigationView = 2131230821;
        public static final int bottomNavigationView2 = 2131230822;
        public static final int bottom_to_top = 2131230823;
        public static final int button = 2131230830;
        public static final int button2 = 2131230831;
        public static final int buttonFilter = 2131230832;
        public static final int buttonPanel = 2131230833;
        public static final int buttonSort = 2131230834;
        public static final int checkBox = 2131230843;
        public static final int clearButton = 2131230853;
        public static final int currentTimeLayout = 2131230867;
        public static final int currentTranslationLayout = 2131230868;
        public static final int dlg_wifi_act_passphrase_caption = 2131230892;
        public static final int dlg_wifi_act_passphrase_input = 2131230893;
        public static final int dlg_wifi_act_security_input = 2131230894;
        public static final int dlg_wifi_act_ssid_input = 2131230895;
        public static final int drawer_layout = 2131230902;
        public static final int filterResetButton = 2131230922;
        public static final int filter_button = 2131230923;
        public static final int flow2 = 2131230928;
        public static final int flow6 = 2131230929;
        public static final int fragment_host = 2131230932;
        public static final int grade_info = 2131230936;
        public static final int guideline3 = 2131230943;
        public static final int heartView = 2131230945;
        public static final int inc_common_bar = 2131230957;
        public static final int include_appbar = 2131230958;
        public static final int kioskWiFiSettingsText = 2131230966;
        public static final int kioskWifiSettingsButton = 2131230967;
        public static final int kioskWifiSettingsPanel = 2131230968;
        public static final int left_to_right = 2131230973;
        public static final int libRTCButton = 2131230974;
        public static final int libRTCButtonFavor = 2131230975;
        public static final int libRTCButtonPanel = 2131230976;
        public static final int libRTCButtonShare = 2131230977;
        public static final int libRTCContent = 2131230978;
        public static final int libRTCDate = 2131230979;
        public static final int libRTCDelegateText = 2131230980;
        public static final int libRTCInfo = 2131230981;
        public static final int libRTCInfoHeader = 2131230982;
        public static final int libRTCInfoText = 2131230983;
        public static final int libRTCItemIconEye = 2131230984;
        public static final int libRTCLocationaddress = 2131230985;
        public static final int libRTCMessageButton = 2131230986;
        public static final int libRTCPinCodePin1 = 2131230987;
        public static final int libRTCPinCodePin2 = 2131230988;
        public static final int libRTCPinCodePin3 = 2131230989;
        public static final int libRTCPinCodePin4 = 2131230990;
        public static final int libRTCProvider = 2131230991;
        public static final int libRTCSocketDisplay = 2131230992;
        public static final int libRTCSocketPanel = 2131230993;
        public static final int libRTCTagsBlock = 2131230994;
        public static final int libRTCTileDateDisplay = 2131230995;
        public static final int libRTCTileGenreDisplay = 2131230996;
        public static final int libRTCTileImagePlaceholderCurrent = 2131230997;
        public static final int libRTCTileImagePleceholder = 2131230998;
        public static final int libRTCTileInfoDisplay = 2131230999;
        public static final int libRTCTileLock = 2131231000;
        public static final int libRTCTileProviderDisplay = 2131231001;
        public static final int libRTCTileTitleDisplay = 2131231002;
        public static final int libRTCTileTownDisplay = 2131231003;
        public static final int libRTCTitle = 2131231004;
        public static final int libRTCVoiceText = 2131231005;
        public static final int lib_field_checkbox = 2131231006;
        public static final int lib_field_edit = 2131231007;
        public static final int lib_field_label = 2131231008;
        public static final int lib_rtc_future_radio = 2131231009;
        public static final int lib_rtc_past_radio = 2131231010;
        public static final int lib_rtc_pin_app_bar = 2131231011;
        public static final int lib_rtc_pin_code_container = 2131231012;
        public static final int lib_rtc_pin_intro = 2131231013;
        public static final int lib_rtc_pin_keyboard = 2131231014;
        public static final int lib_rtc_radiogroup = 2131231015;
        public static final int linear = 2131231019;
        public static final int listButtonButton = 2131231020;
        public static final int listButtonPanel = 2131231021;
        public static final int loadadble_tiles_container = 2131231024;
        public static final int lockView = 2131231025;
        public static final int main_wifi_list = 2131231026;
        public static final int main_wifi_switch = 2131231027;
        public static final int main_wifi_switch_toolbar = 2131231028;
        public static final int mediaShareButton = 2131231049;
        public static final int media_content = 2131231051;
        public static final int media_tag_line_text = 2131231052;
        public static final int media_view_basic_tags = 2131231053;
        public static final int media_view_button = 2131231054;
        public static final int media_view_button_panel = 2131231055;
        public static final int media_view_image_placeholder = 2131231056;
        public static final int media_view_info_label = 2131231057;
        public static final int media_view_info_text = 2131231058;
        public static final int media_view_media_tags2 = 2131231059;
        public static final int media_view_media_title_2 = 2131231060;
        public static final int media_view_media_year2 = 2131231061;
        public static final int media_view_padding_container = 2131231062;
        public static final int media_view_restart_button = 2131231063;
        public static final int media_view_seek = 2131231064;
        public static final int media_view_series_container = 2131231065;
        public static final int media_view_series_mountpoint = 2131231066;
        public static final int media_view_stop_button = 2131231067;
        public static final int media_view_swipe_to_refresh = 2131231068;
        public static final int media_view_tiflo_info = 2131231069;
        public static final int media_view_time_label = 2131231070;
        public static final int media_view_title = 2131231071;
        public static final int media_view_year = 2131231072;
        public static final int menu_close = 2131231073;
        public static final int menu_main = 2131231074;
        public static final int menu_my = 2131231075;
        public static final int menu_settings = 2131231076;
        public static final int menuapplabel = 2131231077;
        public static final int menuitem_catalog = 2131231078;
        public static final int menuitem_home = 2131231079;
        public static final int menuitem_library = 2131231080;
        public static final int menuitem_news = 2131231081;
        public static final int menuitem_preferences = 2131231082;
        public static final int micMuteButton = 2131231084;
        public static final int movies_tile_container = 2131231094;
        public static final int mutedIcon = 2131231119;
        public static final int nav_view = 2131231120;
        public static final int news_button = 2131231127;
        public static final int news_container = 2131231128;
        public static final int news_datum = 2131231129;
        public static final int news_display_content = 2131231130;
        public static final int news_go_button = 2131231131;
        public static final int news_info = 2131231132;
        public static final int news_info_text = 2131231133;
        public static final int news_intro = 2131231134;
        public static final int news_title = 2131231135;
        public static final int news_wrapper = 2131231136;
        public static final int pin_hidden_edittext = 2131231164;
        public static final int placeholder = 2131231165;
        public static final int preferenceLabel = 2131231168;
        public static final int progressBar = 2131231169;
        public static final int progressBar2 = 2131231170;
        public static final int radial = 2131231173;
        public static final int recycler = 2131231177;
        public static final int restart = 2131231178;
        public static final int restart_button = 2131231179;
        public static final int reverse = 2131231180;
        public static final int right_to_left = 2131231186;
        public static final int rmall_button = 2131231187;
        public static final int rtcConnectionState = 2131231190;
        public static final int rtcHeadsetState = 2131231191;
        public static final int rtc_pin_button_0 = 2131231192;
        public static final int rtc_pin_button_1 = 2131231193;
        public static final int rtc_pin_button_2 = 2131231194;
        public static final int rtc_pin_button_3 = 2131231195;
        public static final int rtc_pin_button_4 = 2131231196;
        public static final int rtc_pin_button_5 = 2131231197;
        public static final int rtc_pin_button_6 = 2131231198;
        public static final int rtc_pin_button_7 = 2131231199;
        public static final int rtc_pin_button_8 = 2131231200;
        public static final int rtc_pin_button_9 = 2131231201;
        public static final int rtc_pin_button_del = 2131231202;
        public static final int rtc_pin_button_reset = 2131231203;
        public static final int sampleText1 = 2131231204;
        public static final int scrollView = 2131231213;
        public static final int scrollable_content = 2131231215;
        public static final int search = 2131231216;
        public static final int searchPanel = 2131231217;
        public static final int season_remove_button = 2131231228;
        public static final int season_serie_label = 2131231229;
        public static final int season_start_stop_button = 2131231230;
        public static final int seekBar = 2131231231;
        public static final int shimmer = 2131231235;
        public static final int socketMessageInputRTC = 2131231247;
        public static final int sort_button = 2131231248;
        public static final int spinner = 2131231251;
        public static final int starDialogContent = 2131231261;
        public static final int starSelect = 2131231262;
        public static final int star_button = 2131231263;
        public static final int starprogress = 2131231264;
        public static final int stop_button = 2131231273;
        public static final int swMainWidgetBody = 2131231277;
        public static final int swMainWidgetHeader = 2131231278;
        public static final int swMainWidgetShimmer = 2131231279;
        public static final int swWidgetEyeIcon = 2131231280;
        public static final int sw_collection_item_description = 2131231281;
        public static final int sw_collection_item_image_placeholder = 2131231282;
        public static final int sw_collection_item_title = 2131231283;
        public static final int sw_widget_item_body = 2131231284;
        public static final int sw_widget_item_info = 2131231285;
        public static final int sw_widget_item_text = 2131231286;
        public static final int sw_widget_item_title = 2131231287;
        public static final int swipe_refresh = 2131231288;
        public static final int switch1 = 2131231289;
        public static final int text = 2131231308;
        public static final int textView = 2131231315;
        public static final int textView5 = 2131231316;
        public static final int textView6 = 2131231317;
        public static final int toolbar = 2131231332;
        public static final int topPanel = 2131231334;
        public static final int top_to_bottom = 2131231335;
        public static final int trash_button = 2131231344;
        public static final int tutorial_done_button = 2131231346;
        public static final int tutorial_frame = 2131231347;
        public static final int tutorial_html_layout = 2131231348;
        public static final int tutorial_item_text = 2131231349;
        public static final int tutorial_panel = 2131231350;
        public static final int tutorial_scrollbox = 2131231351;
        public static final int versionLabel = 2131231357;
        public static final int view = 2131231358;
        public static final int view2 = 2131231359;
        public static final int view3 = 2131231360;
        public static final int voiceButtonForgot = 2131231367;
        public static final int voiceButtonLogin = 2131231368;
        public static final int voiceButtonRegister = 2131231369;
        public static final int voiceButtonRestoreCancel = 2131231370;
        public static final int voiceContentLoader = 2131231371;
        public static final int voiceContentLoaderProgress = 2131231372;
        public static final int voiceContentLogin = 2131231373;
        public static final int voiceContentRegister = 2131231374;
        public static final int voiceContentRegisterForm = 2131231375;
        public static final int voiceContentRestore = 2131231376;
        /**
         * Login screen.
         */
        public static final int voiceLoginLoginEmail = 2131231377;
        public static final int voiceLoginLoginPassword = 2131231378;
        public static final int voiceLoginRegisterCancelButton = 2131231379;
        public static final int voiceLoginRegisterCancelButtonForm = 2131231380;
        public static final int voiceLoginRegisterCityInput = 2131231381;
        public static final int voiceLoginRegisterCityLabel = 2131231382;
        public static final int voiceLoginRegisterEldernameInput = 2131231383;
        public static final int voiceLoginRegisterEldernameLabel = 2131231384;
        public static final int voiceLoginRegisterEmailInput = 2131231385;
        public static final int voiceLoginRegisterEmailLabel = 2131231386;
        public static final int voiceLoginRegisterFamilyInput = 2131231387;
        public static final int voiceLoginRegisterFamilyLabel = 2131231388;
        public static final int voiceLoginRegisterFormFields = 2131231389;
        public static final int voiceLoginRegisterNameInput = 2131231390;
        public static final int voiceLoginRegisterNameLabel = 2131231391;
        public static final int voiceLoginRegisterPhoneInput = 2131231392;
        public static final int voiceLoginRegisterPhoneLabel = 2131231393;
        public static final int voiceLoginRegisterRegisterButton = 2131231394;
        public static final int voiceLoginRegisterRegisterButtonForm = 2131231395;
        public static final int voiceLoginRegisterTitle = 2131231396;
        public static final int voiceLoginRegisterTitleForm = 2131231397;
        public static final int voiceLoginRestoreCode = 2131231398;
        public static final int voiceLoginRestoreCodeBlock = 2131231399;
        public static final int voiceLoginRestoreCodeIntro = 2131231400;
        public static final int voiceLoginRestoreEmail = 2131231401;
        public static final int voiceLoginRestoreHeader = 2131231402;
        public static final int voiceLoginRestoreIntro = 2131231403;
        public static final int voiceLoginScreenHeader = 2131231404;
        public static final int voiceMicStateText = 2131231405;
        public static final int voiceRegisterIntroText = 2131231406;
        public static final int voiceRestoreSendEmail = 2131231407;
        public static final int voiceTileContainer = 2131231408;
        public static final int wifi_scan_item_icon = 2131231410;
        public static final int wifi_scan_item_info = 2131231411;
        /**
         * Wi-Fi Scan Item.
         */
        public static final int wifi_scan_item_ssid = 2131231412;

        private id() {}
    }

    /**
     * Layout resources.
     */
    public static final class layout {
        /**
         * Universal loader for access requires.
         */
        public static final int access_loader_view = 2131427356;
        public static final int activity_app_selector = 2131427357;
        public static final int activity_catalog = 2131427358;
        public static final int activity_collection_list = 2131427359;
        public static final int activity_filter_presets = 2131427360;
        public static final int activity_filter_selector = 2131427361;
        public static final int activity_library = 2131427362;
        /**
         * uniform main layout.
         */
        public static final int activity_main = 2131427363;
        public static final int activity_media_view = 2131427364;
        /**
         * Show news item.
         */
        public static final int activity_news_item_view = 2131427365;
        public static final int activity_popa = 2131427366;
        public static final int activity_primary = 2131427367;
        /**
         * Splash Screen.
         */
        public static final int activity_splash_screen = 2131427368;
        /**
         * Translation layouts.
         */
        public static final int activity_translation_display = 2131427369;
        public static final int activity_translation_list = 2131427370;
        public static final int activity_translation_voice = 2131427371;
        /**
         * Tutorial app activity.
         */
        public static final int activity_tutorial = 2131427372;
        public static final int activity_voice_login = 2131427373;
        public static final int activity_voice_main = 2131427374;
        public static final int activity_wifi = 2131427375;
        public static final int app_bar_catalog = 2131427376;
        public static final int app_bar_library = 2131427377;
        public static final int app_bar_main = 2131427378;
        public static final int app_bar_primary = 2131427379;
        public static final int bool_select = 2131427380;
        public static final int button_preset = 2131427383;
        public static final int catalog_tool_buttons = 2131427384;
        public static final int common_appbar = 2131427385;
        public static final int content_catalog = 2131427386;
        public static final int content_library = 2131427387;
        public static final int content_rtc_favorites = 2131427388;
        public static final int current_translation_layout = 2131427389;
        public static final int font_select_slider = 2131427406;
        public static final int fragment_media_view_shimmer = 2131427407;
        public static final int grade_popup_layout = 2131427408;
        public static final int int_select = 2131427409;
        public static final int layout_filter_checkbox = 2131427410;
        public static final int layout_filter_placeholder = 2131427411;
        public static final int layout_season_serie = 2131427412;
        public static final int layout_sw_widget_item = 2131427413;
        public static final int layout_sw_widget_main = 2131427414;
        public static final int layout_tutorial_item = 2131427415;
        public static final int lib_field_layout_bool = 2131427416;
        public static final int lib_field_layout_static = 2131427417;
        public static final int lib_field_layout_string = 2131427418;
        public static final int lib_rtc_adapter_message = 2131427419;
        public static final int lib_rtc_common_item = 2131427420;
        public static final int lib_rtc_pin_view = 2131427421;
        public static final int main_page_fragment = 2131427422;
        public static final int media_one_tag_line = 2131427437;
        public static final int nav_header_main = 2131427467;
        public static final int news_element_layout = 2131427468;
        public static final int preferences_content = 2131427485;
        public static final int rtc_tag_line = 2131427486;
        public static final int select_item = 2131427490;
        public static final int simple_popup_layout = 2131427491;
        public static final int socket_message_input = 2131427492;
        public static final int sw_collection_item_element = 2131427494;
        public static final int time_display_layout = 2131427510;
        public static final int tool_button_panel = 2131427511;
        public static final int voice_current_translation_layout = 2131427512;
        public static final int wifi_action_dialog = 2131427513;
        public static final int wifi_scan_item = 2131427514;

        private layout() {}
    }

    /**
     * Menu resources.
     */
    public static final class menu {
        /**
         * Main menu.
         */
        public static final int main = 2131492864;
        public static final int rtc_client = 2131492865;
        public static final int rtc_voice = 2131492866;

        private menu() {}
    }

    /**
     * Mipmap resources.
     */
    public static final class mipmap {
        public static final int ic_launcher = 2131558400;

        private mipmap() {}
    }

    /**
     * Raw resources.
     */
    public static final class raw {
        public static final int language = 2131689473;

        private raw() {}
    }

    /**
     * String resources.
     */
    public static final class string {
        public static final int action_settings = 2131755035;
        public static final int app_name = 2131755037;
        public static final int first_fragment_label = 2131755082;
        public static final int hello_first_fragment = 2131755083;
        public static final int hello_second_fragment = 2131755084;
        /**
         * Main Menu.
         */
        public static final int menu_gallery = 2131755112;
        public static final int menu_home = 2131755113;
        public static final int menu_slideshow = 2131755114;
        /**
         * Navigation header.
         */
        public static final int nav_header_desc = 2131755150;
        public static final int nav_header_subtitle = 2131755151;
        public static final int nav_header_title = 2131755152;
        public static final int navigation_drawer_close = 2131755153;
        public static final int navigation_drawer_open = 2131755154;
        public static final int next = 2131755155;
        public static final int previous = 2131755166;
        public static final int second_fragment_label = 2131755168;
        public static final int title_activity_catalog = 2131755170;
        public static final int title_activity_film_display = 2131755171;
        public static final int title_activity_primary = 2131755172;

        private string() {}
    }

    /**
     * Style resources.
     */
    public static final class style {
        public static final int Base_FixedAspectRatioLayout = 2131820560;
        public static final int Base_swMainPageWidgetHeader = 2131820777;
        public static final int Base_swMainPageWidgetHeader_Appearance = 2131820778;
        public static final int Base_swMainPageWidget_Item_Info_Appearance = 2131820774;
        public static final int Base_swMainPageWidget_Item_Title_Appearance = 2131820775;
        public static final int Base_swMainPageWidget_Placeholder = 2131820776;
        public static final int Base_sw_NinePatchLayout = 2131820773;
        public static final int ThemeSpecialViewFont = 2131821100;
        public static final int ThemeSpecialViewFontBig = 2131821101;
        public static final int ThemeSpecialViewFontLarge = 2131821102;
        public static final int ThemeSpecialViewFontSmall = 2131821103;
        public static final int Theme_SpecialView = 2131821022;
        public static final int Theme_SpecialView_AlertDialog = 2131821023;
        public static final int Theme_SpecialView_AlertDialog_Button = 2131821024;
        public static final int Theme_SpecialView_AlertDialog_ButtonBar = 2131821025;
        public static final int Theme_SpecialView_AppBarOverlay = 2131821026;
        public static final int Theme_SpecialView_AppBarOverlay_ToolBar = 2131821027;
        public static final int Theme_SpecialView_AppBarOverlay_ToolBar_titleTextApperance = 2131821028;
        public static final int Theme_SpecialView_BorderlessButton = 2131821029;
        public static final int Theme_SpecialView_Button = 2131821030;
        public static final int Theme_SpecialView_Button_cgs = 2131821031;
        public static final int Theme_SpecialView_FixedAspectView = 2131821032;
        public static final int Theme_SpecialView_Inverted = 2131821033;
        public static final int Theme_SpecialView_Launcher = 2131821034;
        public static final int Theme_SpecialView_Launcher_kiosk = 2131821035;
        public static final int Theme_SpecialView_NinePatchLayout = 2131821036;
        public static final int Theme_SpecialView_NinePatchLayout_TimeView = 2131821037;
        public static final int Theme_SpecialView_NinePatchLayout_TimeView_Inverted = 2131821038;
        public static final int Theme_SpecialView_NoActionBar = 2131821039;
        public static final int Theme_SpecialView_PopupOverlay = 2131821040;
        public static final int Theme_SpecialView_SeekBar = 2131821041;
        public static final int Theme_SpecialView_flatEdit = 2131821042;
        public static final int Theme_SpecialView_kiosk = 2131821043;
        public static final int Theme_SpecialView_searchView = 2131821044;
        public static final int Theme_SpecialView_swMainPageWidgetHeader = 2131821047;
        public static final int Theme_SpecialView_swMainPageWidgetHeader_TextAppearance = 2131821048;

        public static final int Theme_SpecialView_swMainPageWidgetPlaceholder = 2131821049;
        public static final int Theme_SpecialView_swMainPageWidgetPlaceholder_Inverted = 2131821050;
        public static final int Theme_SpecialView_swMainPageWidget_Item_Info_Appearance = 2131821045;
        public static final int Theme_SpecialView_swMainPageWidget_Item_Title_Appearance = 2131821046;

        private style() {}
    }

    /**
     * Styleable attribute resources.
     */
    public static final class styleable {
        /**
         * Styleable attributes resources: fixed aspect ratio layout view attributes.
         */
        public static final int FixedAspectRatioLayout_FixedAspectRatioLayout_aspect_height = 0;
        public static final int FixedAspectRatioLayout_FixedAspectRatioLayout_aspect_width = 1;
        public static final int FixedAspectRatioLayout_FixedAspectRatioLayout_background = 2;
        public static final int FixedAspectRatioLayout_FixedAspectRatioLayout_radius = 3;
        public static final int ShimmerFrameLayout_shimmer_auto_start = 0;
        public static final int ShimmerFrameLayout_shimmer_base_alpha = 1;
        public static final int ShimmerFrameLayout_shimmer_base_color = 2;
        public static final int ShimmerFrameLayout_shimmer_clip_to_children = 3;
        public static final int ShimmerFrameLayout_shimmer_colored = 4;
        public static final int ShimmerFrameLayout_shimmer_direction = 5;
        public static final int ShimmerFrameLayout_shimmer_dropoff = 6;
        public static final int ShimmerFrameLayout_shimmer_duration = 7;
        public static final int ShimmerFrameLayout_shimmer_fixed_height = 8;
        public static final int ShimmerFrameLayout_shimmer_fixed_width = 9;
        public static final int ShimmerFrameLayout_shimmer_height_ratio = 10;
        public static final int ShimmerFrameLayout_shimmer_highlight_alpha = 11;
        public static final int ShimmerFrameLayout_shimmer_highlight_color = 12;
        public static final int ShimmerFrameLayout_shimmer_intensity = 13;
        public static final int ShimmerFrameLayout_shimmer_repeat_count = 14;
        public static final int ShimmerFrameLayout_shimmer_repeat_delay = 15;
        public static final int ShimmerFrameLayout_shimmer_repeat_mode = 16;
        public static final int ShimmerFrameLayout_shimmer_shape = 17;
        public static final int ShimmerFrameLayout_shimmer_start_delay = 18;
        public static final int ShimmerFrameLayout_shimmer_tilt = 19;
        public static final int ShimmerFrameLayout_shimmer_width_ratio = 20;
        /**
         * Theme attribute indices.
         */
        public static final int Theme_SpecialView_attrTextSizeLARGE = 0;
        public static final int Theme_SpecialView_attrTextSizeMEDIUM = 1;
        public static final int Theme_SpecialView_attrTextSizeMEGA = 2;
        public static final int Theme_SpecialView_attrTextSizeNANO = 3;
        public static final int Theme_SpecialView_attrTextSizeNORMAL = 4;
        public static final int Theme_SpecialView_attrTextSizeSMALL = 5;
        public static final int Theme_SpecialView_buttonHeightNormal = 6;
        public static final int Theme_SpecialView_colorAlwaysBlack = 7;
        public static final int Theme_SpecialView_colorAlwaysWhite = 8;
        public static final int Theme_SpecialView_colorBackdrop = 9;
        public static final int Theme_SpecialView_colorControlFrame = 10;
        public static final int Theme_SpecialView_colorFramedButton = 11;
        public static final int Theme_SpecialView_colorPlaceholderElement = 12;
        public static final int Theme_SpecialView_colorSplashContent = 13;
        public static final int Theme_SpecialView_colorSplashGradientEnd = 14;
        public static final int Theme_SpecialView_colorSplashGradientStart = 15;
        public static final int Theme_SpecialView_colorTextForeground = 16;
        public static final int Theme_SpecialView_colorViewBackground = 17;
        public static final int Theme_SpecialView_colorWindowBackground = 18;
        public static final int Theme_SpecialView_framedButtonHeight = 19;
        public static final int Theme_SpecialView_mainPageNewsFrameColor = 20;
        public static final int Theme_SpecialView_mainPageNewsFrameWidth = 21;
        public static final int Theme_SpecialView_ninePatchViewFramedView = 22;
        public static final int Theme_SpecialView_ninePatchViewTimeView = 23;
        public static final int Theme_SpecialView_toolbarSize = 24;
        /**
         * Main page widget header.
         */
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_appearance = 0;
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_background = 1;
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_iconColor = 2;
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_iconDrawable = 3;
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_iconHorizontalOffset = 4;
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_iconVerticalOffset = 5;
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_paddingHorizontal = 6;
        public static final int swMainPageWidgetHeader_sw_MainPageWidget_Header_paddingVertical = 7;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_background = 0;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_lineCount = 1;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_lineSize = 2;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_lineSpace = 3;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_linesBlockSpace = 4;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_linesBlockSpaceRight = 5;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_marginBottom = 6;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_marginTop = 7;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_placeholderColor = 8;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_radius = 9;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_shadowDrawable = 10;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_topLineBottomOffset = 11;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_topLineSize = 12;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_Placeholder_topLineTopOffset = 13;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_item_info_appearance = 14;
        public static final int swMainPageWidgetPlaceholder_sw_MainPageWidget_item_title_appearance = 15;
        public static final int swNinePatchLayout_NinePatchBackground = 0;
        public static final int swNinePatchLayout_NinePatchBottomMargin = 1;
        public static final int swNinePatchLayout_NinePatchFrameColor = 2;
        public static final int swNinePatchLayout_NinePatchFrameWidth = 3;
        public static final int swNinePatchLayout_NinePatchRadius = 4;
        public static final int swNinePatchLayout_NinePatchShadow = 5;
        public static final int swNinePatchLayout_NinePatchTopMargin = 6;
        public static final int[] FixedAspectRatioLayout = new int[]{
                R.attr.FixedAspectRatioLayout_aspect_height,
                R.attr.FixedAspectRatioLayout_aspect_width,
                R.attr.FixedAspectRatioLayout_background,
                R.attr.FixedAspectRatioLayout_radius};
        /**
         * Attributes for shimmering.
         */
        public static final int[] ShimmerFrameLayout = new int[]{
                R.attr.shimmer_auto_start,
                R.attr.shimmer_base_alpha,
                R.attr.shimmer_base_color,
                R.attr.shimmer_clip_to_children,
                R.attr.shimmer_colored,
                R.attr.shimmer_direction,
                R.attr.shimmer_dropoff,
                R.attr.shimmer_duration,
                R.attr.shimmer_fixed_height,
                R.attr.shimmer_fixed_width,
                R.attr.shimmer_height_ratio,
                R.attr.shimmer_highlight_alpha,
                R.attr.shimmer_highlight_color,
                R.attr.shimmer_intensity,
                R.attr.shimmer_repeat_count,
                R.attr.shimmer_repeat_delay,
                R.attr.shimmer_repeat_mode,
                R.attr.shimmer_shape,
                R.attr.shimmer_start_delay,
                R.attr.shimmer_tilt,
                R.attr.shimmer_width_ratio};
        /**
         * Theme attributes.
         */
        public static final int[] Theme_SpecialView = new int[]{
                R.attr.attrTextSizeLARGE,
                R.attr.attrTextSizeMEDIUM,
                R.attr.attrTextSizeMEGA,
                R.attr.attrTextSizeNANO,
                R.attr.attrTextSizeNORMAL,
                R.attr.attrTextSizeSMALL,
                R.attr.buttonHeightNormal,
                R.attr.colorAlwaysBlack,
                R.attr.colorAlwaysWhite,
                R.attr.colorBackdrop,
                R.attr.colorControlFrame,
                R.attr.colorFramedButton,
                R.attr.colorPlaceholderElement,
                R.attr.colorSplashContent,
                R.attr.colorSplashGradientEnd,
                R.attr.colorSplashGradientStart,
                R.attr.colorTextForeground,
                R.attr.colorViewBackground,
                R.attr.colorWindowBackground,
                R.attr.framedButtonHeight,
                R.attr.mainPageNewsFrameColor,
                R.attr.mainPageNewsFrameWidth,
                R.attr.ninePatchViewFramedView,
                R.attr.ninePatchViewTimeView,
                R.attr.toolbarSize};
        public static final int[] swMainPageWidgetHeader = new int[]{
                R.attr.sw_MainPageWidget_Header_appearance,
                R.attr.sw_MainPageWidget_Header_background,
                R.attr.sw_MainPageWidget_Header_iconColor,
                R.attr.sw_MainPageWidget_Header_iconDrawable,
                R.attr.sw_MainPageWidget_Header_iconHorizontalOffset,
                R.attr.sw_MainPageWidget_Header_iconVerticalOffset,
                R.attr.sw_MainPageWidget_Header_paddingHorizontal,
                R.attr.sw_MainPageWidget_Header_paddingVertical};
        public static final int[] swMainPageWidgetPlaceholder = new int[]{
                R.attr.sw_MainPageWidget_Placeholder_background,
                R.attr.sw_MainPageWidget_Placeholder_lineCount,
                R.attr.sw_MainPageWidget_Placeholder_lineSize,
                R.attr.sw_MainPageWidget_Placeholder_lineSpace,
                R.attr.sw_MainPageWidget_Placeholder_linesBlockSpace,
                R.attr.sw_MainPageWidget_Placeholder_linesBlockSpaceRight,
                R.attr.sw_MainPageWidget_Placeholder_marginBottom,
                R.attr.sw_MainPageWidget_Placeholder_marginTop,
                R.attr.sw_MainPageWidget_Placeholder_placeholderColor,
                R.attr.sw_MainPageWidget_Placeholder_radius,
                R.attr.sw_MainPageWidget_Placeholder_shadowDrawable,
                R.attr.sw_MainPageWidget_Placeholder_topLineBottomOffset,
                R.attr.sw_MainPageWidget_Placeholder_topLineSize,
                R.attr.sw_MainPageWidget_Placeholder_topLineTopOffset,
                R.attr.sw_MainPageWidget_item_info_appearance,
                R.attr.sw_MainPageWidget_item_title_appearance};
        public static final int[] swNinePatchLayout = new int[]{
                R.attr.NinePatchBackground,
                R.attr.NinePatchBottomMargin,
                R.attr.NinePatchFrameColor,
                R.attr.NinePatchFrameWidth,
                R.attr.NinePatchRadius,
                R.attr.NinePatchShadow,
                R.attr.NinePatchTopMargin};

        private styleable() {}
    }

    /**
     * XML files with additional resources.
     */
    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {}
    }
}
