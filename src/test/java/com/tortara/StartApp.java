/*
 * Launches the app's launcher activity under Robolectric as the system would, then dumps its
 * window as an indented view tree. start finds the activity through the manifest and runs the main
 * looper with pauses so that network replies can land. It then hands the decor view to print,
 * which recurses through the child views and labels each one with idName.
 */
package com.tortara;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/**
 * The program's start (not a test: surefire skips it; run it with
 * {@code mvn -B -q test-compile exec:exec@start}). Starts the stand-in web service, launches the
 * manifest's MAIN/LAUNCHER activity under Robolectric, lets the main looper run, and prints what the
 * screen shows: one line per view (id name, class, visibility, text, hint), indented by depth,
 * then any dialog and the latest toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity, so the activity's first requests find the service running.
        StandInServer server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The intent is limited to this package, so only the app's own launcher activities match.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("The manifest declares no MAIN/LAUNCHER activity");
        }
        // When several activities match, the first in the result is used.
        String name = launchers.get(0).activityInfo.name;
        main.setClassName(context.getPackageName(), name);
        // Throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // setup runs the create, start and resume steps, so the screen is laid out before the
        // looper runs.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Ten rounds of idling with 100 ms sleeps give background replies about a second to post
        // to the main looper; the last idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(getMainLooper()).idle();

        System.out.println("Stand-in web service: " + server.url());
        System.out.println("Screen: " + name + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only while it is still showing, one step in.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), 1);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The text is null when no toast was shown.
        if (toast != null) {
            System.out.println("Toast: " + toast);
        }
    }

    /** One line per view: id name, class, visibility, text and hint; children indented one step deeper. */
    static void print(View view, int depth) {
        StringBuilder line = new StringBuilder();
        // Each level of depth adds two spaces.
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        // Any visibility other than VISIBLE or INVISIBLE prints as gone.
        line.append(idName(view)).append(' ').append(view.getClass().getSimpleName()).append(' ')
                .append(view.getVisibility() == View.VISIBLE ? "visible"
                        : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone");
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text and hint are printed only when they are not empty.
            if (text.getText() != null && text.getText().length() > 0) {
                line.append(" text=\"").append(text.getText()).append('"');
            }
            if (text.getHint() != null && text.getHint().length() > 0) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    /**
     * A view without an id prints "-". An id with no resource entry makes getResourceEntryName
     * throw, and the id is then printed in hex instead, so 42 prints as "#2a".
     */
    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }
}
