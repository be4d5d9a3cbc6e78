/*
 * Supplies a permission-refused callback for the picker that takes no action.
 */
package com.nornenix

class KycAadharBackCameraRefusedListener : NPPickerBuilder.onPermissionRefusedListener {
    override fun onPermissionRefused() {
    }


}
