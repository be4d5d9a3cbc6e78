package com.tortara.home;

import static com.tortara.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    @Before
    public void start() {
        startServer();
        BaseActivity.required = 0; // a fresh process: home fetches the news
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    static ListView listOf(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.list_report);
        waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    /** Sends a push message or a new token to the messaging service as the push service would. */
    static void push(String action, String key, String value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessagingService.class).setAction(action).putExtra(key, value);
        Robolectric.buildService(MessagingService.class, i).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void homeShowsNewsBannersAndLeadsToEachScreen() throws Exception {
        HomeActivity home = loginToHome();
        assertEquals("New DTH operator Dishwave TV added..Service maintenance on Sunday 2 to 4 AM..", text(home, R.id.homefooter));
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.indicator_default)).getChildCount());
        ImageView banner = (ImageView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.image_not_available, shadowOf(banner.getDrawable()).getCreatedFromResId());
        String[][] tiles = {{"Mobile Recharge", "1"}, {"DTH Recharge", "2"}, {"Postpaid", "3"}, {"Landline Bill", "17"}, {"Gas Bill", "11"},
                {"Electricity Bill", "14"}, {"Water Bill", "19"}, {"Insurance Payment", "18"}, {"EMI Payment", "20"}};
        ListView drawer = home.findViewById(R.id.drawer_list);
        for (int i = 0; i < tiles.length; i++) {
            clickText(home.getWindow().getDecorView(), tiles[i][0]);
            Intent tile = next(home);
            drawer.performItemClick(null, i + 1, i + 1);
            for (Intent it : new Intent[]{tile, next(home)}) {
                assertEquals(OperatorList.class.getName(), it.getComponent().getClassName());
                assertArrayEquals(new int[]{Integer.parseInt(tiles[i][1])}, it.getIntArrayExtra("src"));
            }
        }
        Object[][] others = {{"Notifications", NotificationList.class, 11}, {"Own Bank", SelfBankMaster.class, 12}, {"Recharge Discount", DiscountMatrix.class, 10}};
        for (Object[] o : others) {
            ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(o[1] == DiscountMatrix.class ? 2 : 1);
            idle();
            clickText(home.getWindow().getDecorView(), (String) o[0]);
            drawer.performItemClick(null, (Integer) o[2], 0);
            assertEquals(((Class<?>) o[1]).getName(), next(home).getComponent().getClassName());
            assertEquals(((Class<?>) o[1]).getName(), next(home).getComponent().getClassName());
        }
        for (String[] report : new String[][]{{"Money Transfer Discount", "1"}, {"AEPS Discount", "2"}}) {
            clickText(home.getWindow().getDecorView(), report[0]);
            assertEquals(report[1], next(home).getStringExtra("type"));
        }
    }

    @Test
    public void newsListFromTickerOneItemOrSeveral() throws Exception {
        HomeActivity home = loginToHome();
        home.findViewById(R.id.homefooter).performClick();
        assertEquals(2, listOf(follow(home, NewsTickerActivity.class)).getCount());

        JSONObject one = new JSONObject().put("NEWSID", "7").put("NEWS", "Only one item");
        State.get().seed().put("news", new JSONArray().put(one));
        home.DoLogout();
        home = loginToHome();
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
        assertEquals(3, db.serviceListModel().loadAllByType(new int[]{1}).size());
        assertEquals(2, db.serviceListModel().loadAllByType(new int[]{2}).size());
        assertEquals(4, db.paymentmodeModel().getAll().size());

        State.get().member().put("level", 4); // a distributor: the member list instead of services
        home.DoLogout();
        loginToHome();
        Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM MemberList");
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();
    }

    @Test
    public void notificationsList() throws Exception {
        HomeActivity home = loginToHome();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        clickText(home.getWindow().getDecorView(), "Notifications");
        NotificationList list = follow(home, NotificationList.class);
        assertEquals("KYC documents verified", listOf(list).getItemAtPosition(1));
        assertEquals(3, listOf(list).getCount());
    }

    @Test
    public void aepsThroughGatewayThenBalanceRefresh() throws Exception {
        HomeActivity home = loginToHome();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        clickText(home.getWindow().getDecorView(), "AEPS");
        waitFor("the gateway", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("20810001", started.intent.getStringExtra("user_code"));
        assertEquals("aeps", started.intent.getStringExtra("product"));
        Activity gateway = Robolectric.buildActivity(EkoPayActivity.class, started.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());

        State.get().setBalance(5012.5); // the gateway's transaction moved the wallet
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(gateway).getResultIntent());
        waitFor("the balance", () -> text(home, R.id.txt_balance).equals("Bal: 5012.50"));

        shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("result", ""));
        assertEquals("response is blank", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentsScreensOpenWithSessionAndPushKey() throws Exception {
        HomeActivity home = loginToHome();
        push(FirebaseMessagingService.ACTION_NEW_TOKEN, FirebaseMessagingService.EXTRA_TOKEN, "push-key-42");
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        clickText(home.getWindow().getDecorView(), "Payments");
        waitFor("the payments screen", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent np = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(NPHomePage.class.getName(), np.getComponent().getClassName());
        assertEquals(State.get().agent().getString("sessionKey"), np.getStringExtra("sesionkey"));
        assertEquals(State.get().agent().getString("accessKey"), np.getStringExtra("accesskey"));
        assertEquals("push-key-42", State.get().area("home").getString("deviceKey"));
    }

    @Test
    public void pushMessageUpdatesBalanceAndNotifies() throws Exception {
        HomeActivity home = loginToHome();
        push(FirebaseMessagingService.ACTION_MESSAGING_EVENT, RemoteMessage.EXTRA_BODY, "Wallet credited (BAL:5500.00|250.00)");
        assertEquals("Bal: 5500.00\nDMR: 250.00", text(home, R.id.txt_balance));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("1"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void exitAsksThenLogsOut() throws Exception {
        HomeActivity home = loginToHome();
        home.onBackPressed();
        assertEquals("Do you want to exit?", shadowOf(latestDialog()).getMessage().toString());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void errorReplies() throws Exception {
        State.get().seed().put("news", new JSONArray());
        State.get().seed().put("notifications", new JSONArray());
        State.get().seed().getJSONObject("aepsGateway").put("userCodes", new JSONObject());
        HomeActivity home = loginToHome();
        assertEquals("Welcome", text(home, R.id.homefooter));
        home.findViewById(R.id.homefooter).performClick();
        assertEquals("No news found", waitForDialog(null));
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        clickText(home.getWindow().getDecorView(), "AEPS");
        assertEquals("AEPS is not activated for this member", waitForDialog(latestDialog()));
        clickText(home.getWindow().getDecorView(), "Notifications");
        follow(home, NotificationList.class);
        assertEquals("No notification found", waitForDialog(latestDialog()));
    }
}
