package com.nornenix

/**
 * Refusal is ignored here: nothing is shown and no state changes.
 */
class NPEditeProfileCallMethod14 : NPPickerBuilder.onPermissionRefusedListener {
    override fun onPermissionRefused() {
    }


}
