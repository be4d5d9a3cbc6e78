package com.nornenix.interface_

import org.json.JSONObject

/**
 * Receives the WARESP object of a web-service reply from MainActivity.CommonWebservice (every
 * STCODE except 2, which closes the screen there).
 */
interface WebCallback {
    fun WebCallback(jsonObject: JSONObject) {
        // Shared step of every reply: nothing is common to all screens, so each implementer reads
        // the reply itself after calling this.
    }
}
