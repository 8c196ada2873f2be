package com.alritro.lvyoumall.libumenganalytics;

public final class R {
    private R() {}

    public static final class attr {
        public static final int layoutManager=0x7f0300f2;
        public static final int reverseLayout=0x7f0301ae;
        public static final int spanCount=0x7f0301c9;
        public static final int stackFromEnd=0x7f0301cf;

        private attr() {}
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f060091;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f060092;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f060093;

        private dimen() {}
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f08016d;

        private id() {}
    }
    public static final class string {
        public static final int app_name=0x7f0d0024;

        private string() {}
    }
    public static final class styleable {
        /**
         Attribute values for RecyclerView.
         */
        public static final int[] RecyclerView = {
            0x010100c4, 0x010100f1, 0x7f0300f2, 0x7f0301ae,
            0x7f0301c9, 0x7f0301cf
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#orientation}
          attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
         attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#layoutManager}
          attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_layoutManager = 2;
        /**
         <p>This symbol is the offset where the {@link R.attr#reverseLayout}
         attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**
         <p>This symbol is the offset where the {@link R.attr#spanCount}
         attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_spanCount = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#stackFromEnd}
          attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_stackFromEnd = 5;

        private styleable() {}
    }
}
