/*
 * Runs the utility bill jobs for the single electricity biller. Its form inputs are built at run
 * time and found by tag: FIELD141 for the consumer number, FIELD142 and FIELD143 for the two
 * selection fields, FIELD144 for the amount and FIELDPIN for the pin. open runs before each test:
 * it starts the server, grants location, logs in, and leaves the screen in a and its form
 * container in form for the helpers to use. One test rebuilds both. Results are checked through
 * dialog messages, toasts and State.
 */
package com.tortara.recharge;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tortara.R;
import com.tortara.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {

    UtilitySerActivity a;
    View form;

    /** Location granted and fixed, then home → Electricity Bill → City Power → its form from UBGFL/UBGML. */
    @Before
    public void open() throws Exception {
        startServer();
        grantLocation();
        HomeActivity home = loginToHome();
        clickText(home.getWindow().getDecorView(), "Electricity Bill");
        OperatorList list = follow(home, OperatorList.class);
        RecyclerView grid = list.findViewById(R.id.menu_recycler);
        // Exactly one biller must be listed under this tile before it is picked.
        waitFor("the billers", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        clickText(list.getWindow().getDecorView(), "City Power");
        a = follow(list, UtilitySerActivity.class);
        form = a.findViewById(R.id.detail_container);
        // The form counts as ready only when both selection fields exist, so fill can click their
        // options.
        waitFor("the form", () -> form.findViewWithTag("FIELD142") != null && form.findViewWithTag("FIELD143") != null);
    }

    void type(String tag, String text) {
        ((EditText) form.findViewWithTag(tag)).setText(text);
    }

    /** Fills the form: consumer number, South Zone (BU-S) and Domestic (DOM) from the two selection fields. */
    void fill(String pin) {
        type("FIELD141", "CA4400123");
        clickText(form, "South Zone");
        clickText(form, "Domestic");
        type("FIELDPIN", pin);
    }

    /**
     * Works like RechargeJobsTest.clickForDialog, except that the dialog is dismissed before its
     * message is returned.
     */
    String click(int id) throws Exception {
        AlertDialog before = latestDialog();
        a.findViewById(id).performClick();
        String msg = waitForDialog(before);
        latestDialog().dismiss();
        return msg;
    }

    @Test
    public void fetchBillThenPayFromWallet() throws Exception {
        fill("1234");
        String bill = click(R.id.btninfo);
        assertTrue(bill, bill.contains("Customer Name : Kiran Rao"));
        // The fetched bill fills the amount field with 845.00.
        assertEquals("845.00", ((EditText) form.findViewWithTag("FIELD144")).getText().toString());
        // There is no confirm step here: the submit pays at once and the screen finishes, and 5000
        // - 845 = 4155.
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor("the screen to close", a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Bill paid: City Power CA4400123 Rs 845.00"));
        assertEquals(4155.0, State.get().balance(), 0.001);
    }

    @Test
    public void payThroughGatewayAnsweredUnpaid() throws Exception {
        fill("1234");
        // With no bill fetched, the amount is typed by hand.
        type("FIELD144", "845.00");
        clickText(form.getRootView(), "Payment Gateway");
        a.findViewById(R.id.btnSubmit).performClick();
        Intent checkout = checkoutIntent(a);
        // Rs 845.00 goes to the gateway as 84500 paise.
        assertTrue(checkout.getStringExtra("OPTIONS"), checkout.getStringExtra("OPTIONS").contains("\"amount\":\"84500\""));
        AlertDialog before = latestDialog();
        shadowOf(a).receiveResult(checkout, Activity.RESULT_CANCELED, null);
        assertTrue(waitForDialog(before).startsWith("Payment failed (Payment Error)"));
        assertEquals("FAILED", State.get().transactions().get(0).getString("STATUS"));
        // The failed payment is recorded, and the wallet is not touched.
        assertEquals(5000.0, State.get().balance(), 0.001);
    }

    /** A selection field the biller marks optional, left unselected, goes empty: the bill is fetched. */
    @Test
    public void optionalSelectionLeftEmpty() throws Exception {
        JSONObject utility = State.get().seed().getJSONObject("utility");
        // Marks the third field of biller 1401 as not mandatory, and drops field 143 from this
        // consumer's stored bill.
        utility.getJSONObject("billers").getJSONObject("1401").getJSONArray("fields").getJSONObject(2).put("ISMND", 0);
        utility.getJSONObject("bills").getJSONObject("1401").getJSONObject("CA4400123").getJSONObject("fields").remove("143");
        // Seed changes only reach a form loaded after them, so the screen is built again with the
        // same intent.
        a = Robolectric.buildActivity(UtilitySerActivity.class, a.getIntent()).setup().get();
        form = a.findViewById(R.id.detail_container);
        waitFor("the form", () -> form.findViewWithTag("FIELD143") != null);
        type("FIELD141", "CA4400123");
        // Only the first selection is made; Domestic stays unselected.
        clickText(form, "South Zone");
        String bill = click(R.id.btninfo);
        assertTrue(bill, bill.contains("Customer Name : Kiran Rao"));
    }

    /** With the network down, fetching the bill, paying it and loading the form each end with the error, no loader left. */
    @Test
    public void networkDownEndsLoading() throws Exception {
        fill("1234");
        // The network goes down only after the form has loaded and been filled.
        networkDown();
        String error = a.getString(R.string.api_default_error);
        for (int button : new int[]{R.id.btninfo, R.id.btnSubmit}) {
            assertEquals(error, click(button));
            assertFalse(loading());
        }
        AlertDialog before = latestDialog();
        // A new screen with the same intent makes the form load itself fail.
        Robolectric.buildActivity(UtilitySerActivity.class, a.getIntent()).setup();
        assertEquals(error, waitForDialog(before));
        assertFalse(loading());
    }

    @Test
    public void refusals() throws Exception {
        // With nothing filled, the consumer number check is the first to refuse.
        assertEquals("Enter Consumer Number", click(R.id.btnSubmit));
        fill("9999");
        // The amount is given so that the pin check is the one reached.
        type("FIELD144", "845.00");
        assertEquals("Invalid SMS Pin", click(R.id.btnSubmit));
        // With North Zone chosen, this consumer has no bill due.
        clickText(form, "North Zone");
        assertEquals("No bill due for CA4400123 on City Power", click(R.id.btninfo));
        assertEquals(5000.0, State.get().balance(), 0.001);
    }
}
