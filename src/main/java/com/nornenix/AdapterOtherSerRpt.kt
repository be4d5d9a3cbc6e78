/*
 * Lists service transaction records in a RecyclerView and prints a receipt for successful ones.
 * onCreateViewHolder inflates a row layout, ViewHolder looks up that row's views once, and
 * onBindViewHolder copies one ServiceListGeSe into them and wires up the print button. A click
 * goes to npdoWebViewPrin, which builds an HTML receipt and loads it into an off-screen WebView.
 * Only when that page finishes loading does npcreateWebPrintJob pass the WebView to the system
 * PrintManager. The mWebView field holds the WebView between the load call and the load callback.
 */
package com.nornenix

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
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ServiceListGeSe

import java.util.ArrayList

/**
 * The adapter keeps a reference to the caller's list, not a copy. Item count and positions read it
 * directly, so changes to the list appear only after the caller notifies the adapter.
 */
class AdapterOtherSerRpt(
    private val data: ArrayList<ServiceListGeSe>,
    context: Context
) : RecyclerView.Adapter<AdapterOtherSerRpt.ViewHolder>() {
    /**
     * Holds the receipt WebView from the moment loadDataWithBaseURL starts until onPageFinished
     * sets it back to null.
     */
    private var mWebView: WebView? = null
    /**
     * The constructor context is used to create the receipt WebView and to reach the print
     * service. The click path dereferences it with !!, so it must be non-null when a print button
     * is pressed.
     */
    var context: Context? = context
    var mainActivity = MainActivity()
    /**
     * Inflates with attachToRoot false because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holders are recycled, so every field is rebound on each call. The visibility branch sets
     * both VISIBLE and GONE so that a reused row never keeps the button from an earlier item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val videoss: ServiceListGeSe = data[position]
        holder.txtamt.text = videoss.amt
        holder.txttrnno.text=videoss.trnId
        holder.txttrndate.text=videoss.trndate
        holder.txtmobno.text=videoss.cumob
        holder.txtstatus.setText(videoss.stdiscription)
        holder.txtstmsg.setText(videoss.stmsg)
        holder.txtserid.text=videoss.serviceId
        holder.txtproid.text=videoss.proid
        holder.txtsername.text=videoss.serviceName
        holder.txtsertype.text=videoss.servicetype
        holder.txtoprid.text=videoss.oprID

        // This is an exact, case-sensitive comparison. "Success" shows the button, while
        // "success", "Success " or a null description hide it.
        if (videoss.stdiscription=="Success")
        {
            holder.btnshow.visibility=View.VISIBLE

        }else{

            holder.btnshow.visibility=View.GONE
        }
        // Each bind replaces the previous listener with one that captures this position's item. A
        // click therefore prints the record currently shown in the row.
        holder.btnshow.setOnClickListener {
            // All six values must be non-null when clicked, or !! throws NullPointerException
            // before any WebView is created. The receipt's Status line comes from stmsg, not from
            // stdiscription.
            val totalamtrpt=videoss.amt!!
            val nptrid=videoss.trnId!!
            val txtstmsg=videoss.stmsg!!
            val nptrndate=videoss.trndate!!
            val nptcumob=videoss.cumob!!
            val servicename=videoss.serviceName!!

            npdoWebViewPrin(totalamtrpt,nptrid,txtstmsg,nptrndate,nptcumob,servicename)
        }


    }
    /**
     * Builds the receipt by concatenating the six strings into table cells, in the parameter order
     * given here, and then starts loading it. Printing happens later in onPageFinished, not inside
     * this method.
     */
    private fun npdoWebViewPrin(totalamt:String, nptrid:String, npstatus:String,
                                nptrndate:String, npcustmobile:String,npserivename:String){
        val context = context!!
        // The WebView is created from the adapter's context and is never added to a layout. It
        // exists only to render the receipt for printing.
        val webView = WebView(context)
        webView.webViewClient = object : WebViewClient() {
            // Loading is asynchronous, so the print job is started here, once the receipt has
            // loaded, rather than right after loadDataWithBaseURL returns.
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
            // Returning false lets this WebView handle any navigation itself instead of passing
            // the URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // Generate an HTML document on the fly:
        val htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">"+nptrid+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">"+nptrndate+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">"+npserivename+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">"+npcustmobile+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">"+npstatus+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">"+totalamt+"</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>"

        // Both the base URL and the history URL are null, and the markup is supplied inline as
        // UTF-8. The call returns before the page is rendered, and onPageFinished fires
        // afterwards.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null)
        mWebView = webView;
    }

    /**
     * Each row view is looked up with findViewById and cast once, when the holder is created. A
     * layout that lacks one of these ids, or uses a different widget type for it, throws at that
     * point instead of during binding.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txttrnno=row.findViewById<View>(R.id.tranid) as TextView
        var txttrndate=row.findViewById<View>(R.id.trn_date) as TextView
        var txtamt=row.findViewById<View>(R.id.trn_amount) as TextView
        var txtmobno=row.findViewById<View>(R.id.tcusno) as TextView
        var txtstatus=row.findViewById<View>(R.id.trnstatus) as TextView
        var txtstmsg=row.findViewById<View>(R.id.trnstmsg) as TextView
        var txtsername=row.findViewById<View>(R.id.trnsername) as TextView
        var txtsertype=row.findViewById<View>(R.id.tsertype) as TextView
        var txtproid=row.findViewById<View>(R.id.tproid) as TextView
        var txtserid=row.findViewById<View>(R.id.tserid) as TextView
        var txtoprid=row.findViewById<View>(R.id.toprid) as TextView
        var btnshow=row.findViewById<View>(R.id.npbtn_show) as Button

        /**
         * Keeps the root row view itself alongside the looked-up children.
         */
        var item=row





    }

    /**
     * Reads the size of the backing list directly, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }
    /**
     * Chooses the print API by platform level. Below 19, neither guarded block runs and nothing
     * prints. From 19 on, the system PrintManager receives an adapter drawn from the loaded
     * WebView, with the job name "Document" and default print attributes.
     */
    private fun npcreateWebPrintJob(webView: WebView) {
        var printManager: PrintManager? = null
        // On levels below 19, printManager stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            printManager = context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        // WebView.createPrintDocumentAdapter(String) exists only from API 21 onward; API 19 and 20
        // use the overload without a job name.
        if (Build.VERSION.SDK_INT >= 21) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        } else {
            printAdapter = webView.createPrintDocumentAdapter()
        }
        // Uses the same guard as the PrintManager lookup, so printManager!! runs only after
        // printManager has been assigned.
        if (Build.VERSION.SDK_INT >= 19) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }
    }
}
