package com.elrilia.match;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f0a0001;

        public static int splash_loading = 0x7f0a004f;

        public static int splash_tagline = 0x7f0a0050;

        private string() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f050008;
        public static int ic_launcher_background = 0x7f050007;
        public static int ic_luxe_mark = 0x7f050009;
        public static int splash_background = 0x7f050017;
        private drawable() {
        }
    }

    public static final class style {
        public static int Theme_DatingMvp = 0x7f0b0008;
        public static int Theme_HeartCity = 0x7f0b0009;
        public static int Theme_HeartCity_Splash = 0x7f0b000a;

        private style() {
        }
    }

    public static final class color {
        public static int heart_city_accent = 0x7f030004;

        public static int heart_city_accent_soft = 0x7f030005;
        public static int heart_city_on_dark = 0x7f030009;
        public static int heart_city_bg_bottom = 0x7f030006;
        public static int heart_city_bg_mid = 0x7f030007;
        public static int heart_city_bg_top = 0x7f030008;

        private color() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f0d0000;
        public static int network_security_config = 0x7f0d0001;
        private xml() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f090000;

        public static int ic_launcher_round = 0x7f090001;

        private mipmap() {
        }
    }
}
