/*
 * Shows a list of transaction report rows and, for rows whose status is "Success", lets the user
 * print a receipt for that transaction. A tap on a row's button opens a dialog where the user may
 * enter a convenience fee. The download button computes the total and sends a receipt request
 * through MainActivity.CommonWebservice. Its callback hands the JSON to setrecieptlist, which
 * calls npdoWebViewPrin to build receipt HTML in an off-screen WebView. When that page finishes
 * loading, npcreateWebPrintJob sends it to the system PrintManager. The adapter's context and
 * mainActivity fields are used at every step, and mWebView holds the newest receipt WebView while
 * its page loads.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.interface_.WebCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * Binds one ServiceListGeSe per row, with positions matching indexes in the list passed to the
 * constructor.
 */
class AdapterserRpt(mData: ArrayList<ServiceListGeSe>, context: Context) :
    RecyclerView.Adapter<AdapterserRpt.ViewHolder>() {
    /**
     * Holds the receipt WebView whose page is still loading. Starting a new receipt replaces it,
     * so it only ever holds the newest one.
     */
    private var mWebView: WebView? = null
    /**
     * Nullable, but every use dereferences it with !!, so a null here makes binding clicks,
     * receipt errors and printing throw NullPointerException.
     */
    var context: Context? = context
    /**
     * A MainActivity built by the adapter itself rather than passed in. It is used only to call
     * toastValidationMessagenew and CommonWebservice.
     */
    var mainActivity: MainActivity = MainActivity()
    /**
     * The same list object the caller passed in, not a copy. Changes the caller makes to that list
     * show up here when the RecyclerView rebinds.
     */
    private val data: ArrayList<ServiceListGeSe> = mData
    /**
     * Looks up every row view once when the row is inflated, so onBindViewHolder only assigns text
     * and visibility.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var item: View = row
        var txttrnno: TextView = row.findViewById(R.id.tranid)
        var txttrndate: TextView = row.findViewById(R.id.trn_date)
        var txtamt: TextView = row.findViewById(R.id.trn_amount)
        var txtmobno: TextView = row.findViewById(R.id.tcusno)
        var txtstatus: TextView = row.findViewById(R.id.trnstatus)
        var txtstmsg: TextView = row.findViewById(R.id.trnstmsg)
        var txtsername: TextView = row.findViewById(R.id.trnsername)
        var txtsertype: TextView = row.findViewById(R.id.tsertype)
        var txtproid: TextView = row.findViewById(R.id.tproid)
        var txtserid: TextView = row.findViewById(R.id.tserid)
        var txtoprid: TextView = row.findViewById(R.id.toprid)
        var btnshow: Button = row.findViewById(R.id.npbtn_show)
    }

    /**
     * Passes attachToRoot as false because the RecyclerView attaches the row itself. Passing the
     * parent still lets the row's layout params come from it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Runs for new and recycled holders alike, so every field assigned here overwrites what a
     * previous row left in the same views.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = data[position]
        holder.txtamt.text = list.amt
        holder.txttrnno.text = list.trnId
        holder.txttrndate.text = list.trndate
        holder.txtmobno.text = list.cumob
        holder.txtstatus.text = list.stdiscription
        holder.txtstmsg.text = list.stmsg
        holder.txtserid.text = list.serviceId
        holder.txtproid.text = list.proid
        holder.txtsername.text = list.serviceName
        holder.txtsertype.text = list.servicetype
        holder.txtoprid.text = list.oprID
        // The comparison is exact and case-sensitive, so "success" or "Success " hides the button.
        // Both branches are needed because a recycled holder would otherwise keep the previous
        // row's visibility.
        if (list.stdiscription==("Success")) {
            holder.btnshow.visibility = View.VISIBLE
        } else {
            holder.btnshow.visibility = View.GONE
        }
        // A new listener is set on every bind and captures this position's item. A recycled button
        // therefore opens the dialog for the row it now shows, not for the row it showed before.
        holder.btnshow.setOnClickListener {
            nptrncharge_dialog(context!!, list)
        }
    }
    /**
     * Handles the receipt response. STCODE 0 means STMSG is an object with the receipt fields. Any
     * other code means STMSG is a message string shown as a toast. A missing key throws
     * JSONException, which is logged and shown as the general error message, with no receipt.
     */
    fun setrecieptlist(jsonObject: JSONObject, servicelist: ServiceListGeSe, totalamt:String,servicechr:String) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                val  stMsgJson = jsonObject.getJSONObject("STMSG");
                val  mFirmName= stMsgJson.getString("FRNM");
                val  mTransaction_Date= stMsgJson.getString("TRDT");
                val  mBillerName= stMsgJson.getString("BLNM");
                val  mBillerId=stMsgJson.getString("BLID");
                val  mTransaction_Id=stMsgJson.getString("TRID");
                val  mPaymentType= stMsgJson.getString("TRMD");
                val  mCustoName=stMsgJson.getString("CSNM");
                val  mBillPeriod= stMsgJson.getString("BLPR");
                val  mBillNo= stMsgJson.getString("BLNO");
                val  mBillDate=stMsgJson.getString("BLDT");
                val  mBillduedate= stMsgJson.getString("DUDT");
                val  mInititatingChannel=stMsgJson.getString("INCH");
                val  mApprovalnumber=stMsgJson.getString("APNO");
                val  mTransactionStatus=stMsgJson.getString("TRST");
               val  ReferenceMobileNo=stMsgJson.getString("RFMN");
               // All eighteen parameters of npdoWebViewPrin are Strings, so the compiler will not
               // catch a swap. The order here matches its parameter list, with servicechr landing
               // in npcfee and mBillerName in npbname.
               npdoWebViewPrin(servicelist,totalamt ,mFirmName,mTransaction_Date,mBillerId,mTransaction_Id,mPaymentType,mCustoName,mBillPeriod,mBillNo,mBillDate,mBillduedate,servicechr,mBillerName,mInititatingChannel,mApprovalnumber,mTransactionStatus,ReferenceMobileNo)
            }else{
                mainActivity.toastValidationMessagenew(context, jsonObject.getString("STMSG"),R.drawable.nperror)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Reads the error text through context!!, so a null context turns this handler itself
            // into a NullPointerException.
            mainActivity.toastValidationMessagenew(context, context!!.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }
    //get transactionreceipt from webservise
    private fun nptrncharge_dialog(context: Context, spr: ServiceListGeSe){
        val nptdialog = Dialog(context,R.style.NPDialogAnimation)
        // requestWindowFeature must be called before setContentView, or Android throws once
        // content has been added.
        nptdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and touches outside the dialog do not close it, so npclose is the only way
        // out.
        nptdialog.setCancelable(false)
        nptdialog.setContentView(R.layout.np_trncharge)
        var nptxttrnid: TextView = nptdialog.findViewById(R.id.txttrnid)
        var nptxtsername: TextView = nptdialog.findViewById(R.id.txtsername)
        var nptxtcustid: TextView = nptdialog.findViewById(R.id.txtcid)
        var nptxttrndate: TextView = nptdialog.findViewById(R.id.txttrndate)
        var nptxtstatus: TextView = nptdialog.findViewById(R.id.txtstatus)
        var nptxtamt: TextView = nptdialog.findViewById(R.id.txtamt)
        var nptxtetxt : EditText = nptdialog.findViewById(R.id.et_amt)
        var npbtnsub : Button = nptdialog.findViewById(R.id.downlaod_btn)
        var npclose: Button = nptdialog.findViewById(R.id.cancle_btn)
        nptxtamt.text = spr.amt
        nptxtsername.text=spr.serviceName
        nptxttrnid.text = spr.trnId
        nptxtcustid.text = spr.cumob
        nptxttrndate.text=spr.trndate
        // The status line shows the row's stmsg, not the stdiscription value that decides whether
        // the button appears.
        nptxtstatus.text = spr.stmsg
        npbtnsub.setOnClickListener {
            var samt: Double
            // Read untrimmed, so input of only spaces is not equal to "" and goes to the parsing
            // branch. There it trims to "", toBigDecimalOrNull returns null, and the toast refuses
            // it.
            var trcText: String = nptxtetxt.text.toString()
            var totalamt: String
            // total = bill amount + entered convenience fee
            if (trcText != "") {
                // Example: amt "100" and an entered fee "10" give samt 110.0, and totalamt becomes
                // "110.0" (Double formatting). The sum is taken in decimals, so "100.10" and "0.20"
                // give 100.3. A fee that is not a number is refused.
                totalamt = spr.amt!!
                val fee = trcText.trim().toBigDecimalOrNull()
                if (fee == null) {
                    mainActivity.toastValidationMessagenew(context, context.resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                    return@setOnClickListener
                }
                samt = (totalamt.toBigDecimal() + fee).toDouble()
                // Double.toString switches to scientific notation at ten million, so a total of
                // 10000000 is shown on the receipt as "1.0E7".
                totalamt = samt.toString()
            } else {
                // With no fee entered, the total is the bill amount exactly as stored. "100" stays
                // "100", with no ".0" added.
                totalamt = spr.amt!!
                // Set so the receipt's convenience fee row shows "0" rather than an empty cell.
                trcText = "0"
            }
            // The request body is an XML fragment whose TNO element carries this row's trnId, sent
            // as NPWA_UBTrnRecData to AppService.asmx. The callback receives the parsed JSON
            // response.
            mainActivity.CommonWebservice("<REQTYPE>NPWAUBTRD</REQTYPE><TNO>"+spr.trnId+"</TNO>","NPWA_UBTrnRecData","AppService.asmx",context,object : WebCallback{
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    // totalamt and trcText are the values captured at the time of this tap, so a
                    // later edit to the fee field does not change a response already in flight.
                    setrecieptlist(jsonObject,spr,totalamt,trcText)
                }
            })
        }
        npclose.setOnClickListener {
            nptdialog.dismiss()
        }
        nptdialog.show()
    }
    /**
     * Builds the receipt HTML by inserting each value straight into a fixed table. The row order
     * is firm, biller name and id, customer number, transaction id, customer name, mobile, bill
     * date, period, number, due date, bill amount, fee, total, transaction date, channel, payment
     * mode, status and approval number. The HTML is then loaded into a new WebView that is never
     * added to a layout.
     */
    private fun npdoWebViewPrin(list: ServiceListGeSe,totalamt: String,npfirm:String,nptrndate:String,npbid:String,nptid:String,nptmode:String,mnpcname:String,npbperiod:String,npbno:String,npbdate:String,npddate:String,npcfee:String,npbname:String,npchnnel:String,npano:String,npstatus:String,nprefmob:String) {
        // Dereferences context!!, so a null context throws here before any HTML is built.
        val webView = WebView(context!!)
        var npstr = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n"+
                " }\n"+
                "</style><script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "<table style=\"width: 400px; margin: 0px auto auto auto; border: none; height: 100px;\">\n" +

                "<tr>\n" +
                "<td style=\"border-bottom: none\">\n" +
                "<table style=\"border-bottom: none;width:100%;\">\n" +
                "<tr>\n" +
                "<td class=\"auto-style2\">&nbsp;</td>\n" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:right;\">\n" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/bbps.png\" style=\"width:100px; height:34px;\" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "</table>\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%; padding: 2px 2px 2px 2px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Firm Name</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtfirmname \"  style=\"font-family:7px;\">"+npfirm+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px\" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Biller Name</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtBillerName\" style=\"font-family:7px;\">"+npbname+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px\" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Biller ID</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtBillerId \" style=\"font-family:7px;\">"+npbid+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer No</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtcusmob\" style=\"font-family:7px;\">"+list.cumob+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction ID</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txttrnId \" style=\"font-family:7px;\">"+nptid+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer Name</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" trCustName \" style=\"font-family:7px;\">"+mnpcname+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Mobile Number</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtMobileNo \" style=\"font-family:7px;\">"+nprefmob+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<tr id=\" trBillDate \">\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Date</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtBillDate \" style=\"font-family:7px;\">"+npbdate+"</td>\n"+
                "</tr>\n" +
                "<tr id=\" lineBillperiod \">\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr id=\" trBillPeriod \">\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Period</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtBillPeriod \" style=\"font-family:7px;\">"+npbperiod+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Number</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtBillNo \" style=\"font-family:7px;\">"+npbno+"</td>\n"+
                "</tr>\n" +
                "<tr id=\" tdDD \">\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr id=\" trDueDate \">\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Due Date</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtDueDate \"style=\"font-family:7px;\">"+npddate+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Amount</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtBillAmount \"style=\"font-family:7px;\">"+list.amt+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Customer Convenience Fees</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtSCharge \"style=\"font-family:7px;\">"+npcfee+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Total amount</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtTotalAmount \" style=\"font-family:7px;\">"+totalamt+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Transaction Date And Time</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtTrnDate \" style=\"font-family:7px;\">"+nptrndate+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Initiating Channel</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtInitChannel \" style=\"font-family:7px;\">"+npchnnel+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Payment Mode</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\"txtTrnMode\" style=\"font-family:7px;\">"+nptmode+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "</td>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\"height : - 6 px \" />\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction Status</td>\n" +
                "<td class=\"auto -style2\">:</td>\n" +
                "<td id=\" txtStatus\" style=\"font-family:7px;\">"+npstatus+"</td>\n"+
                "</tr>\n" +
                "<tr>\n" +
                "<td colspan=\"4\">\n" +
                "<hr style=\" height : - 6 px\"/>\n" +
                "</td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Approval Number</td>\n" +
                "<td class=\" auto -style2\">:</td>\n" +
                "<td id=\" txtApprovalNo \" style=\"font-family:7px;\">"+npano+"</td>\n"+
                "</tr>\n" +
                "</table>\n" +
                "</td>\n" +
                "</tr>\n" +
                "        </tr>\n" +
                "<td style=\" text -align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>"

        // Page completion is the only trigger for printing. Without this client the receipt would
        // load but never reach the print manager.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Printing waits for the finished page, because the print adapter renders whatever
                // content the WebView holds when printing starts. A later receipt's WebView stays
                // held until its own page has finished.
                npcreateWebPrintJob(view)
                // The identity check (===) clears the field only if no newer receipt has replaced
                // it, so a slower, older page cannot drop the reference to a newer one.
                if (mWebView === view) mWebView = null
            }

            // Returning false lets the WebView handle any navigation itself instead of handing the
            // URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // The load is asynchronous, so this returns before the page is ready. onPageFinished then
        // runs later and starts printing.
        webView.loadDataWithBaseURL(null, npstr, "text/HTML", "UTF-8", null)
        // Stored after the load starts. onPageFinished compares against this field when it later
        // fires for this view.
        mWebView = webView
    }

    /**
     * Counts the rows in the shared list; the RecyclerView uses it to bound the positions passed
     * to onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return data.size
    }
    /**
     * Wraps the loaded WebView in a print adapter and opens the system print flow under the job
     * name "Document". An empty PrintAttributes builder presets nothing, so paper size and other
     * settings are chosen in the print dialog.
     */
    private fun npcreateWebPrintJob(webView: WebView) {
        var npprintManager: PrintManager? = null
        // PrintManager exists from API 19 (KITKAT). On older releases npprintManager stays null
        // and the print call below is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            npprintManager = context!!.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }

        var printAdapter: PrintDocumentAdapter? = null
        // The one-argument createPrintDocumentAdapter exists from API 21. On API 19 and 20,
        // the overload without a job name is used.
        if (Build.VERSION.SDK_INT >= 21) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        } else {
            printAdapter = webView.createPrintDocumentAdapter()
        }

        // This repeats the API 19 check above, so npprintManager has been assigned whenever the !!
        // runs. The print dialog opens from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Create a print job with name and adapter instance
            npprintManager!!.print(
                "Document",
                printAdapter!!, PrintAttributes.Builder().build())
        }
    }
}
