/*
 * Holds one activation choice as paired ids and names for box type, connection and language, each
 * set and read through a matching setter and getter.
 */
package com.tortara.register;

public class ActivationDetails {
    /**
     * The fields are package-private, so classes in this package may read them directly. Each
     * stays null until its setter runs.
     */
    String box_id;
    String box_name;
    String connection_id;
    String connection_name;
    String languange_id;
    String languange_name;

    public void setBoxTypeId(String value){
        this.box_id=value;
    }
    public String getBoxTypeId(){
        return this.box_id;
    }

    public void setBoxTypeName(String value){
        this.box_name=value;
    }
    public String getBoxTypeName(){
        return this.box_name;
    }

    public void setConnectionId(String value){
        this.connection_id=value;
    }
    public String getConnectionId(){
        return this.connection_id;
    }

    public void setConnectionName(String value){
        this.connection_name=value;
    }
    public String getConnectionName(){
        return this.connection_name;
    }


    public void setLanguangeId(String value){
        this.languange_id=value;
    }
    public String getLanguangeId(){
        return this.languange_id;
    }

    public void setLanguangeName(String value){
        this.languange_name=value;
    }
    public String getLanguangeName(){
        return this.languange_name;
    }



}
