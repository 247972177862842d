package com.android.volley;

public final class R {
    private R() {}

    public static final class color {

        public static final int photo_crop_dim_color = 2131034211;
        public static final int photo_crop_highlight_color = 2131034212;
        public static final int solid_black = 2131034229;

        private color() {}
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 2131099811;
        public static final int photo_crop_width = 2131099812;
        public static final int photo_preview_size = 2131099813;

        private dimen() {}
    }

    public static final class string {
        public static final int auth_failed = 2131689501;
        public static final int generic_error = 2131689578;
        public static final int generic_server_down = 2131689579;
        public static final int generic_server_timeout = 2131689580;
        public static final int no_internet = 2131689591;
        public static final int no_network_connection = 2131689592;
        public static final int parsing_failed = 2131689600;

        private string() {}
    }

}
