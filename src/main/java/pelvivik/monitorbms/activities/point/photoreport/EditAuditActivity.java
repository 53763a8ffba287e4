/*
 * Screen for creating and editing one photo report for a point, which is given by its name and
 * code. Photos are grouped by a scanned or typed code, and that code must belong to the same
 * point. onCreate reads the extras and any saved report id, then loads or creates the report
 * record and rebuilds the code-to-photos map from the stored images. Adding a photo, removing
 * photos, choosing a code or editing the comment each updates mGalleryMap or the shared fields,
 * persists through the DAO services and rebuilds the flat adapter list through updateAdapter.
 * updateReport writes mComment, mCurrentCode, mOrientation and the grouped images back into the
 * report; sending also queues an upload broadcast. Reports already uploaded or uploading are shown
 * read-only.
 */
package pelvivik.monitorbms.activities.point.photoreport;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.mzelzoghbi.zgallery.entities.ZColor;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;

import ru.pelvivik.android.ui.SnackbarDuration;
import ru.pelvivik.android.ui.SnackbarKt;

import pelvivik.monitorbms.R;
import pelvivik.monitorbms.activities.gallery.ZGallery;
import pelvivik.monitorbms.activities.point.DefaultTextWatcher;
import pelvivik.monitorbms.base.BaseActivity;
import pelvivik.monitorbms.dao.model.Image;
import pelvivik.monitorbms.dao.model.QRCodeInfo;
import pelvivik.monitorbms.dao.model.Reports;
import pelvivik.monitorbms.database.greendao.DaoServiceFactory;
import pelvivik.monitorbms.database.greendao.ImageDBService;
import pelvivik.monitorbms.database.greendao.QRCodeInfoDBService;
import pelvivik.monitorbms.database.greendao.ReportsDBService;
import pelvivik.monitorbms.location.LocationProvider;
import pelvivik.monitorbms.model.ReportUploadState;
import pelvivik.monitorbms.services.upload_reports.UploadImageReceiver;
import pelvivik.monitorbms.util.imagepicker.GetImageHelper;

import timber.log.Timber;

/**
 * Receives location fixes through LocationProvider.LocationCallback, so each new photo can be
 * stamped with the latest coordinates.
 */
public class EditAuditActivity extends BaseActivity implements LocationProvider.LocationCallback {

    public static final String TAG_AZS_NAME = "TAG_AZS_NAME";
    public static final String TAG_AZS_CODE = "TAG_AZS_CODE";
    /**
     * Key used both for the report id intent extra and for the id kept in the saved instance
     * state; its value differs from its name, so callers must use the constant rather than a
     * literal.
     */
    public static final String TAG_ID_REPORT = "TAG_REPORT_ID";
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    public static final int REQUEST_PHOTO_IMAGE_PHOTOAPPARAT = 2001;
    private static final String ORIENTATION_TAG = "ORIENTATION_TAG";
    private static final String CURRENT_CODE_TAG = "CURRENT_CODE_TAG";
    /**
     * These values match the item indexes of the orientation chooser, so the clicked index is
     * stored directly as the orientation.
     */
    private static final int HORIZONTAL_ORIENTATION = 0;
    private static final int VERTICAL_ORIENTATION = 1;
    /**
     * Request code for the camera permission asked before scanning; onRequestPermissionsResult
     * starts the scanner once it is granted.
     */
    private static final int CAMERA_QR_PERMISSION_REQUEST_CODE = 3;
    /**
     * Request code for the scanner result handled in onActivityResult.
     */
    private static final int REQUEST_QRCODE = 2000;

    @BindView(R.id.recyclerView)
    protected RecyclerView mGalleryRecycler;

