/*
 * Shows a menu of labelled icons and turns a tap on a row into navigation. Each row binds a
 * HomepageGeSe whose name is the label and whose id is a drawable resource. The click handler
 * matches that name against string resources, opens the matching screen with a slide transition
 * and finishes the current one. The refresh entry instead clears local tables and stays on screen.
 * The supplied Context must be an Activity for any navigation entry to work.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.BeansLib.ResponseString
import com.nornenix.NPAEPSReport
import com.nornenix.NPDatabaseHelper
import com.nornenix.NPOtherUtilitytransactionReport
import com.nornenix.NPReportList
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.R

class NPAdapterReport (private val context: Context, myDataset: ArrayList<HomepageGeSe>) :
    RecyclerView.Adapter<NPAdapterReport.ViewHolder>() {

    private val data: ArrayList<HomepageGeSe> = myDataset


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.np_linearlayout_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row's icon comes straight from bean.id, so id must be a drawable resource id.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        holder.txtTitle.text = bean.name
        holder.imgIcon.setImageResource(bean.id)

        // The listener captures this row's bean. Branches are tried in order, only the first name
        // that equals a string resource acts, and a name matching none does nothing.
        holder.item.setOnClickListener{
            // The comparison is against the resource text in the current locale, so names in the
            // dataset must be built from the same resources.
            if(bean.name.equals(context.resources.getString(R.string.utility))){
                val i = Intent(context, NPUtilityCategory::class.java)
                // The category screen is told it was opened from "Home".
                i.putExtra("pagenm", "Home")
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }else if(bean.name.equals(context.resources.getString(R.string.wallet))){
                val i = Intent(context, NPWallet::class.java)
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }else if(bean.name.equals((context.resources.getString(R.string.report)))){
                val i = Intent(context, NPReportList::class.java)
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }else if(bean.name.equals(context.resources.getString(R.string.npsettings))){
                val i = Intent(context, NPSettingsList::class.java)
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }else if(bean.name.equals(context.resources.getString(R.string.walletreport))){
                val i = Intent(context, NPWalletReport::class.java)
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }else if(bean.name.equals(context.resources.getString(R.string.utilityreport))){
                val i = Intent(context, NPUtilitytransactionReport::class.java)
                // This entry and the next one pass their own title string as pagenm.
                i.putExtra("pagenm",context.resources.getString(R.string.utilityreport))
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }else if(bean.name.equals(context.resources.getString(R.string.npotherutilityreport))){
                val i = Intent(context, NPOtherUtilitytransactionReport::class.java)
                i.putExtra("pagenm",context.resources.getString(R.string.npotherutilityreport))
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }else if(bean.name.equals(context.resources.getString(R.string.nprefresh))){
                try {
                    // Opens the helper under the name "NP" plus the app name, at the stored
                    // version. The four deleteData calls then run in order, and no navigation
                    // follows.
                    val db = NPDatabaseHelper(context,"NP" + ResponseString.getNpappname(),null,ResponseString.getnpversion())
                    db.deleteData(db.sqtable_NPServiceType)
                    db.deleteData(db.sqtable_NPOperatorList)
                    db.deleteData(db.sqtable_NPOtherServiceType)
                    db.deleteData(db.sqtable_NPOtherServiceList)
                    // The success text is the entry label with "Successfully" appended directly,
                    // with no space between them.
                    Toast.makeText(context,context.resources.getString(R.string.nprefresh) + "Successfully",Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(context,e.message,Toast.LENGTH_LONG).show()
                }
            }else if(bean.name.equals(context.resources.getString(R.string.aepsreport))){
                val i = Intent(context, NPAEPSReport::class.java)
                context.startActivity(i)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                context.finish()
            }
        }
    }
    override fun getItemCount(): Int {
        return data.size
    }
    /**
     * Looks up the label and icon views once per inflated row.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtTitle: TextView = row.findViewById(R.id.item_text)
        var imgIcon: ImageView = row.findViewById(R.id.item_image)
        var item: View = row
    }

}
