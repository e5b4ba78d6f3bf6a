/*
 * Runs an expense-entry screen that collects an expense head, an amount, a remark and a slip
 * photo, and sends them to a SOAP service. When the view is created, two background tasks fetch
 * the expense heads and the car list into the shared lists eheads and carnos. The selection
 * dialogs write back through selectHead and selectCarNo. The camera and gallery flows leave a
 * Base64 JPEG in imgstr. Submitting checks the fields in a fixed order and then runs saveExpense,
 * which reads the same fields on a worker thread. A success clears the form and asks MainActivity
 * to show the expense list.
 */
package com.fensaria.logistic360collector.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.fensaria.logistic360collector.adapter.CarNoChooseAdapter;
import com.fensaria.logistic360collector.adapter.HChooseAdapter;
import com.fensaria.logistic360collector.adapter.ImgChooseAdapter;
import com.fensaria.logistic360collector.model.CarNo;
import com.fensaria.logistic360collector.model.ExpenseHead;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.SaveExpenseRequest;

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

public class ExpenseFragment extends Fragment {
    /**
     * Takes no arguments and puts nothing in a Bundle, so each new fragment starts with the
     * default field values below.
     */
    public static ExpenseFragment newInstance(){
        ExpenseFragment f = new ExpenseFragment();
        return f;
    }
    /**
     * The application object cast to Global in onCreate; it holds the connectivity check, the
     * dialogs, the logged-in user and the SOAP endpoint names that every task here reads.
     */
    Global app;
    AppCompatEditText amount,fuelamount,remark;
    ImageView img,ehead_expand;
    LinearLayout ehead_container, carno_container;
    TextView ehead_val, carno_val, choose,amountlbl,carnolbl,fuelamountlbl,remarklbl,sliplbl,eheadlbl,contact;
    Button submit;
    Typeface typeface;
    /**
     * ehead_id stays "-1" until selectHead stores a real ID. carno and carid are empty until a car
     * is chosen, and saveExpense sends them as they are.
     */
    String ehead_id = "-1", carno = "",carid = "";
    /**
     * Indexes into eheads and carnos. ehead_pos is read by the submit checks and by saveExpense,
     * so it must point at a valid element whenever eheads is not empty.
     */
    int ehead_pos = 0, carno_pos = 0;
    /**
     * Pixel size of the display, captured once in onCreate and used to size the selection dialogs.
     */
    int screenHeight = 0,screenWidth = 0;
    /**
     * Values copied from the inputs at submit time and read later by saveExpense on a worker
     * thread. famtstr starts as "0" so that Double.parseDouble has a number even when the fuel
     * field is hidden.
     */
    String imgstr = "", amtstr = "", remarkstr = "",famtstr= "0";
    /**
     * Produces the compact year-month-day string, with no separators, that is sent as both
     * ExpenseDate and UpdatedDate.
     */
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Filled by GetEHead and GetCarNo. Each is cleared before refilling, so a repeated fetch
     * replaces the list instead of appending to it.
     */
    ArrayList<ExpenseHead> eheads = new ArrayList<>();
    ArrayList<CarNo> carnos = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast works only if the manifest declares Global as the application class; otherwise
        // onCreate throws ClassCastException.
        app = (Global)getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_expense, container, false);
        amount = (AppCompatEditText)rootView.findViewById(R.id.amount);
        fuelamount = (AppCompatEditText)rootView.findViewById(R.id.fuelamount);
        remark = (AppCompatEditText)rootView.findViewById(R.id.remark);
        ehead_val = (TextView)rootView.findViewById(R.id.expense_head_val);
        carno_val = (TextView)rootView.findViewById(R.id.carno_val);
        ehead_container = (LinearLayout)rootView.findViewById(R.id.expense_head_container);
        carno_container = (LinearLayout)rootView.findViewById(R.id.carno_container);
        ehead_expand = (ImageView) rootView.findViewById(R.id.expense_head_img);
        eheadlbl = (TextView)rootView.findViewById(R.id.expense_headlbl);
        amountlbl = (TextView)rootView.findViewById(R.id.amountlbl);
        carnolbl = (TextView)rootView.findViewById(R.id.carnolbl);
        fuelamountlbl = (TextView)rootView.findViewById(R.id.fuelamountlbl);
        remarklbl = (TextView)rootView.findViewById(R.id.remarklbl);
        sliplbl = (TextView)rootView.findViewById(R.id.sliplbl);
        choose = (TextView) rootView.findViewById(R.id.choose);
        submit = (Button)rootView.findViewById(R.id.submit);
        img = (ImageView)rootView.findViewById(R.id.slip);
        contact = (TextView)rootView.findViewById(R.id.contact);
        ((MainActivity)getActivity()).search.setVisibility(View.GONE);
        ((MainActivity)getActivity()).title.setText(getResources().getString(R.string.expense_trans));
        // The car and fuel inputs start hidden. selectHead shows them only for the head whose code
        // is E025.
        carnolbl.setVisibility(View.GONE);
        carno_container.setVisibility(View.GONE);
        fuelamountlbl.setVisibility(View.GONE);
        fuelamount.setVisibility(View.GONE);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Narrows the dialog by 40 dp on top of the screen width. For example, on a
                // 1080-pixel-wide screen where dpToPx gives 105 for 40, the dialog is 975 pixels
                // wide.
                int screenWidth = ExpenseFragment.this.screenWidth - app.dpToPx(getActivity().getApplicationContext(), 40);
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.img_choose_dialog);
                LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
                ViewGroup.LayoutParams lp = dialog_layout.getLayoutParams();
                lp.width = screenWidth;
                TextView dtitle = dialog.findViewById(R.id.dtitle);
                RecyclerView img_choose = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
                ArrayList<String> imgChoose = new ArrayList<>();
                imgChoose.add(getResources().getString(R.string.camera));
                imgChoose.add(getResources().getString(R.string.gallery));
                // The adapter gets the fragment itself, so a tapped row can call back into
                // verifyStoragePermissions or verifyGalleryPermissions and close the dialog.
                img_choose.setAdapter(new ImgChooseAdapter(ExpenseFragment.this, imgChoose, dialog));
                img_choose.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
                dialog.show();
            }
        });
        ehead_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until GetEHead has filled the list, so an empty or failed fetch
                // leaves the field inert.
                if(eheads.size() > 0){
                    showSelectHead();
                }
            }
        });
        carno_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(carnos.size() > 0){
                    showSelectCarNo();
                }
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without CALL_PHONE the tap only starts the permission prompt and returns. The
                // user has to tap again after granting, because onRequestPermissionsResult has no
                // branch for REQUEST_PHONE.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    verifyPhoneCallPermissions();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+"09000000000"));
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are re-read at each tap, so saveExpense always sees the values from
                // the moment of submission.
                amtstr = amount.getText().toString().trim();
                famtstr = fuelamount.getText().toString().trim();
                remarkstr = remark.getText().toString().trim();
                // The checks run in order and only the first failure is shown. The isEmpty test
                // must come before the two eheads.get(ehead_pos) tests, or an empty list would
                // throw IndexOutOfBoundsException.
                if(amtstr.length() <= 0){
                    app.showDialog("Amount is empty!");
                }else if(imgstr.length() <= 0){
                    app.showDialog("Upload Slip Image!");
                }else if(eheads.isEmpty()){
                    app.showDialog("There is no Expense Head!");
                }else if(eheads.get(ehead_pos).getExpenseCode().equalsIgnoreCase("E025") && carno.length() <= 0){
                    app.showDialog("Select Car No.!");
                }else if(eheads.get(ehead_pos).getExpenseCode().equalsIgnoreCase("E025") && famtstr.length() <= 0){
                    app.showDialog("Fuel Amount is empty!");
                }else {
                    // An empty fuel field becomes "0" here because saveExpense parses famtstr with
                    // Double.parseDouble, which throws on an empty string.
                    if(famtstr.length() <= 0){
                        famtstr = "0";
                    }
                    if(!app.connectedToInternet()){
                        app.showDialog("Offline!");
                    }
                    else {
                        new saveExpense().execute();
                    }
                }
            }
        });
        // Prompts for the permission list as soon as the view is built, so a later tap on contact
        // can usually place the call directly.
        verifyPhoneCallPermissions();
        // Each fetch checks connectivity on its own, so when offline the "Offline!" dialog is
        // shown twice. The two tasks run independently, and either may finish first.
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }
        else {
            new GetEHead().execute();
        }
        if(!app.connectedToInternet()){
            app.showDialog("Offline!");
        }
        else {
            new GetCarNo().execute();
        }
        return rootView;
    }
    /**
     * The guard repeats the caller's check, so direct calls with an empty list also do nothing.
     */
    public void showSelectHead(){
        if(eheads.size() > 0){
            int screenWidth = this.screenWidth - app.dpToPx(getActivity(),40);
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.city_dialogn);
            LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams lp = dialog_layout.getLayoutParams();
            lp.width = screenWidth;
            RecyclerView city_choose = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            // HChooseAdapter receives the list, the label and the dialog, so a row tap can call
            // selectHead with its position and dismiss the dialog.
            city_choose.setAdapter(new HChooseAdapter(ExpenseFragment.this,eheads,ehead_val,dialog));
            city_choose.setLayoutManager(new LinearLayoutManager(getActivity()));
            dialog.show();
        }
    }
    /**
     * Records the chosen head and resets the dependent car and fuel state, so a value typed for
     * one head never carries over to another. pos must be a valid index into eheads.
     */
    public void selectHead(int pos){
        ehead_val.setText(eheads.get(pos).getExpenseCode() + " - " + eheads.get(pos).getExpenseName());
        ehead_id = eheads.get(pos).getID();
        ehead_pos = pos;

        // For E025 the car and fuel inputs are shown, cleared and then pre-filled with the user's
        // own car if it is in carnos. For any other head they are cleared and hidden again.
        if(eheads.get(pos).getExpenseCode().equalsIgnoreCase("E025")){
            carnolbl.setVisibility(View.VISIBLE);
            carno_container.setVisibility(View.VISIBLE);
            fuelamountlbl.setVisibility(View.VISIBLE);
            fuelamount.setVisibility(View.VISIBLE);
            famtstr = "0";
            carno = "";carid = "";
            carno_val.setText("Select One");
            fuelamount.setText("");
            // The loop depends on carnos already being loaded. If GetEHead finishes before
            // GetCarNo, nothing matches and the label stays "Select One" until the user picks a
            // car. When several IDs match, the last one wins.
            for(CarNo c : carnos){
                if(c.getID().equalsIgnoreCase(app.user.getCarID())){
                    carno = c.getCarNo();carid = c.getID();
                    carno_val.setText(carno);
                }
            }
        }else{
            famtstr = "0";
            carno = "";carid = "";
            fuelamount.setText("");
            carnolbl.setVisibility(View.GONE);
            carno_container.setVisibility(View.GONE);
            fuelamountlbl.setVisibility(View.GONE);
            fuelamount.setVisibility(View.GONE);
        }
    }
    /**
     * Built the same way as showSelectHead, but CarNoChooseAdapter reports the tap through
     * selectCarNo.
     */
    public void showSelectCarNo(){
        if(carnos.size() > 0){
            int screenWidth = this.screenWidth - app.dpToPx(getActivity(),40);
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.city_dialogn);
            LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams lp = dialog_layout.getLayoutParams();
            lp.width = screenWidth;
            RecyclerView city_choose = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            city_choose.setAdapter(new CarNoChooseAdapter(ExpenseFragment.this,carnos,carno_val,dialog));
            city_choose.setLayoutManager(new LinearLayoutManager(getActivity()));
            dialog.show();
        }
    }
    /**
     * Overwrites any car that selectHead filled in from the user's default.
     */
    public void selectCarNo(int pos){
        carno_val.setText(carnos.get(pos).getCarNo());
        carno = carnos.get(pos).getCarNo();
        carid = carnos.get(pos).getID();
        carno_pos = pos;
    }
    /**
     * The permission request codes 1 to 3 are separate from the activity request codes used with
     * startActivityForResult, where camera is 0 and gallery is 1.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1,REQUEST_GALLERY = 2,REQUEST_PHONE = 3;
    /**
     * Each of the three verify methods requests all four permissions at once. The order matters
     * because onRequestPermissionsResult reads only grantResults[0], the read-storage entry.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.CALL_PHONE
    };
    /**
     * Only starts the prompt when CALL_PHONE is missing and does nothing otherwise.
     */
    public void verifyPhoneCallPermissions(){
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_PHONE);
        }
    }
    /**
     * Gated on CAMERA even though it opens the gallery. When the permission is granted it starts
     * the picker at once with request code 1; otherwise the picker is started later from
     * onRequestPermissionsResult.
     */
    public void verifyGalleryPermissions(){
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_GALLERY);
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Starts the camera at once with request code 0 when CAMERA is granted; otherwise it asks and
     * continues in onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(){
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, 0);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The requests go through ActivityCompat with the activity, so this callback is reached
        // only if the hosting activity passes the result on to its fragments.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // Continues the pending action only when the first result is granted. A denied
                // prompt leaves the slip unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, 0);
                }
                break;
            }
            case REQUEST_GALLERY:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        String path = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(contentUri, proj, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && !cursor.isNull(column_index)) {
                    path = cursor.getString(column_index);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the gallery picker. With an empty path, File("").getName() is empty,
        // so the extension test below fails and the method returns.
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK && null != data) {
            String path = getRealPathFromURI(data.getData());
            File imgFile = new File(path);
            String filename = imgFile.getName().toLowerCase();
            Log.e("path:",path);
            Log.e("name:",filename);
            // Only names ending in ".jpg", ".jpeg" or ".png", in any case, are accepted. Any other
            // file is ignored and imgstr keeps its previous value.
            if (!filename.endsWith(".jpg") && !filename.endsWith(".jpeg") && !filename.endsWith(".png")){
                return;
            }
            try {
                // Glide decodes the file off the main thread and calls back later. Until
                // onResourceReady runs, imgstr keeps its old value, so an earlier submit is
                // rejected with "Upload Slip Image!".
                Glide.with(getActivity().getApplicationContext())
                        .asBitmap()
                        .load(imgFile)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // Recompresses to JPEG at quality 50 whatever the source format
                                // was. Base64.DEFAULT then wraps the text with line breaks, and
                                // this string is what saveExpense sends as paramPhoto.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                byte[] byteArray = out.toByteArray();
                                imgstr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                img.setImageBitmap(bitmap);
                                Log.d("img", "img here:");
                            }
                        });
            }catch (OutOfMemoryError e){
                Log.d("error","error:");
            }
        }
        else if (requestCode == 0 && resultCode == getActivity().RESULT_OK && null != data) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try{
                Bitmap bitmap= (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhMMss");
                String imgName = dateFormat.format(cal.getTime());
                byte[] byteArray = out.toByteArray();
                imgstr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                img.setImageBitmap(bitmap);
            }catch (OutOfMemoryError e){
                Log.d("error","error:");
            }
        }
        else {
            Log.d("fail:","can't load");
            // Cancelled or unmatched results go to the superclass, and the current slip and imgstr
            // stay as they are.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the expense heads. The dialog is not cancelable, so the screen is blocked until
     * onPostExecute dismisses it.
     */
    class GetEHead extends AsyncTask<Void,Void,Void> {
        SoapObject result=null;
        ProgressDialog progressDoalog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject Request = new SoapObject(app.Namespace,app.GetExpenseHead_MethodE);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the request in the style .NET services expect, and
            // implicitTypes leaves type attributes off the elements.
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(Request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try
            {
                // Transport errors are only logged, and execution continues to getResponse. result
                // is set only if that returns a SoapObject, so a failed call reaches onPostExecute
                // with result null.
                androidHttpTransport.call(app.GetExpenseHead_ActionE, envelope);
            }
            catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            }
            catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            }
            catch (XmlPullParserException xppe) {
                Log.e("XMLLOG", String.valueOf(xppe.getMessage()));
                xppe.printStackTrace();
            }
            try {
                // A SoapFault leaves result null. The cast assumes the response is a structured
                // object holding one child per head.
                result=(SoapObject) envelope.getResponse();
                Log.i("RESPONSE",String.valueOf(result));
            }catch (SoapFault soapFault){
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if (result != null) {
                eheads.clear();
                // Each child must have ID, ExpenseCode, ExpenseName and CreatedBy properties. If
                // one is missing, getProperty throws on the main thread.
                for(int i=0;i<result.getPropertyCount();i++) {
                    SoapObject so=(SoapObject) result.getProperty(i);
                    ExpenseHead e = new ExpenseHead();
                    e.setID(so.getProperty("ID").toString());
                    e.setExpenseCode(so.getProperty("ExpenseCode").toString());
                    e.setExpenseName(so.getProperty("ExpenseName").toString());
                    e.setCreatedBy(so.getProperty("CreatedBy").toString());
                    eheads.add(e);
                }
                // Selecting index 0 keeps ehead_pos valid and sets up the car and fuel visibility
                // for the first head. With an empty response no head is selected and submit
                // reports "There is no Expense Head!".
                if(eheads.size() > 0){
                    selectHead(0);
                }
            }
            else {
                app.showDialog("There is no Expense Head!");
            }
        }
    }

    /**
     * Started only after the submit checks pass, so eheads is not empty, amtstr is not empty,
     * famtstr is not empty and imgstr holds a photo.
     */
    class saveExpense extends AsyncTask<Void,Void,Void> {
        SoapObject result=null;
        ProgressDialog progressDoalog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // this is the data to send
            Log.i("savepickupinfo",app.lat + "," + app.longi);
            Log.i("carno",carno + "," + carid);
            SaveExpenseRequest s = new SaveExpenseRequest();
            // ID, DocumentPath, FileType and FileName are sent empty. The photo itself goes as the
            // separate paramPhoto property.
            s.setID("");s.setExpenseID(ehead_id);s.setExpenseHead(eheads.get(ehead_pos).getExpenseCode());

            // Double.parseDouble runs on the worker thread. An amount such as "12.50" becomes
            // 12.5, but text that is not a number throws NumberFormatException here, outside the
            // try blocks.
            s.setExpenseByName(eheads.get(ehead_pos).getExpenseName());s.setAmount(Double.parseDouble(amtstr));s.setRemark(remarkstr);
            s.setDocumentPath("");s.setFileType("");
            s.setFileName("");s.setExpenseBy(app.user.getUserID());
            // The same user ID fills ExpenseBy, CreatedBy and UpdatedBy. Both dates use df1, the
            // compact year-month-day string taken from the device clock.
            s.setCreatedBy(app.user.getUserID());s.setUpdatedBy(app.user.getUserID());s.setExpenseDate(df1.format(Calendar.getInstance().getTime()));
            s.setUpdatedDate(df1.format(Calendar.getInstance().getTime()));s.setFuelAmount(Double.parseDouble(famtstr));
            s.setCarNo(carno);s.setCarID(carid);

            // The object is sent under the name paramObj with its class as the type, so the
            // service receives it as a structured parameter and not as text.
            PropertyInfo pi = new PropertyInfo();
            pi.setName("paramObj");
            pi.setValue(s);
            pi.setType(s.getClass());

            SoapObject Request = new SoapObject(app.Namespace,app.SaveExpenseInfo_MethodE);
            Request.addProperty(pi);
            Request.addProperty("paramPhoto", imgstr);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(Request);
            envelope.dotNet = true;
            // Both marshals are registered on this envelope before the call, so they apply when
            // the request is written.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try
            {
                androidHttpTransport.call(app.SaveExpenseInfo_ActionE, envelope);
            }
            catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            }
            catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            }
            catch (XmlPullParserException xppe) {
                Log.e("XMLLOG", String.valueOf(xppe.getMessage()));
                xppe.printStackTrace();
            }
            try {
                result=(SoapObject) envelope.getResponse();
                Log.i("RESPONSE",String.valueOf(result));
            }catch (SoapFault soapFault){
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            // The response must have ResultCode and ResultMessage properties. Only the exact text
            // "Success", compared with case, counts as success; any other code shows the server's
            // message.
            if (result != null) {
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();
                Log.i("Result","rcode:"+ rcode);
                Log.i("Result","rmsg:"+ rmsg);
                if (rcode.equals("Success")) {
                    // Clears the form for the next entry. selectHead(0) resets the head, car and
                    // fuel state, and the getActivity check stops navigation once the fragment is
                    // detached.
                    amount.setText("");remark.setText("");ehead_id = "-1";
                    img.setImageResource(0);imgstr = "";
                    selectHead(0);
                    if (getActivity() != null) {
                        ((MainActivity)getActivity()).showExpenseList();
                    }
                }
                else {
                    app.showDialog(rmsg);
                }
            }
            else {
                app.showDialog("Save Expense Info Fail!");
            }
        }
    }

    /**
     * Fetches the car list used by the car selector and by selectHead's default-car lookup. It has
     * the same request and failure handling as GetEHead.
     */
    class GetCarNo extends AsyncTask<Void,Void,Void> {
        ProgressDialog progressDoalog;
        SoapObject result=null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog=new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            progressDoalog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            SoapObject Request = new SoapObject(app.Namespace,app.GetCarNos_MethodE);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(Request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try
            {
                androidHttpTransport.call(app.GetCarNos_ActionE, envelope);
            }
            catch (HttpResponseException hre) {
                Log.e("HTTPLOG", String.valueOf(hre.getMessage()));
                hre.printStackTrace();
            }
            catch (IOException ioe) {
                Log.e("IOLOG", String.valueOf(ioe.getMessage()));
                ioe.printStackTrace();
            }
            catch (XmlPullParserException xppe) {
                Log.e("XMLLOG", String.valueOf(xppe.getMessage()));
                xppe.printStackTrace();
            }
            try {
                result=(SoapObject) envelope.getResponse();
                Log.i("RESPONSE",String.valueOf(result));
            }catch (SoapFault soapFault){
                Log.e("SOAPLOG",String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if (result != null) {
                carnos.clear();
                // Each child must have ID and CarNo properties. The list is filled without
                // re-running selectHead, so a head chosen earlier does not pick up the default car
                // from this load.
                for(int i=0;i<result.getPropertyCount();i++) {
                    SoapObject so = (SoapObject) result.getProperty(i);
                    CarNo c = new CarNo();
                    c.setID(so.getProperty("ID").toString());
                    c.setCarNo(so.getProperty("CarNo").toString());
                    carnos.add(c);
                }
            }
            else {
                app.showDialog("There is no Car No.!");
            }
        }
    }
}
