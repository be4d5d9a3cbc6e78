/*
 * Holds seven nullable, mutable string fields describing one wallet report entry.
 */
package com.nornenix.BeansLib

class WalletReportGeSe {
    var trnId: String? = ""
    var trndate: String? = ""
    var cumob: String? = ""
    var amt: String? = ""
    var brefno: String? = ""
    var status: String? = ""
    var statusmsg: String? = ""
}
