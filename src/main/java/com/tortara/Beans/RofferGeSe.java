package com.tortara.Beans;

/**
 * One prepaid R-offer: the amount (RS) and its description (DESC).
 */
public class RofferGeSe {
    private String amount;
    private String description;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
