/*
 * Gives ListSyncService the payment-mode request, maps each STMSG element to an id and a name, and
 * swaps the table's rows.
 */
package com.tortara.services;

import com.tortara.Beans.PaymentModeListGeSe;
import com.tortara.data.AppDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the payment modes and replaces the PayModeList table with them.
 */
public class PaymentModeService extends ListSyncService<PaymentModeListGeSe> {

    public PaymentModeService() {
        // GPML goes in REQTYPE; GetPaymentModeList names the SOAP method and the request tag.
        super("GetPaymentModeList", "GPML");
    }

    @Override
    protected PaymentModeListGeSe parseRow(JSONObject object) throws JSONException {
        PaymentModeListGeSe mode = new PaymentModeListGeSe();
        mode.setID(object.getInt("ID"));
        mode.setNAME(object.getString("NAME"));
        return mode;
    }

    @Override
    protected void replaceRows(AppDatabase db, List<PaymentModeListGeSe> rows) {
        // Inside runInTransaction, a failed insert also undoes this delete.
        db.paymentmodeModel().deleteAll();
        db.paymentmodeModel().insertAll(rows);
    }
}
