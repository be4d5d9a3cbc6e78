/*
 * Shows a utility transaction report screen. The user picks a date range, a status and one
 * operator (service), then the screen asks a web service for the matching transactions. Operators
 * come from a local SQLite table. When the UB-flagged cache is empty, the service list is fetched
 * once over the network, stored, and read back filtered. The operator dialog searches that table
 * as the user types, and the adapter reports the chosen row back through ontrnreport. A successful
 * report reply is parsed into ServiceListGeSe rows, handed over through ResponseString, and shown
 * by NPOtherSerreport, after which this screen finishes.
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
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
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

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class NPOtherUtilitytransactionReport: MainActivity(),npTrnreport {

    /**
     * Sent as the page_type extra when the result screen opens; it is never assigned, so it always
     * carries the empty string.
     */
    val pagenm=""
    /**
     * Service code of the operator chosen in the dialog, set by ontrnreport and sent as SERCODE;
     * it stays empty until the user picks an operator.
     */
    var serCode=""
    /**
     * Maps each status label shown in the spinner to its id, so the submit handler can turn the
     * selected label into the ST value.
     */
    var detailStatus:HashMap<String,String>? =null
    /**
     * One helper shared by the startup load, the dialog search and Setservices; each read closes
     * it in its finally block and reopens it through getData on the next use.
     */
    val db=NPDatabaseHelper(this,"NP${ResponseString.getNpappname()}",null, ResponseString.getnpversion())
    /**
     * Overwritten on submit by the label lookup; it becomes null if the selected label has no
     * entry in detailStatus.
     */
    var stusId:String?="-1"
     /**
      * Both dates are kept as day/month/year with no zero padding, e.g. "5/1/" followed by the
      * year.
      */
     var frmdate:String?=null
    var todate:String?=null
    var currentdate:String?=null
    /**
     * Month fields hold 1-based months, while DatePicker works with 0-based ones; the listeners
     * below convert between the two.
     */
    var fromyear=0;
    var frommonth=0;
    var fromday=0;

    var toyear=0;
    var tomonth=0;
    var today=0;
    /**
     * Created anew by each OperatorDialog call and dismissed by ontrnreport once an operator is
     * picked.
     */
    var npdialog_operator:Dialog?=null
    lateinit var OthermAdapter: AdapterServiceList
    /**
     * Full list of UB-flagged operators; getallUtilityServices replaces it only when a read finds
     * at least one such row, otherwise the earlier list is kept.
     */
    private var utitiltyoperator_list: MutableList<ServiceListGeSe>? = null
    var mData: ArrayList<ServiceListGeSe>?=null
    /**
     * Report rows gathered from the transaction reply; rows are appended and the list is never
     * cleared.
     */
    val serlist =ArrayList<ServiceListGeSe>()
    /**
     * Points at the RecyclerView of the most recent dialog, so setserviceadapter always fills the
     * dialog that is open.
     */
    var rvoperator:RecyclerView?=null
    /**
     * Sent as OU in both requests: 0 when the page extra matches the utility report title, 1 for
     * any other page name.
     */
    var otherutility:Int=0
    lateinit var  txtselectopr:TextView
    var spinnerStatus: Spinner? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        val color= Color.parseColor(ResponseString.getNpcolour())
        val d = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(d)
        mData = ArrayList()
        detailStatus= HashMap()
        utitiltyoperator_list= ArrayList()

        // When the "pagenm" extra is missing, otherutility keeps its default of 0.
        var intent=intent
        if (intent.hasExtra("pagenm")){
            val pagetyp=intent.getStringExtra("pagenm")!!
            if (pagetyp==resources.getString(R.string.utilityreport)){
                otherutility=0
            }
           else{
                otherutility=1
            }
        }

        spinnerStatus=findViewById(R.id.wallet_status) as Spinner
        val tv_fromDt=findViewById(R.id.setwalletFromdate) as TextView
        val tv_toDt=findViewById(R.id.setwalletTodate) as TextView
        txtselectopr=findViewById(R.id.txt_oprlist) as TextView
        val btn_submit=findViewById(R.id.btn_walletreport) as Button
        val etMobile=findViewById(R.id.mobileno) as EditText
        val ll_optnm=findViewById(R.id.ll_opr) as LinearLayout
        ll_optnm.visibility=View.VISIBLE
        etMobile.visibility=View.GONE
        val spinnerStatusIdd =  resources.getStringArray(R.array.np_statusOption)
        val spinnerStatusId =  resources.getStringArray(R.array.np_statusID)

        val spinnerStatusIdata =  spinnerStatusIdd.toList()
        val statusAd= ArrayList(spinnerStatusIdata)
        txtselectopr.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                OperatorDialog(txtselectopr)
            }

        })

        // Pairs the label and id arrays by index, so the label at index 2 maps to the id at index
        // 2; np_statusID must be at least as long as np_statusOption.
        for(i in spinnerStatusIdd.indices){
            detailStatus?.set(spinnerStatusIdd[i],spinnerStatusId[i])
        }
        val adpterStatus=NPSpinnerAdapter(this, R.layout.np_listview_raw,R.id.desc,statusAd)
        spinnerStatus?.setAdapter(adpterStatus)
        val calucdt= Calendar.getInstance()
        fromyear=calucdt.get(Calendar.YEAR)
        // Calendar months are 0-based, so January (0) is stored as 1.
        frommonth=calucdt.get(Calendar.MONTH)+1
        fromday=calucdt.get(Calendar.DAY_OF_MONTH)
        toyear=fromyear
        tomonth=frommonth
        today=fromday
        // Both dates default to today, so a report submitted without touching the pickers covers a
        // single day.
        frmdate="${fromday}/${frommonth}/${fromyear}"
        todate="${today}/${tomonth}/${toyear}"
        currentdate="${fromday}/${frommonth}/${fromyear}"
        tv_fromDt.setText(currentdate)
        tv_toDt.setText(currentdate)

        tv_fromDt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The picker opens on the last chosen date; frommonth-1 converts back to the
                // 0-based month the dialog expects.
                val datepickerdialog= DatePickerDialog(this@NPOtherUtilitytransactionReport, object : DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                        fromday=day
                        // A picked January arrives as month 0 and is stored and shown as 1.
                        frommonth=month+1
                        fromyear=year
                        tv_fromDt.setText("${fromday}/${frommonth}/${fromyear}")
                    }

                }, fromyear,frommonth-1,fromday)
                datepickerdialog.show()
            }

        })
        tv_toDt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val datepickerdialogto= DatePickerDialog(this@NPOtherUtilitytransactionReport, object : DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                        today=day
                        tomonth=month+1
                        toyear=year
                        tv_toDt.setText("${today}/${tomonth}/${toyear}")
                    }
                }, toyear,tomonth-1,today)
                datepickerdialogto.show()
            }
        })
        // The local cache is tried first; the network is used only when the cache holds no
        // UB-flagged operator.
        try {
            val serdata = getallUtilityServices()
            if (serdata!!.size <= 0) {
                toastValidationMessagenew(this@NPOtherUtilitytransactionReport,"Operator Not Found,Please try after sometime or Invalid Operator Character",R.drawable.nperror)
                // The reply goes to Setservices, which rewrites the cached table and refills
                // utitiltyoperator_list before the user opens the dialog.
                CommonWebservice("<REQTYPE>NPWAGSL</REQTYPE><OU>"+otherutility+"</OU>","NPWA_GetServiceList","AppService.asmx",this@NPOtherUtilitytransactionReport, object : WebCallback {
                    override fun WebCallback(jsondata: JSONObject) {
                        // Null when the reply failed, empty when it held no UB service.
                        if (Setservices(jsondata).isNullOrEmpty()) {
                            toastValidationMessagenew(this@NPOtherUtilitytransactionReport,"Empty Data",R.drawable.nperror)
                        }
                    }
                })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        btn_submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is negative only when the spinner has no selection, for example an
                // empty adapter; the error is shown on the spinner's first child view.
                if(spinnerStatus!!.selectedItemPosition<0){
                    (spinnerStatus!!.getChildAt(0) as TextView).setError(resources.getString(R.string.plsselectstatusoption))
                    spinnerStatus!!.requestFocus()
                    return
                }
                val stsnm= spinnerStatus!!.selectedItem.toString()
                 // The selected label is turned back into its id through the map built in
                 // onCreate.
                 stusId=(detailStatus as HashMap<String, String>).get(stsnm)
                // Dates are read from the TextViews, which show either the picker choice or the
                // default of today.
                frmdate = tv_fromDt.getText().toString()
                todate = tv_toDt.getText().toString()
                val mobileno_tid=etMobile.text.toString()
                // The report request carries the date range, status id, operator code and the OU
                // flag; the reply is handled by setutilitytrnreport.
                CommonWebservice("<REQTYPE>NPWAUBTR</REQTYPE><FDT>${frmdate}</FDT><TDT>${todate}</TDT><ST>${stusId}</ST><SERCODE>${serCode}</SERCODE><OU>${otherutility}</OU>","NPWA_UBTransactionRep","AppService.asmx",this@NPOtherUtilitytransactionReport, object : WebCallback {
                    override fun WebCallback(jsondata: JSONObject) {
                        super.WebCallback(jsondata)
                        setutilitytrnreport(jsondata)
                    }
                })


            }

        })
    }

    /**
     * Builds a new operator-picker dialog each time it is called. It binds rvoperator to this
     * dialog's list and fills it with the cached UB operators. A tap on a row reaches ontrnreport,
     * which closes the dialog.
     */
    fun OperatorDialog(et: TextView) {
        npdialog_operator = Dialog(this@NPOtherUtilitytransactionReport, R.style.NPDialogSlideAnim)
        if (Build.VERSION.SDK_INT >= 19) {
            npdialog_operator!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            npdialog_operator!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        npdialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        npdialog_operator!!.setContentView(R.layout.select_opertor)
        npdialog_operator!!.setCancelable(true)
        var searchOperator=npdialog_operator!!.findViewById(R.id.dialog_et_operator) as EditText?
        rvoperator = npdialog_operator!!.findViewById(R.id.dialog_operator) as RecyclerView?
        var no_operator=npdialog_operator!!.findViewById(R.id.dialog_et_nooperator) as TextView?
        searchOperator!!.addTextChangedListener(object : TextWatcher{
            // Queries the database from the third character onward, so typing "a" or "ab" leaves
            // the list as it was. Clearing the field restores the full UB list.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val chcktext=p0.toString()
                Log.d("text",""+chcktext)
                chcktext.length
                if (searchOperator!=null &&  chcktext.length>=3){
                    var c:Cursor?=null
                    try {
                        // quotes are doubled so the search text stays inside the LIKE literal
                        c=db.getData("Select * From ${db.sqtable_NPOtherServiceList} Where ${db.COLUMN_NPServiceName.toString()} like \'%${p0.toString().replace("'", "''")}%\'")
                        val oprArray = ArrayList<ServiceListGeSe>()
                        // Unlike getallUtilityServices, the search keeps every matching row
                        // whatever its UB flag.
                        if (c != null && c.count > 0) {
                            c.moveToFirst()
                            do {
                                val srid = c.getString(c.getColumnIndex(db.COLUMN_NPServiceId))
                                val srnm = c.getString(c.getColumnIndex(db.COLUMN_NPServiceName))
                                val srsmcode = c.getString(c.getColumnIndex(db.COLUMN_NPSMSCode))
                                var ov = ServiceListGeSe()
                                ov.setServiceId(srid);
                                ov.setServiceName(srnm);
                                ov.setSMSCode(srsmcode);
                                ov.setServicemode(c.getString(c.getColumnIndex(db.COLUMN_NPServicemode)));
                                ov.setUBFlag(c.getInt(c.getColumnIndex(db.COLUMN_NPUB)));
                                oprArray.add(ov)

                            } while (c != null && c.moveToNext());
                            // The adapter is rebuilt only when rows matched.
                            if (oprArray.size > 0) {
                                setserviceadapter(oprArray);
                            }
                        } else {
                            // With no match, the list keeps whatever it showed before and only a
                            // toast appears.
                            toastValidationMessagenew(this@NPOtherUtilitytransactionReport, "Operator Not Found,Please try after sometime or Invalid Operator Character",R.drawable.nperror);

                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()

                    } finally {
                        // Closing the database here means the next search or load has to reopen it
                        // through getData.
                        c!!.close()
                        db.close()
                    }
                }else if(chcktext.length==0)
                {
                        // When the field is emptied, this runs together with afterTextChanged
                        // below, so the full list is bound twice.
                        setserviceadapter(utitiltyoperator_list as ArrayList<ServiceListGeSe>?)
                }
            }
            override fun afterTextChanged(p0: Editable?) {
                val chcktext=searchOperator!!.text.toString()
                // An empty field puts back the full UB-filtered list.
                if(chcktext=="")
                {
                    try {
                        setserviceadapter(utitiltyoperator_list as ArrayList<ServiceListGeSe>?)
                    }
                    catch (ex:Exception)
                    {
                        ex.printStackTrace()
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // The keyboard stays hidden until the user taps the search field.
        npdialog_operator!!.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        if ((utitiltyoperator_list as MutableList<ServiceListGeSe>).size > 0) {
            // The dialog starts out showing every cached UB operator.
            OthermAdapter = AdapterServiceList(this@NPOtherUtilitytransactionReport, utitiltyoperator_list as ArrayList<ServiceListGeSe>,"Report")
            rvoperator!!.layoutManager = LinearLayoutManager(this@NPOtherUtilitytransactionReport)
            rvoperator!!.itemAnimator = DefaultItemAnimator()
            rvoperator!!.adapter = OthermAdapter
        } else {
            // With nothing cached, the search box is hidden and the "no operator" text is shown
            // instead.
            searchOperator.visibility = View.GONE
            no_operator!!.visibility = View.VISIBLE
        }
        npdialog_operator!!.show()
    }




    /**
     * Parses the report reply. STCODE 0 means success, and STMSG then holds either an array of
     * transactions or a single transaction object; each one becomes a ServiceListGeSe appended to
     * serlist. A non-zero STCODE shows STMSG as an error toast. A missing key throws
     * JSONException, which is caught and printed. The method returns null on every path.
     */
    fun setutilitytrnreport(jsondata: JSONObject?):ArrayList<ServiceListGeSe>? {
        try {

            if (jsondata!!.getInt("STCODE")==0){
                // The server sends a bare object instead of an array when there is one
                // transaction, so both shapes are read with the same eleven fields.
                if (jsondata.get("STMSG") is JSONArray) {
                    val oprlst = jsondata.getJSONArray("STMSG")
                    val operatorlst=oprlst.length()
                    // An empty array gives the range 0..-1, so the loop does not run and serlist
                    // stays as it was.
                    for (i in 0..operatorlst-1) {
                        val opr=oprlst.getJSONObject(i)
                        var  sl= ServiceListGeSe()
                        sl.setTrnId(opr.getString("TRNNO"))
                        sl.setTrndate(opr.getString("TRNDATE"))
                        sl.setServiceId(opr.getString("SERID"))
                        sl.setProid(opr.getString("PROID"))
                        sl.setServiceName(opr.getString("SERNAME"))
                        sl.setServicetype(opr.getString("SERTYPE"))
                        sl.setCumob(opr.getString("CUSTNO"))
                        sl.setAmt(opr.getString("AMT"))
                        sl.setOprID(opr.getString("OPRID"))
                        sl.setStdiscription(opr.getString("STTDSC"))
                        sl.setStmsg(opr.getString("STTMSG"))
                        serlist.add(sl)
                    }
                } else {
                    val opr = jsondata.getJSONObject("STMSG")
                    var  sl= ServiceListGeSe()
                    sl.setTrnId(opr.getString("TRNNO"))
                    sl.setTrndate(opr.getString("TRNDATE"))
                    sl.setServiceId(opr.getString("SERID"))
                    sl.setProid(opr.getString("PROID"))
                    sl.setServiceName(opr.getString("SERNAME"))
                    sl.setServicetype(opr.getString("SERTYPE"))
                    sl.setCumob(opr.getString("CUSTNO"))
                    sl.setAmt(opr.getString("AMT"))
                    sl.setOprID(opr.getString("OPRID"))
                    sl.setStdiscription(opr.getString("STTDSC"))
                    sl.setStmsg(opr.getString("STTMSG"))
                    serlist.add(sl)
                }
                // Navigation happens only when at least one row was collected; a successful but
                // empty reply leaves the user on this screen without a message.
                if (serlist.size>0){
                    // Rows pass to NPOtherSerreport through ResponseString rather than the intent.
                    // finish() removes this screen, so going back from the results does not return
                    // here.
                    ResponseString.setutilitytrnrpt(serlist)
                    val navigateutilitytrnrpt= Intent(this@NPOtherUtilitytransactionReport, NPOtherSerreport::class.java)
                    navigateutilitytrnrpt.putExtra("page_type",pagenm)
                    startActivity(navigateutilitytrnrpt)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    finish()
                }
            }else{
               toastValidationMessagenew(this@NPOtherUtilitytransactionReport,jsondata.getString("STMSG"),R.drawable.nperror)
            }



            return null
        }

        catch (ex:Exception){
                ex.printStackTrace()
            }
        return null
        }


    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the report list screen is opened explicitly with a
        // reverse slide animation.
        val npreport = Intent(this@NPOtherUtilitytransactionReport, NPReportList::class.java)
        startActivity(npreport)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Called when the user picks an operator in the dialog. It closes the dialog, keeps the code
     * for the next submit and shows the name in the selector text.
     */
    override fun ontrnreport(sercode: String, sernm: String) {
        super.ontrnreport(sercode, sernm)
        npdialog_operator!!.dismiss()
        serCode=sercode
        txtselectopr.setText(sernm)
    }


    /**
     * Rebinds the open dialog's RecyclerView to a new adapter; an empty list leaves the current
     * adapter in place. The argument must not be null.
     */
    private fun setserviceadapter(oprArray: java.util.ArrayList<ServiceListGeSe>?) {
        if (oprArray!!.size > 0) {
             OthermAdapter = AdapterServiceList(this@NPOtherUtilitytransactionReport, oprArray,"Report")
            rvoperator!!.layoutManager =LinearLayoutManager(this@NPOtherUtilitytransactionReport)
            rvoperator!!.itemAnimator = DefaultItemAnimator()
            rvoperator!!.adapter = OthermAdapter
        }
    }


    /**
     * Parses the service-list reply in the same array-or-object shape as the report reply, then
     * replaces the cached table and returns the UB-filtered list read back from it. It returns
     * null when STCODE is non-zero or parsing throws.
     */
    private fun Setservices(jsondata: JSONObject?): ArrayList<ServiceListGeSe>? {
        var oprArray = ArrayList<ServiceListGeSe>()
        try {
            if (jsondata!!.getInt("STCODE")== 0){

                if (jsondata.get("STMSG") is JSONArray) {
                    val oprlst = jsondata.getJSONArray("STMSG")
                    val operatorlst=oprlst!!.length()
                    for (i in 0..operatorlst-1) {
                        val opr=oprlst.getJSONObject(i)
                        var se = ServiceListGeSe();
                        se.setServiceId(opr.getString("SERID"));
                        se.setOprID(opr.getString("OPRID"));
                        se.setServicemode(opr.getString("SERMODE"));
                        se.setServiceName(opr.getString("SERNAME"));
                        se.setServicetype(opr.getString("SERTYPE"))
                        se.setSMSCode(opr.getString("SERCODE"));
                        se.setRemarks(opr.getString("REM"));
                        // UB is read as an int; getallUtilityServices later keeps only rows where
                        // it equals 1.
                        se.setUBFlag(opr.getInt("UB"));
                        oprArray.add(se);
                    }
                }
                else {
                    val opr = jsondata.getJSONObject("STMSG")
                    var se = ServiceListGeSe();
                    se.setServiceId(opr.getString("SERID"));
                    se.setOprID(opr.getString("OPRID"));
                    se.setServicemode(opr.getString("SERMODE"));
                    se.setServiceName(opr.getString("SERNAME"));
                    se.setServicetype(opr.getString("SERTYPE"))
                    se.setSMSCode(opr.getString("SERCODE"));
                    se.setRemarks(opr.getString("REM"));
                    se.setUBFlag(opr.getInt("UB"));
                    oprArray.add(se);
                }
                // The old cache is deleted only when the reply held rows, so an empty reply keeps
                // the previous table.
                if (oprArray.size > 0) {
                    db.deleteData(db.sqtable_NPOtherServiceList)
                    db.saveRecord(db.sqtable_NPOtherServiceList, oprArray)
                }
                // Reading back through the database applies the UB filter. If no UB row exists,
                // the earlier utitiltyoperator_list is returned, which may be empty.
                return getallUtilityServices()

            }else{
                toastValidationMessagenew(this@NPOtherUtilitytransactionReport,jsondata.getString("STMSG"),R.drawable.nperror)
            }

        }
        catch (ex:Exception)
        {
            ex.printStackTrace()
        }
        return null

    }

    /**
     * Reads every cached service, keeps rows whose UB flag is 1, and stores them in
     * utitiltyoperator_list when there is at least one. It returns that field, so a table with no
     * UB row yields the previous list: the empty list set in onCreate on first use.
     */
    private fun getallUtilityServices(): ArrayList<ServiceListGeSe>? {
        var c: Cursor? = null
        try {
            c = this@NPOtherUtilitytransactionReport.db.getData("Select * From ${db.sqtable_NPOtherServiceList}")
            val oprArray = java.util.ArrayList<ServiceListGeSe>()
            if (c != null && c.count > 0) {
                c.moveToFirst()
                do {
                    val srid = c.getString(c.getColumnIndex(db.COLUMN_NPServiceId))
                    val srnm = c.getString(c.getColumnIndex(db.COLUMN_NPServiceName))
                    val srsmcode = c.getString(c.getColumnIndex(db.COLUMN_NPSMSCode))
                    var ov = ServiceListGeSe()
                    ov.setServiceId(srid);
                    ov.setServiceName(srnm);
                    ov.setSMSCode(srsmcode);
                    ov.setServicemode(c.getString(c.getColumnIndex(db.COLUMN_NPServicemode)));
                    ov.setUBFlag(c.getInt(c.getColumnIndex(db.COLUMN_NPUB)));
                    // A row with UB 0 is skipped here, so with rows flagged 1, 0, 1 only the first
                    // and third are kept.
                    if (ov.getUBFlag()==1){
                        oprArray.add(ov)
                    }
                } while (c.moveToNext());
                // Assigning only on a non-empty result keeps a previous non-empty list when the
                // table no longer has UB rows.
                if (oprArray.size > 0) {
                    utitiltyoperator_list = oprArray
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()

        } finally {
            // Both the cursor and the database connection are released here, whether the read
            // succeeded or threw.
            c!!.close()
            db.close()
        }
        return utitiltyoperator_list as java.util.ArrayList<ServiceListGeSe>?
    }






}
