/*
 * Runs a two-step wallet top-up screen. The add-money button checks the mobile number and amount
 * on the form, then getotp sends an OTP request. A zero STCODE in that reply opens an OTP dialog
 * that keeps the returned REFNO. Submitting an OTP shows a confirmation box, and its yes button
 * calls FinalWalletTransfer with that mobile, amount, OTP and REFNO. The fields cusmobnumber and
 * amount are filled once in getotp and shared by the confirmation text and the transfer call.
 */
package com.nornenix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback

import org.json.JSONException
import org.json.JSONObject

class NPWallet : MainActivity() {
    /**
     * Copied from the form in getotp and read again by the OTP dialog's confirmation text and
     * transfer call. Both stay empty until the first OTP request.
     */
    var cusmobnumber = ""
    var amount = ""
    /**
     * Assigned on each successful OTP reply, and every new Dialog replaces the reference. The
     * transfer handler therefore dismisses only the latest one.
     */
    lateinit var otpdialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_wallet)
        // npcolour must be a string Color.parseColor accepts, such as #RRGGBB. Otherwise it throws
        // IllegalArgumentException and onCreate stops here, since this line is outside any try.
        val actionbarcolor: Int = Color.parseColor(ResponseString.npcolour)
        val colorDrawable = ColorDrawable(actionbarcolor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val txtNPCustomerMob = findViewById<EditText>(R.id.npet_walletmobile)
        val txtNPAmount = findViewById<EditText>(R.id.npet_walletamount)
        val btnNPAddMoney = findViewById<Button>(R.id.npaddmoney_btn)

        btnNPAddMoney.setOnClickListener {
            try {
                // The checks run in a fixed order and stop at the first failure: empty mobile,
                // amount exactly "0", mobile not 10 characters, then empty amount. An empty amount
                // is not "0", so it reaches the last branch. Mobile 1234567890 with amount 500
                // passes all four checks and calls getotp.
                if (txtNPCustomerMob.text.isEmpty()) {
                    txtNPCustomerMob.setError(resources.getString(R.string.nppls_mobileno))
                    txtNPCustomerMob.requestFocus(0)
                } else if (txtNPAmount.text.toString() == "0") {
                    txtNPAmount.setError(resources.getString(R.string.nppls_validamt))
                    txtNPAmount.requestFocus(0)
                } else if (txtNPCustomerMob.text.length != 10) {
                    txtNPCustomerMob.setError(resources.getString(R.string.nppls_validmobileno))
                    txtNPCustomerMob.requestFocus(0)
                } else if (txtNPAmount.text.isEmpty()) {
                    txtNPAmount.setError(resources.getString(R.string.nppls_amt))
                    txtNPAmount.requestFocus(0)
                } else {
                    getotp()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Reads both views again instead of taking them from the click handler. It stores the values
     * in the shared fields so that later steps reuse what was just validated.
     */
    private fun getotp() {
        val txtNPCustomerMob = findViewById<EditText>(R.id.npet_walletmobile)
        cusmobnumber = txtNPCustomerMob.text.toString()
        val txtNPAmount = findViewById<EditText>(R.id.npet_walletamount)
        amount = txtNPAmount.text.toString()
        try {
            // The first argument is a tag-style fragment holding the request type, mobile and
            // amount. The next two arguments name the remote method and the service file. The
            // anonymous WebCallback passes the JSON reply on to setOTPresponse.
            CommonWebservice(
                "<REQTYPE>" + "NPWAEPPWSO" + "</REQTYPE>" +
                        "<CMOBNO>" + cusmobnumber + "</CMOBNO>" +
                        "<AMT>" + amount + "</AMT>",
                "NPWA_EPPWSendOTP",
                "AppService.asmx",
                this,
                object : WebCallback {
                    @Throws(JSONException::class)
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setOTPresponse(jsonObject)
                    }
                })
        } catch (ee: Exception) {
            ee.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun setOTPresponse(jsonObject: JSONObject) {
        // STCODE 0 is treated as success. getInt and getString throw JSONException if STCODE,
        // STMSG or REFNO is missing, and the method declares this exception rather than catching
        // it.
        if (jsonObject.getInt("STCODE") == 0) {
            Toast.makeText(this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show()
            val refno = jsonObject.getString("REFNO")
            otp_dialog(refno)
        } else {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
        }
    }

    private fun otp_dialog(refno: String) {
        // Builds a fresh dialog for OTP entry each time. refno is captured by the submit handler,
        // so the transfer uses the reference returned with this OTP.
        otpdialog = Dialog(this, R.style.NPDialogAnimation)
        otpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        otpdialog.setContentView(R.layout.np_otpwallet)
        otpdialog.setCancelable(true)
        val btncancel = otpdialog.findViewById<Button>(R.id.npbtn_cancel)
        val btnsubmit = otpdialog.findViewById<Button>(R.id.npbtn_submit)
        val txtOTPdialog = otpdialog.findViewById<EditText>(R.id.npet_wallotp)
        btncancel.setOnClickListener(View.OnClickListener { v: View? -> otpdialog.dismiss() })
        btnsubmit.setOnClickListener(View.OnClickListener { v: View? ->
            val enterotp = txtOTPdialog.text.toString()
            // Only an empty entry is rejected here. Any other text is passed on unchanged as the
            // OTP.
            if (enterotp == "") {
                txtOTPdialog.error = resources.getString(R.string.nppls_otp)
                txtOTPdialog.requestFocus(0)
            } else {
                // trimIndent drops the blank first and last lines and the shared tabs, leaving
                // three lines, for example "Mobile No. : 1234567890" and "Amount : 500".
                val mesg = """
			Transaction Confirmation
			Mobile No. : $cusmobnumber
			Amount : $amount
			""".trimIndent()
                AwesomeInfoDialog(this)
                    .setTitle(R.string.app_name)
                    .setMessage(mesg)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick {
                        // Runs only on the confirmation's yes button. The no handler is empty, so
                        // this code leaves the OTP dialog open.
                        FinalWalletTransfer(amount,cusmobnumber,enterotp,refno)
                    }
                    .setNegativeButtonClick {}
                    .show()
            }
        })
        otpdialog.show()
    }

    internal fun FinalWalletTransfer(amount: String, cusmobno: String, otp: String, refno: String) {
        try {
            // The request carries the OTP together with the REFNO from the OTP reply. Exceptions
            // thrown while starting the call are printed rather than shown to the user.
            CommonWebservice(
                "<REQTYPE>" + "NPWAEPPWSM" + "</REQTYPE>" +
                        "<CMOBNO>" + cusmobno + "</CMOBNO>" +
                        "<AMT>" + amount + "</AMT>" +
                        "<OTP>" + otp + "</OTP>" + "<REFNO>" + refno + "</REFNO>", "NPWA_EPPWSendMoney",
                "AppService.asmx", this,
                object : WebCallback {
                    @Throws(JSONException::class)
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setWalletTransferresponse(jsonObject)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun setWalletTransferresponse(jsonObject: JSONObject) {
        // On success the form is cleared and the OTP dialog is closed. On failure both are left as
        // they are.
        if (jsonObject.getInt("STCODE") == 0) {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.npsuccess)
            (findViewById<View>(R.id.npet_walletmobile) as EditText).setText("")
            (findViewById<View>(R.id.npet_walletamount) as EditText).setText("")
            // otpdialog must already be initialised. This holds when the call came from the OTP
            // dialog's yes button; otherwise the lateinit access throws.
            otpdialog.dismiss()
        } else {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Opens NPHomePage after the inherited back handling has run, with a slide animation on
        // the transition.
        val NPintent = Intent(this, NPHomePage::class.java)
        startActivity(NPintent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