    @BindView(R.id.codeInfo)
    protected TextView mCodeInfo;
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.fab_sent)
    protected View mFabSend;
    @BindView(R.id.fab_sent_later)
    protected View mFabSendLater;
    @BindView(R.id.floatMenu)
    protected FloatingActionsMenu mFloatMenu;
    @BindView(R.id.fab_code_input)
    protected View mCodeInput;
    @BindView(R.id.fab_scan_next)
    protected View mScanNext;
    @BindView(R.id.toolbarTitle)
    protected TextView mToolbarTitle;

    @BindView(R.id.infoPanel)
    protected View mInfoPanel;
    @BindView(R.id.loadingPanel)
    protected View mLoadingPanel;


    /**
     * Holds the flattened list built by updateAdapter: one ItemScanCode header per non-empty
     * group, followed by that group's Image objects. The image count, the selection and the
     * gallery all read from this list.
     */
    protected GalleryRecyclerAdapter mAdapter;

    private String mTitleText;
    private boolean mNewReport;
    private String mComment;
    protected String mAZSName;
    private String mAZSCode;
    private MenuItem mRemovePhotoMenuItem;
    private LocationProvider mLocationProvider;

    /**
     * -1 means no report record exists yet; getData replaces it with the id of a newly created
     * report.
     */
    private long mReportId = -1;

    /**
     * Photos grouped by code. The TreeMap keeps the groups sorted by code, so the empty-code group
     * (photos without a code) comes before any coded group. Groups emptied by removals stay in the
     * map but are not shown.
     */
    protected Map<String, GroupByQr> mGalleryMap = new TreeMap<>();

    /**
     * Code of the group that new photos are added to; an empty string means photos without a code.
     */
    private String mCurrentCode = "";
    private int mOrientation = HORIZONTAL_ORIENTATION;

    /**
     * Last fix from handleNewLocation. It stays 0 until the first callback, so photos taken before
     * that get 0 coordinates.
     */
    private double currentLatitude = 0;
    private double currentLongitude = 0;
    /**
     * Set by hideAll for uploaded or uploading reports. It hides the options menu and skips the
     * save in onSaveInstanceState.
     */
    private boolean mHideAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before fillData, which writes the toolbar title.
        setContentView(getLayoutResourceId());
        ButterKnife.bind(this);
        requestPermissions();
        setSupportActionBar(mToolbar);
        // Location updates start here and are stopped in onDestroy.
        mLocationProvider = new LocationProvider(this, this);
        mLocationProvider.connect();
        // fillData must run before getData, which needs the report id and point code from the
        // extras. The adapter must exist before getData, because getData ends with updateAdapter.
        fillData(savedInstanceState);

        initGalleryAdapter();
        getData();
    }

    /**
     * Loads or creates the report and applies its fields, then groups the report's stored images
     * by code into mGalleryMap and refreshes the list.
     */
    private void getData() {
        Timber.e("loadData() start mReportId = %s", mReportId);
        Reports report;

        if (mReportId == -1 ) {
            //нет id создаем
            report = createNewReport(null);
            // The id is read back from the report object after createNewReport has saved it.
            mReportId = report.getId();
        } else {
            report = DaoServiceFactory.getInstance().getService(ReportsDBService.class).readById(mReportId);
        }

        //если не нашлось создаем новый
        if (report == null) {
            // Recreates the report under the same id, so the images stored for that id are still
            // found below.
            report = createNewReport(mReportId);
        }
        Timber.e("loadData() end mReportId = %s", mReportId);
        fillReportData(report);
        List<Image> images = DaoServiceFactory.getInstance().getService(ImageDBService.class).loadImageByReportId(mReportId);

        Timber.e("loadData() images = %s", images.size());

        for (Image image : images) {
            String qrCode = image.getQrCode();
            // The lookup is limited to this point. For an empty code the result is not checked; a
            // null result gives the group a null info, which is shown as a photo without code.
            QRCodeInfo qrCodeInfo = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService.class).findByNumber(qrCode, mAZSCode);

            // Images whose non-empty code has no info for this point are left out of the gallery,
            // though their records are not touched.
            if (!qrCode.isEmpty() && qrCodeInfo == null) {
                continue;
            }

            // The first image of a code creates its group; later images append in load order.
            GroupByQr group = mGalleryMap.get(qrCode);

            if (group == null) {

                group = new GroupByQr(new ArrayList<>(), qrCodeInfo);

                mGalleryMap.put(qrCode, group);
            }

            group.addImage(image);
        }

        updateAdapter();
    }

    /**
     * Builds a report in the new state for the current point, using the current comment and code,
     * and saves it under the given id, which is null or the id of a missing record. The point code
     * extra must hold an integer string, since Integer.valueOf throws otherwise. The date is
     * stored in seconds.
     */
    private Reports createNewReport(Long id) {
        Reports report;

        report = new Reports(
                id,
                ReportUploadState.REPORT_NEW,
                mComment,
                mAZSName,
                Integer.valueOf(mAZSCode),
                0,
                System.currentTimeMillis() / 1000,
                1,
                mCurrentCode,
                0,
                0

        );

        DaoServiceFactory.getInstance().getService(ReportsDBService.class).save(report);
        return report;
    }

    /**
     * Copies the report's comment, orientation and code into the screen state, normalizes them,
     * writes the report back and then sets the title.
     */
    private void fillReportData(Reports report) {

        if(report == null) {
            return;
        }
        if (report.getStatus() == ReportUploadState.REPORT_UPLOADED || report.getStatus() == ReportUploadState.REPORT_UPLOADING) {
            // Uploaded or uploading reports become read-only.
            hideAll();
        }

        // A null comment becomes an empty string, so later checks and saves always see a string.
        mComment = report.getComment() == null ? "" : report.getComment();
        report.setComment(mComment);
        mOrientation = report.getOrientation() == null ? HORIZONTAL_ORIENTATION : report.getOrientation();
        mCurrentCode = report.getQrCode();
        QRCodeInfo info = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService.class).findByNumber(mCurrentCode, mAZSCode);
        // A code with no info for this point is dropped, so new photos go to the no-code group.
        if(info == null) {
            mCurrentCode = "";
            report.setQrCode("");
        }
        DaoServiceFactory.getInstance().getService(ReportsDBService.class).save(report);
        // The date is stored in seconds but SimpleDateFormat takes milliseconds, hence the factor
        // of 1000. This title replaces the name-only title set in fillData.
        mTitleText = getString(R.string.audit_title, report.getName(), new SimpleDateFormat("dd.MM.yy").format(report.getDt() * 1000));
        mToolbarTitle.setText(mTitleText);
    }

    /**
     * Hides every control that could change or send the report. mHideAll also keeps the menu
     * hidden and stops the save on instance saving.
     */
    private void hideAll() {
        mHideAll = true;
        mFabSend.setVisibility(View.GONE);
        mFabSendLater.setVisibility(View.GONE);
        mFloatMenu.setVisibility(View.GONE);
        mScanNext.setVisibility(View.GONE);
        mCodeInput.setVisibility(View.GONE);
        mInfoPanel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Read-only reports close without any dialog.
        if(mReportId != -1) {
            Reports report = DaoServiceFactory.getInstance().getService(ReportsDBService.class).readById(mReportId);
            if(report.getStatus() == ReportUploadState.REPORT_UPLOADED || report.getStatus() == ReportUploadState.REPORT_UPLOADING) {
                super.onBackPressed();
                return;
            }
        }

        showBackDialog();
    }

    /**
     * Chooses how to leave. A new report with content asks whether to keep it. A report without
     * content asks whether to delete it. An existing report with content closes at once.
     */
    private void showBackDialog() {
        if (mNewReport && isFilled()) {
            showNewDialog();
        } else if (!isFilled()) {
            showDeleteDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Content means at least one photo, or both a code and a non-blank comment. Example: with no
     * photos, a code set and a comment of only spaces, the result is false.
     */
    private boolean isFilled() {
        return getImagesCount() != 0 || !(mCurrentCode.isEmpty() || isCommentEmpty());
    }

    /**
     * Counts only the Image rows of the adapter list, skipping the code headers.
     */
    private int getImagesCount() {
        List<Object> items = mAdapter.getItems();
        int result = 0;

        for (Object o : items) {
            if (o instanceof Image) {
                result++;
            }
        }

        return result;
    }

    /**
     * Yes deletes the report and closes; no goes through onSendLaterClick with its own
     * completeness check; cancel stays on the screen.
     */
    protected void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.attention)
                .setMessage(R.string.empty_audit_remove_request)
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> deleteReport())
                .setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> onSendLaterClick(mFabSendLater))
                .setNeutralButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                })
                .show();
    }

    /**
     * No calls the BaseActivity back handling directly, so the screen closes without saving and
     * without reopening these dialogs.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.attention)
                .setMessage(R.string.all_changes_will_be_lost_save_request)
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> onSendLaterClick(mFabSendLater))
                .setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
                    super.onBackPressed();
                })
                .setNeutralButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                })
                .show();
    }

    /**
     * Yes keeps the report through onSendLaterClick; no deletes it with deleteReport and closes.
     */
    protected void showNewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.attention)
                .setMessage(R.string.new_audit_save_request)
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> onSendLaterClick(mFabSendLater))
                .setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
                    deleteReport();
                })
                .setNeutralButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                })
                .show();
    }

    /**
     * With no record id, only the screen closes; otherwise the delete call gets this activity
     * along with the id.
     */
    private void deleteReport() {
        if (mReportId != -1) {
            DaoServiceFactory.getInstance().getService(ReportsDBService.class).deleteReport(this, mReportId);
        }
        finish();
    }


    /**
     * Reads the point name, point code and report id extras. mNewReport is decided from the intent
     * alone, so it stays true after recreation, even though the saved id then points to the report
     * created earlier.
     */
    private void fillData(Bundle savedInstanceState) {

        mAZSName = getIntent().getStringExtra(TAG_AZS_NAME);
        mAZSCode = getIntent().getStringExtra(TAG_AZS_CODE);
        mReportId = getIntent().getLongExtra(TAG_ID_REPORT, -1);
        mNewReport = mReportId == -1;
        mTitleText = mAZSName;
        mToolbarTitle.setText(mTitleText);
        setTitle("");

        if (savedInstanceState != null) {
            // A saved id takes precedence over the intent, so a recreated screen reopens the same
            // report instead of creating another.
            mReportId = savedInstanceState.getLong(TAG_ID_REPORT, mReportId);
        }
        Timber.tag(EditAuditActivity.class.getSimpleName()).e("fillData " + mReportId + " "+ mCurrentCode);
    }


    @OnClick(R.id.fab_sent)
    void onSendClick(final View v) {
        // Incomplete means the opposite of isFilled: no photos, and either no code or a blank
        // comment. Such reports only get a snackbar. Otherwise the report is saved with the
        // to-send status, the upload is triggered and the screen closes.
        if (getImagesCount() == 0 && (mCurrentCode.isEmpty() || isCommentEmpty())) {
            SnackbarKt.snackbar(v,
                    R.string.incomplete_audit_request,
                    SnackbarDuration.Companion.getLONG(),
                    builder -> {
                        // Lets the long message wrap to up to five lines.
                        builder.getTextView().setMaxLines(5);
                        return Unit.INSTANCE;
                    });
        } else {
            updateReport(true);
            finish();
        }
    }

    /**
     * A null comment, or text left empty after removing line breaks and trimming, counts as empty.
     */
    private boolean isCommentEmpty() {
        if(mComment == null)  return  true;

       return mComment
                .replaceAll("\r\n", "")
                .replaceAll("\r", "")
               .replaceAll("\n", "")
               .trim()
               .isEmpty();
    }

    @OnClick(R.id.fab_sent_later)
    void onSendLaterClick(final View v) {
        // Same completeness check as onSendClick, but the report is saved without changing its
        // status and no upload is started.
        if (getImagesCount() == 0 && (mCurrentCode.isEmpty() || isCommentEmpty())) {
            SnackbarKt.snackbar(v,
                    R.string.incomplete_audit_request,
                    SnackbarDuration.Companion.getLONG(),
                    builder -> {
                        builder.getTextView().setMaxLines(5);
                        return Unit.INSTANCE;
                    });
        } else {
            updateReport(false);
            finish();
        }
    }


    /**
     * Writes the screen state into the report and its images. Image order and per-image total are
     * numbered within each group in map order, while the report total counts all groups. Example:
     * a no-code group with 2 photos and one coded group with 3 gives orders 0,1 and 0,1,2,
     * per-image totals 2 and 3, and a report total of 5.
     */
    private void updateReport(boolean send) {
        Reports report;
        report = DaoServiceFactory.getInstance().getService(ReportsDBService.class).readById(mReportId);

        if (report == null) {
            // A missing record is recreated under the same id, so its images still link to it.
            report = createNewReport(mReportId);
        }


        report.setComment(mComment);
        report.setQrCode(mCurrentCode);
        report.setOrientation(mOrientation);


        // The report date becomes the time of this save, in seconds.
        report.setDt(System.currentTimeMillis() / 1000);


        List<Image> images = new ArrayList<>();
        for (Map.Entry<String, GroupByQr> itemEntry : mGalleryMap.entrySet()) {
            for(int i = 0; i < itemEntry.getValue().getImages().size(); i++) {
                Image image = itemEntry.getValue().getImages().get(i);
                // Re-links each image to the report's id.
                image.setIdr(report.getId());
                image.setImage_order(i);
                image.setTotalCount(itemEntry.getValue().getImages().size());
            }
            images.addAll(itemEntry.getValue().getImages());
        }

        report.setTotal_count(images.size());

        Timber.tag(EditAuditActivity.class.getSimpleName()).e("updateReport images = %d", images.size());

        // Without send, the stored status is left as it was.
        if (send) {
            report.setStatus(ReportUploadState.REPORT_TO_SEND);
        }
        DaoServiceFactory.getInstance().getService(ReportsDBService.class).save(report);
        // The report is saved before its images, and the upload broadcast only follows both saves.
        DaoServiceFactory.getInstance().getService(ImageDBService.class).saveAll(images);

        if (send) {
            uplClient();
        }
    }

    /**
     * Sends an explicit broadcast to UploadImageReceiver; the upload itself runs outside this
     * screen.
     */
    private void uplClient() {
        Intent intent =  new Intent(this, UploadImageReceiver.class);
        sendBroadcast(intent);
    }

    /**
     * Edits the comment in a dialog. Save stores the text and persists it with
     * updateReport(false); cancel drops the edit.
     */
    void createAddCommentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_comment, null, false);
        EditText comment = view.findViewById(R.id.edit_text);

        if (mComment != null) {
            comment.setText(mComment);
        }
        builder.setView(view);
        builder.setPositiveButton(R.string.save, (dialog, id) -> {
            mComment = comment.getText().toString();
            updateReport(false);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> {
        });

        builder.show();
    }


    @OnClick(R.id.fab_scan_next)
    void onScanNextClick() {
        // Collapses the floating menu before scanning, which first needs the camera permission.
        mFloatMenu.collapse();
        checkScanPermission();
    }

    @OnClick(R.id.fab_code_input)
    public void addAuditClick() {
        mFloatMenu.collapse();
        buildCodeInpitDialogDialog(getString(R.string.rack_code),
                getString(R.string.input_code_manually));
    }

    /**
     * Builds the manual code dialog. After an edit, the search button is enabled only while the
     * field has text; search hands the typed code to searchCodeInfo and closes the dialog.
     */
    protected void buildCodeInpitDialogDialog(String title, String hint) {
        View v = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
        TextView titleText = v.findViewById(R.id.title);
        titleText.setText(title);
        EditText mEditText = v.findViewById(R.id.edit_text);

        TextView addBtn = v.findViewById(R.id.addBtn);
        TextView closeBtn = v.findViewById(R.id.closeBtn);


        mEditText.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().isEmpty()) {
                    addBtn.setEnabled(false);
                } else {
                    addBtn.setEnabled(true);
                }
            }
        });

        mEditText.setHint(hint);
        addBtn.setText(R.string.search);
        closeBtn.setText(R.string.close);

        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setView(v)
                .show();
        closeBtn.setOnClickListener(v1 -> alertDialog.dismiss());
        addBtn.setOnClickListener(v1 -> {
            searchCodeInfo(mEditText.getText().toString());
            alertDialog.dismiss();
        });
    }

    /**
     * Looks the code up across all points. Not found shows the no-info dialog, a code of another
     * point names that point, and a code of this point shows its details. Each of these dialogs
     * can continue without a code, which opens the no-code group through processCode with an empty
     * string.
     */
    protected void searchCodeInfo(String code) {
        QRCodeInfo infoFirst = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService.class).findByNumber(code);

        if (infoFirst == null) {
            showNoInfoDialog();
        } else if (!infoFirst.getAzsCode().equals(mAZSCode)) {
            showIncorrectAzsDialog(infoFirst);
        } else {
            showInfoDialog(infoFirst);
        }
    }

    private void showIncorrectAzsDialog(QRCodeInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.attention);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.item_is_on_point_template, info.getName(), info.getAzsName()))
                .setPositiveButton(R.string.close, (dialog, id) -> {
                    // Do nothing.
                })
                .setNegativeButton(getResources().getString(R.string.audit_without_code), (dialog, id) -> {
                    processCode("");
                })
                .show();
    }

    private void showNoInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.info);
        builder.setCancelable(false);
        builder.setMessage(R.string.info_not_found)
                .setPositiveButton(R.string.close, (dialog, id) -> {
                    // Do nothing.
                })
                .setNegativeButton(getResources().getString(R.string.audit_without_code), (dialog, id) -> {
                    processCode("");
                })
                .show();
    }

    private void showInfoDialog(QRCodeInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.info);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.qr_code_info_template, info.getAzsName(), info.getName()))
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> processCode(info.getCode()))
                .setNeutralButton(R.string.cancel, (dialog, id) -> {
                    // Do nothing.
                })
                .setNegativeButton(getResources().getString(R.string.audit_without_code), (dialog, id) -> {
                    processCode("");
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The remove item's visibility is set from the current selection as soon as the menu
        // exists.
        getMenuInflater().inflate(getMenuResId(), menu);

        mRemovePhotoMenuItem = menu.findItem(R.id.action_remove);

        updateRemoveMenuItem();

        // Returning false while read-only keeps the menu from being shown.
        return !mHideAll;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Add and remove consume the event. The comment item opens its dialog and then falls
        // through to the BaseActivity handling.
        switch (id) {
            case R.id.action_add: {
                addPhoto();
                return true;
            }

            case R.id.action_comment: {
                createAddCommentDialog();
                break;
            }
            case R.id.action_remove: {
                removePhotos();
                return true;
            }

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The remove action is visible only while photos are selected; before the menu or the adapter
     * exists, nothing happens.
     */
    protected void updateRemoveMenuItem() {
        if (mRemovePhotoMenuItem != null && mAdapter != null) {
            mRemovePhotoMenuItem.setVisible(!mAdapter.getSelected().isEmpty());
        }
    }

    protected void addPhoto() {
        requestAvatar();
    }

    /**
     * RxPermissions emits one result, which is true only when both camera and storage are granted;
     * only then is a photo requested.
     */
    public void requestAvatar() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        requestImage();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.honor_request_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the loading panel while the helper works and hides it on success, failure and
     * completion. The single compressed file path is turned into a file URI string for addImages.
     */
    private void requestImage() {
        mLoadingPanel.setVisibility(View.VISIBLE);

        new GetImageHelper(this).requestImage(GetImageHelper.Kind.PHOTO, new GetImageHelper.GetImageListener() {
            @Override
            public void onSuccess(String compressedFilePath, Uri uriToCompressedFile) {
                mLoadingPanel.setVisibility(View.GONE);
                ArrayList<String> uriStrings = new ArrayList<>();
                uriStrings.add(Uri.fromFile(new File(compressedFilePath)).toString());

                addImages(uriStrings);
            }

            @Override
            public void onFailure(Throwable error) {
                mLoadingPanel.setVisibility(View.GONE);
                Toast.makeText(EditAuditActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                mLoadingPanel.setVisibility(View.GONE);
            }
        });
    }



    protected void removePhotos() {
        // Does nothing when no photo is selected.
        if (!mAdapter.getSelected().isEmpty()) {
            removeSelected();
        }
    }

    private void removeSelected() {
        // The selection is copied before the dialog opens, so the confirmed removal uses the
        // photos selected when it was asked.
        final List<Image> selected = new ArrayList<>(mAdapter.getSelected());
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_selected_photos);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                refGrid(selected);
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                //ignore
            }
        });
        builder.show();

    }

    /**
     * Removes the given images from the adapter list, from every group, and from the database
     * together with their files. Then it clears the selection and rebuilds the list. Emptied
     * groups stay in mGalleryMap and are skipped by updateAdapter.
     */
    public void refGrid(List<Image> selected) {
        mAdapter.getItems().removeAll(selected);

        for (Map.Entry<String, GroupByQr> itemEntry : mGalleryMap.entrySet()) {
            itemEntry.getValue().getImages().removeAll(selected);
        }

        DaoServiceFactory.getInstance().getService(ImageDBService.class).deleteAllWithFiles(this, selected);
        mAdapter.getSelected().clear();

        updateAdapter();
    }

    /**
     * Asks for storage and camera at start on API 23 and newer. Request code 123 is not handled in
     * onRequestPermissionsResult and goes to the base handler.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        123);
            }
        }
    }


    /**
     * Asks for the camera first if it is missing; the grant comes back in
     * onRequestPermissionsResult, which then starts the scanner.
     */
    private void checkScanPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_QR_PERMISSION_REQUEST_CODE);
        } else {
            startScan();
        }
    }

    /**
     * Passes the point code to the scanner; its result returns under REQUEST_QRCODE.
     */
    private void startScan() {
        Intent intent = new Intent(this, CodeScannerActivity.class);
        intent.putExtra(TAG_AZS_CODE, mAZSCode);
        startActivityForResult(intent, REQUEST_QRCODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case CAMERA_QR_PERMISSION_REQUEST_CODE:
                // An empty results array, as for a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(this, R.string.cant_take_photo_without_camera_access_permission, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_QRCODE: {

                    // The scanner returns the read code in this extra; processCode checks it
                    // against the point.
                    String qrCode = imageReturnedIntent.getStringExtra("ZXSCANNER_DATA");
                    processCode(qrCode);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationProvider.disconnect();
    }

    /**
     * Keeps the report id so fillData reopens the same report, and saves unsent changes unless the
     * report is read-only.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putLong(TAG_ID_REPORT, mReportId);

       if (!mHideAll) {
           updateReport(false);
       }

        super.onSaveInstanceState(outState);
    }

    /**
     * Makes a code current. A non-empty code without info for this point is ignored silently; the
     * empty code is accepted as the no-code group. A new code gets a group and starts a photo
     * series; a known code asks before its photos are replaced.
     */
    private void processCode(String qrCode) {
        QRCodeInfo infoFirst = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService.class).findByNumber(qrCode, mAZSCode);

        if (!qrCode.isEmpty() && infoFirst == null) {
            return;
        }

        GroupByQr group = mGalleryMap.get(qrCode);

        if (group == null) {
            group = new GroupByQr(new ArrayList<>(), infoFirst);
            mGalleryMap.put(qrCode, group);

            startNewPhotoSeries(group, qrCode);
        } else {
            showAlertDialog(group, qrCode);
        }
    }

    /**
     * Starts the photo series for a code by deleting that group's previous photos. The list is
     * copied because refGrid removes items from the group's own list. The code is then persisted
     * as current, and the orientation chooser opens; the choice made there starts the camera.
     */
    private void startNewPhotoSeries(GroupByQr group, String qrCode) {
        refGrid(new ArrayList(group.getImages()));

        mCurrentCode = qrCode;
        updateReport(false);
        updateAdapter();
        requestPhotoOrientation();
    }

    private void showAlertDialog(final GroupByQr group, final String qrCode) {
        // An empty group needs no confirmation. Otherwise, remove replaces the group's photos and
        // cancel keeps the current code unchanged.
        if (group.getImages().isEmpty()) {
            startNewPhotoSeries(group, qrCode);
            return;
        }

        new AlertDialog.Builder(this, R.style.AlertDialogCustom).setTitle(R.string.attention)
                .setMessage(getString(R.string.all_photos_for_rack_will_be_deleted_template, getCodeInfo(group.mQRCodeInfo)))
                .setPositiveButton(getResources().getString(R.string.remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startNewPhotoSeries(group, qrCode);
                    }
                })
                .setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                })
                .show();
    }

    /**
     * Shows a single-choice list with horizontal preselected, and it cannot be cancelled. The
     * clicked index, 0 or 1, is stored as the orientation, and the camera is requested at once.
     */
    private void requestPhotoOrientation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.choose_orientation);

        String[] orientations = {getString(R.string.horizontal), getString(R.string.vertical)};

        builder.setSingleChoiceItems(orientations, HORIZONTAL_ORIENTATION, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                mOrientation = item;
                addPhoto();
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Adds new photo URIs to the current code's group and saves them right away.
     */
    private void addImages(List<String> images) {
        QRCodeInfo info = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService.class).findByNumber(mCurrentCode, mAZSCode);

        // Skips adding if the current code no longer has info for this point.
        if (!mCurrentCode.isEmpty() && info == null) {
            return;
        }

        GroupByQr group = mGalleryMap.get(mCurrentCode);

        if (group == null) {
            group = new GroupByQr(new ArrayList<>(), info);

            mGalleryMap.put(mCurrentCode, group);
        }

        // Numbering continues after the photos already in the group: with 3 present, the next
        // photo gets order 3.
        int orderIndex = group.getImages().size();

        List<Image> saveImages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            Image image = new Image();

            image.setStatus(0);
            image.setUri(images.get(i));
            image.setIdr(mReportId);
            image.setTime(System.currentTimeMillis() / 1000);
            image.setQrCode(mCurrentCode);
            // Coordinates come from the last location fix; they are 0 if no fix has arrived yet.
            image.setLon(currentLongitude);
            image.setLat(currentLatitude);
            image.setOrientation(mOrientation);
            image.setImage_order(orderIndex + i);
            saveImages.add(image);
            group.getImages().add(image);
        }

        Timber.tag(EditAuditActivity.class.getSimpleName()).e("addImages images = %d", saveImages.size());

        DaoServiceFactory.getInstance().getService(ImageDBService.class).saveAll(saveImages);

        updateAdapter();
    }

    /**
     * Rebuilds the adapter list in map order: for each non-empty group, a full-width header and
     * then its photos. Afterwards it refreshes the remove action and the current code label.
     */
    private void updateAdapter() {
        List<Object> newItems = new ArrayList<>();

        for (Map.Entry<String, GroupByQr> itemEntry : mGalleryMap.entrySet()) {
            if (itemEntry.getValue().getImages() != null &&
                    !itemEntry.getValue().getImages().isEmpty()) {
                newItems.add(new ItemScanCode(itemEntry.getKey(), getCodeInfo(itemEntry.getValue().getQRCodeInfo())));
                newItems.addAll(itemEntry.getValue().getImages());
            }
        }
        mAdapter.setItems(newItems);
        mAdapter.notifyDataSetChanged();
        updateRemoveMenuItem();

        updateCodeInfo();
    }

    /**
     * Shows the name of the current code, or the no-code text when the lookup finds nothing.
     */
    private void updateCodeInfo() {
        QRCodeInfo info = DaoServiceFactory.getInstance().getService(QRCodeInfoDBService.class).findByNumber(mCurrentCode, mAZSCode);

        mCodeInfo.setText(getCodeInfo(info));
    }

    private String getCodeInfo(QRCodeInfo info) {
        return (info == null) ? getString(R.string.photo_without_code) : info.getName();
    }

    /**
     * Three-column grid in which header rows span all three columns and each photo takes one cell.
     */
    protected void initGalleryAdapter() {
        mAdapter = new GalleryRecyclerAdapter(true, mGalleryListener);
        mGalleryRecycler.setAdapter(mAdapter);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mAdapter.getItems().get(position) instanceof ItemScanCode) ? 3 : 1;
            }
        });

        mGalleryRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Selection changes toggle the remove action; taps open the gallery.
     */
    protected GalleryRecyclerAdapter.Listener mGalleryListener = new GalleryRecyclerAdapter.Listener() {
        @Override
        public void onSelectionChanged() {
            updateRemoveMenuItem();
        }

        @Override
        public void onItemClicked(int position) {
            openGallery(position);
        }
    };

    /**
     * Header taps are ignored. Image files open in the built-in gallery over all photos in list
     * order, starting at the tapped photo's URI index, which is the first match if a URI repeats.
     * Other files are offered to external apps through a chooser, and only if some app can handle
     * them.
     */
    protected void openGallery(int position) {
        List<Object> items = mAdapter.getItems();
        Object object = items.get(position);

        if (!(object instanceof Image)) {
            return;
        }

        Image image = (Image) object;

        if (isImage(image)) {
            ArrayList<String> images = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);

                if (o instanceof Image) {
                    images.add(((Image) o).getUri());
                }
            }

            int currentIndex = images.indexOf(image.getUri());

            ZGallery.with(this, images)
                    .setToolbarTitleColor(ZColor.WHITE)
                    .setGalleryBackgroundColor(ZColor.WHITE)
                    .setSelectedImgPosition(currentIndex)
                    .setToolbarColorResId(R.color.colorPrimary)
                    .setTitle(mTitleText)
                    .show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(image.getUri()));
            Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.choose_application));
            if (intent.resolveActivity(getPackageManager()) != null){
                startActivity(chooser);
            }
        }
    }

    /**
     * Decides by the URI's file extension, ignoring case.
     */
    private boolean isImage(Image image) {
        return image.getUri().toLowerCase().endsWith(".jpg") ||
                image.getUri().toLowerCase().endsWith(".jpeg") ||
                image.getUri().toLowerCase().endsWith(".png") ||
                image.getUri().toLowerCase().endsWith(".gif");
    }

    /**
     * Only stores the coordinates; photos already taken keep theirs.
     */
    @Override
    public void handleNewLocation(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    /**
     * Holds one code's photos plus its info, which is null for the no-code group. Callers change
     * the returned list directly, so it is the group's live list.
     */
    private static class GroupByQr {
        List<Image> mImages = new ArrayList<>();
        QRCodeInfo mQRCodeInfo;

        public GroupByQr(List<Image> images, QRCodeInfo QRCodeInfo) {
            mImages = images;
            mQRCodeInfo = QRCodeInfo;
        }

        public List<Image> getImages() {
            return mImages;
        }

        public QRCodeInfo getQRCodeInfo() {
            return mQRCodeInfo;
        }

        public void addImage(Image image) {
            mImages.add(image);
        }
    }

    /**
     * Layout id used in onCreate; a subclass can override it.
     */
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_audit;
    }

    /**
     * Menu id inflated in onCreateOptionsMenu; a subclass can override it.
     */
    protected int getMenuResId() {
        return R.menu.dashboard3;
    }

    /**
     * Header row value for the adapter, holding the group's code and its display name. Its type
     * makes the grid span the full row and keeps the row out of the photo count and the gallery.
     */
    public static class ItemScanCode {
        private String code;
        private String name;

        public ItemScanCode(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
