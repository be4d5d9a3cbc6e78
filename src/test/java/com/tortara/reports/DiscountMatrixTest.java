/*
 * Opens the discount report screens from the home's third pager page and reads their rows straight
 * from the list adapter. A retailer, the seeded member, gets its own rows with the pattern spinner
 * hidden. Setting memberType to 2 shows the spinner, and choosing a pattern reloads the rows.
 * Changes to the member and seed are made in State before the screen opens, and startServer runs
 * before each test.
 */
package com.tortara.reports;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.tortara.R;
import com.tortara.adapter.DiscountAdapter;
import com.tortara.adapter.DiscountAePSAdapter;
import com.tortara.adapter.DiscountMTAdapter;
import com.tortara.home.HomeActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class DiscountMatrixTest {

    @Before
    public void start() {
        startServer();
    }

    static DiscountMatrix open(String tile) throws Exception {
        return open(loginToHome(), tile);
    }

    static DiscountMatrix open(HomeActivity home, String tile) throws Exception {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        clickText(home.getWindow().getDecorView(), tile);
        return follow(home, DiscountMatrix.class);
    }

    /** The rows shown, as "service|discount|type". */
    static String rows(DiscountMatrix d) {
        ListView list = d.findViewById(R.id.list_report);
        StringBuilder out = new StringBuilder();
        // A list with no adapter yet gives the empty string, which the waits treat as not loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            DiscountMatrix.DiscountMatrixGeSe row = (DiscountMatrix.DiscountMatrixGeSe) list.getAdapter().getItem(i);
            out.append(row.getServiceName()).append('|').append(row.getDiscount()).append('|').append(row.getDiscountType()).append(';');
        }
        return out.toString();
    }

    /** A retailer sees its own pattern's rows at once (recharge rows per synced service). */
    @Test
    public void retailerSeesOwnRows() throws Exception {
        DiscountMatrix d = open("Recharge Discount");
        waitFor("the rows", () -> rows(d).length() > 0);
        // Recharge rows come one per synced service, and each of the first three is 2.50 %.
        assertEquals(true, rows(d).startsWith("Skyline Mobile|2.50|%;Orbit Prepaid|2.50|%;Nova Mobile|2.50|%;Starbeam DTH|3.00|%;"));
        assertEquals(View.GONE, d.findViewById(R.id.patternList).getVisibility());
        // Each report type gets its own adapter class: DiscountAdapter for recharge,
        // DiscountAePSAdapter for AEPS and DiscountMTAdapter for money transfer.
        assertEquals(DiscountAdapter.class, ((ListView) d.findViewById(R.id.list_report)).getAdapter().getClass());
        DiscountMatrix aeps = open("AEPS Discount");
        // AEPS rows are amount slabs: one has a percentage discount and one a flat amount.
        waitFor("the AEPS rows", () -> rows(aeps).equals("100 - 3000|0.25|%;3001 - 10000|8.00|Flat;"));
        assertEquals(DiscountAePSAdapter.class, ((ListView) aeps.findViewById(R.id.list_report)).getAdapter().getClass());
    }

    /** Above the retailer level: the pattern spinner (GPL); its choice reloads the rows; one row vs several. */
    @Test
    public void distributorPicksPattern() throws Exception {
        State.get().member().put("memberType", 2);
        DiscountMatrix d = open("Money Transfer Discount");
        Spinner patterns = d.findViewById(R.id.patternList);
        waitFor("the first pattern's rows", () -> rows(d).length() > 0);
        // There are two patterns, and the first one's rows show without any choice being made.
        assertEquals(2, patterns.getAdapter().getCount());
        assertEquals("100 - 1000|10.00|Flat;1001 - 5000|0.80|%;", rows(d));
        assertEquals(DiscountMTAdapter.class, ((ListView) d.findViewById(R.id.list_report)).getAdapter().getClass());
        patterns.setSelection(1);
        waitFor("the second pattern's row", () -> rows(d).equals("100 - 5000|0.60|%;"));
    }

    /** A pattern without rows of the type: the service's message, and the earlier pattern's rows are gone. */
    @Test
    public void refusedPatternShowsMessage() throws Exception {
        State.get().member().put("memberType", 2);
        // Pattern index 1 gets an empty money transfer list, so choosing it finds no rows.
        State.get().seed().getJSONArray("discountPatterns").getJSONObject(1).put("mt", new JSONArray());
        DiscountMatrix d = open("Money Transfer Discount");
        waitFor("the first pattern's rows", () -> rows(d).length() > 0);
        AlertDialog before = latestDialog();
        ((Spinner) d.findViewById(R.id.patternList)).setSelection(1);
        assertEquals("No discount found", waitForDialog(before));
        // The earlier pattern's rows are cleared rather than left in the list.
        assertEquals("", rows(d));
    }

    /** With the network down, the rows (a retailer) or the patterns (a distributor) fail: a message, no loader left. */
    @Test
    public void failedLoadEndsLoading() throws Exception {
        // Runs once for the seeded member's own type and once for type 2. startServer is called
        // again in each round, as @Before does for each test.
        for (int memberType : new int[]{State.get().member().getInt("memberType"), 2}) {
            startServer();
            State.get().member().put("memberType", memberType);
            HomeActivity home = loginToHome();
            // The network goes down after login, so only the report's loads fail: the rows for a
            // retailer and the patterns for a distributor.
            networkDown();
            AlertDialog before = latestDialog();
            DiscountMatrix d = open(home, "Recharge Discount");
            assertEquals(d.getString(R.string.error_occured), waitForDialog(before));
            assertFalse(loading());
        }
    }
}
