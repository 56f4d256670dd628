/*
 * Shows a list of InteractionLookReward entries in a dialog sized to 80% of the screen each way,
 * closed by the iv_close view. The constructor inflates the layout, sets it as content, then hands
 * the list to a nested multi-type adapter that picks each row's layout from its registered item
 * type. Type 10001 rows show a title, an HTML description and a Glide-loaded image, while type
 * 10002 rows show only the title and description.
 */
package com.solrinia.hsdoctor.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tamsiree.rxkit.RxDeviceTool
import com.solrinia.hsdoctor.R
import com.solrinia.hsdoctor.bean.interaction.InteractionLookReward
import kotlinx.android.synthetic.main.popup_look_interactive.*

class AwardDetailsDialog(context: Context, list: List<InteractionLookReward>) : Dialog(
    context,
    R.style.custom_dialog
) {
    // Already set when the init block runs, because property initialisers and init blocks execute
    // in declaration order.
    private val adapter = AwardDetailsAdapter()

    init {
        val layout = layoutInflater.inflate(R.layout.popup_look_interactive, null)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Both sizes are truncated to Int; for example, a 1080 by 2340 pixel screen gives 864 by
        // 1872.
        layoutParams.width = (RxDeviceTool.getScreenWidths(context) * 0.8).toInt()
        layoutParams.height = (RxDeviceTool.getScreenHeights(context) * 0.8).toInt()

        // The synthetic recyclerView and iv_close lookups below search this content, so they must
        // come after this call.
        setContentView(layout, layoutParams)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)//这里用线性显示 类似于listview
        recyclerView.adapter = adapter
        adapter.setNewInstance(list)

        iv_close.setOnClickListener {
            dismiss()
        }

    }

    class AwardDetailsAdapter : BaseMultiItemQuickAdapter<InteractionLookReward, BaseViewHolder>() {

        init {
            addItemType(10001, R.layout.item_view_award_details_10001)
            addItemType(10002, R.layout.item_view_award_details_10002)
        }

        override fun convert(holder: BaseViewHolder, item: InteractionLookReward) {
            if (holder.itemViewType == 10001) {
                holder.setText(R.id.tv_title, item.title)
                // Description lines are joined with <br /> so each one renders on its own line,
                // e.g. ["a","b"] becomes "a<br />b"; a null list becomes an empty string.
                holder.setText(R.id.tv_description, Html.fromHtml(item.description?.joinToString(
                    "<br />"){it}.orEmpty()))
                Glide.with(context).load(item.imageUrl).into(holder.getView<ImageView>(R.id.iv_image))
            } else if (holder.itemViewType == 10002) {
                holder.setText(R.id.tv_title, item.title)
                // Type 10002 has no image, and a null description renders as empty text.
                item.description?.run {
                    holder.setText(R.id.tv_description, Html.fromHtml(joinToString("<br />"){it}))
                } ?: holder.setText(R.id.tv_description, "")
            }
        }
    }

}
