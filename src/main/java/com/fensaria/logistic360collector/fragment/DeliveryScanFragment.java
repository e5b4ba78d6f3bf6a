/*
 * Looks up a waybill and, if the current user may handle it, advances its pickup status on a SOAP
 * service. The waybill number comes from the typed search box, a hardware ScannerManager, or the
 * ZBar camera view when no hardware scanner instance is available. It is stored in app.wayBill,
 * and GetPickupInfo fetches the record and replaces the shared photo field. GetPickupInfo then
 * checks the user's position, warehouse, division, townships and channel against the receiver and
 * sender sides. Only when the record's status is one that position accepts does it start
 * GetPickupStatus, which sends the next status and, on "Success", passes the stored login to
 * MainActivity.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.fensaria.logistic360collector.Global;
import com.fensaria.logistic360collector.MainActivity;
import com.fensaria.logistic360collector.R;
import com.fensaria.logistic360collector.model.MarshalDate;
import com.fensaria.logistic360collector.model.MarshalDouble;
import com.fensaria.logistic360collector.model.PickupInfo;
import com.fensaria.logistic360collector.model.PickupPhoto;
import com.fensaria.logistic360collector.model.SavePickupInfoRequest;
import com.zltd.industry.ScannerManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment is its own ZBar ResultHandler, so decoded camera frames arrive in handleResult and
 * the lookup flow starts from there.
 */
