/*
 * Displays a utility transaction report as a vertical list and tints the action bar with the
 * colour string from ResponseString.getNpcolour(). The list is filled from
 * ResponseString.getutilitytrnrpt() only when the launching Intent carries a "page_type" extra,
 * and that extra's value is not read. Pressing back opens NPUtilitytransactionReport rather than
 * only closing this screen.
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

class NPSerreport : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npserreport)

        val colorCode = ResponseString.getNpcolour()
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // format it recognises, such as #RRGGBB.
        val colorDrawable = ColorDrawable(Color.parseColor(colorCode))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        findViewById<RecyclerView>(R.id.list_serReport)

        if (intent.hasExtra("page_type")) {
            val serlist = findViewById<RecyclerView>(R.id.list_serReport)
            val mAdapter = AdapterserRpt(ResponseString.getutilitytrnrpt(), this@NPSerreport)
            serlist.layoutManager = (LinearLayoutManager(this@NPSerreport))
            serlist.itemAnimator = DefaultItemAnimator()
            serlist.adapter = mAdapter

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@NPSerreport, NPUtilitytransactionReport::class.java)
        intent.putExtra("pagenm", resources.getString(R.string.utilityreport))
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
