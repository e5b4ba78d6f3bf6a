// Stand-in for com.zltd.industry.ScannerManager, the built-in scanner of the vendor's handheld
// devices. This phone has none: getInstance() returns null, so the scan screens use the camera view.
package com.zltd.industry;

import java.util.ArrayList;
import java.util.List;

public class ScannerManager {

    public interface IScannerStatusListener {
        void onScannerStatusChanage(int status);

        void onScannerResultChanage(byte[] result);
    }

    private final List<IScannerStatusListener> listeners = new ArrayList<>();
    private boolean enabled;
    private int scanMode;
    private int dataTransferType;
    private boolean scanning;

    private ScannerManager() {
    }

    /** No built-in scanner on this device. */
    public static ScannerManager getInstance() {
        return null;
    }

    public void scannerEnable(boolean enable) {
        enabled = enable;
    }

    public void setScanMode(int mode) {
        scanMode = mode;
    }

    public void setDataTransferType(int type) {
        dataTransferType = type;
    }

    public void addScannerStatusListener(IScannerStatusListener listener) {
        listeners.add(listener);
    }

    public void removeScannerStatusListener(IScannerStatusListener listener) {
        listeners.remove(listener);
    }

    public void startContinuousScan() {
        scanning = enabled;
    }

    public void stopContinuousScan() {
        scanning = false;
    }
}
