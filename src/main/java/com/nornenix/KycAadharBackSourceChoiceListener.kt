/*
 * Closes the chooser, sets profile.tempvalue to "aadharback", then calls callMethod with the
 * picked index, so tempvalue is already set when that call runs.
 */
package com.nornenix

import android.content.DialogInterface

internal class KycAadharBackSourceChoiceListener(private val clickListener: KycAadharBackClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        //aadhar back Picker image
        clickListener.profile.tempvalue = "aadharback"
        clickListener.profile.callMethod(which)
    }
}
