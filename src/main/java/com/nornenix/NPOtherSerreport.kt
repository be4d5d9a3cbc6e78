/*
 * Lists the stored utility transaction report in a vertical list, uses the shared colour for the
 * action bar, and on back reopens the report screen.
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

class NPOtherSerreport : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npserreport)
        //actionbar color change
        val colorDrawable = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val transactionlist = findViewById<View>(R.id.list_serReport) as RecyclerView
        // Only the presence of page_type matters, not its value; without it the list gets no
        // adapter and stays empty.
        if (intent.hasExtra("page_type")) {
            val adapterOtherSerRpt = AdapterOtherSerRpt(ResponseString.getutilitytrnrpt(),this)
            val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
            transactionlist.layoutManager = mLayoutManager
            transactionlist.itemAnimator = DefaultItemAnimator()
            transactionlist.adapter = adapterOtherSerRpt
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed finishes this screen first, then the report screen starts with its
        // title in pagenm, sliding in from the left.
        startActivity(Intent(this, NPOtherUtilitytransactionReport::class.java).putExtra("pagenm", resources.getString(R.string.npotherutilityreport)))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
