/*
 * Holds a bank's name and id as two mutable string properties.
 */
package com.nornenix.BeansLib

class NPBankGeSe {
    var npbankname = ""
    var npbankid = ""
}
