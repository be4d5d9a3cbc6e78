/*
 * Receives the agent-info update reply, runs the default WebCallback handling first, then passes
 * the JSON to profile.setkycResponse.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback

import org.json.JSONObject

internal class SaveProfileCallback(private val clickListener: SaveProfileClickListener) :
    WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        clickListener.profile.setkycResponse(jsonObject)
    }
}
