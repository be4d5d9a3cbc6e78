/*
 * Collects a status, a from/to date range and a customer mobile number, sends them as a wallet
 * transaction report request, and turns a successful reply into a list that another screen shows.
 * onCreate fills the status spinner from a string array and maps each label to its ID through
 * detailStatus. Both date labels start at today and change only through date pickers. On submit,
 * the label texts, the status ID and the mobile number are packed into one request string. The
 * reply reaches setwalletreport through the callback, which either shows the server message or
 * parses rows, stores them in ResponseString and moves to NPWalletrptlist.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.WalletReportGeSe
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback
import java.util.Arrays
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

open class NPWalletReport : MainActivity() {
    var spinnerStatus: Spinner? = null
    var frmdate: String? = null
    var todate: String? = null
    var stusId: String? = null
    var currentdate: String? = null
    var mData: ArrayList<WalletReportGeSe>?= null
    val walletList = ArrayList<WalletReportGeSe>()
    var fromyear: Int = 0
    var frommonth: Int = 0
    var fromday: Int = 0
    var toyear: Int = 0
    var tomonth: Int = 0
    var today: Int = 0

    /**
     * Maps each spinner label to the ID sent in the request, filled by position in onCreate.
     */
    var detailStatus: HashMap<String, String>?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        // The bar colour comes from a shared string, and Color.parseColor throws if it is not a
        // colour it can parse.
        val colorcode = Color.parseColor(ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorcode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        mData = ArrayList()
        detailStatus = HashMap()

        spinnerStatus = findViewById<View>(R.id.wallet_status) as Spinner
        val fromdate = findViewById<View>(R.id.setwalletFromdate) as TextView
        val todate = findViewById<View>(R.id.setwalletTodate) as TextView
        val submit = findViewById<View>(R.id.btn_walletreport) as Button
        val mobileno = findViewById<View>(R.id.mobileno) as EditText

        val arrayStatus = resources.getStringArray(R.array.np_statusOption)
        val arrayStatusID = resources.getStringArray(R.array.np_statusID)
        val listStatus = ArrayList(Arrays.asList(*arrayStatus))

        // Labels and IDs are paired by index, so np_statusID needs at least as many entries as
        // np_statusOption or this loop throws; a repeated label keeps the ID of its last
        // occurrence.
        for (i in arrayStatus.indices) {
            detailStatus!![arrayStatus[i]] = arrayStatusID[i]
        }
        val adapterStatus = NPSpinnerAdapter(this@NPWalletReport, R.layout.np_listview_raw, R.id.desc, listStatus)

        spinnerStatus!!.adapter = adapterStatus

        val c = Calendar.getInstance()
        fromyear = c.get(Calendar.YEAR)
        // Calendar months count from zero, so one is added here for display and subtracted again
        // when a picker opens; the third month is held as 3 and passed to the dialog as 2.
        frommonth = c.get(Calendar.MONTH) + 1
        fromday = c.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        // Dates are day/month/year without zero padding, so day 5 of month 3 reads "5/3/" followed
        // by the year.
        frmdate = "$fromday/$frommonth/$fromyear"
        // `this.` is needed because the local val todate, the TextView, shadows this field.
        this.todate = "$today/$tomonth/$toyear"


        currentdate = "$fromday/$frommonth/$fromyear"

        fromdate.text = currentdate
        todate.text = currentdate


        // Each picker opens on the last chosen date and writes only its own fields and label;
        // submit sends the label text, not these fields.
        fromdate.setOnClickListener {
            val datePickerOwner = DatePickerDialog(
                    this@NPWalletReport,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        fromday = dayOfMonth
                        frommonth = monthOfYear + 1
                        fromyear = year
                        fromdate.text = "$fromday/$frommonth/$fromyear"
                    }, fromyear, frommonth - 1, fromday
            )

            datePickerOwner.show()
        }

        todate.setOnClickListener {
            val datePickerOwner = DatePickerDialog(
                    this@NPWalletReport,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        today = dayOfMonth
                        tomonth = monthOfYear + 1
                        toyear = year
                        todate.text = "$today/$tomonth/$toyear"
                    }, toyear, tomonth - 1, today
            )

            datePickerOwner.show()
        }


        submit.setOnClickListener {
            val selectedPosition = spinnerStatus!!.selectedItemPosition
            // A negative position means nothing is selected; the error is set on the spinner's
            // first child view and no request is sent.
            if (selectedPosition < 0) {
                val errorText = spinnerStatus!!.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
                return@setOnClickListener
            } else {
                val status = spinnerStatus!!.selectedItem.toString()
                // The ID is looked up by the shown label, so the adapter's items must match the
                // keys put into detailStatus.
                stusId = detailStatus!![status]
                assert(stusId != null)
                this.frmdate = fromdate.text.toString()
                this.todate = todate.text.toString()
                val mobileno = mobileno.text.toString()
                // The request carries the request type, from date, to date, status ID and customer
                // mobile number as tagged values; an empty mobile field is sent as an empty tag.
                val PARAM = "<REQTYPE>NPWAEPPWTR</REQTYPE><FDT>$frmdate</FDT><TDT>${this.todate}</TDT><ST>$stusId</ST><CMOBNO>$mobileno</CMOBNO>"

                CommonWebservice(PARAM, "NPWA_EPPWTransactionRep", "AppService.asmx", this@NPWalletReport, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        // The reply is handled here in the callback; the click handler itself
                        // returns without waiting for it.
                        setwalletreport(jsonObject)
                    }
                })
            }
        }
    }


    /**
     * Returns null on every path; parsed rows reach the list screen through ResponseString
     * instead.
     */
    internal fun setwalletreport(jsonObject: JSONObject): ArrayList<WalletReportGeSe>?{
        try {
            val strACTCODE = jsonObject.getInt("STCODE")
            // Any nonzero STCODE counts as failure, and STMSG is shown as the message text.
            if (strACTCODE != 0) {
                val strACTMSG = jsonObject.getString("STMSG")
                toastValidationMessagenew(this@NPWalletReport, strACTMSG, R.drawable.nperror)
            } else {
                // Rows of an earlier reply are dropped, so the list holds this reply's rows only.
                walletList.clear()

                // STMSG is an array for several transactions, a single object for one
                val `object` = jsonObject["STMSG"]

                if (`object` is JSONArray) {

                    val serviceDataArr = jsonObject.getJSONArray("STMSG")

                    for (i in 0 until serviceDataArr.length()) {

                        val subObj = serviceDataArr.getJSONObject(i)


                        val txn = WalletReportGeSe()
                        txn.trnId = subObj.getString("TRNID")
                        txn.trndate = subObj.getString("TRNDATE")
                        txn.cumob = subObj.getString("CMOBNO")
                        txn.amt = subObj.getString("AMT")
                        txn.brefno = subObj.getString("BRNO")
                        txn.status = subObj.getString("STATUS")
                        txn.statusmsg = subObj.getString("STATUSMSG")
                        walletList.add(txn)
                    }
                } else {
                    val subObj = jsonObject.getJSONObject("STMSG")

                    val txn = WalletReportGeSe()
                    txn.trnId = subObj.getString("TRNID")
                    txn.trndate = subObj.getString("TRNDATE")
                    txn.cumob = subObj.getString("CMOBNO")
                    txn.amt = subObj.getString("AMT")
                    txn.brefno = subObj.getString("BRNO")
                    txn.status = subObj.getString("STATUS")
                    txn.statusmsg = subObj.getString("STATUSMSG")
                    walletList.add(txn)
                }


                // An empty STMSG array leaves walletList empty, so nothing is stored and this
                // screen stays open with no message.
                if (walletList.size > 0) {
                    ResponseString.setwalletrpt(walletList)
                    startActivity(Intent(this@NPWalletReport, NPWalletrptlist::class.java))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // This screen is finished, so Back on the list screen relies on that screen's
                    // onBackPressed to open a new instance of this one.
                    finish()
                }
            }
        } catch (e: Exception) {
            // A missing key or a wrongly typed value in any row lands here; rows parsed before it
            // stay in walletList but are not shown.
            e.printStackTrace()
            toastValidationMessagenew(this@NPWalletReport, "Data Parsing Error", R.drawable.nperror)
        }

        return null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Opens the report list screen after the default back handling, with the slide animations
        // reversed from the forward transition.
        startActivity(Intent(this@NPWalletReport, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }



}
