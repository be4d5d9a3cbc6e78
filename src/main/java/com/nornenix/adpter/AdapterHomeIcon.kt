package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.NPAeps
import com.nornenix.NPAepsFundsettlemnt
import com.nornenix.NPEditeProfile
import com.nornenix.NPReportList
import com.nornenix.NPSelfBank
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPWallet
import com.nornenix.R

/**
 * The payments home grid: one tile (icon and label) per granted menu. A tap opens the screen of the
 * tile's label, matched against the same string resources the home page built the labels from,
 * and finishes the home page, as NPAdapterReport does for the report tiles. Labels without a
 * screen (mini ATM, CMS) do nothing. The context must be an Activity.
 */
class AdapterHomeIcon(private val context: Context, myDataset: ArrayList<HomepageGeSe>) :
    RecyclerView.Adapter<NPAdapterReport.ViewHolder>() {

    private val data: ArrayList<HomepageGeSe> = myDataset

    // Tiles share the report list's row (icon and label) and its view holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NPAdapterReport.ViewHolder =
        NPAdapterReport.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.np_linearlayout_row, parent, false))

    override fun onBindViewHolder(holder: NPAdapterReport.ViewHolder, position: Int) {
        val bean = data[position]
        holder.txtTitle.text = bean.name
        holder.imgIcon.setImageResource(bean.id)
        holder.item.setOnClickListener {
            val res = context.resources
            val i = when (bean.name) {
                res.getString(R.string.utility) -> Intent(context, NPUtilityCategory::class.java).putExtra("pagenm", "Home")
                res.getString(R.string.npotherutility) ->
                    Intent(context, NPUtilityCategory::class.java).putExtra("pagenm", res.getString(R.string.otherutility))
                res.getString(R.string.wallet) -> Intent(context, NPWallet::class.java)
                res.getString(R.string.aeps) -> Intent(context, NPAeps::class.java)
                res.getString(R.string.txt_npkyc) -> Intent(context, NPEditeProfile::class.java)
                res.getString(R.string.txt_npmybank) -> Intent(context, NPSelfBank::class.java)
                res.getString(R.string.txt_npsettlemnet) -> Intent(context, NPAepsFundsettlemnt::class.java)
                res.getString(R.string.report) -> Intent(context, NPReportList::class.java)
                res.getString(R.string.npsettings) -> Intent(context, NPSettingsList::class.java)
                else -> null
            }
            if (i != null) {
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
