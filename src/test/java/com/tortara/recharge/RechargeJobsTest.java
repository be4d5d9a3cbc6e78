/*
 * Runs the recharge jobs end to end: each test logs in, taps a home tile, waits for the operator
 * list, opens one operator's RechargeActivity, fills its fields and submits. A wallet submit shows
 * a confirm dialog. submit presses its positive button, then returns null when the screen
 * finishes, or the message of the dialog that replaces the confirm. Outcomes are checked on both
 * sides: the app's ResponseString balance, and the balance and transactions list in State. The
 * static helpers are shared with RechargeErrorsTest, and a server is started before each test.
 */
package com.tortara.recharge;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.PaymentData;
import com.tortara.Beans.ResponseString;
import com.tortara.R;
import com.tortara.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @Before
    public void start() {
        startServer();
    }

    /** Home → tile → operator list (synced services of the type). */
    static OperatorList list(HomeActivity home, String tile, int count) throws Exception {
        clickText(home.getWindow().getDecorView(), tile);
        OperatorList list = follow(home, OperatorList.class);
        RecyclerView grid = list.findViewById(R.id.menu_recycler);
        // Waiting for the full count, and not just an adapter, keeps clickText from searching a
        // list that is not filled yet. The count is the number of synced services of that type,
        // for example 3 for Mobile Recharge.
        waitFor("the operators", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return list;
    }

    /** … → the recharge screen of one operator. */
    static RechargeActivity open(OperatorList list, String operator) {
        clickText(list.getWindow().getDecorView(), operator);
        return follow(list, RechargeActivity.class);
    }

    /** The seeded member's home → tile → operator list → the recharge screen of one operator. */
    static RechargeActivity open(String tile, String operator, int count) throws Exception {
        // Logs in anew on each call, so every screen opened this way starts from a new home.
        return open(list(loginToHome(), tile, count), operator);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the message of the dialog it leads to. */
    static String clickForDialog(Activity a, int id) throws Exception {
        // The dialog showing before the click is passed to waitForDialog so the reply can be told
        // apart from it. Otherwise a dialog left open by an earlier step could be read as the
        // answer.
        AlertDialog before = latestDialog();
        a.findViewById(id).performClick();
        return waitForDialog(before);
    }

    /** Submits the form and confirms; the reply's dialog message, or null when the screen closed. */
    static String submit(RechargeActivity a) throws Exception {
        // The first click only brings up the confirm dialog, whose message is not needed.
        clickForDialog(a, R.id.btnSubmit);
        AlertDialog confirm = latestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Either outcome ends the wait: a success finishes the screen, and a refusal shows a new
        // dialog in place of the confirm.
        waitFor("the reply", () -> a.isFinishing() || latestDialog() != confirm);
        return a.isFinishing() ? null : shadowOf(latestDialog()).getMessage().toString();
    }

    @Test
    public void mobileRechargeFromWallet() throws Exception {
        RechargeActivity a = open("Mobile Recharge", "Skyline Mobile", 3);
        type(a, R.id.et_mobile, "9812345678");
        type(a, R.id.et_amount, "199");
        type(a, R.id.et_smspin, "1234");
        assertEquals(null, submit(a));
        assertEquals("Recharge successful: Skyline Mobile 9812345678 Rs 199.00, Txn Id 100001", ShadowToast.getTextOfLatestToast());
        // 5000 - 199 = 4801. The app shows the new balance with two decimals, and the wallet in
        // State drops by the same amount.
        assertEquals("4801.00", ResponseString.getBal());
        assertEquals(4801.0, State.get().balance(), 0.001);
    }

    /** The operator's logo comes from the service once; the next time the operator opens, its screen shows the saved file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedOperatorLogoShows() throws Exception {
        // The list is kept so the same operator can be opened a second time from it after going
        // back.
        OperatorList list = list(loginToHome(), "Mobile Recharge", 3);
        RechargeActivity first = open(list, "Skyline Mobile");
        File saved = new File(Environment.getExternalStorageDirectory(), "TortaRa/101.jpg");
        // Waits until the logo file has bytes, so the second visit comes after the save.
        waitFor("the saved logo", () -> saved.length() > 0);
        first.onBackPressed();
        waitForImage(open(list, "Skyline Mobile").findViewById(R.id.opr_image), saved);
    }

    /** A member signed up in this run pays from its own wallet; the seeded member's stays as it was. */
    @Test
    public void signedUpMemberPaysFromItsOwnWallet() throws Exception {
        // A copy of the seeded member, made through its JSON text so the changes leave the seeded
        // member as it is: new user name and number, member id 1002, balance 300.
        JSONObject member = new JSONObject(State.get().member().toString()).put("userName", "9812300001")
                .put("mobile", "9812300001").put("memberId", 1002).put("balance", 300.0);
        // Puts the new member under the login area's members, keyed by its user name.
        State.get().area("login").put("members", new JSONObject().put("9812300001", member));
        RechargeActivity a = open(list(loginToHome(member), "Mobile Recharge", 3), "Skyline Mobile");
        type(a, R.id.et_mobile, "9812345678");
        type(a, R.id.et_amount, "199");
        // The pin is read from the copied member, so it is the seeded member's pin.
        type(a, R.id.et_smspin, member.getString("smsPin"));
        assertEquals(null, submit(a));
        // 300 - 199 = 101 is shown, while State.balance(), which is the seeded member's wallet,
        // stays at 5000.
        assertEquals("101.00", ResponseString.getBal());
        assertEquals(5000.0, State.get().balance(), 0.001);
    }

    @Test
    public void dthRechargeWithCustomerInfo() throws Exception {
        RechargeActivity a = open("DTH Recharge", "Starbeam DTH", 2);
        type(a, R.id.et_custmoreid, "3001234567");
        String info = clickForDialog(a, R.id.btncstmrinfo);
        assertEquals(true, info.startsWith("Name : Ravi Sharma\nPlan : Family Pack"));
        // The customer lookup also fills the amount field with 350, so only the pin is typed
        // before submitting.
        assertEquals("350", text(a, R.id.et_amount));
        latestDialog().dismiss();
        type(a, R.id.et_smspin, "1234");
        assertEquals(null, submit(a));
        // 5000 - 350 = 4650, and the first transaction recorded has type DRCH.
        assertEquals(4650.0, State.get().balance(), 0.001);
        assertEquals("DRCH", State.get().transactions().get(0).getString("REQTYPE"));
    }

    @Test
    public void postpaidBillWithBillInfo() throws Exception {
        RechargeActivity a = open("Postpaid", "Skyline Postpaid", 2);
        type(a, R.id.et_mobile, "9812345678");
        String bill = clickForDialog(a, R.id.btnviewplan);
        assertEquals(true, bill.contains("Bill No : PB-20251101-77") && bill.endsWith("Bill Amount : 649.00"));
        latestDialog().dismiss();
        // The amount is typed to match the 649.00 due, and 5000 - 649 = 4351.
        type(a, R.id.et_amount, "649");
        type(a, R.id.et_smspin, "1234");
        assertEquals(null, submit(a));
        assertEquals("4351.00", ResponseString.getBal());
    }

    @Test
    public void offerPicksAmount() throws Exception {
        RechargeActivity a = open("Mobile Recharge", "Skyline Mobile", 3);
        type(a, R.id.et_mobile, "9812345678");
        a.findViewById(R.id.roffer).performClick();
        waitFor("the offers", () -> findText(dialogView(), "479") != null);
        // This number has three offers; tapping the 479 row copies that amount into the form.
        assertEquals(3, ((ListView) dialogView().findViewById(R.id.product_listview)).getAdapter().getCount());
        clickRow("479");
        assertEquals("479", text(a, R.id.et_amount));
    }

    @Test
    public void plansByCircle() throws Exception {
        RechargeActivity a = open("Mobile Recharge", "Skyline Mobile", 3);
        // Plans come in two steps: first a list of circles, then, for the chosen circle, a page of
        // plans loaded as data into a WebView inside the dialog.
        a.findViewById(R.id.btnviewplan).performClick();
        waitFor("the circles", () -> findText(dialogView(), "Delhi") != null);
        clickRow("Delhi");
        waitFor("the plans", () -> dialogView().findViewById(R.id.webview) != null);
        // getLastLoadData gives the HTML passed to loadData, so its text can be searched without
        // rendering.
        String page = shadowOf((WebView) dialogView().findViewById(R.id.webview)).getLastLoadData().data;
        assertEquals(true, page.contains("Skyline Mobile - Delhi") && page.contains("Rs 299") && page.contains("Rs 719"));
    }

    @Test
    public void contactPickFillsNumber() throws Exception {
        RechargeActivity a = open("Mobile Recharge", "Skyline Mobile", 3);
        EditText mobile = a.findViewById(R.id.et_mobile);
        // An ACTION_UP at the field's right edge, one pixel in and 5 down, makes the screen start
        // the contact picker, as the next check shows.
        mobile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mobile.getRight() - 1, 5, 0));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // data1 is the column that holds a phone number in the contacts data table.
        MatrixCursor row = new MatrixCursor(new String[]{"data1"});
        row.addRow(new Object[]{"+91 98123-00001"});
        // The stub is registered under the contacts authority, so the app's query on the picked
        // Uri gets this one row whatever it asks for.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContactsStub(row));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The number +91 98123-00001 ends up as its last ten digits, 9812300001, with the country
        // code, space and dash gone.
        assertEquals("9812300001", text(a, R.id.et_mobile));
    }

    /** Submits through the gateway: RPPGTRN's order opens the gateway's checkout screen; its options. */
    static JSONObject checkout(RechargeActivity a) throws Exception {
        // Confirms a gateway submit. checkoutIntent gives the intent that opens the gateway's
        // checkout, and its OPTIONS extra is JSON text.
        clickForDialog(a, R.id.btnSubmit);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return new JSONObject(checkoutIntent(a).getStringExtra("OPTIONS"));
    }

    @Test
    public void rechargeThroughPaymentGateway() throws Exception {
        RechargeActivity a = open("Mobile Recharge", "Skyline Mobile", 3);
        type(a, R.id.et_mobile, "9812345678");
        type(a, R.id.et_amount, "199");
        type(a, R.id.et_smspin, "1234");
        clickText(a.getWindow().getDecorView(), "Payment Gateway");
        // the gateway answers unpaid: its screen closes without a payment
        JSONObject options = checkout(a);
        // The gateway takes the amount in paise, so Rs 199 becomes 19900.
        assertEquals("19900", options.getString("amount"));
        AlertDialog before = latestDialog();
        // Answers the started checkout as cancelled, with no data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(true, waitForDialog(before).startsWith("Payment failed (Payment Error), order " + options.getString("order_id")));
        // paid (set by the test): the gateway's success answer for the order
        String order = checkout(a).getString("order_id");
        PaymentData paid = new PaymentData();
        // setData is not public, so the test fills PaymentData by reflection with the gateway's
        // three answer fields.
        Method setData = PaymentData.class.getDeclaredMethod("setData", JSONObject.class);
        setData.setAccessible(true);
        setData.invoke(paid, new JSONObject().put("razorpay_payment_id", "pay_T1").put("razorpay_order_id", order)
                .put("razorpay_signature", "5f1c"));
        before = latestDialog();
        // Calls the activity's success callback directly, as the gateway would after a payment.
        a.onPaymentSuccess("pay_T1", paid);
        assertEquals("Payment received: Skyline Mobile 9812345678 Rs 199.00 successful, Txn Id 100002", waitForDialog(before));
        // The wallet stays at 5000.00 because the gateway paid. The failed attempt is transaction
        // 0, and the paid one is transaction 1 with Txn Id 100002.
        assertEquals("5000.00", ResponseString.getBal());
        assertEquals("FAILED", State.get().transactions().get(0).getString("STATUS"));
        assertEquals("SUCCESS", State.get().transactions().get(1).getString("STATUS"));
    }

    /** Taps the row of the dialog's list that shows the text. */
    static void clickRow(String text) {
        ListView list = dialogView().findViewById(R.id.product_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convertView builds a new row whose texts can be searched, and that
            // same view is passed to performItemClick.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Fails the test, instead of returning, when no row shows the text.
        throw new AssertionError("no row shows " + text);
    }

    static View dialogView() {
        // Uses ShadowDialog so that any dialog counts, such as the offer list, and not only an
        // AlertDialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The device's contacts provider: the one picked phone number. */
    static class ContactsStub extends ContentProvider {
        final Cursor cursor;

        ContactsStub(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return cursor;
        }

        /**
         * The other members do nothing; the test only reads through query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
