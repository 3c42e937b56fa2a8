/*
 * Abstract RecyclerView adapter that draws each notice with the item_car_status_notice layout.
 * Subclasses hold no row views; they answer per-position questions for the icon, its tint
 * attribute, the date, the title and the description. The adapter is also the click listener for
 * every row: binding stores the row's position in a view tag, and onClick reads it back and passes
 * it to the optional OnItemClickListener. setItems swaps the whole list on the main looper and
 * redraws every row.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.extension.resolveColorAttr

/**
 * getItem lets subclasses turn the position they are given into the stored element; the abstract
 * getters are called only from onBindViewHolder.
 */
abstract class CarStatusNoticeAdapter<T>(protected val context: Context) : RecyclerView.Adapter<CarStatusNoticeAdapter.ViewHolder>(), View.OnClickListener {

    interface OnItemClickListener {
        fun onItemClicked(position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null
    private var items: ArrayList<T> = ArrayList()

    abstract fun getIconResId(position: Int): Int
    /**
     * The returned value goes to context.resolveColorAttr, so it is read as a color attribute
     * rather than as a color resource.
     */
    abstract fun getIconColorResId(position: Int): Int
    abstract fun getDateText(position: Int): String
    abstract fun getTitleText(position: Int): String
    abstract fun getDescriptionText(position: Int): String

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_car_status_notice, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.dateTextView.text = getDateText(position)
        holder.titleTextView.text = getTitleText(position)
        holder.descriptionTextView.text = getDescriptionText(position)

        holder.severityIconImageView.setImageResource(getIconResId(position))
        // ColorStateList.valueOf gives one tint for every view state.
        holder.severityIconImageView.imageTintList = ColorStateList.valueOf(context.resolveColorAttr(getIconColorResId(position)))

        // Every row shares the adapter as its listener, so the row is told apart only by the tag
        // set on the next line.
        holder.container.setOnClickListener(this)
        holder.container.setTag(R.id.tag_index, position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * With no listener set, a click does nothing; otherwise the tag is cast straight to Int.
     */
    override fun onClick(v: View) {
        if (onItemClickListener != null) {
            val index = v.getTag(R.id.tag_index) as Int
            onItemClickListener!!.onItemClicked(index)
        }
    }

    fun getItem(position: Int): T {
        return items[position]
    }

    /**
     * The post runs the assignment and notifyDataSetChanged on the main thread even when called
     * from another thread; until it runs, getItemCount still reports the old list. The list passed
     * in is stored by reference.
     */
    fun setItems(items: ArrayList<T>) {
        Handler(Looper.getMainLooper()).post {
            this.items = items
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Views are looked up once for each inflated row and reused on every bind.
     */
    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val container: View = root.findViewById(R.id.container_item)
        val dateTextView: TextView = root.findViewById(R.id.txt_date)
        val titleTextView: TextView = root.findViewById(R.id.txt_title)
        val descriptionTextView: TextView = root.findViewById(R.id.txt_description)
        val severityIconImageView: ImageView = root.findViewById(R.id.severity_icon)
    }
}
