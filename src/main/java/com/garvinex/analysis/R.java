package com.garvinex.analysis;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2131165600;
    }
    public static final class string {
        public static final int app_name = 2131558418;
        public static final int drarivo_sdk_analysis_channel = 2131558773;
    }
}
