/*
 * Sends the utility form straight to the NPWA_UBBillPayment service when its view is clicked, with
 * no confirmation dialog. Details validates and collects the fields, and an empty result shows the
 * allfild toast. Any other result goes out as an NPWAUBP request, and the JSON reply is handed to
 * details.setbillpayment.
 */
package com.nornenix

import android.view.View
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback
import org.json.JSONObject

internal class PayClickListener(val details: NPUtilityDetails) : View.OnClickListener {
    override fun onClick(view: View?) {
        try {
            // When GetFieldData returns false nothing is sent; a null fieldData after a true
            // result throws at the !! below and is only printed by the catch.
            if (!details.GetFieldData()) {
                return
            }
            if (details.fieldData!!.isEmpty()) {
                details.toastValidationMessagenew(
                    details,
                    details.resources.getString(R.string.allfild),
                    R.drawable.nperror
                )

            } else {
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
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
