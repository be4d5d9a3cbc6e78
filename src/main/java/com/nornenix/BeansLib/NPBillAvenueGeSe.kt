package com.nornenix.BeansLib

/**
 * One optional amount offered with a verified bill: its name and its value.
 */
class NPBillAvenueGeSe {
    var amtname: String? = null
    var amtvalue: String? = null
}
