/*
 * Lets the user register a bank account by choosing a bank, entering an account number and IFSC,
 * and posting them to the AEPS service. On create, aepsrequest fetches the bank list and binds it
 * to the AutoCompleteTextView. Picking an entry sets BankNM and BankID, which the submit button's
 * checks require. Submit packs the session key, access key, method and form fields into JSON,
 * Base64-encodes it and sends it through aepstrnrequest, whose reply either clears the form or
 * shows an error. Each request shows a progress dialog that its callbacks close.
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

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPBanklistSpinnerAdapter

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONObject

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class NPSelfBank : MainActivity() {
    var list_banklist: AutoCompleteTextView? = null
    var dadapter: NPBanklistSpinnerAdapter? = null
    /**
     * Holds the banks parsed from the list reply and backs dadapter; it is only appended to.
     */
    val bankArray = ArrayList<NPSelfBankGese>()
    /**
     * Both stay empty until a bank is picked from the list, so typed text that was never selected
     * fails the submit checks.
     */
    var BankNM = ""
    var BankID = ""
    /**
     * Sent as Method in both the query and the JSON and tested when the reply arrives; nothing in
     * this class sets it to another value.
     */
    var methodtype = "7"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npselfbank)

        val NewNPColor = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(NewNPColor)


        list_banklist = findViewById<View>(R.id.np_edtbankList) as AutoCompleteTextView
        // The list call sends an empty body; its reply fills bankArray and attaches the adapter.
        aepsrequest("&Method=101", "")


        list_banklist!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long
            ) {
                // The chosen row is read from dadapter, its Long bank id is kept as a decimal
                // string, and the field shows the bank name.
                if (dadapter!!.count > 0) {
                    val gese: NPSelfBankGese = dadapter!!.getItem(position)!!
                    BankNM = gese.bankName
                    BankID = gese.bankId.toString()
                    list_banklist!!.setText(BankNM)
                }
            }

            fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        // Checks run in order and stop at the first failure, focusing the field at fault; bank
        // name and id are checked separately, though one click sets both. Only an empty string
        // fails, so whitespace passes.
        findViewById<Button>(R.id.btn_npsumbit).setOnClickListener {
            try {
                if (BankNM == "") {
                    toastValidationMessagenew(
                        this@NPSelfBank,
                        "Please Select Bank",
                        R.drawable.nperror
                    )
                    list_banklist!!.requestFocus()
                } else if (BankID == "") {
                    toastValidationMessagenew(
                        this@NPSelfBank,
                        "Please Select Bank",
                        R.drawable.nperror
                    )
                    list_banklist!!.requestFocus()
                } else if (findViewById<EditText>(R.id.edt_npaccountno).getText()
                        .toString() == ""
                ) {
                    toastValidationMessagenew(
                        this@NPSelfBank,
                        "Please Enter Account Number",
                        R.drawable.nperror
                    )
                    findViewById<EditText>(R.id.edt_npaccountno).requestFocus()
                } else if (findViewById<EditText>(R.id.edt_npifsc).getText()
                        .toString() == ""
                ) {
                    toastValidationMessagenew(
                        this@NPSelfBank,
                        "Please Enter IFSC Code",
                        R.drawable.nperror
                    )
                    findViewById<EditText>(R.id.edt_npifsc).requestFocus()
                } else {
                    // A failed put is only logged, and the JSON sent holds whatever was added
                    // before it.
                    val `object` = JSONObject()
                    try {
                        `object`.put("SSNID", ResponseString.getNpsesionkey())
                        `object`.put("ASKEY", ResponseString.getNpacceskey())
                        `object`.put("Method", methodtype)
                        `object`.put("BKID", BankID)
                        `object`.put(
                            "ACNO",
                            findViewById<EditText>(R.id.edt_npaccountno).getText().toString()
                        )
                        `object`.put(
                            "IFSC",
                            findViewById<EditText>(R.id.edt_npifsc).getText().toString()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Base64.DEFAULT wraps lines every 76 characters and ends with a newline. The
                    // same string goes in the query, URL-encoded, and as the body.
                    val data = encodeBase64(`object`.toString())
                    aepstrnrequest("&Method=" + methodtype + "&CData=" + URLEncoder.encode(data, "UTF-8"), data!!)
                }
            } catch (e: Exception) {
                // Any exception in the checks, encoding or sending is only printed, and no message
                // reaches the user.
                e.printStackTrace()
            }
        }
    }

    fun encodeBase64(encodeMe: String): String? {
        val plain = encodeMe.toByteArray()
        return Base64.encodeToString(plain, Base64.DEFAULT)
    }

    private fun aepstrnrequest(pera: String, data: String) {
        showNPProgressDialog(this@NPSelfBank)
        // A dedicated client allows up to 120 seconds each for connect, read and write; the
        // bank-list call sets no client of its own.
        val okHttpClient =
            OkHttpClient().newBuilder().connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS).build()
        AndroidNetworking.post("https://api.payservice.example/NPWAPI/AEPS1Service.ashx?$pera")
            .setPriority(Priority.MEDIUM).setContentType("application/text")
            .addBodyParameter(data).setOkHttpClient(okHttpClient).build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // Only a JSON object reply is read here; any other reply is shown as error
                    // text.
                    if (sRresponse.startsWith("{")) {
                       closeProgressDialog()
                        val `object` = JSONObject(sRresponse)
                        // A JSON reply without a Success key only closes the dialog and shows
                        // nothing.
                        if (`object`.has("Success")) {
                            // org.json returns the text "null" for a JSON null, so this test
                            // requires a real message. On success the form inputs and the chosen
                            // bank are cleared.
                            if (methodtype == "7" && `object`.getString("Success") != "null") {
                                methodtype = "7"
                                BankNM = ""
                                BankID = ""
                                findViewById<EditText>(R.id.edt_npifsc).setText("")
                                findViewById<EditText>(R.id.edt_npaccountno).setText("")
                                findViewById<AutoCompleteTextView>(R.id.np_edtbankList).setText(
                                    ""
                                )
                                toastValidationMessagenew(
                                    this@NPSelfBank,
                                    `object`.getString("Success").toString(), R.drawable.npsuccess
                                )
                            } else{
                                // Also reached when Success is present but null; getString expects
                                // an Error key here.
                                if (`object`.getString("Error") != "null") {
                                    toastValidationMessagenew(
                                        this@NPSelfBank,
                                        `object`.getString("Error").toString(), R.drawable.nperror
                                    )
                                }
                            }
                        }
                    } else {
                        // Any reply that does not start with "{" is shown to the user as it is.
                        closeProgressDialog()
                        toastValidationMessagenew(this@NPSelfBank, sRresponse, R.drawable.nperror)
                    }
                }

                // Network or HTTP failures show the library's error detail with "Anerror" in
                // front.
                override fun onError(error: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(
                        this@NPSelfBank,
                        "Anerror" + error.errorDetail.toString(), R.drawable.nperror
                    )
                }
            })
    }

    private fun aepsrequest(pera: String, data: String) {
        showNPProgressDialog(this@NPSelfBank)

        AndroidNetworking.post("https://api.payservice.example/NPWAPI/AEPS1Service.ashx?$pera")
            .setPriority(Priority.MEDIUM)
            .addBodyParameter(data)
            .build().getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // Expects a JSON array of objects with a numeric BankID and a text BankName;
                    // each becomes one NPSelfBankGese in reply order.
                    if (sRresponse.startsWith("[")) {
                        val `object` = JSONArray(sRresponse)
                        for (i in 0 until `object`.length()) {
                            val jsonObject = `object`.getJSONObject(i)
                            val gese = NPSelfBankGese()
                            gese.bankId = jsonObject.getLong("BankID")
                            gese.bankName = jsonObject.getString("BankName")
                            bankArray.add(gese)
                        }
                        // An empty array leaves the field with no adapter, so no suggestions
                        // appear.
                        if (bankArray.size > 0) {
                            dadapter = NPBanklistSpinnerAdapter(
                                this@NPSelfBank,
                                R.layout.np_listview_raw,
                                bankArray
                            )
                            if (list_banklist != null) {
                                list_banklist!!.setAdapter(dadapter)
                            }
                        }
                    } else {
                        toastValidationMessagenew(
                            this@NPSelfBank,
                            sRresponse, R.drawable.nperror
                        )
                    }
                    // Closed after both the array branch and the error-text branch.
                    closeProgressDialog()
                }

                override fun onError(error: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(
                        this@NPSelfBank,
                        error.toString(),R.drawable.nperror
                    )
                }
            })
    }

    /**
     * After the default back handling, opens NPHomePage with a left-to-right slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