public class DeliveryScanFragment extends Fragment implements
		ZBarScannerView.ResultHandler {
	AppCompatEditText search_term;
	TextView waybill;
	Button search;
	/**
	 * Holds the last trimmed search text or raw scan result; the button handler, handleResult and
	 * onScannedSuccess each overwrite it before copying it into app.wayBill.
	 */
	String sstr;
	/**
	 * Application object shared across screens; it supplies the logged-in user, the waybill being
	 * processed, SOAP endpoint names, connectivity checks and dialogs.
	 */
	Global app;
	ZBarScannerView zscanner;
	Typeface typeface;
	int screenHeight = 0, screenWidth = 0;
	/**
	 * Holds the last looked-up waybill and is replaced on each lookup. GetPickupStatus keeps the
	 * reference it was created with and reads that one in the background.
	 */
	PickupInfo photo = new PickupInfo();
	/**
	 * Parses UpdatedDate in the device's default time zone; DateFormat.parse reads from the start
	 * of the text, so trailing parts such as fractional seconds are ignored rather than rejected.
	 */
	SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Filled in onCreate with only QRCODE and applied to the camera view in openScanner, so the
	 * camera path decodes QR codes only.
	 */
	ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
	boolean listen_flag = false;
	/**
	 * With lastTimestamp, debounces camera results: a result within 2000 ms of the last accepted
	 * one is dropped, e.g. accepted at 1000 ms, dropped at 2500 ms, accepted again at 3100 ms.
	 */
	private static final int DELAY = 2000;
	private long lastTimestamp = 0;

	public static DeliveryScanFragment newInstance() {
		DeliveryScanFragment fragmentFirst = new DeliveryScanFragment();
		return fragmentFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (Global) getActivity().getApplicationContext();
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		// onCreate runs once per fragment instance, so the list holds this single format.
		formats.add(BarcodeFormat.QRCODE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_delivery_scan, container, false);

		search_term = (AppCompatEditText) view.findViewById(R.id.waybill_input);
		search = (Button) view.findViewById(R.id.scan);
		zscanner = (ZBarScannerView) view.findViewById(R.id.zscanner);

		((MainActivity) getActivity()).search.setVisibility(View.GONE);

		// The title is picked by exact, case-sensitive position name; any other position leaves
		// the activity title unchanged, while later checks compare positions ignoring case.
		if(app.user.getPositionName().equals("Semi WareHouse Collector")) {
			((MainActivity) getActivity()).title.setText(getResources().getString(
					R.string.delivery_scan));
		}else if(app.user.getPositionName().equals("Mini WareHouse Collector")){
			((MainActivity) getActivity()).title.setText(getResources().getString(
					R.string.mini_delivery_scan));
		}else if(app.user.getPositionName().equals("Main WareHouse Collector")){
			((MainActivity) getActivity()).title.setText(getResources().getString(
					R.string.main_delivery_scan));

		}

		// A non-null ScannerManager selects the hardware path: the camera view is hidden and
		// continuous scanning feeds mScannerStatusListener. Otherwise only the view is shown here,
		// and the camera itself starts in openScanner from onResume.
		if (mScannerManager != null) {
			zscanner.setVisibility(View.GONE);
			mScannerManager.scannerEnable(true);
			mScannerManager.setScanMode(2);// set camera 2D mode
			mScannerManager.setDataTransferType(3);//set Type Data Transfer
			mScannerManager.addScannerStatusListener(mScannerStatusListener);
			mScannerManager.startContinuousScan();
		} else {
			zscanner.setVisibility(View.VISIBLE);
		}


		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Typed input is only trimmed and checked for emptiness; unlike scans, it is not
				// required to start with "360EX".
				sstr = search_term.getText().toString().trim();
				if (sstr.length() <= 0) {
					app.showDialog("WayBillNo is empty!");
				} else {
					// app.wayBill must be set before the task starts, because GetPickupInfo reads
					// it on its background thread.
					app.wayBill = sstr;
					if (!app.connectedToInternet()) {
						app.showDialog("Offline!");
					}else {
						GetPickupInfo gpi = new GetPickupInfo();
						gpi.execute();
					}

				}
			}
		});

		return view;
	}

	/**
	 * Called from onResume, so scanning restarts after each onStop. The camera path sets formats,
	 * autofocus, tolerance and the result handler before startCamera, so results reach
	 * handleResult from the first frame.
	 */
	public void openScanner() {
		Log.i("Scanner", "openScanner");
		if (mScannerManager != null) {
			zscanner.setVisibility(View.GONE);
			mScannerManager.scannerEnable(true);
			mScannerManager.setScanMode(2);// set camera 2D mode
			mScannerManager.setDataTransferType(3);//set Type Data Transfer
			mScannerManager.addScannerStatusListener(mScannerStatusListener);
			mScannerManager.startContinuousScan();
		} else {
			zscanner.setVisibility(View.VISIBLE);
			zscanner.setFormats(formats);
			zscanner.setAutoFocus(true);
			zscanner.setAspectTolerance(0.5f);
			zscanner.setResultHandler(this);
			zscanner.resumeCameraPreview(this);
			zscanner.startCamera();
		}
		
		
	}
	
	/**
	 * Undoes openScanner in reverse: the hardware listener is removed before the scanner is
	 * stopped and disabled, or the camera preview is stopped before the camera is released.
	 */
	public void closeScanner() {
		Log.i("Scanner", "closeScanner");
		if (mScannerManager != null) {
			mScannerManager.removeScannerStatusListener(mScannerStatusListener);
			mScannerManager.stopContinuousScan();
			mScannerManager.scannerEnable(false);
		} else {
			zscanner.stopCameraPreview();
			zscanner.stopCamera();
		}
	}

	@Override
	public void handleResult(me.dm7.barcodescanner.zbar.Result result) {
		if(result.getContents() != null){
			// ignore repeated scans within DELAY ms
			if ((System.currentTimeMillis() - lastTimestamp) < DELAY) {
		        zscanner.resumeCameraPreview(DeliveryScanFragment.this);
		        Log.i("zScanner", "zScanner: " + (System.currentTimeMillis()-lastTimestamp));
		    } else {
		        // The timestamp is updated only for accepted scans, so a steady stream of repeats
		        // keeps being measured against the first one.
		        lastTimestamp = System.currentTimeMillis();
			sstr = result.getContents();
			// Camera results not starting with "360EX" are ignored silently, with the preview
			// resumed for the next code.
			if(sstr.startsWith("360EX")){
				app.wayBill = sstr;
				Log.i("zScanner", "zScanner: " + app.wayBill);
				if (!app.connectedToInternet()) {
					app.showDialog("Offline!");
					zscanner.resumeCameraPreview(DeliveryScanFragment.this);
				} else {
					GetPickupInfo gpi = new GetPickupInfo();
					gpi.execute();
				}
			}else{
				zscanner.resumeCameraPreview(DeliveryScanFragment.this);
			}
		    }
		}else{
			zscanner.resumeCameraPreview(DeliveryScanFragment.this);
		}
	}

	@Override
	public void onResume() {
		openScanner();
		app.page_index=5;
		((MainActivity) getActivity()).refreshSlideMenu();
		super.onResume();
	}

	@Override
	public void onStop() {
		closeScanner();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mScannerManager != null) {
			mScannerManager.removeScannerStatusListener(mScannerStatusListener);
			mScannerManager.stopContinuousScan();
			mScannerManager.scannerEnable(false);
		} else {
			zscanner.stopCameraPreview();
			zscanner.stopCamera();
		}
	}

	/**
	 * Hardware-scanner counterpart of handleResult. It acts only while app.dscan_flag is set,
	 * removes the "Code 128" text from the decoded data, and shows the result in the search box.
	 * It looks up only codes starting with "360EX", and it applies no DELAY debounce.
	 */
	protected void onScannedSuccess(String code) {
		if(app.dscan_flag){
			sstr = code.replace("Code 128", "");
			search_term.setText(sstr);
			if(sstr.startsWith("360EX")){
				app.wayBill = sstr;
				if (!app.connectedToInternet()) {
					app.showDialog("Offline!");
				} else {
					GetPickupInfo gpi = new GetPickupInfo();
					gpi.execute();
				}
			}
		}
		
	}
	
	/**
	 * onScannedSuccess touches views and app dialogs, so scanner results are posted to the main
	 * looper through this handler.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Taken once at field initialisation; every hardware-versus-camera branch in this fragment
	 * tests this value for null.
	 */
	protected ScannerManager mScannerManager = ScannerManager.getInstance();
	private ScannerManager.IScannerStatusListener mScannerStatusListener = new ScannerManager.IScannerStatusListener() {

		@Override
		public void onScannerStatusChanage(int status) {

		}

		@Override
		public void onScannerResultChanage(byte[] results) {
			String message;
			try {
				message = new String(results, "UTF-8");
				final String resultCode = message;
				mMainHandler.post(new Runnable() {

					@Override
					public void run() {
						onScannedSuccess(resultCode);
					}

				});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

	};
	
	/**
	 * Fetches one waybill by app.wayBill while a non-cancelable progress dialog blocks input. It
	 * then runs the access and status rules on the main thread, and it is the only place that
	 * starts GetPickupStatus.
	 */
	class GetPickupInfo extends AsyncTask<Void, Void, Void> {
		SoapObject result = null;
		ProgressDialog progressDoalog;
		boolean connectionError = false;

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
		protected Void doInBackground(Void... arg0) {

			// The request has a single parameter, sWayBillNo, sent to the service named by
			// app.PickupInfo_Method.
			SoapObject request = new SoapObject(app.Namespace,
					app.PickupInfo_Method);

			request.addProperty("sWayBillNo", app.wayBill);

			// set envelop for the wsdl method calling
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// ksoap2 settings: implicitTypes omits xsi:type attributes, and dotNet switches to the
			// namespace style .NET services expect.
			envelope.implicitTypes = true;
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			// calling the wsdl method
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					app.BaseURL);
			androidHttpTransport.debug = true;
			// Transport errors are logged and noted in connectionError. The task still completes,
			// and a null result is reported as "Connection Error!" after them, else as "No Data to
			// Show!".
			try {

				androidHttpTransport.call(app.PickupInfo_Action, envelope);
			} catch (HttpResponseException he) {
				connectionError = true;
				Log.e("HTTPLOG", String.valueOf(he.getMessage()));
				he.printStackTrace();
			} catch (IOException e) {
				connectionError = true;
				Log.e("IOLOG", String.valueOf(e.getMessage()));
				e.printStackTrace();
			} catch (XmlPullParserException x) {
				connectionError = true;
				Log.e("XMLLOG", String.valueOf(x.getMessage()));
				x.printStackTrace();
			}

			try {
				// Runs even after a transport error, so result stays null in that case and
				// onPostExecute takes the error branch.
				result = (SoapObject) envelope.getResponse();
				Log.i("History RESPONSE", String.valueOf(result));
			} catch (SoapFault s) {
				Log.e("SOAPLOG", String.valueOf(s.getMessage()));
				s.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			progressDoalog.dismiss();

			if (result != null) {
				// A fresh object replaces the field, so a GetPickupStatus started below captures
				// this lookup's record.
				photo = new PickupInfo();

				// These properties are read without hasProperty, so the response must contain each
				// one; an absent property or a value that does not parse as a number throws here
				// on the main thread instead of showing a dialog.
				photo.setReceiver(result.getProperty("Receiver").toString());
				photo.setReceiverPhone(result.getProperty("ReceiverPhone")
						.toString());
				photo.setReceiverAddress(result.getProperty("ReceiverAddress")
						.toString());
				photo.setReceiverEmail(result.getProperty("ReceiverEmail")
						.toString());
				photo.setReceiverTownshipID(result.getProperty(
						"ReceiverTownshipID").toString());
				photo.setReceiverDivisionID(result.getProperty(
						"ReceiverDivisionID").toString());
				photo.setIsUpdate(Integer.parseInt(result
						.getProperty("IsUpdate").toString()));
				photo.setPickupQty(Integer.parseInt(result
						.getProperty("PickupQty").toString()));
				photo.setAdditionalWeight(Double.parseDouble(result.getProperty(
						"AdditionalWeight").toString()));
				photo.setOriginalCharges(Double.parseDouble(result.getProperty(
						"OriginalCharges").toString()));
				photo.setValueofGood(Double.parseDouble(result.getProperty(
						"ValueofGood").toString()));
				photo.setStatus(Integer.parseInt(result.getProperty("Status")
						.toString()));
				photo.setFast(Boolean.parseBoolean(result.getProperty("IsFast")
						.toString()));
				photo.setTotalDays(Integer.parseInt(result.getProperty(
						"TotalDays").toString()));
				photo.setDifferent(Boolean.parseBoolean(result.getProperty(
						"IsDifferent").toString()));
				photo.setPoint(Integer.parseInt(result.getProperty("Point")
						.toString()));
				photo.setDiscountPercent(Double.parseDouble(result.getProperty(
						"DiscountPercent").toString()));

				
				// Optional fields guarded by hasProperty without an else branch (ActualValue,
				// IsSender, StatusType, PickupPhoto) stay at their defaults when
				// absent.
				if(result.hasProperty("ActualValue")) {
					photo.setActualValue(Double.parseDouble(result.getProperty(
							"ActualValue").toString()));
				}
				
				// The boolean IsSender goes through the boolean setSender overload; the string
				// Sender read further down uses a separate setter.
				if(result.hasProperty("IsSender")) {
					photo.setSender(Boolean.parseBoolean(result.getProperty(
							"IsSender").toString()));
				}
				
				// An unparsable UpdatedDate is ignored and stays at its default.
				try {
					photo.setUpdatedDate(df2.parse(result.getProperty(
							"UpdatedDate").toString()));
				} catch (ParseException e) {

				}

				if(result.hasProperty("StatusType")) {
					photo.setStatusType(result.getProperty("StatusType")
							.toString());
				}
				// ID and WayBillNo identify the record in the update that GetPickupStatus sends.
				photo.setID(result.getProperty("ID").toString());
				photo.setWayBillNo(result.getProperty("WayBillNo").toString());
				// Absent ChannelTypeID becomes "", which the channel rule below matches only for a
				// user without a channel.
				if (result.hasProperty("ChannelTypeID")) {
					photo.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
				} else {
					photo.setChannelTypeID("");
				}
				photo.setCreatedBy(result.getProperty("CreatedBy").toString());
				photo.setUpdatedBy(result.getProperty("UpdatedBy").toString());
				photo.setLocation(result.getProperty("Location").toString());

				if(result.hasProperty("ReceiverLocation")) {
					photo.setReceiverLocation(result.getProperty(
							"ReceiverLocation").toString());
				}else{
					photo.setReceiverLocation("");
				}

				photo.setDescription(result.getProperty("Description")
						.toString());
				photo.setCharges(Double.parseDouble(result.getProperty(
						"Charges").toString()));
				photo.setWeightTemplateID(result.getProperty(
						"WeightTemplateID").toString());
				photo.setPickupTypeID(result.getProperty("PickupTypeID")
						.toString());
				photo.setSender(result.getProperty("Sender").toString());
				photo.setSenderAddress(result.getProperty("SenderAddress")
						.toString());
				photo.setSenderEmail(result.getProperty("SenderEmail")
						.toString());
				photo.setSenderTownshipID(result.getProperty(
						"SenderTownshipID").toString());
				photo.setSenderDivisionID(result.getProperty(
						"SenderDivisionID").toString());
				photo.setSenderPhone(result.getProperty("SenderPhone")
						.toString());
				photo.setCustomerID(result.getProperty("CustomerID")
						.toString());

				// PickupPhoto is a nested SoapObject whose ID, CreatedBy, Photo and WayBillNo must
				// all be present once the element exists.
				if(result.hasProperty("PickupPhoto")) {
					SoapObject pp = (SoapObject) result.getProperty("PickupPhoto");
					PickupPhoto ppo = new PickupPhoto();
					ppo.setID(pp.getProperty("ID").toString());
					ppo.setCreatedBy(pp.getProperty("CreatedBy").toString());
					ppo.setPhoto(pp.getProperty("Photo").toString());
					ppo.setWayBillNo(pp.getProperty("WayBillNo").toString());
					photo.setPickupPhoto(ppo);
				}

				if(result.hasProperty("Weight")) {
					photo.setWeight(result.getProperty("Weight").toString());
				}else {
					photo.setWeight("");
				}

				// CurrentWareHouse is compared with the user's warehouse only for the Main
				// position; "" when absent makes that comparison fail for a named warehouse.
				if(result.hasProperty("CurrentWareHouse")) {
					photo.setCurrentWareHouse(result.getProperty("CurrentWareHouse")
							.toString());
				}else {
					photo.setCurrentWareHouse("");
				}


				// Main positions must also match CurrentWareHouse. If the receiver side matches,
				// status 7 is accepted, or status 23 when the sender side matches too; if only the
				// sender side matches, just 23 is accepted. Every accepted case starts
				// GetPickupStatus.
				if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")) {

                    // Channel matching rule: either both channel IDs are ksoap2's "anyType{}"
                    // rendering of an empty element, or the waybill's channel is one of the user's
                    // whole IDs. For example, "1,12" holds "12" but not "2". A channel set to ""
                    // because it was absent matches only a user without a channel.
                    if(app.user.getWareHouseName().equalsIgnoreCase(photo.getCurrentWareHouse()) &&
                            app.user.getDivisionID().equalsIgnoreCase(photo.getReceiverDivisionID())
                            && app.user.hasTownshipID(photo.getReceiverTownshipID())
                            && ( (app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}"))
                    || (app.user.hasChannelTypeID(photo.getChannelTypeID())))){

						if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
							// Example: a Main user whose warehouse, receiver division, township
							// and channel all match, with status 7, starts the update. The same
							// record with status 23 needs the sender side to match as well.
							if(photo.getStatus() == 7){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									GetPickupStatus gpi = new GetPickupStatus();
									gpi.execute();
								}
							}else if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID())
									&& app.user.hasTownshipID(photo.getSenderTownshipID())
									&& ( (app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}"))
									|| (app.user.hasChannelTypeID(photo.getChannelTypeID())))
							        && photo.getStatus() == 23){

								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									GetPickupStatus gpi = new GetPickupStatus();
									gpi.execute();
								}
							} else{
								// The status suffix appears only for a non-empty StatusType: "X"
								// gives "Status Invalid! Status: X", while null or "" gives
								// "Status Invalid! ".
								String status = (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) ? "Status: " + photo.getStatusType() : "" ;
								app.showDialog("Status Invalid! "+ status);
								zscanner.resumeCameraPreview(DeliveryScanFragment.this);
							}
						}

                    }else{

						// Receiver side did not match, so the record is accepted from the sender
						// side only, still within the user's current warehouse.
						if(app.user.getWareHouseName().equalsIgnoreCase(photo.getCurrentWareHouse()) &&
								app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID())
								&& app.user.hasTownshipID(photo.getSenderTownshipID())
								&& ( (app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}"))
								|| (app.user.hasChannelTypeID(photo.getChannelTypeID())))){

							if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){

								if(photo.getStatus() == 23){
									if (!app.connectedToInternet()) {
										app.showDialog("Offline!");
									} else {
										GetPickupStatus gpi = new GetPickupStatus();
										gpi.execute();
									}
								} else{
									String status = ( photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("") ) ? "Status: " + photo.getStatusType() : "" ;
									app.showDialog("Status Invalid! "+ status);
									zscanner.resumeCameraPreview(DeliveryScanFragment.this);
								}
							}

						}else{
							app.showDialog("Sender or Receiver Township does not contain in Assign List!");
							zscanner.resumeCameraPreview(DeliveryScanFragment.this);
						}

					}

				}else{

					// Non-Main positions skip the warehouse comparison. When the receiver side
					// matches, Mini accepts 5, or 20 with the sender side matching too, and Semi
					// accepts 3, or 17 with the sender side matching. A position other than Mini
					// or Semi gets no dialog and no resumed preview.
					if(app.user.getDivisionID().equalsIgnoreCase(photo.getReceiverDivisionID())
							&& app.user.hasTownshipID(photo.getReceiverTownshipID())
							&& ( (app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}"))
							|| (app.user.hasChannelTypeID(photo.getChannelTypeID())))){

						if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){

							if(photo.getStatus() == 5){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									GetPickupStatus gpi = new GetPickupStatus();
									gpi.execute();
								}
							}else if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID())
									&& app.user.hasTownshipID(photo.getSenderTownshipID())
									&& ( (app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}"))
									|| (app.user.hasChannelTypeID(photo.getChannelTypeID())))
									&& photo.getStatus() == 20){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									GetPickupStatus gpi = new GetPickupStatus();
									gpi.execute();
								}
							} else{
								String status = (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) ? "Status: " + photo.getStatusType() : "" ;
								app.showDialog("Status Invalid! "+ status);
								zscanner.resumeCameraPreview(DeliveryScanFragment.this);
							}

						}else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){

							if(photo.getStatus() == 3){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									GetPickupStatus gpi = new GetPickupStatus();
									gpi.execute();
								}
							}else if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID())
									&& app.user.hasTownshipID(photo.getSenderTownshipID())
									&& ( (app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}"))
									|| (app.user.hasChannelTypeID(photo.getChannelTypeID())))
									&& photo.getStatus() == 17){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									GetPickupStatus gpi = new GetPickupStatus();
									gpi.execute();
								}
							} else{
								String status = (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) ? "Status: " + photo.getStatusType() : "" ;
								app.showDialog("Status Invalid! "+ status);
								zscanner.resumeCameraPreview(DeliveryScanFragment.this);
							}

						}
					}else {

						// Receiver side did not match: only the sender side can qualify, where
						// Mini accepts 20 and Semi accepts 17.
						if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID())
								&& app.user.hasTownshipID(photo.getSenderTownshipID())
								&& ( (app.user.getChannelTypeID().startsWith("anyType{}") && photo.getChannelTypeID().startsWith("anyType{}"))
								|| (app.user.hasChannelTypeID(photo.getChannelTypeID())))){

							if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){

								if(photo.getStatus() == 20){
									if (!app.connectedToInternet()) {
										app.showDialog("Offline!");
									} else {
										GetPickupStatus gpi = new GetPickupStatus();
										gpi.execute();
									}
								} else{
									String status = (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) ? "Status: " + photo.getStatusType() : "" ;
									app.showDialog("Status Invalid! "+ status);
									zscanner.resumeCameraPreview(DeliveryScanFragment.this);
								}

							}else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){

								if(photo.getStatus() == 17){
									if (!app.connectedToInternet()) {
										app.showDialog("Offline!");
									} else {
										GetPickupStatus gpi = new GetPickupStatus();
										gpi.execute();
									}
								} else{
									String status = (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase("")) ? "Status: " + photo.getStatusType() : "" ;
									app.showDialog("Status Invalid! "+ status);
									zscanner.resumeCameraPreview(DeliveryScanFragment.this);
								}

							}

						}else{
							app.showDialog("Sender or Receiver Township does not contain in Assign List!");
							zscanner.resumeCameraPreview(DeliveryScanFragment.this);
						}

					}

				}

			} else {
				app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");
				zscanner.resumeCameraPreview(DeliveryScanFragment.this);
			}
		}
	}
	
	/**
	 * Builds a SavePickupInfoRequest from the captured record, sets the next status for the user's
	 * position, and sends it as one "paramObj" parameter. A "Success" ResultCode then hands the
	 * stored credentials to MainActivity.
	 */
	class GetPickupStatus extends AsyncTask<Void, Void, Void> {
		SoapObject result = null;
		ProgressDialog progressDoalog;
		PickupInfo photo = DeliveryScanFragment.this.photo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDoalog = new ProgressDialog(
					getActivity());
			progressDoalog.setMessage("Loading....");
			progressDoalog.setIndeterminate(false);
			progressDoalog.setCancelable(false);
			progressDoalog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Log.i("savepickupinfo", "savepickupinfo");
			SavePickupInfoRequest spi = new SavePickupInfoRequest();
			spi.setID(photo.getID());
			spi.setWayBillNo(photo.getWayBillNo());
			// Marks the request as an update and blanks every warehouse name and ID field, so only
			// the fields copied below carry record data.
			spi.setIsUpdate(1);
			spi.setToMiniWareHouseName("");
			spi.setFromMiniWareHouseName("");
			spi.setFromMiniWareHouseID("");
			spi.setToMiniWareHouseID("");
			spi.setToWareHouseName("");
			spi.setFromWareHouseName("");
			spi.setToTownshipName("");
			spi.setToWareHouseID("");
			spi.setFromWareHouseID("");
			spi.setLoginName(photo.getLoginName());
			// Status transitions: Main 7→11 and 23→24, Mini 5→10 and 20→21, Semi 3→8 and 17→25.
			// These are exactly the statuses GetPickupInfo accepts per position, so each launch
			// from there takes one branch; other combinations leave the request's status unset.
			if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Collector")){
				if(photo.getStatus() == 7){
					spi.setStatus(11);
				}else if(photo.getStatus() == 23){
					spi.setStatus(24);
				}
			}else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Collector")){
				if(photo.getStatus() == 5){
					spi.setStatus(10);
				}else if(photo.getStatus() == 20){
					spi.setStatus(21);
				}
			}else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Collector")){
				if(photo.getStatus() == 3){
					spi.setStatus(8);
				}else if(photo.getStatus() == 17){
					spi.setStatus(25);
				}
			}
			spi.setReceiverDivision(photo.getReceiverDivision());
			spi.setReceiverTownship(photo.getReceiverTownship());
			spi.setSenderDivision(photo.getSenderDivision());
			spi.setSenderTownship(photo.getSenderTownship());
			spi.setDivisionName(photo.getDivisionName());
			spi.setTownshipName(photo.getTownshipName());
			spi.setCreatedBy(photo.getCreatedBy());
			// Unlike the copied fields, UpdatedBy is the current user, Location is the device
			// position joined as "lat,longi", and UpdatedDate is the current time.
			spi.setUpdatedBy(app.user.getUserID());
			spi.setOriginalCharges(photo.getOriginalCharges());
			spi.setDiscountPercent(photo.getDiscountPercent());
			spi.setPoint(photo.getPoint());
			spi.setLocation(app.lat+","+app.longi);
			spi.setDifferent(photo.isDifferent());
			spi.setTotalDays(photo.getTotalDays());
			spi.setFast(photo.isFast());
			spi.setDescription(photo.getDescription());
			spi.setValueofGood(photo.getValueofGood());
			spi.setCharges(photo.getCharges());
			spi.setActualValue(photo.getActualValue());
			spi.setAdditionalWeight(photo.getAdditionalWeight());
			spi.setWeightTemplateID(photo.getWeightTemplateID());
			spi.setPickupQty(photo.getPickupQty());
			spi.setPickupTypeID(photo.getPickupTypeID());
			spi.setReceiverAddress(photo.getReceiverAddress());
			spi.setReceiverEmail(photo.getReceiverEmail());
			spi.setReceiverTownshipID(photo.getReceiverTownshipID());
			spi.setReceiverDivisionID(photo.getReceiverDivisionID());
			spi.setReceiverPhone(photo.getReceiverPhone());
			spi.setSenderAddress(photo.getSenderAddress());
			spi.setSenderEmail(photo.getSenderEmail());
			spi.setSenderTownshipID(photo.getSenderTownshipID());
			spi.setSenderDivisionID(photo.getSenderDivisionID());
			spi.setSenderPhone(photo.getSenderPhone());
			spi.setCustomerID(photo.getCustomerID());
			spi.setUpdatedDate(Calendar.getInstance().getTime());
			spi.setSender(photo.getSender());
			spi.setReceiver(photo.getReceiver());
			spi.setChannelTypeID(photo.getChannelTypeID());
			
			// The whole request object travels as a single property named paramObj, typed by its
			// class so the envelope serialises it as a complex object.
			PropertyInfo pi = new PropertyInfo();
			pi.setName("paramObj");
			pi.setValue(spi);
			pi.setType(spi.getClass());

			SoapObject request = new SoapObject(app.Namespace,
					app.PickupStatus_Method);
			request.addProperty(pi);

			// set envelop for the wsdl method calling
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.implicitTypes = true;
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			// for double number
			new MarshalDouble().register(envelope);
			// for date
			new MarshalDate().register(envelope);

			// calling the wsdl method
			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					app.BaseURL);
			androidHttpTransport.debug = true;
			// No connection flag is kept here: any transport, parse or SOAP failure leaves result
			// null and ends in "Pickup Status Update Fail!".
			try {

				androidHttpTransport.call(app.PickupStatus_Action, envelope);
			} catch (HttpResponseException he) {
				Log.e("HTTPLOG", String.valueOf(he.getMessage()));
				he.printStackTrace();
			} catch (IOException e) {
				Log.e("IOLOG", String.valueOf(e.getMessage()));
				e.printStackTrace();
			} catch (XmlPullParserException x) {
				Log.e("XMLLOG", String.valueOf(x.getMessage()));
				x.printStackTrace();
			}

			try {
				result = (SoapObject) envelope.getResponse();
				Log.i("RESPONSE", String.valueOf(result));
			} catch (SoapFault s) {
				Log.e("SOAPLOG", String.valueOf(s.getMessage()));
				s.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			progressDoalog.dismiss();
			// The camera preview resumes before the outcome is examined, so scanning continues
			// after success, failure or error alike.
			zscanner.resumeCameraPreview(DeliveryScanFragment.this);
			if (result != null) {
				// ResultCode and ResultMessage must both be present; the code is compared
				// case-sensitively with "Success", and the message is shown in either case.
				String rcode = result.getProperty("ResultCode").toString();
				String rmsg = result.getProperty("ResultMessage").toString();
				Log.i("Result","rcode:"+rcode);
				Log.i("Result","rmsg:"+rmsg);
				if(rcode.equals("Success")){
					app.showDialog(rmsg);
					SharedPreferences sharedprefs = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					// Stored credentials are used only when LoginFlag is true and both Username
					// and Password keys exist; otherwise the success dialog is the only effect.
					if (sharedprefs.contains("LoginFlag")
							&& sharedprefs.getBoolean("LoginFlag", false)) {
						if (sharedprefs.contains("Username")
								&& sharedprefs.contains("Password")) {
							String uname = sharedprefs.getString(
									"Username", "");
							String pass = sharedprefs.getString(
									"Password", "");
							
							if (!app.connectedToInternet()) {
								app.showDialog("Offline!");
							} else {
								((MainActivity) getActivity())
										.someMethodToCallAsyncTaskInAddActivity(uname,
												pass);
							}

						}
					}
					
				}else{
					app.showDialog(rmsg);
				}
			}else{
				app.showDialog("Pickup Status Update Fail!");
			}
		}
	}

}
