/*
 * Robolectric tests for the screens reachable before login: login with an OTP and the remember-me
 * box, the login refusals, forgotten password, membership enquiry and sign-up. Most checks go
 * through click(), which notes the latest dialog, clicks a view, waits for a newer dialog, and
 * then closes it with its positive button so the next click's dialog can be told apart. Outcomes
 * are read from ResponseString's static getters, from the field values a fresh screen shows, and
 * from what State records in its "login" area. logIn, follow and waitForDialog come from the
 * shared test support.
 */
package com.tortara.login;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tortara.Beans.ResponseString;
import com.tortara.Beans.StateGese;
import com.tortara.MemberRegistration;
import com.tortara.R;
import com.tortara.adapter.SPStateAdapter;
import com.tortara.data.DatabaseClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void start() {
        startServer();
    }

    static LoginActivity login() {
        // setup() takes the activity through create, start and resume. Each call builds a new
        // screen, so fields restored on it show what was saved.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static String text(Activity a, int id) {
        // Unlike the home tests' helper, this one casts to EditText, because it reads input
        // fields.
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the message of the dialog it brings up (closed again). */
    static String click(Activity a, int id) throws Exception {
        // Taken before the click so that waitForDialog ignores the dialog left over from an
        // earlier step.
        AlertDialog before = latestDialog();
        a.findViewById(id).performClick();
        String message = waitForDialog(before);
        // Closing the dialog and idling keeps the next click from finding this one still on top.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** Login → sign up, once the screen's state-list task has delivered. */
    static MemberRegistration signUpScreen() throws Exception {
        LoginActivity a = login();
        a.findViewById(R.id.signup).performClick();
        MemberRegistration r = follow(a, MemberRegistration.class);
        AtomicBoolean loaded = new AtomicBoolean();
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in submission order, so the flag is
        // set only once the task queued earlier has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true)); // runs after the screen's task
        waitFor("the state list", loaded::get);
        return r;
    }

    @Test
    public void logInWithOtpRemembersOnlyWhenTicked() throws Exception {
        LoginActivity a = login();
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        // Ticking the box before login makes the credentials persist.
        logIn(a, "9876543210", "pass1234");
        assertEquals("9876543210", ResponseString.getMobno());
        // After login ResponseString holds the mobile number, the sms password value, the member
        // id, the RT level, the balance as text and the login-log id.
        assertEquals("1234", ResponseString.getSmspwd());
        assertEquals(1001, ResponseString.getMemberId());
        assertEquals(3, ResponseString.getRTLevel());
        assertEquals("5000.00", ResponseString.getBal());
        assertEquals("5001", ResponseString.getLoginlogId());

        a = login();
        // The new screen comes up with the remembered password already filled in.
        assertEquals("pass1234", text(a, R.id.et_password));
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(false);
        logIn(a, text(a, R.id.et_email), "pass1234");
        // Logging in with the box unticked clears what was remembered, so a later screen shows an
        // empty user name.
        assertEquals("", text(login(), R.id.et_email));
    }

    @Test
    public void logInRefusals() throws Exception {
        LoginActivity a = login();
        // The checks run in a fixed order: user name, password, then credentials with the server,
        // then the OTP.
        assertEquals("Enter User Name", click(a, R.id.btn_server_login));
        type(a, R.id.et_email, "9876543210");
        assertEquals("Enter Password", click(a, R.id.btn_server_login));
        // No OTP is generated until the credentials pass.
        assertNull(State.lastOtp());
        type(a, R.id.et_password, "wrong");
        assertEquals("Invalid User Name or Password", click(a, R.id.btn_server_login));
        // After wrong credentials the OTP field stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.et_otp).getVisibility());
        type(a, R.id.et_password, "pass1234");
        // The mobile number in the message is masked except for its last four digits.
        assertEquals("OTP sent to your mobile ******3210", click(a, R.id.btn_server_login));
        assertEquals("Enter OTP", click(a, R.id.btn_server_login));
        // Builds a wrong OTP by changing the first digit, a "1" to "2" and anything else to "1",
        // so it always differs from the code that was sent.
        type(a, R.id.et_otp, State.lastOtp().startsWith("1") ? "2" + State.lastOtp().substring(1) : "1" + State.lastOtp().substring(1));
        assertEquals("Invalid OTP", click(a, R.id.btn_server_login));
        assertFalse(a.isFinishing());
    }

    @Test
    public void forgotPassword() throws Exception {
        LoginActivity a = login();
        a.findViewById(R.id.txt_forgot_pwd).performClick();
        ForgotPwdActivity f = follow(a, ForgotPwdActivity.class);
        assertEquals("Enter Mobile No", click(f, R.id.btnSubmit));
        type(f, R.id.et_mobile, "98765");
        // A five-digit number is refused before any lookup is made.
        assertEquals("Enter 10 Digits Mobile No", click(f, R.id.btnSubmit));
        type(f, R.id.et_mobile, "9000000000");
        assertEquals("Mobile No is not registered", click(f, R.id.btnSubmit));
        type(f, R.id.et_mobile, "9876543210");
        assertEquals("Your password has been sent by SMS to 9876543210", click(f, R.id.btnSubmit));
        // A successful request clears the mobile field.
        assertEquals("", text(f, R.id.et_mobile));
    }

    @Test
    public void membershipEnquiry() throws Exception {
        LoginActivity a = login();
        clickText(a.getWindow().getDecorView(), "Membership Enquiry");
        EnquiryActivity e = follow(a, EnquiryActivity.class);
        type(e, R.id.et_email, "ravi@");
        // "ravi@" lacks a domain, so the format check refuses it.
        assertEquals("Enter Email Id in Proper Format", click(e, R.id.btnSubmit));
        type(e, R.id.et_email, "ravi@example.com");
        type(e, R.id.et_mobile, "98123");
        assertEquals("Enter 10 Digits Mobile No.", click(e, R.id.btnSubmit));
        type(e, R.id.et_mobile, "9812300001");
        type(e, R.id.et_firstname, "Ravi");
        clickText(e.getWindow().getDecorView(), "Distributor");
        // Choosing Distributor is recorded as MTYPE 2 in the enquiry State stores, and the reply
        // quotes the enquiry id and the mobile number.
        assertEquals("Enquiry ENQ1001 for Distributor membership received. We will contact you on 9812300001", click(e, R.id.btnSubmit));
        assertEquals("", text(e, R.id.et_mobile));
        JSONObject sent = State.get().area("login").getJSONArray("enquiries").getJSONObject(0);
        assertEquals(2, sent.getInt("MTYPE"));
        assertEquals("ravi@example.com", sent.getString("EMAIL"));
        type(e, R.id.et_mobile, "9812300002"); // the submit cleared the segment: the screen asks for it
        assertEquals("Select Member Type", click(e, R.id.btnSubmit));
    }

    /** Each check of the form in turn, with the state list from the resource arrays; the stand-in refuses a registered mobile. */
    @Test
    public void signUpRefusals() throws Exception {
        MemberRegistration r = signUpScreen();
        // Each row holds the field to fix after a refusal, the message string expected for that
        // refusal, and the value to type. A value can itself trip the next check: "98123" leads to
        // the length message. Preset ref_mobile "123" fails until it is cleared, and preset
        // "ravi@" fails the email format check until replaced.
        Object[][] steps = {{R.id.firm, R.string.plsenterfirm, "Ravi Store"}, {R.id.fname, R.string.plsenterfname, "Ravi"},
                {R.id.lname, R.string.plsenterlname, "Nair"}, {R.id.mobile, R.string.plsentermobileno, "98123"},
                {R.id.mobile, R.string.mobilelength, "9876543210"}, {R.id.city, R.string.plsentergroup, "Kochi"},
                {R.id.ref_mobile, R.string.mobilelength, ""}, {R.id.email, R.string.plsenteremailformat, "ravi@example.com"}};
        type(r, R.id.ref_mobile, "123");
        type(r, R.id.email, "ravi@");
        // Clicks first, expecting the row's message, and then fixes that field so the next click
        // reaches the following check.
        for (Object[] s : steps) {
            assertEquals(r.getString((Integer) s[1]), click(r, R.id.btnRegistration));
            type(r, (Integer) s[0], (String) s[2]);
        }
        // Every field passes by now, and only the state spinner is still unselected.
        assertEquals("Please Select State", click(r, R.id.btnRegistration));
        ((Spinner) r.findViewById(R.id.sState)).setSelection(12);
        assertEquals("Mobile No 9876543210 is already registered", click(r, R.id.btnRegistration));
    }

    /** The state list from Room (when it has rows); the new member then logs in with the password the message gives. */
    @Test
    public void signUpThenLogIn() throws Exception {
        SupportSQLiteDatabase db = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().getOpenHelper().getWritableDatabase();
        // With rows in StateList the screen fills its spinner from Room, through SPStateAdapter,
        // instead of from the resources.
        db.execSQL("INSERT INTO StateList (sname) VALUES (?), (?)", new Object[]{"Select State", "Kerala"});
        MemberRegistration r = signUpScreen();
        db.execSQL("DELETE FROM StateList"); // the database outlives the test
        Spinner state = r.findViewById(R.id.sState);
        assertTrue(state.getAdapter() instanceof SPStateAdapter);
        // Position 1 is "Kerala". Position 0 holds the "Select State" prompt.
        state.setSelection(1);
        type(r, R.id.firm, "Ravi Store");
        type(r, R.id.fname, "Ravi");
        type(r, R.id.lname, "Nair");
        type(r, R.id.mobile, "9812300001");
        type(r, R.id.city, "Kochi");
        String message = click(r, R.id.btnRegistration);
        // The reply gives the new member id and a six-digit password, which the group captures for
        // the login that follows.
        Matcher m = Pattern.compile("Member ID 1002\\. Login with your mobile 9812300001 and password (\\d{6})").matcher(message);
        assertTrue(message, m.find());
        // The stored stateId must equal the id of the StateGese picked in the spinner.
        assertEquals(((StateGese) state.getSelectedItem()).getStateid(), State.get().area("login").getJSONObject("members").getJSONObject("9812300001").getInt("stateId"));
        logIn(follow(r, LoginActivity.class), "9812300001", m.group(1));
        assertEquals(1002, ResponseString.getMemberId());
        // The member name is the first and last names joined by a space.
        assertEquals("Ravi Nair", ResponseString.getMemberName());
    }
}
