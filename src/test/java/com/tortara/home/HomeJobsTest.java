/*
 * Robolectric tests that drive the logged-in home screen: the news ticker and banners, the tiles
 * on each pager page and the matching drawer rows, the background sync into Room, the AEPS and
 * payments hand-offs, push messages and the exit dialog. Each test first runs start() and then
 * reaches the screen through loginToHome. Most tests then act through the static helpers below.
 * tap moves the pager and clicks a tile by its label. next and startedForResult take the intents
 * the screen launched off the shadow's queues. listOf waits for a report list to get its adapter.
 * db and push run Room queries and messaging-service commands off the test's own path. Several
 * tests edit State's seed or member data, log out and log in again, and then check that the
 * refetched screens show the edit.
 */
package com.tortara.home;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tortara.MessagingService;
import com.tortara.NotificationList;
import com.tortara.R;
import com.tortara.SelfBankMaster;
import com.tortara.base.BaseActivity;
import com.tortara.data.AppDatabase;
import com.tortara.data.DatabaseClient;
import com.tortara.login.LoginActivity;
import com.tortara.recharge.OperatorList;
import com.tortara.reports.DiscountMatrix;
import com.nornenix.NPHomePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import in.co.eko.ekopay.EkoPayActivity;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs before every test, so each test gets its own server start and the reset counter.
     */
    @Before
    public void start() {
        startServer();
        BaseActivity.required = 0; // a fresh process: home fetches the news
    }

    /**
     * Casts the view to TextView. An id with no view, or with a view of another kind, fails here
     * rather than in the assertion.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        // Each call removes one intent from the shadow's queue of started activities, so tests
        // must pop intents in the order the screen started them. The assert makes a missing start
        // fail at this point instead of with a later null dereference.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /** Shows the page of home tiles and clicks the tile. */
    public static void tap(Activity home, int page, String tile) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(page);
        // Lets the pager settle its page before clickText searches the decor view, so the tile
        // being looked for is laid out.
        idle();
        clickText(home.getWindow().getDecorView(), tile);
    }

    static ListView listOf(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.list_report);
        // The list's adapter is set asynchronously once the report reply arrives. Polling until it
        // exists keeps getCount from running against an empty list.
        waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    /** Waits for the activity of the class to be started for a result (permission requests aside). */
    static Intent startedForResult(Activity a, Class<?> type) throws Exception {
        // A one-element array lets the lambda hand the matching intent back, because a lambda
        // cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            // Every poll removes one for-result start. Starts for other classes, and intents with
            // no component, are thrown away, and polling continues until the wanted class appears
            // or waitFor gives up.
            ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
            found[0] = i != null && i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(type.getName()) ? i.intent : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs a Room query off the main thread, as Room requires. */
    static <T> T db(java.util.concurrent.Callable<T> query) throws Exception {
        // Creates a new single-thread executor for each call and blocks on get(). A failing query
        // comes back wrapped in an ExecutionException, which the test then throws.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(query).get();
    }

    /** Sends a push message or a new token to the messaging service as the push service would. */
    static void push(String action, String key, String value) {
        // The intent carries the action plus one extra, which is the shape in which the messaging
        // library hands tokens and messages to its service.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessagingService.class).setAction(action).putExtra(key, value);
        // create() and then startCommand with flags 0 and start id 1 go through the service's
        // normal entry point. The idle that follows runs any work posted to the main thread, such
        // as the balance text or the notification, before the caller asserts.
        Robolectric.buildService(MessagingService.class, i).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void homeShowsNewsBannersAndLeadsToEachScreen() throws Exception {
        HomeActivity home = loginToHome();
        // Each news item is followed by "..", and the items are joined in order into the footer
        // text.
        assertEquals("New DTH operator Dishwave TV added..Service maintenance on Sunday 2 to 4 AM..", text(home, R.id.homefooter));
        // One indicator dot per banner slide, so the slider holds three slides.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.indicator_default)).getChildCount());
        ImageView banner = (ImageView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildAt(0)).getChildAt(0);
        // The first slide shows the image_not_available resource instead of a loaded picture.
        assertEquals(R.drawable.image_not_available, shadowOf(banner.getDrawable()).getCreatedFromResId());
        // Pairs each tile label with the single service code that OperatorList must receive in its
        // "src" int array.
        String[][] tiles = {{"Mobile Recharge", "1"}, {"DTH Recharge", "2"}, {"Postpaid", "3"}, {"Landline Bill", "17"}, {"Gas Bill", "11"},
                {"Electricity Bill", "14"}, {"Water Bill", "19"}, {"Insurance Payment", "18"}, {"EMI Payment", "20"}};
        ListView drawer = home.findViewById(R.id.drawer_list);
        for (int i = 0; i < tiles.length; i++) {
            tap(home, 0, tiles[i][0]);
            Intent tile = next(home);
            // Drawer row i+1 is the counterpart of tile i. The tile's intent has already been
            // popped, so the next call in the loop returns the drawer's intent.
            drawer.performItemClick(null, i + 1, i + 1);
            // Both starts, from the tile and from the drawer, must name OperatorList and carry the
            // same code.
            for (Intent it : new Intent[]{tile, next(home)}) {
                assertEquals(OperatorList.class.getName(), it.getComponent().getClassName());
                assertArrayEquals(new int[]{Integer.parseInt(tiles[i][1])}, it.getIntArrayExtra("src"));
            }
        }
        // Each row holds a label, a target screen and a drawer position. Recharge Discount sits on
        // pager page 2, and the other two sit on page 1.
        Object[][] others = {{"Notifications", NotificationList.class, 11}, {"Own Bank", SelfBankMaster.class, 12}, {"Recharge Discount", DiscountMatrix.class, 10}};
        for (Object[] o : others) {
            tap(home, o[1] == DiscountMatrix.class ? 2 : 1, (String) o[0]);
            drawer.performItemClick(null, (Integer) o[2], 0);
            assertEquals(((Class<?>) o[1]).getName(), next(home).getComponent().getClassName());
            // The first pop is the tile's start and the second is the drawer's.
            assertEquals(((Class<?>) o[1]).getName(), next(home).getComponent().getClassName());
        }
        // Both discount-report tiles on page 2 open the same kind of report and differ only in the
        // "type" extra, "1" or "2".
        for (String[] report : new String[][]{{"Money Transfer Discount", "1"}, {"AEPS Discount", "2"}}) {
            tap(home, 2, report[0]);
            assertEquals(report[1], next(home).getStringExtra("type"));
        }
    }

    @Test
    public void newsListFromTickerOneItemOrSeveral() throws Exception {
        HomeActivity home = loginToHome();
        home.findViewById(R.id.homefooter).performClick();
        // With the default seed the ticker list holds two news items.
        assertEquals(2, listOf(follow(home, NewsTickerActivity.class)).getCount());

        JSONObject one = new JSONObject().put("NEWSID", "7").put("NEWS", "Only one item");
        State.get().seed().put("news", new JSONArray().put(one));
        // Logging out and in again makes home fetch the news a second time, so the single seeded
        // item is what it receives.
        home.DoLogout();
        home = loginToHome();
        // A single item still gets the ".." suffix.
        assertEquals("Only one item..", text(home, R.id.homefooter));
        home.findViewById(R.id.homefooter).performClick();
        ListView list = listOf(follow(home, NewsTickerActivity.class));
        assertEquals(1, list.getCount());
        assertEquals("Only one item", list.getItemAtPosition(0));
    }

    @Test
    public void backgroundSyncFillsRoomByMemberLevel() throws Exception {
        HomeActivity home = loginToHome();
        AppDatabase db = DatabaseClient.getInstance(home).getAppDatabase();
        // With the default member level the sync stores three services of type 1, two of type 2
        // and four payment modes.
        assertEquals(3, (int) db(() -> db.serviceListModel().loadAllByType(new int[]{1}).size()));
        assertEquals(2, (int) db(() -> db.serviceListModel().loadAllByType(new int[]{2}).size()));
        assertEquals(4, (int) db(() -> db.paymentmodeModel().getAll().size()));

        State.get().member().put("level", 4); // a distributor: the member list instead of services
        home.DoLogout();
        loginToHome();
        assertEquals(2, (int) db(() -> {
            // MemberList is counted with a raw SQL query through the open helper, run inside db()
            // so it stays off the main thread.
            try (Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM MemberList")) {
                // An empty cursor yields -1, so a missing result fails the assertion instead of
                // throwing.
                return c.moveToFirst() ? c.getInt(0) : -1;
            }
        }));
    }

    @Test
    public void notificationsList() throws Exception {
        HomeActivity home = loginToHome();
        tap(home, 1, "Notifications");
        NotificationList list = follow(home, NotificationList.class);
        // The second notification in the list is checked first, and then the total of three.
        assertEquals("KYC documents verified", listOf(list).getItemAtPosition(1));
        assertEquals(3, listOf(list).getCount());
    }

    @Test
    public void aepsThroughGatewayThenBalanceRefresh() throws Exception {
        HomeActivity home = loginToHome();
        tap(home, 1, "AEPS");
        Intent started = startedForResult(home, EkoPayActivity.class);
        // The gateway receives the member's user code and the product name "aeps" as extras.
        assertEquals("20810001", started.getStringExtra("user_code"));
        assertEquals("aeps", started.getStringExtra("product"));
        // Building the gateway activity from the captured intent runs it, and setup() alone leaves
        // it with RESULT_OK.
        Activity gateway = Robolectric.buildActivity(EkoPayActivity.class, started).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());

        State.get().setBalance(5012.5); // the gateway's transaction moved the wallet
        // Handing the gateway's result back to home triggers a balance refetch. That refetch is
        // asynchronous, hence the wait, and 5012.5 is shown with two decimals as "Bal: 5012.50".
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(gateway).getResultIntent());
        waitFor("the balance", () -> text(home, R.id.txt_balance).equals("Bal: 5012.50"));

        // A cancelled result whose "result" extra is empty produces the toast and no refetch.
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, new Intent().putExtra("result", ""));
        assertEquals("response is blank", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentsScreensOpenWithSessionAndPushKey() throws Exception {
        HomeActivity home = loginToHome();
        // The token arrives before the Payments tile is tapped, so it is already known when the
        // screen starts.
        push(FirebaseMessagingService.ACTION_NEW_TOKEN, FirebaseMessagingService.EXTRA_TOKEN, "push-key-42");
        tap(home, 1, "Payments");
        Intent np = startedForResult(home, NPHomePage.class);
        // The extra name "sesionkey" is matched exactly as the screen spells it.
        assertEquals(State.get().agent().getString("sessionKey"), np.getStringExtra("sesionkey"));
        assertEquals(State.get().agent().getString("accessKey"), np.getStringExtra("accesskey"));
        // The home area's deviceKey equals the pushed token.
        assertEquals("push-key-42", State.get().area("home").getString("deviceKey"));
        RecyclerView tiles = Robolectric.buildActivity(NPHomePage.class, np).setup().get().findViewById(R.id.other_recycler_view);
        // NPHomePage loads its tiles asynchronously, so the test waits until the adapter has at
        // least one item.
        waitFor("the payments tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
    }

    @Test
    public void pushMessageUpdatesBalanceAndNotifies() throws Exception {
        HomeActivity home = loginToHome();
        // The "(BAL:5500.00|250.00)" part of the body is split at the bar into the wallet balance
        // and the DMR balance, which are shown on two lines.
        push(FirebaseMessagingService.ACTION_MESSAGING_EVENT, RemoteMessage.EXTRA_BODY, "Wallet credited (BAL:5500.00|250.00)");
        assertEquals("Bal: 5500.00\nDMR: 250.00", text(home, R.id.txt_balance));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("1"));
        // Exactly one notification is posted, on channel "1".
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /** A push with a title and no body: still a notification. */
    @Test
    public void pushWithTitleOnlyNotifies() throws Exception {
        // No login takes place, so the service runs with only the application context and no home
        // screen open.
        push(FirebaseMessagingService.ACTION_MESSAGING_EVENT, RemoteMessage.EXTRA_TITLE, "Offer of the day");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 1 carries the push title as its title.
        assertEquals("Offer of the day", shadowOf(nm).getNotification(1).extras.getString(android.app.Notification.EXTRA_TITLE));
    }

    /** The AEPS tile with the network down: the error, and no loader left. */
    @Test
    public void aepsWithNetworkDown() throws Exception {
        HomeActivity home = loginToHome();
        networkDown();
        // Taking the latest dialog beforehand lets waitForDialog accept only a newer one.
        AlertDialog before = latestDialog();
        tap(home, 1, "AEPS");
        assertEquals("Error Occured, Please try again later", waitForDialog(before));
        // Checks that the loading indicator was taken down after the failure.
        assertFalse(loading());
    }

    @Test
    public void exitAsksThenLogsOut() throws Exception {
        HomeActivity home = loginToHome();
        home.onBackPressed();
        assertEquals("Do you want to exit?", shadowOf(latestDialog()).getMessage().toString());
        // The negative button dismisses the question and leaves home running.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
        // The positive button finishes home and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void errorReplies() throws Exception {
        // Empty news, no notifications and no AEPS user codes, all set before login so that every
        // fetch sees them.
        State.get().seed().put("news", new JSONArray());
        State.get().seed().put("notifications", new JSONArray());
        State.get().seed().getJSONObject("aepsGateway").put("userCodes", new JSONObject());
        HomeActivity home = loginToHome();
        // With no news the footer falls back to "Welcome", and tapping it shows a dialog instead
        // of opening the list.
        assertEquals("Welcome", text(home, R.id.homefooter));
        home.findViewById(R.id.homefooter).performClick();
        // null means any dialog counts, since none was shown before.
        assertEquals("No news found", waitForDialog(null));
        AlertDialog before = latestDialog();
        tap(home, 1, "AEPS");
        assertEquals("AEPS is not activated for this member", waitForDialog(before));
        before = latestDialog();
        tap(home, 1, "Notifications");
        // The notification screen still opens, and it then reports the empty list in a dialog.
        follow(home, NotificationList.class);
        assertEquals("No notification found", waitForDialog(before));
    }
}
