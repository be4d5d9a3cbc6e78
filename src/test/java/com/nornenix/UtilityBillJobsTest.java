/*
 * Runs utility and other-utility bill payments from the payments home. billers() and form() walk
 * from home through a category and a biller list to a biller's built form. type() and spinner()
 * fill that form's fields by tag, and verified() fetches a bill into its dialog. Tests change the
 * seed in State before opening screens and check the agent's balance, 2500 at the start, after
 * each payment.
 */
package com.nornenix;

import static com.nornenix.NpTestSupport.*;
import static com.tortara.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class UtilityBillJobsTest {

    @Before
    public void start() {
        startServer();
    }

    /**
     * Category and biller screens both list their rows in categorylistrv; waiting for the exact
     * count, then idling, makes sure the rows are bound.
     */
    static RecyclerView list(android.app.Activity a, int count) throws Exception {
        RecyclerView rv = a.findViewById(R.id.categorylistrv);
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        idle();
        return rv;
    }

    /** Home → tile → category (its count of rows) → the billers (count). */
    static MainActivity billers(String tile, String category, int categories, Class<? extends MainActivity> screen,
                                int billers) throws Exception {
        NPUtilityCategory c = tap(openHome(), tile, NPUtilityCategory.class);
        list(c, categories);
        MainActivity s = tap(c, category, screen);
        list(s, billers);
        return s;
    }

    /** … → the biller's form, built (its count of views). */
    static NPUtilityDetails form(String tile, String category, int categories, Class<? extends MainActivity> screen,
                                 String biller, int billers, int views) throws Exception {
        MainActivity s = billers(tile, category, categories, screen, billers);
        NPUtilityDetails d = tap(s, biller, NPUtilityDetails.class);
        LinearLayout box = d.findViewById(R.id.detail_container);
        // The form's views are added in code after the biller loads, so the test waits for the
        // expected count of views in detail_container.
        waitFor("the form", () -> box.getChildCount() == views);
        return d;
    }

    /**
     * Inputs are tagged "FIELD" plus the field id, spinners "spinner" plus the id.
     */
    static void type(NPUtilityDetails d, String fieldId, String text) {
        ((EditText) d.findViewById(R.id.detail_container).findViewWithTag("FIELD" + fieldId)).setText(text);
    }

    static Spinner spinner(NPUtilityDetails d, String fieldId, int options) throws Exception {
        Spinner s = d.findViewById(R.id.detail_container).findViewWithTag("spinner" + fieldId);
        // The options load after the form is built; waiting for the count means setSelection does
        // not act on an empty adapter.
        waitFor("options of " + fieldId, () -> s.getAdapter().getCount() == options);
        return s;
    }

    static String click(View button) throws Exception {
        android.app.AlertDialog before = latestDialog();
        button.performClick();
        return waitForDialog(before);
    }

    /** The City Power Board bill of consumer 1234567890, verified: its dialog. */
    static Dialog verified(NPUtilityDetails d) throws Exception {
        // Fills the consumer number, picks option 2 of one spinner and option 1 of the other, then
        // verifies the bill.
        type(d, "71011", "1234567890");
        spinner(d, "71012", 3).setSelection(2);
        spinner(d, "71013", 4).setSelection(1);
        d.findViewById(R.id.npverify_btn).performClick();
        // The wait looks for a dialog holding customername, so a different dialog that is newest
        // at the time is not taken for the bill.
        waitFor("the bill", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.customername) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void utilityBillVerifiedWithOptionAmount() throws Exception {
        NPUtilityDetails d = form("Utility", "Electricity", 3, NPUtilityService.class, "City Power Board", 2, 6);
        // City Power Board verifies before paying: verify is shown and pay is hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.npverify_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.nprecharge_btn).getVisibility());
        Dialog bill = verified(d);
        assertEquals("Meera Iyer", ((TextView) bill.findViewById(R.id.customername)).getText().toString());
        RecyclerView options = bill.findViewById(R.id.rvchekbox);
        findText(options, "Late payment fee\n Rs25").performClick();
        // Ticking the late fee adds 25 to the 640 due, giving 665.
        assertEquals("665", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        // Pay asks for confirmation listing the chosen values and the amount; its positive button
        // pays.
        assertTrue(click(bill.findViewById(R.id.button4)).contains("Billing Unit:S02\nConnection Type:DOM\nAmount:665"));
        String paid = click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(paid, paid.startsWith("Bill paid: City Power Board 1234567890 Rs 665.00"));
        assertEquals("", ((EditText) d.findViewById(R.id.detail_container).findViewWithTag("FIELD71011")).getText().toString());
        // The form clears, and the agent's balance drops from 2500 by 665.
        assertEquals(2500 - 665, State.get().agentBalance(), 0.001);
    }

    @Test
    public void billInRupeesAndPaiseTakesOptionsThatKeepTheirTicksWhenScrolled() throws Exception {
        // With 640.50 due and a third option added, the late fee brings the total to 665.50,
        // keeping the paise.
        JSONObject due = State.get().seed().getJSONObject("utilityBills").getJSONArray("bills").getJSONObject(0).put("BAMT", "640.50");
        due.getJSONArray("AMTOPT").put(new JSONObject().put("AMTNM", "Meter rent").put("AMTVAL", "15"));
        Dialog bill = verified(form("Utility", "Electricity", 3, NPUtilityService.class, "City Power Board", 2, 6));
        RecyclerView options = bill.findViewById(R.id.rvchekbox);
        findText(options, "Late payment fee\n Rs25").performClick();
        assertEquals("665.50", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        // a list one row high, scrolled two rows on: the ticked row's view shows the third option
        options.setItemViewCacheSize(0);
        int row = options.getChildAt(0).getHeight();
        // Measuring the list exactly one row high shows one option at a time.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, row);
        options.scrollBy(0, row);
        options.scrollBy(0, row);
        CheckBox third = (CheckBox) findText(options, "Meter rent\n Rs15");
        // The recycled view now showing the third option must not keep the first option's tick.
        assertFalse(third.isChecked());
    }

    @Test
    public void searchLeavesOutTheBillersTheListHides() throws Exception {
        // A second school is added to the seed, yet the biller list still shows one; a search for
        // "Green", which both names match, must also find just one.
        State.get().seed().getJSONObject("utilityBills").getJSONArray("billers").put(new JSONObject().put("SERID", "8102").put("OPRID", "83")
                .put("SERMODE", "2").put("SERNAME", "Greenwood College").put("SERTYPE", "41").put("SERCODE", "GWC").put("REM", "Counter only")
                .put("UB", 0).put("OU", 1).put("ISVBE", 0).put("fields", new JSONArray()));
        MainActivity s = billers("Other Utility", "Education Fees", 2, NPOtherUtilityService.class, 1);
        // The options menu is built by hand so its search view can be reached and given a query.
        MenuBuilder menu = new MenuBuilder(s);
        s.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("Green", false);
        idle();
        assertEquals(1, ((RecyclerView) s.findViewById(R.id.categorylistrv)).getAdapter().getItemCount());
    }

    @Test
    public void otherUtilityBillPaidDirectly() throws Exception {
        NPUtilityDetails d = form("Other Utility", "Education Fees", 2, NPOtherUtilityService.class, "Greenfield Public School", 1, 4);
        // Greenfield Public School pays directly: verify is hidden and pay alone submits.
        assertEquals(View.GONE, d.findViewById(R.id.npverify_btn).getVisibility());
        type(d, "81011", "GPS-4410");
        spinner(d, "81012", 3).setSelection(2);
        type(d, "81014", "1500");
        String paid = click(d.findViewById(R.id.nprecharge_btn));
        assertTrue(paid, paid.startsWith("Bill paid: Greenfield Public School GPS-4410 Rs 1500.00"));
        // Paying 1500 leaves 2500 minus 1500, 1000.
        assertEquals(1000, State.get().agentBalance(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void billerWithoutBundledImageGetsItsLogo() throws Exception {
        // Native graphics mode gives bitmaps real pixels, so the saved logo can be compared with
        // what the row shows.
        MainActivity s = billers("Utility", "Gas", 3, NPUtilityService.class, 1);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "TortaRa/7201.jpg");
        waitFor("the saved logo", saved::exists);
        RecyclerView rv = s.findViewById(R.id.categorylistrv);
        // Once the logo file exists, rebinding the first row makes it pick the file up.
        rv.getAdapter().notifyItemChanged(0);
        idle();
        // the row shows the saved logo once bound again
        waitForImage(rv.getChildAt(0).findViewById(R.id.item_image), saved);
    }

    @Test
    public void cachedListsSearchRefusalsAndErrors() throws Exception {
        NPUtilityDetails d = form("Utility", "Electricity", 3, NPUtilityService.class, "City Power Board", 2, 6);
        // a mandatory field left empty is refused by the screen
        spinner(d, "71013", 4);
        // Verifying with the consumer number empty sets an error on that field instead of sending
        // the request.
        d.findViewById(R.id.npverify_btn).performClick();
        assertEquals("Enter Consumer Number", ((EditText) d.findViewById(R.id.detail_container).findViewWithTag("FIELD71011")).getError());
        // an unknown consumer: the stand-in's error
        type(d, "71011", "999");
        spinner(d, "71012", 3).setSelection(1);
        spinner(d, "71013", 4).setSelection(1);
        // Consumer 999 is sent, and the server's error comes back as a dialog.
        assertEquals("No bill due for 999 under these details", click(d.findViewById(R.id.npverify_btn)));
        // the categories now come from the local cache
        State.get().seed().getJSONObject("utilityBills").put("serviceTypes", new JSONArray());
        d.onBackPressed();
        NPUtilityCategory c = follow(d, NPUtilityCategory.class);
        RecyclerView rv = list(c, 3);
        // search by name, in the cached list
        MenuBuilder menu = new MenuBuilder(c);
        c.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("Elec", false);
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertNotNull(findText(rv, "Electricity"));
    }
}
