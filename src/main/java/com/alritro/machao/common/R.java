package com.alritro.machao.common;

public final class R {

    private R() {
    }

    public static final class drawable {

        public final static int ic_launcher = 0x7f0700fe;

        private drawable() {
        }
    }
    public static final class style {

        public final static int AppBaseTheme = 0x7f0e000c;

        private style() {
        }
    }

}
