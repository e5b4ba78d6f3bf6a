// Stand-in for HPRTAndroidSDKA300.PublicFunction of the HPRT label printer SDK (a device, absent
// here): reads the printer settings the app keeps in the default SharedPreferences.
package HPRTAndroidSDKA300;

import android.content.Context;
import android.preference.PreferenceManager;

public class PublicFunction {

    private final Context context;

    public PublicFunction(Context context) {
        this.context = context;
    }

    // An unset key reads as "".
    public String ReadSharedPreferencesData(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
