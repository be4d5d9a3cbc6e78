package com.tortara;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortara.Beans.ResponseString;
import com.squareup.picasso.PicassoProvider;
import com.tortara.home.HomeActivity;
import com.tortara.login.LoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.State;

/** Shared steps of the app's tests: the stand-in, a logged-in home screen, following intents, waiting. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in web service (once per JVM) and puts its state back to the seed. */
    public static StandInServer startServer() {
        StandInServer server = StandInServer.start();
        State.get().reset();
        // Robolectric does not create the manifest's content providers; the image library needs its one.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tortara.com.squareup.picasso");
        // A device without the ad-id service: the payment gateway's library would otherwise wait for it for
        // ever on the shared AsyncTask queue (and every later AsyncTask behind it).
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return server;
    }

    /** The device grants location and has a fix, as a phone with location on. */
    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setAccuracy(12f);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The seeded member logged in through the login screen (password, then the OTP), then the home screen. */
    public static HomeActivity loginToHome() throws Exception {
        return loginToHome(State.get().member());
    }

    /** The member (the stand-in's keys userName and password) logged in, then the home screen. */
    public static HomeActivity loginToHome(JSONObject m) throws Exception {
        // mounted, so that downloaded logos go to the test's own files, not to this machine's data directory
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResponseString.clearSession(); // a fresh process
        HomeActivity home = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), m.getString("userName"), m.getString("password"));
        runStartedServices();
        return home;
    }

    /** Types user and password, clicks Login, closes the OTP message, types the stand-in's OTP, clicks; the home screen it opens. */
    public static HomeActivity logIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_email)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        AlertDialog before = latestDialog();
        login.findViewById(R.id.btn_server_login).performClick();
        waitForDialog(before);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) login.findViewById(R.id.et_otp)).setText(State.lastOtp());
        login.findViewById(R.id.btn_server_login).performClick();
        waitFor("the home screen", login::isFinishing);
        return follow(login, HomeActivity.class);
    }

    /** Runs the services started so far (the background sync), each until it stops itself. */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            waitFor(type.getSimpleName() + " to finish", () -> shadowOf(service).isStoppedBySelf());
        }
    }

    /** Starts the activity that `from` started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next;
        do { // skips other intents, e.g. a permission request
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getName());
            }
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** Clicks the first visible view under root whose text is the given one (or its clickable parent). */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) { // e.g. a list row's text
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network replies arrive on it); fails after 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the image view draws the saved image: the colour at its centre is the file's, within JPEG's error. */
    public static void waitForImage(ImageView view, File saved) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(saved.toPath());
        Bitmap file = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int want = file.getPixel(file.getWidth() / 2, file.getHeight() / 2);
        waitFor("the saved image in the view", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)); // the image library delivers after a delay of the clock
            if (!(view.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            int got = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Math.abs(Color.red(got) - Color.red(want)) + Math.abs(Color.green(got) - Color.green(want))
                    + Math.abs(Color.blue(got) - Color.blue(want)) < 12;
        });
    }

    /** Waits for a new alert dialog (shown after `before`; loading dialogs aside) and returns its message. */
    public static String waitForDialog(AlertDialog before) throws Exception {
        waitFor("a dialog", () -> latestDialog() != null && latestDialog() != before && latestDialog().isShowing()
                && !(latestDialog() instanceof android.app.ProgressDialog));
        return shadowOf(latestDialog()).getMessage().toString();
    }

    /** The alert dialog shown last, the loading indicator (a ProgressDialog) left out; null if none. */
    public static AlertDialog latestDialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof android.app.ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** From here on every request fails to connect, as with the phone off the network (the next startServer undoes it). */
    public static void networkDown() throws java.io.IOException {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("standin.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** True while a loading indicator (a ProgressDialog) shows. */
    public static boolean loading() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the payment gateway's checkout screen that `a` starts, skipping earlier screens; its intent. */
    public static Intent checkoutIntent(Activity a) throws Exception {
        waitFor("the checkout", () -> {
            ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
            return next != null && (next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().equals("com.razorpay.CheckoutActivity")
                    || shadowOf(a).getNextStartedActivityForResult() == null);
        });
        return shadowOf(a).peekNextStartedActivityForResult().intent;
    }
}
