/*
 * Tracks a trip from fused location fixes. It adds up the distance travelled and the waiting time,
 * and shows a foreground notification while a trip runs. onStartCommand connects the Google API
 * client, onConnected asks for fixes every 5 seconds, and each fix goes through viewLocation.
 * viewLocation updates speed and distance and starts a Timer task that counts the time spent below
 * a speed threshold. onCreate reads preferences that set that threshold, the tick length and the
 * charge mode. Bound clients reach the instance through MyBinder, drive it with setRunning and
 * setPaused, and read totals through the getters, while the location callbacks and the Timer
 * thread share these fields.
 */
package com.fensaria.logistic360collector.track;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.math3.util.Precision;

/**
 * Implements the three callback interfaces itself, so the service is passed both to the client
 * builder and to requestLocationUpdates.
 */
public class LocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public LocationService() {

    }

    /**
     * startLocation is the fix where the trip began, pastLocation is the end of the last segment
     * counted into distance, and currentLocation is the newest fix accepted by the accuracy
     * filter.
     */
    private Location startLocation, pastLocation, currentLocation;
    //variables for operation
    private int waitSecs = 6, waitDelay;
    /**
     * chargeMode comes from the "charge_mode" preference: 0 counts every fix as movement, and any
     * other value uses the speed threshold and the wait timer.
     */
    private int hireId, chargeMode;
    /**
     * firstDelayCount marks the first tick of a newly scheduled wait task; that tick only sets
     * waiting and adds no time.
     */
    private boolean moving, waiting, paused, firstDelayCount;
    /**
     * distance is in metres; countWait grows by waitInterval on each stationary tick after the
     * first.
     */
    private float countWait = 0, distance = 0, extraCharge = 0;
    private String extraDetail = "";
    private Timer timer;
    private TimerTask timerTask;
    private Calendar timeStarted;
    /**
     * waitInterval is waitSecs expressed in minutes (6 s / 60 = 0.1), so countWait counts minutes
     * of waiting.
     */
    private float waitInterval = (float) 0.1;

    /**
     * Set on the first accepted fix and never reset.
     */
    private boolean locationReceived = false;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    private final IBinder mBinder = new MyBinder();
    /**
     * scheduled records whether timerTask is live; every path that cancels the task clears it so
     * that viewLocation can schedule a new one.
     */
    private boolean running = false, scheduled = false;
    /**
     * speedCrossOver is in m/s; onCreate replaces it and never lets it fall below 0.28.
     */
    private float speed = 0, speedCrossOver = (float) 0.28;

    /**
     * Gives bound clients a direct reference to the running service instance.
     */
    public class MyBinder extends Binder {
        MyBinder() {
        }

        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Smallest displacement 0 keeps fixes arriving while the vehicle stands still, which the wait
     * detection depends on. The client is built once and reused, and connect is skipped when it is
     * already connected.
     */
    private void startLocationAPIs(){
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000 * 5) // 5 seconds, in milliseconds
                .setFastestInterval(1000 * 5) // 5 seconds, in milliseconds
                .setSmallestDisplacement(0);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Updates are requested only if fine location permission is granted; without it no fixes
     * arrive and nothing asks again.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i("onConnected", "onConnected!");

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Retries by calling connect again on the same client.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Handles one fix: it filters by accuracy, then updates speed, distance, moving and the wait
     * task according to the running, paused and chargeMode state.
     */
    private void viewLocation(Location paramLocation) {
        Log.e("paramLocation", "paramLocation:" + paramLocation);
        // Fixes with accuracy of 100 m or worse are dropped and do not update currentLocation.
        if (paramLocation.getAccuracy() < 100) {
            currentLocation = paramLocation;
            locationReceived = true;
            if (running) {

                // While paused no distance is added; pastLocation follows moving fixes (speed
                // rounding above 0.2), so the stretch driven while paused is not counted after
                // resuming.
                if (paused) {
                    if (Precision.round(paramLocation.getSpeed(), 1) > 0.2) {
                        pastLocation = paramLocation;
                    }
                } else {
                    // A fix without speed leaves the previous speed value in place.
                    if (paramLocation.hasSpeed())
                    {
                        speed = paramLocation.getSpeed();//returns the speed in m/s
                    }
                    Log.e("paramLocation", "speedCrossOver:" + speedCrossOver);
                    Log.e("paramLocation", "speed:" + speed);
                    Log.e("paramLocation", "speed:" + (Precision.round(speed, 2) >= speedCrossOver));

                    // In mode 0 every fix adds the straight-line distance from the previous
                    // counted fix, and any wait task is cancelled.
                    if (chargeMode == 0) {
                        moving = true;
                        if (pastLocation != null)
                            distance = distance + pastLocation.distanceTo(paramLocation);//returns distance in m
                        pastLocation = paramLocation;
                        if (scheduled) {
                            timerTask.cancel();
                            scheduled = false;
                            waiting = false;
                        }
                    } else {
                        // For example, with the default 2 km/h the cross-over is 0.56 m/s, so a
                        // fix at 0.50 m/s gives moving = false and lets the wait task keep
                        // counting.
                        moving = Precision.round(speed, 2) >= speedCrossOver;
                        Log.e("paramLocation", "moving:" + moving);
                        // Only mode 1 adds distance here, and only when speed rounds above 0.2 at
                        // one decimal: 0.24 rounds to 0.2 and is ignored, 0.25 rounds to 0.3 and
                        // is counted.
                        if (Precision.round(speed, 1) > 0.2 && chargeMode == 1) {
                            if (pastLocation != null)
                                distance = distance + pastLocation.distanceTo(paramLocation);//returns distance in m
                            pastLocation = paramLocation;
                        }
                        // Only one wait task exists at a time. It is scheduled on the first
                        // fix, and later fixes leave it running. A tick that finds the vehicle at
                        // or above the cross-over speed cancels it, so driving counts no wait.
                        if (!scheduled) {
                            Log.e("paramLocation", "scheduled:" + scheduled);

                            // Runs on the Timer thread and locks the service, as clear and
                            // setRunning do. With waitDelay 2 and waitSecs 6, the tick at 2 s sets
                            // waiting, and the ticks at 8 s, 14 s and so on each add 0.1.
                            timerTask = new TimerTask() {
                                public void run() {
                                    synchronized (LocationService.this) {
                                        if (!moving && running) {
                                            if (firstDelayCount) {
                                                waiting = true;
                                                firstDelayCount = false;
                                            } else {
                                                countWait += waitInterval;
                                                // Moves the segment start to the newest fix while
                                                // stationary, so GPS drift during the wait is never
                                                // added to distance.
                                                pastLocation = currentLocation;
                                            }
                                        } else {
                                            cancel();
                                            scheduled = false;
                                            waiting = false;
                                        }
                                    }
                                }
                            };
                            // Both values are seconds and are converted to the milliseconds that
                            // Timer expects.
                            timer.scheduleAtFixedRate(timerTask, waitDelay * 1000, waitSecs * 1000);
                            scheduled = true;
                            firstDelayCount = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the trip totals and start point without touching running, paused or any scheduled
     * wait task.
     */
    public synchronized void clear() {
        distance = 0;
        speed = 0;
        countWait = 0;
        extraCharge = 0;
        extraDetail = "";
        timeStarted = Calendar.getInstance();
        startLocation = currentLocation;
    }

    public float getCountWait() {
        return countWait;
    }

    /**
     * Before the first accepted fix this returns 0, from the placeholder set in onCreate; the same
     * holds for getCurrentLon.
     */
    public double getCurrentLat() {
        return currentLocation.getLatitude();
    }

    public double getCurrentLon() {
        return currentLocation.getLongitude();
    }

    public float getDistance() {
        return distance;
    }

    public float getExtraCharge() {
        return extraCharge;
    }

    public String getExtraDetail() {
        return extraDetail;
    }

    public GoogleApiClient getGoogleClient() {
        return mGoogleApiClient;
    }

    public int getHireId() {
        return hireId;
    }

    public LocationRequest getLocationRequest() {
        return mLocationRequest;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Returns 0 until a trip starts or clear runs after a fix, because startLocation is also a 0,0
     * placeholder.
     */
    public double getStartLat() {
        return startLocation.getLatitude();
    }

    public double getStartLon() {
        return startLocation.getLongitude();
    }

    public Calendar getTimeStarted() {
        return timeStarted;
    }

    public boolean isLocationReceived() {
        return locationReceived;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * True from the first tick of a wait task until the task is cancelled.
     */
    public boolean isWait() {
        return waiting;
    }

    /**
     * Reads the fare preferences once per service instance; changes made later take effect only
     * after the service is created again.
     */
    @Override
    public void onCreate() {
        timer = new Timer();
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        float fareParmName = 0f;
        waitDelay = 2;
        // "speed_wait" is the waiting threshold in km/h, or in mph when "distance_list_new" is
        // non-zero, and defaults to 2.
        fareParmName = defaultPrefs.getFloat("speed_wait", (float) 2.00);

int dis = defaultPrefs.getInt("distance_list_new", 0);
        chargeMode = defaultPrefs.getInt("charge_mode", 0);

        // 2 km/h gives 2 × 1000 / 3600 = 0.556, rounded to 0.56 m/s; 2 mph gives 2 × 1609.34 /
        // 3600 = 0.894, rounded to 0.89 m/s.
        if (dis == 0) {
            speedCrossOver = (float) Precision.round(fareParmName * 1000f / 3600f, 2);// km/h to m/s
        } else {
            speedCrossOver = (float) Precision.round(fareParmName * 1609.34 / 3600.00, 2);// mi/h to m/s
        }
        // lower bound of the cross-over speed
        if (speedCrossOver < 0.28) speedCrossOver = (float) 0.28;

        int Tint = defaultPrefs.getInt("time_inc", 0);
        int incSize = defaultPrefs.getInt("wait_list", 0);
        // A "time_inc" of 0 means no tick length is stored yet: the "wait_list" choice is mapped
        // to seconds and saved, so later runs take the else branch.
        if (Tint == 0) {
            switch (incSize) {
                case 1:
                    waitSecs = 15;//15 sec
                    waitInterval = (float) 0.25;
                    break;
                case 2:
                    waitSecs = 30;
                    waitInterval = (float) 0.5;
                    break;
                case 3:
                    waitSecs = 60;
                    waitInterval = (float) 1.00;
                    break;
                default:
                    waitSecs = 6;
                    waitInterval = (float) 0.1;
                    break;
            }
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putInt("time_inc", waitSecs);
            editor.apply();
        } else {
            // Derives the per-tick minutes from the stored seconds; 15 s gives 0.25, the same as
            // wait_list case 1.
            waitSecs = defaultPrefs.getInt("time_inc", 6);
            waitInterval = waitSecs * 1.0f / 60.0f;//example. 10/60=0.16666
        }

        // The placeholders let the lat/lon getters and setRunning work before any fix arrives.
        startLocation = new Location("");
        startLocation.setLatitude(0);
        startLocation.setLongitude(0);

        currentLocation = new Location("");
        currentLocation.setLatitude(0);
        currentLocation.setLongitude(0);
    }


    /**
     * Location updates are removed only while the client is connected; cancelling the timer ends
     * any wait task, and the timer is not usable afterwards.
     */
    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        viewLocation(location);
    }

    /**
     * Every start command makes sure the client is connected; the intent contents are not read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocationAPIs();
        return super.onStartCommand(intent, flags, startId);
    }

    public void setExtraCharge(float extraCharge) {
        this.extraCharge = extraCharge;
    }

    public void setExtraDetail(String extraDetail) {
        this.extraDetail = extraDetail;
    }

    public void setHireId(int hireId) {
        this.hireId = hireId;
    }

    /**
     * Pausing a running trip cancels the wait task so paused time is not counted; unpausing
     * schedules nothing here, and the next fix in viewLocation starts a new task.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            if (running) {
                if (scheduled) {
                    timerTask.cancel();
                    scheduled = false;
                    waiting = false;
                }
            }
        }
    }

    /**
     * Starting resets the totals as clear does, drops any wait task and promotes the service to
     * the foreground with an ongoing notification; stopping leaves the totals as they are and
     * removes that notification.
     */
    public synchronized void setRunning(boolean running) {

        this.running = running;
        if (running) {
            distance = 0;
            speed = 0;
            countWait = 0;
            extraCharge = 0;
            extraDetail = "";
            timeStarted = Calendar.getInstance();
            startLocation = currentLocation;
//Since it is during operation then initialize waiting and scheduled task
            if (scheduled) {
                timerTask.cancel();
                scheduled = false;
                waiting = false;
            }

            //Create intent for main activity on notification action clicked
            Intent appIntent = new Intent(this, MainActivity.class);
            appIntent.setAction("ACTION");
            // Each of the four PendingIntents has its own request code and action, so none
            // replaces another.
            PendingIntent intentAction = PendingIntent.getActivity(this, 0, appIntent, 0);

            NotificationCompat.Builder notificationBuilder;

            // Notification channels exist only from Android 8.0, and the builder must name the
            // channel there.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("taximeter_01", "taximeter_action", importance);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(mChannel);

                notificationBuilder = new NotificationCompat.Builder(this, "taximeter_01");
            } else {
                //noinspection deprecation
                notificationBuilder = new NotificationCompat.Builder(this);
            }

            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationBuilder.setContentTitle("taximeter_01");
            notificationBuilder.setContentText("taximeter_01");

            notificationBuilder.setContentIntent(intentAction);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setOngoing(true);

            Intent resumeIntent = new Intent(this, MainActivity.class);
            resumeIntent.setAction("RESUME_ACTION");
            PendingIntent intentResume = PendingIntent.getActivity(this, 1, resumeIntent, 0);

            Intent pauseIntent = new Intent(this, MainActivity.class);
            pauseIntent.setAction("PAUSE_ACTION");
            PendingIntent intentPause = PendingIntent.getActivity(this, 2, pauseIntent, 0);

            Intent endIntent = new Intent(this, MainActivity.class);
            endIntent.setAction("END_ACTION");
            PendingIntent intentEnd = PendingIntent.getActivity(this, 3, endIntent, 0);

            notificationBuilder.addAction(R.mipmap.ic_launcher, "RESUME_ACTION", intentResume);
            notificationBuilder.addAction(R.mipmap.ic_launcher, "PAUSE_ACTION", intentPause);
            notificationBuilder.addAction(R.mipmap.ic_launcher, "END_ACTION", intentEnd);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            notificationBuilder.setVibrate(new long[]{0, 100});
            // This call replaces the earlier setDefaults, so lights and sound both apply.
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);

            Notification notification = notificationBuilder.build();
            // The fixed id 1338 ties this notification to the foreground state that stopForeground
            // removes.
            startForeground(1338, notification);


        } else {

            // Passing true also removes the notification posted by startForeground.
            stopForeground(true);

        }

    }

    /**
     * Shows msg as a long Toast; the name notwithstanding, no dialog is created.
     */
    public void showDialog(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
    }
}
