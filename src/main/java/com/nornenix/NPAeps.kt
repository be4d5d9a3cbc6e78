/*
 * Runs an Aadhaar-enabled payment screen: the agent enters an Aadhaar number and a mobile number
 * and picks a fingerprint device package, then chooses a bank and one of cash withdraw, balance
 * enquiry or mini statement. The bank list is loaded from the server once in onCreate, and
 * bankArray must be non-empty before the device is first queried. Each device round trip starts
 * with an RD service INFO intent. onRDServiceInfoResponse uses temp to choose between two paths:
 * on the first successful reply it reveals the transaction section, and on later replies it
 * launches the CAPTURE intent. The captured PID data is confirmed in a dialog, packed into a JSON
 * body, Base64-encoded and posted by aepstrnrequest. Receipts come back through GetReceipt and
 * setreceiptresponse, which fill an HTML template and print it from an off-screen WebView.
 */
package com.nornenix

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPBanklistSpinnerAdapter
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback

import java.net.URLEncoder
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class NPAeps : MainActivity() {
    /**
     * Set by onRadioButtonClicked to "2", "3" or "4" for the chosen action. The same value goes
     * into the Method query parameter and the Method field of the transaction body, and
     * statusdialog adds the amount line only when it is "2".
     */
    var methodtype = ""
    /**
     * Set together with bankname when a bank is picked from the list. The confirm checks treat 0
     * or an empty bankname as no bank chosen, so while bankname is still empty this starting value
     * does not count as a selection.
     */
    var BankId: Long = 608112
    var bankname = ""
    /**
     * Starts true, which makes the next good INFO reply reveal the transaction section instead of
     * starting a capture. onRDServiceInfoResponse sets it to false once that section is shown, so
     * every later INFO reply goes on to a fingerprint capture.
     */
    var temp = true
    /**
     * Holds the PID_DATA string from the last capture. It is HTML-escaped before it is placed in
     * the RDCI field.
     */
    var NPRDCI = ""
    /**
     * Holds the withdrawal amount parsed from etamt when Confirm is pressed.
     */
    var amnt = 0
    var initialvalue = 0
    /**
     * Package name of the chosen RD service app, which both INFO and CAPTURE intents are limited
     * to. It stays empty until a device entry past the first spinner position is selected.
     */
    var NPRD_SERVICE_PACKAGE = ""
    /**
     * These request codes only need to differ from each other, because onActivityResult uses them
     * to route each result.
     */
    private val NPRD_SERVICE_CAPTURE = 7000
    private val NPRD_SERVICE_INFO = 7006

    /**
     * Keeps the printing WebView referenced until its page has loaded and the print job is
     * created. It is cleared right after that.
     */
    private var mWebView: WebView? = null
    /**
     * Null until aepsrequest receives at least one bank. The bank click listener dereferences it
     * with !!, so it relies on the list only being clickable once an adapter has been set.
     */
    var dadapter: NPBanklistSpinnerAdapter? = null
    var statusOption: ArrayList<String> = ArrayList()

    /**
     * Filled by the startup bank-list request and never cleared. While it is empty, the get-bank
     * button refuses to continue and the transaction section is not revealed.
     */
    val bankArray: ArrayList<NPSelfBankGese> = ArrayList()
    lateinit var NPpleaseWaitDialog: ProgressDialog
    lateinit var etamt: EditText
    /**
     * These positions must match the order of np_statusttOption after its "All Type" entry is
     * removed, because onRadioButtonClicked and the Confirm checks compare spinner positions
     * against them.
     */
    var cashwithdrawpos = 0
    var balanceinqpos = 1
    var Ministatementpos = 2
    val errorcode = "errorcode = \"0\" "
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        // The colour string from ResponseString must be in a format Color.parseColor accepts, such
        // as "#RRGGBB", otherwise parseColor throws.
        val colorDrawable = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val etwalletmobile = findViewById<View>(R.id.npet_walletmobile) as EditText
        etamt = findViewById<View>(R.id.npet_walletamount) as EditText
        var detailservice: HashMap<String, String> = HashMap()
        val SeviceType= resources.getStringArray(R.array.NPRDserviceType)
        val servicePackage=  resources.getStringArray(R.array.NPRDservicePackage)
        statusOption=ArrayList(SeviceType.toMutableList().toList())

        val trstatusOption=  resources.getStringArray(R.array.np_statusttOption)
        var trstatusOptions: ArrayList<String> = ArrayList()
        trstatusOptions=ArrayList(trstatusOption.toMutableList().toList())
        // remove drops only the first "All Type" entry and does nothing if there is none. The list
        // left over supplies the action positions 0, 1 and 2.
        trstatusOptions.remove("All Type")

        // Pairs display names with package names by index, so servicePackage needs at least as
        // many entries as SeviceType. If a display name appears twice, the package of the later
        // entry wins.
        for (i in SeviceType.indices) {
            detailservice[SeviceType[i]] = servicePackage[i]
        }
        val adapter = NPSpinnerAdapter(this@NPAeps, R.layout.np_listview_raw, R.id.desc, statusOption)
        var spinner = findViewById<Spinner>(R.id.npserviceOption)
        spinner!!.adapter = adapter
        val etrstatus = NPSpinnerAdapter(this@NPAeps, R.layout.np_listview_raw, R.id.desc, trstatusOptions)
        val sptrstatus = findViewById<Spinner>(R.id.sp_trntype)
        sptrstatus!!.adapter = etrstatus
        // restore the device service saved on the last selection
        for (i in servicePackage.indices) {
            // Only the spinner position is restored here. NPRD_SERVICE_PACKAGE itself is set by
            // the selection listener attached below, not by this loop.
            if (getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "") == servicePackage[i]) {
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }

        val ACBank = findViewById<AutoCompleteTextView>(R.id.bankList)
        ACBank.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (dadapter!!.getCount() > 0) {
                    // The position refers to the adapter's current, possibly filtered, list. The
                    // chosen bank's id and name are copied into BankId and bankname and also shown
                    // in the bank field and the txnbank label.
                    val item = dadapter!!.getItem(position)!!
                    if (item.bankName != null) {
                        BankId = item.bankId
                        bankname = item.bankName
                        findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankname)
                        val txnbank = findViewById<TextView>(R.id.txnbank)
                        txnbank.text = bankname
                    } else {

                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                        val txnbank = findViewById<TextView>(R.id.txnbank)
                        txnbank.text = ""
                    }

                } else {
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    val txnbank = findViewById<TextView>(R.id.txnbank)
                    txnbank.text = ""
                }
            }
        }
        val vendorspinner = findViewById<View>(R.id.npserviceOption) as Spinner
        vendorspinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // Position 0 of the device spinner is the placeholder entry. Choosing it only
                // clears the txnbank label and leaves NPRD_SERVICE_PACKAGE and the saved
                // preference unchanged.
                if (position > 0) {
                    val selectedservice = findViewById<Spinner>(R.id.npserviceOption).getSelectedItem().toString()
                    // The name always comes from statusOption, which matches the keys of
                    // detailservice, so the lookup finds the package paired with it at the same
                    // index. That package is then saved so the next onCreate can reselect this
                    // device.
                    NPRD_SERVICE_PACKAGE = detailservice[selectedservice]!!

                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    val editor = sharedPref.edit()
                    editor.putString(getString(R.string.np_selectedservies), NPRD_SERVICE_PACKAGE)
                    editor.apply()
                } else {
                    val txnbank = findViewById<TextView>(R.id.txnbank)
                    txnbank.text = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        val trntypt = findViewById<View>(R.id.sp_trntype) as Spinner
        trntypt.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // The position is that of the filtered action list, as compared against
                // cashwithdrawpos, balanceinqpos and Ministatementpos.
                onRadioButtonClicked(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        val buttonConfirm = findViewById<Button>(R.id.buttonConfirm)
        buttonConfirm!!.setOnClickListener {
            // Text that is not a whole number in Int range, such as "3000000000", gives 0, which
            // the amount check below refuses. An empty field leaves amnt at its previous value, but
            // the empty-field check below stops cash withdraw first.
            if (etamt.text.toString().length > 0) {
                amnt=etamt.text.toString().toIntOrNull() ?: 0
            }
            // The checks run in a fixed order and stop at the first failure: Aadhaar number
            // present, a real device selected, mobile number exactly 10 characters long, an action
            // selected, both consent boxes ticked, then amount and bank for a withdrawal or only
            // the bank for the other actions.
            if (findViewById<EditText>(R.id.npet_uid).text.toString().length == 0) {
                toastValidationMessagenew(this, this!!.resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition==0) {
                toastValidationMessagenew(this, "Please Select Device Type", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            }else if (findViewById<EditText>(R.id.npet_mobile).text.toString().length == 0 || findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                toastValidationMessagenew(this, this!!.resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_mobile).requestFocus()
            } else {
                // selectedItemPosition is -1 only when the spinner has nothing selected, such as
                // when its list is empty.
                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition<0) {
                    toastValidationMessagenew(this, "Please Select Action", R.drawable.nperror)
                } else if (!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                    toastValidationMessagenew(this, "Please Accept Agent Consent.", R.drawable.nperror)
                } else if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                    toastValidationMessagenew(this, "Please Accept Customer Consent.", R.drawable.nperror)
                } else if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                    if (etamt.text.toString().length == 0) {
                        toastValidationMessagenew(this, this!!.resources.getString(R.string.npplsenteramnt), R.drawable.nperror)
                        etamt.requestFocus()
                    } else if (amnt <= 0) {
                        toastValidationMessagenew(this, this!!.resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                        etamt.requestFocus()
                    } else if (bankname == "" || BankId==0L) {
                        toastValidationMessagenew(this, "Please Select Bank", R.drawable.nperror)
                        findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                    } else {
                        // This sends a second INFO request. Because temp is false after the first
                        // reveal, the reply from this one leads to the CAPTURE intent rather than
                        // back to the form.
                        try {
                            val intent2 = Intent("in.gov.uidai.rdservice.fp.INFO")
                            intent2.`package` = NPRD_SERVICE_PACKAGE
                            val chooser = Intent.createChooser(intent2, "Select app for fingerprint capture")
                            startActivityForResult(chooser, NPRD_SERVICE_INFO)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else if (bankname == "" || BankId==0L) {
                    toastValidationMessagenew(this, "Please Select Bank", R.drawable.nperror)
                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                } else {
                    // Balance enquiry and mini statement go through the same INFO step without any
                    // amount check.
                    try {
                        val intent2 = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent2.`package` = NPRD_SERVICE_PACKAGE
                        val chooser = Intent.createChooser(intent2, "Select app for fingerprint capture")
                        startActivityForResult(chooser, NPRD_SERVICE_INFO)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        val fivehundered = findViewById<TextView>(R.id.fivehundred)
        fivehundered!!.setOnClickListener { etamt.setText(resources.getString(R.string._500)) }
        val thousand = findViewById<TextView>(R.id.thousand)
        thousand!!.setOnClickListener { etamt.setText(resources.getString(R.string._1500)) }
        val hundred = findViewById<TextView>(R.id.hundred)
        hundred!!.setOnClickListener { etamt.setText(resources.getString(R.string._1000)) }
        val twothousand = findViewById<TextView>(R.id.txt_twothousand)
        twothousand!!.setOnClickListener { etamt.setText(resources.getString(R.string._2000)) }
        val threethousand = findViewById<TextView>(R.id.txt_threethousand)
        threethousand!!.setOnClickListener { etamt.setText(resources.getString(R.string._3000)) }
        val fivethousand = findViewById<TextView>(R.id.txt_fivethousand)
        fivethousand!!.setOnClickListener { etamt.setText(resources.getString(R.string._5000)) }
        // Loads the bank list once at startup. Method 1 with an empty body returns either a JSON
        // array of banks or a message that is shown as a toast.
        aepsrequest("&Method=1", "")

        val getbankbtn = findViewById<Button>(R.id.npaepsaddmoney_btn)
        getbankbtn!!.setOnClickListener {
            // Unlike Confirm, this first step also requires the bank list to have loaded. Its INFO
            // reply, with temp still true, reveals the bank and action section.
            if (findViewById<EditText>(R.id.npet_uid).text.toString().length == 0) {
                toastValidationMessagenew(this, this!!.resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<EditText>(R.id.npet_mobile).text.toString().length == 0 || findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                toastValidationMessagenew(this, this!!.resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_mobile).requestFocus()
            } else if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition==0) {
                toastValidationMessagenew(this, "Please Select Device Type", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            }else if (bankArray.size==0) {
                toastValidationMessagenew(this, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            }else {
                try {
                    val intent2 = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent2.`package` = NPRD_SERVICE_PACKAGE
                    val chooser = Intent.createChooser(intent2, "Select app for fingerprint capture")
                    startActivityForResult(chooser, NPRD_SERVICE_INFO)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun aepsrequest(pera: String, data: String) {
        // The progress dialog is closed in both onResponse and onError.
        showNPProgressDialog(this@NPAeps)
        AndroidNetworking.post("https://api.rechargehub.example/NPWAPI/AEPS1Service.ashx?" +pera)
                .setPriority(Priority.MEDIUM)
                .addBodyParameter(data!!)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(sRresponse: String) {
                        // Only a reply that starts with "[" is parsed as banks. Each element needs
                        // a numeric IIN and a BankName string, or the JSON getters throw. Any
                        // other reply text is shown to the user as an error.
                        if (sRresponse.startsWith("[")) {
                            val jObjbankarray = JSONArray(sRresponse)

                            for (s in 0..jObjbankarray.length()-1) {
                                val bankobjnew = jObjbankarray.getJSONObject(s)
                                val bankobj = NPSelfBankGese()

                                bankobj.let { bankobj.bankId = bankobjnew.getLong("IIN") }
                                bankobj.let { bankobj.bankName = bankobjnew.getString("BankName") }

                                // Banks are appended to what is already in the list. Because this
                                // request runs once per onCreate, the list is built a single time.
                                bankArray.add(bankobj)
                            }
                            // The adapter is attached only when at least one bank arrived. An
                            // empty array leaves dadapter null and the bank field with no
                            // suggestions.
                            if (bankArray.size > 0) {
                               dadapter = NPBanklistSpinnerAdapter(this@NPAeps, R.layout.np_listview_raw, bankArray)
                                val ACBank = findViewById<AutoCompleteTextView>(R.id.bankList)
                                ACBank.setAdapter(dadapter!!)
                            }

                        } else {
                            toastValidationMessagenew(this@NPAeps, sRresponse, R.drawable.nperror)
                        }
                         closeProgressDialog()
                    }

                    override fun onError(error:ANError) {
                        closeProgressDialog()
                        toastValidationMessagenew(this@NPAeps, error.toString(), R.drawable.nperror)
                    }
                })
    }
    /**
     * The body is the Base64 payload sent as text. AepstrnrequestCallback handles the reply.
     */
    private fun aepstrnrequest(pera: String, data: String) {
        // The transaction request shares the progress dialog with the bank-list request, but its
        // reply goes to a separate listener object.
        showNPProgressDialog(this@NPAeps)
        AndroidNetworking.post("https://api.rechargehub.example/NPWAPI/AEPS1Service.ashx?" +pera)
                .setPriority(Priority.MEDIUM)
                .setContentType("application/text")
                .addBodyParameter(data!!)
                .build()
                .getAsString(AepstrnrequestCallback(this@NPAeps))
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this activity, and the home page is then started explicitly
        // with a slide-out animation.
        super.onBackPressed()
        val i = Intent(this@NPAeps, NPHomePage::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Changes which form parts are visible and sets methodtype for the chosen action. Example:
     * position 1 hides the amount field, clears its text and sets methodtype to "3", while the
     * bank row stays visible for every action.
     */
    private fun onRadioButtonClicked(position: Int) {
        val trnaction = findViewById<TextView>(R.id.txnaction)

        if (position == cashwithdrawpos) {
            trnaction!!.text = "Cash Withdraw"
            etamt.visibility = View.VISIBLE
            val trbankdetails = findViewById<TableRow>(R.id.trbankdetails)
            trbankdetails!!.visibility = View.VISIBLE
            val bankList = findViewById<AutoCompleteTextView>(R.id.bankList)
            bankList!!.visibility = View.VISIBLE
            methodtype = "2"
            val amntref1 = findViewById<LinearLayout>(R.id.lltvamtref1)
            amntref1!!.visibility = View.VISIBLE
            val amntref2 = findViewById<LinearLayout>(R.id.lltvamtref2)
            amntref2!!.visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == balanceinqpos) {
            trnaction!!.text = "Balance Enquiry"
            etamt.visibility = View.GONE
            val trbankdetails = findViewById<TableRow>(R.id.trbankdetails)
            trbankdetails!!.visibility = View.VISIBLE
            val bankList = findViewById<AutoCompleteTextView>(R.id.bankList)
            bankList!!.visibility = View.VISIBLE
            methodtype = "3"
            val amntref1 = findViewById<LinearLayout>(R.id.lltvamtref1)
            amntref1!!.visibility = View.GONE
            val amntref2 = findViewById<LinearLayout>(R.id.lltvamtref2)
            amntref2!!.visibility = View.GONE
            etamt.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == Ministatementpos) {
            trnaction!!.text = "Mini Statement"
            etamt.visibility = View.GONE
            val trbankdetails = findViewById<TableRow>(R.id.trbankdetails)
            trbankdetails!!.visibility = View.VISIBLE
            val bankList = findViewById<AutoCompleteTextView>(R.id.bankList)
            bankList!!.visibility = View.VISIBLE
            methodtype = "4"
            val amntref1 = findViewById<LinearLayout>(R.id.lltvamtref1)
            amntref1!!.visibility = View.GONE
            val amntref2 = findViewById<LinearLayout>(R.id.lltvamtref2)
            amntref2!!.visibility = View.GONE
            etamt.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        }else if (position ==0){
            methodtype="2"
            etamt.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)

            val npaepsaddmoney_btn = findViewById<Button>(R.id.npaepsaddmoney_btn)!!
            npaepsaddmoney_btn.visibility = View.VISIBLE
            val buttonConfirm = findViewById<Button>(R.id.buttonConfirm)!!
            buttonConfirm.visibility = View.GONE

            findViewById<EditText>(R.id.npet_uid).setText("")
            findViewById<EditText>(R.id.npet_mobile).setText("")

            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankname=""
            BankId=0
            amnt=0
            NPRDCI=""

            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)

            val llbank = findViewById<LinearLayout>(R.id.llbank)
            llbank!!.visibility = View.GONE

            findViewById<EditText>(R.id.npet_uid).requestFocus()
            temp=true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with RESULT_OK but no data is ignored silently. Any other result code shows a
        // message that depends on which request failed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == NPRD_SERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCaptureResponse(data)
                }
            } else if (requestCode == NPRD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data)
                }
            }
        } else {
            if (requestCode == NPRD_SERVICE_CAPTURE) {
                toastValidationMessagenew(this@NPAeps, "Fingerprint capture failed! , please try again",R.drawable.nperror)
            } else if (requestCode == NPRD_SERVICE_INFO) {
                toastValidationMessagenew(this@NPAeps, "Service Discovery Failed! , please try again", R.drawable.nperror)
            }else{
                toastValidationMessagenew(this@NPAeps, "Something went wrong! , please try again", R.drawable.nperror)
            }
        }
    }

    private fun onRDServiceCaptureResponse(data: Intent) {
        // Bundle.getString with a default returns "" when PID_DATA is missing, so a missing key
        // ends up as the empty-capture message rather than a crash.
        val b = data.extras
        if (b != null) {
            NPRDCI = b.getString("PID_DATA", "")
            if (NPRDCI == "" || NPRDCI.length == 0) {
                toastValidationMessagenew(this@NPAeps, "Empty data capture , please try again", R.drawable.nperror)
            } else if(NPRDCI.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
                var str = ""
                try {
                    val trentype=findViewById<TextView>(R.id.txnaction).text.toString()
                    // If a view lookup throws here, str stays empty but the dialog below still
                    // opens with no message.
                    str = "Please Confirm Transaction \n                Type : "+trentype +"\n                Bank : " +bankname+"\n                 "
                    if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition==cashwithdrawpos){
                        // Only a cash withdrawal adds the amount line. Example: a 1500 withdrawal
                        // adds "Amount : 1500" to the text.
                        str = str + "Amount : " + amnt
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    toastValidationMessagenew(this@NPAeps, resources.getString(R.string.nperror_occured), R.drawable.nperror)
                }

                // Escaping happens after the errCode check, so the check sees the raw XML and the
                // body carries the escaped form, for example &lt;Resp errCode=&quot;0&quot;.
                NPRDCI = TextUtils.htmlEncode(NPRDCI)
                AwesomeInfoDialog(this)
                        .setTitle(ResponseString.getNpappname())
                        .setMessage(str)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(object : Closure {
                            // The request is sent only when the agent presses OK. Cancelling the
                            // dialog drops the capture, and a new capture is then needed.
                            override fun exec() {
                                val NPBODY= JSONObject()
                                try {
                                    // Session and access keys, location and the transaction fields
                                    // are all read when OK is pressed, not when the capture
                                    // arrived. Editing the form while the dialog is open therefore
                                    // changes what is sent.
                                    NPBODY.put("SSNID",ResponseString.getNpsesionkey())
                                    NPBODY.put("ASKEY",ResponseString.getNpacceskey())
                                    NPBODY.put("Method",methodtype)
                                    NPBODY.put("UID",findViewById<EditText>(R.id.npet_uid).text)
                                    NPBODY.put("CNO",findViewById<EditText>(R.id.npet_mobile).text)
                                    NPBODY.put("BIN",BankId)
                                    NPBODY.put("BNM",bankname)
                                    NPBODY.put("AMT",amnt)
                                    NPBODY.put("TMD","31")
                                    NPBODY.put("LAT",ResponseString.getNplatitude())
                                    NPBODY.put("LNG",ResponseString.getNplongitue())
                                    NPBODY.put("RDCI",NPRDCI.trim().toString())

                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                                // The JSON is UTF-8 encoded and Base64'd. The same string goes
                                // into the CData query value, URL-encoded, and into the body.
                                val sender = encodeBase64(NPBODY.toString())
                                // Base64 output can contain '+', '/' and '=', which URLEncoder
                                // turns into %2B, %2F and %3D. The line breaks that Base64.DEFAULT
                                // adds become %0A in the query value.
                                aepstrnrequest("&Method=$methodtype&CData=" + URLEncoder.encode(sender, "UTF-8"),sender!!)
                            }
                        }).show()
            }else{
                toastValidationMessagenew(this@NPAeps, "Capture Failed", R.drawable.nperror)
            }
        }
    }

    private fun onRDServiceInfoResponse(data: Intent) {
        val b = data.extras
        if (b!= null) {
            // Both DEVICE_INFO and RD_SERVICE_INFO are read with "" as the default, so missing
            // extras log as empty strings.
            Log.i("", "onRDServiceInfoResponse: Device Info: \n                    Device = " + b!!.getString("DEVICE_INFO", "") + "    \n                    RDService = " + b!!.getString("RD_SERVICE_INFO", ""))
            val RDSERVICE_STATUS = b.getString("RD_SERVICE_INFO", "")
            // A NOTREADY status stops here with the device-status message. No form change or
            // capture follows.
            if (RDSERVICE_STATUS!= null && RDSERVICE_STATUS!!.contains("NOTREADY")) {
                toastValidationMessagenew(this@NPAeps, getString(R.string.nprdservicestatus), R.drawable.nperror)
            } else {
                val RDSERVICE_STATUSNEW = b.getString("RD_SERVICE_INFO", "")
                // An RD_SERVICE_INFO that is missing or empty is rejected with the other status
                // message, because the "" default turns a missing key into an empty string.
                if (RDSERVICE_STATUSNEW==null || RDSERVICE_STATUSNEW == "" || RDSERVICE_STATUSNEW.length == 0) {
                    toastValidationMessagenew(this@NPAeps, getString(R.string.nprdservicestatusother), R.drawable.nperror)
                } else {
                    if (temp){
                        val llbank = findViewById<LinearLayout>(R.id.llbank)
                        // The section is revealed only while llbank is still hidden and at least
                        // one bank has loaded. Otherwise nothing happens and temp stays true, so
                        // the next INFO reply tries the reveal again.
                        if (llbank!!.visibility ==View.GONE && bankArray.size > 0) {
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE

                            findViewById<Spinner>(R.id.sp_trntype).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                            // setSelection updates selectedItemPosition at once, so the check
                            // below normally holds. The withdrawal view state is then set directly
                            // instead of waiting for the spinner listener.
                            findViewById<Spinner>(R.id.sp_trntype).setSelection(cashwithdrawpos)
                            if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                                    findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
                                    etamt.visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
                                    methodtype = "2"
                                }
                            temp=false
                        }
                    } else{
                        // Stays empty unless the device info carries an additional_info element,
                        // in which case CustOpts in the PID options is sent empty.
                        var actionCode = ""
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.`package` = NPRD_SERVICE_PACKAGE
                            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                            try {
                                val deviceinfo = b.getString("DEVICE_INFO", "")
                                if (deviceinfo.contains("<additional_info>")) {
                                    try {
                                        val startIndex_additional_info = deviceinfo.indexOf("<additional_info>", 0)
                                        // skip past the 17-character opening tag
                                        var chunk = deviceinfo.substring(startIndex_additional_info + 17)
                                        try {
                                            // Example: with "...<additional_info><Param
                                            // name=\"x\"/></additional_info>..." the code keeps
                                            // <Param name="x"/>. If the closing tag is missing,
                                            // indexOf returns -1, substring throws, and the catch
                                            // keeps everything after the opening tag.
                                            val endIndex_additional_info_new = chunk.indexOf("</additional_info>", 0)
                                            chunk = chunk.substring(0, endIndex_additional_info_new)
                                            actionCode = chunk
                                        } catch (e: Exception) {
                                            actionCode = chunk
                                            e.printStackTrace()
                                        }
                                    } catch (e: Exception) {
                                        actionCode = deviceinfo
                                        e.printStackTrace()
                                    }

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Every option is fixed except CustOpts, which carries whatever
                            // actionCode was taken from the device info.
                            intent.putExtra("PID_OPTIONS",
                                    "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" +
                                            "<CustOpts>" + actionCode + "</CustOpts>" +
                                            "</PidOptions>")
                            // The capture result comes back with NPRD_SERVICE_CAPTURE and is
                            // handled by onRDServiceCaptureResponse.
                            startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), NPRD_SERVICE_CAPTURE)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
            }
        } else {
            // Reached only when the INFO result came back with no extras at all.
            Toast.makeText(this@NPAeps, "b null ", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Wraps the given HTML fragment in a fixed page with shared styles and prints it once loading
     * finishes.
     */
    internal fun npdoWebViewPrin(sTable: String) {
        mWebView = WebView(this@NPAeps)
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The print job is created from onPageFinished so that the adapter sees the fully
                // loaded page. The field reference is dropped only after that point.
                npcreateWebPrintJob(view)
                mWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // Generate an HTML document on the fly:
        val htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                " body {" +
                "font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n" +
                " }\n" +
                "</style><script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                sTable +
                "</body>\n" +
                "</html>"
        // A null base URL loads the page as about:blank, so the page can use only content that is
        // inline in the string.
        mWebView!!.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null)

    }

    /**
     * Sends the WebView's content to the system print dialog with default attributes, under the
     * job name "Document". Below KITKAT there is no PrintManager, so nothing is printed.
     */
    private fun npcreateWebPrintJob(webView: WebView) {

        // Get a PrintManager instance
        val printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getSystemService(Context.PRINT_SERVICE) as PrintManager
        else null

        val jobName = "Document"

        // Get a print adapter instance; API 19 and 20 have only the overload without a job name
        val printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.createPrintDocumentAdapter(jobName)
        else webView.createPrintDocumentAdapter()

        // Create a print job with name and adapter instance

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print(jobName, printAdapter!!,
                    PrintAttributes.Builder().build())

        }

    }

    override fun showNPProgressDialog(c: Context) {
        try {
            // Each call creates a new dialog and replaces the field, so closeProgressDialog
            // dismisses only the most recent one. The lateinit field must have been set by a call
            // here before closeProgressDialog runs.
            NPpleaseWaitDialog = ProgressDialog(c)
            NPpleaseWaitDialog.show()
            if (NPpleaseWaitDialog.getWindow() != null) {
                NPpleaseWaitDialog.getWindow()!!.setBackgroundDrawable(
                        ColorDrawable(Color.TRANSPARENT))
            }
            // The custom layout is set after show() because ProgressDialog builds its own content
            // the first time it is shown, and that would replace a layout set earlier.
            NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            toastValidationMessagenew(c, c.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }
    override fun closeProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) {
            NPpleaseWaitDialog.dismiss()
        }
    }

    /**
     * Example: "{}" becomes "e30=" followed by a newline, because Base64.DEFAULT wraps its output
     * with line breaks.
     */
    fun encodeBase64(encodeMe: String): String? {
        val bytes = encodeMe.toByteArray(charset("UTF-8"))
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * "Yes" on the receipt question after a transaction: the Success value is the transaction id,
     * so its receipt is fetched and printed and the form is reset (ResetFormAfterTrn).
     */
    fun gotoAepsRpt(trnId: String) {
        // JSONObject.put returns the same object, so the argument passed is {"TrnID": trnId}. The
        // object's exec is run straight away instead of being attached to a button.
        ResetFormAfterTrn(AepstrnrequestCallback(this@NPAeps), JSONObject().put("TrnID", trnId)).exec()
    }

    /**
     * "No" on the receipt question: shows what was done and resets the form when it is closed.
     */
    fun statusdialog() {
        // The action text comes from the txnaction label as it is shown when this method runs.
        var status = "Transaction Completed\nType : " + findViewById<TextView>(R.id.txnaction).text + "\nBank : " + bankname
        if (methodtype == "2") {
            status = status + "\nAmount : " + amnt
        }
        // The dialog cannot be cancelled, so the form reset tied to its OK button is the only way
        // to close it.
        AwesomeInfoDialog(this)
                .setTitle(ResponseString.getNpappname())
                .setMessage(status)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(ResetFormAfterStatus(AepstrnrequestCallback(this@NPAeps)))
                .show()
    }

    /**
     * Sends a receipt request for transaction tid to the NPWA_AEPSTrnRecData method. The callback
     * runs the interface's own WebCallback and then hands the reply object to setreceiptresponse.
     */
    internal fun GetReceipt(tid: String) {
        CommonWebservice("<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>" + tid + "</TID>", "NPWA_AEPSTrnRecData", "AppService.asmx"
                , this@NPAeps, object : WebCallback {
            override fun WebCallback(jsonObject: JSONObject) {
                super.WebCallback(jsonObject)
                setreceiptresponse(jsonObject)
            }
        })
    }
    /**
     * Handles the receipt reply in three cases. STCODE 0 with an object in STMSG prints a receipt.
     * STCODE 0 with text in STMSG shows that text. Any other STCODE shows STMSG as an error. Any
     * missing key or parse failure is caught and shows the general error message instead.
     */
    private fun setreceiptresponse(jsonObject: JSONObject) {
        try {

            if (jsonObject.getInt("STCODE") == 0) {
                if (jsonObject.get("STMSG")is JSONObject){
                    val msg=jsonObject.getJSONObject("STMSG")
                    val member = msg.getString("FRNM").trim()
                    val trid = msg.getString("TRNID").trim()
                    val trname = msg.getString("TRNTYP").trim()
                    val date = msg.getString("TRNDATE").trim()
                    val bknk = msg.getString("BKNM").trim()
                    val mobile = msg.getString("CMOBNO").trim()
                    val uid = msg.getString("UIDVID").trim()
                    val rrnno = msg.getString("BRNO").trim()
                    val status = msg.getString("STATUS").trim()
                    val amt = msg.getString("AMT").trim()
                    val ccf = msg.getString("CCF").trim()
                    val ABL = msg.getString("ABL").trim()
                    // The total is AMT plus CCF as doubles. For example, "1500" and "10.5" give
                    // 1510.5, and "1500" and "0" give "1500.0". A non-numeric value throws, the
                    // catch below shows the general error message, and no receipt prints.
                    val totalAmt= msg.getString("AMT").toDouble()+msg.getString("CCF").toDouble()

                    // The amount and fee fields are passed as the trimmed strings from the reply,
                    // while the total is passed as the Double rendered by toString.
                    npdoWebViewPrin(member,trid,trname,date,bknk,mobile,uid,rrnno,status,amt,ccf,totalAmt.toString(),ABL)
                }else{
                    toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
                }

            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        }catch (e:Exception){
            e.printStackTrace()
            toastValidationMessagenew(this, resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }
    /**
     * Fills a fixed receipt template with the thirteen values exactly as they are given, with no
     * escaping. It then loads the page into a new WebView and prints it once the page finishes
     * loading, the same way as the one-argument overload.
     */
    private fun npdoWebViewPrin(member: String, trid: String, trntype: String, date: String, bknm: String, custno: String, aadharno: String, rrn: String, status: String, amt: String, ccfee: String, totalamt: String,abl:String) {
        mWebView = WebView(this@NPAeps)

        mWebView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        // Each value is placed into its own table row, in the order member, transaction id, type,
        // date, bank, customer number, Aadhaar number, bank reference, available balance, status,
        // amount, fee and total. The logo is referenced from the app's assets folder.
        val htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">$member</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">$trid</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">$trntype</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">$date</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">$bknm</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">$custno</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">$aadharno</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$rrn</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">$abl</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">$status</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">$amt</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">$ccfee</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">$totalamt</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"
        // mWebView keeps this WebView alive until onPageFinished starts the print job and clears
        // the field.
        mWebView!!.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null)

    }

}
