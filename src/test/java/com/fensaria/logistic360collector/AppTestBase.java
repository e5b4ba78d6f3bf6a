package com.fensaria.logistic360collector;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.fensaria.logistic360collector.track.LocationService;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import server.StubServer;

/** Starts the stand-in service on a free port, points the app at it and signs in the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected Global app;
    protected LocationService locationService;
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, Path.of("stubs/server/seed.xml"));
        app = (Global) RuntimeEnvironment.getApplication();
        app.BaseURL = "http://127.0.0.1:" + server.port() + "/Service.asmx";
        app.DirectionsURL = "http://127.0.0.1:" + server.port() + "/maps/api/directions/";
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bindLocationService();
    }

    /** Binding to LocationService hands over the service's own binder, as the platform does. */
    protected void bindLocationService() {
        locationService = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                locationService.onBind(new Intent(app, LocationService.class)));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks work on real background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until every AsyncTask the app started (and any they start) has finished and shown its result. */
    protected static void waitForTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitFor(() -> pool.getTaskCount() == pool.getCompletedTaskCount() ? ++quiet[0] > 3 : (quiet[0] = 0) > 0);
    }

    /** The message of a platform or appcompat alert dialog; null for other dialogs, progress dialogs too. */
    private static String message(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) return text(dialog.getWindow().getDecorView(), android.R.id.message);
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    /** The alert dialog shown last, or null. */
    private static Dialog lastAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (message(shown.get(i)) != null) return shown.get(i);
        return null;
    }

    /** The message of the alert dialog shown last, or null. */
    protected static String dialogMessage() {
        Dialog dialog = lastAlert();
        return dialog == null ? null : message(dialog);
    }

    protected static void waitForDialog(String message) {
        waitFor(() -> message.equals(dialogMessage()));
    }

    /** Waits until an alert dialog with this message shows, even under later ones, and returns it. */
    protected static Dialog waitForShown(String message) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && message.equals(message(d)) && (found[0] = d) != null));
        return found[0];
    }

    /** Taps a button (e.g. DialogInterface.BUTTON_POSITIVE) of the alert dialog shown last, then waits for the app's tasks. */
    protected static void clickAlert(int which) {
        Dialog dialog = lastAlert();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        waitForTasks();
    }

    /** The screen (fragment) shown in MainActivity's container. */
    protected static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a row (its container) of MainActivity's slide menu, waits for the screen to load and returns its view. */
    protected static View open(MainActivity main, int row) {
        main.findViewById(row).performClick();
        waitForTasks();
        return screen(main).getView();
    }

    /** The screen's list, once the service's rows are in it. */
    protected static RecyclerView list(View screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Row i of a RecyclerView, after laying the list out as on a phone. */
    protected static View row(RecyclerView recycler, int i) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps row i of the choice list in the dialog shown last. */
    protected static void chooseDialog(int i) {
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_choose), i).performClick();
    }

    /** Opens the drop-down under a filter row, types into its search, picks the choice at position i and waits for what it loads. */
    protected static void choose(MainActivity main, View field, String typed, int i) {
        field.performClick();
        View popup = lastWindow(main);
        type(popup, R.id.search, typed);
        row(popup.findViewById(R.id.recycler_choose), i).performClick();
        waitForTasks();
    }

    /** Opens a row's error, cancel or return form (by its button), waits for the reasons and, if reason is not -1, picks that one. */
    protected static Dialog reasonForm(View rowButton, int reason) {
        rowButton.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        waitForTasks();
        if (reason >= 0) {
            form.findViewById(R.id.rexpand_img).performClick();
            chooseDialog(reason);
        }
        return form;
    }

    /** The content of the window (e.g. a PopupWindow) the activity showed last. */
    protected static View lastWindow(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** Hands a camera read to the screen's scanner. */
    protected static void scan(ZBarScannerView.ResultHandler screen, String contents) {
        Result result = new Result();
        result.setContents(contents);
        screen.handleResult(result);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** A copy of the service's row of this parcel. */
    protected Map<String, String> parcel(String wayBill) {
        synchronized (server.store()) {
            return new HashMap<>(server.store().find("parcels", "WayBillNo", wayBill));
        }
    }

    /** A copy of one of the service's tables. */
    protected List<Map<String, String>> table(String name) {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().table(name));
        }
    }

    /** The app's start: the launcher activity. */
    protected LoginActivity startApp() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the name and password into the login screen and taps Sign in. */
    protected static void typeAndSignIn(LoginActivity login, String name, String password) {
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        login.findViewById(R.id.signin).performClick();
    }

    /** Signs in from the app's start and opens the main screen that the login starts. */
    protected MainActivity signIn(String name) {
        LoginActivity login = startApp();
        while (shadowOf(login).getNextStartedActivity() != null) ; // drop what earlier screens started: one queue for all
        typeAndSignIn(login, name, "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The platform hands MainActivity's startService on to the service.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) locationService.onStartCommand(service, 0, 1);
        return mainScreen.get();
    }
}
