// Stand-in for me.dm7.barcodescanner.zbar.Result (one scan of the ZBar camera view), whose native
// code cannot load off a phone. A run sets the scanned text and hands it to the screen's ResultHandler.
package me.dm7.barcodescanner.zbar;

public class Result {

    private String mContents;

    public void setContents(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}
