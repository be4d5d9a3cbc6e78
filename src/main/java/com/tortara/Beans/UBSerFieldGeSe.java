/*
 * Plain in-memory holder with no Room annotations. Each value is set and read through its own
 * accessor pair, and none is checked or converted.
 */
package com.tortara.Beans;

/**
 * One input field of a utility biller's form (UB_GetFieldList): id, label, type ("master",
 * "choice", "Numeric" or text), maximum length, and the primary-field, amount-field and mandatory
 * flags.
 */
public class UBSerFieldGeSe {
    private String fieldId;
    private String fieldName;
    private String fieldType;
    /**
     * This is 0 until set, and nothing here enforces it as a limit.
     */
    private int maxlength;
    /**
     * The primary and amount flags are ints, not booleans, so callers compare them against
     * numbers. Both start at 0.
     */
    private int primaryField;
    private int amountField;
    /**
     * Defaults to false, so a field counts as optional unless it is set otherwise.
     */
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public int getPrimaryField() {
        return primaryField;
    }

    public void setPrimaryField(int primaryField) {
        this.primaryField = primaryField;
    }

    public int getAmountField() {
        return amountField;
    }

    public void setAmountField(int amountField) {
        this.amountField = amountField;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
