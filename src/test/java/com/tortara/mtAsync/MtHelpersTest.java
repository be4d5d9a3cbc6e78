/*
 * Tests the money-transfer async helpers, each started by calling onPreExecute with a method name,
 * from a home screen that start() logs into. Results reach the test only through callbacks, so
 * each test waits on what the callback collected and then checks its contents, how often it ran,
 * and that the loading dialog was closed.
 */
package com.tortara.mtAsync;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.tortara.Beans.ResponseString;
import com.tortara.home.HomeActivity;
import com.tortara.mtbeans.ProofDetailsGeSe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/** The helpers as a money-transfer screen would call them, from the live home screen. */
@RunWith(RobolectricTestRunner.class)
public class MtHelpersTest {

    HomeActivity home;

    @Before
    public void start() throws Exception {
        startServer();
        home = loginToHome();
    }

    @Test
    public void idTypeListReachesCallbackOnce() throws Exception {
        List<List<String>> calls = new ArrayList<>();
        new AsynctaskProof(home, list -> {
            List<String> names = new ArrayList<>();
            for (ProofDetailsGeSe p : list) {
                names.add(p.getProofId() + " " + p.getProofName());
            }
            calls.add(names);
        }, "IDTYPEID", "IDTYPENAME").onPreExecute("EKO_GetIDTypeList");
        waitFor("the ID types", () -> !calls.isEmpty());
        // The pause and the idle give a second delivery the chance to show up in calls before the
        // assertion.
        Thread.sleep(500);
        idle();
        // Each entry reads "id name", and the list begins with the "0 Select" placeholder.
        assertEquals("[[0 Select, 1 Aadhaar Card, 2 PAN Card, 3 Voter ID, 4 Driving Licence]]", calls.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Two lists asked for before either reply: each callback gets its own list. */
    @Test
    public void twoListsKeptApart() throws Exception {
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Both helpers are started before either reply arrives, and each must receive the full
            // list of five.
            new AsynctaskProof(home, list -> sizes.add(list.size()), "IDTYPEID", "IDTYPENAME").onPreExecute("EKO_GetIDTypeList");
        }
        waitFor("both lists", () -> sizes.size() == 2);
        assertEquals("[5, 5]", sizes.toString());
    }

    /** With the network down: the error, and the loading dialog goes. */
    @Test
    public void failedListEndsLoading() throws Exception {
        networkDown();
        android.app.AlertDialog before = latestDialog();
        new AsynctaskProof(home, list -> { }, "IDTYPEID", "IDTYPENAME").onPreExecute("EKO_GetIDTypeList");
        // The two leading spaces are part of the message as this helper shows it.
        assertEquals("  Error Occured, Please try again later", waitForDialog(before));
        assertFalse(loading());
    }

    @Test
    public void enquiryReportsStatusToCallback() throws Exception {
        // addTransaction returns the stored record, whose TID is then used for the enquiry.
        String tid = State.get().addTransaction(new JSONObject().put("MOBILENO", "9876543210").put("SERVICENAME", "City Power")
                .put("NUMBER", "CA4400123").put("AMT", "845.00").put("STATUS", "SUCCESS")).getString("TID");
        List<Integer> codes = new ArrayList<>();
        for (String id : new String[]{tid, "999999"}) {
            new mtasyncinquiry(home, codes::add, id, "").onPreExecute("EKO_TransactionInquiry");
            Dialog loader = ShadowDialog.getLatestDialog();
            // The first pass waits for one code and the second for two. The callback gets 0 for
            // the known transaction and 1 for the unknown one.
            waitFor("the status", () -> codes.size() == (id.equals(tid) ? 1 : 2));
            assertFalse(loader.isShowing());
            assertEquals(id.equals(tid) ? "Txn Id " + tid + ": City Power CA4400123 Rs 845.00 is SUCCESS"
                    : "Transaction 999999 not found", ResponseString.getStmsg());
        }
        assertEquals("[0, 1]", codes.toString());
    }
}
