/*
 * Lets a user pick a customer from a list fetched over SOAP, add photos from the camera or the
 * gallery, and upload each photo as its own pickup record. GetCustomers fills the auto-complete
 * when the view is built. Picking a suggestion sets customer_id and customer_name, and any later
 * edit of the text resets them to "-1" and empty. Photos come in through onActivityResult and
 * addPhoto, which keep the photos bitmaps and the photostrs Base64 strings as parallel lists of
 * equal length. Submit checks the customer, the photos and the connection before starting
 * savePickupTrans, which reads those shared fields on a background thread and trims the saved
 * photos off the front of both lists when it finishes.
 */
package com.fensaria.logistic360collector.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.adapter.AutoSuggestAdapter;
import com.fensaria.logistic360collector.adapter.PImgChooseAdapter;
import com.fensaria.logistic360collector.adapter.SlidingImage_Adapter;
import com.fensaria.logistic360collector.model.CustomerInfo;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.SavePickupTransRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pickup transaction: a customer, a remark and photos taken for that pickup. Each photo is saved
 * as one SavePickupTrans call (paramObj + Base64 paramPhoto); TodayPhotoFragment lists the count
 * per customer.
 */
public class PickupTransFragment extends Fragment {
    /**
     * No arguments are stored; all state is built in onCreate and onCreateView.
     */
    public static PickupTransFragment newInstance() {
        PickupTransFragment fragment = new PickupTransFragment();
        return fragment;
    }

