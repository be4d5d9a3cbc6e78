/*
 * Builds a one-column settings list that holds a single refresh entry and hands it to
 * NPAdapterReport. onCreate colours the action bar and then calls setFunctions. setFunctions
 * creates the entry in hgese, wraps it in OtherlistArray, and attaches a layout manager, an
 * animator and the adapter to other_recycler_view. Pressing back reopens NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPAdapterReport

import java.util.ArrayList

class NPSettingsList : MainActivity() {

    /**
     * Each setFunctions call replaces this with a new list, so it holds only the entries added in
     * that call.
     */
    var OtherlistArray: ArrayList<HomepageGeSe>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)

        val colorCode = ResponseString.getNpcolour()
        val colorDrawable = ColorDrawable(Color.parseColor(colorCode))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        setFunctions()
    }
    private fun setFunctions() {

        var adapter: NPAdapterReport? = null

        OtherlistArray = ArrayList()
        // hgese is pointed at a fresh HomepageGeSe, so the name and icon below are set on a new
        // object and not on an earlier entry.
        with(HomepageGeSe()) {
            hgese = this

        } // initializing HomeData Model
        hgese!!.name = resources.getString(R.string.nprefresh)
        // The drawable resource id is stored in the model's id field, which serves as the icon for
        // the row.
        hgese!!.id = R.drawable.nprefresh // assigning name and image resource in data model class


        OtherlistArray!!.add(hgese!!) // adding data to OthermList Array

        if (OtherlistArray != null)
            adapter = NPAdapterReport(this, OtherlistArray!!)

        // A span count of 1 lays the grid out as a single column.
        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = adapter
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@NPSettingsList, NPHomePage::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
