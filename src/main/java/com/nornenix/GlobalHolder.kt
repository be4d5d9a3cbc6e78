/*
 * A single shared instance holds a nullable, replaceable NPPickerManager reference.
 */
package com.nornenix

class GlobalHolder private constructor() {
    var pickerManager: NPPickerManager? = null

    companion object {
        val instance = GlobalHolder()
    }
}
