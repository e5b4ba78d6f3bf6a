/*
 * Loads one existing pickup record, chosen by app.wayBill, into an editable form. The user can
 * change the sender, receiver, package, timing and photo details while the delivery charge is
 * recomputed as they type, and the whole record is then sent back to a SOAP service as an update.
 * onCreateView wires every widget and starts a series of background tasks; each task builds a
 * ksoap2 request off the main thread and, in onPostExecute, writes its results into the fragment's
 * shared lists and id fields. Choices from the chooser dialogs land in the select methods, which
 * store an id (the text "-1" means nothing chosen) and chain further loads: a division loads its
 * townships, a receiver township loads weight templates, and a weight template loads the charge
 * rates. While the record is being restored, update_flag and uflag keep the listeners from
 * clearing or recalculating the values just written; GetWeightTypes clears update_flag once
 * restoring ends.
 */
package com.fensaria.logistic360collector.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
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
import com.fensaria.logistic360collector.adapter.PUDChooseAdapter;
import com.fensaria.logistic360collector.adapter.PUTChooseAdapter;
import com.fensaria.logistic360collector.adapter.PUTypeChooseAdapter;
import com.fensaria.logistic360collector.adapter.UImgChooseAdapter;
import com.fensaria.logistic360collector.adapter.UQtyChooseAdapter;
import com.fensaria.logistic360collector.adapter.WUTemplateChooseAdapter;
import com.fensaria.logistic360collector.model.AdditionalCharges;
import com.fensaria.logistic360collector.model.Charges;
import com.fensaria.logistic360collector.model.Division;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PickupPhoto;
import com.fensaria.logistic360collector.model.PickupPhotoRequest;
import com.fensaria.logistic360collector.model.PickupType;
import com.fensaria.logistic360collector.model.PointPercent;
import com.fensaria.logistic360collector.model.SavePickupInfoRequest;
import com.fensaria.logistic360collector.model.TimeSetup;
import com.fensaria.logistic360collector.model.Township;
import com.fensaria.logistic360collector.model.WeightRequest;
import com.fensaria.logistic360collector.model.WeightTemplate;
import com.fensaria.logistic360collector.model.WeightType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Widgets, selection state and the loaded record all live in fields, because the many anonymous
 * listeners and the inner AsyncTask classes read and write the same state. Any task can therefore
 * change what the next listener or task sees.
 */
public class PickupUpdateFragment extends Fragment {
    /**
     * The application object, cast to Global in onCreate. It supplies the logged-in user and
     * customer, the service namespace, URL and method names, a connectivity check, a dialog helper
     * and the expand/collapse animations used below.
     */
    Global app;
    TextView rdiv_val, rtsp_val;
    ImageView rdiv_expand, rtsp_expand;
    LinearLayout sheader, sexpand, rheader, rexpand, iheader, iexpand, back;
    ImageView sarrow, rarrow, iarrow;
    Button submit;
    TextView weight_val, qty_val, choose, sdiv_val, stsp_val, ptype_val, ptime_val, dtime_val;
    ImageView weight_expand, qty_expand, sdiv_expand, stsp_expand, ptype_expand, ptime_expand, dtime_expand;
    AppCompatEditText sname, sphone, semail, saddr, rname, rphone, remail, raddr, charges, value, desc, total_kg, total_length, total_width, total_height, total_days, avalue, remark;
    CheckBox fast;
    Typeface typeface;
    ImageView img;
    /**
     * Base64 text of the JPEG currently shown in img. It starts empty, is replaced by the stored
     * photo in GetPickupInfo or by a new camera or gallery pick, and getPickupEntry sends it as
     * the separate paramPhoto property.
     */
    String imgstr = "";
    TextView avaluelbl;


    /**
     * Permission request code for the camera flow. It is compared against requestCode in
     * onRequestPermissionsResult and is a separate numbering from the activity result codes 0
     * (camera) and 1 (gallery).
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The same three permissions are requested for both the camera and the gallery flows.
     * onRequestPermissionsResult only inspects grantResults[0], which is the result for the first
     * entry here.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Permission request code for the gallery flow, matched in onRequestPermissionsResult to start
     * the pick intent after the user answers.
     */
    private static final int REQUEST_GALLERY = 2;

    /**
     * Screen size in pixels, read once in onCreate. Every chooser dialog is sized as this width
     * minus 40dp.
     */
    int screenHeight = 0, screenWidth = 0;
    SearchView search;

    /**
     * Takes no arguments. The record to edit is not passed in; GetPickupInfo reads it from
     * app.wayBill.
     */
    public static PickupUpdateFragment newInstance() {
        return new PickupUpdateFragment();
    }

    @Override
    public void onResume() {
        // Marks this screen as page index 0 and redraws the slide menu so it reflects that before
        // the fragment resumes.
        app.page_index = 0;
        ((MainActivity) getActivity()).refreshSlideMenu();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApplicationContext is cast to Global, so the app's Application class must be Global;
        // any other type throws ClassCastException here.
        app = (Global) getActivity().getApplicationContext();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        ((MainActivity) getActivity()).title.setText("Pickup Entry Info");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_pickup_update, container, false);
        sname = (AppCompatEditText) rootView.findViewById(R.id.sender_name);
        sphone = (AppCompatEditText) rootView.findViewById(R.id.sphone);
        semail = (AppCompatEditText) rootView.findViewById(R.id.semail);
        saddr = (AppCompatEditText) rootView.findViewById(R.id.saddr);
        sdiv_val = (TextView) rootView.findViewById(R.id.sdiv_val);
        stsp_val = (TextView) rootView.findViewById(R.id.stsp_val);
        sdiv_expand = (ImageView) rootView.findViewById(R.id.sdexpand_img);
        stsp_expand = (ImageView) rootView.findViewById(R.id.stexpand_img);
        rname = (AppCompatEditText) rootView.findViewById(R.id.receiver_name);
        rphone = (AppCompatEditText) rootView.findViewById(R.id.rphone);
        remail = (AppCompatEditText) rootView.findViewById(R.id.remail);
        raddr = (AppCompatEditText) rootView.findViewById(R.id.raddr);
        rdiv_val = (TextView) rootView.findViewById(R.id.rdiv_val);
        rtsp_val = (TextView) rootView.findViewById(R.id.rtsp_val);
        rdiv_expand = (ImageView) rootView.findViewById(R.id.rdexpand_img);
        rtsp_expand = (ImageView) rootView.findViewById(R.id.rtexpand_img);
        ptype_val = (TextView) rootView.findViewById(R.id.ptype_val);
        ptype_expand = (ImageView) rootView.findViewById(R.id.ptexpand_img);
        weight_val = (TextView) rootView.findViewById(R.id.weight_val);
        weight_expand = (ImageView) rootView.findViewById(R.id.wexpand_img);
        total_kg = (AppCompatEditText) rootView.findViewById(R.id.wtotal);
        total_length = (AppCompatEditText) rootView.findViewById(R.id.lengthtotal);
        total_width = (AppCompatEditText) rootView.findViewById(R.id.widthtotal);
        total_height = (AppCompatEditText) rootView.findViewById(R.id.heighttotal);
        charges = (AppCompatEditText) rootView.findViewById(R.id.charges);
        total_days = (AppCompatEditText) rootView.findViewById(R.id.dtotal);
        fast = (CheckBox) rootView.findViewById(R.id.fast);
        qty_val = (TextView) rootView.findViewById(R.id.qty_val);
        qty_expand = (ImageView) rootView.findViewById(R.id.qexpand_img);
        value = (AppCompatEditText) rootView.findViewById(R.id.value);
        desc = (AppCompatEditText) rootView.findViewById(R.id.desc);
        choose = (TextView) rootView.findViewById(R.id.choose);
        submit = (Button) rootView.findViewById(R.id.submit);
        img = (ImageView) rootView.findViewById(R.id.img);
        sheader = (LinearLayout) rootView.findViewById(R.id.sender_header);
        sexpand = (LinearLayout) rootView.findViewById(R.id.sender_expand);
        sarrow = (ImageView) rootView.findViewById(R.id.sender_arrow);
        rheader = (LinearLayout) rootView.findViewById(R.id.receiver_header);
        rexpand = (LinearLayout) rootView.findViewById(R.id.receiver_expand);
        rarrow = (ImageView) rootView.findViewById(R.id.receiver_arrow);
        iheader = (LinearLayout) rootView.findViewById(R.id.info_header);
        iexpand = (LinearLayout) rootView.findViewById(R.id.info_expand);
        iarrow = (ImageView) rootView.findViewById(R.id.info_arrow);
        radio_payment = (RadioGroup) rootView.findViewById(R.id.radio_payment);
        radio_weight = (RadioGroup) rootView.findViewById(R.id.radio_weight);
        ptime_val = (TextView) rootView.findViewById(R.id.ptime_val);
        ptime_expand = (ImageView) rootView.findViewById(R.id.ptime_expand_img);
        dtime_val = (TextView) rootView.findViewById(R.id.dtime_val);
        dtime_expand = (ImageView) rootView.findViewById(R.id.dtime_expand_img);
        avalue = (AppCompatEditText) rootView.findViewById(R.id.actual_value);
        remark = (AppCompatEditText) rootView.findViewById(R.id.remark);
        avaluelbl = (TextView) rootView.findViewById(R.id.avaluelbl);


        // For the Personal and Enterprise register types, the actual value input is hidden and
        // avalstr starts at "0.0". Submit then reads the hidden field as empty and maps that back
        // to "0.0", so Double.parseDouble in getPickupEntry always has a number. GetPickupInfo may
        // change this visibility again later.
        if (app.user.getRegisterType().equalsIgnoreCase("Personal") || app.user.getRegisterType().equalsIgnoreCase("Enterprise")) {
            avaluelbl.setVisibility(View.GONE);
            avalue.setVisibility(View.GONE);
            avalstr = "0.0";
        } else {
            avaluelbl.setVisibility(View.VISIBLE);
            avalue.setVisibility(View.VISIBLE);
        }


        rdiv_val.setTypeface(app.typeface);
        rtsp_val.setTypeface(app.typeface);


        ((MainActivity) getActivity()).search.setVisibility(View.GONE);


