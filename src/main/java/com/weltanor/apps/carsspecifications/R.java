package com.weltanor.apps.carsspecifications;

public final class R {
    public R() {
    }

    public static final class drawable {
        public static final int button_style_1 = 2130903040;
        public static final int common_full_open_on_phone = 2130903041;
        public static final int common_google_signin_btn_icon_dark = 2130903042;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130903043;
        public static final int common_google_signin_btn_icon_dark_focused = 2130903044;
        public static final int common_google_signin_btn_icon_dark_normal = 2130903045;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130903046;
        public static final int common_google_signin_btn_icon_light = 2130903047;
        public static final int common_google_signin_btn_icon_light_disabled = 2130903048;
        public static final int common_google_signin_btn_icon_light_focused = 2130903049;
        public static final int common_google_signin_btn_icon_light_normal = 2130903050;
        public static final int common_google_signin_btn_icon_light_pressed = 2130903051;
        public static final int common_google_signin_btn_text_dark = 2130903052;
        public static final int common_google_signin_btn_text_dark_disabled = 2130903053;
        public static final int common_google_signin_btn_text_dark_focused = 2130903054;
        public static final int common_google_signin_btn_text_dark_normal = 2130903055;
        public static final int common_google_signin_btn_text_dark_pressed = 2130903056;
        public static final int common_google_signin_btn_text_light = 2130903057;
        public static final int common_google_signin_btn_text_light_disabled = 2130903058;
        public static final int common_google_signin_btn_text_light_focused = 2130903059;
        public static final int common_google_signin_btn_text_light_normal = 2130903060;
        public static final int common_google_signin_btn_text_light_pressed = 2130903061;
        public static final int grey_box = 2130903062;
        public static final int icon = 2130903063;
        public static final int no_pic = 2130903064;
        public static final int pic = 2130903065;
        public static final int table_cell_border = 2130903066;
        public static final int tri_logo_v3 = 2130903067;
    }

    public static final class id {
        public static final int adView = 2130968576;
        public static final int adView2 = 2130968577;
        public static final int adjust_height = 2130968578;
        public static final int adjust_width = 2130968579;
        public static final int auto = 2130968580;
        public static final int btClose = 2130968581;
        public static final int btMainSearchNext = 2130968582;
        public static final int btMainSearchPrev = 2130968583;
        public static final int dark = 2130968584;
        public static final int etSearchBox = 2130968585;
        public static final int icon_only = 2130968586;
        public static final int imageView1 = 2130968587;
        public static final int ivButtonSearch = 2130968588;
        public static final int ivDetailsIcon = 2130968589;
        public static final int ivDetailsPic = 2130968590;
        public static final int ivIcon = 2130968591;
        public static final int light = 2130968592;
        public static final int llAdmob = 2130968593;
        public static final int llColumnsTexts = 2130968594;
        public static final int llMainSearch = 2130968595;
        public static final int lvDetailsInfo = 2130968596;
        public static final int lvMainResults = 2130968597;
        public static final int menu_about = 2130968598;
        public static final int menu_help = 2130968599;
        public static final int none = 2130968600;
        public static final int pbLoadingPhoto = 2130968601;
        public static final int standard = 2130968602;
        public static final int tvCarfolio = 2130968603;
        public static final int tvCol1 = 2130968604;
        public static final int tvCol2 = 2130968605;
        public static final int tvCol3 = 2130968606;
        public static final int tvCol4 = 2130968607;
        public static final int tvDescription = 2130968608;
        public static final int tvDetailModel = 2130968609;
        public static final int tvLoadingPhoto = 2130968610;
        public static final int tvMainInfo = 2130968611;
        public static final int tvManufacter = 2130968612;
        public static final int tvModel = 2130968613;
        public static final int tvRowYear = 2130968614;
        public static final int tvSearchResultsNumber = 2130968615;
        public static final int tvTitle = 2130968616;
        public static final int wide = 2130968617;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131034112;
    }

    public static final class layout {
        public static final int details_layout = 2131099648;
        public static final int main_layout = 2131099649;
        public static final int row_details = 2131099650;
        public static final int row_result = 2131099651;
    }

    public static final class menu {
        public static final int menu = 2131165184;
    }

    public static final class string {
        public static final int accept = 2131230720;
        public static final int app_name = 2131230721;
        public static final int banner_ad_unit_id = 2131230722;
        public static final int bt_next_page = 2131230723;
        public static final int bt_prev_text = 2131230724;
        public static final int button_details_close_text = 2131230725;
        public static final int car_search = 2131230726;
        public static final int common_google_play_services_enable_button = 2131230727;
        public static final int common_google_play_services_enable_text = 2131230728;
        public static final int common_google_play_services_enable_title = 2131230729;
        public static final int common_google_play_services_install_button = 2131230730;
        public static final int common_google_play_services_install_text = 2131230731;
        public static final int common_google_play_services_install_title = 2131230732;
        public static final int common_google_play_services_notification_ticker = 2131230733;
        public static final int common_google_play_services_unknown_issue = 2131230734;
        public static final int common_google_play_services_unsupported_text = 2131230735;
        public static final int common_google_play_services_update_button = 2131230736;
        public static final int common_google_play_services_update_text = 2131230737;
        public static final int common_google_play_services_update_title = 2131230738;
        public static final int common_google_play_services_updating_text = 2131230739;
        public static final int common_google_play_services_wear_update_text = 2131230740;
        public static final int common_open_on_phone = 2131230741;
        public static final int common_signin_button_text = 2131230742;
        public static final int common_signin_button_text_long = 2131230743;
        public static final int confirm_exit = 2131230744;
        public static final int create_calendar_message = 2131230745;
        public static final int create_calendar_title = 2131230746;
        public static final int debug_menu_ad_information = 2131230747;
        public static final int debug_menu_creative_preview = 2131230748;
        public static final int debug_menu_title = 2131230749;
        public static final int debug_menu_troubleshooting = 2131230750;
        public static final int decline = 2131230751;
        public static final int default_web_client_id = 2131230752;
        public static final int error_characters = 2131230753;
        public static final int error_no_internet = 2131230754;
        public static final int error_too_short = 2131230755;
        public static final int firebase_database_url = 2131230756;
        public static final int gcm_defaultSenderId = 2131230757;
        public static final int google_api_key = 2131230758;
        public static final int google_app_id = 2131230759;
        public static final int google_crash_reporting_api_key = 2131230760;
        public static final int google_storage_bucket = 2131230761;
        public static final int info_text_no_results = 2131230762;
        public static final int info_text_please_wait = 2131230763;
        public static final int loading_photo_message = 2131230764;
        public static final int main_info_search = 2131230765;
        public static final int menu_text_help = 2131230766;
        public static final int search_hint = 2131230767;
        public static final int search_results_info_number = 2131230768;
        public static final int store_picture_message = 2131230769;
        public static final int store_picture_title = 2131230770;
        public static final int text_powered_carfolio = 2131230771;
        public static final int text_save_image = 2131230772;
        public static final int toast_search_error = 2131230773;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int Theme_IAPTheme = 2131296258;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int[] LoadingImageView = {2130771972, 2130771974, 2130771975};
        public static final int[] SignInButton = {2130771971, 2130771973, 2130771976};

        public styleable() {
        }
    }
}
