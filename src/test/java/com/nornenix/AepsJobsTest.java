/*
 * Drives the AEPS screen end to end under Robolectric. open() reaches it from the payments home,
 * and ready() fills step one and answers the device. capture() and transact() run step two through
 * the fingerprint device to the dialog that follows, and printed() reads back the HTML put into
 * the print page. Every step that starts the device must be followed by one device() call, since
 * that is how a device answer reaches the screen. Tests check the agent's AEPS balance in State
 * after withdrawals and refusals.
 */
package com.nornenix;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.RdServiceActivity;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class AepsJobsTest {

    @Before
    public void start() {
        // Each test starts the server afresh and sets both RdServiceActivity flags true, so every
        // test begins with the device connected and a finger placed; the refusal test clears one
        // only around the step it provokes.
        startServer();
        RdServiceActivity.connected = true;
        RdServiceActivity.fingerPlaced = true;
    }

    /** Payments home → the AEPS tile, its banks loaded. */
    static NPAeps open() throws Exception {
        NPAeps a = NpTestSupport.tap(NpTestSupport.openHome(), "AEPS", NPAeps.class);
        // The three banks must be loaded before returning, or the bank suggestions filtered in
        // capture() would have no list to filter.
        waitFor("the banks", () -> a.getBankArray().size() == 3);
        return a;
    }

    /** The device answers the intent the screen sent it (through the chooser), and the host hands its result back. */
    static void device(Activity a) {
        // The screen starts the device through a chooser, so the intent it sent wraps the device
        // request in EXTRA_INTENT; the inner intent is what the device activity is built and set
        // up from.
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        Intent asked = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        RdServiceActivity rd = Robolectric.buildActivity(RdServiceActivity.class, asked).setup().get();
        // The result is delivered against the chooser intent the screen sent, which is the one its
        // pending request is matched by; idle() then runs queued work so the screen has handled
        // the answer before the caller checks anything.
        shadowOf(a).receiveResult(sent.intent, shadowOf(rd).getResultCode(), shadowOf(rd).getResultIntent());
        idle();
    }

    static String click(View v) throws Exception {
        // The newest dialog is recorded before the click, so waitForDialog waits for one shown
        // after it and returns that dialog's text, not a stale one.
        AlertDialog before = latestDialog();
        v.performClick();
        return waitForDialog(before);
    }

    /** Step one: device, Aadhaar number, mobile → Continue → the device's info. */
    static NPAeps ready(String uid, String mobile) throws Exception {
        NPAeps a = open();
        ((Spinner) a.findViewById(R.id.npserviceOption)).setSelection(2);
        ((EditText) a.findViewById(R.id.npet_uid)).setText(uid);
        ((EditText) a.findViewById(R.id.npet_mobile)).setText(mobile);
        // Continue sends the device an info request, which device() answers; the screen then shows
        // its step-two controls, such as buttonConfirm.
        a.findViewById(R.id.npaepsaddmoney_btn).performClick();
        device(a);
        return a;
    }

    /** Step two: action, bank (typed, then the suggestion), quick amount, consents → Confirm → info → capture; the dialog it leads to. */
    static String capture(NPAeps a, int action, String bank, String amount) throws Exception {
        ((Spinner) a.findViewById(R.id.sp_trntype)).setSelection(action);
        // Running queued work lets the screen react to the new action before the bank is picked.
        idle();
        AutoCompleteTextView banks = a.findViewById(R.id.bankList);
        banks.setText(bank);
        // Typing a prefix filters the suggestions; waiting for exactly one makes position 0 the
        // intended bank, and calling the item listener directly picks it as a tap would.
        waitFor("the suggestion", () -> banks.getAdapter().getCount() == 1);
        banks.getOnItemClickListener().onItemClick(null, banks, 0, 0);
        // A null amount skips the quick-amount tap, as the balance enquiry and mini statement
        // tests do.
        if (amount != null) {
            clickText(a.findViewById(R.id.lltvamtref1), amount);
        }
        ((CheckBox) a.findViewById(R.id.chkAgentConsent)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chkCustomerConsent)).setChecked(true);
        a.findViewById(R.id.buttonConfirm).performClick();
        // Confirm first asks the device for its info, and the second device() answers the capture;
        // the snapshot taken between them means only a dialog raised after the capture answer is
        // returned.
        device(a);
        AlertDialog before = latestDialog();
        device(a);
        return waitForDialog(before);
    }

    /** Confirms the captured transaction; the stand-in's answer as the screen shows it. */
    static String transact(NPAeps a, int action, String bank, String amount) throws Exception {
        String confirm = capture(a, action, bank, amount);
        // The capture must end at the confirmation dialog; its positive button sends the
        // transaction, and the text of the next dialog is returned.
        assertTrue(confirm, confirm.startsWith("Please Confirm Transaction"));
        return click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The HTML the screen (or adapter) loaded into its print page (the print job waits for the page, which this host never finishes). */
    static String printed(Object owner) throws Exception {
        // getDeclaredField searches only the owner's own class, so the screen or adapter passed in
        // must declare mWebView itself, not inherit it.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField("mWebView");
        f.setAccessible(true);
        // The field stays null until the print page is created, so the test waits for it before
        // reading.
        waitFor("the print page", () -> f.get(owner) != null);
        WebView page = (WebView) f.get(owner);
        assertNotNull(shadowOf(page).getWebViewClient());
        // The page content is taken from the last loadDataWithBaseURL call on the shadowed
        // WebView.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    static void press(int button) {
        // Clicks a button of the newest dialog, then runs queued work so its handler has finished.
        latestDialog().getButton(button).performClick();
        idle();
    }

    static void assertReset(NPAeps a) {
        // After a finished transaction the form is back at step one: Continue is shown again, the
        // bank section is hidden and the Aadhaar field is empty.
        assertEquals(View.VISIBLE, a.findViewById(R.id.npaepsaddmoney_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llbank).getVisibility());
        assertEquals("", ((EditText) a.findViewById(R.id.npet_uid)).getText().toString());
    }

    @Test
    public void cashWithdrawalThenReceipt() throws Exception {
        NPAeps a = ready("234567890123", "9812345678");
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonConfirm).getVisibility());
        // Action 0 with the prefix "sun" picks the one matching bank, Sunrise Bank, and the quick
        // amount 1000.
        String done = transact(a, 0, "sun", "1000");
        assertTrue(done, done.endsWith("DO you want reciept ?"));
        // The result dialog's first line is the transaction id, which the printed receipt must
        // repeat.
        String tid = done.substring(0, done.indexOf('\n'));
        press(AlertDialog.BUTTON_POSITIVE);
        String receipt = printed(a);
        assertTrue(receipt, receipt.contains(tid) && receipt.contains("Sunrise Bank") && receipt.contains("1010.0"));
        assertReset(a);
        // From the 1200 the refusal test shows untouched, a withdrawal of 1000 leaves the agent's
        // AEPS balance at 2200.
        assertEquals(2200, State.get().agent().getDouble("aepsBalance"), 0.001);
    }

    @Test
    public void balanceEnquiryWithoutReceiptThenMiniStatement() throws Exception {
        NPAeps a = ready("345678901234", "9812300001");
        // Action 1 is the balance enquiry, so no amount is tapped.
        transact(a, 1, "sta", null);
        // Declining the receipt leads to a status dialog naming the type and bank; its positive
        // button then resets the form.
        String status = click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Transaction Completed\nType : Balance Enquiry\nBank : State Union Bank", status);
        press(AlertDialog.BUTTON_POSITIVE);
        assertReset(a);
        // a mini statement is printed at once and the form resets
        ((Spinner) a.findViewById(R.id.npserviceOption)).setSelection(2);
        ((EditText) a.findViewById(R.id.npet_uid)).setText("345678901234");
        ((EditText) a.findViewById(R.id.npet_mobile)).setText("9812300001");
        // The screen is still open, so step one is refilled by hand rather than through ready(),
        // which would open the home again.
        a.findViewById(R.id.npaepsaddmoney_btn).performClick();
        device(a);
        // Action 2 needs no confirmation: pressing positive on the dialog capture() returns prints
        // the statement.
        capture(a, 2, "sta", null);
        press(AlertDialog.BUTTON_POSITIVE);
        String statement = printed(a);
        assertTrue(statement, statement.contains("Mini Statement - State Union Bank") && statement.contains("Mobile recharge"));
        assertReset(a);
    }

    @Test
    public void balanceEnquiryAtABankNamedInHindi() throws Exception {
        // the request's Base64 holds '+', which a query read as a web server reads it turns into a space unless encoded
        State.get().seed().getJSONObject("paymentsAeps").getJSONArray("banks").getJSONObject(2).put("BankName", "कर्नाटक ग्रामीण बैंक");
        NPAeps a = ready("345678901234", "9812300001");
        // The bank suggestion is filtered with a Devanagari prefix, so matching must work on the
        // Hindi name, and the status must show the full name unchanged.
        transact(a, 1, "कर्नाटक", null);
        assertEquals("Transaction Completed\nType : Balance Enquiry\nBank : कर्नाटक ग्रामीण बैंक",
                click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE)));
    }

    @Test
    public void refusalsDeviceNotReadyCaptureFailedAndDeclined() throws Exception {
        NPAeps a = open();
        View go = a.findViewById(R.id.npaepsaddmoney_btn);
        // Checks stop at the first failure, in this order: Aadhaar, then a 10-digit mobile
        // ("98123" has five digits), then a device type.
        assertEquals("Please enter the Aadhaar number", click(go));
        ((EditText) a.findViewById(R.id.npet_uid)).setText("345678901234");
        ((EditText) a.findViewById(R.id.npet_mobile)).setText("98123");
        assertEquals("Please enter a valid 10 digit Mobile No.", click(go));
        ((EditText) a.findViewById(R.id.npet_mobile)).setText("9812300001");
        assertEquals("Please Select Device Type", click(go));
        ((Spinner) a.findViewById(R.id.npserviceOption)).setSelection(1);
        // With the device disconnected the screen still starts it; the device's answer becomes the
        // not-ready message, read straight from the dialog because device() waits for no new
        // dialog.
        RdServiceActivity.connected = false;
        go.performClick();
        device(a);
        assertEquals("The fingerprint device is not ready, please connect it", shadowOf(latestDialog()).getMessage().toString());
        RdServiceActivity.connected = true;
        go.performClick();
        device(a);
        View confirm = a.findViewById(R.id.buttonConfirm);
        // Once the device has answered, Confirm checks the agent consent before the amount.
        assertEquals("Please Accept Agent Consent.", click(confirm));
        ((CheckBox) a.findViewById(R.id.chkAgentConsent)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.chkCustomerConsent)).setChecked(true);
        ((EditText) a.findViewById(R.id.npet_walletamount)).setText("0");
        // Both zero and 30000000000 are refused by the same amount check.
        assertEquals("Please enter a correct amount", click(confirm));
        ((EditText) a.findViewById(R.id.npet_walletamount)).setText("30000000000");
        assertEquals("Please enter a correct amount", click(confirm));
        ((Spinner) a.findViewById(R.id.sp_trntype)).setSelection(1);
        idle();
        assertEquals("Please Select Bank", click(confirm)); // a balance enquiry needs its bank too
        // With no finger placed, the capture answer ends at "Capture Failed" instead of the
        // confirmation.
        RdServiceActivity.fingerPlaced = false;
        assertEquals("Capture Failed", capture(a, 0, "sta", "1500"));
        RdServiceActivity.fingerPlaced = true;
        // the stand-in declines more than the customer's balance
        assertEquals("Insufficient funds in the customer's account", transact(a, 0, "sta", "1500"));
        // The declined withdrawal of 1500 leaves the AEPS balance at its starting 1200.
        assertEquals(1200, State.get().agent().getDouble("aepsBalance"), 0.001);
    }
}
