package com.welvenia.wallpaperswap;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_wallpaper=0x7f020000;
        public static final int slide0001_image001=0x7f020001;
        public static final int slide0003_image003=0x7f020002;
        public static final int slide0004_image005=0x7f020003;
        public static final int slide0005_image007=0x7f020004;
        public static final int slide0006_image009=0x7f020005;
        public static final int slide0007_image011=0x7f020006;
        public static final int slide0008_image013=0x7f020007;
        public static final int slide0009_image015=0x7f020008;
        public static final int slide0010_image017=0x7f020009;
        public static final int slide0011_image019=0x7f02000a;
        public static final int slide0012_image021=0x7f02000b;
        public static final int slide0013_image023=0x7f02000c;
        public static final int slide0014_image025=0x7f02000d;
        public static final int slide0015_image027=0x7f02000e;
        public static final int slide0016_image029=0x7f02000f;
        public static final int slide0017_image031=0x7f020010;
        public static final int slide0018_image033=0x7f020011;
        public static final int slide0019_image035=0x7f020012;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
    }
}
