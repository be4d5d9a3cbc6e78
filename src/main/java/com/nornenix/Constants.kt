/*
 * Process-wide mutable state in a Kotlin object that is created on first access and shared by
 * every caller. It holds label strings, ticket and wallet option ids, bus search and booking
 * selections, details for up to six passengers, and DTH activation choices, along with fixed seat
 * status strings. Values persist until something overwrites them, so a reader sees whatever was
 * last written.
 */
package com.nornenix

import android.app.AlertDialog
import java.util.Date

object Constants {
    var wallet: String = ""
    var billpayment: String = ""
    var themeDetail: String = "Default Theme"
    /**
     * Unlike the defaulted strings above, these four have no value until assigned, and reading one
     * first throws UninitializedPropertyAccessException.
     */
    lateinit var aeps: String
    lateinit var cms: String
    lateinit var miniatm: String
    lateinit var report: String

    /**
     * These ids start at -1, which differs from the preset ids 1, 2 and 3 below.
     */
    var cancel_id = -1
    var cancel_ticket_option = -1
    var noselecterror_id = -1
    var status_ticket_option = 1
    var wallet_id = 2
    var addmoney: String? = "ADD MONEY"
    var online_wallet_id = 3

    const val forFromCity = 1
    const val forToCity = 2
    const val forDate = 3
    var REQUESTATTR = "sRequest"
    var whichOption = -1

    var fromCityId = 0
    var toCityId = 0

    var busType: String? = null
    var busTypeid: String? = null
    var intenttag_fcityId: String = ""
    var intenttag_fcityName: String = ""
    var intenttag_tcityId: String = ""
    var intenttag_tcityName: String = ""
    var intenttag_seDate: String = ""
    var intenttag_bustype: String = ""
    var intenttag_seatCount: String = ""
    var intenttag_fare: String = ""
    var intenttag_routeId: String = ""
    var intenttag_bustypeid: String = ""
    var intenttag_seatselctList: String = ""

    var routeId: String? = null

    var finalDate: Date? = null

    var finalDeparture: String? = null

    var finalArrival: String? = null
    /**
     * Gender, name and age are each kept in six numbered slots, and every slot starts as an empty
     * string.
     */
    var per1_gender: String = ""
    var per2_gender: String = ""
    var per3_gender: String = ""
    var per4_gender: String = ""
    var per5_gender: String = ""
    var per6_gender: String = ""

    var connectTimeout = 40000
    /**
     * The seat status values are compile-time constants inlined where they are used. They mix
     * case, for example "Selected" versus "AVAILABLE", so equality checks must match exactly.
     */
    const val status_available = "AVAILABLE"
    const val status_empty = "EMPTY"
    const val status_selected = "Selected"
    const val status_ladies = "LADIES"
    const val status_ladyselected = "LadiesSelected"
    var txtper1_name: String = ""
    var txtper1_age: String = ""
    var txtper2_name: String = ""
    var txtper2_age: String = ""
    var txtper3_name: String = ""
    var txtper3_age: String = ""
    var txtper4_name: String = ""
    var txtper4_age: String = ""
    var txtper5_name: String = ""
    var txtper5_age: String = ""
    var txtper6_name: String = ""
    var txtper6_age: String = ""
    const val status_booked = "BOOKED"

    // dth Activation
    var dthactivation_boxtypeId: String = ""
    var dthactivation_connectionId: String = ""
    var dthactivation_totalConnection: String = ""
    var dthactivation_languangeId: String = ""
    var dthactivation_serviceid: String = ""
    var dthactivation_offerId: String = ""

    // Not implemented: initializing this object always fails here.
    var toastDialog: AlertDialog = TODO()

}
