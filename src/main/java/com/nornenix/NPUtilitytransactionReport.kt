/*
 * Lets the user pick a date range, a status and a utility operator, then asks the web service for
 * a utility transaction report and hands the records on to the report screen. At start, operators
 * with UB flag 1 are read from the local NPOperatorList table through allUtitltyOpr. If none are
 * cached, the service list is requested and Setservices replaces the table rows with the reply.
 * The operator dialog shows the cached list and filters it by querying the table. ontrnreport
 * closes the dialog and stores the chosen service code. The report button builds a tagged request;
 * setutilitytrnreport parses the reply into serlist, stores it in ResponseString and opens
 * NPSerreport.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.adpter.npTrnreport
import com.nornenix.interface_.WebCallback

import java.util.Arrays
import java.util.Calendar
import java.util.Objects

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements npTrnreport so that an operator chosen in the dialog arrives through ontrnreport,
 * which fills serCode and the operator label.
 */
class NPUtilitytransactionReport : MainActivity(), npTrnreport {
    /**
     * Operators shown when the dialog's search box is empty. allUtitltyOpr replaces it only when
     * the table yields at least one UB-flagged row, so otherwise it keeps its earlier value, which
     * is the empty list set in onCreate.
     */
    private var utitiltyoperator_list: List<ServiceListGeSe>? = null
    /**
     * Sent to NPSerreport as the page_type extra.
     */
    val pagenm=""
    /**
     * Status id sent in the ST tag, looked up in detailStatus by the selected spinner label; it
     * becomes null if that label has no entry.
     */
    var stusId: String? = "-1"
    var spinnerStatus: Spinner? = null
    var todate: String? = null
    /**
     * The month fields hold 1-based months, while DatePickerDialog uses 0-based months, so each
     * picker is opened with month - 1 and adds 1 to the month it returns.
     */
    var toyear: Int = 0
    var frmdate: String? = null
    var fromday : Int = 0
    var fromyear: Int = 0
    var frommonth: Int = 0
    var today :Int = 0
    var tomonth:Int = 0
    var currentdate: String? = null
    /**
     * Maps each status label from np_statusOption to the id at the same index in np_statusID.
     */
    var detailStatus: HashMap<String, String>? = null
    var npdialog_operator : Dialog? = null

    lateinit var txtselectopr : TextView
    /**
     * Service code sent in the SERCODE tag; it stays empty until ontrnreport sets it from a dialog
     * selection.
     */
    var serCode: String? = ""
    /**
     * Sent in the OU tag of both the service-list and report requests: 0 when the pagenm extra
     * equals the utilityreport string, 1 for any other pagenm, and left at 0 when the extra is
     * absent.
     */
    var otherutility =0
    var rvoperator:RecyclerView? = null
    lateinit var OthermAdapter: AdapterServiceList
    /**
     * One helper, named "NP" plus the app name and built with the version from ResponseString, is
     * shared by the allUtitltyOpr getter, the dialog search and Setservices.
     */
    val db = NPDatabaseHelper(this, "NP" + ResponseString.getNpappname(), null, ResponseString.getnpversion())
    var mData: ArrayList<ServiceListGeSe>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        //Parse the color string, and change the action bar color
        val colorString = ResponseString.getNpcolour()
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so an
        // unreadable colour stops onCreate before any view is set up.
        val parsedColor = Color.parseColor(colorString)
        val colorDrawable = ColorDrawable(parsedColor)
        val aBar = supportActionBar
        aBar!!.setBackgroundDrawable(colorDrawable)
        mData = ArrayList()
        detailStatus = HashMap()
        utitiltyoperator_list = ArrayList()
        val i = intent
        if (i.hasExtra("pagenm")) {  //Starting Activity with Intent
            val fromaccess = i.getStringExtra("pagenm")
            if (fromaccess!!.equals(resources.getString(R.string.utilityreport))) {
                otherutility = 0
            } else {
                otherutility = 1
            }
        }
        spinnerStatus = findViewById(R.id.wallet_status)
        val txtfrmdate = findViewById<View>(R.id.setwalletFromdate) as TextView
        val txttodate = findViewById<View>(R.id.setwalletTodate) as TextView
        txtselectopr = findViewById<View>(R.id.txt_oprlist) as TextView
        val btntrnreport = findViewById<View>(R.id.btn_walletreport) as Button
        val txtmblno = findViewById<View>(R.id.mobileno) as EditText  //Mobile number input, hidden on this page
        val ll_opr = findViewById<LinearLayout>(R.id.ll_opr)  //Operator selection layout
        ll_opr.visibility = View.VISIBLE
        txtmblno.visibility = View.GONE

