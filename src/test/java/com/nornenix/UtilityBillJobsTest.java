package com.nornenix;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class UtilityBillJobsTest {

    @Before
    public void start() {
        startServer();
    }

    /** The payments home as HomeActivity opens it, pointed at the stand-in. */
    static NPHomePage home() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NPHomePage.class)
                .putExtra("sesionkey", State.get().agent().getString("sessionKey"))
                .putExtra("accesskey", State.get().agent().getString("accessKey")).putExtra("app_name", "Tortara")
                .putExtra("Latitude", "19.0760").putExtra("Longitude", "72.8777").putExtra("Accuracy", "12.0")
                .putExtra("URL", "https://api.payments.example/NPWAPI/").putExtra("Colour", "#5984fe");
        com.nornenix.BeansLib.ResponseString.setnpATSStatus(false); // TEMP until the menu handler lands
        com.nornenix.BeansLib.ResponseString.setNPRights(new String[] {"101", "111", "901"});
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, i).setup().get();
        idle();
        return home;
    }

    static RecyclerView list(android.app.Activity a, int count) throws Exception {
        RecyclerView rv = a.findViewById(R.id.categorylistrv);
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        idle();
        return rv;
    }

    /** Home → tile → category (its count of rows) → billers (count) → the biller's form, built. */
    static NPUtilityDetails form(String tile, String category, int categories, Class<? extends MainActivity> billerScreen,
                                 String biller, int billers, int views) throws Exception {
        NPHomePage home = home();
        clickText(home.getWindow().getDecorView(), tile);
        NPUtilityCategory c = follow(home, NPUtilityCategory.class);
        list(c, categories);
        clickText(c.getWindow().getDecorView(), category);
        MainActivity s = follow(c, billerScreen);
        list(s, billers);
        clickText(s.getWindow().getDecorView(), biller);
        NPUtilityDetails d = follow(s, NPUtilityDetails.class);
        LinearLayout box = d.findViewById(R.id.detail_container);
        waitFor("the form", () -> box.getChildCount() == views);
        return d;
    }

    static void type(NPUtilityDetails d, String fieldId, String text) {
        ((EditText) d.findViewById(R.id.detail_container).findViewWithTag("FIELD" + fieldId)).setText(text);
    }

    static Spinner spinner(NPUtilityDetails d, String fieldId, int options) throws Exception {
        Spinner s = d.findViewById(R.id.detail_container).findViewWithTag("spinner" + fieldId);
        waitFor("options of " + fieldId, () -> s.getAdapter().getCount() == options);
        return s;
    }

    static String click(View button) throws Exception {
        android.app.AlertDialog before = latestDialog();
        button.performClick();
        return waitForDialog(before);
    }

    @Test
    public void utilityBillVerifiedWithOptionAmount() throws Exception {
        NPUtilityDetails d = form("Utility", "Electricity", 3, NPUtilityService.class, "City Power Board", 2, 6);
        assertEquals(View.VISIBLE, d.findViewById(R.id.npverify_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.nprecharge_btn).getVisibility());
        type(d, "71011", "1234567890");
        spinner(d, "71012", 3).setSelection(2);
        spinner(d, "71013", 4).setSelection(1);
        d.findViewById(R.id.npverify_btn).performClick();
        waitFor("the bill", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.customername) != null);
        Dialog bill = ShadowDialog.getLatestDialog();
        assertEquals("Meera Iyer", ((TextView) bill.findViewById(R.id.customername)).getText().toString());
        RecyclerView options = bill.findViewById(R.id.rvchekbox);
        findText(options, "Late payment fee\n Rs25").performClick();
        assertEquals("665", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        System.out.println("confirm: " + click(bill.findViewById(R.id.button4)));
        String paid = click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(paid, paid.startsWith("Bill paid: City Power Board 1234567890 Rs 665.00"));
        assertEquals("", ((EditText) d.findViewById(R.id.detail_container).findViewWithTag("FIELD71011")).getText().toString());
        assertEquals(2500 - 665, State.get().agentBalance(), 0.001);
    }

    @Test
    public void otherUtilityBillPaidDirectly() throws Exception {
        NPUtilityDetails d = form("Other Utility", "Education Fees", 2, NPOtherUtilityService.class, "Greenfield Public School", 1, 4);
        assertEquals(View.GONE, d.findViewById(R.id.npverify_btn).getVisibility());
        type(d, "81011", "GPS-4410");
        spinner(d, "81012", 3).setSelection(2);
        type(d, "81014", "1500");
        String paid = click(d.findViewById(R.id.nprecharge_btn));
        assertTrue(paid, paid.startsWith("Bill paid: Greenfield Public School GPS-4410 Rs 1500.00"));
        assertEquals(1000, State.get().agentBalance(), 0.001);
    }

    @Test
    public void billerWithoutBundledImageGetsItsLogo() throws Exception {
        form("Utility", "Gas", 3, NPUtilityService.class, "Metro Gas Utility", 1, 2);
        File root = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : Environment.getDataDirectory();
        File logo = new File(root, "Tortara/7201.jpg");
        waitFor("the saved logo", logo::exists);
        // the biller list shows it from the saved file on its next visit
    }

    @Test
    public void cachedListsSearchRefusalsAndErrors() throws Exception {
        NPUtilityDetails d = form("Utility", "Electricity", 3, NPUtilityService.class, "City Power Board", 2, 6);
        // a mandatory field left empty is refused by the screen
        spinner(d, "71013", 4);
        d.findViewById(R.id.npverify_btn).performClick();
        assertEquals("Enter Consumer Number", ((EditText) d.findViewById(R.id.detail_container).findViewWithTag("FIELD71011")).getError());
        // an unknown consumer: the stand-in's error
        type(d, "71011", "999");
        spinner(d, "71012", 3).setSelection(1);
        spinner(d, "71013", 4).setSelection(1);
        assertEquals("No bill due for 999 under these details", click(d.findViewById(R.id.npverify_btn)));
        // the categories now come from the local cache
        State.get().seed().getJSONObject("utilityBills").put("serviceTypes", new JSONArray());
        d.onBackPressed();
        NPUtilityCategory c = follow(d, NPUtilityCategory.class);
        list(c, 3);
    }
}
