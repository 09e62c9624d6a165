package com.nordetix.apps;

public final class R {

    public static final class anim {
        public static final int com_nordetix_moreapp_sdk_rate_star_anim = 2130968582;
    }

    public static final class attr {
        public static final int appDesc = 2130771969;
        public static final int appName = 2130771968;
        public static final int finishAnim = 2130771972;
        public static final int itemBackground = 2130771970;
        public static final int pageBackground = 2130771971;
    }

    public static final class drawable {
        public static final int com_nordetix_moreapp_ic_new = 2130837549;
        public static final int com_nordetix_moreapp_sdk_actionbar_bg = 2130837550;
        public static final int com_nordetix_moreapp_sdk_android_app_icon_loading = 2130837551;
        public static final int com_nordetix_moreapp_sdk_android_detail_loading = 2130837552;
        public static final int com_nordetix_moreapp_sdk_back = 2130837553;
        public static final int com_nordetix_moreapp_sdk_bg = 2130837554;
        public static final int com_nordetix_moreapp_sdk_btn_back_n = 2130837555;
        public static final int com_nordetix_moreapp_sdk_btn_back_p = 2130837556;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_bg = 2130837557;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_good = 2130837558;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_gray_bg = 2130837559;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_star = 2130837560;
        public static final int com_nordetix_moreapp_sdk_common_listview_headview_red_arrow = 2130837561;
        public static final int com_nordetix_moreapp_sdk_common_progressbar = 2130837562;
        public static final int com_nordetix_moreapp_sdk_desc_bg = 2130837563;
        public static final int com_nordetix_moreapp_sdk_instasave_bg_card = 2130837564;
        public static final int com_nordetix_moreapp_sdk_item_android_app_bg = 2130837565;
        public static final int com_nordetix_moreapp_sdk_more_bg_item = 2130837566;
        public static final int com_nordetix_moreapp_sdk_more_btn_more = 2130837567;
        public static final int com_nordetix_moreapp_sdk_more_icon = 2130837568;
        public static final int com_nordetix_moreapp_sdk_more_icon_back = 2130837569;
        public static final int com_nordetix_moreapp_sdk_more_icon_open = 2130837570;
        public static final int com_nordetix_moreapp_sdk_more_icon_star = 2130837571;
        public static final int com_nordetix_moreapp_sdk_more_top_icon_googlestore = 2130837572;
        public static final int com_nordetix_moreapp_sdk_pat_logo = 2130837573;
        public static final int custom_dialog_bg = 2130837603;
        public static final int ic_launcher = 2130837700;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int app_icon_width = 2131230724;
        public static final int app_item_width = 2131230725;
        public static final int app_list_margin = 2131230722;
        public static final int app_list_vertical_spacing = 2131230723;
        public static final int app_name = 2131230726;
        public static final int com_nordetix_sdk_android_app_list_divier_height = 2131230735;
        public static final int com_nordetix_sdk_app_desc = 2131230730;
        public static final int com_nordetix_sdk_app_detail_margin_title = 2131230734;
        public static final int com_nordetix_sdk_app_icon_height = 2131230728;
        public static final int com_nordetix_sdk_app_icon_width = 2131230727;
        public static final int com_nordetix_sdk_app_item_desc_margin_name = 2131230736;
        public static final int com_nordetix_sdk_app_item_padding = 2131230732;
        public static final int com_nordetix_sdk_app_name = 2131230729;
        public static final int com_nordetix_sdk_app_text_margin_icon = 2131230733;
        public static final int com_nordetix_sdk_applist_padding = 2131230731;
    }

    public static final class string {
        public static final int action_settings = 2131361793;
        public static final int app_name = 2131361792;
        public static final int applist_loaded = 2131361814;
        public static final int check_internet = 2131361816;
        public static final int com_nordetix_android_apps_title = 2131361819;
        public static final int com_nordetix_moreapp_app_item_free = 2131361817;
        public static final int com_nordetix_moreapp_app_item_open = 2131361818;
        public static final int hello_world = 2131361794;
        public static final int moer_apps = 2131361820;
        public static final int more_apps = 2131361801;
        public static final int rc_app_dialog_cancel = 2131361809;
        public static final int rc_app_dialog_confirm = 2131361808;
        public static final int comment_title = 2131361797;
        public static final int rate_now = 2131361798;
        public static final int cancel = 2131361799;
        public static final int ok = 2131361796;
        public static final int comment_message = 2131361795;
        public static final int desc = 2131361800;
        public static final int attention_later = 2131361802;
        public static final int update_now = 2131361804;
        public static final int comment_later = 2131361805;
        public static final int update_dialog_title = 2131361803;
        public static final int comment_message_default = 2131361806;
        public static final int applist_loaded_failed = 2131361815;
        public static final int rc_apps_dialog_create_shortcut_confirm = 2131361812;
        public static final int rc_apps_dialog_create_shortcut_cancel = 2131361813;
        public static final int rc_apps_dialog_create_shortcut_msg = 2131361811;
        public static final int rc_apps_no_email_client = 2131361807;
        public static final int rc_apps_more_app_load_fail = 2131361810;
    }

