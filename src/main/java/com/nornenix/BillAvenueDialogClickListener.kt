/*
 * Handles a click by letting details prepare its confirmation and then showing a cancelable yes/no
 * info dialog whose message is details.confirmData. On yes, a non-empty selectedchecked list is
 * joined with commas and passed with reqid to sendckeckedamt. Otherwise the form fields are
 * validated and sent as an NPWAUBP request to NPWA_UBBillPayment, and the JSON reply goes to
 * setbillpayment. No does nothing. All shared state lives in the NPUtilityDetails instance passed
 * in, which is also the dialog's context and the request's host.
 */
package com.nornenix

import android.view.View
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback
import org.json.JSONObject

/**
 * reqid is read only by the checked-amount path, which forwards it unchanged to sendckeckedamt.
 */
internal class BillAvenueDialogClickListener(
    private val details: NPUtilityDetails,
    private val reqid: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Runs before the dialog is built, so whatever it sets on details is in place when
        // setMessage reads confirmData.
        details.utilityconfirm()
        val alert = AwesomeInfoDialog(details)
            .setTitle(ResponseString.getNpappname())
            .setMessage(details.confirmData)
            .setColoredCircle(R.color.dialogInfoBackgroundColor)
            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
            .setCancelable(true)
            .setPositiveButtonText(details.getString(R.string.dialog_yes_button))
            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
            .setPositiveButtonTextColor(R.color.white)
            .setNegativeButtonText(details.getString(R.string.dialog_no_button))
            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
            .setNegativeButtonTextColor(R.color.white)
            .setPositiveButtonClick(object : Closure {
                override fun exec() {

                    if (details.selectedchecked.size > 0){
                        val builder = StringBuilder()
                        // Appends a comma after every entry but the last, so ["100", "250"]
                        // becomes "100,250" and a single entry gets no comma.
                        for (i in 0 until details.selectedchecked.size) {
                            builder.append(
                                if (i != details.selectedchecked.size - 1) {
                                    details.selectedchecked[i] + ","
                                } else {
                                    details.selectedchecked[i]
                                }
                            )
                        }
                        val amtstr = builder.toString()
                        // the payment that follows the save sends the form with the dialog's total
                        if (!details.GetFieldData()) return
                        details.sendckeckedamt(amtstr,reqid)
                        // This return keeps the checked-amount path from also sending the NPWAUBP
                        // request below.
                        return
                    }
                    try {
                        // A false result ends the click with no request and no toast from this
                        // listener.
                        if (!details.GetFieldData()) {
                            return
                        }
                        // The !! throws if fieldData is still null after a true result, and the
                        // catch below only prints that.
                        if (details.fieldData!!.isEmpty()) {
                            details.toastValidationMessagenew(
                                details,
                                details.resources.getString(R.string.allfild),
                                R.drawable.nperror
                            )
                        } else {
                            // DATA is trimmed of leading and trailing spaces and control
                            // characters (every char up to ' '), and the location values come from
                            // ResponseString.
                            details.CommonWebservice(
                                "<REQTYPE>NPWAUBP</REQTYPE>" +
                                "<SID>${details.serviceid}</SID>" +
                                "<DATA>${details.fieldData!!.trim { it <= ' ' }}</DATA>" +
                                "<LAT>${ResponseString.getNplatitude()}</LAT>" +
                                "<LONG>${ResponseString.getNplongitue()}</LONG>" +
                                "<GA>${ResponseString.getNpaccuracy()}</GA>",
                                "NPWA_UBBillPayment",
                                "AppService.asmx",
                                details,
                                object : WebCallback {
                                    override fun WebCallback(jsonObject: JSONObject) {
                                        super.WebCallback(jsonObject)
                                        details.setbillpayment(jsonObject)
                                    }
                                }
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            .setNegativeButtonClick(object : Closure {
                override fun exec() {}
            })
            .show()
    }
}
