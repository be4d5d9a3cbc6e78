/*
 * Shows the wallet transactions stored by NPWalletReport in a vertical RecyclerView, one row per
 * transaction, under the shared action bar colour. Back opens a new NPWalletReport.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.AdapterWalletRpt

class NPWalletrptlist : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)
        val colorcode = Color.parseColor(ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorcode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val dmtrptlist = findViewById<View>(R.id.list_walletReport) as RecyclerView

        // The rows come from ResponseString, set by NPWalletReport just before starting this
        // screen; if nothing was stored the !! throws.
        val rptObject = AdapterWalletRpt(this@NPWalletrptlist, ResponseString.getwalletrpt()!!, R.layout.walletrpt_npcustom_row)

        val layoutManager2 = LinearLayoutManager(this@NPWalletrptlist)
        dmtrptlist.layoutManager = layoutManager2
        dmtrptlist.itemAnimator = DefaultItemAnimator()
        dmtrptlist.adapter = rptObject
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // The new report screen starts again from today's dates, since the earlier instance was
        // finished.
        startActivity(Intent(this@NPWalletrptlist, NPWalletReport::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
