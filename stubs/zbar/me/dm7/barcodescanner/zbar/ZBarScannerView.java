// Stand-in for me.dm7.barcodescanner.zbar.ZBarScannerView (ZBar camera scanner view), whose native
// code cannot load off a phone. A plain view with the calls the scan screens make; a run feeds a
// scan by handing a Result to the screen's ResultHandler.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler mResultHandler;
    private List<BarcodeFormat> mFormats;
    private boolean mAutoFocus;
    private float mAspectTolerance;
    private boolean mCameraOn;
    private boolean mPreviewOn;

    public ZBarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        mFormats = formats;
    }

    public void setAutoFocus(boolean state) {
        mAutoFocus = state;
    }

    public void setAspectTolerance(float aspectTolerance) {
        mAspectTolerance = aspectTolerance;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
        mCameraOn = true;
        mPreviewOn = true;
    }

    public void stopCamera() {
        mCameraOn = false;
        mPreviewOn = false;
    }

    public void stopCameraPreview() {
        mPreviewOn = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        mPreviewOn = mCameraOn;
    }
}