        val Statonoption = resources.getStringArray(R.array.np_statusOption)
        val Statusid = resources.getStringArray(R.array.np_statusID)

        // The spinner shows these labels in resource order, so the label at position i pairs with
        // Statusid[i] through detailStatus.
        val aryOrdStatus = ArrayList(Arrays.asList(*Statonoption))


        txtselectopr.setOnClickListener { OperatorDialog(txtselectopr) }

        //------------Map each status option to its status id
        for ((i, opt) in Statonoption.withIndex()) {
            detailStatus!![opt] = Statusid[i]
        }
        val adapter1 = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, aryOrdStatus)
        spinnerStatus!!.adapter = adapter1
        //---------------------------------------------------------
        //--Below are Date Picker--------
        val calendar = Calendar.getInstance()
        // Both dates start at today. Day 5 with Calendar month index 2 gives "5/3/" followed by
        // the year, with no zero padding.
        fromyear = calendar.get(Calendar.YEAR)
        frommonth = calendar.get(Calendar.MONTH) + 1
        fromday = calendar.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        // Both values are overwritten from the date fields' text when the report button is
        // pressed, so the displayed text is what reaches the server.
        frmdate = fromday.toString() + "/" + frommonth + "/" + fromyear  //For Server Data
        todate = today.toString() + "/" + tomonth + "/" + toyear  //For Server Data

        currentdate = fromday.toString() + "/" + frommonth + "/" + fromyear  //for Display in Date fields
        txtfrmdate.text = currentdate
        txttodate.text = currentdate


        txtfrmdate.setOnClickListener {
            // The picker opens on the last chosen from-date; choosing a date updates only the from
            // fields and their TextView.
            val datePickerDialog = DatePickerDialog(this@NPUtilitytransactionReport, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                fromday = dayOfMonth
                frommonth = month + 1
                fromyear = year
                txtfrmdate.text = fromday.toString() + "/" + frommonth + "/" + fromyear
            }, fromyear, frommonth - 1, fromday)
            datePickerDialog.show()
        }
        txttodate.setOnClickListener {
            // Same as the from-date picker, but it updates the to-date fields and their TextView.
            val datePickerDialog = DatePickerDialog(this@NPUtilitytransactionReport, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                today = dayOfMonth
                tomonth = month + 1
                toyear = year
                txttodate.text = today.toString() + "/" + tomonth + "/" + toyear
            }, toyear, tomonth - 1, today)
            datePickerDialog.show()
        }
        try {
            val aryopr = allUtitltyOpr!!
            // When no UB-flagged operators are cached, a toast is shown and the service list is
            // requested with the current OU flag. Setservices refills the table and re-reads it,
            // and that re-read also updates utitiltyoperator_list for the dialog.
            if (aryopr.size <= 0) {  //CHECK UTILITY SERVICE,If not Exist so GetServiceCall Webservices.
                toastValidationMessagenew(this@NPUtilitytransactionReport, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                val GetServicelist = "<REQTYPE>NPWAGSL</REQTYPE><OU>$otherutility</OU>"
                CommonWebservice(GetServicelist, "NPWA_GetServiceList", "AppService.asmx", this@NPUtilitytransactionReport, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        if (Setservices(jsonObject).isNullOrEmpty()) {  // Common ServiceList
                            toastValidationMessagenew(this@NPUtilitytransactionReport, "Empty Data", R.drawable.nperror) //Empty Found
                        }
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        btntrnreport.setOnClickListener(View.OnClickListener { v ->
            if (spinnerStatus!!.selectedItemPosition < 0) {
                val errorText = spinnerStatus!!.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
                return@OnClickListener
            }
            val statsel = spinnerStatus!!.selectedItem.toString()
            stusId = detailStatus!![statsel]
            frmdate = txtfrmdate.text.toString()
            todate = txttodate.text.toString()
            val mblno = txtmblno.text.toString()
            // Tags go in the order request type, from date, to date, status id, service code and
            // OU flag, using the raw d/m/yyyy text from the date fields.
            val utilitytrnrpt = "<REQTYPE>NPWAUBTR</REQTYPE><FDT>$frmdate</FDT><TDT>$todate</TDT><ST>$stusId</ST><SERCODE>$serCode</SERCODE><OU>$otherutility</OU>"
            CommonWebservice(utilitytrnrpt, "NPWA_UBTransactionRep", "AppService.asmx", this@NPUtilitytransactionReport, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    // The base callback runs first, then the reply is parsed; only a successful
                    // reply with records leaves this screen.
                    setutilitytrnreport(jsonObject)
                }
            })
        })


    }

    /**
     * Builds a new dialog on every call and keeps it in npdialog_operator so ontrnreport can
     * dismiss it after a selection.
     */
    fun OperatorDialog(et: TextView){
        npdialog_operator = Dialog(this@NPUtilitytransactionReport, R.style.NPDialogSlideAnim)
        // Both branches give the dialog window a transparent background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(npdialog_operator!!.getWindow()).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            npdialog_operator!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        npdialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        npdialog_operator!!.setContentView(R.layout.select_opertor)
        npdialog_operator!!.setCancelable(true)
        val et_search: EditText = npdialog_operator!!.findViewById(R.id.dialog_et_operator)
        rvoperator = npdialog_operator!!.findViewById<RecyclerView>(R.id.dialog_operator)
        val et_noopr: TextView = npdialog_operator!!.findViewById(R.id.dialog_et_nooperator)

        et_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val strMobile = s.toString()
                Log.d("text", "" + strMobile)
                val len = strMobile.length
                if (et_search == null) return
                // With three or more characters the table is queried with LIKE '%text%', doubling
                // single quotes so a name with an apostrophe stays inside the SQL literal. One or
                // two characters change nothing, and an empty box restores the cached list. Search
                // rows are not filtered by UB flag, unlike allUtitltyOpr.
                if (strMobile.length >= 3) {
                    var data: Cursor? = null
                    try {
                        data = db.getData("Select * From " + db.sqtable_NPOperatorList + " Where " + db.COLUMN_NPServiceName.toString() + " like '%" + s.toString().replace("'", "''") + "%'")
                        val operatornamelist = ArrayList<ServiceListGeSe>()
                        if (data != null && data.count > 0) {
                            data.moveToFirst()
                            do {
                                val servioceid = data.getString(data.getColumnIndex(db.COLUMN_NPServiceId))
                                val sername = data.getString(data.getColumnIndex(db.COLUMN_NPServiceName))
                                val smscode = data.getString(data.getColumnIndex(db.COLUMN_NPSMSCode))
                                val SE = ServiceListGeSe()
                                SE.serviceId = servioceid
                                SE.serviceName = sername
                                SE.smsCode = smscode
                                SE.servicemode = data.getString(data.getColumnIndex(db.COLUMN_NPServicemode))
                                SE.ubFlag = data.getInt(data.getColumnIndex(db.COLUMN_NPUB))
                                operatornamelist.add(SE)
                            } while (data.moveToNext())

                            // The adapter is replaced only when rows match; when none match, a
                            // toast is shown and the previous list stays on screen.
                            if (operatornamelist.size > 0) {
                                setserviceadapter(operatornamelist)
                            }
                        } else {
                            //Operator Not Found
                            toastValidationMessagenew(this@NPUtilitytransactionReport, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The cursor and the helper are closed after every search query.
                        data!!.close()
                        db.close()
                    }
                } else if (strMobile.length == 0) {

                    setserviceadapter(utitiltyoperator_list as ArrayList<ServiceListGeSe>?)
                }

            }


            override fun afterTextChanged(s: Editable) {

                // Clearing the box also reaches the length-0 branch of onTextChanged, so the full
                // list is set twice on clearing.
                if (et_search.text.toString() == "") {
                    try {
                        setserviceadapter(utitiltyoperator_list as ArrayList<ServiceListGeSe>?)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
        })

        npdialog_operator!!.getWindow()!!.setSoftInputMode(2)


        // The cast holds because onCreate and the allUtitltyOpr getter only ever assign ArrayList
        // instances.
        val OperatorList = utitiltyoperator_list as ArrayList<ServiceListGeSe>

        // With no cached operators, the search box is hidden and the no-operator text is shown
        // instead of a list.
        if (OperatorList.size > 0) {
            OthermAdapter = AdapterServiceList(this@NPUtilitytransactionReport, OperatorList, "Report")
            val mLayoutManager = LinearLayoutManager(this@NPUtilitytransactionReport)
            rvoperator!!.layoutManager = mLayoutManager
            rvoperator!!.itemAnimator = DefaultItemAnimator()
            rvoperator!!.adapter = OthermAdapter
        } else {
            et_search.visibility = View.GONE
            et_noopr.visibility = View.VISIBLE
        }

        npdialog_operator!!.show()
    }

    /**
     * STCODE 0 means success. STMSG is then either an array of transaction records or one object,
     * and each record becomes a ServiceListGeSe. A missing key throws JSONException, which is
     * caught and logged, so records parsed before it stay in serlist and no navigation happens. It
     * always returns null; results travel through ResponseString and the started activity.
     */
    fun setutilitytrnreport(`object`: JSONObject): ArrayList<ServiceListGeSe>? {
        try {
            val stcode = `object`.getInt("STCODE")
            if (stcode == 0) {
                val check = `object`.get("STMSG")
                if (check is JSONArray) {
                    val jarry = `object`.getJSONArray("STMSG")
                    for (j in 0 until jarry.length()) {
                        val jobj = jarry.getJSONObject(j)
                        val SE = ServiceListGeSe()
                        SE.trnId = jobj.getString("TRNNO")
                        SE.trndate = jobj.getString("TRNDATE")
                        SE.serviceId = jobj.getString("SERID")
                        SE.proid = jobj.getString("PROID")
                        SE.serviceName = jobj.getString("SERNAME")
                        SE.servicetype = jobj.getString("SERTYPE")
                        SE.cumob = jobj.getString("CUSTNO")
                        SE.amt = jobj.getString("AMT")
                        SE.oprID = jobj.getString("OPRID")
                        SE.stdiscription = jobj.getString("STTDSC")
                        SE.stmsg = jobj.getString("STTMSG")
                        serlist.add(SE)
                    }
                } else {
                    val j = `object`.getJSONObject("STMSG")
                    val SE = ServiceListGeSe()
                    SE.trnId = j.getString("TRNNO")
                    SE.trndate = j.getString("TRNDATE")
                    SE.serviceId = j.getString("SERID")
                    SE.proid = j.getString("PROID")
                    SE.serviceName = j.getString("SERNAME")
                    SE.servicetype = j.getString("SERTYPE")
                    SE.cumob = j.getString("CUSTNO")
                    SE.amt = j.getString("AMT")
                    SE.oprID = j.getString("OPRID")
                    SE.stdiscription = j.getString("STTDSC")
                    SE.stmsg = j.getString("STTMSG")
                    serlist.add(SE)
                }
                // Navigation happens only when at least one record was parsed; this activity is
                // then finished so Back on the report does not return here.
                if (serlist.size > 0) {
                    ResponseString.setutilitytrnrpt(serlist)
                    val intent = Intent(this@NPUtilitytransactionReport, NPSerreport::class.java)
                    intent.putExtra("page_type", pagenm)  //Sending PageType
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }

            } else {
                // With a non-zero STCODE, STMSG is read as the error text shown to the user.
                toastValidationMessagenew(this@NPUtilitytransactionReport, `object`.getString("STMSG"), R.drawable.nperror)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Held as a field, not a local, so it keeps every record parsed by this activity instance
     * across repeated button presses.
     */
    val serlist = ArrayList<ServiceListGeSe>()

    override fun onBackPressed() {
        // The base call finishes this screen, then the report list is started with the reverse
        // slide animation.
        super.onBackPressed()
        startActivity(Intent(this@NPUtilitytransactionReport, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
    /**
     * Closes the operator dialog and stores the picked code for the next report request;
     * npdialog_operator must already exist, as it does once OperatorDialog has run.
     */
    override fun ontrnreport(sercode: String, sernm: String) {
        super.ontrnreport(sercode, sernm)
        npdialog_operator!!.dismiss()
        serCode = sercode
        txtselectopr.text = sernm
    }
    /**
     * An empty list leaves the current adapter in place, so results are shown only when there are
     * rows.
     */
    private fun setserviceadapter(OprArray: ArrayList<ServiceListGeSe>?) {
        if (OprArray!!.size > 0) {
            OthermAdapter = AdapterServiceList(this@NPUtilitytransactionReport, OprArray, "Report")
            val mLayoutManager = LinearLayoutManager(this@NPUtilitytransactionReport)
            rvoperator!!.layoutManager = mLayoutManager
            rvoperator!!.itemAnimator = DefaultItemAnimator()
            rvoperator!!.adapter = OthermAdapter
        }
    }

    /**
     * Parses the service list in the same way as the report: an array or a single object under
     * STMSG, each mapped to service fields and the UB flag. The table is cleared and refilled only
     * when at least one record parsed, so an error or empty reply keeps the old cache. It returns
     * the re-read UB-flagged list, or null on a non-zero STCODE or an exception. Its local serlist
     * shadows the field.
     */
    private fun Setservices(`object`: JSONObject): ArrayList<ServiceListGeSe>? {
        val serlist = ArrayList<ServiceListGeSe>()
        try {
            val stcode = `object`.getInt("STCODE")
            if (stcode == 0) {
                val check = `object`.get("STMSG")
                if (check is JSONArray) {
                    val jarry = `object`.getJSONArray("STMSG")
                    for (j in 0 until jarry.length()) {
                        val jobj = jarry.getJSONObject(j)
                        val SE = ServiceListGeSe()
                        SE.serviceId = jobj.getString("SERID")
                        SE.oprID = jobj.getString("OPRID")
                        SE.servicemode = jobj.getString("SERMODE")
                        SE.serviceName = jobj.getString("SERNAME")
                        SE.servicetype = jobj.getString("SERTYPE")
                        SE.smsCode = jobj.getString("SERCODE")
                        SE.remarks = jobj.getString("REM")
                        SE.ubFlag = jobj.getInt("UB")
                        serlist.add(SE)
                    }
                } else {
                    val j = `object`.getJSONObject("STMSG")
                    val SE = ServiceListGeSe()
                    SE.serviceId = j.getString("SERID")
                    SE.oprID = j.getString("OPRID")
                    SE.servicemode = j.getString("SERMODE")
                    SE.serviceName = j.getString("SERNAME")
                    SE.servicetype = j.getString("SERTYPE")
                    SE.smsCode = j.getString("SERCODE")
                    SE.remarks = j.getString("REM")
                    SE.ubFlag = j.getInt("UB")
                    serlist.add(SE)
                }
                if (serlist.size > 0) {
                    db.deleteData(db.sqtable_NPOperatorList)
                    db.saveRecord(db.sqtable_NPOperatorList, serlist)
                }
                return allUtitltyOpr

            } else {
                toastValidationMessagenew(this@NPUtilitytransactionReport, `object`.getString("STMSG"), R.drawable.nperror)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * Reads every table row but keeps only those with UB flag 1; three rows flagged 1, 0, 1 give a
     * list of two. The field is replaced only when at least one row is kept, so with no such rows
     * the previous list is returned. The cursor and the helper are closed after each read.
     */
    private val allUtitltyOpr: ArrayList<ServiceListGeSe>?
        get() {
            var data: Cursor? = null
            try {
                data = db.getData("Select * From " + db.sqtable_NPOperatorList)
                val operatornamelist = ArrayList<ServiceListGeSe>()
                if (data != null && data.count > 0) {
                    data.moveToFirst()
                    do {
                        val servioceid = data.getString(data.getColumnIndex(db.COLUMN_NPServiceId))
                        val sername = data.getString(data.getColumnIndex(db.COLUMN_NPServiceName))
                        val smscode = data.getString(data.getColumnIndex(db.COLUMN_NPSMSCode))
                        val SE = ServiceListGeSe()
                        SE.serviceId = servioceid
                        SE.serviceName = sername
                        SE.smsCode = smscode
                        SE.servicemode = data.getString(data.getColumnIndex(db.COLUMN_NPServicemode))
                        SE.ubFlag = data.getInt(data.getColumnIndex(db.COLUMN_NPUB))
                        if (SE.ubFlag == 1) {
                            operatornamelist.add(SE)
                        }
                    } while (data.moveToNext())
                    if (operatornamelist.size > 0) {
                        utitiltyoperator_list = operatornamelist
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                data!!.close()
                db.close()
            }
            return utitiltyoperator_list as ArrayList<ServiceListGeSe>?
        }
}
