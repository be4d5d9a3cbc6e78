/*
 * Closes the chooser, sets profile.tempvalue to "pancard", then calls callMethod with the picked
 * index, so tempvalue is set before that call runs.
 */
package com.nornenix

import android.content.DialogInterface

internal class KycPanCardSourceChoiceListener(private val clickListener: KycPanCardClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        //pan Picker image
        clickListener.profile.tempvalue = "pancard"
        clickListener.profile.callMethod(which)
    }
}
