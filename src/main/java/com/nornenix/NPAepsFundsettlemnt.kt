/*
 * Runs a two-step fund settlement screen: on creation it asks CommonWebservice for the agent's
 * bank list and loads it into an autocomplete field, and it maps payment-mode labels to ids from
 * two string arrays. Submitting checks the bank, amount, account number and payment mode, then
 * posts a Base64 JSON request with method "8" that returns a charge. A confirmation dialog shows
 * that charge, and on Yes FinalSettlemtTransfer posts the same fields with method "9". The shared
 * field methodtype picks the step, and both response handlers test it, so it must hold the right
 * value before each request is built and while its reply is handled.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
import com.nornenix.BeansLib.NPBankGeSe
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPBankAdapter
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.net.URLEncoder

class NPAepsFundsettlemnt : MainActivity() {
    /**
     * Stays null until getnpBankList builds it from the bank-list reply, and the item click
     * listener dereferences it.
     */
    var npbankadapter: NPBankAdapter? = null
    var npbankArray: ArrayList<NPBankGeSe>? = null
    /**
     * The payment-mode id looked up in detailStatus from the chosen spinner label, sent as TRMD in
     * both requests.
     */
    var npslectedpmode: String? = null
    var npslectedptext: String? = null
    /**
     * Raw amount text read on submit and reused in the confirmation dialog and in the final
     * transfer.
     */
    var npsettamt: String? = null

    /**
     * An empty BankID means no bank was picked; only a click on a list item sets it, so typing a
     * name into the field is not enough to pass the submit check.
     */
    var BankID = ""
    var BankNM = ""
    // "8" asks for the settlement charge, "9" performs the settlement
    var methodtype = "8"
    /**
     * Maps each payment-mode label to the id at the same index in np_paymentid; built once in
     * onCreate.
     */
    var detailStatus: HashMap<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npaepssettlement)

        val colorCode = ResponseString.getNpcolour()
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        detailStatus = HashMap()
        val ppaymentmode = resources.getStringArray(R.array.np_paymentmode)
        val ppaymentid = resources.getStringArray(R.array.np_paymentid)
        // Copy of the labels backing the spinner, so spinner positions match the order of
        // np_paymentmode.
        val stringList = ArrayList(listOf(*ppaymentmode))

        try {
            // The reply arrives through the callback and goes to getnpBankList; this try only
            // catches exceptions thrown while starting the call.
            CommonWebservice("<REQTYPE>NPWAGABL</REQTYPE>", "NPWA_GetAgentBankList", "AppService.asmx", this, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    getnpBankList(jsonObject)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Pairs labels and ids by index, so np_paymentid needs at least as many entries as
        // np_paymentmode; if two labels are equal, the later id wins.
        for (i in ppaymentmode.indices) detailStatus!![ppaymentmode[i]] = ppaymentid[i]
        val spinnerArrayAdapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, stringList)
        val sppaymentmode = findViewById<Spinner>(R.id.sp_nppaymentmode)
        sppaymentmode!!.adapter = spinnerArrayAdapter
        val edtfundbank = findViewById<AutoCompleteTextView>(R.id.np_edtfundbankList)
        edtfundbank!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {
                // Guards against clicks when the adapter holds no banks; position indexes the
                // adapter's current items.
                if (npbankadapter!!.count > 0) {
                    val item = npbankadapter!!.getItem(position)!!
                    BankNM = item.npbankname
                    BankID = item.npbankid
                    // Replaces whatever was typed with the chosen bank's name, so the shown text
                    // and BankID agree.
                    findViewById<AutoCompleteTextView>(R.id.np_edtfundbankList)!!.setText(BankNM)
                }
            }

            fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        val submit = findViewById<Button>(R.id.btn_fundnpsettsumbit)
        submit!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Read before validation, so npsettamt holds the field text even when a check
                // below fails.
                npsettamt = findViewById<EditText>(R.id.edt_npsettamt)!!.text.toString()
                npslectedptext = findViewById<Spinner>(R.id.sp_nppaymentmode)!!.selectedItem.toString()
                npslectedpmode = detailStatus!![npslectedptext!!]

                try {
                    // Checks run in this order and the first failure shows one toast, focuses that
                    // field and returns. The amount is only checked for emptiness, not for being a
                    // number.
                    if (BankID == "") {
                        toastValidationMessagenew(this@NPAepsFundsettlemnt, "Please Select Bank", R.drawable.nperror)
                        findViewById<AutoCompleteTextView>(R.id.np_edtfundbankList)!!.requestFocus()
                        return
                    } else if (findViewById<EditText>(R.id.edt_npsettamt)!!.text.toString() == "") {
                        toastValidationMessagenew(this@NPAepsFundsettlemnt, "Please Enter Settlement Amount", R.drawable.nperror)
                        findViewById<EditText>(R.id.edt_npsettamt)!!.requestFocus()

                        return
                    } else if (findViewById<EditText>(R.id.edt_npaccountno)!!.text.toString() == "") {
                        toastValidationMessagenew(this@NPAepsFundsettlemnt, "Please Enter Account No", R.drawable.nperror)
                        findViewById<EditText>(R.id.edt_npaccountno)!!.requestFocus()
                        return
                    } else if (findViewById<Spinner>(R.id.sp_nppaymentmode)!!.selectedItemPosition == 0) {
                        toastValidationMessagenew(this@NPAepsFundsettlemnt, "Please Select Payment Mode", R.drawable.nperror)
                        findViewById<Spinner>(R.id.sp_nppaymentmode)!!.requestFocus()
                        return
                    }
                    // Reset to "8" on every submit, so a new submit after a finished transfer asks
                    // for a charge again, not a second settlement.
                    methodtype = "8"
                    val userInfo = JSONObject()
                    try {
                        userInfo.put("SSNID", ResponseString.getNpsesionkey())
                        userInfo.put("ASKEY", ResponseString.getNpacceskey())
                        userInfo.put("Method", methodtype)
                        userInfo.put("BKID", BankID)
                        userInfo.put("SAMT", npsettamt)
                        userInfo.put("TRMD", npslectedpmode)


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The JSON payload is Base64 encoded once. The same text goes into the query
                    // as CData, URL-encoded, and into the body.
                    val encode = encodeBase64(userInfo.toString())
                    // Base64.DEFAULT breaks lines and ends with a newline, so URL encoding turns
                    // those newlines into %0A, and '+', '/' and '=' into %2B, %2F and %3D, inside
                    // CData.
                    val params = "&Method=$methodtype&CData=" + URLEncoder.encode(encode, "UTF-8")
                    val data = encode!!
                    aepsettlementrequest(params, data)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })

    }

    /**
     * Kotlin's toByteArray() uses UTF-8, so the bytes encoded here are the UTF-8 form of the JSON
     * text.
     */
    fun encodeBase64(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Posts the charge request. The progress dialog shown here is closed first on every reply and
     * on network error, before any parsing or message.
     */
    private fun aepsettlementrequest(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.payservice.example/NPWAPI/AEPS1Service.ashx?$pera").setPriority(Priority.MEDIUM)
                .setContentType("application/text")
                .addBodyParameter(data)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(sRresponse: String) {
                        // Only a reply starting with "{" is parsed. Any other text closes the
                        // progress dialog and is shown as the error.
                        if (sRresponse.startsWith("{")) {
                            closeProgressDialog()
                            val ob = JSONObject(sRresponse)
                            // A reply without a Success key shows nothing more. The server's text
                            // "null" in Success or Error is treated as no value.
                            if (ob.has("Success")) {
                                // Only in the charge step does Success hold the charge amount,
                                // which goes into the dialog text below.
                                if (methodtype == "8" && ob.getString("Success") != "null") {
                                    // trimIndent strips the smallest shared leading indent and the
                                    // blank first and last lines, so the dialog shows one field
                                    // per line.
                                    val message = """
             Transaction Confirmation
            Transaction Mode : $npslectedptext
            Bank Name : $BankNM
             Amount : $npsettamt
              Charge : ${ob.getString("Success")}
            """.trimIndent()
                                    AwesomeInfoDialog(this@NPAepsFundsettlemnt)
                                            .setTitle(R.string.app_name)
                                            .setMessage(message)
                                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                            .setCancelable(true)
                                            .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setNegativeButtonText(getString(R.string.dialog_no_button))
                                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setNegativeButtonTextColor(R.color.white)
                                            .setPositiveButtonClick(object : Closure {
                                                override fun exec() {
                                                    // Must be set before FinalSettlemtTransfer, which
                                                    // copies methodtype into both the payload and the
                                                    // query, and before the reply, whose handler accepts
                                                    // only "9".
                                                    methodtype = "9"
                                                    FinalSettlemtTransfer(npsettamt!!, npslectedpmode!!, BankID)
                                                }
                                            })
                                            .setNegativeButtonClick(object : Closure {
                                                // No leaves methodtype at "8" and sends nothing; the
                                                // filled-in fields stay as they are.
                                                override fun exec() {
                                                }
                                            })
                                            .show()
                                } else if (ob.getString("Error") != "null") {
                                    toastValidationMessagenew(this@NPAepsFundsettlemnt, ob.getString("Error"), R.drawable.nperror)


                                }


                            }

                        } else {
                            closeProgressDialog()
                            toastValidationMessagenew(this@NPAepsFundsettlemnt, sRresponse, R.drawable.nperror)
                        }
                    }

                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        // errorDetail is prefixed with "Anerror" and shown as a toast; the form
                        // keeps its values.
                        toastValidationMessagenew(this@NPAepsFundsettlemnt, "Anerror" + anError.errorDetail.toString(), R.drawable.nperror)


                    }
                })
    }

    /**
     * Builds the same payload as the charge step. Method comes from methodtype, so callers set it
     * to "9" first, and the bank id comes from the BankID field.
     */
    fun FinalSettlemtTransfer(amount: String, pmode: String, bankid: String) {
        val userInfo = JSONObject()
        try {
            userInfo.put("SSNID", ResponseString.getNpsesionkey())
            userInfo.put("ASKEY", ResponseString.getNpacceskey())
            userInfo.put("Method", methodtype)
            userInfo.put("BKID", BankID)
            userInfo.put("SAMT", amount)
            userInfo.put("TRMD", pmode)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Encoded exactly like the charge request, so the server reads both steps the same way.
        val encode = encodeBase64(userInfo.toString())
        val params = "&Method=$methodtype&CData=" + URLEncoder.encode(encode, "UTF-8")
        val data = encode!!
        finalsettlemnetrequest(params, data)
    }

    /**
     * Posts the final settlement; handles replies like aepsettlementrequest but only reacts to
     * Success when methodtype is "9".
     */
    private fun finalsettlemnetrequest(pera: String, data: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.payservice.example/NPWAPI/AEPS1Service.ashx?$pera").setPriority(Priority.MEDIUM)
                .setContentType("application/text")
                .addBodyParameter(data)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(sRresponse: String) {
                        // As in the charge request, a reply that does not start with "{" closes
                        // the progress dialog and is shown as the error.
                        if (sRresponse.startsWith("{")) {
                            closeProgressDialog()
                            val ob = JSONObject(sRresponse)
                            if (ob.has("Success")) {
                                // On success no message is shown; the form is cleared instead.
                                // BankID and BankNM are kept, so the next submit can skip choosing
                                // a bank.
                                if (methodtype == "9" && ob.getString("Success") != "null") {

                                    methodtype = "9"
                                    findViewById<EditText>(R.id.edt_npsettamt)!!.setText("")
                                    findViewById<EditText>(R.id.edt_npaccountno)!!.setText("")
                                    // Back to position 0, so the submit check requires a payment
                                    // mode to be picked again.
                                    findViewById<Spinner>(R.id.sp_nppaymentmode)!!.setSelection(0)

                                } else if (ob.getString("Error") != "null") {
                                    toastValidationMessagenew(this@NPAepsFundsettlemnt, ob.getString("Error"), R.drawable.nperror)


                                }

                            }

                        } else {
                            closeProgressDialog()
                            toastValidationMessagenew(this@NPAepsFundsettlemnt, sRresponse, R.drawable.nperror)
                        }
                    }

                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        toastValidationMessagenew(this@NPAepsFundsettlemnt, "Anerror" + anError.errorDetail.toString(), R.drawable.nperror)


                    }
                })
    }


    /**
     * STCODE 0 means success. STMSG then holds many banks as an array or a single bank as an
     * object, and both become the adapter's list. Any other code shows STMSG as an error. A
     * JSONException stops the build before the adapter is set.
     */
    private fun getnpBankList(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                // A new list on each call, so an earlier list is never appended to.
                npbankArray = ArrayList<NPBankGeSe>()
                val msg = jsonObject["STMSG"]
                if (msg is JSONArray) {
                    val array = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until array.length()) {
                        val jsonObjectTemp = array.getJSONObject(i)
                        val beans = NPBankGeSe()
                        beans.npbankid = jsonObjectTemp.getString("BKID")
                        beans.npbankname = jsonObjectTemp.getString("BKNM")
                        npbankArray!!.add(beans)
                    }
                } else if (msg is JSONObject) {
                    val jsonObjectTemp = jsonObject.getJSONObject("STMSG")
                    val beans = NPBankGeSe()
                    beans.npbankid = jsonObjectTemp.getString("BKID")
                    beans.npbankname = jsonObjectTemp.getString("BKNM")
                    npbankArray!!.add(beans)
                }
                if (npbankArray != null) {
                    // If STMSG is neither an array nor an object, the adapter gets an empty list
                    // and the click guard ignores clicks.
                    npbankadapter = NPBankAdapter(this, R.layout.np_listview_raw, npbankArray!!)
                    findViewById<AutoCompleteTextView>(R.id.np_edtfundbankList)!!.setAdapter<NPBankAdapter>(npbankadapter)

                }
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * The base call finishes this screen, and then NPHomePage is started with a slide-in-from-left
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this@NPAepsFundsettlemnt, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
