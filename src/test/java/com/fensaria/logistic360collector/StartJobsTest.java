/*
 * Runs the app from its login screen through sign-in, registration, the main menu and the Day
 * Start / Day End tracking. Sign-in tests type into the login form and read the dialog message or
 * the next started activity. mainScreen() parses the FRAGMENTS and MENUS tables and, for each
 * position in turn, checks which menu rows are visible, their labels and counts, and the fragment
 * each row opens, then logs out before the next position. The day tests feed GPS fixes through
 * fix(), which advances the main looper's clock, and reach the tracking service's notification
 * actions through notificationAction().
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fensaria.logistic360collector.fragment.ToPickupFragment;
import com.fensaria.logistic360collector.model.User;

/** Sign in, register, the main screen, Day Start / Day End. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void signInFromTheLoginScreen() {
        LoginActivity login = startApp();
        // The bar shows the app's name once, in white on the blue bar.
        ViewGroup bar = login.findViewById(R.id.toolbar);
        List<TextView> names = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().toString().equals(login.getString(R.string.app_name)))
                names.add((TextView) bar.getChildAt(i));
        // Exactly one child of the toolbar may carry the app name; a second copy would give a
        // count of 2.
        assertEquals(1, names.size());
        assertEquals(Color.WHITE, names.get(0).getCurrentTextColor());
        // An empty name is rejected before the password is checked, and both checks raise dialogs
        // without any wait, so no request is made.
        typeAndSignIn(login, "", "123456");
        assertEquals("Username is empty!", dialogMessage());
        typeAndSignIn(login, "semi", "");
        assertEquals("Password is empty!", dialogMessage());
        typeAndSignIn(login, "semi", "654321");
        waitForDialog("Username or Password is wrong!");
        typeAndSignIn(login, "inactive", "123456");
        waitForDialog("User is Invalid!");
        // None of the failed attempts starts another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        typeAndSignIn(login, "semi", "123456");
        // A successful sign-in finishes the login screen and starts MainActivity.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Aung Aung", app.user.getName());

        // The next start signs in with the saved name and password, nothing typed.
        app.user = new User();
        // With app.user cleared, a user ID of U01 afterwards can only have come from the saved
        // credentials.
        LoginActivity next = startApp();
        waitFor(next::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals("U01", app.user.getUserID());
    }

    @Test
    public void offlineSignInSendsNothing() {
        // With no active network the app refuses at once with "Offline!" and user fields stay
        // unset, so the user ID remains null.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity login = startApp();
        typeAndSignIn(login, "semi", "123456");
        assertEquals("Offline!", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(app.user.getUserID());
    }

    @Test
    public void unreachableServerIsNotAWrongPassword() throws Exception {
        // With the server stopped, the failure must read "Connection Error!", not the
        // wrong-password message.
        server.stop();
        LoginActivity login = startApp();
        typeAndSignIn(login, "semi", "123456");
        waitForDialog("Connection Error!");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void register() {
        LoginActivity login = startApp();
        login.findViewById(R.id.register).performClick();
        Intent form = shadowOf(login).getNextStartedActivity();
        // The form is built from the very intent that the Register button started.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, form).setup().get();
        Spinner type = register.findViewById(R.id.reg_type);
        // The register types load asynchronously, so the test waits until the spinner holds three
        // entries.
        waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() == 3);
        // Position 1 is stored as RegisterType "Enterprise".
        type.setSelection(1);
        pick(register, R.id.division_val, 1);
        assertEquals("Mandalay", ((TextView) register.findViewById(R.id.division_val)).getText().toString());
        // Townships are offered only for the chosen division; Mandalay and Mahaaungmye are stored
        // as DivisionID 2 and TownshipID 202.
        pick(register, R.id.township_val, 1);
        assertEquals("Mahaaungmye", ((TextView) register.findViewById(R.id.township_val)).getText().toString());
        type(register, R.id.login_name, "kokoshop");
        type(register, R.id.password, "secret");
        type(register, R.id.phone, "09123456789");
        register.findViewById(R.id.submit).performClick();
        // Every other field is filled, so this dialog shows that the name check alone blocks the
        // submit.
        assertEquals("Name is empty!", dialogMessage());

        type(register, R.id.name, "Ko Ko Shop");
        register.findViewById(R.id.submit).performClick();
        // The reply carries the new customer code, which starts with CUS.
        waitFor(() -> dialogMessage().startsWith("Registered successfully! Customer Code: CUS"));
        synchronized (server.store()) {
            Map<String, String> c = server.store().find("customers", "LoginName", "kokoshop");
            assertEquals("Ko Ko Shop", c.get("Name"));
            assertEquals("202", c.get("TownshipID"));
            assertEquals("2", c.get("DivisionID"));
            assertEquals("Enterprise", c.get("RegisterType"));
            assertEquals("09123456789", c.get("Phone"));
        }
        // The same login name again: the service refuses and its answer shows.
        register.findViewById(R.id.submit).performClick();
        waitForDialog("Login Name already exists!");
    }

    /**
     * Each entry is "<key>=<fragment>", where key is the prefix of the "<key>_container" and
     * "<key>_txt" ids and the fragment is the class name without its Fragment suffix; several keys
     * share one fragment, such as express_pickup and topickup.
     */
    private static final String FRAGMENTS = "topickup=ToPickup pcomplete=PickupComplete todeliver=ToDeliver deliver=Delivering "
            + "dcomplete=DeliverComplete dscan=DeliveryScan pscan=PickupScan toreturn=ToReturn returning=Returning route=Route "
            + "expense=Expense sending=TodaySending complete=TodayComplete elist=ExpenseList returned=Returned error=Error "
            + "return=Return voucher=Voucher pinfo=ParcelInfoList pnext=NextdayPickup dnext=NextdayDeliver trans=PickupTrans "
            + "photo=TodayPhoto tcustomer=TodayCustomer wscan=WarehouseScan esending=MExpress today_esending=TodayExpressSending "
            + "msending=MainToMini today_msending=TodayMainSending ssending=MiniToSemi today_ssending=TodayMiniSending "
            + "express_pickup=ToPickup express_pscan=PickupScan express_sending=Delivering audit_scan=AuditScan audit_list=AuditList";
    /**
     * Entries are "key=string:Getter", naming the label's string resource and the User getter
     * suffix for its count, or just "key" for a row with no count; mainex reuses this list and
     * adds rows.
     */
    private static final String MAIN = "topickup=main_to_pickup:MainToPickupCount pcomplete=main_pickup_complete:MainPickupCompletedCount "
            + "todeliver=main_to_deliver:MainToDeliverCount deliver=main_delivering:MainDeliveryingCount "
            + "dcomplete=main_deliver_complete:MainDeliveryCompletedCount dscan pscan toreturn=to_return:MainToReturnCount "
            + "returning=returning:MainReturningCount route expense sending complete elist returned=semi_returned:MainReturnedCount "
            + "error=error_list:ErrorCount return=return_list:ReturnCount voucher pinfo";
    /** Each position's menu rows, the first one open at start; a row with a count names its label and Login's count field. */
    private static final String[][] MENUS = {
            {"semi", "topickup=to_pickup:SemiToPickupCount pcomplete=pickup_complete:SemiPickupCompletedCount "
                    + "todeliver=to_deliver:SemiToDeliverCount deliver=delivering:SemiDeliveryingCount "
                    + "dcomplete=deliver_complete:SemiDeliveryCompletedCount dscan toreturn=to_return:SemiToReturnCount "
                    + "returning=returning:SemiReturningCount route expense sending complete elist "
                    + "returned=semi_returned:SemiReturnedCount error=error_list:ErrorCount return=return_list:ReturnCount"},
            {"mini", "topickup=mini_to_pickup:MiniToPickupCount pcomplete=mini_pickup_complete:MiniPickupCompletedCount "
                    + "todeliver=mini_to_deliver:MiniToDeliverCount deliver=mini_delivering:MiniDeliveryingCount "
                    + "dcomplete=mini_deliver_complete:MiniDeliveryCompletedCount dscan pscan route expense sending complete elist"},
            {"main", MAIN},
            {"mainex", MAIN + " pnext=next_pickup:PickupNotificationCount dnext=next_deliver:DeliverNotificationCount trans photo "
                    + "tcustomer=today_pickup:TodayTopickupCount"},
            {"semimgr", "wscan ssending=mini_sendingm:MiniSendingToSemiCount today_ssending=in_semiwarehouse:TodayInSemiCount"},
            {"minimgr", "wscan msending=main_sendingm:MainSendingToMiniCount today_msending=in_miniwarehouse:TodayInMinCount"},
            {"mainmgr", "wscan esending=express_sendingm:ExpressSendingToMainCount "
                    + "today_esending=in_mwarehouse:TodayExpressSendingInMainCount"},
            {"express", "express_pickup=express_to_pickup:ExpressToPickupCount express_pscan "
                    + "express_sending=express_sending:ExpressSendingCount"},
            {"audit", "audit_scan audit_list"}};

    @Test
    public void mainScreen() throws Exception {
        Map<String, String> fragments = new HashMap<>();
        // Maps each menu key to its fragment name, for example "pcomplete" to "PickupComplete".
        for (String f : FRAGMENTS.split(" ")) fragments.put(f.split("=")[0], f.split("=")[1]);
        for (String[] menu : MENUS) {
            MainActivity main = signIn(menu[0]);
            // The header reads "<name> - <position>" for whoever signed in.
            assertEquals(app.user.getName() + " - " + app.user.getPositionName(), text(main, "name"));
            Map<String, String> rows = new LinkedHashMap<>();
            // A LinkedHashMap keeps the tap order; a key without "=" maps to null, so no count
            // label is checked for it.
            for (String r : menu[1].split(" ")) rows.put(r.split("=")[0], r.contains("=") ? r.split("=")[1] : null);
            for (String row : fragments.keySet())
                assertEquals(menu[0] + " " + row, rows.containsKey(row), view(main, row + "_container").getVisibility() == View.VISIBLE);
            for (Map.Entry<String, String> row : rows.entrySet()) {
                if (row.getValue() != null) {
                    String[] label = row.getValue().split(":");
                    // The count comes through reflection, for example "SemiToPickupCount" calls
                    // getSemiToPickupCount, and the label must read like "To Pickup (3)", built
                    // from the string resource.
                    Object count = User.class.getMethod("get" + label[1]).invoke(app.user);
                    assertEquals(main.getString(id(main, label[0], "string")) + " (" + count + ")", text(main, row.getKey() + "_txt"));
                }
                View container = view(main, row.getKey() + "_container");
                container.performClick();
                waitForTasks();
                assertEquals(menu[0] + " " + row.getKey(), fragments.get(row.getKey()) + "Fragment", screen(main).getClass().getSimpleName());
                // The opened row is highlighted with the colour 0xffededed.
                assertEquals(0xffededed, ((ColorDrawable) container.getBackground()).getColor());
                // Only screens that show the search button are checked for a filter panel that
                // starts hidden.
                if (view(main, "search").getVisibility() == View.VISIBLE) assertFilterOpens(main);
            }
            View badge = view(main, "count_view");
            // The badge belongs to the pickup row: topickup first, else express_pickup.
            String pickups = rows.containsKey("topickup") ? "topickup_txt" : rows.containsKey("express_pickup") ? "express_pickup_txt" : null;
            // Positions with neither pickup row must hide the badge.
            assertEquals(pickups != null, badge.getVisibility() == View.VISIBLE);
            if (pickups != null) {
                badge.performClick();
                waitForTasks();
                assertTrue(screen(main) instanceof ToPickupFragment);
                // The badge opens ToPickupFragment, and the pickup row's count equals the badge's
                // cart_count.
                assertTrue(text(main, pickups).endsWith(" (" + text(main, "cart_count") + ")"));
            }
            // Logging out returns to the login screen, so the next position signs in afresh.
            logout(main);
        }
    }

    @Test
    public void dayStartDayEnd() {
        MainActivity main = signIn("semi");
        Button day = main.findViewById(R.id.start);
        // The button stays disabled until a first location fix arrives.
        assertFalse(day.isEnabled());
        assertEquals("Day Start", day.getText().toString());
        fix(16.8270);
        waitFor(day::isEnabled);
        day.performClick();
        waitFor(() -> "Day End".equals(day.getText().toString()));
        assertTrue(locationService.isRunning());

        fix(16.8320);
        fix(16.8370);
        notificationAction("PAUSE_ACTION");
        // The fix at 16.8420 arrives while paused, so the stretch from 16.8370 to it is not
        // counted.
        assertTrue(locationService.isPaused());
        fix(16.8420);
        notificationAction("RESUME_ACTION");
        assertFalse(locationService.isPaused());
        fix(16.8470);
        // Counted from the day's first fix on, without the paused stretch.
        float metres = metres(16.8320, 16.8370) + metres(16.8420, 16.8470);
        assertEquals(metres, locationService.getDistance(), 0.01);
        day.performClick();
        waitFor(() -> "Day Start".equals(day.getText().toString()));
        assertFalse(locationService.isRunning());
        synchronized (server.store()) {
            List<Map<String, String>> days = server.store().table("locationtimes");
            assertEquals(2, days.size());
            assertEquals("U01", days.get(0).get("UserID"));
            assertEquals("true", days.get(0).get("IsStart"));
            // DeviceLocation is "lat,lng" of the fix at that moment; 16.8270 prints as 16.827.
            assertEquals("16.827,96.129", days.get(0).get("DeviceLocation"));
            assertEquals("false", days.get(1).get("IsStart"));
            assertEquals("16.847,96.129", days.get(1).get("DeviceLocation"));
            // The stored Distance is in kilometres with two decimals: about 1106 m gives
            // round(110.6) = 111, and 111 / 100 = 1.11.
            assertEquals(Math.round(metres / 10) / 100.0, Double.parseDouble(days.get(1).get("Distance")), 0.001);
        }

        // A new day, ended from the notification: tracking stops on the device.
        day.performClick();
        waitFor(() -> "Day End".equals(day.getText().toString()));
        notificationAction("END_ACTION");
        assertFalse(locationService.isRunning());
    }

    @Test
    public void dayStartRefusedShowsServiceMessage() {
        MainActivity main = signIn("semi");
        synchronized (server.store()) {
            // With U01 gone the service refuses Day Start, and its message is shown instead.
            server.store().table("users").remove(server.store().user("U01"));
        }
        Button day = main.findViewById(R.id.start);
        fix(16.8270);
        waitFor(day::isEnabled);
        day.performClick();
        waitForDialog("Unknown user!");
        // The refusal leaves the button on Day Start and the tracking service stopped.
        assertEquals("Day Start", day.getText().toString());
        assertFalse(locationService.isRunning());
    }

    /** A GPS fix at the given latitude on one meridian, 5 s after the last one. */
    private void fix(double lat) {
        // Advancing the looper clock 5 s puts a time gap before the fix, and the idle afterwards
        // delivers it to the app's listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(96.129);
        l.setAccuracy(10);
        l.setSpeed(8);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float metres(double fromLat, double toLat) {
        float[] d = new float[1];
        // Both points share longitude 96.129, so only the latitude difference counts, about 553 m
        // for 0.005°.
        Location.distanceBetween(fromLat, 96.129, toLat, 96.129, d);
        return d[0];
    }

    /** Taps the tracking notification's action: it reopens MainActivity with that action. */
    private void notificationAction(String action) {
        // The action is matched by its title; pausing, passing its saved intent to newIntent and
        // resuming gives the existing activity that intent through onNewIntent.
        for (Notification.Action a : shadowOf(locationService).getLastForegroundNotification().actions)
            if (a.title.toString().equals(action)) mainScreen.pause().newIntent(shadowOf(a.actionIntent).getSavedIntent()).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertFilterOpens(MainActivity main) {
        View filter = screen(main).getView().findViewById(R.id.slide_view);
        // The filter panel starts hidden on each newly opened screen.
        assertEquals(View.GONE, filter.getVisibility());
        view(main, "search").performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());
    }

    private static View view(MainActivity main, String name) {
        return main.findViewById(id(main, name, "id"));
    }

    private static String text(MainActivity main, String name) {
        return ((TextView) view(main, name)).getText().toString();
    }

    private static int id(MainActivity main, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return main.getResources().getIdentifier(name, type, main.getPackageName());
    }

    private void logout(MainActivity main) {
        main.findViewById(R.id.logout_container).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        Intent next;
        // Started intents without a component are skipped until one names an activity, and that
        // activity must be LoginActivity.
        do next = shadowOf(main).getNextStartedActivity(); while (next.getComponent() == null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging out resets the menu position to the first page.
        assertEquals(0, app.page_index);
    }

    /** Taps the picker's field and the row at pos in its dialog, once the list has loaded. */
    private static void pick(RegisterActivity register, int field, int pos) {
        // The field is tapped again on each retry until a dialog with the chooser list is showing,
        // since the list may still be loading.
        waitFor(() -> {
            register.findViewById(field).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.recycler_choose) != null;
        });
        chooseDialog(pos);
    }
}
