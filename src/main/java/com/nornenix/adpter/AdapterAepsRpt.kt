/*
 * Shows a list of AepsRptGeSe transaction records in a RecyclerView and lets the user print a
 * receipt for one row. onBindViewHolder fills each row's text views. When the row's status is
 * Success, Pending or Initiated, it also shows a print button. Tapping that button builds an HTML
 * receipt in an off-screen WebView, with one layout for the "matm" page name and another for any
 * other page name. When that page finishes loading, npcreateWebPrintJob passes the WebView to the
 * system PrintManager; mWebView refers to the loading WebView until then.
 */
package com.nornenix.adpter

import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TableRow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.AepsRptGeSe
import com.nornenix.MainActivity
import com.nornenix.R

import java.util.ArrayList

/**
 * Takes the row list, a Context used for resources, WebView creation and the print service, and a
 * page name. The page name picks the row variant and the receipt layout for every row of this
 * adapter.
 */
class AdapterAepsRpt(mData: ArrayList<AepsRptGeSe>, context: Context, pagenm: String) :
    RecyclerView.Adapter<AdapterAepsRpt.ViewHolder>() {
    /**
     * This is the same list object the caller passed, not a copy, so changes the caller makes to
     * it show up on the next bind.
     */
    private val data: ArrayList<AepsRptGeSe>
    /**
     * Refers to the off-screen receipt WebView from the moment its load starts until
     * onPageFinished runs. A second tap before then replaces it, and whichever page finishes first
     * sets it back to null.
     */
    private var mWebView: WebView? = null
    var mainActivity = MainActivity()
    /**
     * Read by the card-number label, WebView creation and the print service lookup; the first two
     * use !!, so a null here throws when they run.
     */
    var context: Context?
    private val pagename: String

    init {
        data = mData
        this.context = context
        pagename = pagenm
    }

    /**
     * Looks up each row view once when the row is inflated, so binding only sets text, visibility
     * and the listener. lbltrnuid is the label beside txttrnuid, and trbankdetails is the table
     * row hidden on the "matm" page.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txttrnid: TextView = row.findViewById(R.id.txt_trnid)
        var txttrntype: TextView = row.findViewById(R.id.txt_trntype)
        var txttrndate: TextView = row.findViewById(R.id.txt_trndate)
        var txttrnuid: TextView = row.findViewById(R.id.txt_uid)
        var lbltrnuid: TextView = row.findViewById(R.id.lbl_uid)
        var txtamt: TextView = row.findViewById(R.id.txt_amt)
        var txtmobno: TextView = row.findViewById(R.id.txt_mobno)
        var txtbanrefno: TextView = row.findViewById(R.id.txt_bankrefno)
        var txtbankname: TextView = row.findViewById(R.id.txt_bankname)
        var txtstdis: TextView = row.findViewById(R.id.txt_stdiscription)
        var txtabl: TextView = row.findViewById(R.id.txt_abl)
        var trbankdetails: TableRow = row.findViewById(R.id.trbankdetails)
        var btnshow: Button = row.findViewById(R.id.npbtn_show)
        var item: View = row

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.npaeps_row, parent, false)
        return ViewHolder(view)

    }

    /**
     * Counts every record in data with no filtering by status or page name, so rows without a
     * print button still appear.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Called for each visible position, including holders recycled from other positions, so every
     * view that depends on the record is set on each pass. The "matm" label and row changes need
     * no reset because pagename is the same for every row of this adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val list = data[position]

        with(holder) {
            txtamt.text = list.amt
            txttrnid.text = list.trnId
            txttrndate.text = list.trndate
            txtmobno.text = list.mobno
            txttrntype.text = list.trntype
            txtabl.text = list.abl
            txttrnuid.text = list.aadharno

            txtbanrefno.text = list.bref
            txtbankname.text = list.banknm
            txtstdis.text = list.statustext

            // For "matm" the identity field is labelled as a card number from string resources.
            // The bank details row is set to GONE, so it takes no space in the row.
            if (pagename == "matm") {
                lbltrnuid.text = context!!.resources.getString(R.string.card_no)
                trbankdetails.visibility = View.GONE
            }
            // This is a case-sensitive exact match because ignoreCase is false: "Success" shows
            // the button, while "success" or "Failed" hide it. A null statustext also hides it,
            // since the nullable equals returns false.
            if(list.statustext.equals("Success",false) ||list.statustext.equals("Pending",false) ||
                list.statustext.equals("Initiated",false)) {
                btnshow.visibility = View.VISIBLE
            }else{
                btnshow.visibility = View.GONE
            }

            // Each bind replaces the listener, and the lambda captures this row's record, so a
            // recycled holder prints the record it currently shows.
            btnshow.setOnClickListener {

                // Printing starts only when ccf is a plain number. For example "5", "10" and
                // "2.50" pass, but "" or "-" do nothing. A null
                // ccf throws here because of the !!. Any other field passed below that is null
                // also throws.
                if ( list.ccf!!.isNotEmpty() && list.ccf!!.matches("^[0-9]+(\\.[0-9]+)?$".toRegex())) {
                    // Total printed on the receipt: convenience fee plus amount
                    val d = list.ccf!!.toDouble() + list.amt!!.toDouble()
                    if (pagename == "matm") {
                        npdomatmWebViewPrin(
                            list.firmnm!!,
                            list.trnId!!,
                            list.trntype!!,
                            list.trndate!!,
                            list.banknm!!,
                            list.mobno!!,
                            list.aadharno!!,
                            list.bref!!,
                            list.statustext!!,
                            list.amt!!,
                            list.ccf!!,
                            d.toString()
                        )

                    } else {
                        npdoWebViewPrin(
                            list.firmnm!!,
                            list.trnId!!,
                            list.trntype!!,
                            list.trndate!!,
                            list.banknm!!,
                            list.mobno!!,
                            list.aadharno!!,
                            list.bref!!,
                            list.statustext!!,
                            list.amt!!,
                            list.ccf!!,
                            d.toString(),
                            list.abl!!
                        )
                    }
                }

            }

        }

    }

    /**
     * Builds the receipt for non-"matm" pages as one HTML string and loads it into a new WebView
     * that is never attached to the screen. Printing happens later, from the page-finished
     * callback, not here. The rows, in order: Member, Transaction ID, Transaction Type,
     * Transaction Date, Bank Name, Customer No, Aadhaar No, Bank Ref No, Available Balance,
     * Status, Amount, Customer Convenience Fees and Total amount.
     */
    private fun npdoWebViewPrin(
        member: String,
        trid: String,
        trntype: String,
        date: String,
        bknm: String,
        custno: String,
        aadharno: String,
        rrn: String,
        status: String,
        amt: String,
        ccfee: String,
        totalamt: String,
        abl: String
    ) {
        // A fresh WebView is created for each tap from the adapter's context; context!! throws if
        // that context is null.
        val webView = WebView(context!!)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Returning false lets the WebView load any URL it navigates to itself, instead of
                // passing it to another app.
                return false
            }

            override fun onPageFinished(
                view: WebView,
                url: String
            ) {
                // The print adapter is created only after loading ends, so it renders the finished
                // receipt rather than an empty page. The field reference is then dropped.
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        // Each argument is concatenated into its table cell exactly as given, so the receipt shows
        // the record's strings unchanged. The logo comes from the app's assets at
        // images/AEPS_Logo.png.
        val htmlDocumentvar: String = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}" +
                "</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table >" +
                "<tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"" +
                "file:///android_asset/images/AEPS_Logo.png" +
                "\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td>" +
                "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" +
                member +
                "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
                trid +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type" +
                "</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" +
                trntype +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" +
                date +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" +
                bknm +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Customer No</td><td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" +
                custno +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +
                aadharno +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                rrn +
                "</td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                abl +
                "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">" +
                status +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtAmount\">" +
                amt +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" +
                ccfee +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" +
                totalamt +
                "</td></tr><tr>" +
                "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr><tr>" +
                "<td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> " +
                "<span class=\"newStyle1\">" +
                "Thanks for your Business !" +
                "</span> " +
                "</font></td></tr></table></body></html>"



        // Loading is asynchronous: this call returns at once, and onPageFinished starts the print
        // job later.
        webView.loadDataWithBaseURL(null, htmlDocumentvar, "text/HTML", "UTF-8", null)
        // This runs before the callback can clear it, because onPageFinished is delivered later on
        // the main thread, after this click handler has returned.
        mWebView = webView
    }

    /**
     * Follows the same load-then-print flow as npdoWebViewPrin, with "MATM" as the page title and
     * a shorter receipt. It has no Bank Name or Available Balance row, and prints aadharno under
     * the label Card No.
     */
    private fun npdomatmWebViewPrin(
        member: String,
        trid: String,
        trntype: String,
        date: String,
        bknm: String,
        custno: String,
        aadharno: String,
        rrn: String,
        status: String,
        amt: String,
        ccfee: String,
        totalamt: String,
    ) {
        val webView = WebView(context!!)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                return false
            }

            override fun onPageFinished(
                view: WebView,
                url: String
            ) {
                // This is the same hand-off as in npdoWebViewPrin: print once the load has
                // finished, then release the field reference.
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        // The rows, in order: Member, Transaction ID, Transaction Type, Transaction Date, Customer
        // No, Card No, Bank Ref No, Status, Amount, Customer Convenience Fees and Total amount.
        // All values are inserted as given.
        val htmlDocumentvar: String = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>MATM</title><style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}" +
                "</style>" +
                "</head>" +

                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table >" +
                "<tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" " +
                "style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"" +
                "file:///android_asset/images/AEPS_Logo.png" +
                "\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td>" +
                "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td>" +
                "<td id=\"txtMember\" colspan=\"1\">" +
                member +
                "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
                trid +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type" +
                "</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" +
                trntype +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" +
                date +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Customer No</td><td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" +
                custno +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Card No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +
                aadharno +
                "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
                rrn +
                "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">" +
                status +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtAmount\">" +
                amt +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" +
                ccfee +
                "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" +
                totalamt +
                "</td></tr><tr>" +
                "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr><tr>" +
                "<td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> " +
                "<span class=\"newStyle1\">" +
                "Thanks for your Business !" +
                "</span> " +
                "</font></td></tr></table></body></html>"

        // Returns before rendering; the print job starts only from onPageFinished above.
        webView.loadDataWithBaseURL(null, htmlDocumentvar, "text/HTML", "UTF-8", null)
        mWebView = webView
    }

    /**
     * Turns the loaded WebView into a print job named "Document" and passes it to the system print
     * service. Because the PrintAttributes are empty, paper size, orientation and printer are left
     * to the system print dialog. Below API level KITKAT, no PrintManager is looked up and print
     * is never called.
     */
    private fun npcreateWebPrintJob(webView: WebView) {


        var printManager: PrintManager? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        // On LOLLIPOP and later, the adapter also receives the document name "Document".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        } else {
            // API 19 and 20 have only the overload without a job name.
            printAdapter = webView.createPrintDocumentAdapter()
        }
        // This uses the same guard as the lookup, so printManager!! is reached only after
        // printManager has been assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            printManager!!.print(
                "Document",
                printAdapter!!, PrintAttributes.Builder().build()
            )

        }


    }

}
