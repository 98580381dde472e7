package com.prinotor;

public final class R {

    private R() {
    }

    public static final class array {
        public static int subtitle_bg_colors = 2130903041;
        public static int subtitle_colors = 2130903042;
        public static int subtitle_sizes = 2130903043;

        private array() {

        }
    }

    public static final class drawable {
        public static int assets_img_logo = 2131230805;
        public static int assets_img_nodata = 2131230806;
        public static int assets_img_noimage = 2131230807;
        public static int assets_img_usericon = 2131230808;
        public static int baseline_closed_caption_24 = 2131230812;
        public static int baseline_closed_caption_disabled_24 = 2131230813;
        public static int baseline_forward_10_24 = 2131230814;
        public static int baseline_forward_5_24 = 2131230815;
        public static int baseline_replay_5_24 = 2131230816;
        public static int baseline_settings_24 = 2131230817;
        public static int closed_caption_24 = 2131230826;
        public static int controller_gradient_background = 2131230827;
        public static int motion_paused_34 = 2131230946;
        public static int motion_play_34 = 2131230947;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backicon = 2131230959;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backiconmask = 2131230960;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_clearicon = 2131230961;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_closeicon = 2131230962;
        public static int node_modules_reactnavigation_elements_lib_commonjs_assets_searchicon = 2131230963;
        public static int rn_edit_text_material = 2131230981;
        public static int rounded_background = 2131230983;

        private drawable() {
        }
    }

    public static final class font {
        public static int iranyekan = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int constraintLayout = 2131361945;
        public static int custom_controller = 2131361957;
        public static int custom_play_pause = 2131361958;
        public static int exoTimeSpliter = 2131362008;
        public static int exo_buffering = 2131362014;
        public static int exo_ffwd = 2131362025;
        public static int exo_position = 2131362040;
        public static int exo_progress = 2131362042;
        public static int exo_rew = 2131362045;
        public static int exo_subtitles = 2131362053;
        public static int playerLayout = 2131362229;
        public static int playerView = 2131362230;
        public static int settingsButton = 2131362284;
        public static int settingsWrapper = 2131362285;
        public static int subtitle_bg_color_spinner = 2131362326;
        public static int subtitle_color_spinner = 2131362327;
        public static int subtitle_show_hide = 2131362328;
        public static int subtitle_size_spinner = 2131362329;

        private id() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427381;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_android = 2131558428;
        public static int exo_custom_controller_view = 2131558448;
        public static int spinner_item = 2131558532;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755037;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820554;

        private style() {
        }
    }
}
