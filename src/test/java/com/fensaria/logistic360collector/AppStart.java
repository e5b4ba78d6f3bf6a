/*
 * Runs the real app by hand from a test runner. It takes the service address from app.url or keeps
 * Global's own, then starts LoginActivity. Only when app.login is set does it sign in and print
 * either the failure alert or MainActivity's user name and menu rows.
 */
package com.fensaria.logistic360collector;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app's launcher, LoginActivity, against a running service and prints what it shows.
 * mvn -B test -Dtest=AppStart [-Dapp.url=http://127.0.0.1:8080/Service.asmx] [-Dapp.login=semi] [-Dapp.password=123456]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Global app = (Global) RuntimeEnvironment.getApplication();
        app.BaseURL = System.getProperty("app.url", app.BaseURL);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("LoginActivity started, service " + app.BaseURL);
        String name = System.getProperty("app.login");
        if (name == null) return;
        AppTestBase.typeAndSignIn(login, name, System.getProperty("app.password", "123456"));
        // String.valueOf turns a missing alert into "null", so one regex keeps waiting both while
        // there is no alert and while the message starts with Loading. Any other message means the
        // sign-in stopped on an alert.
        AppTestBase.waitFor(() -> login.isFinishing() || !String.valueOf(AppTestBase.dialogMessage()).matches("null|Loading.*"));
        if (!login.isFinishing()) {
            System.out.println("Message: " + AppTestBase.dialogMessage());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        System.out.println("MainActivity: " + ((TextView) main.findViewById(R.id.name)).getText());
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.logout_container).getParent();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Only visible rows whose resource name ends in _container are printed, and each row's
            // first child is taken as its label.
            if (row.getVisibility() == View.VISIBLE && row.getId() != View.NO_ID
                    && main.getResources().getResourceEntryName(row.getId()).endsWith("_container"))
                System.out.println("  " + ((TextView) ((ViewGroup) row).getChildAt(0)).getText());
        }
    }
}
