/*
 * Copies this module's R resource ids into nested classes named like R's, so other code reads them
 * from here.
 */
package com.prinofen.ugc.viewslib;

/**
 * The resources of the shared views, read like R.
 */
public final class ResourceIds {

    public static final class layout {
        /**
         * A layout id, to inflate with a LayoutInflater.
         */
        public static final int list_loading_item = R.layout.list_loading_item;
    }

    public static final class id {
        /**
         * Each id mirrors the R.id entry of the same name.
         */
        public static final int list_item_load_more = R.id.list_item_load_more;
        public static final int list_item_loading = R.id.list_item_loading;
        public static final int list_item_load_failed = R.id.list_item_load_failed;
        public static final int list_item_load_finish = R.id.list_item_load_finish;
    }

    public static final class Dimen {
        /**
         * A dimension resource id, not pixels; resolve it through Resources, e.g.
         * DensityUtils.getDimensionPixels.
         */
        public static final int nine_grid_width = R.dimen.nine_grid_width;
    }

    public static final class Styleable {
        /**
         * The attribute array to pass to obtainStyledAttributes; each ColorArcProgressBar_ int
         * below is an index into the TypedArray it returns.
         */
        public static final int[] ColorArcProgressBar = R.styleable.ColorArcProgressBar;
        public static final int ColorArcProgressBar_front_color1 = R.styleable.ColorArcProgressBar_front_color1;
        public static final int ColorArcProgressBar_start_engle = R.styleable.ColorArcProgressBar_start_engle;
        public static final int ColorArcProgressBar_content_size = R.styleable.ColorArcProgressBar_content_size;
        public static final int ColorArcProgressBar_back_width = R.styleable.ColorArcProgressBar_back_width;
        public static final int ColorArcProgressBar_front_width = R.styleable.ColorArcProgressBar_front_width;
        public static final int ColorArcProgressBar_is_need_content = R.styleable.ColorArcProgressBar_is_need_content;
        public static final int ColorArcProgressBar_current_value = R.styleable.ColorArcProgressBar_current_value;
        public static final int ColorArcProgressBar_max_value = R.styleable.ColorArcProgressBar_max_value;
        public static final int ColorArcProgressBar_back_color = R.styleable.ColorArcProgressBar_back_color;
    }
}