    public static final class styleable {
        public static final int[] AndroidAppList = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972};
        public static final int AndroidAppList_appName = 0;
        public static final int AndroidAppList_appDesc = 1;
        public static final int AndroidAppList_itemBackground = 2;
        public static final int AndroidAppList_pageBackground = 3;
        public static final int AndroidAppList_finishAnim = 4;
    }

    public static final class menu {
        public static final int main = 2131558400;
    }

    public static final class layout {
        public static final int com_nordetix_moreapp_sdk_comment_dialog = 2130903045;
        public static final int com_nordetix_sdk_activity_android_apps = 2130903046;
        public static final int com_nordetix_sdk_activity_ptr_list = 2130903047;
        public static final int com_nordetix_sdk_adapter_applist = 2130903048;
        public static final int com_nordetix_sdk_app_item = 2130903049;
        public static final int com_nordetix_sdk_listitem_android_app = 2130903050;
        public static final int com_nordetix_sdk_loading_dialog = 2130903051;
        public static final int com_nordetix_sdk_more_apps_html = 2130903052;
    }

    public static final class color {
        public static final int textopen_color = 2131165187;
        public static final int com_nordetix_sdk_app_name_default = 2131165191;
        public static final int com_nordetix_sdk_app_item_bg = 2131165193;
        public static final int com_nordetix_sdk_android_app_list_bg = 2131165194;
        public static final int text_color = 2131165190;
        public static final int com_nordetix_sdk_app_desc = 2131165192;
        public static final int textcolor_white = 2131165184;
        public static final int textcolor_black = 2131165185;
        public static final int bg_color = 2131165186;
        public static final int line_color = 2131165189;
        public static final int moretitle_color = 2131165188;
    }

    public static final class style {
        public static final int com_nordetix_sdk_app_desc = 2131427332;
        public static final int Theme_AndroidAppList_Default = 2131427334;
        public static final int Theme_Dialog_Custom = 2131427330;
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
        public static final int com_nordetix_sdk_app_name = 2131427331;
        public static final int Theme_Dialog_Update = 2131427333;
    }

    public static final class id {
        public static final int adapter_rt = 2131296340;
        public static final int adapter_tv_free = 2131296341;
        public static final int adapter_tv_name = 2131296339;
        public static final int tv_dialog_rate_desc = 2131296325;
        public static final int view_click = 2131296317;
        public static final int comment_dialog_start1 = 2131296326;
        public static final int comment_dialog_start5 = 2131296330;
        public static final int btn_comment_later = 2131296331;
        public static final int btn_comment_rate = 2131296332;
        public static final int lv_apps = 2131296333;
        public static final int divider = 2131296336;
        public static final int activity_root = 2131296334;
        public static final int pull_refresh_list = 2131296337;
        public static final int adapter_iv_icon = 2131296338;
        public static final int button_rc_comment_cancel = 2131296261;
        public static final int button_rc_comment_later = 2131296262;
        public static final int wb_moreapp = 2131296343;
        public static final int textview_rc_update_title = 2131296256;
        public static final int button_rc_update_rightnow = 2131296258;
        public static final int button_rc_update_nexttime = 2131296259;
        public static final int comment_dialog_start2 = 2131296327;
        public static final int comment_dialog_start3 = 2131296328;
        public static final int comment_dialog_start4 = 2131296329;
        public static final int iv_icon = 2131296313;
        public static final int iv_detail = 2131296316;
        public static final int iv_app_icon = 2131296342;
        public static final int action_settings = 2131296470;
        public static final int root = 2131296311;
        public static final int tv_app_name = 2131296314;
        public static final int button_rc_comment_rightnow = 2131296260;
        public static final int textview_rc_update_desc = 2131296257;
        public static final int title = 2131296312;
        public static final int tv_dialog_rate_title = 2131296324;
        public static final int tv_app_desc = 2131296315;
        public static final int iv_main_back = 2131296335;
    }
}
