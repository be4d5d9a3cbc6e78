/*
 * Clears the text fields and stored values on callback.aeps and returns both spinners to their
 * first entry. It shows npaepsaddmoney_btn again and hides buttonConfirm, hides llbank, and moves
 * focus to npet_uid.
 */
package com.nornenix

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure

/**
 * Closure that resets the AEPS form. Unlike ResetFormAfterStatus, it leaves both consent checkboxes
 * as they are.
 */
class ResetFormB(private val callback: AepstrnrequestCallback) : Closure {
    /**
     * Each view lookup is cast with no null check, so a missing or differently typed id throws and
     * the steps after it never run.
     */
    override fun exec() {
        callback.aeps.methodtype= "2"
        callback.aeps.etamt.setText("")
        (callback.aeps.findViewById<View?>(R.id.sp_trntype) as Spinner).setSelection(0)
        (callback.aeps.findViewById<View?>(R.id.npaepsaddmoney_btn) as Button).visibility =
            View.VISIBLE
        (callback.aeps.findViewById<View?>(R.id.buttonConfirm) as Button).visibility = View.GONE
        (callback.aeps.findViewById<View?>(R.id.npet_uid) as EditText).setText("")
        (callback.aeps.findViewById<View?>(R.id.npet_mobile) as EditText).setText("")
        (callback.aeps.findViewById<View?>(R.id.bankList) as AutoCompleteTextView).setText("")
        // The stored bank, amount and NPRDCI values are cleared with the widgets so both start
        // empty.
        callback.aeps.bankname = ""
        callback.aeps.BankId = 0
        callback.aeps.amnt = 0
        callback.aeps.NPRDCI = ""
        (callback.aeps.findViewById<View?>(R.id.npet_mobile) as EditText).setText("")
        (callback.aeps.findViewById<View?>(R.id.npserviceOption) as Spinner).setSelection(0)
        (callback.aeps.findViewById<View?>(R.id.llbank) as LinearLayout).visibility = View.GONE
        (callback.aeps.findViewById<View?>(R.id.npet_uid) as EditText).requestFocus()
        // temp is written last, so it becomes true only after all earlier steps complete.
        callback.aeps.temp = true
    }
}
