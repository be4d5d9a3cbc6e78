/*
 * Robolectric tests that drive the wallet transfer, wallet report and profile/KYC screens through
 * their widgets against the local web service, then check both what the screens show and what the
 * service's State recorded. Each test starts from a reset State (via start) and reaches its screen
 * from the home page. It moves between activities with follow, because Robolectric does not start
 * the activities an activity asks for. The private helpers need a fixed order: send needs an open
 * NPWallet, report needs an NPWalletReport form, and pick needs the KYC dialog open so that its
 * image slots exist.
 */
package com.nornenix;

import static com.nornenix.NpTestSupport.*;
import static com.tortara.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.ResponseString;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import standin.State;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletProfileJobsTest {

    @Before
    public void start() {
        // startServer puts the service back to its seed, so balances and report rows seen in one
        // test never carry over into another.
        startServer();
        // Granted before any screen opens, for the camera and storage that the KYC image picks
        // use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the field so callers can read its text or error; a null text leaves the field as it
     * is, which is how the tests read a field without changing it.
     */
    private static EditText field(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        if (text != null) {
            e.setText(text);
        }
        return e;
    }

    /** Mobile and amount → Add money → the OTP dialog → the stand-in's OTP (or a wrong one) → confirm → Yes; the reply. */
    private static String send(NPWallet w, String mobile, String amount, boolean rightOtp) throws Exception {
        field(w, R.id.npet_walletmobile, mobile);
        field(w, R.id.npet_walletamount, amount);
        w.findViewById(R.id.npaddmoney_btn).performClick();
        // Waits for a dialog that holds the OTP field, so an earlier dialog still showing is not
        // taken for it.
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.npet_wallotp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        // Read after the dialog shows, so it is the OTP issued for this transfer. The wrong OTP is
        // that value plus one, wrapped to six digits: 123456 gives 123457 and 999999 gives 000000,
        // so it never equals the issued one.
        String issued = State.lastOtp();
        ((EditText) otp.findViewById(R.id.npet_wallotp)).setText(rightOtp ? issued : String.format("%06d", (Integer.parseInt(issued) + 1) % 1000000));
        // Taken just before the click, so waitForDialog returns the confirmation that this submit
        // shows and not an older dialog.
        AlertDialog before = latestDialog();
        otp.findViewById(R.id.npbtn_submit).performClick();
        // The confirmation must name the typed mobile number; its positive button (Yes) then sends
        // the transfer, and the reply dialog's message is returned.
        assertTrue(waitForDialog(before).contains("Mobile No. : " + mobile));
        before = latestDialog();
        before.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return waitForDialog(before);
    }

    /** Submits the report form for the customer mobile and opens the list it starts. */
    private static NPWalletrptlist report(NPWalletReport form, String mobile) throws Exception {
        field(form, R.id.mobileno, mobile);
        form.findViewById(R.id.btn_walletreport).performClick();
        // The form finishes itself once it has started the list, so isFinishing marks when follow
        // can find that intent.
        waitFor("the list", form::isFinishing);
        return follow(form, NPWalletrptlist.class);
    }

    private static int rows(NPWalletrptlist list) {
        // The row count comes from the adapter of the list's RecyclerView.
        return ((RecyclerView) list.findViewById(R.id.list_walletReport)).getAdapter().getItemCount();
    }

    private static NPWalletReport walletReportFrom(Activity screen) throws Exception {
        // Going back from the screen starts the home page, which follow then builds; from there
        // Report and Wallet Report are tapped in turn.
        screen.onBackPressed();
        return tap(tap(follow(screen, NPHomePage.class), "Report", NPReportList.class), "Wallet Report", NPWalletReport.class);
    }

    /** A w x h PNG file. */
    private static File image(int w, int h) throws Exception {
        // The file is named after its size, so two images of one size share a file and the later
        // one overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), w + "x" + h + ".png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The red part grows with the width (40 + w), so images of different widths differ in
        // colour; with the widths used here, 20 to 40, it stays between 60 and 80.
        b.eraseColor(Color.rgb(40 + w, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a KYC image, chooses Camera (0; 2: a camera that answers with an empty Intent) or Image (1), and answers the picker's request with the image. */
    private static void pick(NPEditeProfile profile, View slot, int source, File image) throws Exception {
        slot.performClick();
        // The item is source % 2: sources 0 and 2 choose item 0 (Camera), and source 1 chooses
        // item 1 (Image).
        shadowOf(latestDialog()).clickOnItem(source % 2);
        NPTempActivity picker = follow(profile, NPTempActivity.class);
        // The request the picker activity started, answered below as the camera or the gallery
        // would answer it.
        ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
        // Only source 2 gets an empty Intent; for source 0 the result stays null, and for source 1
        // it is replaced by an Intent carrying the image's file Uri.
        Intent result = source == 2 ? new Intent() : null;
        if (source % 2 == 0) { // the camera writes into the file it was given
            Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The image bytes are served for the output Uri that the picker passed to the camera,
            // so reading that Uri yields the PNG.
            shadowOf(picker.getContentResolver()).registerInputStream(out, new FileInputStream(image));
        } else {
            result = new Intent().setData(Uri.fromFile(image));
        }
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, result);
        idle();
        // The picker must finish once it has the result.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void walletTransferWithOtp() throws Exception {
        NPWallet w = tap(openHome(), "Wallet", NPWallet.class);
        // The refusals test shows a seeded balance of 2500, so sending 500 leaves 2500 − 500 =
        // 2000.
        String sent = send(w, "9812345678", "500", true);
        assertTrue(sent, sent.startsWith("Rs 500.00 sent to wallet 9812345678"));
        // After a transfer both fields are cleared; passing null text to field only reads them.
        assertEquals("", field(w, R.id.npet_walletmobile, null).getText().toString());
        assertEquals("", field(w, R.id.npet_walletamount, null).getText().toString());
        assertEquals(2000, State.get().agentBalance(), 0.001);
    }

    @Test
    public void walletReportListsThisRunsTransfers() throws Exception {
        NPWallet w = tap(openHome(), "Wallet", NPWallet.class);
        // Two transfers to different numbers in this run give the report its two rows.
        send(w, "9812345678", "100", true);
        send(w, "9898989898", "250", true);
        // An empty mobile number lists every transfer; the back press then returns to the form,
        // which follow builds again.
        NPWalletrptlist all = report(walletReportFrom(w), "");
        assertEquals(2, rows(all));
        all.onBackPressed();
        NPWalletrptlist one = report(follow(all, NPWalletReport.class), "9898989898");
        // Filtering by the second number leaves one row, and the report data kept in
        // ResponseString holds its amount with two decimals.
        assertEquals(1, rows(one));
        assertEquals("250.00", ResponseString.getwalletrpt().get(0).getAmt());
    }

    @Test
    public void profileSaveSendsTheEditsAndTheFourKycImages() throws Exception {
        NPEditeProfile p = tap(openHome(), "Profile / KYC", NPEditeProfile.class);
        EditText address = field(p, R.id.npeditpro_address1, null);
        // The address arrives from the service after the screen opens, so the test waits until the
        // field is filled.
        waitFor("the profile", () -> address.getText().length() > 0);
        assertEquals("12 Market Road, Bunder", address.getText().toString());
        address.setText("45 Lake View Road, Kadri");
        p.findViewById(R.id.npbtn_kyc).performClick();
        // Each of the KYC dialog's four image slots gets one pick: the camera, the gallery twice,
        // and the camera whose result Intent is empty.
        Dialog kyc = ShadowDialog.getLatestDialog();
        pick(p, kyc.findViewById(R.id.proof_nppancard_image), 0, image(30, 30));
        pick(p, kyc.findViewById(R.id.proof_npaadhaarcard_image), 1, image(40, 20));
        pick(p, kyc.findViewById(R.id.proof_npaadhaarcardback_image), 1, image(20, 40));
        pick(p, kyc.findViewById(R.id.proof_npshop2_image), 2, image(30, 20));
        p.findViewById(R.id.btn_npeditpro).performClick();
        // The reply is an androidx AlertDialog, which latestDialog does not return, so the latest
        // dialog is checked directly.
        waitFor("the reply", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals("Profile updated successfully. KYC documents received for review",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The edited address must reach the seed's paymentsAgent record, and the service's
        // payments area must keep one kyc entry for each uploaded image.
        assertEquals("45 Lake View Road, Kadri", State.get().seed().getJSONObject("paymentsAgent").getString("address"));
        JSONObject sent = State.get().area("payments").getJSONObject("kyc");
        assertEquals(4, sent.length());
        // The width and height checked here are 400, not the 40 x 20 and 20 x 40 of the files
        // written above.
        assertEquals(400, sent.getJSONObject("ADRFRTIF").getInt("width"));
        assertEquals(400, sent.getJSONObject("ADRBCKIF").getInt("height"));
    }

    @Test
    public void refusalsWrongOtpNoRowsKycUnderReviewAndExpiredSession() throws Exception {
        NPWallet w = tap(openHome(), "Wallet", NPWallet.class);
        // Each row holds a mobile number, an amount and the error expected for them.
        String[][] refused = {{"", "100", "Please enter the mobile number"}, {"98123", "100", "Please enter a valid 10 digit mobile number"},
                {"9812345678", "0", "Please enter a valid amount"}};
        String otp = State.lastOtp(); // the login's
        for (String[] r : refused) {
            field(w, R.id.npet_walletmobile, r[0]);
            field(w, R.id.npet_walletamount, r[1]);
            w.findViewById(R.id.npaddmoney_btn).performClick();
            // The error shows on the amount field only for the zero amount, and on the mobile
            // field otherwise.
            assertEquals(r[2], String.valueOf((r[1].equals("0") ? field(w, R.id.npet_walletamount, null) : field(w, R.id.npet_walletmobile, null)).getError()));
        }
        // No refused input made the service issue an OTP, so the last one is still the login's.
        assertEquals(otp, State.lastOtp());
        // A wrong OTP gets "Invalid OTP" and leaves the balance at its seeded 2500.
        assertEquals("Invalid OTP", send(w, "9812345678", "100", false));
        assertEquals(2500, State.get().agentBalance(), 0.001);

        NPWalletReport form = walletReportFrom(w);
        ((TextView) form.findViewById(R.id.setwalletFromdate)).setText("1/1/2024");
        ((TextView) form.findViewById(R.id.setwalletTodate)).setText("31/1/2024");
        // A date range without transfers makes the submit answer with a dialog instead of opening
        // the list.
        AlertDialog before = latestDialog();
        form.findViewById(R.id.btn_walletreport).performClick();
        assertEquals("No transaction found", waitForDialog(before));

        // The seed is changed before the profile screen opens, so its load returns the
        // under-review state; the screen then shows the message and hides the KYC button.
        State.get().seed().getJSONObject("paymentsAgent").put("kycStatus", "2").put("kycMessage", "KYC documents are under review");
        // Back from the form starts the report list, and back from that starts the home page,
        // where Profile / KYC is tapped again.
        form.onBackPressed();
        NPReportList reports = follow(form, NPReportList.class);
        reports.onBackPressed();
        before = latestDialog();
        NPEditeProfile p = tap(follow(reports, NPHomePage.class), "Profile / KYC", NPEditeProfile.class);
        assertEquals("KYC documents are under review", waitForDialog(before));
        assertEquals(View.GONE, p.findViewById(R.id.npbtn_kyc).getVisibility());

        State.get().agent().put("sessionKey", "SK-expired"); // an STCODE 2 reply closes the screen with its message
        p.findViewById(R.id.btn_npeditpro).performClick();
        // The closing screen hands its message back in the result intent under msg.
        waitFor("the screen to close", p::isFinishing);
        assertEquals("Session expired, please open the services again", shadowOf(p).getResultIntent().getStringExtra("msg"));
    }
}
