package com.lorrenia.config;

public final class R {
    public static final class string {
        private string() {}

        public static final int ak_login_protocol_scheme = 2131951748;
        public static final int app_name = 2131951767;
        public static final int blank_of_ar = 2131951858;
        public static final int facebook_app_id = 2131952841;
        public static final int fb_login_protocol_scheme = 2131953068;
        public static final int googlepay_license_key = 2131953231;
        public static final int safety_google = 2131955284;
        public static final int safety_tencent_id = 2131955285;
    }
}
