package com.nornenix

import android.content.DialogInterface

internal class NPEditeProfileKycClick1Item(private val parent: NPEditeProfileKycClick1) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        //pan Picker image
        parent.profile.tempvalue = "pancard"
        // tempvalue is set first so it is in place when callMethod runs; which is 0 for Camera, 1
        // for Image.
        parent.profile.callMethod(which)
    }
}
