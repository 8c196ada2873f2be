package com.google.android.gms.appindexing;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130903114;
        public static final int circleCrop = 2130903131;
        public static final int colorScheme = 2130903147;
        public static final int imageAspectRatio = 2130903253;
        public static final int imageAspectRatioAdjust = 2130903254;
        public static final int scopeUris = 2130903481;
    }

    public static final class color {
        private color() {}

        public static final int common_action_bar_splitter = 2131034170;
        public static final int common_google_signin_btn_text_dark = 2131034171;
        public static final int common_google_signin_btn_text_dark_default = 2131034172;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034173;
        public static final int common_google_signin_btn_text_dark_focused = 2131034174;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034175;
        public static final int common_google_signin_btn_text_light = 2131034176;
        public static final int common_google_signin_btn_text_light_default = 2131034177;
        public static final int common_google_signin_btn_text_light_disabled = 2131034178;
        public static final int common_google_signin_btn_text_light_focused = 2131034179;
        public static final int common_google_signin_btn_text_light_pressed = 2131034180;
        public static final int common_plus_signin_btn_text_dark = 2131034181;
        public static final int common_plus_signin_btn_text_dark_default = 2131034182;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034183;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034184;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034185;
        public static final int common_plus_signin_btn_text_light = 2131034186;
        public static final int common_plus_signin_btn_text_light_default = 2131034187;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034188;
        public static final int common_plus_signin_btn_text_light_focused = 2131034189;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034190;
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131165336;
        public static final int common_google_signin_btn_icon_dark = 2131165337;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165338;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165339;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165340;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165341;
        public static final int common_google_signin_btn_icon_light = 2131165342;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165343;
        public static final int common_google_signin_btn_icon_light_focused = 2131165344;
        public static final int common_google_signin_btn_icon_light_normal = 2131165345;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165346;
        public static final int common_google_signin_btn_text_dark = 2131165347;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165348;
        public static final int common_google_signin_btn_text_dark_focused = 2131165349;
        public static final int common_google_signin_btn_text_dark_normal = 2131165350;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165351;
        public static final int common_google_signin_btn_text_light = 2131165352;
        public static final int common_google_signin_btn_text_light_disabled = 2131165353;
        public static final int common_google_signin_btn_text_light_focused = 2131165354;
        public static final int common_google_signin_btn_text_light_normal = 2131165355;
        public static final int common_google_signin_btn_text_light_pressed = 2131165356;
        public static final int common_ic_googleplayservices = 2131165357;
        public static final int common_plus_signin_btn_icon_dark = 2131165359;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165360;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165361;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165362;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165363;
        public static final int common_plus_signin_btn_icon_light = 2131165364;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165365;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165366;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165367;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165368;
        public static final int common_plus_signin_btn_text_dark = 2131165369;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165370;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165371;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165372;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165373;
        public static final int common_plus_signin_btn_text_light = 2131165374;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165375;
        public static final int common_plus_signin_btn_text_light_focused = 2131165376;
        public static final int common_plus_signin_btn_text_light_normal = 2131165377;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165378;
    }

    public static final class id {
        private id() {}

        public static final int adjust_height = 2131230789;
        public static final int adjust_width = 2131230790;
        public static final int auto = 2131230796;
        public static final int dark = 2131230876;
        public static final int icon_only = 2131231061;
        public static final int light = 2131231164;
        public static final int none = 2131231450;
        public static final int normal = 2131231451;
        public static final int standard = 2131231706;
        public static final int wide = 2131231894;
        public static final int wrap_content = 2131231898;
    }

    public static final class integer {
        private integer() {}

        public static final int google_play_services_version = 2131296263;
    }

    public static final class string {
        private string() {}

        public static final int auth_google_play_services_client_facebook_display_name = 2131558439;
        public static final int auth_google_play_services_client_google_display_name = 2131558440;
        public static final int common_google_play_services_api_unavailable_text = 2131558448;
        public static final int common_google_play_services_enable_button = 2131558449;
        public static final int common_google_play_services_enable_text = 2131558450;
        public static final int common_google_play_services_enable_title = 2131558451;
        public static final int common_google_play_services_install_button = 2131558452;
        public static final int common_google_play_services_install_text_phone = 2131558453;
        public static final int common_google_play_services_install_text_tablet = 2131558454;
        public static final int common_google_play_services_install_title = 2131558455;
        public static final int common_google_play_services_invalid_account_text = 2131558456;
        public static final int common_google_play_services_invalid_account_title = 2131558457;
        public static final int common_google_play_services_network_error_text = 2131558458;
        public static final int common_google_play_services_network_error_title = 2131558459;
        public static final int common_google_play_services_notification_ticker = 2131558460;
        public static final int common_google_play_services_restricted_profile_text = 2131558461;
        public static final int common_google_play_services_restricted_profile_title = 2131558462;
        public static final int common_google_play_services_sign_in_failed_text = 2131558463;
        public static final int common_google_play_services_sign_in_failed_title = 2131558464;
        public static final int common_google_play_services_unknown_issue = 2131558465;
        public static final int common_google_play_services_unsupported_text = 2131558466;
        public static final int common_google_play_services_unsupported_title = 2131558467;
        public static final int common_google_play_services_update_button = 2131558468;
        public static final int common_google_play_services_update_text = 2131558469;
        public static final int common_google_play_services_update_title = 2131558470;
        public static final int common_google_play_services_updating_text = 2131558471;
        public static final int common_google_play_services_updating_title = 2131558472;
        public static final int common_google_play_services_wear_update_text = 2131558473;
        public static final int common_open_on_phone = 2131558474;
        public static final int common_signin_button_text = 2131558475;
        public static final int common_signin_button_text_long = 2131558476;
    }

    public static final class styleable {
        private styleable() {}

        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {2130903131, 2130903253, 2130903254};
        public static final int[] SignInButton = {2130903114, 2130903147, 2130903481};
    }
}
