/*
 * Holds one offer's id, name, amount and discount as plain strings behind setter and getter pairs.
 */
package com.tortara.register;

public class DTHOffer {
    String oid;
    String oname;
    /**
     * Amount and discount stay strings; nothing here parses or checks them.
     */
    String oamount;
    String discount;

    public void setOfferId(String value){
        this.oid=value;
    }
    public String getOfferId(){
        return this.oid;
    }

    public void setOfferName(String value){
        this.oname=value;
    }
    public String getOfferName(){
        return this.oname;
    }

    public void setOfferAmount(String value){
        this.oamount=value;
    }
    public String getOfferAmount(){
        return this.oamount;
    }

    public void setOfferDisc(String value){
        this.discount=value;
    }
    public String getOfferDisc(){
        return this.discount;
    }



}
