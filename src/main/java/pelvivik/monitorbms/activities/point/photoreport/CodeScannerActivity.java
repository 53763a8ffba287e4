/*
 * Scans barcodes of every format with the camera and matches the decoded text against stored QR
 * code records. The caller passes the expected point code in TAG_AZS_CODE. Each scan goes through
 * processCode, which looks up the record and opens one of three non-cancelable dialogs. Continuing
 * resumes the camera preview, while the other buttons finish with RESULT_OK and a ZXSCANNER_DATA
 * extra holding either the matched record's code or an empty string.
 */
package pelvivik.monitorbms.activities.point.photoreport;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pelvivik.monitorbms.R;
import pelvivik.monitorbms.base.BaseActivity;
import pelvivik.monitorbms.dao.model.QRCodeInfo;
import pelvivik.monitorbms.database.greendao.DaoServiceFactory;
import pelvivik.monitorbms.database.greendao.QRCodeInfoDBService;

public class CodeScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Key of the result extra set by finishWithResult; an empty value means the user chose to
     * audit without a code.
     */
    public static final String ZXSCANNER_DATA = "ZXSCANNER_DATA";
    public static final int ZXSCANNER_REQUEST = 2000;

    public static final String TAG_AZS_CODE = "TAG_AZS_CODE";

    @BindView(R.id.scannerView)
    protected ZXingScannerView mScannerView;

    /**
     * Point code the scanned item must belong to; it is null when the launching intent lacks
     * TAG_AZS_CODE.
     */
    private String mAZSCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        ButterKnife.bind(this);

        mAZSCode = getIntent().getStringExtra(TAG_AZS_CODE);

        // accept every barcode format
        List<BarcodeFormat> formats = new ArrayList<>();
        Collections.addAll(formats, BarcodeFormat.values());
        mScannerView.setFormats(formats);
    }

    @Override
    public void onPause() {
        // The camera is stopped on every pause and restarted in onResume, so it is held only while
        // the activity is in the foreground.
        mScannerView.stopCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScannerView.setResultHandler(null);
        mScannerView.stopCameraPreview();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // After a result the scanner view stops delivering frames until resumeCameraPreview is
        // called, which the continue-scan button in each dialog does.
        processCode(result.getText());
    }

    protected void processCode(String code) {

        // The stored record is looked up by the scanned text, giving three outcomes: no record, a
        // record on another point, or a record on this point.
        QRCodeInfo qrCodeInfo = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService.class).findByNumber(code);
        if (qrCodeInfo == null) {
            showNoInfoDialog();
        } else if (!qrCodeInfo.getAzsCode().equals(mAZSCode)) {
            showIncorrectAzsDialog(qrCodeInfo);
        } else {
            showInfoDialog(qrCodeInfo);
        }
    }

    private void showIncorrectAzsDialog(QRCodeInfo qrCodeInfo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialogBuilder.setTitle(R.string.attention);
        // The dialog cannot be dismissed without a button; otherwise it could close with the
        // preview still paused and no way back to scanning.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setMessage(getString(R.string.item_is_on_point_template, qrCodeInfo.getName(), qrCodeInfo.getAzsName()))
                .setNeutralButton(getResources().getString(R.string.continue_scan), (dialog, id) -> mScannerView.resumeCameraPreview(this))
                .setNegativeButton(getResources().getString(R.string.audit_without_code), (dialog, id) -> finishWithResult(""))
                .show();
    }

    private void showNoInfoDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialogBuilder.setTitle(R.string.info);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setMessage(R.string.info_not_found)
                .setNeutralButton(getResources().getString(R.string.continue_scan), (dialog, id) -> mScannerView.resumeCameraPreview(this))
                .setNegativeButton(getResources().getString(R.string.audit_without_code), (dialog, id) -> finishWithResult(""))
                .show();
    }

    private void showInfoDialog(QRCodeInfo qrCodeInfo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialogBuilder.setTitle(R.string.info);
        dialogBuilder.setCancelable(false);

        // Only this dialog offers OK, which returns the matched record's code. Its template takes
        // the point name first, the reverse of the order used in the incorrect-point template.
        dialogBuilder.setMessage(getResources().getString(R.string.qr_code_info_template, qrCodeInfo.getAzsName(), qrCodeInfo.getName()))
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> finishWithResult(qrCodeInfo.getCode()))
                .setNeutralButton(getResources().getString(R.string.continue_scan), (dialog, id) -> mScannerView.resumeCameraPreview(this))
                .setNegativeButton(getResources().getString(R.string.audit_without_code), (dialog, id) -> finishWithResult(""))
                .show();
    }

    private void finishWithResult(String data) {
        Intent intent = new Intent();
        intent.putExtra(ZXSCANNER_DATA, data);
        // RESULT_OK is used both for a real code and for the empty without-code choice, so callers
        // must tell them apart by the extra's value.
        setResult(RESULT_OK, intent);
        finish();
    }

    private int getLayoutResourceId() {
        return R.layout.activity_zx_scanner;
    }
}
