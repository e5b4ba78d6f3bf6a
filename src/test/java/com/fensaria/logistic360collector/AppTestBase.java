package com.fensaria.logistic360collector;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.fensaria.logistic360collector.track.LocationService;

import server.StubServer;

/** Starts the stand-in service on a free port, points the app at it and signs in the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected Global app;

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
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(new Intent(app, LocationService.class)));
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

    /** The message of the dialog shown last (progress dialogs left out), or null. */
    protected static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
                return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
        return null;
    }

    protected static void waitForDialog(String message) {
        waitFor(() -> message.equals(dialogMessage()));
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

    /** Row i of a list, after a layout pass so that its views exist. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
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
        typeAndSignIn(login, name, "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
