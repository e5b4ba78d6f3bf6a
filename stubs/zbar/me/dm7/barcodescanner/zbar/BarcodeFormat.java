// Stand-in for me.dm7.barcodescanner.zbar.BarcodeFormat (the symbologies the ZBar camera view reads),
// whose native code cannot load off a phone. Only the formats the scan screens ask for.
package me.dm7.barcodescanner.zbar;

public class BarcodeFormat {

    public static final BarcodeFormat QRCODE = new BarcodeFormat("QRCODE");
    public static final BarcodeFormat CODE128 = new BarcodeFormat("CODE128");

    private final String mName;

    private BarcodeFormat(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
