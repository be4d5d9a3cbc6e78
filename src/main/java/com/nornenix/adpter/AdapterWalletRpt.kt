/*
 * Lists wallet report entries in a RecyclerView, inflating one walletrpt_npcustom_row per
 * WalletReportGeSe. ViewHolder looks up the row's six TextViews once, so onBindViewHolder only
 * copies the entry's amt, trnId, trndate, cumob, status and brefno into them.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.WalletReportGeSe
import com.nornenix.R

class AdapterWalletRpt (private val context: Context, myDataset: ArrayList<WalletReportGeSe>, res: Int) :
    RecyclerView.Adapter<AdapterWalletRpt.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so later changes to it show once the caller
     * notifies the adapter.
     */
    private val data: ArrayList<WalletReportGeSe> = myDataset


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.walletrpt_npcustom_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Values are shown exactly as stored, so any formatting of amount or date must already be
        // in the entry.
        val se = data[position]
        holder.txtamt.text = se.amt
        holder.txttrnid.text = se.trnId
        holder.txttrndate.text = se.trndate
        holder.txtmobno.text = se.cumob
        holder.txtstatus.text = se.status
        holder.txtbrefno.text = se.brefno

    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {


        var txttrnid: TextView = row.findViewById(R.id.tranid)
        var txttrndate: TextView = row.findViewById(R.id.o_date)
        var txtamt: TextView = row.findViewById(R.id.o_amount)
        var txtmobno: TextView = row.findViewById(R.id.tmobno)
        var txtstatus: TextView = row.findViewById(R.id.tstatus)
        var txtbrefno: TextView = row.findViewById(R.id.tbrefno)

        var item: View = row


    }

}
