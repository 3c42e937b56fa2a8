package io.moj.mobile.module.utility.android;

/**
 * A convenient access to Android DataBinding constants.
 */
@SuppressWarnings("SpellCheckingInspection")
public class BR {
    /**
     * All purpose default, always available.
     */
    public static final int _all = 0;

    /**
     * Ids are distinct and follow _all's 0. Changing a value breaks any binding that refers to the
     * old number.
     */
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
