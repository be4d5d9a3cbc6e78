/*
 * Checks the payments home: the tiles it shows and the screens they open, its refusal to start
 * without a colour, its exit, and the refresh offered from Settings. openHome() from NpTestSupport
 * reaches the home, opensEach() checks a menu against its labels, and categories() waits for the
 * utility page's list.
 */
package com.nornenix;

import static com.nornenix.NpTestSupport.*;
import static com.tortara.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PaymentsHomeJobsTest {

    @Before
    public void start() {
        startServer();
    }

    /** Taps each label in turn (the screen finishes on a tap, its view stays) and opens the screen it starts. */
    private static void opensEach(Activity menu, String[] labels, Class<?>... screens) {
        // The item count must equal the number of labels, so the menu shows no tile beyond those
        // listed; screens must match labels index by index.
        assertEquals(labels.length, ((RecyclerView) menu.findViewById(R.id.other_recycler_view)).getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertNotNull(labels[i], tap(menu, labels[i], screens[i].asSubclass(Activity.class)));
        }
    }

    private static void categories(Activity page, int count) throws Exception {
        RecyclerView rows = page.findViewById(R.id.categorylistrv);
        // The categories load after the page opens, so the test waits for the exact count rather
        // than reading it once.
        waitFor(count + " categories", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
    }

    @Test
    public void homeShowsTheGrantedTilesEachOpeningItsScreen() throws Exception {
        NPHomePage home = openHome();
        // Opening the home must leave no dialog showing over the tiles.
        assertTrue("no prompt over the tiles", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        opensEach(home,
                new String[] {"Utility", "Other Utility", "Wallet", "AEPS", "Report", "Profile / KYC", "My Bank", "Fund Settlement", "Settings"},
                NPUtilityCategory.class, NPUtilityCategory.class, NPWallet.class, NPAeps.class, NPReportList.class,
                NPEditeProfile.class, NPSelfBank.class, NPAepsFundsettlemnt.class, NPSettingsList.class);
    }

    @Test
    public void anEmptyColourClosesTheScreenWithItsMessage() {
        // Starts the home directly with every extra it reads but an empty Colour; the screen
        // finishes at once and returns its message in the result's "msg" extra.
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, new Intent().putExtra("sesionkey", "SK-1").putExtra("accesskey", "AK-1")
                .putExtra("app_name", "TortaRa").putExtra("Latitude", "12.87").putExtra("Longitude", "74.84").putExtra("Accuracy", "5")
                .putExtra("URL", "").putExtra("Colour", "")).setup().get();
        assertTrue(home.isFinishing());
        assertEquals("Please provide Colour", shadowOf(home).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void exitClosesTheSessionAndReturnsToTheAppHome() throws Exception {
        NPHomePage home = openHome();
        String session = State.get().agent().getString("sessionKey");
        // Back asks before exiting; confirming finishes the home with RESULT_OK and replaces the
        // agent's session key, which shows the session was closed.
        home.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the payments home to close", home::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertNotEquals(session, State.get().agent().getString("sessionKey"));
    }

    @Test
    public void settingsRefreshMakesTheUtilityPageFetchAgain() throws Exception {
        NPUtilityCategory utility = tap(openHome(), "Utility", NPUtilityCategory.class);
        categories(utility, 3);
        // One of the three served categories is removed; until the refresh the page keeps showing
        // its cached three.
        State.get().seed().getJSONObject("utilityBills").getJSONArray("serviceTypes").remove(0);
        utility.onBackPressed();
        NPSettingsList settings = tap(follow(utility, NPHomePage.class), "Settings", NPSettingsList.class);
        // The label is matched with its trailing space.
        clickText(settings.getWindow().getDecorView(), "Refresh ");
        assertEquals("Refresh Successfully", ShadowToast.getTextOfLatestToast());
        settings.onBackPressed();
        // After the refresh the utility page fetches again and shows the two categories now
        // served.
        categories(tap(follow(settings, NPHomePage.class), "Utility", NPUtilityCategory.class), 2);
    }

    @Test
    public void reportMenuShowsTheGrantedReportsEachOpeningItsScreen() throws Exception {
        opensEach(tap(openHome(), "Report", NPReportList.class),
                new String[] {"Utility Report", "Other Utility Report", "Wallet Report", "AEPS Report"},
                NPUtilitytransactionReport.class, NPOtherUtilitytransactionReport.class, NPWalletReport.class, NPAEPSReport.class);
    }
}
