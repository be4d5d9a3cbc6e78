/*
 * Robolectric tests of the own-bank form. Each test logs in, opens the form from the home pager's
 * second page, and waits until the bank auto-complete holds a single match before typing. fill
 * picks that match and types the rest of the form, and submit clicks and returns the reply
 * dialog's message, so the tests read as a series of form states and the replies they get.
 */
package com.tortara;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.nornenix.NPTempActivity;
import com.tortara.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfBankJobsTest {

    /**
     * The form under test, set afresh by open before each test.
     */
    SelfBankMaster a;

    /** Home → Own Bank (second page) → the form, with the GBL banks in the auto-complete. */
    @Before
    public void open() throws Exception {
        startServer();
        HomeActivity home = loginToHome();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        clickText(home.getWindow().getDecorView(), "Own Bank");
        a = follow(home, SelfBankMaster.class);
        AutoCompleteTextView bank = a.findViewById(R.id.selectbank);
        bank.setText("Sah");
        // Typing "Sah" must leave exactly one bank in the adapter, because fill chooses position
        // 0.
        waitFor("the bank list", () -> bank.getAdapter() != null && bank.getAdapter().getCount() == 1);
    }

    /** Picks the one bank the auto-complete offers and types the rest of the form. */
    void fill(String ifsc) {
        // The item click listener is called directly with position 0, which selects the single
        // bank without needing a view.
        a.spinnerBankmaster.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // ids and values pair by index: branch, account number, account name, IFSC and account
        // type.
        int[] ids = {R.id.branchName, R.id.acno, R.id.acname, R.id.ifsc, R.id.accounttype};
        String[] values = {"Pune Camp", "112233445566", "Asha Kumar", ifsc, "Savings"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    String submit() throws Exception {
        // Taken before the click, so waitForDialog returns only the reply to this submit.
        android.app.AlertDialog before = latestDialog();
        a.findViewById(R.id.btnSubmit).performClick();
        String msg = waitForDialog(before);
        // The reply is dismissed, so the next step starts with no dialog over the form.
        latestDialog().dismiss();
        return msg;
    }

    @Test
    public void addBankWithChequeImageThenList() throws Exception {
        // The cancelled cheque from the gallery: the picker's host gets the picked PNG back as the gallery would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.imgcancelled).performClick();
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the source list is the gallery, which the test confirms through the
        // ACTION_PICK intent.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        NPTempActivity picker = follow(a, NPTempActivity.class);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A PNG from the app's own resources serves as the picked image.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/icon.png"))));
        fill("CUBK0000214");
        // The IFSC is checked against the chosen bank, so a code that does not match it is
        // refused.
        assertEquals("Invalid IFSC code for Sahyadri Co-operative Bank", submit());
        ((EditText) a.findViewById(R.id.ifsc)).setText("SAHY0000101");
        assertEquals("Bank account 112233445566 of Sahyadri Co-operative Bank added with 1 document(s), pending verification", submit());
        // A successful add clears the bank and the account number, so changing only the account
        // number is then refused for the missing bank.
        assertEquals("", a.spinnerBankmaster.getText().toString() + a.AccountNo.getText());
        ((EditText) a.findViewById(R.id.acno)).setText("998877665544");
        assertEquals("Please Select Bank", submit());
        clickText(a.getWindow().getDecorView(), "Self Bank List");
        SelfBanklist list = follow(a, SelfBanklist.class);
        waitFor("the banks", () -> list.listSelfBank.getAdapter() != null);
        // The list holds two banks, and the one added here is at index 1.
        assertEquals(2, list.listSelfBank.getAdapter().getCount());
        assertEquals("A/c No: 112233445566 (Savings)", list.bankRows.get(1).get("ACNO"));
    }

    @Test
    public void checksRefuseMissingFieldOrImage() throws Exception {
        // The checks run in order (bank, then IFSC, then the document), and each reply names the
        // first field that is missing.
        assertEquals("Please Select Bank", submit());
        fill("");
        assertEquals("Please Enter IFSC Code", submit());
        fill("SAHY0000101");
        assertEquals("Please select any one document", submit());
    }
}
