/*
 * Lists service transactions in a RecyclerView and, for successful ones, lets the user add a
 * convenience fee and print a receipt. Each row is filled from a ServiceListGeSe, and its show
 * button opens a dialog where the fee is entered and the total is worked out. The dialog then
 * sends a request carrying the transaction number through MainActivity.CommonWebservice. Its JSON
 * reply goes to setrecieptlist, which reads the receipt fields and hands them to npdoWebViewPrin.
 * That method renders an HTML receipt in a WebView that is never shown, and once the page has
 * loaded npcreateWebPrintJob passes that WebView to the system print service.
 */
package com.nornenix.adpter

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
import com.nornenix.MainActivity
import com.nornenix.R
import com.nornenix.interface_.WebCallback

import org.json.JSONException
import org.json.JSONObject

/**
 * The adapter keeps the very list object it is given, so any later change to that list is only
 * shown after the usual RecyclerView notify calls.
 */
class Adapterotherutility(mData: ArrayList<ServiceListGeSe>, context: Context) :
    RecyclerView.Adapter<Adapterotherutility.ViewHolder>() {

    private val data: ArrayList<ServiceListGeSe> = mData
    /**
     * Used only to call toastValidationMessagenew and CommonWebservice from the dialog, the
     * receipt parser and the error paths.
     */
    var mainActivity = MainActivity()
    /**
     * Nullable, but the dialog, the error toast, the WebView and the print service all read it
     * with !! or let, so every one of those paths expects it to be set.
     */
    var context : Context? = context
    /**
     * Holds the receipt WebView between loadDataWithBaseURL and onPageFinished, so the object
     * stays referenced while its page loads.
     */
    private var mWebView: WebView? = null

    /**
     * Looks up every child view once for each inflated row, so onBindViewHolder only assigns text
     * and never searches the layout again.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txttrnno : TextView
        var txttrndate : TextView
        var txtamt : TextView
        var txtmobno : TextView
        var txtstatus : TextView
        var txtstmsg : TextView
        var txtsername : TextView
        var txtsertype : TextView
        var txtproid : TextView
        var txtserid : TextView
        var txtoprid : TextView
        var btnshow : Button
        var item : View
        init {
            txttrnno = itemView.findViewById(R.id.tranid)
            txttrndate = itemView.findViewById(R.id.trn_date)
            txtamt = itemView.findViewById(R.id.trn_amount)
            txtmobno = itemView.findViewById(R.id.tcusno)
            txtstatus = itemView.findViewById(R.id.trnstatus)
            txtstmsg = itemView.findViewById(R.id.trnstmsg)
            txtsername = itemView.findViewById(R.id.trnsername)
            txtsertype = itemView.findViewById(R.id.tsertype)
            txtproid = itemView.findViewById(R.id.tproid)
            txtserid = itemView.findViewById(R.id.tserid)
            txtoprid = itemView.findViewById(R.id.toprid)
            btnshow = itemView.findViewById(R.id.npbtn_show)
            // Holds the same view that RecyclerView exposes as itemView.
            item = row
        }
    }



    //Initialize the layout with there respective Value
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, while
        // passing parent still lets the row's layout params be resolved.
        val item = LayoutInflater.from(parent.context).inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return ViewHolder(item)
    }


    // Set Text  with respective controls
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is in range 0 until getItemCount(), so indexing the list cannot go past its
        // end.
        val mainList : ServiceListGeSe = data[position]
        holder.txtamt.text = mainList.amt
        holder.txttrnno.text = mainList.trnId
        holder.txttrndate.text =mainList.trndate
        holder.txtmobno.text = mainList.cumob
        // The row shows stdiscription as the status, and this exact value also decides whether the
        // button appears.
        holder.txtstatus.text = mainList.stdiscription
        holder.txtstmsg.text = mainList.stmsg
        holder.txtserid.text = mainList.serviceId
        holder.txtproid.text = mainList.proid
        holder.txtsername.text = mainList.serviceName
        holder.txtsertype.text = mainList.servicetype
        holder.txtoprid.text = mainList.oprID

        // The comparison is exact and case-sensitive. Both branches set the visibility because row
        // views are recycled; a row that showed the button for a "Success" item would otherwise
        // keep it for a "Failed" one.
        if(mainList.stdiscription == "Success"){
            holder.btnshow.visibility = View.VISIBLE
        }else{
            holder.btnshow.visibility = View.GONE
        }

        // The listener is set again on every bind, so a recycled button always opens the dialog
        // for the item now bound at this position, not an earlier one.
        holder.btnshow.setOnClickListener {
            nptrncharge_dialog(context!!,mainList)
        }


    }

    /**
     * Runs from the web service callback set up in the dialog. totalamt and sercharge are the
     * strings the dialog already worked out, and they are passed straight through to the receipt.
     */
    fun setrecieptlist(
        jvresult: JSONObject,
        mainList: ServiceListGeSe,
        totalamt: String,
        sercharge: String,
    ) {
        try {
            val npfirm: String
            val nptrndate: String
            val npbname: String
            val npbid: String
            val nptid: String
            val nptmode: String
            val mnpcname: String
            val npbperiod: String
            val npbno: String
            val npbdate: String
            val npddate: String
            val npchnnel: String
            val npano: String
            val npstatus: String
            val nprefmob: String


            // STCODE 0 marks success, and then STMSG is a nested object of receipt fields. Any
            // other code treats STMSG as a plain string and shows it as an error.
            if (jvresult.getInt("STCODE") == 0) {

                val jv1: JSONObject = jvresult.getJSONObject("STMSG")
                npfirm = jv1.getString("FRNM")
                nptrndate = jv1.getString("TRDT")
                npbname = jv1.getString("BLNM")
                npbid = jv1.getString("BLID")
                nptid = jv1.getString("TRID")
                nptmode = jv1.getString("TRMD")
                mnpcname = jv1.getString("CSNM")
                npbperiod = jv1.getString("BLPR")
                npbno = jv1.getString("BLNO")
                npbdate = jv1.getString("BLDT")
                npddate = jv1.getString("DUDT")
                npchnnel = jv1.getString("INCH")
                npano = jv1.getString("APNO")
                npstatus = jv1.getString("TRST")
                nprefmob = jv1.getString("RFMN")

                // The arguments are matched by position, and sercharge sits between npddate and
                // npbname exactly as in the npdoWebViewPrin signature; moving one shifts the value
                // into another receipt row.
                npdoWebViewPrin(mainList,totalamt,npfirm,nptrndate,npbid,nptid,
                    nptmode,mnpcname,npbperiod,npbno,npbdate,npddate,
                    sercharge,npbname,npchnnel,npano,npstatus,nprefmob)


            } else {
                // On a non-zero STCODE no WebView or print job is made; only the server's message
                // is shown.
                mainActivity.toastValidationMessagenew(
                    context,
                    jvresult.getString("STMSG"),
                    R.drawable.nperror
                )

            }


        } catch (e: JSONException) {
            // A missing key or a wrong type in the response ends up here. In that case no receipt
            // is produced and the general error message is shown.
            e.printStackTrace()
            mainActivity.toastValidationMessagenew(context, context!!.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }

    }

    /**
     * Builds a fresh dialog on each click. It reads only from mainList and from the entered fee,
     * and it does no other work until one of its two buttons is pressed.
     */
    private fun nptrncharge_dialog(contact: Context, mainList: ServiceListGeSe) {
        val dialog = Dialog(contact, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With cancelling turned off, back and outside touches do not close the dialog, so the
        // cancel button is the only way out that is wired here.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.np_trncharge)
        val txttrnid = dialog.findViewById<TextView>(R.id.txttrnid)
        val txtsername = dialog.findViewById<TextView>(R.id.txtsername)
        val txtcid = dialog.findViewById<TextView>(R.id.txtcid)
        val txttrndate = dialog.findViewById<TextView>(R.id.txttrndate)
        val txtstatus = dialog.findViewById<TextView>(R.id.txtstatus)
        val txtamt = dialog.findViewById<TextView>(R.id.txtamt)
        val etAmt = dialog.findViewById<EditText>(R.id.et_amt)
        val downlaodBtn = dialog.findViewById<Button>(R.id.downlaod_btn)
        val cancleBtn = dialog.findViewById<Button>(R.id.cancle_btn)
        txtamt.text = mainList.amt
        txtsername.text = mainList.serviceName
        txttrnid.text = mainList.trnId
        txtcid.text = mainList.cumob
        txttrndate.text = mainList.trndate
        // Here the status line shows stmsg, while the list row shows stdiscription under its
        // status label.
        txtstatus.text = mainList.stmsg

        downlaodBtn.setOnClickListener {
            // These are vals left unassigned at first; each branch below assigns them once, and
            // the early return is what lets the bad-input path skip that.
            val nperramnt: String?
            val trncharge: String?
            val totll: String
            val strr = etAmt.text.toString()

            // Only a fully empty field takes the else branch. An entry of spaces only comes in
            // here, trims to "", fails to parse, and is refused like any other non-number.
            if (strr != "") {
                nperramnt = mainList.amt

            // An entered charge that is not a number is refused. For example, an amount of "100"
            // and an entry of "10" give 110.0, so the total string is "110.0".
            val fee = strr.trim().toBigDecimalOrNull()
            if (fee == null) {
                mainActivity.toastValidationMessagenew(contact, contact.resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                return@setOnClickListener
            }
            // BigDecimal keeps the addition exact before it is turned into a Double. For example,
            // "99.5" plus "0.25" gives 99.75, and totll becomes "99.75".
            val sum = ((nperramnt)!!.toBigDecimal() + fee).toDouble()
                totll = sum.toString()

            // The fee is kept as the user typed it, untrimmed, and that is the text that appears
            // in the Customer Convenience Fees row.
            trncharge = strr
            }else{
                    // With no fee entered the total is the bill amount unchanged and the fee row
                    // prints "0"; for example, "250" stays "250" with no ".0" added.
                    totll = mainList.amt!!
                    trncharge = "0"

            }

            // The request names only the transaction number; the fee and total never go to the
            // server and are held in this closure until the reply comes back.
            mainActivity.CommonWebservice(
                "<REQTYPE>NPWAUBTRD</REQTYPE><TNO>" + mainList.trnId + "</TNO>",
                "NPWA_UBTrnRecData",
                "AppService.asmx",
                contact,
                object : WebCallback {
                    // The reply is handled through setrecieptlist, which decides between printing
                    // a receipt and showing an error. The dialog is not dismissed here, so it
                    // stays open under the print screen.
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setrecieptlist(jsonObject, mainList,totll,trncharge)
                    }
                })

        }


        // This is the only place in the shown code that closes the dialog.
        cancleBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Most receipt fields arrive as nullable strings; a null value is joined into the HTML as the
     * text "null".
     */
    private fun npdoWebViewPrin(
        mainList: ServiceListGeSe,
        totalamt: String,
        npfirm: String?,
        nptrndate: String?,
        npbid: String?,
        nptid: String?,
        nptmode: String?,
        mnpcname: String?,
        npbperiod: String?,
        npbno: String?,
        npbdate: String?,
        npddate: String?,
        sercharge: String,
        npbname: String?,
        npchnnel: String?,
        npano: String?,
        npstatus: String?,
        nprefmob: String?,
    ) {
        val webView = context?.let { WebView(it) }
        webView!!.webViewClient = object :
            WebViewClient() {
            // Returning false lets the WebView load any requested URL itself rather than handing
            // it to another app.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                return false
            }

            // Printing waits until the HTML has finished rendering, so the print adapter takes a
            // complete page; afterwards the field reference is cleared.
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)

                mWebView = null
            }
        }

        // The receipt is a single HTML page of label, colon and value rows with a rule between
        // each row. The values are concatenated in the order shown, with the bill amount taken
        // from mainList and the fee and total from the dialog.
        val content: String =
            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                    " body " +
                    "{font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n" +
                    " }\n" +
                    ".auto-style2 { text-align: justify; }\n" +
                    ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                    "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" + "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n" +
                    "}\n" +
                    ".newStyle2 {\n" +
                    "border-collapse: collapse;\n" +
                    " }\n" +
                    "</style><script type=\"text/javascript\">" +
                    "</script>\n" +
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
                    "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">\n" +

                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\"" +
                    " style=\"font-family:7px;\">Firm Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtfirmname \"  style=\"font-family:7px;\">" + npfirm + "</td>\n" + "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Biller Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillerName\" style=\"font-family:7px;\">" + npbname + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px\" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Biller ID</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillerId \" style=\"font-family:7px;\">" + npbid + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer No</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtcusmob\" style=\"font-family:7px;\">" +
                    mainList.cumob + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction ID</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txttrnId \" style=\"font-family:7px;\">" + nptid + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +


                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer Name</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" trCustName \" style=\"font-family:7px;\">" + mnpcname + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +



                    "<tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Mobile Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtMobileNo \" style=\"font-family:7px;\">" + nprefmob + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<tr id=\" trBillDate \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Date</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillDate \" style=\"font-family:7px;\">" + npbdate + "</td>\n" +
                    "</tr>\n" +
                    "<tr id=\" lineBillperiod \">\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr id=\" trBillPeriod \">\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Period</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillPeriod \" style=\"font-family:7px;\">" + npbperiod + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 3 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillNo \" style=\"font-family:7px;\">" + npbno + "</td>\n" +
                    "</tr>\n" +

                    "<tr id=\" tdDD \">\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr id=\" trDueDate \">\n" +

                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Due Date</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtDueDate \"style=\"font-family:7px;\">" + npddate + "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Amount</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtBillAmount \"style=\"font-family:7px;\">" + mainList.amt + "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Customer Convenience Fees</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtSCharge \"style=\"font-family:7px;\">" + sercharge + "</td>\n" +
                    "</tr>\n" +


                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Total amount</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtTotalAmount \" style=\"font-family:7px;\">" + totalamt + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Transaction Date And Time</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtTrnDate \" style=\"font-family:7px;\">" + nptrndate + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Initiating Channel</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtInitChannel \" style=\"font-family:7px;\">" + npchnnel + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Payment Mode</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\"txtTrnMode\" style=\"font-family:7px;\">" +  nptmode +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "</td>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\"height : - 12 px \" />\n" +
                    "</td>\n" +
                    "</tr>\n" +

                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction Status</td>\n" +
                    "<td class=\"auto -style2\">:</td>\n" +
                    "<td id=\" txtStatus\" style=\"font-family:7px;\">" + npstatus + "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td colspan=\"4\">\n" +
                    "<hr style=\" height : - 12 px\"/>\n" +
                    "</td>\n" +
                    "</tr>\n" +
                    "<tr>\n" +
                    "<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Approval Number</td>\n" +
                    "<td class=\" auto -style2\">:</td>\n" +
                    "<td id=\" txtApprovalNo \" style=\"font-family:7px;\">" + npano + "</td>\n" +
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


        // A null base URL and a null history URL are passed, and the content is marked as UTF-8
        // HTML. Printing does not start here but from onPageFinished above.
        webView.loadDataWithBaseURL(null, content, "text/HTML", "UTF-8", null)

        //Store the WebView variable:
        mWebView = webView


    }


    /**
     * One row per list element, so an empty list shows no rows and no dialog can be opened.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Called only from onPageFinished, so the WebView passed in already holds the fully loaded
     * receipt.
     */
    private fun npcreateWebPrintJob(webView: WebView) {

        //we are getting a reference to the system print service
        // which will allow us to print our html content:
        val printManager: PrintManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // "print" is the string behind Context.PRINT_SERVICE; the system print service exists
            // from KitKat, so earlier releases keep printManager null.
            printManager = context!!.getSystemService("print") as PrintManager
        } else {
            printManager = null
        }

        //we will get a PrintDocumentAdapter from the createPrintDocumentAdapter method of
        //our WebView:
        var printAdapter: PrintDocumentAdapter? = null
        // The createPrintDocumentAdapter overload that takes a job name needs Lollipop (API 21);
        // below it the overload without a name is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        } else {
            printAdapter = webView.createPrintDocumentAdapter()
        }

        //we will create a print job through the printManager:
        //In this example, the name of this job is "Document":
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is guarded by the same KitKat check that made printManager non-null, so the !!
            // only runs when the manager was fetched above. Default attributes are used, and the
            // system print screen asks the user for printer and page settings. Below KitKat no
            // print job is made and nothing is shown.
            printManager!!.print(
                "Document", printAdapter!!,
                PrintAttributes.Builder().build()
            )
        }

        //Notice the second parameter: printAdapter
        //this is the source of the data for the print job
        //this is why we got a reference to PrintDocumentAdapter from our WebView

    }
}
