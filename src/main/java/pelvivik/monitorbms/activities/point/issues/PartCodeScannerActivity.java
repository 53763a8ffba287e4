/*
 * Full-screen barcode scanner that returns the first decoded value to whoever started it. The ZBar
 * scanner view is created in onCreate, and its camera runs between onResume and onPause. A decoded
 * result travels through handleResult and processCode to finishWithResult. That method sets
 * RESULT_OK with the text under ZXSCANNER_DATA and closes the activity.
 */
package pelvivik.monitorbms.activities.point.issues;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import pelvivik.monitorbms.R;
import pelvivik.monitorbms.base.BaseActivity;

public class PartCodeScannerActivity extends BaseActivity implements ZBarScannerView.ResultHandler {
    public static final String ZXSCANNER_DATA = "ZXSCANNER_DATA";
    /**
     * Request code constant exposed next to the result key; this activity itself never reads it.
     */
    public static final int ZXSCANNER_REQUEST = 2000;

    protected ZBarScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZBarScannerView(this);    // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view

        // Copies the library's full format list so that every barcode type the library supports is
        // decoded.
        ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>(BarcodeFormat.ALL_FORMATS);
        mScannerView.setFormats(formats);
    }

    @Override
    public void onPause() {
        // Stop camera on pause
        mScannerView.stopCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered before the camera starts, so the first decoded frame already
        // has a receiver.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScannerView.setResultHandler(null);
        mScannerView.stopCameraPreview();
        mScannerView.stopCamera();
    }

    /**
     * Protected so a subclass can handle a scanned code differently; by default the text is
     * returned unchanged.
     */
    protected void processCode(String str) {
        finishWithResult(str);
    }

    @Override
    public void handleResult(Result rawResult) {
        processCode(rawResult.getContents());
    }

    private void finishWithResult(String result) {
        // Success.  Return the barcode string to the calling activity.
        Intent intent = new Intent();
        intent.putExtra(ZXSCANNER_DATA, result);
        setResult(RESULT_OK, intent);

        finish();
    }

    private int getLayoutResourceId() {
        return R.layout.activity_zx_scanner;
    }

}
