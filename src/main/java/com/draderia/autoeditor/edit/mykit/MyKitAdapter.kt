/*
 * RecyclerView adapter that inflates a fixed five menu items. It gives each item's RelativeLayout
 * a width computed once at construction from the screen width and density. Binding only resizes
 * the item and binds no data. getItemWidth exposes the same value so callers can match it.
 */
package com.draderia.autoeditor.edit.mykit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.elrovan.core.R
import org.dallator.library.locale.DensityUtils

class MyKitAdapter(private val context: Context) : RecyclerView.Adapter<MyKitAdapter.ItemViewHolder>() {

    // 屏幕宽度减去 60 倍密度后四等分
    private val itemWidth: Int = ((DensityUtils.getScreenWidth(context) - DensityUtils.getDensity(context).toInt() * 60) / 4F).toInt()

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val menuLayout: RelativeLayout = itemView.findViewById(R.id.rl_mykit_menu_item)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mykit_menu, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 5
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        applyItemWidth(holder, position)
    }

    fun applyItemWidth(holder: ItemViewHolder, position: Int) {
        // The cast requires the item's parent to hand out RelativeLayout params; any other params
        // type throws ClassCastException.
        val layoutParams = holder.menuLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = itemWidth
    }

    /**
     * Density is truncated before the multiply, so at 2.75 only 120 px are subtracted. A 1080 px
     * screen at density 3 gives (1080 - 180) / 4 = 225.
     */
    fun getItemWidth(): Int {
        return itemWidth
    }
}
