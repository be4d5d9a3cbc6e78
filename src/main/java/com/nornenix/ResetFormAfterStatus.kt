/*
 * Puts the form on callback.aeps back to its starting state whenever the dialog library runs this
 * Closure. It clears widgets and the stored bank, amount and NPRDCI values, ticks both consent
 * boxes, hides llbank, focuses npet_uid and finally sets temp.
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

class ResetFormAfterStatus(private val callback: AepstrnrequestCallback) : Closure {
    override fun exec() {
        callback.aeps.methodtype = "2"
        // Each findViewById result is cast with no null check, so every id must exist in aeps's
        // current layout with the cast type; otherwise exec() throws there and the later steps
        // never run.
        callback.aeps.etamt.setText("")
        (callback.aeps.findViewById<View?>(R.id.sp_trntype) as Spinner).setSelection(0)
        (callback.aeps.findViewById<View?>(R.id.npaepsaddmoney_btn) as Button).visibility =
            View.VISIBLE
        (callback.aeps.findViewById<View?>(R.id.buttonConfirm) as Button).visibility = View.GONE
        (callback.aeps.findViewById<View?>(R.id.npet_uid) as EditText).setText("")
        (callback.aeps.findViewById<View?>(R.id.bankList) as AutoCompleteTextView).setText("")
        callback.aeps.bankname = ""
        callback.aeps.BankId = 0
        callback.aeps.amnt = 0
        callback.aeps.NPRDCI = ""
        // Both consent boxes end up checked rather than cleared, so the next entry starts with
        // them ticked.
        val chkAgentConsent= (callback.aeps.findViewById<View?>(R.id.chkAgentConsent) as AppCompatCheckBox)
        chkAgentConsent.setChecked(true)
        val chkCustomerConsent= (callback.aeps.findViewById<View?>(R.id.chkCustomerConsent) as AppCompatCheckBox)
        chkCustomerConsent.setChecked(true)
        (callback.aeps.findViewById<View?>(R.id.npet_mobile) as EditText).setText("")
        (callback.aeps.findViewById<View?>(R.id.npserviceOption) as Spinner).setSelection(0)
        (callback.aeps.findViewById<View?>(R.id.llbank) as LinearLayout).visibility = View.GONE
        (callback.aeps.findViewById<View?>(R.id.npet_uid) as EditText).requestFocus()
        // This is the last statement, so temp is true only if every step above completed.
        callback.aeps.temp = true
    }

}
