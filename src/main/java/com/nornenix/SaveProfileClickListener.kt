/*
 * Saves the edit-profile form when tapped. It copies seven text fields into properties on profile,
 * then stops with an error toast and focus on the first empty required field, checking firm name
 * before address. When both are filled, it builds one XML request string from those values, the
 * state and city already held by profile, and the four Base64 image strings. It sends that string
 * through profile.CommonWebservice, and SaveProfileCallback receives the reply.
 */
package com.nornenix

import android.text.TextUtils
import android.view.View
import android.widget.EditText

/**
 * Exposes profile so that SaveProfileCallback can hand the reply back to the same screen.
 */
internal class SaveProfileClickListener(val profile: NPEditeProfile) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Values are copied into profile before validation, so profile keeps the latest typed text
        // even when the save stops below.
        val edit_fname =
            profile.findViewById<View>(R.id.npeditpro_fname) as EditText
        profile.edit_firm = edit_fname.text.toString()
        val edit_agentname =
            profile.findViewById<View>(R.id.npeditpro_agentname) as EditText
        profile.edit_aname = edit_agentname.text.toString()
        val edit_lname =
            profile.findViewById<View>(R.id.npeditpro_lname) as EditText
        profile.edit_lname = edit_lname.text.toString()
        val edit_firmadres =
            profile.findViewById<View>(R.id.npeditpro_address1) as EditText
        profile.edit_firmadres = edit_firmadres.text.toString()

        val edit_aadharno =
            profile.findViewById<View>(R.id.edt_npaadharno) as EditText
        profile.edit_aadharno = edit_aadharno.text.toString()
        val edit_panno =
            profile.findViewById<View>(R.id.edt_nppancard) as EditText
        profile.edit_panno = edit_panno.text.toString()
        val edit_pincode =
            profile.findViewById<View>(R.id.edt_nppincode) as EditText
        profile.edit_pincode = edit_pincode.text.toString()
        // Only firm name and address are required, and the test is isEmpty, so a field holding
        // only spaces passes. If both are empty, only the firm-name toast shows, and the return
        // skips the request.
        if (profile.edit_firm.isEmpty()) {
            profile.toastValidationMessagenew(
                profile, profile.resources
                    .getString(R.string.plsenterfname), R.drawable.nperror
            )
            (profile.findViewById<View>(R.id.npeditpro_fname) as EditText).requestFocus()
            return
        } else if (profile.edit_firmadres.isEmpty()) {
            profile.toastValidationMessagenew(
                profile, profile.resources
                    .getString(R.string.plsenteradres), R.drawable.nperror
            )
            (profile.findViewById<View>(R.id.npeditpro_address1) as EditText).requestFocus()
            return
        }
        // edit_State and edit_city are not read from this screen; they are sent as profile already
        // holds them. Any exception while building or sending is caught and only printed, so the
        // tap then shows nothing to the user.
        try {
            // User text is escaped, so "a<b" goes out as "a&lt;b" and cannot close a tag. The
            // Base64 image strings are left as they are because that alphabet has no XML-special
            // characters. A null field escapes to null, which string concatenation writes as the
            // text "null".
            profile.CommonWebservice(
                "<REQTYPE>NPWAUAI</REQTYPE><AGTNM>" + xmlEscape(profile.edit_aname) + "</AGTNM><ADD>" +
                        xmlEscape(profile.edit_firmadres) + "</ADD><STTID>" + xmlEscape(profile.edit_State) + "</STTID><CITY>"
                        + xmlEscape(profile.edit_city) + "</CITY><PINCD>"
                        + xmlEscape(profile.edit_pincode)
                        + "</PINCD><PANNO>" + xmlEscape(profile.edit_panno) + "</PANNO><ADRNO>" + xmlEscape(profile.edit_aadharno) + "</ADRNO>"
                        + "<PANIF>" + profile.panBase64Str + "</PANIF>"
                        + "<ADRFRTIF>" + profile.aadharBase64Str + "</ADRFRTIF>"
                        + "<ADRBCKIF>" + profile.aadharbackBase64Str + "</ADRBCKIF>"
                        + "<SHPIF>" + profile.shopBase64Str + "</SHPIF>",
                "NPWA_UpdateAgentInfo", "AppService.asmx", profile,
                SaveProfileCallback(this)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Escapes user-entered text so it cannot alter the request XML
    private fun xmlEscape(value: String?): String? = value?.let { TextUtils.htmlEncode(it) }
}
