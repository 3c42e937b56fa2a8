package io.moj.mobile.android.motion;

/**
 * A generated class to hold constant values for layout files
 * and their binding classes.  This is generated from DataBinder.
 */
public class BR {
    /**
     * These ids must match the keys in DataBinderMapperImpl.InnerBrLookup. Changing one without
     * the other breaks convertBrIdToString.
     */
    public static final int _all = 0;

    public static final int clickListener = 1;

    public static final int item = 2;

    public static final int itemModel = 3;

    public static final int itemPosition = 4;

    public static final int itemStateListener = 5;

    public static final int type = 6;

    public static final int vehicle = 7;

    public static final int viewModel = 8;

    public static final int vm = 9;
}