        // The weight chooser lists wtypes, which stays empty until GetWeightTypes has run for a
        // chosen receiver township. Until then showSelectWeightType opens nothing.
        weight_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWeightType();
            }
        });

        // sflag records which side (true is sender, false is receiver) the next division or
        // township pick belongs to. It must be set before the chooser opens, because the chooser
        // and the GetTownship task started from a pick both read it.
        sdiv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sflag = true;
                showSelectDivision();
            }
        });

        rdiv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sflag = false;
                showSelectDivision();
            }
        });

        stsp_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sflag = true;
                showSelectTownship();
            }
        });

        rtsp_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sflag = false;
                showSelectTownship();
            }
        });

        ptype_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPickupType();
            }
        });

        qty_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectQty();
            }
        });

        // pflag records whether the time chooser is picking the pickup time (true) or the deliver
        // time (false). It is passed to the time adapter.
        ptime_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pflag = true;
                showSelectTimeSetup();
            }
        });

        dtime_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pflag = false;
                showSelectTimeSetup();
            }
        });


        fast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // uflag stays true until GetPickupInfo has set the checkbox from the record. The
                // programmatic setChecked there therefore does not touch total_days; only taps
                // made afterwards show or hide it.
                if (!uflag) {
                    if (isChecked) {
                        total_days.setVisibility(View.VISIBLE);
                    } else {
                        // Unchecking clears both the stored text and the input. Submit then reads
                        // an empty days field, and getPickupEntry sends 0 total days.
                        tdaystr = "";
                        total_days.setText("");
                        total_days.setVisibility(View.GONE);
                    }
                }

            }
        });


        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialog width leaves 40dp of margin. For example, on a 1080px-wide screen where
                // dpToPx returns 120, the dialog is 960px wide.
                int dwidth = screenWidth - app.dpToPx(getActivity().getApplicationContext(), 40);


                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.img_choose_dialog);

                LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
                dialog_layout.getLayoutParams().width = dwidth;

                TextView dtitle = (TextView) dialog.findViewById(R.id.dtitle);

                RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);

                // The two rows are the camera and gallery labels, in that order. The row order is
                // what UImgChooseAdapter receives, together with this fragment and the dialog it
                // must close.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(getResources().getString(R.string.camera));
                arrayList.add(getResources().getString(R.string.gallery));

                UImgChooseAdapter adapter = new UImgChooseAdapter(PickupUpdateFragment.this, arrayList, dialog);
                choose_recycler.setAdapter(adapter);
                choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));


                dialog.show();
            }
        });

        radio_weight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // While the record is being restored (update_flag true), GetWeightTypes calls
                // radio_weight.check itself. This guard keeps that call from wiping the restored
                // template and measurements.
                if (!update_flag) {
                    tkgstr = "";
                    lengthstr = "";
                    widthstr = "";
                    heightstr = "";
                    total_kg.setText("");
                    total_kg.setVisibility(View.GONE);
                    total_length.setText("");
                    total_length.setVisibility(View.GONE);
                    total_width.setText("");
                    total_width.setVisibility(View.GONE);
                    total_height.setText("");
                    total_height.setVisibility(View.GONE);
                    // Switching between kg and CBM invalidates the chosen template, so the
                    // selection falls back to the "-1" sentinel. Submit then demands a new pick.
                    weight_val.setText("Select One");
                    kg_id = "-1";
                    kg_pos = 0;

                    // wtypes is rebuilt from the full template list types: the kg button keeps
                    // templates whose isWeight is true, the CBM button keeps the rest. For any
                    // other checked id, wtypes is left as it was.
                    if (checkedId == R.id.radio_weight_kg) {//kg

                        wtypes.clear();

                        for (int i = 0; i < types.size(); i++) {
                            if (types.get(i).isWeight()) {
                                wtypes.add(types.get(i));
                            }
                        }
                    } else if (checkedId == R.id.radio_cbm) { //cbm

                        wtypes.clear();

                        for (int i = 0; i < types.size(); i++) {
                            if (!types.get(i).isWeight()) {
                                wtypes.add(types.get(i));
                            }
                        }
                    }

                }

            }
        });

        total_kg.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // onTextChanged also fires for programmatic setText calls, such as clearing the field.
            // That is why update_flag is checked before any recalculation.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("update_flag", "update_flag:" + update_flag);

                // tcharges starts at zero. An empty field therefore yields just the delivery fee
                // through the += in the else branch.
                double tcharges = 0.0;
                if (!update_flag) {
                    if (s.length() != 0) {

                        // Text ending in "." is parsed with every dot removed; for example "12."
                        // becomes 12 and a lone "." becomes 0.
                        if (total_kg.getText().toString().trim().endsWith(".")) {

                            double tkg = parseWithoutDots(total_kg.getText().toString());
                            double additional_charges = charge_obj.getAdditionalCharges();

                            // Extra kilograms are charged at the additional rate on top of the
                            // delivery fee. For example, at 500 per kg, a 2000 fee and 3 kg typed,
                            // tcharges is 500 * 3 + 2000 = 3500.
                            tcharges = additional_charges * tkg + charge_obj.getDeliveryFees();

                        } else {

                            double tkg = Double.parseDouble(total_kg.getText().toString().trim());
                            double additional_charges = charge_obj.getAdditionalCharges();

                            tcharges = additional_charges * tkg + charge_obj.getDeliveryFees();
                        }

                    } else {

                        tcharges += charge_obj.getDeliveryFees();
                    }

                    // The pre-discount amount is kept separately and sent as OriginalCharges on
                    // save, while the charges field shows the discounted figure.
                    original_charges = tcharges;

                    // The customer's personal percent from GetPercent is taken off the total. For
                    // example, 3500 with a percent of 10 loses 3500 * (10 / 100) = 350 and shows
                    // 3150.00.
                    if (percent.getPersonalPercent() != 0) {
                        double discount_amt = tcharges * (percent.getPersonalPercent() / 100);
                        tcharges -= discount_amt;
                    }
                    // Locale.US forces a dot decimal separator, so the text can be read back with
                    // Double.parseDouble at submit whatever the device locale is.
                    charges.setText(String.format(Locale.US, "%.2f", tcharges));
                }
            }
        });

        total_length.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double tcharges = 0.0;
                if (!update_flag) {
                    // A CBM charge needs all three dimensions. Until length, width and height are
                    // all filled, only the delivery fee is shown.
                    if (s.length() != 0 && total_width.getText().toString().trim().length() != 0 && total_height.getText().toString().trim().length() != 0) {

                        double tlength, twidth, theight;

                        if (total_length.getText().toString().trim().endsWith(".")) {
                            tlength = parseWithoutDots(total_length.getText().toString());
                        } else {
                            tlength = Double.parseDouble(total_length.getText().toString().trim());
                        }

                        if (total_width.getText().toString().trim().endsWith(".")) {
                            twidth = parseWithoutDots(total_width.getText().toString());
                        } else {
                            twidth = Double.parseDouble(total_width.getText().toString().trim());
                        }

                        if (total_height.getText().toString().trim().endsWith(".")) {
                            theight = parseWithoutDots(total_height.getText().toString());
                        } else {
                            theight = Double.parseDouble(total_height.getText().toString().trim());
                        }

                        // The chosen template's own dimensions are the free allowance; kg_pos must
                        // point into wtypes, which selectWeightType or the restore in
                        // GetWeightTypes sets.
                        WeightType type = wtypes.get(kg_pos);

                        // Sizes are compared as sums of the three sides, not as a volume. For
                        // example, 40 + 30 + 20 = 90 typed against a template of 20 + 20 + 20 = 60
                        // leaves a difference of 30.
                        double diff_cbm = ((tlength + twidth + theight) - (type.getLength() + type.getWidth() + type.getHeight()));

                        if (diff_cbm > 0) {

                            // The excess sum is averaged over the three sides: the difference of
                            // 30 gives cbm_difference 10. At a 500 rate and a 2000 fee, that
                            // charges 500 * 10 + 2000 = 7000.
                            cbm_difference = diff_cbm / 3;

                            double additional_charges = charge_obj.getAdditionalCharges();

                            tcharges = additional_charges * cbm_difference + charge_obj.getDeliveryFees();

                        } else {

                            // A parcel no larger than the template's sum pays only the delivery
                            // fee. cbm_difference is reset so a stale excess is not sent on save.
                            cbm_difference = 0.0;
                            tcharges = 0 + charge_obj.getDeliveryFees();
                        }

                    } else {

                        tcharges += charge_obj.getDeliveryFees();
                    }

                    original_charges = tcharges;

                    if (percent.getPersonalPercent() != 0) {
                        double discount_amt = tcharges * (percent.getPersonalPercent() / 100);
                        tcharges -= discount_amt;
                    }
                    charges.setText(String.format(Locale.US, "%.2f", tcharges));
                }

            }
        });

        // Same CBM calculation as for length, run when the width changes. All three fields are
        // re-read so the result never depends on which one was edited.
        total_width.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                double tcharges = 0.0;
                if (!update_flag) {
                    if (s.length() != 0 && total_length.getText().toString().trim().length() != 0 && total_height.getText().toString().trim().length() != 0) {

                        double tlength, twidth, theight;

                        if (total_length.getText().toString().trim().endsWith(".")) {
                            tlength = parseWithoutDots(total_length.getText().toString());
                        } else {
                            tlength = Double.parseDouble(total_length.getText().toString().trim());
                        }

                        if (total_width.getText().toString().trim().endsWith(".")) {
                            twidth = parseWithoutDots(total_width.getText().toString());
                        } else {
                            twidth = Double.parseDouble(total_width.getText().toString().trim());
                        }

                        if (total_height.getText().toString().trim().endsWith(".")) {
                            theight = parseWithoutDots(total_height.getText().toString());
                        } else {
                            theight = Double.parseDouble(total_height.getText().toString().trim());
                        }

                        WeightType type = wtypes.get(kg_pos);

                        double diff_cbm = ((tlength + twidth + theight) - (type.getLength() + type.getWidth() + type.getHeight()));

                        if (diff_cbm > 0) {

                            cbm_difference = diff_cbm / 3;

                            double additional_charges = charge_obj.getAdditionalCharges();

                            tcharges = additional_charges * cbm_difference + charge_obj.getDeliveryFees();

                        } else {

                            cbm_difference = 0.0;
                            tcharges = 0 + charge_obj.getDeliveryFees();
                        }

                    } else {

                        tcharges += charge_obj.getDeliveryFees();
                    }

                    original_charges = tcharges;

                    if (percent.getPersonalPercent() != 0) {
                        double discount_amt = tcharges * (percent.getPersonalPercent() / 100);
                        tcharges -= discount_amt;
                    }
                    charges.setText(String.format(Locale.US, "%.2f", tcharges));

                }

            }
        });

        // Same CBM calculation, run when the height changes. Keep the three dimension watchers in
        // step if the formula is changed.
        total_height.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double tcharges = 0.0;
                if (!update_flag) {
                    if (s.length() != 0 && total_width.getText().toString().trim().length() != 0 && total_length.getText().toString().trim().length() != 0) {

                        double tlength, twidth, theight;

                        if (total_length.getText().toString().trim().endsWith(".")) {
                            tlength = parseWithoutDots(total_length.getText().toString());
                        } else {
                            tlength = Double.parseDouble(total_length.getText().toString().trim());
                        }

                        if (total_width.getText().toString().trim().endsWith(".")) {
                            twidth = parseWithoutDots(total_width.getText().toString());
                        } else {
                            twidth = Double.parseDouble(total_width.getText().toString().trim());
                        }

                        if (total_height.getText().toString().trim().endsWith(".")) {
                            theight = parseWithoutDots(total_height.getText().toString());
                        } else {
                            theight = Double.parseDouble(total_height.getText().toString().trim());
                        }

                        WeightType type = wtypes.get(kg_pos);

                        double diff_cbm = ((tlength + twidth + theight) - (type.getLength() + type.getWidth() + type.getHeight()));

                        if (diff_cbm > 0) {

                            cbm_difference = diff_cbm / 3;

                            double additional_charges = charge_obj.getAdditionalCharges();

                            tcharges = additional_charges * cbm_difference + charge_obj.getDeliveryFees();

                        } else {

                            cbm_difference = 0.0;
                            tcharges = 0 + charge_obj.getDeliveryFees();
                        }

                    } else {

                        tcharges += charge_obj.getDeliveryFees();
                    }

                    original_charges = tcharges;

                    if (percent.getPersonalPercent() != 0) {
                        double discount_amt = tcharges * (percent.getPersonalPercent() / 100);
                        tcharges -= discount_amt;
                    }
                    charges.setText(String.format(Locale.US, "%.2f", tcharges));
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every input is copied into the string fields first; the checks below and
                // getPickupEntry read these copies, not the widgets.
                snstr = sname.getText().toString().trim();
                spstr = sphone.getText().toString().trim();
                sestr = semail.getText().toString().trim();
                sastr = saddr.getText().toString().trim();

                rnstr = rname.getText().toString().trim();
                rpstr = rphone.getText().toString().trim();
                restr = remail.getText().toString().trim();
                rastr = raddr.getText().toString().trim();

                tkgstr = total_kg.getText().toString().trim();
                lengthstr = total_length.getText().toString().trim();
                widthstr = total_width.getText().toString().trim();
                heightstr = total_height.getText().toString().trim();
                tdaystr = total_days.getText().toString().trim();
                chstr = charges.getText().toString().trim();
                valstr = value.getText().toString().trim();
                descstr = desc.getText().toString().trim();
                avalstr = avalue.getText().toString().trim();
                remarkstr = remark.getText().toString().trim();

                // An empty actual value, which includes a hidden field, becomes "0.0", so the
                // later Double.parseDouble(avalstr) has a number.
                if (avalstr.equalsIgnoreCase("")) {
                    avalstr = "0.0";
                }

                // With no payment button checked, the sender is assumed to pay.
                switch (radio_payment.getCheckedRadioButtonId()) {
                    case R.id.radio_sender:
                        isSender = true;
                        break;
                    case R.id.radio_receiver:
                        isSender = false;
                        break;
                    default:
                        isSender = true;
                        break;
                }


                // Checks run in a fixed order and only the first failure is reported. Sender
                // fields come first, then receiver fields, then package, timing, value and
                // description, and email formats last.
                if (snstr.length() <= 0) {
                    app.showDialog("Sender Name is empty!");
                } else if (spstr.length() <= 0) {
                    app.showDialog("Sender Phone is empty!");
                } else if (sestr.length() <= 0) {
                    app.showDialog("Sender Email is empty!");
                } else if (sastr.length() <= 0) {
                    app.showDialog("Sender Address is empty!");
                } else if (sdiv_id.equals("-1")) {
                    app.showDialog("Please select Sender Division!");
                } else if (stsp_id.equals("-1")) {
                    app.showDialog("Please select Sender Township!");
                } else if (rnstr.length() <= 0) {
                    app.showDialog("Receiver Name is empty!");
                } else if (rpstr.length() <= 0) {
                    app.showDialog("Receiver Phone is empty!");
                } else if (restr.length() <= 0) {
                    app.showDialog("Receiver Email is empty!");
                } else if (rastr.length() <= 0) {
                    app.showDialog("Receiver Address is empty!");
                } else if (rdiv_id.equals("-1")) {
                    app.showDialog("Please select Receiver Division!");
                } else if (rtsp_id.equals("-1")) {
                    app.showDialog("Please select Receiver Township!");
                } else if (ptype_id.equals("-1")) {
                    app.showDialog("Please select Pickup Type!");
                } else if (kg_id.equals("-1")) {
                    app.showDialog("Please select Weight In Kg!");
                } else if (((wtypes.get(kg_pos)).isAdditional()) && (wtypes.get(kg_pos)).isWeight() && tkgstr.length() <= 0) {
                    app.showDialog("Total above Kg is empty!");
                } else if (((wtypes.get(kg_pos)).isAdditional()) && !(wtypes.get(kg_pos)).isWeight() && (lengthstr.length() <= 0 || widthstr.length() <= 0 || heightstr.length() <= 0)) {
                    app.showDialog("Total CBM is empty!");
                } else if (qty_id.equals("-1")) {
                    app.showDialog("Please select Quantity!");
                } else if (ptime_id.equals("-1")) {
                    app.showDialog("Please select Pickup Time!");
                } else if (dtime_id.equals("-1")) {
                    app.showDialog("Please select Deliver Time!");
                } else if (valstr.length() <= 0) {
                    app.showDialog("Value is empty!");
                } else if (valstr.length() <= 0) {
                    app.showDialog("Value is empty!");
                } else if (descstr.length() <= 0) {
                    app.showDialog("Description is empty!");
                } else if (!sestr.equals("") && !Patterns.EMAIL_ADDRESS.matcher(sestr).matches()) {
                    app.showDialog("Sender Email is Invalid!");
                } else if (!restr.equals("") && !Patterns.EMAIL_ADDRESS.matcher(restr).matches()) {
                    app.showDialog("Receiver Email is Invalid!");
                } else {

                    Log.i("savepickupinfo", "submit");
                    // The save task only starts when app reports a connection; otherwise the user
                    // sees "Offline!" and nothing is sent.
                    if (!app.connectedToInternet())
                        app.showDialog("Offline!");
                    else
                        new getPickupEntry().execute();

                }

            }
        });

        sheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // seflag starts true, meaning the section starts expanded, so the first tap
                // collapses it and turns the arrow down.
                if (!seflag) {
                    seflag = true;
                    sarrow.setImageResource(R.drawable.up);
                    app.expand(sexpand);
                } else {
                    seflag = false;
                    sarrow.setImageResource(R.drawable.down);
                    app.collapse(sexpand);
                }
            }
        });

        rheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reflag) {
                    reflag = true;
                    rarrow.setImageResource(R.drawable.up);
                    app.expand(rexpand);
                } else {
                    reflag = false;
                    rarrow.setImageResource(R.drawable.down);
                    app.collapse(rexpand);
                }
            }
        });

        iheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ieflag) {
                    ieflag = true;
                    iarrow.setImageResource(R.drawable.up);
                    app.expand(iexpand);
                } else {
                    ieflag = false;
                    iarrow.setImageResource(R.drawable.down);
                    app.collapse(iexpand);
                }
            }
        });


        // AsyncTask.execute runs tasks one after another on the default serial executor.
        // Divisions, pickup types, the percent and time setups are therefore loaded before
        // GetPickupInfo runs, and its onPostExecute can match the record's ids against those
        // lists.
        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else {
            new GetDivision().execute();
            new GetPickupTypes().execute();
            new GetPercent().execute();
            new GetTimeSetup().execute();
            new GetPickupInfo().execute();
        }

        // Quantities 1 to 50 are stored as strings, so the chosen text doubles as qty_id. The list
        // is filled before any task's onPostExecute can run, because those run on the main thread
        // only after this method returns.
        qtys.clear();
        for (int i = 1; i <= 50; i++) {
            qtys.add(i + "");
        }


        return rootView;
    }

    public void showSelectDivision() {

        // Opens nothing until GetDivision has filled divisions. If that load failed, tapping does
        // nothing.
        if (divisions.size() > 0) {
            int dwidth = screenWidth - app.dpToPx(getActivity(), 40);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);

            LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dwidth;

            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            // The adapter gets sflag so it knows which side the tapped division is for. sdiv_val
            // is passed even when the receiver side is being chosen.
            PUDChooseAdapter adapter = new PUDChooseAdapter(this, divisions, sdiv_val, dialog, sflag);
            choose_recycler.setAdapter(adapter);
            choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            dialog.show();
        }

    }

    /**
     * A new sender division makes the old township invalid. The township goes back to the "-1"
     * sentinel and the township list for that division is requested.
     */
    public void selectSDivision(int sdiv_pos) {
        sdiv_val.setText(divisions.get(sdiv_pos).getDivisionName());
        sdiv_id = divisions.get(sdiv_pos).getID();
        stsp_val.setText("Select One");
        stsp_id = "-1";
        this.sdiv_pos = sdiv_pos;

        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else
            new GetTownship().execute();
    }


    /**
     * Same as the sender version, for the receiver side. sflag must already be false when this
     * runs, because GetTownship takes its side from it.
     */
    public void selectRDivision(int rdiv_pos) {
        rdiv_val.setText(divisions.get(rdiv_pos).getDivisionName());
        rdiv_id = divisions.get(rdiv_pos).getID();
        rtsp_val.setText("Select One");
        rtsp_id = "-1";
        this.rdiv_pos = rdiv_pos;

        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else
            new GetTownship().execute();

    }


    /**
     * Opens a picker over townships or rtownships depending on sflag. GetTownship refills each
     * list for its own side.
     */
    public void showSelectTownship() {
        // Opens nothing until the sender list has loaded, even when the receiver list is the one
        // to show.
        if (townships.size() > 0) {
            int dwidth = screenWidth - app.dpToPx(getActivity(), 40);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);

            LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dwidth;

            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);

            // The new empty list is replaced at once by one of the two township lists, so the
            // adapter works on the live field, not on a copy.
            ArrayList<Township> arrayList = new ArrayList<>();

            if (sflag)
                arrayList = townships;
            else
                arrayList = rtownships;

            PUTChooseAdapter adapter = new PUTChooseAdapter(this, arrayList, stsp_val, dialog, sflag);
            choose_recycler.setAdapter(adapter);
            choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            dialog.show();
        }

    }

    /**
     * Choosing a sender township only records it. The weight templates and charges are reloaded
     * only through selectRTownship and selectWeightType.
     */
    public void selectSTownship(int stsp_pos) {
        stsp_val.setText(townships.get(stsp_pos).getTownshipName());
        stsp_id = townships.get(stsp_pos).getID();
        this.stsp_pos = stsp_pos;
    }

    /**
     * The receiver township completes the route, so everything that depended on the old route is
     * cleared: extra weight, dimensions and the chosen template. New templates for the new route
     * are then fetched.
     */
    public void selectRTownship(int rtsp_pos) {
        rtsp_val.setText(rtownships.get(rtsp_pos).getTownshipName());
        rtsp_id = rtownships.get(rtsp_pos).getID();
        this.rtsp_pos = rtsp_pos;

        tkgstr = "";
        lengthstr = "";
        widthstr = "";
        heightstr = "";
        total_kg.setText("");
        total_kg.setVisibility(View.GONE);
        total_length.setText("");
        total_length.setVisibility(View.GONE);
        total_width.setText("");
        total_width.setVisibility(View.GONE);
        total_height.setText("");
        total_height.setVisibility(View.GONE);

        kg_id = "-1";
        kg_pos = 0;
        weight_val.setText("Select One");

        if (!app.connectedToInternet())
            app.showDialog("Offline!");
        else
            new GetWeightTypes().execute();

    }

    /**
     * Opens nothing until GetPickupTypes has filled ptypes.
     */
    public void showSelectPickupType() {
        if (ptypes.size() > 0) {
            int dwidth = screenWidth - app.dpToPx(getActivity(), 40);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);

            LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dwidth;

            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            PUTypeChooseAdapter adapter = new PUTypeChooseAdapter(this, ptypes, ptype_val, dialog);
            choose_recycler.setAdapter(adapter);
            choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            dialog.show();
        }

    }

    /**
     * pt_pos is kept alongside the id, so the position can be restored and the name looked up
     * again later.
     */
    public void selectPickupType(int pt_pos) {
        ptype_val.setText(ptypes.get(pt_pos).getPickupType());
        ptype_id = ptypes.get(pt_pos).getID();
        this.pt_pos = pt_pos;
    }

    /**
     * Opens nothing when wtypes is empty. That is the case before a receiver township is chosen,
     * or when the kg or CBM filter left no templates.
     */
    public void showSelectWeightType() {
        if (wtypes.size() > 0) {
            int dwidth = screenWidth - app.dpToPx(getActivity(), 40);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);

            LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dwidth;

            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            WUTemplateChooseAdapter adapter = new WUTemplateChooseAdapter(this, wtypes, weight_val, dialog);
            choose_recycler.setAdapter(adapter);
            choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            dialog.show();
        }

    }

    /**
     * Stores the chosen template and shows only the inputs it needs: total kg for an additional
     * weight template, the three dimensions for an additional size template, and none otherwise.
     */
    public void selectWeightType(int kg_pos) {
        weight_val.setText(wtypes.get(kg_pos).getWeightTemplateType());
        kg_id = wtypes.get(kg_pos).getID();
        this.kg_pos = kg_pos;

        if ((wtypes.get(kg_pos)).isAdditional()) {
            if ((wtypes.get(kg_pos)).isWeight()) {//kg
                total_kg.setVisibility(View.VISIBLE);
            } else { //cbm
                total_length.setVisibility(View.VISIBLE);
                total_width.setVisibility(View.VISIBLE);
                total_height.setVisibility(View.VISIBLE);
            }
        } else {
            // A template with no additional part drops any extra weight or size already typed, so
            // none is charged or sent.
            tkgstr = "";
            lengthstr = "";
            widthstr = "";
            heightstr = "";
            total_kg.setText("");
            total_kg.setVisibility(View.GONE);
            total_length.setText("");
            total_length.setVisibility(View.GONE);
            total_width.setText("");
            total_width.setVisibility(View.GONE);
            total_height.setText("");
            total_height.setVisibility(View.GONE);
        }


        // Charges are looked up by route and template, so the request is skipped while no receiver
        // township is chosen.
        if (!rtsp_id.equals("-1")) {
            if (!app.connectedToInternet())
                app.showDialog("Offline!");
            else
                new GetCharges().execute();
        }
    }

    /**
     * qtys is filled in onCreateView, so this chooser always has the 50 entries.
     */
    public void showSelectQty() {
        if (qtys.size() > 0) {
            int dwidth = screenWidth - app.dpToPx(getActivity(), 40);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_dialog);

            LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dwidth;

            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            UQtyChooseAdapter adapter = new UQtyChooseAdapter(this, qtys, qty_val, dialog);
            choose_recycler.setAdapter(adapter);
            choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            dialog.show();
        }

    }

    public void selectQty(int qty_pos) {
        qty_val.setText(qtys.get(qty_pos));
        qty_id = qtys.get(qty_pos);
        this.qty_pos = qty_pos;
    }

    public void showSelectTimeSetup() {
        if (tsetups.size() > 0) {
            int dwidth = screenWidth - app.dpToPx(getActivity(), 40);

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Uses the city_dialog layout rather than choose_dialog, and passes pflag so the
            // adapter knows which of the two times is being picked.
            dialog.setContentView(R.layout.city_dialog);

            LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
            dialog_layout.getLayoutParams().width = dwidth;

            RecyclerView choose_recycler = (RecyclerView) dialog.findViewById(R.id.recycler_choose);
            // ptime_val is passed whichever time is being chosen. selectPTime and selectDTime each
            // set their own label.
            WUTemplateChooseAdapter.PTimeChooseAdapter adapter = new WUTemplateChooseAdapter.PTimeChooseAdapter(this, tsetups, ptime_val, dialog, pflag);
            choose_recycler.setAdapter(adapter);
            choose_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            dialog.show();
        }

    }

    /**
     * Stores the pickup time slot by its TimeSetup id, which is sent as PickupTime on save.
     */
    public void selectPTime(int ptime_pos) {
        ptime_val.setText(tsetups.get(ptime_pos).getDescription());
        ptime_id = tsetups.get(ptime_pos).getID();
        this.ptime_pos = ptime_pos;
    }

    /**
     * Stores the delivery time slot by its TimeSetup id, which is sent as DeliverTime on save.
     */
    public void selectDTime(int dtime_pos) {
        dtime_val.setText(tsetups.get(dtime_pos).getDescription());
        dtime_id = tsetups.get(dtime_pos).getID();
        this.dtime_pos = dtime_pos;
    }

    /**
     * Removes every dot before parsing. For example, "12." gives 12, and an input of only dots
     * gives 0 instead of throwing.
     */
    private static double parseWithoutDots(String text) {
        String digits = text.trim().replace(".", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    /**
     * Finds the file path for an image content URI through the MediaStore DATA column. Returns
     * null for a null URI or when the lookup fails with a NullPointerException.
     */
    private String getPath(Uri contentUri) {
        if (contentUri == null)
            return null;

        Cursor cursor = null;
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};

        // Above KitKat (API 19), the URI is treated as a document URI: its document id is split on
        // ':' and the part after it is used as the image _ID. For example, "image:42" queries _ID
        // 42.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            String docId = DocumentsContract.getDocumentId(contentUri);
            String[] split = docId.split(":");
            String id = split[1];

            String selector = MediaStore.Images.Media._ID + "=?";
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selector, new String[]{id}, null);
        } else {
            cursor = getActivity().getContentResolver().query(contentUri, projection, null, null, null);
        }

        // A null cursor or a null DATA value raises NullPointerException, which is swallowed, so
        // path stays null. The cursor is closed only on the success path.
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            path = cursor.getString(column_index).toString();
            cursor.close();

        } catch (NullPointerException e) {

        }
        return path;
    }

    /**
     * Returns null when nothing is found or the DATA column is absent. The cursor is closed in
     * every case by the finally block.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            // An empty result set, for example a URI the resolver knows nothing about, is reported
            // as no path.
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

    public void photoCameraIntent() {
        // The camera option goes through the permission check first; the capture intent only
        // starts once CAMERA is granted.
        verifyStoragePermissions();
    }

    public void photoGalleryIntent() {
        verifyGalleryPermissions();
    }

    public void verifyGalleryPermissions() {
        // Check if we have camera permission
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);


        // Only CAMERA is checked, even for the gallery. When it is missing, all three permissions
        // are requested with the gallery code, and the pick resumes in onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    getActivity(),
                    PERMISSIONS_STORAGE,
                    REQUEST_GALLERY
            );
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Result code 1 tells onActivityResult this is a gallery pick.
            startActivityForResult(intent, 1);
        }
    }

    public void verifyStoragePermissions() {
        // Check if we have camera permission
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);


        // Without CAMERA, all three permissions are requested under REQUEST_EXTERNAL_STORAGE, and
        // the capture starts from onRequestPermissionsResult when the first is granted.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    getActivity(),
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            Intent c = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Result code 0 tells onActivityResult this is a camera capture. No output file is
            // given, so the image comes back in the result extras.
            startActivityForResult(c, 0);
        }
    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each permission code restarts the flow that asked for it. A denial, or an empty result
        // from a cancelled request, leaves the user where they were.
        switch (requestCode) {

            case REQUEST_EXTERNAL_STORAGE:


                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0

                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    Intent c = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(c, 0);
                }

                break;

            case REQUEST_GALLERY:


                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0

                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);


                }

                break;


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery result: the picked URI is turned into a file path, and only image files with a
        // known extension are loaded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            // The path is needed because Glide loads from a File here. URIs that resolve to no
            // DATA path are refused with a dialog.
            String path = getRealPathFromURI(data.getData());
            if (path == null) {
                app.showDialog("Cannot open this photo!");
                return;
            }

            File myFile = new File(path);
            String name = myFile.getName().toLowerCase();

            Log.e("path:", path);
            Log.e("name:", name);
            // Only file names ending in ".jpg", ".jpeg" or ".png", in any case, are loaded. Any
            // other file is ignored, and the previous image stays.
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                try {
                    // Glide decodes the file off the main thread and calls onResourceReady later,
                    // so imgstr only changes once decoding succeeds. A submit made before then
                    // still sends the previous image.
                    Glide.with(getActivity().getApplicationContext())
                            .asBitmap()
                            .load(myFile)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap selectedImage, Transition<? super Bitmap> transition) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // The gallery image is re-encoded as JPEG at quality 50 to
                                    // keep the Base64 text sent to the service smaller.
                                    selectedImage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                    byte[] byteArray = stream.toByteArray();

                                    // Base64.DEFAULT inserts line breaks; GetPickupInfo decodes
                                    // stored photos with the same flag.
                                    imgstr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                    img.setImageBitmap(selectedImage);

                                    Log.d("img", "img here:");
                                }
                            });

                } catch (OutOfMemoryError e) {
                    Log.d("error", "error:");
                }
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                Bitmap selectedImage = (Bitmap) data.getExtras().get("data");
                // The camera thumbnail is encoded at full quality 100, unlike the gallery image.
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_hhMMss");
                String formattedDate = df.format(c.getTime());

                byte[] byteArray = stream.toByteArray();

                imgstr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                img.setImageBitmap(selectedImage);

            } catch (OutOfMemoryError e) {
                Log.d("error", "error:");
            }

        } else {
            // Any other request code, a cancelled result or a missing intent is passed up to the
            // default handling after logging.
            Log.d("fail:", "can't load");
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Snapshots of the form text, taken in submit and read by getPickupEntry. avalstr and the
     * three dimension strings start with numeric defaults so parsing them never sees null.
     */
    String chstr, valstr, avalstr = "0.0", descstr, snstr, spstr, sestr, sastr, rnstr, rpstr, restr, rastr, lengthstr = "0", widthstr = "0", heightstr = "0", tkgstr, tdaystr, remarkstr;
    /**
     * Chosen ids, where "-1" means nothing chosen. Submit refuses to save while any of them is
     * still "-1", and selectWeightType uses rtsp_id to decide whether charges can be fetched.
     */
    String sdiv_id = "-1", stsp_id = "-1", rdiv_id = "-1", rtsp_id = "-1", ptype_id = "-1", kg_id = "-1", qty_id = "-1", ptime_id = "-1", dtime_id = "-1";
    RadioGroup radio_payment, radio_weight;
    boolean isSender = false;

    /**
     * Positions into the matching lists, used to look names back up when saving. rtsp_pos starts
     * at -1 so GetTownship restores the receiver township only once.
     */
    int kg_pos = 0, sdiv_pos = 0, stsp_pos = 0, rdiv_pos = 0, rtsp_pos = -1, pt_pos = 0, qty_pos = 0, ptime_pos = 0, dtime_pos = 0;
    /**
     * Excess size from the CBM calculation, averaged over the three sides. It is sent as
     * AdditionalWeight for additional size templates.
     */
    double cbm_difference = 0.0;

    /**
     * Township lists for the sender (townships) and receiver (rtownships) are kept apart, so
     * loading one side never replaces the other.
     */
    ArrayList<Division> divisions = new ArrayList<>();
    ArrayList<Township> townships = new ArrayList<>();
    ArrayList<Township> rtownships = new ArrayList<>();
    ArrayList<PickupType> ptypes = new ArrayList<>();
    /**
     * types holds every template returned for the route, and wtypes the subset for the checked
     * unit, kg or CBM. The choosers and kg_pos always refer to wtypes.
     */
    ArrayList<WeightType> wtypes = new ArrayList<>();
    ArrayList<WeightType> types = new ArrayList<>();
    ArrayList<String> qtys = new ArrayList<>();
    ArrayList<TimeSetup> tsetups = new ArrayList<>();
    /**
     * Latest rates from GetCharges: an additional charge per unit and a delivery fee. Every charge
     * calculation reads it, and it starts as a new empty Charges object.
     */
    Charges charge_obj = new Charges();

    /**
     * The customer's discount percent and points from GetPercent. Both are applied to charges and
     * sent with the saved record.
     */
    PointPercent percent = new PointPercent();

    /**
     * The record loaded by GetPickupInfo. Its ids drive every restore, and its register type,
     * customer, status and channel are sent back unchanged.
     */
    PickupInfo photo = new PickupInfo();
    AdditionalCharges additional_charge = new AdditionalCharges();
    /**
     * Charge before the discount, set by each calculation and sent as OriginalCharges.
     */
    double original_charges = 0.0;

    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");


    /**
     * update_flag is true while the loaded record is being put back into the form, and uflag is
     * true until the fast checkbox has been restored. seflag, reflag and ieflag track whether each
     * section is expanded. cinfo_flag asks GetTownship to select the customer's own township.
     */
    boolean sflag = false, cinfo_flag = false, crinfo_flag = false, seflag = true, reflag = true, ieflag = true, pflag = false, update_flag = true, uflag = true;

    /**
     * Fetches the same-division and other-division charges for the user's register type into
     * additional_charge.
     */
    class GetAdditionalCharges extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.GetAdditionalCharges_MethodE);
            // The only input is the logged-in user's register type id.
            request.addProperty("sRegisterTypeID", app.user.getRegisterTypeID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            // dotNet makes ksoap2 encode the request the way a .NET web service expects, for
            // example with element namespaces on parameters.
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            // Transport and parsing failures are only logged. Execution still reaches getResponse,
            // and result stays null if that raises a SoapFault, which onPostExecute reports with a
            // dialog.
            try {
                androidHttpTransport.call(app.GetAdditionalCharges_ActionE, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both charge amounts are parsed as doubles, so a non-numeric value from the service
            // throws here on the main thread.
            if (result != null) {
                additional_charge = new AdditionalCharges();
                additional_charge.setID(result.getProperty("ID").toString());
                additional_charge.setRegisterTypeID(result.getProperty("RegisterTypeID").toString());
                additional_charge.setSameDivisionCharges(Double.parseDouble(result.getProperty("SameDivisionCharges").toString()));
                additional_charge.setOtherDivisionCharges(Double.parseDouble(result.getProperty("OtherDivisionCharges").toString()));

            } else
                app.showDialog("There is no Additional Charges!");
        }
    }


    /**
     * Fetches the per-unit additional charge and the delivery fee for the current route and weight
     * template, then recomputes the charges field from the values already typed.
     */
    class GetCharges extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.DCharges_Method);
            WeightRequest entity = new WeightRequest();
            // The request describes the route by sender and receiver division and township ids
            // plus the chosen template. The name fields are sent as empty strings.
            entity.setFromDivisionID(sdiv_id);
            entity.setFromTownshipID(stsp_id);
            entity.setToDivisionID(rdiv_id);
            entity.setToTownshipID(rtsp_id);
            entity.setTemplateTypeID(kg_id);
            entity.setID("");
            entity.setCreatedBy("");
            entity.setDivisionName("");
            entity.setTownshipName("");
            entity.setGroupID("");
            entity.setToDivisionName("");
            entity.setToTownshipName("");
            // The register type comes from the loaded record, not from the logged-in user, so
            // charges follow the record's owner.
            entity.setRegisterTypeID(photo.getRegisterTypeID());

            // The request object is sent as one complex parameter named "entity", typed by its
            // class so ksoap2 can serialize its properties.
            PropertyInfo unmInfo = new PropertyInfo();
            unmInfo.setName("entity");
            unmInfo.setValue(entity);
            unmInfo.setType(entity.getClass());

            request.addProperty(unmInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.DCharges_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (result != null) {
                charge_obj = new Charges();
                charge_obj.setID(result.getProperty("ID").toString());
                charge_obj.setAdditionalCharges(Double.parseDouble(result.getProperty("AdditionalCharges").toString()));
                charge_obj.setCreatedBy(result.getProperty("CreatedBy").toString());
                charge_obj.setDeliveryFees(Double.parseDouble(result.getProperty("DeliveryFees").toString()));

                double tcharges = 0.0;
                // The extra charge is worked out from whatever is typed now, so choosing a
                // template after the measurements still gives the right total.
                if (wtypes.size() > 0 && kg_pos >= 0) {
                    if ((wtypes.get(kg_pos)).isWeight()) {//kg
                        // For a weight template, an empty kg field means no extra. Any text is
                        // multiplied by the new additional rate.
                        if (total_kg.getText().toString().trim().equals("")) {
                            tcharges = 0;
                        } else {
                            double tkg = Double.parseDouble(total_kg.getText().toString().trim());
                            double additional_charges = charge_obj.getAdditionalCharges();

                            tcharges = additional_charges * tkg;
                        }

                    } else { //cbm

                        // For a size template, the same sum-of-sides rule as the dimension
                        // watchers applies. For example, 90 typed against a 60 allowance gives
                        // cbm_difference 10 and an extra of rate * 10.
                        if (total_length.getText().toString().trim().length() == 0 || total_width.getText().toString().trim().length() == 0 || total_height.getText().toString().trim().length() == 0) {
                            tcharges = 0;
                        } else {

                            double tlength, twidth, theight;

                            if (total_length.getText().toString().trim().endsWith(".")) {
                                // A trailing dot is dropped by removing every dot from the text
                                // before parsing, the same result parseWithoutDots gives for text
                                // with digits.
                                tlength = Double.parseDouble(total_length.getText().toString().trim().replace(".", ""));
                            } else {
                                tlength = Double.parseDouble(total_length.getText().toString().trim());
                            }

                            if (total_width.getText().toString().trim().endsWith(".")) {
                                twidth = Double.parseDouble(total_width.getText().toString().trim().replace(".", ""));
                            } else {
                                twidth = Double.parseDouble(total_width.getText().toString().trim());
                            }

                            if (total_height.getText().toString().trim().endsWith(".")) {
                                theight = Double.parseDouble(total_height.getText().toString().trim().replace(".", ""));
                            } else {
                                theight = Double.parseDouble(total_height.getText().toString().trim());
                            }

                            WeightType type = wtypes.get(kg_pos);
                            double diff_cbm = ((tlength + twidth + theight) - (type.getLength() + type.getWidth() + type.getHeight()));

                            if (diff_cbm > 0) {
                                cbm_difference = diff_cbm / 3;
                                tcharges = charge_obj.getAdditionalCharges() * cbm_difference;
                            } else {
                                cbm_difference = 0.0;
                                tcharges = 0;
                            }
                        }

                    }
                }

                // The delivery fee is added once, after any extra. With no template, no
                // measurements or no excess, the total is just the fee.
                tcharges += charge_obj.getDeliveryFees();

                original_charges = tcharges;

                // The same personal-percent discount as in the watchers. For example, a 2000 fee
                // at 10 percent shows 1800.00, while original_charges keeps 2000.
                if (percent.getPersonalPercent() != 0) {
                    double discount_amt = tcharges * (percent.getPersonalPercent() / 100);
                    tcharges -= discount_amt;
                }
                charges.setText(String.format(Locale.US, "%.2f", tcharges));

            } else
                app.showDialog("There is no Charges!");
        }
    }

    /**
     * Builds the full update request from the form snapshots and the loaded record, sends it with
     * the new photo, and leaves the screen when the service reports success.
     */
    class getPickupEntry extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            // Unlike most lookup tasks, this one shows its progress dialog so the user cannot act
            // during the save; onPostExecute dismisses it.
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.i("savepickupinfo", "savepickupinfo");

            SavePickupInfoRequest entity = new SavePickupInfoRequest();
            // The record's own ID and way bill number identify which pickup is updated; IsUpdate 1
            // marks the request as an update.
            entity.setID(photo.getID());
            entity.setWayBillNo(photo.getWayBillNo());
            entity.setIsUpdate(1);
            entity.setToMiniWareHouseName("");
            entity.setFromMiniWareHouseName("");
            entity.setFromMiniWareHouseID("");
            entity.setToMiniWareHouseID("");
            entity.setToWareHouseName("");
            entity.setFromWareHouseName("");
            entity.setToTownshipName("");
            entity.setToWareHouseID("");
            entity.setFromWareHouseID("");
            // The audit fields, login name, division and township come from the logged-in
            // customer, not from the form.
            entity.setLoginName(app.customer.getLoginName());
            entity.setStatusType("");
            Log.i("Photo Status", photo.getStatus() + "");
            entity.setStatus(photo.getStatus());
            // Names are looked up by stored position. This relies on each position having been set
            // with its id, as the select methods and restores do, so rtsp_pos is no longer -1 once
            // submit passed the receiver township check.
            entity.setReceiverDivision(divisions.get(rdiv_pos).getDivisionName());
            entity.setReceiverTownship(rtownships.get(rtsp_pos).getTownshipName());
            entity.setSenderDivision(divisions.get(sdiv_pos).getDivisionName());
            entity.setSenderTownship(townships.get(stsp_pos).getTownshipName());
            entity.setDivisionName(app.customer.getDivisionName());
            entity.setTownshipName(app.customer.getTownshipName());
            entity.setCreatedBy(app.customer.getID());
            entity.setUpdatedBy(app.customer.getID());
            // Sends the pre-discount charge together with the discount percent and points, so the
            // service can see how the shown charge was reached.
            entity.setOriginalCharges(original_charges);
            entity.setDiscountPercent(percent.getPersonalPercent());
            entity.setPoint(percent.getPoint());
            // The device position is sent as "lat,longi" from the values held in app.
            entity.setLocation(app.lat + "," + app.longi);
            entity.setDifferent(false);
            // Days only count for fast delivery; an empty field, for example after unchecking
            // fast, is sent as 0.
            if (!tdaystr.equals("")) {
                entity.setTotalDays(Integer.parseInt(tdaystr));
            } else {
                entity.setTotalDays(0);
            }
            entity.setFast(fast.isChecked());
            entity.setDescription(descstr);
            // Value of goods and charges are parsed from the snapshots. Charges always carries a
            // dot decimal because the calculations format it with Locale.US.
            entity.setValueofGood(Double.parseDouble(valstr));
            entity.setCharges(Double.parseDouble(chstr));
            // AdditionalWeight is the typed kilograms for an additional weight template, the
            // averaged size excess for an additional size template, and 0 for any other template.
            if ((wtypes.get(kg_pos)).isAdditional()) {
                if ((wtypes.get(kg_pos)).isWeight()) {//kg
                    if (!tkgstr.equals("")) {
                        entity.setAdditionalWeight(Double.parseDouble(tkgstr));
                    } else {
                        entity.setAdditionalWeight(0.0);
                    }

                } else {//cbm
                    entity.setAdditionalWeight(cbm_difference);
                }

            } else {
                entity.setAdditionalWeight(0.0);
            }

            entity.setWeightTemplateID(kg_id);
            // qty_id holds one of the strings "1" to "50" from qtys, so it parses as an int.
            entity.setPickupQty(Integer.parseInt(qty_id));
            entity.setPickupTypeID(ptype_id);
            entity.setReceiverAddress(rastr);
            entity.setReceiverEmail(restr);
            entity.setReceiverTownshipID(rtsp_id);
            entity.setReceiverDivisionID(rdiv_id);
            entity.setReceiverPhone(rpstr);
            entity.setSenderAddress(sastr);
            entity.setSenderEmail(sestr);
            entity.setSenderTownshipID(stsp_id);
            entity.setSenderDivisionID(sdiv_id);
            entity.setSenderPhone(spstr);
            entity.setCustomerID(photo.getCustomerID());
            entity.setUpdatedDate(Calendar.getInstance().getTime());
            // The String and boolean calls resolve to different setSender overloads by argument
            // type: the first sets the sender's name, the second whether the sender pays.
            entity.setSender(snstr);
            entity.setReceiver(rnstr);
            entity.setSender(isSender);
            entity.setPickupTime(ptime_id);
            entity.setDeliverTime(dtime_id);
            entity.setActualValue(Double.parseDouble(avalstr));
            entity.setRemark(remarkstr);
            entity.setChannelTypeID(photo.getChannelTypeID());

            // Dimensions are only meaningful for size templates, so weight templates send zeros.
            // Empty dimension text is sent as 0.0.
            if ((wtypes.get(kg_pos)).isWeight()) {//kg
                entity.setLength(0.0);
                entity.setWidth(0.0);
                entity.setHeight(0.0);
            } else {
                entity.setLength(lengthstr.trim().length() > 0 ? Double.parseDouble(lengthstr) : 0.0);
                entity.setWidth(widthstr.trim().length() > 0 ? Double.parseDouble(widthstr) : 0.0);
                entity.setHeight(heightstr.trim().length() > 0 ? Double.parseDouble(heightstr) : 0.0);
            }

            // The nested photo object is sent with empty fields; the image itself travels as the
            // separate paramPhoto property.
            PickupPhotoRequest pphoto = new PickupPhotoRequest();
            pphoto.setID("");
            pphoto.setCreatedBy("");
            pphoto.setPhoto("");
            pphoto.setWayBillNo("");

            entity.setPickupPhoto(pphoto);


            PropertyInfo unInfo = new PropertyInfo();
            unInfo.setName("paramObj");
            unInfo.setValue(entity);
            unInfo.setType(entity.getClass());

            SoapObject request = new SoapObject(app.Namespace, app.PickupEntry_Method);
            request.addProperty(unInfo);
            request.addProperty("paramPhoto", imgstr);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            // The double and date marshallers are registered on this envelope because the request
            // carries double and Date fields.
            new MarshalDouble().register(envelope);
            new MarshalDate().register(envelope);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.PickupEntry_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();

            if (result != null) {
                String rcode = result.getProperty("ResultCode").toString();
                String rmsg = result.getProperty("ResultMessage").toString();

                Log.i("Result", "rcode:" + rcode);
                Log.i("Result", "rmsg:" + rmsg);

                // Only a ResultCode of "Success", in any case, counts. Any other code shows the
                // service's ResultMessage and keeps the user on the form.
                if (rcode.equalsIgnoreCase("Success")) {

                    // When the screen was reached from the pickup flow, that flag is swapped for
                    // pickuped before leaving, so the previous screen can tell that the save
                    // happened.
                    if (app.from_pickup) {
                        app.from_pickup = false;
                        app.pickuped = true;
                    }

                    // Going back pops this fragment, leaving the edit screen after a successful
                    // save.
                    getActivity().onBackPressed();
                } else {
                    app.showDialog(rmsg);
                }


            } else {
                app.showDialog("Pickup Entry Fail!");
            }
        }
    }

    /**
     * Fetches the weight templates allowed for the current route. On the first load it restores
     * the record's template and measurements; after that it only refilters by the checked unit.
     */
    class GetWeightTypes extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.WeightType_Method);
            WeightRequest entity = new WeightRequest();
            entity.setFromDivisionID(sdiv_id);
            entity.setFromTownshipID(stsp_id);
            entity.setToDivisionID(rdiv_id);
            entity.setToTownshipID(rtsp_id);
            // No template is chosen yet at this stage, so TemplateTypeID is empty and the service
            // returns every template for the route.
            entity.setTemplateTypeID("");
            entity.setID("");
            entity.setCreatedBy("");
            entity.setDivisionName("");
            entity.setTownshipName("");
            entity.setGroupID("");
            entity.setToDivisionName("");
            entity.setToTownshipName("");
            entity.setRegisterTypeID(photo.getRegisterTypeID());

            PropertyInfo unmInfo = new PropertyInfo();
            unmInfo.setName("entity");
            unmInfo.setValue(entity);
            unmInfo.setType(entity.getClass());
            request.addProperty(unmInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.WeightType_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);
            if (result != null) {
                // types is replaced entirely by the new route's templates; wtypes is rebuilt from
                // it below.
                types.clear();

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject tmp = (SoapObject) result.getProperty(i);

                    WeightType type = new WeightType();
                    type.setID(tmp.getProperty("ID").toString());
                    type.setWeightTemplateType(tmp.getProperty("WeightTemplateType").toString());
                    type.setAdditional(Boolean.parseBoolean(tmp.getProperty("IsAdditional").toString()));
                    type.setWeightMaximum(Double.parseDouble(tmp.getProperty("WeightMaximum").toString()));
                    type.setWeightMinimum(Double.parseDouble(tmp.getProperty("WeightMinimum").toString()));
                    type.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    type.setWeight(Boolean.parseBoolean(tmp.getProperty("IsWeight").toString()));
                    type.setLength(Double.parseDouble(tmp.getProperty("Length").toString()));
                    type.setWidth(Double.parseDouble(tmp.getProperty("Width").toString()));
                    type.setHeight(Double.parseDouble(tmp.getProperty("Height").toString()));
                    types.add(type);
                }

                // Restore happens only once: update_flag is cleared at the end of this block.
                // Later loads fall through to the list for the checked unit below.
                if (types.size() > 0 && update_flag) {

                    // um is the template embedded in the loaded record. When present, its unit
                    // decides whether kg or size templates are listed. Without it, kg templates
                    // are listed.
                    int update_pos = -1;
                    WeightTemplate um = photo.getWeightTemplate();

                    wtypes.clear();
                    if (um != null) {
                        for (int i = 0; i < types.size(); i++) {
                            if (um.isWeight()) {

                                if ((types.get(i)).isWeight()) {
                                    wtypes.add(types.get(i));
                                }

                            } else {
                                if (!(types.get(i)).isWeight()) {
                                    wtypes.add(types.get(i));
                                }
                            }

                        }
                    } else {
                        for (int i = 0; i < types.size(); i++) {
                            if ((types.get(i)).isWeight()) {
                                wtypes.add(types.get(i));
                            }
                        }
                    }

                    // The record's template is looked up by ID in the filtered list. If it is not
                    // found, for example because the route changed, nothing is selected and kg_id
                    // stays as it was.
                    for (int i = 0; i < wtypes.size(); i++) {
                        if ((wtypes.get(i)).getID().equals(photo.getWeightTemplateID())) {
                            update_pos = i;
                            break;
                        }
                    }

                    if (update_pos != -1) {
                        kg_id = (wtypes.get(update_pos)).getID();
                        kg_pos = update_pos;
                        weight_val.setText((wtypes.get(update_pos)).getWeightTemplateType());

                        if (((wtypes.get(update_pos)).isAdditional())) {
                            if (((wtypes.get(update_pos)).isWeight())) {
                                // radio_weight.check fires the unit listener, but update_flag is
                                // still true here, so that listener leaves wtypes and the inputs
                                // alone.
                                radio_weight.check(R.id.radio_weight_kg);
                                total_kg.setVisibility(View.VISIBLE);
                                // Setting the kg text fires its watcher, which is also held off by
                                // update_flag. The charge is instead recomputed by GetCharges
                                // started below.
                                total_kg.setText(photo.getAdditionalWeight() + "");
                                tkgstr = photo.getAdditionalWeight() + "";
                            } else {
                                radio_weight.check(R.id.radio_cbm);
                                total_length.setVisibility(View.VISIBLE);
                                total_width.setVisibility(View.VISIBLE);
                                total_height.setVisibility(View.VISIBLE);
                                // Stored dimensions are only used when the record carries its own
                                // template; otherwise each field starts at "0".
                                lengthstr = (um != null) ? photo.getLength() + "" : "0";
                                widthstr = (um != null) ? photo.getWidth() + "" : "0";
                                heightstr = (um != null) ? photo.getHeight() + "" : "0";
                                total_length.setText(lengthstr);
                                total_width.setText(widthstr);
                                total_height.setText(heightstr);
                            }


                        } else {
                            tkgstr = "";
                            lengthstr = "";
                            widthstr = "";
                            heightstr = "";
                            total_kg.setText("");
                            total_kg.setVisibility(View.GONE);
                            total_length.setText("");
                            total_length.setVisibility(View.GONE);
                            total_width.setText("");
                            total_width.setVisibility(View.GONE);
                            total_height.setText("");
                            total_height.setVisibility(View.GONE);

                            if ((wtypes.get(update_pos)).isWeight()) {
                                radio_weight.check(R.id.radio_weight_kg);
                            } else {
                                radio_weight.check(R.id.radio_cbm);
                            }

                        }

                    }

                    // Charges are fetched after the restore so the charges field reflects the
                    // restored template and measurements, replacing the stored charge that
                    // GetPickupInfo put there.
                    if (!app.connectedToInternet())
                        app.showDialog("Offline!");
                    else
                        new GetCharges().execute();

                    // From here on, the unit listener and the text watchers react to the user
                    // again.
                    update_flag = false;

                } else {

                    wtypes.clear();

                    for (int i = 0; i < types.size(); i++) {
                        // Keeps templates whose isWeight differs from "CBM is checked". With CBM
                        // checked, only templates with isWeight false are kept; with kg or nothing
                        // checked, only those with isWeight true.
                        if (types.get(i).isWeight() != (radio_weight.getCheckedRadioButtonId() == R.id.radio_cbm)) {
                            wtypes.add(types.get(i));
                        }
                    }
                }

            } else {
                app.showDialog("There is no Weight Templates!");
            }

        }
    }

    /**
     * Loads every pickup type; the list is needed before GetPickupInfo can restore the record's
     * type.
     */
    class GetPickupTypes extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupType_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.PickupType_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);
            if (result != null) {
                // The list is replaced as a whole, so positions taken before a reload would point
                // to different entries.
                ptypes.clear();

                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject tmp = (SoapObject) result.getProperty(i);
                    PickupType type = new PickupType();
                    type.setID(tmp.getProperty("ID").toString());
                    type.setPickupType(tmp.getProperty("PickupType").toString());
                    type.setActive(Boolean.parseBoolean(tmp.getProperty("IsActive").toString()));
                    type.setDescription(tmp.getProperty("Description").toString());
                    type.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    type.setUpdatedBy(tmp.getProperty("UpdatedBy").toString());
                    type.setUpdatedDate(tmp.getProperty("UpdatedDate").toString());

                    ptypes.add(type);
                }


            } else {
                app.showDialog("There is no Pickup Types!");
            }

        }
    }

    /**
     * Loads townships for the sender or receiver division, whichever sflag names when the task
     * is created.
     */
    class GetTownship extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * Captured when the task is constructed, so later changes to sflag, such as GetPickupInfo
         * switching it straight away for the receiver, do not change this task's side.
         */
        boolean sender = sflag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.Township_Method);
            if (sender)
                request.addProperty("sDivisionID", sdiv_id);
            else
                request.addProperty("sDivisionID", rdiv_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Township_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);
            if (result != null) {
                // Only the list of the side that was requested is cleared and refilled.
                (sender ? townships : rtownships).clear();
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject tmp = (SoapObject) result.getProperty(i);

                    Township township = new Township();
                    township.setID(tmp.getProperty("ID").toString());
                    township.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    township.setDivisionID(tmp.getProperty("DivisionID").toString());
                    township.setTownshipName(tmp.getProperty("TownshipName").toString());
                    township.setCreatedDate(tmp.getProperty("CreatedDate").toString());
                    township.setSameDivision(Boolean.parseBoolean(tmp.getProperty("IsSameDivision").toString()));
                    (sender ? townships : rtownships).add(township);
                }

                // Set only by GetCustomerInfo. It selects the customer's own township in the
                // sender list once and is then cleared.
                if (townships.size() > 0 && cinfo_flag) {
                    cinfo_flag = false;

                    int update_pos = -1;

                    for (int i = 0; i < townships.size(); i++) {
                        if ((townships.get(i)).getID().equals(app.customer.getTownshipID())) {
                            update_pos = i;
                            break;
                        }
                    }

                    if (update_pos != -1) {
                        stsp_id = (townships.get(update_pos)).getID();
                        stsp_pos = update_pos;
                        stsp_val.setText((townships.get(update_pos)).getTownshipName());
                    }
                }

                // While restoring, the record's sender township is selected again every time
                // either side's list arrives, because this block looks at townships whichever side
                // loaded.
                if (townships.size() > 0 && update_flag) {
                    int update_pos = -1;

                    for (int i = 0; i < townships.size(); i++) {
                        if ((townships.get(i)).getID().equals(photo.getSenderTownshipID())) {
                            update_pos = i;
                            break;
                        }
                    }

                    if (update_pos != -1) {
                        stsp_pos = update_pos;
                        stsp_id = (townships.get(update_pos)).getID();
                        stsp_val.setText((townships.get(update_pos)).getTownshipName());
                    }

                    // The receiver township is restored only once: rtsp_pos leaves -1 as soon as a
                    // match is found. A match is possible only after rtownships has been filled by
                    // the receiver-side task.
                    if (rtsp_pos == -1) {
                        update_pos = -1;
                        for (int i = 0; i < rtownships.size(); i++) {
                            if ((rtownships.get(i)).getID().equals(photo.getReceiverTownshipID())) {
                                update_pos = i;
                                break;
                            }
                        }


                        Log.i("getReceiverTownshipID", photo.getReceiverTownshipID() + "");
                        Log.i("pos", update_pos + "");
                        if (update_pos != -1) {
                            rtsp_pos = update_pos;
                            rtsp_id = (rtownships.get(update_pos)).getID();
                            rtsp_val.setText((rtownships.get(update_pos)).getTownshipName());

                            // A restored receiver township completes the route, so weight
                            // templates are loaded next. GetWeightTypes in turn restores the
                            // template and fetches charges.
                            if (!app.connectedToInternet())
                                app.showDialog("Offline!");
                            else
                                new GetWeightTypes().execute();

                        }
                    } // rtsp_pos==-1

                }

            } else {
                app.showDialog("There is no Townships!");
            }

        }
    }

    /**
     * Loads the customer's discount percent and points. The charge calculations read them, and
     * getPickupEntry sends them with the record.
     */
    class GetPercent extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.Percent_Method);
            // Looked up by the customer's ID, not the logged-in user's.
            request.addProperty("sCustomerID", app.customer.getID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Percent_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);
            if (result != null) {

                // A fresh object replaces the old one, so a failed reload leaves the last good
                // percent in place instead of a half-filled one.
                percent = new PointPercent();
                percent.setID(result.getProperty("ID").toString());
                percent.setPersonalPercent(Double.parseDouble(result.getProperty("PersonalPercent").toString()));
                percent.setCreatedBy(result.getProperty("CreatedBy").toString());
                percent.setGrowthMaximum(Double.parseDouble(result.getProperty("GrowthMaximum").toString()));
                percent.setGrowthMinimum(Double.parseDouble(result.getProperty("GrowthMinimum").toString()));
                percent.setDescription(result.getProperty("Description").toString());
                percent.setActive(Boolean.parseBoolean(result.getProperty("IsActive").toString()));
                percent.setPoint(Integer.parseInt(result.getProperty("Point").toString()));
                percent.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                percent.setUpdatedDate(result.getProperty("UpdatedDate").toString());

                // MemberType may be missing from the response; it is stored as an empty string
                // then.
                if (result.getProperty("MemberType") != null) {
                    percent.setMemberType(result.getProperty("MemberType").toString());
                } else {
                    percent.setMemberType("");
                }
            } else {
                app.showDialog("There is no Percent!");
            }

        }
    }

    /**
     * Loads every division. Both sides and the record restore in GetPickupInfo depend on this
     * list.
     */
    class GetDivision extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.Division_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.Division_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);
            if (result != null) {
                // Positions such as sdiv_pos index this list, so a reload must keep the service's
                // order for them to stay valid.
                divisions.clear();
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject tmp = (SoapObject) result.getProperty(i);
                    Division division = new Division();
                    division.setID(tmp.getProperty("ID").toString());
                    division.setDivisionName(tmp.getProperty("DivisionName").toString());
                    division.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    divisions.add(division);
                }


            } else {
                app.showDialog("There is no Divisions!");
            }

        }
    }

    /**
     * Loads the logged-in customer's profile into app.customer and pre-fills the sender section,
     * including division and township, from it.
     */
    class GetCustomerInfo extends AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.CustomerInfo_Method);
            // Looked up by the logged-in user's ID.
            request.addProperty("sCustomerID", app.user.getUserID());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.CustomerInfo_Action, envelope);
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
                // the response carries the customer's password, so it is not logged
                result = (SoapObject) envelope.getResponse();
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if (result != null) {
                // Every profile field is copied into the shared customer object that other screens
                // read. Numeric and boolean fields throw if the service sends non-numeric text.
                app.customer.setID(result.getProperty("ID").toString());
                app.customer.setName(result.getProperty("Name").toString());
                app.customer.setPhone(result.getProperty("Phone").toString());
                app.customer.setEmail(result.getProperty("Email").toString());
                app.customer.setRegisterType(result.getProperty("RegisterType").toString());
                app.customer.setMemberID(Integer.parseInt(result.getProperty("MemberID").toString()));
                app.customer.setTownshipID(result.getProperty("TownshipID").toString());
                app.customer.setDivisionID(result.getProperty("DivisionID").toString());
                app.customer.setAddress(result.getProperty("Address").toString());
                app.customer.setCreatedBy(result.getProperty("CreatedBy").toString());
                app.customer.setUpdatedDate(result.getProperty("UpdatedDate").toString());
                app.customer.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                app.customer.setRegisterTypeName(result.getProperty("RegisterTypeName").toString());
                app.customer.setLoginName(result.getProperty("LoginName").toString());
                app.customer.setPassword(result.getProperty("Password").toString());
                app.customer.setMemberType(result.getProperty("MemberType").toString());
                app.customer.setPersonalPercent(Double.parseDouble(result.getProperty("PersonalPercent").toString()));
                app.customer.setGrowthMinimum(Double.parseDouble(result.getProperty("GrowthMinimum").toString()));
                app.customer.setGrowthMaximum(Double.parseDouble(result.getProperty("GrowthMaximum").toString()));
                app.customer.setActive(Boolean.parseBoolean(result.getProperty("IsActive").toString()));
                app.customer.setTownshipName(result.getProperty("TownshipName").toString());
                app.customer.setDivisionName(result.getProperty("DivisionName").toString());
                app.customer.setUpdateStatus(Integer.parseInt(result.getProperty("UpdateStatus").toString()));

                sname.setText(app.customer.getName());
                sphone.setText(app.customer.getPhone());
                semail.setText(app.customer.getEmail());
                saddr.setText(app.customer.getAddress());

                // The sender division is only preselected when divisions are already loaded and
                // the customer has a division.
                if (divisions.size() > 0 && !(app.customer.getDivisionID().equals(""))) {
                    int update_pos = -1;

                    for (int i = 0; i < divisions.size(); i++) {
                        if ((divisions.get(i)).getID().equals(app.customer.getDivisionID())) {
                            update_pos = i;
                            break;
                        }
                    }

                    if (update_pos != -1) {
                        // cinfo_flag makes the township task started by selectSDivision pick the
                        // customer's township. sflag is set first so that task loads the sender
                        // side.
                        cinfo_flag = true;
                        sflag = true;
                        selectSDivision(update_pos);
                        sdiv_id = (divisions.get(update_pos)).getID();
                        sdiv_val.setText((divisions.get(update_pos)).getDivisionName());
                    }


                }


            } else {
                app.showDialog("There is no Weight Templates!");
            }

        }
    }

    /**
     * Loads the pickup record for app.wayBill into photo and fills the whole form from it. Its
     * division and township restores start GetTownship, which in turn leads to GetWeightTypes and
     * GetCharges.
     */
    class GetPickupInfo extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;
        /**
         * Set when the transport call itself fails, so the user can be told "Connection Error!"
         * instead of "No Data to Show!".
         */
        boolean connectionError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            // The progress dialog blocks the form while the record loads; onPostExecute dismisses
            // it before filling anything in.
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.PickupInfo_Method);
            request.addProperty("sWayBillNo", app.wayBill);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.PickupInfo_Action, envelope);
            } catch (HttpResponseException e) {
                connectionError = true;
                Log.e("HTTPLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                connectionError = true;
                Log.e("IOLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                connectionError = true;
                Log.e("XMLLOG", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }

            try {
                result = (SoapObject) envelope.getResponse();
                Log.i("History RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if (result != null) {

                photo.setReceiver(result.getProperty("Receiver").toString());
                photo.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
                photo.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
                photo.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
                photo.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
                photo.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());
                // Numeric and boolean fields are parsed straight from the response text, so every
                // one of these properties must be present and well formed.
                photo.setIsUpdate(Integer.parseInt(result.getProperty("IsUpdate").toString()));
                photo.setPickupQty(Integer.parseInt(result.getProperty("PickupQty").toString()));
                photo.setAdditionalWeight(Double.parseDouble(result.getProperty("AdditionalWeight").toString()));
                photo.setOriginalCharges(Double.parseDouble(result.getProperty("OriginalCharges").toString()));
                photo.setValueofGood(Double.parseDouble(result.getProperty("ValueofGood").toString()));
                photo.setStatus(Integer.parseInt(result.getProperty("Status").toString()));
                photo.setFast(Boolean.parseBoolean(result.getProperty("IsFast").toString()));
                photo.setTotalDays(Integer.parseInt(result.getProperty("TotalDays").toString()));
                photo.setDifferent(Boolean.parseBoolean(result.getProperty("IsDifferent").toString()));
                photo.setPoint(Integer.parseInt(result.getProperty("Point").toString()));
                photo.setDiscountPercent(Double.parseDouble(result.getProperty("DiscountPercent").toString()));

                // ActualValue and IsSender are optional, so they are read only when the response
                // has them; otherwise photo keeps its defaults.
                if (result.hasProperty("ActualValue")) {
                    photo.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }

                if (result.hasProperty("IsSender")) {
                    photo.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                }
                // UpdatedDate is parsed with df2; if the text does not fit that pattern, the
                // exception is ignored and the date is left unset.
                try {
                    photo.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
                } catch (ParseException e) {
                }

                photo.setID(result.getProperty("ID").toString());
                photo.setWayBillNo(result.getProperty("WayBillNo").toString());
                // Optional properties such as RegisterTypeID fall back to empty strings, so later
                // requests send "" instead of failing.
                if (result.hasProperty("RegisterTypeID")) {
                    photo.setRegisterTypeID(result.getProperty("RegisterTypeID").toString());
                } else {
                    photo.setRegisterTypeID("");
                }
                photo.setCreatedBy(result.getProperty("CreatedBy").toString());
                photo.setUpdatedBy(result.getProperty("UpdatedBy").toString());
                photo.setLocation(result.getProperty("Location").toString());
                if (result.hasProperty("ReceiverLocation")) {
                    photo.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
                } else {
                    photo.setReceiverLocation("");
                }
                photo.setDescription(result.getProperty("Description").toString());
                photo.setCharges(Double.parseDouble(result.getProperty("Charges").toString()));
                photo.setWeightTemplateID(result.getProperty("WeightTemplateID").toString());
                photo.setPickupTypeID(result.getProperty("PickupTypeID").toString());
                photo.setSender(result.getProperty("Sender").toString());
                photo.setSenderAddress(result.getProperty("SenderAddress").toString());
                photo.setSenderEmail(result.getProperty("SenderEmail").toString());
                photo.setSenderTownshipID(result.getProperty("SenderTownshipID").toString());
                photo.setSenderDivisionID(result.getProperty("SenderDivisionID").toString());
                photo.setSenderPhone(result.getProperty("SenderPhone").toString());
                photo.setCustomerID(result.getProperty("CustomerID").toString());
                if (result.hasProperty("IsSender")) {
                    photo.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
                }
                if (result.hasProperty("ActualValue")) {
                    photo.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
                }

                if (result.hasProperty("DeliverTime")) {
                    photo.setDeliverTime(result.getProperty("DeliverTime").toString());
                } else {
                    // A fixed ID text is stored when the record has no DeliverTime. It selects a
                    // time slot only if tsetups holds an entry with exactly that ID.
                    photo.setDeliverTime("201905311147380425");
                }

                if (result.hasProperty("PickupTime")) {
                    photo.setPickupTime(result.getProperty("PickupTime").toString());
                } else {
                    photo.setPickupTime("201905311147380425");
                }

                if (result.hasProperty("Remark")) {
                    photo.setRemark(result.getProperty("Remark").toString());
                } else {
                    photo.setRemark("");
                }

                if (result.hasProperty("ChannelTypeID")) {
                    photo.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
                } else {
                    photo.setChannelTypeID("");
                }

                photo.setLength(Double.parseDouble(result.getProperty("Length").toString()));
                photo.setWidth(Double.parseDouble(result.getProperty("Width").toString()));
                photo.setHeight(Double.parseDouble(result.getProperty("Height").toString()));


                // The stored photo and template come as nested objects and are read only when
                // present; their absence leaves photo's fields null, which the code below checks.
                if (result.hasProperty("PickupPhoto")) {

                    SoapObject tmp = (SoapObject) result.getProperty("PickupPhoto");
                    PickupPhoto pdvdi = new PickupPhoto();
                    pdvdi.setID(tmp.getProperty("ID").toString());
                    pdvdi.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    pdvdi.setPhoto(tmp.getProperty("Photo").toString());
                    pdvdi.setWayBillNo(tmp.getProperty("WayBillNo").toString());

                    photo.setPickupPhoto(pdvdi);
                }

                if (result.hasProperty("WeightTemplate")) {

                    SoapObject tmp = (SoapObject) result.getProperty("WeightTemplate");
                    WeightTemplate type = new WeightTemplate();
                    type.setID(tmp.getProperty("ID").toString());
                    type.setWeightTemplateType(tmp.getProperty("WeightTemplateType").toString());
                    type.setAdditional(Boolean.parseBoolean(tmp.getProperty("IsAdditional").toString()));
                    type.setWeight(Boolean.parseBoolean(tmp.getProperty("IsWeight").toString()));
                    type.setLength(Double.parseDouble(tmp.getProperty("Length").toString()));
                    type.setWidth(Double.parseDouble(tmp.getProperty("Width").toString()));
                    type.setHeight(Double.parseDouble(tmp.getProperty("Height").toString()));

                    photo.setWeightTemplate(type);
                }

                if (result.hasProperty("Weight")) {
                    photo.setWeight(result.getProperty("Weight").toString());
                } else {
                    photo.setWeight("");
                }


                // Sender text fields are filled straight from the record; the division is matched
                // by ID against the loaded divisions.
                sname.setText(photo.getSender());
                sphone.setText(photo.getSenderPhone());
                semail.setText(photo.getSenderEmail());
                saddr.setText(photo.getSenderAddress());

                int update_pos = -1;

                for (int i = 0; i < divisions.size(); i++) {
                    if ((divisions.get(i)).getID().equals(photo.getSenderDivisionID())) {
                        update_pos = i;
                        break;
                    }
                }

                if (update_pos != -1) {
                    sdiv_id = (photo.getSenderDivisionID());
                    sdiv_pos = update_pos;
                    sdiv_val.setText((divisions.get(update_pos).getDivisionName()));
                    // sflag is set just before each GetTownship is constructed, because the task
                    // copies it. The sender task is created here, and the receiver one after sflag
                    // is switched below.
                    sflag = true;
                    if (!app.connectedToInternet())
                        app.showDialog("Offline!");
                    else
                        new GetTownship().execute();
                }

                rname.setText(photo.getReceiver());
                rphone.setText(photo.getReceiverPhone());
                remail.setText(photo.getReceiverEmail());
                raddr.setText(photo.getReceiverAddress());

                update_pos = -1;

                for (int i = 0; i < divisions.size(); i++) {
                    if ((divisions.get(i)).getID().equals(photo.getReceiverDivisionID())) {
                        update_pos = i;
                        break;
                    }
                }

                if (update_pos != -1) {
                    rdiv_id = (photo.getReceiverDivisionID());
                    rdiv_pos = update_pos;
                    rdiv_val.setText((divisions.get(update_pos).getDivisionName()));
                    sflag = false;
                    if (!app.connectedToInternet())
                        app.showDialog("Offline!");
                    else
                        new GetTownship().execute();
                }

                update_pos = -1;

                for (int i = 0; i < ptypes.size(); i++) {
                    if ((ptypes.get(i)).getID().equals(photo.getPickupTypeID())) {
                        update_pos = i;
                        break;
                    }
                }

                // The pickup type is restored only if ptypes already holds the record's type ID;
                // otherwise the selection stays "-1".
                if (update_pos != -1) {
                    ptype_id = (ptypes.get(update_pos)).getID();
                    pt_pos = update_pos;
                    ptype_val.setText((ptypes.get(update_pos)).getPickupType());
                }

                // The stored charge is shown for now. GetCharges, started later in the restore
                // chain, replaces it with a freshly computed figure.
                chstr = photo.getCharges() + "";
                charges.setText(photo.getCharges() + "");
                // setChecked fires the fast listener, but uflag is still true here, so total_days
                // is set up by the lines below instead.
                fast.setChecked(photo.isFast());
                if (photo.isFast()) {
                    total_days.setVisibility(View.VISIBLE);
                    tdaystr = photo.getTotalDays() + "";
                    total_days.setText(photo.getTotalDays() + "");
                } else {
                    tdaystr = "";
                    total_days.setText("");
                    total_days.setVisibility(View.GONE);
                }


                // From here on, the fast checkbox shows and hides the days field for user taps.
                uflag = false;
                update_pos = -1;

                // The quantity is matched as text against "1" to "50". A stored quantity outside
                // that range leaves qty_id at "-1".
                for (int i = 0; i < qtys.size(); i++) {
                    if ((qtys.get(i)).equals(photo.getPickupQty() + "")) {
                        update_pos = i;
                        break;
                    }
                }

                if (update_pos != -1) {
                    qty_id = (qtys.get(update_pos));
                    qty_pos = update_pos;
                    qty_val.setText((qtys.get(update_pos)));
                }

                // The stored pre-discount charge is kept until a new calculation replaces it.
                original_charges = photo.getOriginalCharges();

                value.setText(photo.getValueofGood() + "");
                desc.setText(photo.getDescription() + "");

                PickupPhoto ph = photo.getPickupPhoto();

                if (ph != null) {

                    imgstr = ph.getPhoto();
                    if (imgstr != null && !imgstr.equals("")) {
                        // The stored photo is Base64 text; it is decoded with the same DEFAULT
                        // flag used when encoding new images and shown in img. imgstr keeps that
                        // text, so an unchanged photo is sent back as is.
                        byte[] decodedString = Base64.decode(imgstr, Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        img.setImageBitmap(decodedByte);
                    } else {
                        img.setImageResource(R.drawable.blank);
                    }
                } else {
                    img.setImageResource(R.drawable.blank);
                }

                // The payment buttons follow the record's IsSender value, read above when present.
                if (photo.isSender()) {
                    radio_payment.check(R.id.radio_sender);
                } else {
                    radio_payment.check(R.id.radio_receiver);
                }

                update_pos = -1;

                // Pickup and delivery times are restored by matching the record's time IDs against
                // tsetups; unmatched IDs leave them at "-1".
                for (int i = 0; i < tsetups.size(); i++) {
                    if ((tsetups.get(i)).getID().equals(photo.getPickupTime())) {
                        update_pos = i;
                        break;
                    }
                }

                if (update_pos != -1) {
                    ptime_id = (tsetups.get(update_pos)).getID();
                    ptime_pos = update_pos;
                    ptime_val.setText((tsetups.get(update_pos)).getDescription());
                }


                update_pos = -1;

                for (int i = 0; i < tsetups.size(); i++) {
                    if ((tsetups.get(i)).getID().equals(photo.getDeliverTime())) {
                        update_pos = i;
                        break;
                    }
                }

                if (update_pos != -1) {
                    dtime_id = (tsetups.get(update_pos)).getID();
                    dtime_pos = update_pos;
                    dtime_val.setText((tsetups.get(update_pos)).getDescription());
                }

                // A zero actual value hides the field for any register type, so submit reads it as
                // empty and sends 0.0. A non-zero value shows the field with the stored amount.
                if (photo.getActualValue() == 0) {
                    avaluelbl.setVisibility(View.GONE);
                    avalue.setVisibility(View.GONE);
                    avalstr = "0.0";

                } else {
                    avaluelbl.setVisibility(View.VISIBLE);
                    avalue.setVisibility(View.VISIBLE);
                    avalue.setText(photo.getActualValue() + "");
                    avalstr = photo.getActualValue() + "";
                }

                // ksoap2 turns an element with no content into the text "anyType{}", so that text
                // is shown as an empty remark.
                if (photo.getRemark().equalsIgnoreCase("anyType{}")) {

                    remark.setText("");
                } else
                    remark.setText(photo.getRemark());

            } else {
                // With no result, a transport failure and an empty or faulted response get
                // different messages.
                app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
            }

        }
    }

    /**
     * Loads the time slots used for both the pickup and the delivery time.
     */
    class GetTimeSetup extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDoalog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(getActivity());
            progressDoalog.setMessage("Loading....");
            progressDoalog.setIndeterminate(false);
            progressDoalog.setCancelable(false);
            // This task shows its progress dialog while loading; onPostExecute dismisses it first.
            progressDoalog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(app.Namespace, app.TimeSetup_Method);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(app.BaseURL);
            androidHttpTransport.debug = true;
            try {
                androidHttpTransport.call(app.TimeSetup_Action, envelope);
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
                Log.i("RESPONSE", result + "");
            } catch (SoapFault soapFault) {
                Log.e("SOAPLOG", String.valueOf(soapFault.getMessage()));
                soapFault.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDoalog.dismiss();
            if (result != null) {
                // tsetups is replaced as a whole, so ptime_pos and dtime_pos are only valid
                // against the list they were taken from.
                tsetups.clear();
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    SoapObject tmp = (SoapObject) result.getProperty(i);
                    TimeSetup entity = new TimeSetup();
                    entity.setID(tmp.getProperty("ID").toString());
                    entity.setToTime(tmp.getProperty("ToTime").toString());
                    entity.setFromTime(tmp.getProperty("FromTime").toString());
                    entity.setDescription(tmp.getProperty("Description").toString());
                    entity.setCreatedBy(tmp.getProperty("CreatedBy").toString());
                    tsetups.add(entity);
                }



            } else {
                app.showDialog("There is no Time Setup!");
            }

        }
    }


}
