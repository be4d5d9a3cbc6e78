package com.nornenix

import android.content.DialogInterface

internal class NPEditeProfileKycClick3Item(private val parent: NPEditeProfileKycClick3) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        //aadhar back Picker image
        parent.profile.tempvalue = "aadharback"
        // tempvalue is set first so it is in place when callMethod runs; which is 0 for Camera, 1
        // for Image.
        parent.profile.callMethod(which)
    }
}
