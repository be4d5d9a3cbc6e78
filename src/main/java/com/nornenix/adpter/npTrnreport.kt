package com.nornenix.adpter

/**
 * Hands the operator picked in a report's operator list (its SMS code and name) back to the report
 * screen. Implementers call super first; the default itself has nothing to keep.
 */
interface npTrnreport {
    fun ontrnreport(sercode: String, sernm: String) {
    }
}
