package com.fensaria.logistic360collector;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.fensaria.logistic360collector.track.LocationService;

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

    /** The message of the dialog shown last (platform or appcompat AlertDialog; progress dialogs left out), or null. */
    protected static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof androidx.appcompat.app.AlertDialog)
                return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
                return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
        }
        return null;
    }

    protected static void waitForDialog(String message) {
        waitFor(() -> message.equals(dialogMessage()));
    }

    /** Taps OK (the positive button) of the dialog shown last. */
    protected static void pressOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of MainActivity's slide menu and returns the screen it opens. */
    protected static Fragment openRow(MainActivity main, int rowId) {
        main.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the list out and returns the view of its row i. */
    protected static View listRow(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The content of the window (e.g. a PopupWindow) the activity showed last. */
    protected static View lastWindow(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** Waits until no progress dialog shows: the chained AsyncTasks that show one have finished. */
    protected static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Taps a button of the (platform or appcompat) alert dialog shown last, then settles. */
    protected static void clickAlert(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((AlertDialog) d).getButton(which)).performClick();
        settle();
    }

    /** The screen (fragment) shown in MainActivity's container. */
    protected static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The app's start: the launcher activity. */
    protected LoginActivity startApp() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the name and password into the login screen and taps Sign in. */
    protected static void typeAndSignIn(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.signin)).performClick();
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

    /** Taps a menu row (its container) and returns the view of the screen it opened. */
    protected static View open(MainActivity main, int row) {
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container);
        main.findViewById(row).performClick();
        waitFor(() -> {
            Fragment now = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return now != null && now != before && now.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Row i of a RecyclerView, after laying the list out as on a phone. */
    protected static View row(RecyclerView recycler, int i) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler.findViewHolderForAdapterPosition(i).itemView;
    }
}
