package com.tortara.recharge;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tortara.Beans.ResponseString;
import com.tortara.R;
import com.tortara.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @Before
    public void start() {
        startServer();
    }

    /** Home → tile → operator list (synced services of the type) → the recharge screen of one operator. */
    static RechargeActivity open(String tile, String operator, int count) throws Exception {
        HomeActivity home = loginToHome();
        clickText(home.getWindow().getDecorView(), tile);
        OperatorList list = follow(home, OperatorList.class);
        RecyclerView grid = list.findViewById(R.id.menu_recycler);
        waitFor("the operators", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        clickText(list.getWindow().getDecorView(), operator);
        return follow(list, RechargeActivity.class);
    }

    static void type(RechargeActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void mobileRechargeFromWallet() throws Exception {
        RechargeActivity a = open("Mobile Recharge", "Skyline Mobile", 3);
        type(a, R.id.et_mobile, "9812345678");
        type(a, R.id.et_amount, "199");
        type(a, R.id.et_smspin, "1234");
        AlertDialog before = latestDialog();
        a.findViewById(R.id.btnSubmit).performClick();
        System.out.println("confirm: " + waitForDialog(before));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the screen to close", a::isFinishing);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals("4801.00", ResponseString.getBal());
        assertEquals(4801.0, State.get().balance(), 0.001);
    }
}
