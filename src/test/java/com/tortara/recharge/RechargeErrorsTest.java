/*
 * Drives the recharge screens into their refusals and checks the exact message each one shows. The
 * navigation and form helpers are statically imported from RechargeJobsTest, and a server is
 * started before each test. A refused recharge is also checked against State, whose balance must
 * stay at its starting 5000.
 */
package com.tortara.recharge;

import static com.tortara.TestSupport.*;
import static com.tortara.recharge.RechargeJobsTest.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.tortara.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** The error branches the recharge jobs rest on: the screen's own checks, an error STCODE, one row vs several. */
@RunWith(RobolectricTestRunner.class)
public class RechargeErrorsTest {

    @Before
    public void start() {
        startServer();
    }

    /**
     * Fills the three fields and returns the message of the dialog that a submit click leads to.
     * It is used where the screen's own checks refuse, so that dialog comes in place of the
     * confirm that submit expects. The dialog is dismissed before returning, so calls can be
     * chained on one screen.
     */
    static String submitError(RechargeActivity a, String mobile, String amount, String pin) throws Exception {
        type(a, R.id.et_mobile, mobile);
        type(a, R.id.et_amount, amount);
        type(a, R.id.et_smspin, pin);
        String message = clickForDialog(a, R.id.btnSubmit);
        latestDialog().dismiss();
        return message;
    }

    @Test
    public void mobileRechargeErrors() throws Exception {
        RechargeActivity a = open("Mobile Recharge", "Orbit Prepaid", 3);
        // Each case breaks one check while the other fields stay valid: an empty number, five
        // digits, amount 0, and a pin other than 1234.
        assertEquals("Enter Mobile No.", submitError(a, "", "10", "1234"));
        assertEquals("Enter 10 Digit Mobile No.", submitError(a, "98123", "10", "1234"));
        assertEquals("Enter Amount", submitError(a, "9812345678", "0", "1234"));
        assertEquals("Invalid SMS Pin", submitError(a, "9812345678", "10", "9999"));
        // the stand-in refuses more than the wallet holds: STCODE 1, its message, nothing debited
        type(a, R.id.et_amount, "6000");
        type(a, R.id.et_smspin, "1234");
        assertEquals("Insufficient balance: 5000.00", submit(a));
        assertEquals(5000.0, State.get().balance(), 0.001);
        latestDialog().dismiss();
        // offers: one offer for this number (STMSG an object), none for another (STCODE 1)
        type(a, R.id.et_mobile, "9812300001");
        a.findViewById(R.id.roffer).performClick();
        waitFor("the offer", () -> findText(dialogView(), "129") != null);
        assertEquals(1, ((ListView) dialogView().findViewById(R.id.product_listview)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        type(a, R.id.et_mobile, "9812399999");
        assertEquals("No R-Offer found for 9812399999", clickForDialog(a, R.id.roffer));
    }

    @Test
    public void dthAndBillInfoErrors() throws Exception {
        RechargeActivity a = open("DTH Recharge", "Dishwave TV", 2);
        // RechargeJobsTest finds this same customer id under another DTH operator, so the lookup
        // refuses per operator.
        type(a, R.id.et_custmoreid, "3001234567");
        assertEquals("Customer Id 3001234567 not found for Dishwave TV", clickForDialog(a, R.id.btncstmrinfo));
        latestDialog().dismiss();
        type(a, R.id.et_custmoreid, "");
        assertEquals("Please enter Customer Id", clickForDialog(a, R.id.btnSubmit));
        RechargeActivity p = open("Postpaid", "Orbit Postpaid", 2);
        type(p, R.id.et_mobile, "9812345678");
        assertEquals("No bill due for 9812345678 on Orbit Postpaid", clickForDialog(p, R.id.btnviewplan));
    }
}
