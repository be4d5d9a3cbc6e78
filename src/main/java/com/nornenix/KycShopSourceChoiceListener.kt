/*
 * Closes the chooser, sets profile.tempvalue to "shop", then calls callMethod with the picked
 * index, so tempvalue is set before that call runs.
 */
package com.nornenix

import android.content.DialogInterface

internal class KycShopSourceChoiceListener(private val clickListener: KycShopClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        //Shop Picker image
        clickListener.profile.tempvalue = "shop"
        clickListener.profile.callMethod(which)
    }
}
