/*
 * Gives ListSyncService the service-list request, maps each STMSG element to a ServiceListGeSe,
 * and replaces the table in the base class's transaction.
 */
package com.tortara.services;

import com.tortara.Beans.ServiceListGeSe;
import com.tortara.data.AppDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the member's services (operators and billers) and replaces the ServiceList table with
 * them.
 */
public class ServiceListService extends ListSyncService<ServiceListGeSe> {

    public ServiceListService() {
        // GSL goes in REQTYPE; GetServiceList names the SOAP method and the request tag.
        super("GetServiceList", "GSL");
    }

    @Override
    protected ServiceListGeSe parseRow(JSONObject object) throws JSONException {
        ServiceListGeSe service = new ServiceListGeSe();
        // SERVICEID is read as a string while OPERATORID, SERVICETYPE, SERVICEMODE and UB are read
        // as ints; getInt throws on a non-numeric value, which drops the whole sync.
        service.setSERVICEID(object.getString("SERVICEID"));
        service.setSERVICENAME(object.getString("SERVICENAME"));
        service.setSMSCODE(object.getString("SMSCODE"));
        service.setSERVICETYPE(object.getInt("SERVICETYPE"));
        service.setSERVICEMODE(object.getInt("SERVICEMODE"));
        service.setOPERATORID(object.getInt("OPERATORID"));
        service.setLINK(object.getString("LINK"));
        service.setUB(object.getInt("UB"));
        return service;
    }

    @Override
    protected void replaceRows(AppDatabase db, List<ServiceListGeSe> rows) {
        // Deleting first makes the new list replace the old one rather than merge with it, and an
        // insert failure rolls both steps back.
        db.serviceListModel().deleteAll();
        db.serviceListModel().insertAll(rows);
    }
}
