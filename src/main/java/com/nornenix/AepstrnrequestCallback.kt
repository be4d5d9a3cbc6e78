/*
 * Handles the text reply of a request made from the NPAeps screen, closing its progress dialog
 * first and then choosing what to show from the shape of the body. A body starting with "{" is
 * parsed as JSON. A Success value that starts with "<" while methodtype is "4" is printed and the
 * form is reset. Any other Success value gets a yes/no dialog, an Error value gets an error
 * dialog, and other JSON or plain text gets an info dialog. All state read or reset here
 * (methodtype, bank, amount, temp, the form views) lives on the NPAeps instance passed in.
 */
package com.nornenix

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
import com.nornenix.BeansLib.ResponseString

import org.json.JSONObject

class AepstrnrequestCallback(val aeps: NPAeps) : StringRequestListener {
    override fun onResponse(sRresponse: String) {
        // Only the first character is checked, so a body with leading whitespace falls to the
        // plain-text branch and is shown as it is.
        if (sRresponse.startsWith("{")) {
            aeps.closeProgressDialog()
            val jsonObject = JSONObject(sRresponse)
            if (jsonObject.has("Success")) {
                // The receipt path is taken only for method type "4"; for other types an HTML
                // Success value is shown as text in the yes/no dialog.
                if (aeps.methodtype.equals("4")) {
                    // An HTML receipt: print it and reset the form
                    if (jsonObject.getString("Success").startsWith("<")) {
                        aeps.npdoWebViewPrin(jsonObject.getString("Success"))
                        // Switching methodtype to "2" means later responses skip this receipt path
                        // until the activity sets it back to "4".
                        aeps.methodtype = "2"
                        aeps.etamt.setText("")
                        // Index 0 selects the first entry, returning the transaction-type spinner
                        // to its starting choice.
                        aeps.findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                        // The add-money button is shown again and the confirm button hidden, so
                        // the next transaction starts from the first step.
                        val btnconfrim: Button = aeps.findViewById(R.id.npaepsaddmoney_btn)
                        btnconfrim.visibility = View.VISIBLE
                        val btn: Button = aeps.findViewById(R.id.buttonConfirm)
                        btn.visibility = View.GONE
                        val npet_uid: EditText = aeps.findViewById(R.id.npet_uid)
                        npet_uid.setText("")
                        val npet_mobile: EditText = aeps.findViewById(R.id.npet_mobile)
                        npet_mobile.setText("")
                        val autoCompBank: AutoCompleteTextView = aeps.findViewById(R.id.bankList)
                        autoCompBank.setText("")
                        // The cached bank, amount and NPRDCI values are cleared along with their
                        // views, so stale values cannot reach the next request.
                        aeps.bankname = ""
                        aeps.BankId = 0
                        aeps.amnt = 0
                        aeps.NPRDCI = ""
                        val etmob: EditText = aeps.findViewById<EditText>(R.id.npet_mobile)
                        etmob.setText("")
                        val sp: Spinner = aeps.findViewById<Spinner>(R.id.npserviceOption)
                        sp.setSelection(0)
                        // The bank section is hidden and focus moves to the UID field, ready for
                        // new input.
                        val llbnk = aeps.findViewById<LinearLayout>(R.id.llbank)
                        llbnk.visibility = View.GONE
                        aeps.findViewById<EditText>(R.id.npet_uid).requestFocus()
                        aeps.temp = true
                        // Returning here skips every dialog below, so a printed receipt shows no
                        // popup.
                        return
                    }
                }
                // org.json's getString turns a JSON null into the string "null", so
                // {"Success":null,"Error":"Low balance"} skips this dialog and shows "Low balance"
                // in the error dialog instead.
                if (jsonObject.getString("Success") != "null") {
                    AwesomeInfoDialog(this.aeps)
                        .setTitle(ResponseString.getNpappname())
                        .setMessage("${jsonObject.getString("Success")}\n DO you want reciept ?")
                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(aeps.getString(R.string.dialog_yes_button))
                        .setNegativeButtonText(aeps.getString(R.string.dialog_no_button))
                        .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(object : Closure {
                            override fun exec() {
                                // Yes prints the receipt of the transaction whose id is the
                                // Success value; No goes to the status dialog.
                                aeps.gotoAepsRpt(jsonObject.getString("Success"))
                            }
                        })
                        .setNegativeButtonClick(object : Closure {
                            override fun exec() {
                                // Choosing No opens the activity's status dialog instead of the
                                // report.
                                aeps.statusdialog()
                            }
                        })
                        .show()
                } else if (jsonObject.has("Error") && jsonObject.getString("Error") != "null") {
                    // This is reached only when Success is null. If Error is also missing or null,
                    // no dialog appears at all.
                    AwesomeInfoDialog(this.aeps)
                        .setTitle(ResponseString.getNpappname())
                        .setMessage(jsonObject.getString("Error"))
                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(aeps.getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(object : Closure {
                            // The OK handler adds no action of its own.
                            override fun exec() {
                            }
                        })
                        .show()
                }
            } else if (jsonObject.has("Error")) {
                // An Error key that is present but null shows nothing.
                if (jsonObject.getString("Error") != "null") {
                    AwesomeInfoDialog(this.aeps)
                        .setTitle(ResponseString.getNpappname())
                        .setMessage(jsonObject.getString("Error"))
                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(aeps.getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick(object : Closure {
                            override fun exec() {
                            }
                        })
                        .show()
                }
            } else {
                // With neither key present, every brace is stripped, nested ones too. So
                // {"Msg":"Done"} is shown as "Msg":"Done".
                val ress = sRresponse.replace("{", "").replace("}", "")
                AwesomeInfoDialog(this.aeps)
                    .setTitle(ResponseString.getNpappname())
                    .setMessage(ress)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(aeps.getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonClick(object : Closure {
                        override fun exec() {
                        }
                    })
                    .show()
            }
        } else {
            // A non-JSON body, such as plain text or HTML, is shown word for word in an info
            // dialog.
            aeps.closeProgressDialog()
            AwesomeInfoDialog(this.aeps)
                .setTitle(ResponseString.getNpappname())
                .setMessage(sRresponse)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(aeps.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(object : Closure {
                    override fun exec() {
                    }
                })
                .show()
        }
    }

    override fun onError(error: ANError) {
        aeps.closeProgressDialog()
        // The toast text is "Anerror" joined directly to the error detail with no space. A null
        // detail appears as "null".
        aeps.toastValidationMessagenew(aeps, "Anerror"+error.errorDetail.toString(), R.drawable.nperror)
    }
}
