/*
 * Shows a filter screen for a transaction report and sends the chosen filters to a web service.
 * onCreate fills both spinners and the shared detailStatus map, which turns spinner labels into
 * ids, and sets both date fields to today. The button handler builds a tagged request string and
 * passes it to CommonWebservice, whose callback hands the JSON reply to setaepsreport. That method
 * turns each STMSG record into an AepsRptGeSe, stores the list through ResponseString and opens
 * NPAepsrptlist, closing this screen.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.AepsRptGeSe
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

class NPAEPSReport : MainActivity() {
    var spinnerStatus: Spinner? =null
    var spinnertrntype:Spinner? =null
    /**
     * Holds the labels of both spinners mapped to their ids; if a label appears in both arrays,
     * the transaction-type id wins because that loop runs second.
     */
    var detailStatus:HashMap<String,String>?=null
    lateinit var OthermAdapter:AdapterServiceList
    lateinit var txtselectopr:TextView
    var npdialog_operator: Dialog? = null
    /**
     * These defaults are replaced at each button press by a map lookup, which gives null for a
     * label not in the map; the string template then writes "null".
     */
    var stusId:String?="-1"
    var trntypeID:String?="0"
    /**
     * setaepsreport adds to this list, and nothing in this class clears it.
     */
    val aepsrptlist =ArrayList<AepsRptGeSe>()
    var frmdate:String? = null
    var todate:String? = null
    var currentdate:String?=null
    /**
     * These hold the last date picked in each field, with a one-based month, and they seed the
     * pickers.
     */
    var fromyear = 0
    var frommonth = 0
    var fromday = 0
    var toyear = 0
    var tomonth = 0
    var today = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsreport)
        val colorDrawable1 = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable1)
    detailStatus= HashMap()
    spinnerStatus= findViewById(R.id.wallet_status)
    spinnertrntype= findViewById(R.id.sp_trntype)
    val dateFromEdit = findViewById<TextView>(R.id.setwalletFromdate)
    val datetoEdit = findViewById<TextView>(R.id.setwalletTodate)
    txtselectopr= findViewById(R.id.txt_oprlist)
    val btn_walletreport = findViewById<Button>(R.id.btn_walletreport)
    val txt_uidvid = findViewById<EditText>(R.id.txt_uid)
    val txt_mbno = findViewById<EditText>(R.id.mobileno)
    val other_operator = findViewById<LinearLayout>(R.id.ll_opr)
    other_operator.visibility = View.GONE
    txt_mbno.visibility = View.GONE
    // Each option array is paired by index with its id array; an id array shorter than its option
    // array makes the fill loop throw.
    val arrytrndType= resources.getStringArray(R.array.np_statusOption)
    val strstatusid= resources.getStringArray(R.array.np_statusID)
    // The labels are copied into an ArrayList, which is the list type the spinner adapter
    // receives.
    val ArrayStatusType = ArrayList(Arrays.asList(*Arrays.copyOf(arrytrndType, arrytrndType.size)))
    val arraytranstype=resources.getStringArray(R.array.np_statusttOption)
    val arraytransttId=resources.getStringArray(R.array.np_statusttID)
    val ArraytransstusType = ArrayList(Arrays.asList(*Arrays.copyOf(arraytranstype, arraytranstype.size)))