    /**
     * Set in onCreate by casting the application context; it supplies the user, service names,
     * URL, typeface, dialogs and the connectivity check used throughout.
     */
    Global app;
    AutoCompleteTextView autoComplete;
    AppCompatEditText remark;
    TextView choose;
    RecyclerView recycler;
    Button submit;
    /**
     * Read once in onCreate, in pixels; only screenWidth is read later, to size the image-source
     * dialog.
     */
    int screenHeight = 0, screenWidth = 0;
    /**
     * customer_id "-1" means no customer is chosen, and submit refuses to send until a suggestion
     * click replaces it. remarkstr is captured at submit so the background task reads a fixed
     * copy.
     */
    String customer_id = "-1", customer_name = "", remarkstr = "";
    ArrayList<CustomerInfo> customers = new ArrayList<>();
    /**
     * Index i in photos and index i in photostrs are the same picture, so every add and every
     * remove touches both lists at the same position.
     */
    ArrayList<Bitmap> photos = new ArrayList<>();
    ArrayList<String> photostrs = new ArrayList<>();
    SlidingImage_Adapter photo_adapter;
    /**
     * df1 gives the pickup date as year, month and day digits; df3 adds hours, minutes and seconds
     * and forms the upload file-name prefix.
     */
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df3 = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Codes sent with the permission requests; they are separate from the 0 and 1 passed to
     * startActivityForResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1, REQUEST_GALLERY = 2;
    /**
     * Both verify methods request all three of these together whenever the CAMERA check fails.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };

    @Override
    public void onResume() {
        // Runs on every return to this fragment: it stores 21 in the shared page index, then has
        // MainActivity refresh its slide menu.
        app.page_index = 21;
        ((MainActivity)getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the app's Application class to be Global, or it throws
        // ClassCastException.
        app = (Global)getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each time the view is built, the widgets are looked up again, the toolbar search is
        // hidden, the title is set and the customer list is requested anew.
        View rootView = inflater.inflate(R.layout.fragment_pickup_trans, container, false);
        autoComplete = (AutoCompleteTextView)rootView.findViewById(R.id.autoComplete);
        remark = (AppCompatEditText)rootView.findViewById(R.id.remark);
        choose = (TextView)rootView.findViewById(R.id.choose);
        recycler = (RecyclerView)rootView.findViewById(R.id.recycler);
        submit = (Button)rootView.findViewById(R.id.submit);
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.pickup_trans));
        autoComplete.setTypeface(app.typeface);
        autoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A suggestion click sets the text first, then onItemClick selects the customer again.
                customer_id = "-1";
                customer_name = "";
            }
        });

        // The strip scrolls horizontally, and every change to photos below is followed by
        // notifyDataSetChanged on this adapter.
        photo_adapter = new SlidingImage_Adapter(PickupTransFragment.this, getActivity(), photos);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(photo_adapter);

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog width is the screen width minus 40 dp in pixels; for example, a 1080
                // px screen where dpToPx turns 40 dp into 120 px gives a 960 px dialog.
                int dwidth = screenWidth - app.dpToPx(getActivity().getApplicationContext(), 40);
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.img_choose_dialog);
                LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
                dialog_layout.getLayoutParams().width = dwidth;
                RecyclerView choose_recycler = (RecyclerView)dialog.findViewById(R.id.recycler_choose);
                // Camera is listed first and gallery second; PImgChooseAdapter gets this list
                // together with the dialog.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(getResources().getString(R.string.camera));
                arrayList.add(getResources().getString(R.string.gallery));
                choose_recycler.setAdapter(new PImgChooseAdapter(PickupTransFragment.this, arrayList, dialog));
                choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                dialog.show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is trimmed and stored before the checks, so an empty remark is
                // allowed and is sent as an empty string.
                remarkstr = remark.getText().toString().trim();
                // Only the first failing check is reported, in this order: no customer chosen,
                // then no photo, then no connection.
                if(customer_id.equals("-1")){
                    app.showDialog("Please select Customer!");
                }else if(photostrs.size() <= 0){
                    app.showDialog("Please take a photo!");
                }else if(!app.connectedToInternet()){
                    app.showDialog("Offline!");
                }else{
                    // A new task is made on each click because an AsyncTask instance can run only
                    // once.
                    new savePickupTrans().execute();
                }
            }
        });

        // When offline, no customer list is loaded, so no suggestion can be picked and submit
        // keeps refusing with the customer message until the view is built again.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }else{
            new GetCustomers().execute();
        }
        return rootView;
    }

    /**
     * Long press on a photo of the strip (SlidingImage_Adapter) asks before removing it.
     */
    public void showDeletePhoto(final int position){
        // A negative position is ignored, so no dialog is shown for it.
        if(position < 0){
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("Do you want to delete this photo?");
        alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing the same index from both lists keeps them aligned; onPostExecute relies
                // on this when it removes saved photos from the front of both.
                photos.remove(position);
                photostrs.remove(position);
                photo_adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public void addPhoto(Bitmap bitmap){
        // Every picture, gallery PNGs included, is re-encoded as JPEG at quality 50 before Base64,
        // which matches the "jpg" type sent on upload. Base64.DEFAULT wraps the text with line
        // breaks every 76 characters. The string and the bitmap are added together so both lists
        // grow as a pair.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        photostrs.add(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
        photos.add(bitmap);
        photo_adapter.notifyDataSetChanged();
    }

    public void verifyGalleryPermissions(){
        // When CAMERA is granted, the gallery picker opens at once; otherwise the three
        // permissions are requested and this call opens nothing.
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_GALLERY);
        } else {
            // Request code 1 marks a gallery pick and 0 a camera capture in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Runs the same check as verifyGalleryPermissions, but on success opens the camera capture
     * intent without giving it an output file.
     */
    public void verifyStoragePermissions(){
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, 0);
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row. It returns null when the query gives no cursor, no rows or no such column, and the
     * finally block closes the cursor on every path, returns included.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst())
                return null;
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column_index < 0 ? null : cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In the gallery branch, the picked Uri is turned into a path, filtered by extension, and
        // then decoded by Glide.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String path = getRealPathFromURI(data.getData());
            if (path == null) {
                app.showDialog("Cannot open this photo!");
                return;
            }
            File imgFile = new File(path);
            // The extension test uses the lowercased name, so "IMG_1.PNG" passes as "img_1.png";
            // any other type, such as .gif, is dropped without a message.
            String filename = imgFile.getName().toLowerCase();
            if (!filename.endsWith(".jpg") && !filename.endsWith(".jpeg") && !filename.endsWith(".png")) {
                return;
            }
            try {
                // Glide decodes the file away from this call and delivers the bitmap later in
                // onResourceReady, so addPhoto runs after this method has returned.
                Glide.with(getActivity().getApplicationContext())
                        .asBitmap()
                        .load(imgFile)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                addPhoto(bitmap);
                            }
                        });
            } catch (OutOfMemoryError e) {
                Log.d("error", "error:");
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // Without EXTRA_OUTPUT the camera hands back a thumbnail in the "data" extra.
                addPhoto((Bitmap) data.getExtras().get("data"));
            } catch (OutOfMemoryError e) {
                Log.d("error", "error:");
            }
        } else {
            // Any other request code, or a cancelled or empty result, goes to the base Fragment
            // handler.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends one SavePickupTrans per photo, in order, and stops at the first answer that is not
     * "Success". The photos saved are taken off the strip.
     */
    class savePickupTrans extends AsyncTask<Void, Void, Void> {
        /**
         * Shown as a non-cancellable dialog from onPreExecute until onPostExecute dismisses it.
         */
        ProgressDialog progressDoalog;
        /**
         * result holds the last response read and saved counts the photos accepted so far;
         * onPostExecute reads both on the main thread.
         */
        SoapObject result = null;
        int saved = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // One timestamp is taken before the loop, so all photos of one submit share a prefix,
            // named stamp_1.jpg, stamp_2.jpg and so on in list order.
            String stamp = df3.format(Calendar.getInstance().getTime());
            // The loop reads photostrs, customer_id, customer_name and remarkstr directly from the
            // background thread.
            for (int i = 0; i < photostrs.size(); i++) {
                SavePickupTransRequest s = new SavePickupTransRequest();
                // ID and DocumentPath are sent empty. Every request carries the same customer,
                // user and remark, and differs only in file name, the dates taken at that moment,
                // and the photo.
                s.setID("");
                s.setCustomerID(customer_id);
                s.setCustomerName(customer_name);
                s.setPickupBy(app.user.getUserID());
                s.setPickupByName(app.user.getName());
                // PickupDate is a yyyyMMdd string, while UpdatedDate is a Date object; both are
                // read fresh for each photo.
                s.setPickupDate(df1.format(Calendar.getInstance().getTime()));
                s.setRemark(remarkstr);
                s.setDocumentPath("");
                s.setFileName(stamp + "_" + (i + 1) + ".jpg");
                s.setFileType("jpg");
                s.setCreatedBy(app.user.getUserID());
                s.setUpdatedBy(app.user.getUserID());
                s.setUpdatedDate(Calendar.getInstance().getTime());

                // The record goes under the name paramObj, typed by its class, and the photo goes
                // as the separate paramPhoto string.
                PropertyInfo pi = new PropertyInfo();
                pi.setName("paramObj");
                pi.setValue(s);
                pi.setType(s.getClass());

                SoapObject request = new SoapObject(app.Namespace, app.SavePickupTrans_MethodE);
                request.addProperty(pi);
                request.addProperty("paramPhoto", photostrs.get(i));
                // This call uses a SOAP 1.1 envelope, with dotNet and implicitTypes set as for the
                // customer query, and MarshalDate is registered on each new envelope before
                // sending.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.implicitTypes = true;
                envelope.setOutputSoapObject(request);
                envelope.dotNet = true;
                new MarshalDate().register(envelope);

                HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
                httpTransport.debug = true;
                // Transport errors are logged and swallowed, and the code goes on to read whatever
                // response the envelope holds.
                try {
                    httpTransport.call(app.SavePickupTrans_ActionE, envelope);
                } catch (HttpResponseException e) {
                    Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("IOLOG", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    Log.e("XMLLOG", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
                // Reset here so that a Success from the previous photo is not taken for this one
                // when reading the response faults.
                result = null;
                try {
                    result = (SoapObject) envelope.getResponse();
                    Log.i("RESPONSE", String.valueOf(result));
                } catch (SoapFault e) {
                    Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
                // The first null or non-Success answer ends the loop, and later photos are not
                // sent. For example, with three photos and the second refused, saved stays at 1
                // and result holds the refusal.
                if (result == null || !result.getProperty("ResultCode").toString().equals("Success")) {
                    break;
                }
                saved++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            // The loop saves photos in order, so the saved ones are the first saved entries, and
            // removing index 0 that many times drops exactly those. In the example, one removal
            // leaves the refused photo and the one after it on the strip for a later submit.
            for (int i = 0; i < saved; i++) {
                photos.remove(0);
                photostrs.remove(0);
            }
            photo_adapter.notifyDataSetChanged();
            // The message shown is that of the last response read: the refusal, the final Success,
            // or a generic failure when the last read gave nothing.
            if (result != null) {
                String rmsg = result.getProperty("ResultMessage").toString();
                Log.i("Result", "rcode:" + result.getProperty("ResultCode").toString());
                Log.i("Result", "rmsg:" + rmsg);
                app.showDialog(rmsg);
            } else {
                app.showDialog("Save Pickup Transaction Fail!");
            }
        }
    }

    /**
     * Loads the customers of the user's divisions and townships into the auto-complete.
     */
    class GetCustomers extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Asks for the customers filtered by the user's division and township IDs, in a SOAP
            // 1.2 envelope.
            SoapObject request = new SoapObject(app.Namespace, app.GetCustomerList_MethodE);
            request.addProperty("sDivisionIDs", app.user.getDivisionID());
            request.addProperty("sTownshipIDs", app.user.getTownshipIDs());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE httpTransport = new HttpTransportSE(app.BaseURL);
            httpTransport.debug = true;
            // Call errors are only logged, not rethrown; the response is read afterwards either
            // way.
            try {
                httpTransport.call(app.GetCustomerList_ActionE, envelope);
            } catch (HttpResponseException e) {
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("RESPONSE", String.valueOf(result));
            } catch (SoapFault e) {
                Log.e("SOAPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            // Each child of the response is one customer object with ID, Name and TownshipName.
            // The list is cleared first so that a reload does not duplicate entries.
            if (result != null) {
                customers.clear();
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject tempRes = (SoapObject) result.getProperty(i);
                    CustomerInfo info = new CustomerInfo();
                    info.setID(tempRes.getProperty("ID").toString());
                    info.setName(tempRes.getProperty("Name").toString());
                    info.setTownshipName(tempRes.getProperty("TownshipName").toString());
                    customers.add(info);
                }
                // Suggestions and the click listener are attached only when at least one customer
                // came back; with an empty list no customer can be chosen and no message is shown.
                if (customers.size() > 0) {
                    autoComplete.setAdapter(new AutoSuggestAdapter(getActivity(), android.R.layout.simple_list_item_1, customers));
                    // A threshold of 1 shows suggestions after the first typed character.
                    autoComplete.setThreshold(1);
                    autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Reads the clicked item through the adapter view and copies its ID
                            // and name into the fields that submit checks and sends.
                            CustomerInfo info = (CustomerInfo) adapterView.getItemAtPosition(position);
                            customer_id = info.getID();
                            customer_name = info.getName();
                        }
                    });
                }
            } else {
                // Shown only when no response object was read; an empty list takes the branch
                // above instead.
                app.showDialog("There is no Customers!");
            }
        }
    }
}
