/*
 * Covers what follows an AEPS withdrawal: the AEPS report that lists and reprints it, the own-bank
 * form, and fund settlement with its charge. pickBank() and type() fill the forms, while ready(),
 * transact(), click(), press() and printed() come from AepsJobsTest. Each settlement is checked
 * against the agent's AEPS balance in State.
 */
package com.nornenix;

import static com.nornenix.AepsJobsTest.*;
import static com.nornenix.NpTestSupport.*;
import static com.tortara.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class AepsReportBankJobsTest {

    @Before
    public void start() {
        startServer();
    }

    /** Types the start of a bank's name into the field and taps the one suggestion. */
    static void pickBank(AutoCompleteTextView field, String typed) throws Exception {
        // The bank field has no adapter until the banks load; setting text before then would leave
        // nothing to filter.
        waitFor("the bank list", () -> field.getAdapter() != null);
        field.setText(typed);
        waitFor("the suggestion", () -> field.getAdapter().getCount() == 1);
        field.getOnItemClickListener().onItemClick(null, field, 0, 0);
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void reportListsThisRunsWithdrawalAndPrintsItsReceipt() throws Exception {
        NPAeps a = ready("234567890123", "9812345678");
        String done = transact(a, 0, "sun", "500");
        String tid = done.substring(0, done.indexOf('\n'));
        // Declining the receipt and backing out returns to the payments home, whose Report tile
        // leads on to the AEPS report form.
        press(AlertDialog.BUTTON_NEGATIVE);
        a.onBackPressed();
        NPAEPSReport r = tap(tap(follow(a, NPHomePage.class), "Report", NPReportList.class), "AEPS Report", NPAEPSReport.class);
        ((Spinner) r.findViewById(R.id.wallet_status)).setSelection(3);
        // Status position 3 finds nothing, so the form shows a dialog and stays open.
        assertEquals("No transaction found", click(r.findViewById(R.id.btn_walletreport)));
        ((Spinner) r.findViewById(R.id.wallet_status)).setSelection(1);
        r.findViewById(R.id.btn_walletreport).performClick();
        // With status position 1 the form finishes as it opens the list of this run's withdrawal.
        waitFor("the list", r::isFinishing);
        NPAepsrptlist list = follow(r, NPAepsrptlist.class);
        RecyclerView rows = list.findViewById(R.id.list_walletReport);
        // The list is measured 480 wide with an unspecified height (spec 0) and laid out 1600
        // tall, so it creates a row view that getChildAt(0) can reach.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 480, 1600);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.npbtn_show).performClick();
        // Here the adapter, not the screen, owns the print WebView; the receipt shows the Aadhaar
        // number masked to its last four digits.
        String receipt = printed(rows.getAdapter());
        assertTrue(receipt, receipt.contains(tid) && receipt.contains("XXXXXXXX0123") && receipt.contains("510.0"));
    }

    @Test
    public void ownBankAddedThenSettledTwiceWithTheCharge() throws Exception {
        NPSelfBank b = tap(openHome(), "My Bank", NPSelfBank.class);
        pickBank(b.findViewById(R.id.np_edtbankList), "har");
        type(b, R.id.edt_npaccountno, "123456789012");
        type(b, R.id.edt_npifsc, "HCBK0000456");
        // Once added, the account number is shown masked to its last four digits, and the form
        // clears.
        assertEquals("Bank account XXXXXXXX9012 at Harbour Co-operative Bank added", click(b.findViewById(R.id.btn_npsumbit)));
        assertEquals("", ((EditText) b.findViewById(R.id.edt_npaccountno)).getText().toString());
        type(b, R.id.edt_npaccountno, "123456789013");
        type(b, R.id.edt_npifsc, "HCBK456");
        assertEquals("Please Select Bank", click(b.findViewById(R.id.btn_npsumbit))); // the form cleared the bank too
        pickBank(b.findViewById(R.id.np_edtbankList), "har");
        // With the bank picked again, the seven-character "HCBK456" is refused because an IFSC has
        // eleven characters, as "HCBK0000456" does.
        assertEquals("Invalid IFSC code", click(b.findViewById(R.id.btn_npsumbit)));
        b.onBackPressed();
        NPAepsFundsettlemnt s = tap(follow(b, NPHomePage.class), "Fund Settlement", NPAepsFundsettlemnt.class);
        pickBank(s.findViewById(R.id.np_edtfundbankList), "har");
        type(s, R.id.edt_npaccountno, "123456789012");
        type(s, R.id.edt_npsettamt, "500");
        ((Spinner) s.findViewById(R.id.sp_nppaymentmode)).setSelection(1);
        // A 500 settlement in payment mode 1 is confirmed with a 5.00 charge on its last line.
        String confirm = click(s.findViewById(R.id.btn_fundnpsettsumbit));
        assertTrue(confirm, confirm.contains("Bank Name : Harbour Co-operative Bank") && confirm.endsWith("Charge : 5.00"));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor("the cleared form", () -> ((EditText) s.findViewById(R.id.edt_npsettamt)).getText().length() == 0);
        // The 500 plus its 5.00 charge comes out of 1200, leaving 695.
        assertEquals(1200 - 505, State.get().agent().getDouble("aepsBalance"), 0.001);
        // the next settlement asks for its charge again; the stand-in refuses more than the balance
        type(s, R.id.edt_npaccountno, "123456789012");
        type(s, R.id.edt_npsettamt, "1000");
        ((Spinner) s.findViewById(R.id.sp_nppaymentmode)).setSelection(2);
        // A settlement of 1000 exceeds the 695 left and is refused with that balance; 100 in
        // payment mode 2 reaches confirmation with a 2.50 charge instead.
        assertEquals("Insufficient AEPS balance: 695.00", click(s.findViewById(R.id.btn_fundnpsettsumbit)));
        type(s, R.id.edt_npsettamt, "100");
        assertTrue(click(s.findViewById(R.id.btn_fundnpsettsumbit)).endsWith("Charge : 2.50"));
    }
}
