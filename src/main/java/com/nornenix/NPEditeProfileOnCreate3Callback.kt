package com.nornenix

import com.nornenix.interface_.WebCallback

import org.json.JSONObject

internal class NPEditeProfileOnCreate3Callback(private val parent: NPEditeProfileOnCreate3) :
    WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        // Runs the default handling first, then hands the server reply to the profile.
        parent.profile.setkycResponse(jsonObject)
    }
}
