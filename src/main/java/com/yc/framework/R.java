package com.yc.framework;

public final class R {
    public static final class drawable {
        /**
         * Resource id constant; it must match the generated id for the icon.
         */
        public static final int icon = 2130837504;
    }
}
