/*
 * Looks up a waybill, typed in or scanned, on a SOAP service and, when the user's position and the
 * pickup's current status allow it, posts an updated pickup status. Scans come from the hardware
 * ScannerManager when its instance is non-null, otherwise from the on-screen ZBar camera view. The
 * Scan button, the camera and the hardware path each store the code in app.wayBill and start
 * GetPickupInfo. GetPickupInfo loads the record into the shared photo field and either starts
 * GetPickupStatus or shows a dialog. GetPickupStatus copies photo into a SavePickupInfoRequest
 * with the next status and reports the server's message. The scanner is opened in onResume and
 * closed in onStop.
 */
package com.fensaria.logistic360collector.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

public class WarehouseScanFragment extends Fragment implements ZBarScannerView.ResultHandler  {
	/**
	 * Application object, cast in onCreate; it supplies the user, the shared wayBill, the service
	 * namespace, method names and URL, the connectivity check and the dialog helper.
	 */
	Global app;
	AppCompatEditText search_term;
	Button search; 
	TextView waybill;
	/**
	 * The last code taken from the input box or a scanner.
	 */
	String sstr;
	ZBarScannerView zscanner;
	Typeface typeface;
	int screenHeight = 0;
	int screenWidth = 0;
	/**
	 * A single pickup record filled by GetPickupInfo.onPostExecute and read by
	 * GetPickupStatus.doInBackground; it is reused across lookups, so a field set only when the
	 * response has it (ActualValue, IsSender, StatusType, UpdatedDate) keeps the value from an
	 * earlier scan when absent.
	 */
	PickupInfo photo = new PickupInfo();
	/**
	 * Parses the UpdatedDate text of the pickup response; text not matching this pattern is
	 * skipped by the caller.
	 */
	SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Formats handed to the camera view; openScanner adds QR code before starting the camera.
	 */
	ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
	boolean listen_flag = false;
	/**
	 * Minimum gap, in milliseconds, between two camera results that handleResult accepts.
	 */
	private static final int DELAY = 2000; //2 seconds * 1000 ms/sec
	/**
	 * Time of the last accepted camera result; starting at 0 lets the first scan through.
	 */
	private long lastTimestamp = 0;
	/**
	 * Hardware scanner handle; every scanner method below branches on it, and when it is null the
	 * ZBar camera view is used instead.
	 */
	protected ScannerManager mScannerManager = ScannerManager.getInstance();
    /**
     * Posts hardware scan results to the main thread so onScannedSuccess can update views and
     * start tasks there.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static WarehouseScanFragment newInstance() {
    	WarehouseScanFragment fragment = new WarehouseScanFragment();
    	return fragment;
    }

    /**
     * Sets the activity title from an exact, case-sensitive match on one of three position names;
     * any other position leaves the title unchanged.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (Global) getActivity().getApplicationContext();
		screenHeight = getResources().getDisplayMetrics().heightPixels; 
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		if(app.user.getPositionName().equals("Semi WareHouse Manager"))
			((MainActivity) getActivity()).title.setText(getResources().getString(R.string.warehouse_scan));
		else if(app.user.getPositionName().equals("Mini WareHouse Manager"))
			((MainActivity) getActivity()).title.setText(getResources().getString(R.string.mini_warehouse_scan));
		else if(app.user.getPositionName().equals("Main WareHouse Manager"))
			((MainActivity) getActivity()).title.setText(getResources().getString(R.string.main_warehouse_scan));
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 	Bundle savedInstanceState) {
		// Builds the view, hides the activity's search control, and, with a hardware scanner,
		// hides the camera view and starts continuous scanning with the listener attached.
		View view = inflater.inflate(R.layout.fragment_warehouse_scan, container, false);
		search_term = (AppCompatEditText) view.findViewById(R.id.waybill_input);
		search = (Button)view.findViewById(R.id.scan);
		zscanner = (ZBarScannerView) view.findViewById(R.id.zscanner);
		((MainActivity) getActivity()).search.setVisibility(View.GONE);
		if (mScannerManager != null) {
			zscanner.setVisibility(View.GONE);
			mScannerManager.scannerEnable(true);
			mScannerManager.setScanMode(2);
			mScannerManager.setDataTransferType(3);
			// openScanner later removes this listener before adding it again, so the onResume that
			// follows does not register it twice.
			mScannerManager.addScannerStatusListener(mScannerStatusListener);
			mScannerManager.startContinuousScan();
		} else {
			zscanner.setVisibility(View.VISIBLE);
		}

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed, so input of only spaces counts as empty and sends no request.
				sstr = search_term.getText().toString().trim();
				if(sstr.length() <= 0){
					app.showDialog("WayBillNo is empty!");
				}
				else{
					// Stored before the task starts because GetPickupInfo.doInBackground reads the
					// waybill from app, not from this fragment.
					app.wayBill = sstr; 
					if (!app.connectedToInternet()) {
						app.showDialog("Offline!");
					}
					else{						
						new GetPickupInfo().execute();
					}
				}
			}
		});
		return view;
	}

	/**
	 * Starts whichever scanner applies; called from onResume, so it runs on first display and on
	 * every return to the fragment.
	 */
	public void openScanner(){
		Log.i("Scanner","openScanner");
		if (mScannerManager != null) {
			zscanner.setVisibility(View.GONE);
			mScannerManager.scannerEnable(true);
			mScannerManager.setScanMode(2);
			mScannerManager.setDataTransferType(3);
			// Remove-then-add keeps exactly one registration of the listener however often the
			// fragment resumes.
			mScannerManager.removeScannerStatusListener(mScannerStatusListener);
			mScannerManager.addScannerStatusListener(mScannerStatusListener);
			mScannerManager.startContinuousScan();
		} else {
			zscanner.setVisibility(View.VISIBLE);
			formats.add(BarcodeFormat.QRCODE);
			zscanner.setFormats(formats);
			zscanner.setAutoFocus(true);
			zscanner.setAspectTolerance(0.5f);
			// Results go to handleResult; resumeCameraPreview re-arms delivery before the camera
			// starts.
			zscanner.setResultHandler(this);
			zscanner.resumeCameraPreview(this);
			zscanner.startCamera();
		}
	}

