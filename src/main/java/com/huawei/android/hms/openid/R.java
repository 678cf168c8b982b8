package com.huawei.android.hms.openid;

public final class R {

    private R() {
    }

    public static final class color {

        public static final int emui_color_gray_1 = 2131099764;

        public static final int emui_color_gray_10 = 2131099765;

        public static final int emui_color_gray_7 = 2131099766;

        public static final int upsdk_color_gray_1 = 2131100092;

        public static final int upsdk_color_gray_10 = 2131100093;

        public static final int upsdk_color_gray_7 = 2131100094;

        private color() {
        }
    }

    public static final class dimen {

        public static final int upsdk_margin_l = 2131165533;

        public static final int upsdk_margin_m = 2131165534;

        public static final int upsdk_margin_xs = 2131165535;

        public static final int upsdk_master_body_2 = 2131165536;

        public static final int upsdk_master_subtitle = 2131165537;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int upsdk_cancel_bg = 2131232289;

        public static final int upsdk_cancel_normal = 2131232290;

        public static final int upsdk_cancel_pressed_bg = 2131232291;

        public static final int upsdk_third_download_bg = 2131232292;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action = 2131361849;

        public static final int allsize_textview = 2131361896;

        public static final int appsize_textview = 2131361907;

        public static final int cancel_bg = 2131362109;

        public static final int cancel_imageview = 2131362110;

        public static final int content_layout = 2131362187;

        public static final int content_textview = 2131362188;

        public static final int divider = 2131362266;

        public static final int download_info_progress = 2131362278;

        public static final int enable_service_text = 2131362297;

        public static final int hms_message_text = 2131362485;

        public static final int hms_progress_bar = 2131362486;

        public static final int hms_progress_text = 2131362487;

        public static final int name_layout = 2131363003;

        public static final int name_textview = 2131363004;

        public static final int scroll_layout = 2131363266;

        public static final int size_layout = 2131363318;

        public static final int third_app_dl_progress_text = 2131363454;

        public static final int third_app_dl_progressbar = 2131363455;

        public static final int third_app_warn_text = 2131363456;

        public static final int version_layout = 2131364199;

        public static final int version_textview = 2131364200;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_endisable_service = 2131558461;

        public static final int hms_download_progress = 2131558905;

        public static final int upsdk_app_dl_progress_dialog = 2131559200;

        public static final int upsdk_ota_update_view = 2131559201;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 2131820627;

        public static final int hms_abort = 2131821104;

        public static final int hms_abort_message = 2131821105;

        public static final int hms_bindfaildlg_message = 2131821106;

        public static final int hms_bindfaildlg_title = 2131821107;

        public static final int hms_cancel = 2131821108;

        public static final int hms_check_failure = 2131821109;

        public static final int hms_checking = 2131821110;

        public static final int hms_confirm = 2131821111;

        public static final int hms_download_failure = 2131821112;

        public static final int hms_download_no_space = 2131821113;

        public static final int hms_download_retry = 2131821114;

        public static final int hms_downloading_loading = 2131821115;

        public static final int hms_install = 2131821116;

        public static final int hms_install_message = 2131821117;

        public static final int hms_is_spoof = 2131821118;

        public static final int hms_retry = 2131821122;

        public static final int hms_spoof_hints = 2131821123;

        public static final int hms_update = 2131821124;

        public static final int hms_update_continue = 2131821125;

        public static final int hms_update_message = 2131821126;

        public static final int hms_update_message_new = 2131821127;

        public static final int hms_update_nettype = 2131821128;

        public static final int hms_update_title = 2131821129;

        public static final int push_cat_body;

        public static final int push_cat_head;

        public static final int upsdk_app_download_info_new = 2131822091;

        public static final int upsdk_app_download_installing = 2131822092;

        public static final int upsdk_app_size = 2131822093;

        public static final int upsdk_app_version = 2131822094;

        public static final int upsdk_appstore_install = 2131822095;

        public static final int upsdk_cancel = 2131822096;

        public static final int upsdk_checking_update_prompt = 2131822097;

        public static final int upsdk_choice_update = 2131822098;

        public static final int upsdk_detail = 2131822099;

        public static final int upsdk_getting_message_fail_prompt_toast = 2131822100;

        public static final int upsdk_mobile_dld_warn = 2131822101;

        public static final int upsdk_no_available_network_prompt_toast = 2131822102;

        public static final int upsdk_ota_app_name = 2131822103;

        public static final int upsdk_ota_cancel = 2131822104;

        public static final int upsdk_ota_force_cancel_new = 2131822105;

        public static final int upsdk_ota_notify_updatebtn = 2131822106;

        public static final int upsdk_ota_title = 2131822107;

        public static final int upsdk_storage_utils = 2131822108;

        public static final int upsdk_store_url = 2131822109;

        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131822110;

        public static final int upsdk_third_app_dl_install_failed = 2131822111;

        public static final int upsdk_third_app_dl_sure_cancel_download = 2131822112;

        public static final int upsdk_update_check_no_new_version = 2131822113;

        static {
            push_cat_body = 2131821514;
            push_cat_head = 2131821515;
        }

        private string() {
        }
    }

    public static final class style {

        public static final int Base_Translucent = 2131886282;

        private style() {
        }
    }
}
