/*
 * Runs after a transaction response. When the JSON carries a TrnID, it first asks aeps for a
 * receipt. It then does the same form reset as ResetFormAfterStatus, ending with both consent
 * boxes ticked, focus on npet_uid and temp set.
 */
package com.nornenix

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatCheckBox

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure

import org.json.JSONObject

class ResetFormAfterTrn(
    private val callback: AepstrnrequestCallback,
    private val response: JSONObject
) : Closure {

    override fun exec() {

        // Checking for the key first avoids the JSONException that getString throws for an absent
        // name; with no TrnID only the reset runs.
        if (response.has("TrnID")) {
            // GetReceipt is called before anything is cleared, so it runs while the form still
            // holds the values just submitted.
            callback.aeps.GetReceipt(response.getString("TrnID"))
        }

        callback.aeps.methodtype = "2"
        callback.aeps.etamt.setText("")
        (callback.aeps.findViewById<View?>(R.id.sp_trntype) as Spinner).setSelection(0)
        (callback.aeps.findViewById<View?>(R.id.npaepsaddmoney_btn) as Button).visibility =
            View.VISIBLE
        (callback.aeps.findViewById<View?>(R.id.buttonConfirm) as Button).visibility = View.GONE
        (callback.aeps.findViewById<View?>(R.id.npet_uid) as EditText).setText("")
        (callback.aeps.findViewById<View?>(R.id.bankList) as AutoCompleteTextView).setText("")
        // The stored values are reset alongside their widgets: bankname and NPRDCI become empty
        // strings, and BankId and amnt become 0.
        callback.aeps.bankname = ""
        callback.aeps.BankId = 0
        callback.aeps.amnt = 0
        callback.aeps.NPRDCI = ""
        val chkAgentConsent= (callback.aeps.findViewById<View?>(R.id.chkAgentConsent) as AppCompatCheckBox)
        chkAgentConsent.setChecked(true)
        val chkCustomerConsent= (callback.aeps.findViewById<View?>(R.id.chkCustomerConsent) as AppCompatCheckBox)
        chkCustomerConsent.setChecked(true)
        (callback.aeps.findViewById<View?>(R.id.npet_mobile) as EditText).setText("")
        (callback.aeps.findViewById<View?>(R.id.npserviceOption) as Spinner).setSelection(0)
        (callback.aeps.findViewById<View?>(R.id.llbank) as LinearLayout).visibility = View.GONE
        (callback.aeps.findViewById<View?>(R.id.npet_uid) as EditText).requestFocus()
        callback.aeps.temp = true
    }

}
