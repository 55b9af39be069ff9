/*
 * Shows a list of Level items, each as a row inflated from the layout passed to the constructor,
 * with the item's value shown in tvLevelName. Callers provide rows through swapData and a click
 * handler through attachListener, and tapping a row passes that row's Level to the handler.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Level
import com.elvalio.material.R

class AdvancedSearchLevelAdapter(@LayoutRes layoutId: Int) :
    RecyclerView.Adapter<AdvancedSearchLevelAdapter.NextLevelViewHolder>() {

    private var layout = layoutId
    private var data: List<Level> = ArrayList()
    /**
     * attachListener must be called before any row is bound, or onBindViewHolder throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: LevelClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NextLevelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return NextLevelViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: NextLevelViewHolder, position: Int) {
        val data = data[position]
        holder.bind(data, clickListener)
    }

    fun swapData(data: List<Level>) {
        // Keeps the caller's list reference and redraws every row, since notifyDataSetChanged
        // reports no per-item changes.
        this.data = data
        notifyDataSetChanged()
    }

    fun attachListener(listener: LevelClickListener) {
        clickListener = listener
    }

    class NextLevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var tvLevelName: TextView = itemView.findViewById(R.id.tvLevelName)

        fun bind(item: Level, clickListener: LevelClickListener) {
            tvLevelName.text = item.value
            // The click listener is replaced on each bind, so a recycled view reports the item it
            // currently shows.
            itemView.setOnClickListener {
                clickListener.onLevelClick(item)
            }
        }

    }
}
