/*
 * Plugs the member list into ListSyncService. The constructor names the web method and REQTYPE,
 * parseRow maps each STMSG element to a MemberListGeSe, and replaceRows swaps the table contents
 * inside the base class's transaction.
 */
package com.tortara.services;

import com.tortara.Beans.MemberListGeSe;
import com.tortara.data.AppDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the members under the logged-in member, with their balances, and replaces the
 * MemberList table with them.
 */
public class MemberListService extends ListSyncService<MemberListGeSe> {

    public MemberListService() {
        // GetMemberList is both the SOAP method and the request tag; GML goes in REQTYPE.
        super("GetMemberList", "GML");
    }

    @Override
    protected MemberListGeSe parseRow(JSONObject object) throws JSONException {
        MemberListGeSe member = new MemberListGeSe();
        // Each field uses a strict getter, so one missing or mistyped key throws and the base
        // class's catch ends the sync with no rows saved.
        member.setMEMBERID(object.getInt("MEMBERID"));
        member.setFIRMNAME(object.getString("FIRMNAME"));
        member.setMEMBERNAME(object.getString("MEMBERNAME"));
        member.setMOBILENO(object.getString("MOBILENO"));
        member.setMEMBERCODE(object.getString("MEMBERCODE"));
        // getDouble also accepts numeric strings, such as "12.50".
        member.setDMRBAL(object.getDouble("DMRBAL"));
        member.setBALANCE(object.getDouble("BALANCE"));
        member.setCOMMISSION(object.getDouble("COMMISSION"));
        member.setREFILL(object.getDouble("REFILL"));
        member.setRECEIVED(object.getDouble("RECEIVED"));
        member.setDEBIT(object.getDouble("DEBIT"));
        member.setOUTSTANDING(object.getDouble("OUTSTANDING"));
        return member;
    }

    @Override
    protected void replaceRows(AppDatabase db, List<MemberListGeSe> rows) {
        // Delete comes before insert inside the transaction, so an insert that throws rolls back
        // the delete as well.
        db.memberModel().deleteAll();
        db.memberModel().insertAll(rows);
    }
}
