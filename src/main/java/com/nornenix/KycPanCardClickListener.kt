/*
 * On a tap, asks for the permissions when NPhasPermissions reports them not granted, and otherwise
 * shows a Camera or Image single-choice dialog.
 */
package com.nornenix

import android.app.AlertDialog
import android.view.View

import androidx.core.app.ActivityCompat

internal class KycPanCardClickListener(
    val profile: NPEditeProfile,
    private val permissions: Array<String>,
    private val permissionAll: Int,
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (!(profile.NPhasPermissions(profile, *permissions) as Boolean)) {
            ActivityCompat.requestPermissions(profile, permissions, permissionAll)
        } else {
            val items =
                arrayOf<CharSequence>("Camera", "Image")
            val builder =
                AlertDialog.Builder(profile)
            // With -1 no item starts checked, so tapping an item fires
            // KycPanCardSourceChoiceListener with index 0 (Camera) or 1 (Image).
            builder.setSingleChoiceItems(items, -1, KycPanCardSourceChoiceListener(this))
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }
}
