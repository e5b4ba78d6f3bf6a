/*
 * Holds the state and helpers that all the screens share, on the single Application instance that
 * Android creates before any activity. onCreate reads the service and directions endpoints from
 * string resources, loads the two Myanmar fonts and starts tracking the activity on screen, so
 * that showDialog can show an alert without being passed a window. Each SOAP operation is a pair
 * of names: the method name becomes the request's body element and the action goes in the
 * SOAPAction header, and callers such as RegisterActivity pass both to ksoap2. The remaining
 * helpers check connectivity, remove characters that XML cannot carry, convert dp to pixels and
 * animate sections open or shut.
 */
package com.fensaria.logistic360collector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.fensaria.logistic360collector.model.RegisterRequest;
import com.fensaria.logistic360collector.model.User;
import com.google.myanmartools.ZawgyiDetector;

/**
 * The application object, reached as `app` from every screen and adapter: the web service's
 * address and operation names, the signed-in user and the state the screens share.
 */
public class Global extends Application {

    public String Namespace = "http://tempuri.org/";
    // The service endpoint, read from R.string.base_url in onCreate
    public String BaseURL;
    // The route screen's directions endpoint, read from R.string.directions_url in onCreate
    public String DirectionsURL;

    // SOAP operations: X_Method is the body element, X_Action the SOAPAction header.
    // Suffixes M, Ma and E name the mini-warehouse, main-warehouse and express variants.
    public String CReason_Method = "CReason", CReason_Action = Namespace + CReason_Method;
    public String CustomerInfo_Method = "CustomerInfo", CustomerInfo_Action = Namespace + CustomerInfo_Method;
    public String DCharges_Method = "DCharges", DCharges_Action = Namespace + DCharges_Method;
    public String DeliverComplete_Method = "DeliverComplete", DeliverComplete_Action = Namespace + DeliverComplete_Method;
    /**
     * Each variant is a separate operation with its own pair. DeliverComplete_MethodM must be sent
     * together with DeliverComplete_ActionM, because mixing a method from one pair with an action
     * from another sends a body element that does not match the SOAPAction header.
     */
    public String DeliverComplete_MethodM = "DeliverCompleteM", DeliverComplete_ActionM = Namespace + DeliverComplete_MethodM;
    public String DeliverComplete_MethodMa = "DeliverCompleteMa", DeliverComplete_ActionMa = Namespace + DeliverComplete_MethodMa;
    public String Delivering_Method = "Delivering", Delivering_Action = Namespace + Delivering_Method;
    public String Delivering_MethodM = "DeliveringM", Delivering_ActionM = Namespace + Delivering_MethodM;
    public String Delivering_MethodMa = "DeliveringMa", Delivering_ActionMa = Namespace + Delivering_MethodMa;
    public String Division_Method = "Division", Division_Action = Namespace + Division_Method;
    public String GetAdditionalCharges_MethodE = "GetAdditionalChargesE", GetAdditionalCharges_ActionE = Namespace + GetAdditionalCharges_MethodE;
    public String GetAuditScanList_MethodE = "GetAuditScanListE", GetAuditScanList_ActionE = Namespace + GetAuditScanList_MethodE;
    public String GetCarNos_MethodE = "GetCarNosE", GetCarNos_ActionE = Namespace + GetCarNos_MethodE;
    public String GetCustomerList_MethodE = "GetCustomerListE", GetCustomerList_ActionE = Namespace + GetCustomerList_MethodE;
    public String GetErrorList_MethodE = "GetErrorListE", GetErrorList_ActionE = Namespace + GetErrorList_MethodE;
    public String GetExpenseHead_MethodE = "GetExpenseHeadE", GetExpenseHead_ActionE = Namespace + GetExpenseHead_MethodE;
    public String GetExpenseList_MethodE = "GetExpenseListE", GetExpenseList_ActionE = Namespace + GetExpenseList_MethodE;
    public String GetExpressSendingToMainList_MethodE = "GetExpressSendingToMainListE", GetExpressSendingToMainList_ActionE = Namespace + GetExpressSendingToMainList_MethodE;
    public String GetMainSendingToMiniList_MethodE = "GetMainSendingToMiniListE", GetMainSendingToMiniList_ActionE = Namespace + GetMainSendingToMiniList_MethodE;
    public String GetMiniSendingToSemiList_MethodE = "GetMiniSendingToSemiListE", GetMiniSendingToSemiList_ActionE = Namespace + GetMiniSendingToSemiList_MethodE;
    public String GetNextDayNotification_MethodE = "GetNextDayNotificationE", GetNextDayNotification_ActionE = Namespace + GetNextDayNotification_MethodE;
    public String GetParcelInfoList_MethodE = "GetParcelInfoListE", GetParcelInfoList_ActionE = Namespace + GetParcelInfoList_MethodE;
    public String GetReturnList_MethodE = "GetReturnListE", GetReturnList_ActionE = Namespace + GetReturnList_MethodE;
    public String GetTodayExpressSendingInMainList_MethodE = "GetTodayExpressSendingInMainListE", GetTodayExpressSendingInMainList_ActionE = Namespace + GetTodayExpressSendingInMainList_MethodE;
    public String GetTodayInMiniList_MethodE = "GetTodayInMiniListE", GetTodayInMiniList_ActionE = Namespace + GetTodayInMiniList_MethodE;
    public String GetTodayInSemiList_MethodE = "GetTodayInSemiListE", GetTodayInSemiList_ActionE = Namespace + GetTodayInSemiList_MethodE;
    public String GetTodayPickupPhotos_MethodE = "GetTodayPickupPhotosE", GetTodayPickupPhotos_ActionE = Namespace + GetTodayPickupPhotos_MethodE;
    public String GetTodayToPickup_MethodE = "GetTodayToPickupE", GetTodayToPickup_ActionE = Namespace + GetTodayToPickup_MethodE;
    public String Login_Method = "Login", Login_Action = Namespace + Login_Method;
    public String Percent_Method = "Percent", Percent_Action = Namespace + Percent_Method;
    public String PickupComplete_Method = "PickupComplete", PickupComplete_Action = Namespace + PickupComplete_Method;
    public String PickupComplete_MethodM = "PickupCompleteM", PickupComplete_ActionM = Namespace + PickupComplete_MethodM;
    public String PickupComplete_MethodMa = "PickupCompleteMa", PickupComplete_ActionMa = Namespace + PickupComplete_MethodMa;
    public String PickupEntry_Method = "PickupEntry", PickupEntry_Action = Namespace + PickupEntry_Method;
    public String PickupInfo_Method = "PickupInfo", PickupInfo_Action = Namespace + PickupInfo_Method;
    public String PickupStatus_Method = "PickupStatus", PickupStatus_Action = Namespace + PickupStatus_Method;
    public String PickupType_Method = "PickupType", PickupType_Action = Namespace + PickupType_Method;
    public String Reason_Method = "Reason", Reason_Action = Namespace + Reason_Method;
    public String Receiver_Method = "Receiver", Receiver_Action = Namespace + Receiver_Method;
    public String Register_Method = "Register", Register_Action = Namespace + Register_Method;
    public String RegisterType_Method = "RegisterType", RegisterType_Action = Namespace + RegisterType_Method;
    public String Returned_Method = "Returned", Returned_Action = Namespace + Returned_Method;
    public String Returned_MethodMa = "ReturnedMa", Returned_ActionMa = Namespace + Returned_MethodMa;
    public String Returning_Method = "Returning", Returning_Action = Namespace + Returning_Method;
    public String Returning_MethodMa = "ReturningMa", Returning_ActionMa = Namespace + Returning_MethodMa;
    public String RReason_Method = "RReason", RReason_Action = Namespace + RReason_Method;
    public String SaveAuditScan_MethodE = "SaveAuditScanE", SaveAuditScan_ActionE = Namespace + SaveAuditScan_MethodE;
    public String SaveExpenseInfo_MethodE = "SaveExpenseInfoE", SaveExpenseInfo_ActionE = Namespace + SaveExpenseInfo_MethodE;
    public String SaveLocationTime_Method = "SaveLocationTime", SaveLocationTime_Action = Namespace + SaveLocationTime_Method;
    public String SaveParcelInfo_MethodE = "SaveParcelInfoE", SaveParcelInfo_ActionE = Namespace + SaveParcelInfo_MethodE;
    public String SavePickupTrans_MethodE = "SavePickupTransE", SavePickupTrans_ActionE = Namespace + SavePickupTrans_MethodE;
    public String Sending_MethodE = "SendingE", Sending_ActionE = Namespace + Sending_MethodE;
    public String TimeSetup_Method = "TimeSetup", TimeSetup_Action = Namespace + TimeSetup_Method;
    public String TodayComplete_MethodE = "TodayCompleteE", TodayComplete_ActionE = Namespace + TodayComplete_MethodE;
    public String TodaySending_MethodE = "TodaySendingE", TodaySending_ActionE = Namespace + TodaySending_MethodE;
    public String ToDeliver_Method = "ToDeliver", ToDeliver_Action = Namespace + ToDeliver_Method;
    public String ToDeliver_MethodM = "ToDeliverM", ToDeliver_ActionM = Namespace + ToDeliver_MethodM;
    public String ToDeliver_MethodMa = "ToDeliverMa", ToDeliver_ActionMa = Namespace + ToDeliver_MethodMa;
    public String ToPickup_Method = "ToPickup", ToPickup_Action = Namespace + ToPickup_Method;
    public String ToPickup_MethodE = "ToPickupE", ToPickup_ActionE = Namespace + ToPickup_MethodE;
    public String ToPickup_MethodM = "ToPickupM", ToPickup_ActionM = Namespace + ToPickup_MethodM;
    public String ToPickup_MethodMa = "ToPickupMa", ToPickup_ActionMa = Namespace + ToPickup_MethodMa;
    public String ToReturn_Method = "ToReturn", ToReturn_Action = Namespace + ToReturn_Method;
    public String ToReturn_MethodM = "ToReturnM", ToReturn_ActionM = Namespace + ToReturn_MethodM;
    public String ToReturn_MethodMa = "ToReturnMa", ToReturn_ActionMa = Namespace + ToReturn_MethodMa;
    public String Township_Method = "Township", Township_Action = Namespace + Township_Method;
    public String Warehouse_Method = "Warehouse", Warehouse_Action = Namespace + Warehouse_Method;
    public String WeightType_Method = "WeightType", WeightType_Action = Namespace + WeightType_Method;

