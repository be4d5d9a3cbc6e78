/*
 * Shows the report rows held in ResponseString in a vertical RecyclerView, under an action bar
 * tinted with the configured colour. The page_type extra picks the adapter mode. Pressing back
 * opens NPAEPSReport.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.AdapterAepsRpt

class NPAepsrptlist : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)
        val colr = ResponseString.getNpcolour()
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        val parseColor = Color.parseColor(colr) //The color string.
        val drawable = ColorDrawable(parseColor)
        supportActionBar!!.setBackgroundDrawable(drawable)

        val list: RecyclerView = findViewById(R.id.list_walletReport)
        val rptlist = ResponseString.getaepsrnrpt()
        // Any page_type other than "matm", including a missing extra, gives the "aeps" mode.
        val adapter =  if (intent.getStringExtra("page_type") == "matm") {
             AdapterAepsRpt(rptlist,this,"matm")
        } else {
            AdapterAepsRpt(rptlist,this,"aeps")
        }

        val mLayoutManager = LinearLayoutManager(this)
        list.layoutManager = mLayoutManager
        list.itemAnimator = DefaultItemAnimator()
        list.adapter = adapter
    }

    override fun onBackPressed() {
        // After the default back handling, NPAEPSReport is started explicitly with a
        // slide-in-from-left animation.
        super.onBackPressed()
        val intent = Intent(this, NPAEPSReport::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }


}