	/**
	 * Releases the scanner started by openScanner: the hardware path drops the listener, stops
	 * scanning and disables the device, and the camera path stops preview and camera.
	 */
	public void closeScanner(){
		Log.i("Scanner","closeScanner");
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
	 * After each result the camera preview stays paused until something calls resumeCameraPreview,
	 * so every branch that does not start a lookup resumes it here, and a started lookup resumes
	 * it from its own callbacks.
	 */
	@Override
	public void handleResult(me.dm7.barcodescanner.zbar.Result result) {
		if(result.getContents() != null){
			// Debounce: with a result accepted at 10000 ms, one at 11500 ms gives 1500 < 2000 and
			// is dropped, while one at 12100 ms gives 2100 and is accepted.
			if (System.currentTimeMillis() - lastTimestamp < DELAY) {
				zscanner.resumeCameraPreview(this);
				Log.i("zScanner","zScanner: "+(System.currentTimeMillis() - lastTimestamp));
			} else {
				lastTimestamp = System.currentTimeMillis();
				sstr = result.getContents();
				// Only codes with this prefix start a lookup; any other code is ignored and
				// scanning resumes.
				if(sstr.startsWith("360EX")){
					app.wayBill = sstr;
					Log.i("zScanner","zScanner: "+app.wayBill);
					if (!app.connectedToInternet()) {
						app.showDialog("Offline!");
						zscanner.resumeCameraPreview(this);
					}
					else{
						new GetPickupInfo().execute();
					}
				}else{
					zscanner.resumeCameraPreview(this);
				}
			}
		}else{
			zscanner.resumeCameraPreview(this);
		}
	}

	@Override
	public void onResume() {
		openScanner();
		// Records this screen as page 0 before the side menu is redrawn from it.
		app.page_index = 0;
		((MainActivity) getActivity()).refreshSlideMenu();
		super.onResume();
	}
	
	@Override
	public void onStop() {
		closeScanner();
		super.onStop();
	}

	/**
	 * Repeats the teardown in closeScanner, so the scanner is stopped even if onDestroy runs
	 * without a matching onStop having released it.
	 */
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
	 * Handles decoded hardware scans on the main thread; nothing happens unless app.wscan_flag is
	 * set, and there is no time-based debounce on this path.
	 */
	protected void onScannedSuccess(String barcode) {
		if(app.wscan_flag){
			// Drops the symbology label the scanner may prepend, so "Code 128360EX..." becomes
			// "360EX...", which is then shown in the input box.
			sstr = barcode.replace("Code 128","");
			search_term.setText(sstr);
			// A code without the prefix is only shown in the box; no lookup runs.
			if(sstr.startsWith("360EX")){
				app.wayBill = sstr;
				if (!app.connectedToInternet()) {
					app.showDialog("Offline!");
				}
				else{
					new GetPickupInfo().execute();
				}
			}
		}
	}

	private ScannerManager.IScannerStatusListener mScannerStatusListener = new ScannerManager.IScannerStatusListener() {

		@Override
		public void onScannerStatusChanage(int status) {
		}

		@Override
		public void onScannerResultChanage(final byte[] data) {
			try {
				// Raw scanner bytes are read as UTF-8; if that charset were unsupported the scan
				// is only logged and dropped.
				final String barcode = new String(data, "UTF-8");
				// hand the scanned code over to the UI thread
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						onScannedSuccess(barcode);
					}
				});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Fetches the pickup record for app.wayBill in the background, then on the main thread fills
	 * photo and decides whether this user may advance its status.
	 */
	class GetPickupInfo extends AsyncTask<Void, Void, Void> {
		/**
		 * Non-cancelable progress dialog shown in onPreExecute and dismissed first thing in
		 * onPostExecute.
		 */
		ProgressDialog progressDoalog;			     
		SoapObject result = null;
		/**
		 * Set when the transport call throws, so a null result can be shown as a connection error
		 * rather than as missing data.
		 */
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
			SoapObject soapObject = new SoapObject(app.Namespace, app.PickupInfo_Method);
			// The service takes only the waybill number, under the parameter name sWayBillNo.
			soapObject.addProperty("sWayBillNo",app.wayBill);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
			envelope.setOutputSoapObject(soapObject);				
			// dotNet adjusts ksoap2 serialization for a .NET-style service, and implicitTypes
			// leaves type attributes off the request elements.
			envelope.dotNet = true;
			HttpTransportSE httpTransportSE = new HttpTransportSE(app.BaseURL);
			httpTransportSE.debug = true;
			try{
				httpTransportSE.call(app.PickupInfo_Action, envelope); 
			}catch(HttpResponseException htre){
				connectionError = true;
				Log.e("HTTPLOG",String.valueOf(htre.getMessage()));
				htre.printStackTrace();	
			}catch(IOException ioe){
				connectionError = true;
				Log.e("IOLOG",String.valueOf(ioe.getMessage()));
				ioe.printStackTrace();
			}catch(XmlPullParserException xppe){
				connectionError = true;
				Log.e("XMLLOG",String.valueOf(xppe.getMessage()));
				xppe.printStackTrace();
			}

			// The transport errors above are logged and noted in connectionError, and the response
			// is read anyway. result is non-null only when a response object came back, and
			// onPostExecute reports null as a connection error after them, else as no data.
			try { 
				result = (SoapObject) envelope.getResponse(); 
				Log.i("Pickup Info RESPONSE",""+result);
			} catch (SoapFault e) { 
				Log.e("SOAPLOG",String.valueOf(e.getMessage()));
				e.printStackTrace(); 
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			progressDoalog.dismiss();
			if(result != null){
				// Fields without a hasProperty check are expected in every response; only
				// ActualValue, IsSender, StatusType, ChannelTypeID, ReceiverLocation, IsExpress
				// and PickupPhoto are tested first, and ChannelTypeID, ReceiverLocation and
				// IsExpress get a default of "" or false.
				photo.setReceiver(result.getProperty("Receiver").toString());
				photo.setReceiverPhone(result.getProperty("ReceiverPhone").toString());
				photo.setReceiverAddress(result.getProperty("ReceiverAddress").toString());
				photo.setReceiverEmail(result.getProperty("ReceiverEmail").toString());
				photo.setReceiverTownshipID(result.getProperty("ReceiverTownshipID").toString());
				photo.setReceiverDivisionID(result.getProperty("ReceiverDivisionID").toString());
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
				if(result.hasProperty("ActualValue"))
					photo.setActualValue(Double.parseDouble(result.getProperty("ActualValue").toString()));
				if(result.hasProperty("IsSender"))
					photo.setSender(Boolean.parseBoolean(result.getProperty("IsSender").toString()));
				// A date that does not match df2 is skipped silently, leaving photo's previous
				// UpdatedDate in place.
				try {
					photo.setUpdatedDate(df2.parse(result.getProperty("UpdatedDate").toString()));
				} catch (ParseException e) {	
				}
				if(result.hasProperty("StatusType"))
					photo.setStatusType(result.getProperty("StatusType").toString());
				photo.setID(result.getProperty("ID").toString());
				photo.setWayBillNo(result.getProperty("WayBillNo").toString());
				if(result.hasProperty("ChannelTypeID"))
					photo.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
				else
					photo.setChannelTypeID("");
				photo.setCreatedBy(result.getProperty("CreatedBy").toString());
				photo.setUpdatedBy(result.getProperty("UpdatedBy").toString());
				photo.setLocation(result.getProperty("Location").toString());
				if(result.hasProperty("ReceiverLocation"))
					photo.setReceiverLocation(result.getProperty("ReceiverLocation").toString());
				else
					photo.setReceiverLocation("");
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
				if(result.hasProperty("IsExpress"))
					photo.setExpress(Boolean.parseBoolean(result.getProperty("IsExpress").toString()));
				else
					photo.setExpress(false);
				if(result.hasProperty("ChannelTypeID"))
					photo.setChannelTypeID(result.getProperty("ChannelTypeID").toString());
				else
					photo.setChannelTypeID("");

				// The response carries at most one nested photo object, copied into a PickupPhoto
				// field by field.
				if (result.hasProperty("PickupPhoto")) {
					SoapObject obj = (SoapObject) result.getProperty("PickupPhoto");
					PickupPhoto photos = new PickupPhoto();
					photos.setID(obj.getProperty("ID").toString());
					photos.setCreatedBy(obj.getProperty("CreatedBy").toString());
					photos.setPhoto(obj.getProperty("Photo").toString());
					photos.setWayBillNo(obj.getProperty("WayBillNo").toString());
					photo.setPickupPhoto(photos);
				}
				// Routing first asks whether the user covers the receiver side: the same division,
				// compared case-insensitively, and the receiver township in the user's township
				// list; if not, only the sender-side check is tried.
				if(app.user.getDivisionID().equalsIgnoreCase(photo.getReceiverDivisionID()) 
						&& app.user.hasTownshipID(photo.getReceiverTownshipID())){	
					// On the receiver side a Main manager advances status 13 or 22 directly, or 16
					// or 14 only when the pickup is express; anything else falls through to the
					// sender-side rule, status 6 or 26.
					if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Manager")){
						if(photo.getStatus() == 13 || photo.getStatus() == 22){
							if (!app.connectedToInternet()) {
								app.showDialog("Offline!");
							} else {
								new GetPickupStatus().execute();
							}
						}else if(photo.getStatus() == 16 && photo.isExpress()){
							if (!app.connectedToInternet()) {
								app.showDialog("Offline!");
							} else {
								new GetPickupStatus().execute();
							}
						}else if(photo.getStatus() == 14 && photo.isExpress()){
							if (!app.connectedToInternet()) {
								app.showDialog("Offline!");
							} else {
								new GetPickupStatus().execute();
							}
						}else{
							// Example: a non-express pickup at status 14 reaches here, and even if
							// the user also covers the sender, 14 is not 6 or 26, so the Status
							// Invalid dialog is shown.
							if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID()) 
									&& app.user.hasTownshipID(photo.getSenderTownshipID())){
								if(photo.getStatus() == 6 || photo.getStatus() == 26){
									if (!app.connectedToInternet()) {
										app.showDialog("Offline!");
									} else {
										new GetPickupStatus().execute();
									}
								}else{
									String msg = "";
									// The dialog names the server's StatusType only when it is
									// non-empty, for example "Status Invalid! Status: X".
									if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
										msg = "Status: " + photo.getStatusType();
									app.showDialog("Status Invalid! " + msg);
									zscanner.resumeCameraPreview(WarehouseScanFragment.this);
								}
							}else{
								String msg = "";
								if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
									msg = "Status: " + photo.getStatusType();
								app.showDialog("Status Invalid! " + msg);
								zscanner.resumeCameraPreview(WarehouseScanFragment.this);
							}
						}
					}
					else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Manager")){
						// On the receiver side a Mini manager advances status 11 or 19; otherwise
						// the sender-side rule allows status 4 or 24.
						if (photo.getStatus() == 11 || photo.getStatus() == 19) {
							if (!app.connectedToInternet()) {
								app.showDialog("Offline!");
							} else {
								new GetPickupStatus().execute();
							}
						} else {
							if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID()) 
									&& app.user.hasTownshipID(photo.getSenderTownshipID())){
								if(photo.getStatus() == 4 || photo.getStatus() == 24){
									if (!app.connectedToInternet()) {
										app.showDialog("Offline!");
									} else {
										new GetPickupStatus().execute();
									}
								}else{
									String msg = "";
									if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
										msg = "Status: " + photo.getStatusType();
									app.showDialog("Status Invalid! " + msg);
									zscanner.resumeCameraPreview(WarehouseScanFragment.this);
								}
							}else{
								String msg = "";
								if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
									msg = "Status: " + photo.getStatusType();
								app.showDialog("Status Invalid! " + msg);
								zscanner.resumeCameraPreview(WarehouseScanFragment.this);
							}
						}
					}
					else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Manager")){
						// On the receiver side a Semi manager advances status 10, 14 or 16;
						// otherwise the sender-side rule allows status 2 or 21.
						if(photo.getStatus() == 10 || photo.getStatus() == 14 || photo.getStatus() == 16){
							if (!app.connectedToInternet()) {
								app.showDialog("Offline!");
							} else {
								new GetPickupStatus().execute();
							}
						} else {
							if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID()) 
									&& app.user.hasTownshipID(photo.getSenderTownshipID())){
								if(photo.getStatus() == 2 || photo.getStatus() == 21){
									if (!app.connectedToInternet()) {
										app.showDialog("Offline!");
									} else {
										new GetPickupStatus().execute();
									}
								}else{
									String msg = "";
									if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
										msg = "Status: " + photo.getStatusType();
									app.showDialog("Status Invalid! " + msg);
									zscanner.resumeCameraPreview(WarehouseScanFragment.this);
								}
							}else{
								String msg = "";
								if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
									msg = "Status: " + photo.getStatusType();
								app.showDialog("Status Invalid! " + msg);
								zscanner.resumeCameraPreview(WarehouseScanFragment.this);
							}
						}
					}
				}
				else{
					// Without receiver coverage the user must cover the sender's division and
					// township, and then each position accepts only its sender-side statuses: Main
					// 6 or 26, Mini 4 or 24, Semi 2 or 21.
					if(app.user.getDivisionID().equalsIgnoreCase(photo.getSenderDivisionID()) 
							&& app.user.hasTownshipID(photo.getSenderTownshipID())){
						if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Manager")){
							if(photo.getStatus() == 6 || photo.getStatus() == 26){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									new GetPickupStatus().execute();
								}
							}else{
								String msg = "";
								if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
									msg = "Status: " + photo.getStatusType();
								app.showDialog("Status Invalid! " + msg);
								zscanner.resumeCameraPreview(WarehouseScanFragment.this);
							}
						}
						else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Manager")){
							if(photo.getStatus() == 4 || photo.getStatus() == 24){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									new GetPickupStatus().execute();
								}
							}else{
								String msg = "";
								if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
									msg = "Status: " + photo.getStatusType();
								app.showDialog("Status Invalid! " + msg);
								zscanner.resumeCameraPreview(WarehouseScanFragment.this);
							}
						}
						else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Manager")){
							if(photo.getStatus() == 2 || photo.getStatus() == 21){
								if (!app.connectedToInternet()) {
									app.showDialog("Offline!");
								} else {
									new GetPickupStatus().execute();
								}
							}else{
								String msg = "";
								if (photo.getStatusType() != null && !photo.getStatusType().equalsIgnoreCase(""))
									msg = "Status: " + photo.getStatusType();
								app.showDialog("Status Invalid! " + msg);
								zscanner.resumeCameraPreview(WarehouseScanFragment.this);
							}
						}
					}else{
						// Neither the receiver's nor the sender's division and township belong to
						// the user.
						app.showDialog("Township does not contain in Assign List!");
						zscanner.resumeCameraPreview(WarehouseScanFragment.this);
					}
				}
			}
			else{
				// A null response is reported as a connection error when the transport threw, else
				// as no data, and scanning resumes either way.
				app.showDialog(connectionError ? "Connection Error!" : "No Data to Show!");		
				zscanner.resumeCameraPreview(WarehouseScanFragment.this);
			}
		}

	}

	/**
	 * Sends the record held in photo back to the service with the next status, then shows the
	 * service's reply.
	 */
	class GetPickupStatus extends AsyncTask<Void, Void, Void> {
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
		protected Void doInBackground(Void... arg0) {
			Log.i("savepickupinfo","savepickupinfo");
			SavePickupInfoRequest spr = new SavePickupInfoRequest();
			spr.setID(photo.getID());
			spr.setWayBillNo(photo.getWayBillNo()); 
			// Marks the request as an update; the warehouse and township name fields below are
			// always sent empty.
			spr.setIsUpdate(1);
			spr.setToMiniWareHouseName("");
			spr.setFromMiniWareHouseName("");
			spr.setFromMiniWareHouseID("");
			spr.setToMiniWareHouseID("");
			spr.setToWareHouseName("");
			spr.setFromWareHouseName("");
			spr.setToTownshipName("");
			spr.setToWareHouseID("");
			spr.setFromWareHouseID("");
			
			// Each null text field of photo is replaced by an empty string before it goes into the
			// request, so every string property of the request is sent with a value.
			if(photo.getLoginName()!=null){
				spr.setLoginName(photo.getLoginName());
			}
			else{
				spr.setLoginName("");
			}
			
			// the next status depends on the user's warehouse level and the current status
			if(app.user.getPositionName().equalsIgnoreCase("Main WareHouse Manager")){
				// Each status GetPickupInfo lets through for a position has a branch here, for
				// example a Main manager scanning an express pickup at 16 sends 23, and a Semi
				// manager scanning 14 sends 3, since 14 misses the 16 or 21 branch.
				if(photo.getStatus() == 6 || photo.getStatus() == 13 || photo.getStatus()==14){
					spr.setStatus(7);
				}else if(photo.getStatus() == 22 || photo.getStatus() == 16 || photo.getStatus()==26){
					spr.setStatus(23);
				}
			}
			else if(app.user.getPositionName().equalsIgnoreCase("Mini WareHouse Manager")){
				if(photo.getStatus() == 4 || photo.getStatus() == 11){
					spr.setStatus(5);
				}
				else if(photo.getStatus() == 24 || photo.getStatus() == 19){
					spr.setStatus(20);
				}
			}
			else if(app.user.getPositionName().equalsIgnoreCase("Semi WareHouse Manager")){
				if(photo.getStatus() == 16 || photo.getStatus() == 21){
					spr.setStatus(17);
				}
				else if(photo.getStatus() == 2 || photo.getStatus() == 10 || photo.getStatus() == 14){
					spr.setStatus(3);
				}
			}

			if(photo.getReceiverDivision()!=null){
				spr.setReceiverDivision(photo.getReceiverDivision());
			}
			else{
				spr.setReceiverDivision("");
			}
			
			if(photo.getReceiverTownship()!=null){
				spr.setReceiverTownship(photo.getReceiverTownship());
			}
			else{
				spr.setReceiverTownship("");
			}
			if(photo.getSenderDivision()!=null){
				spr.setSenderDivision(photo.getSenderDivision());
			}
			else{
				spr.setSenderDivision("");
			}
			
			if(photo.getSenderTownship()!=null){
				spr.setSenderTownship(photo.getSenderTownship());
			}
			else{
				spr.setSenderTownship("");
			}
	
			if(photo.getDivisionName()!=null){
				spr.setDivisionName(photo.getDivisionName());
			}
			else{
				spr.setDivisionName("");
			}
			
			if(photo.getTownshipName()!=null){
				spr.setTownshipName(photo.getTownshipName());
			}
			else{
				spr.setTownshipName("");
			}
			if(photo.getCreatedBy()!=null){
				spr.setCreatedBy(photo.getCreatedBy());
			}else{
				spr.setCreatedBy("");
			}
			
			// The update is stamped with the signed-in user, not with the record's earlier
			// updater.
			spr.setUpdatedBy(app.user.getUserID());
			spr.setOriginalCharges(photo.getOriginalCharges());
			spr.setDiscountPercent(photo.getDiscountPercent());
			spr.setPoint(photo.getPoint());
			// Current coordinates joined as "lat,longi", for example 1.5 and 2.25 give "1.5,2.25".
			spr.setLocation(app.lat + "," + app.longi);
			spr.setDifferent(photo.isDifferent());
			spr.setTotalDays(photo.getTotalDays());
			spr.setFast(photo.isFast());
			
			if(photo.getDescription()!=null){
				spr.setDescription(photo.getDescription());
			}
			else{
				spr.setDescription("");
			}
			
			spr.setValueofGood(photo.getValueofGood());
			spr.setCharges(photo.getCharges());
			spr.setAdditionalWeight(photo.getAdditionalWeight());
			
			if(photo.getWeightTemplateID()!=null){
				spr.setWeightTemplateID(photo.getWeightTemplateID());
			}
			else{
				spr.setWeightTemplateID("");
			}
			spr.setActualValue(photo.getActualValue());
			spr.setPickupQty(photo.getPickupQty());
			
			if(photo.getPickupTypeID()!=null){
				spr.setPickupTypeID(photo.getPickupTypeID());
			}
			else{
				spr.setPickupTypeID("");
			}
			
			if(photo.getReceiverAddress()!=null){
				spr.setReceiverAddress(photo.getReceiverAddress());
			}
			else{
				spr.setReceiverAddress("");
			}
			
			if(photo.getReceiverEmail()!=null){
				spr.setReceiverEmail(photo.getReceiverEmail());
			}
			else{
				spr.setReceiverEmail("");
			}
			
			if(photo.getReceiverTownshipID()!=null){
				spr.setReceiverTownshipID(photo.getReceiverTownshipID());
			}
			else{
				spr.setReceiverTownshipID("");
			}
			
			if(photo.getReceiverDivisionID()!=null){
				spr.setReceiverDivisionID(photo.getReceiverDivisionID());
			}
			else{
				spr.setReceiverDivisionID("");
			}
			
			if(photo.getReceiverPhone()!=null){
				spr.setReceiverPhone(photo.getReceiverPhone());
			}
			
			else{
				spr.setReceiverPhone("");
			}
			
			if(photo.getSenderAddress()!=null){
				spr.setSenderAddress(photo.getSenderAddress());
			}
			else{
				spr.setSenderAddress("");
			}
			
			if(photo.getSenderEmail()!=null){
				spr.setSenderEmail(photo.getSenderEmail());
			}
			else{
				spr.setSenderEmail("");
			}
			
			if(photo.getSenderTownshipID()!=null){
				spr.setSenderTownshipID(photo.getSenderTownshipID());
			}
			else{
				spr.setSenderTownshipID("");
			}
			
			if(photo.getSenderDivisionID()!=null){
				spr.setSenderDivisionID(photo.getSenderDivisionID());
			}
			else{
				spr.setSenderDivisionID("");
			}
			
			if(photo.getSenderPhone()!=null){
				spr.setSenderPhone(photo.getSenderPhone());
			}
			else{
				spr.setSenderPhone("");
			}
			
			if(photo.getCustomerID()!=null){
				spr.setCustomerID(photo.getCustomerID());
			}
			else{
				spr.setCustomerID("");
			}
			
			// The update time is the device's current time, not the UpdatedDate read from the
			// service.
			spr.setUpdatedDate(Calendar.getInstance().getTime());
			Log.i("setUpdatedDate",""+spr.getUpdatedDate());
		
			if(photo.getSender()!=null){
				spr.setSender(photo.getSender());
			}
			else{
				spr.setSender("");
			}
			if(photo.getReceiver()!=null){
				spr.setReceiver(photo.getReceiver());
			}
			else{
				spr.setReceiver("");
			}
			// Copied without a null check; GetPickupInfo always sets this field, using "" when the
			// response lacks it.
			spr.setChannelTypeID(photo.getChannelTypeID());
			
			// The whole request object is sent as one parameter named paramObj, typed with its own
			// class so the envelope serializes its properties.
			PropertyInfo pi = new PropertyInfo();
			pi.setName("paramObj");
			pi.setValue(spr);
			pi.setType(spr.getClass());

			SoapObject soapObject = new SoapObject(app.Namespace, app.PickupStatus_Method);
			soapObject.addProperty(pi);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.implicitTypes = true;
			envelope.setOutputSoapObject(soapObject);				
			envelope.dotNet = true;
			// Registered before the call because serialization of the request happens inside
			// httpTransportSE.call.
			new MarshalDouble().register(envelope);
			new MarshalDate().register(envelope);
			HttpTransportSE httpTransportSE = new HttpTransportSE(app.BaseURL);
			httpTransportSE.debug = true;
			// Transport errors are only logged here; unlike GetPickupInfo no flag is kept, so any
			// failure later shows the same generic message.
			try {
				httpTransportSE.call(app.PickupStatus_Action, envelope); 
			}catch(HttpResponseException htre){
				Log.e("HTTPLOG",String.valueOf(htre.getMessage()));
				htre.printStackTrace();	
			}catch(IOException ioe){
				Log.e("IOLOG",String.valueOf(ioe.getMessage()));
				ioe.printStackTrace();
			}catch(XmlPullParserException xppe){
				Log.e("XMLLOG",String.valueOf(xppe.getMessage()));
				xppe.printStackTrace();
			}

			try {
				result = (SoapObject) envelope.getResponse(); 
				Log.i("RESPONSE",""+result);
			}catch (SoapFault e) { 
				Log.e("SOAPLOG",String.valueOf(e.getMessage()));
				e.printStackTrace(); 
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			progressDoalog.dismiss();
			// Scanning resumes before the reply is examined, so the next scan can be taken
			// whatever the outcome.
			zscanner.resumeCameraPreview(WarehouseScanFragment.this);
			if(result != null){
				String rcode = result.getProperty("ResultCode").toString();
				String rmsg = result.getProperty("ResultMessage").toString();

				Log.i("Result","rcode:"+rcode);
				Log.i("Result","rmsg:"+rmsg);
				// The service's ResultMessage is shown for success and failure alike; ResultCode
				// is only logged.
				if(rcode.equals("Success")){
					app.showDialog(rmsg);
				}else{
					app.showDialog(rmsg);
				}
			}
			else{
				// A missing response, whether from a transport error or a SOAP fault, ends up
				// here.
				app.showDialog("Pickup Status Update Fail!");		
			}
		}

	}
	
}