    // The signed-in user, filled in by Login (and by the re-login that refreshes the counts)
    public User user = new User();
    // The customer whose pickup is being edited or registered
    public RegisterRequest customer = new RegisterRequest();
    // The slide-menu page on screen; the numbering depends on the user's position
    public int page_index;
    // Which scan page takes the built-in scanner's results (set by FragmentNavigationManager)
    public boolean dscan_flag, wscan_flag, pscan_flag;
    public boolean login_flag;
    // from_pickup: the pickup editor was opened to weigh before a pickup; pickuped: that edit saved,
    // so the list picks the parcel up on return
    public boolean from_pickup, pickuped;
    // The waybill that the next screen loads (PickupInfo's sWayBillNo)
    public String wayBill;
    // Last known location, sent with status updates
    public double lat, longi;
    // typeface draws Unicode Myanmar text, ztypeface text that detector rates as Zawgyi
    public Typeface typeface, ztypeface;
    public ZawgyiDetector detector = new ZawgyiDetector();

    // The activity on screen: showDialog needs an activity's window
    private Activity current;

    /**
     * Runs once, before any activity's onCreate, so BaseURL, DirectionsURL and the typefaces are
     * already set when the first screen reads them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BaseURL = getString(R.string.base_url);
        DirectionsURL = getString(R.string.directions_url);
        // Typeface.createFromAsset throws if an asset path does not match a file under
        // assets/fonts, and because this runs in onCreate the whole app fails to start.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/pyidaungsu.ttf");
        ztypeface = Typeface.createFromAsset(getAssets(), "fonts/zawgyi_one.ttf");
        // current is set on both create and resume, so it follows whichever activity came to the
        // front last. It is cleared on destroy only if the destroyed activity is still current.
        // For example, B opens over A, then finishes: A resumes and becomes current before B's
        // onActivityDestroyed runs, so A is kept.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { current = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { current = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { if (current == activity) current = null; }
        });
    }

    // Shows a message with an OK button over the activity on screen
    public void showDialog(String message) {
        // With no activity alive the message is dropped silently. A paused activity is still
        // current, so the dialog can attach to a screen that is about to leave.
        if (current == null) return;
        new AlertDialog.Builder(current).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    // Stops a screen's load when its view goes and closes the load's progress dialog if it shows
    public void cancelLoad(AsyncTask<?, ?, ?> task, ProgressDialog dialog) {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute. The screens dismiss
        // their dialog in onPostExecute, so without this dismiss a cancelled load would leave its
        // progress dialog showing. Passing true interrupts the worker thread if it is running.
        task.cancel(true);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public boolean connectedToInternet() {
        // getActiveNetworkInfo returns null when there is no default network. A connected network
        // only means a link is up; it does not mean BaseURL can be reached.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Drops the characters XML 1.0 does not allow, which would break the SOAP request
    public String stripNonValidXMLCharacters(String in) {
        if (in == null) return null;
        StringBuilder out = new StringBuilder();
        // Steps by code point rather than by char, so a surrogate pair is tested and copied as one
        // character. For example, an emoji stays whole.
        for (int i = 0; i < in.length(); i += Character.charCount(in.codePointAt(i))) {
            int c = in.codePointAt(i);
            if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || c >= 0x10000)
                out.appendCodePoint(c);
        }
        return out.toString();
    }

    public int dpToPx(Context context, int dp) {
        // Multiplies by the screen density and rounds to the nearest pixel. 3 dp at density 1.5
        // gives 4.5, which rounds to 5. 40 dp at density 3 gives 120.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Opens a section by growing it from nothing to its full height
    public void expand(final View v) {
        // Measures at the parent's exact width with no height limit, which gives the height the
        // content needs. The parent must be a View that has already been laid out; otherwise its
        // width is 0 and target is measured for a zero-width column.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = v.getMeasuredHeight();
        // The height is made tiny before the view turns VISIBLE, so the first frame does not draw
        // it at full height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation tr) {
                // In between, the height follows the interpolated fraction: with target 200 and t
                // 0.25 it is 50. On the last frame it switches to WRAP_CONTENT, so content added
                // after opening still resizes the section.
                v.getLayoutParams().height = t == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (target * t);
                v.requestLayout();
            }
        };
        // Both expand and collapse last 300 ms, so toggling a section feels symmetric.
        a.setDuration(300);
        v.startAnimation(a);
    }

    // Closes a section by shrinking it to nothing, then hides it
    public void collapse(final View v) {
        // Takes the height from the last measure pass. A view that has never been laid out reads 0
        // and disappears without animating.
        final int initial = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation tr) {
                if (t == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly: with initial 200 and t 0.5 it is 100. On the
                    // final frame only the visibility changes, and the small leftover height does
                    // not matter because expand sets the height again first.
                    v.getLayoutParams().height = initial - (int) (initial * t);
                    v.requestLayout();
                }
            }
        };
        a.setDuration(300);
        v.startAnimation(a);
    }
}
