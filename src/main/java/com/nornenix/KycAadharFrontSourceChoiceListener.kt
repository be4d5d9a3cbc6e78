/*
 * Closes the chooser, sets profile.tempvalue to "aadhar", then calls callMethod with the picked
 * index, so tempvalue is already set when that call runs.
 */
package com.nornenix

import android.content.DialogInterface

internal class KycAadharFrontSourceChoiceListener(private val clickListener: KycAadharFrontClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        //aadhar Front Picker image
        clickListener.profile.tempvalue = "aadhar"
        clickListener.profile.callMethod(which)
    }
}
