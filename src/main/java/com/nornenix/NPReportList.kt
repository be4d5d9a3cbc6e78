/*
 * Builds a single-column list of the report menus the signed-in user may open. Three index-aligned
 * arrays give each menu's label, icon and code. setHashMap joins them into a map keyed by code.
 * setFunctions then keeps only the codes found in ResponseString.getNPRights(), packs them to the
 * front in their fixed order and hands them to NPAdapterReport. setHashMap must run before
 * setFunctions, which reads the map with !!.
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
import com.nornenix.BeansLib.MenuDetail
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPAdapterReport

class NPReportList : MainActivity() {

    lateinit var menuCode:Array<String>
    lateinit var drawableFetch:IntArray
    /**
     * Filled by setHashMap and keyed by menu code; each MenuDetail pairs a label with its drawable
     * id.
     */
    var RTMenuDefault: HashMap<String, MenuDetail>?=null
    var OtherlistArray: ArrayList<HomepageGeSe>? =null
    var rt_md:MenuDetail?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)

        val NewNPColor = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(NewNPColor)

        setHashMap()
        setFunctions()
    }

    private fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return arr.contains(targetValue)
    }

    /**
     * Pairs the three arrays by index, so addedRTHomeList, RTDrwableListThemeDefault and
     * RTMenuCode must keep the same length and order; a shorter icon or code array throws
     * ArrayIndexOutOfBoundsException here.
     */
    private fun setHashMap(){
        RTMenuDefault= HashMap()
        val RTHomeList=addedRTHomeList()
        val drawableListGetArraday=RTDrwableListThemeDefault()
        val keysRTHomelist=RTMenuCode()
        val len=RTHomeList.size
        for (i in 0 until len) {
            rt_md= MenuDetail()
            rt_md!!.menuName=RTHomeList[i]
            rt_md!!.imageId=drawableListGetArraday[i]
            RTMenuDefault!!.put(keysRTHomelist[i],rt_md!!)
        }
    }
    private fun setFunctions(){
        val RTHomeList=addedRTHomeList()
        // filled only for the menus the user has rights to; the rest stay 0
        drawableFetch = IntArray(RTDrwableListThemeDefault().size)
        val lenHomelist=RTHomeList.size
        var i=0
        var j=0
        // i walks every menu code and j counts the permitted ones, so permitted menus move to the
        // front in their order. Example: rights holding only "912" and "913" put the wallet and
        // AEPS entries in slots 0 and 1, and slots 2 and 3 keep icon 0.
        while (i < lenHomelist){
            if(checkArray(ResponseString.getNPRights(), RTMenuCode()[i])) {
                val detail=RTMenuDefault?.get(RTMenuCode()[i])
                RTHomeList[j]=detail!!.menuName!!
                drawableFetch[j]=detail.imageId
                j++
            }
            i++
        }
        var len=RTHomeList.size
        OtherlistArray=arrayListOf()
        // Slots after the last permitted menu keep their first labels but have icon 0, so the
        // nonzero test drops them; if no rights match, the list is empty.
        for (i in 0 until len){
            if(drawableFetch[i]!=0){
                hgese = HomepageGeSe()
                hgese!!.name=RTHomeList[i]
                hgese!!.id=drawableFetch[i]
                OtherlistArray!!.add(hgese!!)
            }
        }

        val otherRecyclerAdapter = OtherlistArray?.let { NPAdapterReport(this, it) }
        var otherrecycler=findViewById<RecyclerView>(R.id.other_recycler_view)
        val otherlayoutManager: GridLayoutManager
        // One span makes the grid a single column.
        otherlayoutManager = GridLayoutManager(this,1)
        otherrecycler!!.layoutManager=otherlayoutManager
        otherrecycler.itemAnimator= DefaultItemAnimator()
        otherrecycler.adapter=otherRecyclerAdapter
    }

    fun addedRTHomeList(): Array<String> {
        utilityreport=resources.getString(R.string.utilityreport)
        otherutilityreport=resources.getString(R.string.npotherutilityreport)
        walletreport=resources.getString(R.string.walletreport)
        aepsreport=resources.getString(R.string.aepsreport)
        return    arrayOf(utilityreport!!,otherutilityreport!!,walletreport!!,aepsreport!!)
    }
    fun RTDrwableListThemeDefault(): IntArray {
        return intArrayOf(
            R.drawable.np_billreport,R.drawable.icnp_other,R.drawable.walletreport,R.drawable.np_aepsrpt)
    }
    /**
     * Index-aligned with addedRTHomeList: position n in each array describes the same menu.
     */
    fun RTMenuCode(): Array<String> {
        return arrayOf("911","917","912","913")
    }
    /**
     * After the default back handling, opens NPHomePage with a left-to-right slide.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
