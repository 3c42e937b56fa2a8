package io.moj.mobile.module.utility.android.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.R
import io.moj.mobile.module.utility.android.extension.TAG

/**
 * A static utility class for handing [Toolbar]
 * customizations.
 */
object ToolbarUtils {
    /**
     * Returns the same toolbar so calls can be chained.
     */
    fun setupBackNavigation(toolbar: Toolbar, @AttrRes tintAttrRes: Int): Toolbar {
        return setupNavigation(toolbar, R.drawable.ic_arrow_back_black_24dp, tintAttrRes)
    }

    fun setupCloseNavigation(toolbar: Toolbar, @AttrRes tintAttrRes: Int): Toolbar {
        return setupNavigation(toolbar, R.drawable.ic_close_black_24dp, tintAttrRes)
    }

    fun setupMenuNavigation(toolbar: Toolbar, @AttrRes tintAttrRes: Int): Toolbar {
        return setupNavigation(toolbar, R.drawable.ic_menu_black_24dp, tintAttrRes)
    }

    /**
     * Sets up the navigation icon in toolbar, styled to the current theme.

     * @param toolbar The toolbar.
     * *
     * @return The toolbar, never null.
     */
    private fun setupNavigation(toolbar: Toolbar, @DrawableRes iconRes: Int, @AttrRes tintAttrRes: Int): Toolbar {
        // ensure toolbar has appropriate theming
        val toolbarContext = toolbar.context

        // navigation
        toolbar.navigationIcon = tintDrawable(toolbarContext, iconRes, tintAttrRes)

        return toolbar
    }

    /**
     * The drawable is loaded with the toolbar context so themed resources resolve. The !! requires
     * drawableRes to exist.
     */
    private fun tintDrawable(context: Context, @DrawableRes drawableRes: Int, @AttrRes tintAttrRes: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        // mutate() keeps the tint off other users of the same icon.
        val tintedDrawable = drawable.mutate()

        val tint = calculateTint(context, tintAttrRes)
        DrawableCompat.setTint(tintedDrawable, tint)

        return tintedDrawable
    }

    /**
     * Calculates a color to tint images with.

     * @param context A context to use for theming.
     * *
     * @return The calculated tint.
     */
    @ColorInt
    private fun calculateTint(context: Context, @AttrRes tintAttrRes: Int): Int {
        val colorPrimary = TypedValue()
        context.theme.resolveAttribute(tintAttrRes, colorPrimary, true)

        // data is used as an ARGB color, so tintAttrRes must resolve to a plain color value.
        return colorPrimary.data
    }

    /**
     * Sets up the specified compat action bar, within the specified compat activity.

     * @param activity Activity that owns action bar.
     * *
     * @param toolbar  Toolbar that should act as tha bar.
     * *
     * @param titleResId Action bar title resource, or 0 for no title.
     * *
     * @return Reference to compat action bar, or null if the action bar could
     * *         not be created.
     */
    fun setupActionBar(activity: AppCompatActivity, toolbar: Toolbar, backEnabled: Boolean,
                       titleResId: Int): ActionBar? {

        // A titleResId of 0 gives a null title instead of a resource lookup.
        val title = if (titleResId == 0) null else activity.getString(titleResId)

        return setupActionBar(activity, toolbar, backEnabled, title)
    }

    /**
     * Sets up the specified compat action bar, within the specified compat activity.

     * @param activity Activity that owns action bar.
     * *
     * @param toolbar  Toolbar that should act as tha bar.
     * *
     * @param title    Action bar title.
     * *
     * @return Reference to compat action bar, or null if the action bar could
     * *         not be created.
     */
    fun setupActionBar(activity: AppCompatActivity, toolbar: Toolbar, backEnabled: Boolean,
                       title: CharSequence?, subtitle: CharSequence? = null): ActionBar? {

        // This must run before supportActionBar is read, which can still be null.
        activity.setSupportActionBar(toolbar)

        val actionBar = activity.supportActionBar

        // With no action bar, title setup is skipped, but the marquee is still attempted.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(backEnabled)
            actionBar.title = title
            actionBar.subtitle = subtitle
        }

        // A null result only skips the marquee, and setup still succeeds.
        val tv = getToolbarTitleTextView(toolbar)
        if (tv != null) {
            turnOnToolbarTextViewAutoScrolling(tv)
        }

        return actionBar
    }

    /**
     * Uses reflection to hack into [Toolbar] to get [android.widget.TextView].
     * This text view contains the title of the [Toolbar].

     * @param toolbar The toolbar
     * *
     * @return The text view containing the title.
     */
    private fun getToolbarTitleTextView(toolbar: Toolbar): TextView? {
        var tv: TextView? = null
        try {
            // getDeclaredField searches only the runtime class, so a Toolbar subclass ends in the
            // catch.
            val toolBarTitleField = toolbar.javaClass.getDeclaredField("mTitleTextView")
            toolBarTitleField.isAccessible = true
            // If the field holds null, the cast throws and the catch returns null.
            tv = toolBarTitleField.get(toolbar) as TextView
        } catch (ex: Exception) {
            // Any reflection failure is logged at debug level and swallowed.
            Log.d(this.TAG,"Unable to get TextView for toolbar: $ex")
        }

        return tv
    }

    /**
     * Marquees the given [android.widget.TextView].

     * @param tv The [android.widget.TextView] to marquee.
     */
    fun turnOnToolbarTextViewAutoScrolling(tv: TextView) {
        // marquee
        tv.isSingleLine = true
        tv.ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee indefinitely.
        tv.marqueeRepeatLimit = -1
        tv.setHorizontallyScrolling(true)
        // The marquee only runs while the view is selected.
        tv.isSelected = true
    }
}// non-instantiable
