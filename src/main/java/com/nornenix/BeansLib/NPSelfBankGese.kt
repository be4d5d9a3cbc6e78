package com.nornenix.BeansLib

/**
 * A bank offered in the bank pickers: its id (the IIN for AEPS) and its name.
 */
class NPSelfBankGese {
    var bankId: Long = 0
    var bankName: String = ""
}