txtselectopr.visibility=View.GONE
        for (i in arrytrndType.indices) {
        detailStatus!![arrytrndType[i]] = strstatusid[i]
    }
    val adapterWalletStatus = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, ArrayStatusType)
        spinnerStatus!!.setAdapter(adapterWalletStatus)
        for (j in arraytranstype.indices) {
        detailStatus!![arraytranstype[j]] = arraytransttId[j]
    }
    val adptertranstype = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, ArraytransstusType)
        spinnertrntype!!.setAdapter(adptertranstype)
        val calendar = Calendar.getInstance()
        fromyear = calendar[Calendar.YEAR]
        toyear = fromyear
        // Calendar.MONTH counts from zero, so index 2 is stored as 3, and the pickers get the
        // month minus one back.
        frommonth = calendar[Calendar.MONTH] + 1
        tomonth = frommonth
        fromday = calendar[Calendar.DATE]
        today = fromday
        // default date start
        frmdate = "$fromday/$frommonth/$fromyear"
        todate = "$today/$tomonth/$toyear"
        currentdate="$fromday/$frommonth/$fromyear"
        dateFromEdit.text = currentdate
        datetoEdit.text = currentdate

        dateFromEdit.setOnClickListener{
        // The picker opens on the last chosen from-date, and the listener adds one to the month
        // index before writing the field.
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            fromday = dayOfMonth
            frommonth = monthOfYear + 1
            fromyear = year
            dateFromEdit.text = "" + fromday + "/" + frommonth + "/" + fromyear
        }, fromyear, frommonth - 1, fromday)
        datePickerDialog.show()
    }
    datetoEdit.setOnClickListener {
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            today = dayOfMonth
            tomonth = monthOfYear + 1
            toyear = year
            datetoEdit.text = "" + today + "/" + tomonth + "/" + toyear
        }, toyear, tomonth - 1, today)
        datePickerDialog.show()
    }
      btn_walletreport.setOnClickListener {
        // The position is -1 only when nothing is selected; the error is then set on the spinner's
        // first child view, cast to TextView.
        if (spinnerStatus!!.selectedItemPosition < 0) {
            val errorText: TextView = spinnerStatus!!.getChildAt(0) as TextView
            errorText.error = resources.getString(R.string.plsselectstatusoption)
            spinnerStatus!!.requestFocus()
        } else {
            // The visible label is the key into detailStatus, so the request carries the mapped
            // id, not the label.
            val statusids=spinnerStatus!!.selectedItem.toString()
                stusId = detailStatus!![statusids]
            // The dates are read from the field text, so the request carries exactly the
            // day/month/year string on screen.
            frmdate = dateFromEdit.text.toString()
            todate = datetoEdit.text.toString()
            val mbnumber=txt_mbno.text.toString()
            val uidvidnu=txt_uidvid.text.toString()
            val trtypeID=spinnertrntype!!.selectedItem.toString()
                trntypeID = detailStatus!![trtypeID]
            // Values go into the tags as typed, so an empty input gives an empty element such as
            // <UIDVID></UIDVID>.
            val aepsreport="<REQTYPE>NPWAAEPSTR</REQTYPE><FDT>$frmdate</FDT><TDT>$todate</TDT><UIDVID>$uidvidnu</UIDVID><CMOBNO>$mbnumber</CMOBNO><TT>$trntypeID</TT><ST>$stusId</ST>"
            CommonWebservice(aepsreport,"NPWA_AEPSTransactionRep","AppService.asmx",this@NPAEPSReport,object :WebCallback{
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setaepsreport(jsonObject)
                }
            })
        }
      }
    }
    /**
     * STCODE 0 is the success branch, and any other code shows STMSG as an error. A missing key
     * makes getString throw into the catch, and rows already added stay in the list. Returns null
     * on every path.
     */
    fun setaepsreport(jsonObject: JSONObject): ArrayList<AepsRptGeSe>? {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                val jsondata=jsonObject["STMSG"]
                // STMSG is an array when the reply has several records and a single object when it
                // has one; both paths map the same keys.
                if (jsondata is JSONArray){
                    val jsonArray = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        val aepsrpt = AepsRptGeSe()
                        aepsrpt.setTrnId(jsonObject1.getString("TRNID"))
                        aepsrpt.setTrndate(jsonObject1.getString("TRNDATE"))
                        aepsrpt.setTrntype(jsonObject1.getString("TRNTYP"))
                        aepsrpt.setAadharno(jsonObject1.getString("UIDVID"))
                        aepsrpt.setMobno(jsonObject1.getString("CMOBNO"))
                        aepsrpt.setBanknm(jsonObject1.getString("BKNM"))
                        aepsrpt.setAmt(jsonObject1.getString("AMT"))
                        aepsrpt.setBref(jsonObject1.getString("BRNO"))
                        aepsrpt.setStatustext(jsonObject1.getString("STATUS"))
                        aepsrpt.setFirmnm(jsonObject1.getString("FRNM"))
                        aepsrpt.setCcf(jsonObject1.getString("CCF"))
                        aepsrpt.setAbl(jsonObject1.getString("ABL"))
                        aepsrptlist.add(aepsrpt)
                    }
                }else{
                    // If STMSG is neither an array nor an object, this throws and the catch ends
                    // the call without any message.
                    val jsonObject1 = jsonObject.getJSONObject("STMSG")
                        val aepsrpt = AepsRptGeSe()
                        aepsrpt.setTrnId(jsonObject1.getString("TRNID"))
                        aepsrpt.setTrndate(jsonObject1.getString("TRNDATE"))
                        aepsrpt.setTrntype(jsonObject1.getString("TRNTYP"))
                        aepsrpt.setAadharno(jsonObject1.getString("UIDVID"))
                        aepsrpt.setMobno(jsonObject1.getString("CMOBNO"))
                        aepsrpt.setBanknm(jsonObject1.getString("BKNM"))
                        aepsrpt.setAmt(jsonObject1.getString("AMT"))
                        aepsrpt.setBref(jsonObject1.getString("BRNO"))
                        aepsrpt.setStatustext(jsonObject1.getString("STATUS"))
                        aepsrpt.setFirmnm(jsonObject1.getString("FRNM"))
                        aepsrpt.setCcf(jsonObject1.getString("CCF"))
                        aepsrpt.setAbl(jsonObject1.getString("ABL"))
                        aepsrptlist.add(aepsrpt)
                }
                // Only a non-empty list moves on; an empty array leaves the user on this screen
                // with no message.
                if (aepsrptlist.size > 0) {
                    // The records travel through ResponseString rather than the intent, and
                    // "page_type" is the only extra.
                    ResponseString.setaepsrnrpt(aepsrptlist)
                    val intent = Intent(this, NPAepsrptlist::class.java)
                    intent.putExtra("page_type", "aeps")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // finish removes this screen, so going back from the list does not return
                    // here.
                    finish()
                }
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            // Any exception is only printed, so the user sees no feedback.
            e.printStackTrace()
        }
        return null
    }

    override fun onBackPressed() {
        // After the superclass handling, this opens NPReportList with the reverse slide animation.
        super.onBackPressed()
        val intent=Intent(this,NPReportList::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
 }
