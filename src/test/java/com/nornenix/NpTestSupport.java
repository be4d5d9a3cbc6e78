package com.nornenix;

import static com.tortara.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.ResponseString;
import com.tortara.home.HomeActivity;
import com.tortara.home.HomeJobsTest;

import org.robolectric.Robolectric;

/** Shared steps of the payments screens' tests: the payments home opened from the app, and its tiles. */
public final class NpTestSupport {

    private NpTestSupport() {
    }

    /** On a device with location on, logs in, taps the app's Payments tile (access key) and opens the payments home it starts, with its tiles. */
    public static NPHomePage openHome() throws Exception {
        ResponseString.setnpATSStatus(true); // a fresh process: the menu is fetched
        ResponseString.setNPRights(new String[0]);
        grantLocation();
        HomeActivity app = loginToHome();
        HomeJobsTest.tap(app, 1, "Payments");
        Intent[] started = new Intent[1];
        waitFor("the payments home", () -> { // skips other intents, e.g. a permission request
            Intent next = shadowOf(app).getNextStartedActivity();
            started[0] = next != null && next.getComponent() != null
                    && NPHomePage.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            return started[0] != null;
        });
        NPHomePage home = Robolectric.buildActivity(NPHomePage.class, started[0]).setup().get();
        waitFor("the tiles", () -> tiles(home).getAdapter() != null);
        idle();
        return home;
    }

    public static RecyclerView tiles(Activity screen) {
        return screen.findViewById(R.id.other_recycler_view);
    }

    /** Taps the tile (or row) showing the label and opens the screen it starts. */
    public static <T extends Activity> T tap(Activity from, String label, Class<T> type) {
        clickText(from.getWindow().getDecorView(), label);
        return follow(from, type);
    }
}
