package com.nornenix

import android.content.DialogInterface

internal class NPEditeProfileKycClick4Item(private val parent: NPEditeProfileKycClick4) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        //Shop Picker image
        parent.profile.tempvalue = "shop"
        // tempvalue is set first so it is in place when callMethod runs; which is 0 for Camera, 1
        // for Image.
        parent.profile.callMethod(which)
    }
}
