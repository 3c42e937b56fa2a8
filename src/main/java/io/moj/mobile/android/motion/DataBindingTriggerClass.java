/*
 * An empty public class that declares no fields, methods or constructors.
 */
package io.moj.mobile.android.motion;

public class DataBindingTriggerClass { }
