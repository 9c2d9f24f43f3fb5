/*
 * An adapter that feeds a wrap-around list of feature cards. getItemCount reports a huge count,
 * and every position is reduced modulo the card list, so the same cards repeat while scrolling.
 * convert binds the images and texts of each square card and tags the row with its card, so that
 * clicks report that card to listener.
 */
package com.draderia.autoeditor.purchase.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.draderia.autoeditor.purchase.data.FeatureCardInfo
import com.draderia.library.image.ImageManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrovan.core.IdRes
import com.elrovan.core.LayoutRes
import org.dallator.library.locale.DensityUtils

class FeatureCardAdapter(datas: List<FeatureCardInfo>) : BaseQuickAdapter<FeatureCardInfo, BaseViewHolder>(LayoutRes.item_feature_card, datas.toMutableList()) {
    
    /**
     * Callback that receives the card bound to the clicked row.
     */
    interface OnCardClickListener {
        fun onCardClick(cardInfo: FeatureCardInfo?)
    }
    
    var listener: OnCardClickListener? = null
    
    /**
     * The position wraps onto the data. For example, with 5 cards, position 12 gives index 2.
     * Empty data would make the modulo throw, so getItemCount reports no items then.
     */
    fun getCardInfo(position: Int): FeatureCardInfo? {
        val datasize = data.size
        val index = position % datasize
        return data[index]
    }
    
    /**
     * Delegates to the modulo lookup, so the base adapter also sees wrapped positions.
     */
    override fun getItem(position: Int): FeatureCardInfo {
        return getCardInfo(position)!!
    }
    
    public override fun convert(helper: BaseViewHolder, item: FeatureCardInfo) {
        convertCard(helper, item)
    }
    
    /**
     * Reduces the position modulo header count plus card count before asking the base class. For
     * example, 1 header and 5 cards map position 13 to 1, and a total of zero falls back to
     * position 0.
     */
    override fun getItemViewType(position: Int): Int {
        var position = position
        val value = headerLayoutCount + data.size
        if (value <= 0) {
            position = 0
        } else {
            position %= value
        }
        return super.getItemViewType(position)
    }
    
    /**
     * Large enough that scrolling never reaches an end; 0 without cards.
     */
    override fun getItemCount(): Int {
        return if (data.isEmpty()) 0 else Int.MAX_VALUE
    }
    
    protected fun convertCard(helper: BaseViewHolder, item: FeatureCardInfo) {
        val layout = helper.getView(IdRes.item) as ViewGroup
        val lp = layout.layoutParams
        // Each card is square, a third of the screen width on each side; a 1080 px screen gives
        // 360 x 360.
        lp.width = DensityUtils.getScreenWidth() / 3
        lp.height = lp.width
        layout.invalidate()
        
        ImageManager.getInstance().load(context, helper.getView(IdRes.image) as ImageView?, item.getImage())
        ImageManager.getInstance().load(context, helper.getView(IdRes.icon) as ImageView?, item.getIcon())
        (helper.getView(IdRes.cardName) as TextView?)!!.text = item.getCardName()
        (helper.getView(IdRes.groupName) as TextView?)!!.text = item.getGroupName()
        
        // The tag is overwritten on every rebind, so a click reports the card shown at that
        // moment, not the one from the holder's first bind.
        helper.itemView.tag = item
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listener != null) {
                    listener!!.onCardClick(view.tag as FeatureCardInfo)
                }
            }
        })
    }
}
