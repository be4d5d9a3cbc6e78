/*
 * Sends the utility form to NPWA_UBBillVerify as an NPWAUBBV request when its view is clicked,
 * after details.GetNPFieldDatavery validates and collects the fields; the JSON reply is handed to
 * details.setVerifyDetails.
 */
package com.nornenix

import android.view.View
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback
import org.json.JSONObject

internal class VerifyClickListener(private val details: NPUtilityDetails) : View.OnClickListener{
    override fun onClick(view: View?) {
        try {
            if (!details.GetNPFieldDatavery()) {
                return
            }
            // Only a non-null empty string shows the allfild toast; a null fieldData falls through
            // to the request, and the string template writes it into DATA as the text null.
            if (details.fieldData != null && details.fieldData!!.length == 0) {
                details.toastValidationMessagenew(
                    details,
                    details.resources.getString(R.string.allfild),
                    R.drawable.nperror
                )
            } else {

                // Unlike the payment request, DATA is sent without trimming, and any exception
                // raised while building or sending it is only printed by the catch.
                details.CommonWebservice(
                    "<REQTYPE>NPWAUBBV</REQTYPE>" +
                    "<SID>${details.serviceid}</SID>" +
                    "<DATA>${details.fieldData}</DATA>" +
                    "<LAT>${ResponseString.getNplatitude()}</LAT>" +
                    "<LONG>${ResponseString.getNplongitue()}</LONG>" +
                    "<GA>${ResponseString.getNpaccuracy()}</GA>",
                    "NPWA_UBBillVerify",
                    "AppService.asmx",
                    details,
                    object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            details.setVerifyDetails(jsonObject)
                        }
                    })
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
