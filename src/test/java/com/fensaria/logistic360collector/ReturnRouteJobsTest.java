/*
 * Drives the return, returning, returned, error and route screens through their real widgets after
 * signing in, then checks both what the screens show and what the service's store holds. Each test
 * signs in as a position, opens a menu row, waits for the loaded total or title, and then taps
 * filters and row buttons. Edits to server.store() under its monitor plant data or conflicts
 * before or during a screen's load. The last tests cover screens recreated mid-load and
 * DirectionsJSONParser's flattening of route steps into points.
 */
package com.fensaria.logistic360collector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fensaria.logistic360collector.route.DirectionsJSONParser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Return, error and route jobs, run from the app's start against the stand-in service. */
public class ReturnRouteJobsTest extends AppTestBase {

    @Test
    public void toReturnListSenderFilter() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.toreturn_container);
        // The list loads asynchronously, so the test waits for the total before using the filter.
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        // The main screen's search button shows this screen's filter panel; the panel's own search
        // button later applies the filter and hides the panel again.
        main.search.performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.slide_view).getVisibility());
        v.findViewById(R.id.scontainer).performClick();
        // lastWindow returns the chooser popup that the sender row just opened.
        View popup = lastWindow(main);
        RecyclerView choices = popup.findViewById(R.id.recycler_choose);
        type(popup, R.id.search, "myx");   // a typo leaves only "All"
        // Row 0 of the chooser stays "All" whatever is typed, so with the search text "mya" row 1
        // is the first matching sender.
        assertEquals(1, choices.getAdapter().getItemCount());
        type(popup, R.id.search, "mya");
        row(choices, 1).performClick();
        assertEquals("Mya Fashion", text(v, R.id.sval));
        v.findViewById(R.id.search).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.slide_view).getVisibility());
        // Applying the sender filter cuts the list from 2 rows to 1.
        assertEquals("Total: 1", text(v, R.id.total));
        View row = row(v.findViewById(R.id.recycler), 0);
        // The sender line is built as name, phone in brackets, then a trailing space, and the
        // expected string keeps that space.
        assertEquals("Mya Fashion(09250000002) ", text(row, R.id.sender));
        assertEquals("Damaged parcel", text(row, R.id.reason));
    }

    @Test
    public void returningMarkReturned() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.returning_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        main.search.performClick();
        View before = lastWindow(main);
        v.findViewById(R.id.rtsp_container).performClick();          // township before division: nothing opens
        assertSame(before, lastWindow(main));
        v.findViewById(R.id.rtsp_container).performClick();          // (the shared open flag needs a second tap)
        // choose types the search text into the container's chooser and taps the given row; the
        // division must be chosen before the township chooser will open.
        choose(main, v.findViewById(R.id.rdiv_container), "yan", 1);
        choose(main, v.findViewById(R.id.rtsp_container), "kama", 1);
        assertEquals("Kamayut", text(v, R.id.rtsp_val));
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 1", text(v, R.id.total));
        // Marking the only remaining row as returned moves parcel 360EX00015 to status 18 in the
        // store.
        row(v.findViewById(R.id.recycler), 0).findViewById(R.id.returned).performClick();
        waitForDialog("Returned Successfully!");
        assertEquals("18", parcel("360EX00015").get("Status"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // After OK the counts reload: Returned reaches (3) and Returning drops to (1), while this
        // screen still shows its filtered total of 1.
        waitFor(() -> text(main, R.id.returned_txt).endsWith("(3)"));
        assertEquals("Total: 1", text(v, R.id.total));
        assertTrue(text(main, R.id.returning_txt).endsWith("(1)"));
    }

    @Test
    public void returnedListSenderAndReceiverFilter() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.returned_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        main.search.performClick();
        choose(main, v.findViewById(R.id.scontainer), "shwe", 1);
        choose(main, v.findViewById(R.id.rcontainer), "daw yi", 1);   // not Shwe's parcel: nothing matches both
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 0", text(v, R.id.total));
        // Only the sender is reset to All; the receiver filter stays, so exactly Daw Yi's parcel
        // matches.
        main.search.performClick();
        v.findViewById(R.id.scontainer).performClick();
        row(lastWindow(main).findViewById(R.id.recycler_choose), 0).performClick();   // sender: All
        v.findViewById(R.id.search).performClick();
        assertEquals("Total: 1", text(v, R.id.total));
        assertEquals("Daw Yi(09420000018) ", text(row(v.findViewById(R.id.recycler), 0), R.id.receiver));
    }

    @Test
    public void returnListShowsTodaysReturns() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.return_container);
        // This screen shows its count in the title rather than in a total line, so the test waits
        // for "(2)".
        waitFor(() -> main.title.getText().toString().endsWith("(2)"));
        RecyclerView list = v.findViewById(R.id.recycler);
        View first = row(list, 0);   // sorted by the sender's township: Hlaing before Mahaaungmye
        assertEquals("Atlas", text(first, R.id.desc));
        assertEquals("Damaged parcel", text(first, R.id.reason));
        assertEquals("Green tea", text(row(list, 1), R.id.desc));
    }

    @Test
    public void errorListChargesThenDelivered() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.error_container);
        RecyclerView list = v.findViewById(R.id.recycler);
        waitFor(() -> main.title.getText().toString().endsWith("(2)"));
        row(list, 1).findViewById(R.id.delivered).performClick();
        assertEquals("Actual Value: 20000.0", dialogMessage());          // the sender pays: no charges line
        ShadowDialog.getLatestDialog().cancel();                         // backed out: nothing is sent
        // The cancelled dialog leaves the parcel at status 14.
        assertEquals("14", parcel("360EX00020").get("Status"));
        row(list, 0).findViewById(R.id.delivered).performClick();
        // Row 0's parcel carries charges of 3000, so its dialog adds a second line after the
        // actual value.
        assertEquals("Actual Value: 20000.0\nCharges: 3000.0", dialogMessage());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Delivered Successfully!");
        // A semi collector's delivery of an error parcel sets status 9; compare the main
        // collector's case below, which sets status 5.
        assertEquals("9", parcel("360EX00019").get("Status"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Both the menu count and the title drop from (2) to (1).
        waitFor(() -> text(main, R.id.error_txt).endsWith("(1)") && main.title.getText().toString().endsWith("(1)"));
    }

    @Test
    public void routeMarkersAndDirections() {
        synchronized (server.store()) {
            // An empty Location leaves this parcel without a place, so no marker is drawn for it.
            server.store().find("parcels", "WayBillNo", "360EX00002").put("Location", "");   // a stop without a place
        }
        MainActivity main = signIn("semi");
        MapView mapView = open(main, R.id.route_container).findViewById(R.id.mapView);
        // A one-slot array lets the map callback's lambda hand the GoogleMap back to the test.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        // The wait ends only once the map exists and the first polyline has been drawn.
        waitFor(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        List<Marker> markers = map[0].getMarkers();
        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        // Five stops remain after the parcel without a Location is left out.
        assertEquals(5, markers.size());
        for (Marker m : markers) assertNotEquals("360EX00002", m.getSnippet());
        for (String wayBill : new String[] {"360EX00007", "360EX00008"}) {   // delivery stops lie at their receivers
            Marker stop = markers.stream().filter(m -> wayBill.equals(m.getSnippet())).findFirst().get();
            String[] at = parcel(wayBill).get("ReceiverLocation").split(",");
            assertEquals(Double.parseDouble(at[0]), stop.getPosition().latitude, 1e-5);
            assertEquals(Double.parseDouble(at[1]), stop.getPosition().longitude, 1e-5);
        }
        // Each leg between consecutive markers adds two points, so 5 markers give 2 × 4 = 8
        // points.
        assertEquals(2 * (markers.size() - 1), line.size());
        for (int i = 0; i < markers.size(); i++) {
            // Marker i must sit at point max(0, 2i−1): marker 0 at point 0, then markers 1–4 at
            // points 1, 3, 5 and 7, the last point of each leg.
            LatLng p = markers.get(i).getPosition(), q = line.get(Math.max(0, 2 * i - 1));
            assertEquals(p.latitude, q.latitude, 1e-5);
            assertEquals(p.longitude, q.longitude, 1e-5);
        }
    }

    @Test
    public void returnedRefusedWhenAlreadyReturned() {
        MainActivity main = signIn("semi");
        View v = open(main, R.id.returning_container);
        waitFor(() -> text(v, R.id.total).equals("Total: 2"));
        synchronized (server.store()) {
            server.store().find("parcels", "WayBillNo", "360EX00015").put("Status", "18");   // handed back meanwhile on another phone
        }
        row(v.findViewById(R.id.recycler), 0).findViewById(R.id.returned).performClick();
        // The service's refusal is shown as a dialog.
        waitForDialog("WayBill No. 360EX00015 is already Returned!");
        // Nothing is removed locally, so the total stays at 2.
        assertEquals("Total: 2", text(v, R.id.total));
    }

    @Test
    public void errorDeliveredByMainCollectorGoesBackToMiniWarehouse() {
        MainActivity main = signIn("main");
        View v = open(main, R.id.error_container);
        waitFor(() -> main.title.getText().toString().endsWith("(2)"));
        row(v.findViewById(R.id.recycler), 0).findViewById(R.id.delivered).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("Delivered Successfully!");
        // When a main collector delivers an error parcel it goes to status 5 and its
        // CurrentWareHouse becomes the mini warehouse.
        assertEquals("5", parcel("360EX00019").get("Status"));
        assertEquals("Yangon Mini WareHouse", parcel("360EX00019").get("CurrentWareHouse"));
    }

    /** A turned phone makes a new screen that loads again; the old screen's load stops and its dialog closes. */
    @Test
    public void listScreensTurnedWhileLoadingLoadAgain() {
        MainActivity main = signIn("semi");
        // Four of these are list screens whose titles end in " (2)"; the route screen has a fixed
        // title.
        int[] rows = {R.id.return_container, R.id.toreturn_container, R.id.dcomplete_container,
                R.id.pcomplete_container, R.id.route_container};
        for (int row : rows) {
            // The store's monitor is held from the tap through recreate(), so the first screen's
            // load is still waiting for the service when that screen is replaced.
            synchronized (server.store()) {   // the service answers only after the turn
                main.findViewById(row).performClick();
                // Idling the main looper runs the click, so the load is under way before
                // recreation.
                shadowOf(Looper.getMainLooper()).idle();
                mainScreen.recreate();
            }
            waitForTasks();
            // After recreate() the old activity is stale; only mainScreen.get() returns the screen
            // being checked.
            main = mainScreen.get();
            String title = main.title.getText().toString();
            assertTrue(title, row == R.id.route_container ? title.equals("Pickup / Deliver Route") : title.endsWith(" (2)"));
            // A ProgressDialog that is still showing would mean the replaced screen's dialog was
            // left open.
            for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    @Test
    public void directionsParserReadsEveryRouteAndStep() throws Exception {
        String twoRoutes = "{\"routes\":[{\"legs\":[{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U\"}},"
                + "{\"polyline\":{\"points\":\"_flwFn`faV\"}}]}]},"
                + "{\"legs\":[{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}]}],\"status\":\"OK\"}";
        // Each route's legs and steps are joined into one list of points, each point a map with
        // "lat" and "lng" strings.
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(new JSONObject(twoRoutes));
        assertEquals(2, routes.size());
        // Route 0 has two steps, and their points join into one path of two points.
        assertEquals("[38.5, -120.2, 40.7, -120.95]", flat(routes.get(0)));
        assertEquals("[38.5, -120.2, 40.7, -120.95, 43.252, -126.453]", flat(routes.get(1)));
        // An empty routes array yields an empty list rather than an error.
        assertTrue(new DirectionsJSONParser().parse(new JSONObject("{\"routes\":[],\"status\":\"ZERO_RESULTS\"}")).isEmpty());
    }

    /**
     * Lays the points out as lat, lng, lat, lng… and returns List.toString(), for example "[38.5,
     * -120.2, 40.7, -120.95]".
     */
    private static String flat(List<HashMap<String, String>> path) {
        List<String> l = new ArrayList<>();
        for (HashMap<String, String> p : path) { l.add(p.get("lat")); l.add(p.get("lng")); }
        return l.toString();
    }
}
