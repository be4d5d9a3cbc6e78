/*
 * Checks the utility and other-utility reports against four payments made through the home's web
 * call before each test. PrintableWebView gives WebView a print adapter, so a receipt page, once
 * finished, can start a print job. printed() reads the receipt HTML and then finishes the page.
 * form() opens a report's form with a status picked, and rows() waits for the report's list.
 */
package com.nornenix;

import static com.nornenix.NpTestSupport.*;
import static com.tortara.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.ResponseString;
import com.nornenix.interface_.WebCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportsJobsTest.PrintableWebView.class)
public class ReportsJobsTest {

    /** Robolectric's WebView renders nothing, so it has no print adapter; this one gives an empty document. */
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        /**
         * Both callbacks do nothing, so a print job started on this adapter never lays out or
         * writes pages; creating the job only has to succeed.
         */
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes a, PrintAttributes b, CancellationSignal c, LayoutResultCallback r, Bundle e) {
                }

                @Override
                public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) {
                }
            };
        }
    }

    /**
     * Opened once per test in payBills(), then shared by pay() and every form() call.
     */
    private NPHomePage home;

    /** This run's payments, made before the reports are opened: two utility, two other-utility (one pending). */
    @Before
    public void payBills() throws Exception {
        startServer();
        home = openHome();
        // Two utility and two other-utility payments; each DATA entry pairs a field id with its
        // value, with entries separated by '$'.
        pay("7102", "71021|VA-2231$71024|450");
        pay("7201", "72011|MG-77$72014|300");
        pay("8101", "81011|GPS-4410$81012|T2$81014|1200");
        pay("8201", "82011|TMC-19$82014|500");
    }

    private void pay(String sid, String data) throws Exception {
        JSONObject[] reply = new JSONObject[1];
        // The request goes through the home's own CommonWebservice with the location values held
        // in ResponseString, and the reply arrives on the callback.
        home.CommonWebservice("<REQTYPE>NPWAUBP</REQTYPE><SID>" + sid + "</SID><DATA>" + data + "</DATA><LAT>"
                + ResponseString.getNplatitude() + "</LAT><LONG>" + ResponseString.getNplongitue() + "</LONG><GA>"
                + ResponseString.getNpaccuracy() + "</GA>", "NPWA_UBBillPayment", "AppService.asmx", home, new WebCallback() {
                    @Override
                    public void WebCallback(JSONObject o) {
                        reply[0] = o;
                    }
                });
        waitFor("the payment", () -> reply[0] != null);
        // The payment must come back with STCODE 0; the whole reply is the assertion message.
        assertEquals(reply[0].toString(), 0, reply[0].getInt("STCODE"));
    }

    /** Report tile → the report's row → its form, with the status (np_statusID position) picked. */
    private static <T extends MainActivity> T form(NPHomePage home, String report, Class<T> type, int status) {
        // Each form is reached fresh from the home's Report tile.
        T form = tap(tap(home, "Report", NPReportList.class), report, type);
        ((Spinner) form.findViewById(R.id.wallet_status)).setSelection(status);
        return form;
    }

    private static RecyclerView rows(MainActivity list, int count) throws Exception {
        RecyclerView rv = list.findViewById(R.id.list_serReport);
        // The rows load after the list opens, so the test waits for the exact count, then runs
        // queued work so the rows are bound.
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        idle();
        return rv;
    }

    /** The receipt the adapter put in its print WebView, once the page has loaded (which starts the print job). */
    private static String printed(RecyclerView.Adapter<?> adapter) throws Exception {
        // As in AepsJobsTest, but the field is read from the adapter's own class.
        java.lang.reflect.Field f = adapter.getClass().getDeclaredField("mWebView");
        f.setAccessible(true);
        waitFor("the receipt page", () -> f.get(adapter) != null);
        WebView page = (WebView) f.get(adapter);
        // The HTML is read before the page is finished, because finishing it clears the field.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Calling onPageFinished by hand starts the print job through PrintableWebView; the null
        // check that follows shows the adapter let go of its page once the receipt went to print.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertNull("printed", f.get(adapter));
        return html;
    }

    @Test
    public void utilityReportOfOneOperatorWithReceipt() throws Exception {
        NPUtilitytransactionReport form = form(home, "Utility Report", NPUtilitytransactionReport.class, 1);
        // The operator picker opens as a dialog of three operators; choosing one writes its name
        // into txt_oprlist.
        form.findViewById(R.id.txt_oprlist).performClick();
        Dialog operators = ShadowDialog.getLatestDialog();
        RecyclerView ops = operators.findViewById(R.id.dialog_operator);
        waitFor("the operators", () -> ops.getAdapter() != null && ops.getAdapter().getItemCount() == 3);
        idle();
        clickText(ops, "Valley Electricity");
        assertEquals("Valley Electricity", ((TextView) form.findViewById(R.id.txt_oprlist)).getText().toString());
        form.findViewById(R.id.btn_walletreport).performClick();
        // The form finishes as it opens the report list.
        waitFor("the report", form::isFinishing);
        NPSerreport list = follow(form, NPSerreport.class);
        RecyclerView rv = rows(list, 1);
        // Only this run's Valley Electricity payment, for VA-2231, is listed.
        assertNotNull(findText(rv, "VA-2231"));
        assertNotNull(findText(rv, "Electricity"));
        clickText(rv, "Receipt");
        Dialog receipt = ShadowDialog.getLatestDialog();
        ((EditText) receipt.findViewById(R.id.et_amt)).setText(".");
        // A lone "." is refused as an amount, while 10 is accepted.
        assertEquals("Please enter a correct amount", AepsJobsTest.click(receipt.findViewById(R.id.downlaod_btn)));
        ((EditText) receipt.findViewById(R.id.et_amt)).setText("10");
        receipt.findViewById(R.id.downlaod_btn).performClick();
        String html = printed(rv.getAdapter());
        // The receipt shows the 450 paid plus the 10 entered, 460.0.
        assertTrue(html, html.contains("Valley Electricity") && html.contains("460.0") && html.contains("VEL7102"));
    }

    @Test
    public void otherUtilityReportWithReceiptFromTheRow() throws Exception {
        // Status position 0 lists both other-utility payments, the pending one included.
        NPOtherUtilitytransactionReport form = form(home, "Other Utility Report", NPOtherUtilitytransactionReport.class, 0);
        form.findViewById(R.id.btn_walletreport).performClick();
        waitFor("the report", form::isFinishing);
        RecyclerView rv = rows(follow(form, NPOtherSerreport.class), 2);
        clickText(rv, "Receipt");
        String html = printed(rv.getAdapter());
        assertTrue(html, html.contains("Greenfield Public School") && html.contains("GPS-4410") && html.contains("1200.00"));
        // Scrolling to the second row binds it; the row holding "Pending" hides its receipt
        // button.
        rv.scrollToPosition(1); // the pending payment has no receipt
        idle();
        assertEquals(View.GONE, ((View) findText(rv, "Pending").getParent()).findViewById(R.id.npbtn_show).getVisibility());
    }

    @Test
    public void reportWithNoRows() throws Exception {
        // Status position 3 lists nothing, so a dialog is shown and the form stays open.
        NPUtilitytransactionReport form = form(home, "Utility Report", NPUtilitytransactionReport.class, 3);
        android.app.AlertDialog before = latestDialog();
        form.findViewById(R.id.btn_walletreport).performClick();
        assertEquals("No transaction found", waitForDialog(before));
        assertFalse(form.isFinishing());
    }
}
