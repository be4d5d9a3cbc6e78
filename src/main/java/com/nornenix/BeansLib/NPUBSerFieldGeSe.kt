package com.nornenix.BeansLib

/**
 * One field of a biller's bill form, as NPWA_UBGetFieldList describes it.
 */
class NPUBSerFieldGeSe {
    var fieldId: String = ""
    var fieldName: String = ""
    // "master" or "choice" is a drop-down list, "Numeric" a number input, anything else text
    var fieldType: String = ""
    var maxlength: Int = 0
    // 1 marks the field that must be filled before a bill is verified
    var primaryField: Int = 0
    // 1 marks the field that carries the amount
    var amountField: Int = 0
    var isMandatory: Boolean = false
}
