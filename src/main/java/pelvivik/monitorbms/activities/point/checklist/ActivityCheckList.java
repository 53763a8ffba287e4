/*
 * Base screen for a point's checklist. It binds the shared layout, fills a RecyclerView through
 * CheckListAdapter, and leaves loading and display to subclasses. onCreate binds views, sets up
 * the adapter, runs the NFC hook and initData, then calls getData. getData uses getDataFromDB's
 * local copy when one exists and otherwise calls refresh to load remotely. Subclasses put rows
 * into mCheckListData and pass them to mAdapter in processData. showError and the authentication
 * handler both offer refresh as a retry, and showSuccessDialog closes the screen once its message
 * is dismissed.
 */
package pelvivik.monitorbms.activities.point.checklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.pelvivik.monitorbms.client.CheckListPoints;

import pelvivik.monitorbms.R;
import pelvivik.monitorbms.activities.point.PointActivityStarter;
import pelvivik.monitorbms.activities.point.tabs.checklists.CheckListEquipmentOpton;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.BaseModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListAdapter;
import pelvivik.monitorbms.activities.point.tabs.checklists.model.CheckListFullData;
import pelvivik.monitorbms.base.BaseActivity;
import pelvivik.monitorbms.permissions.AuthenticationCallback;
import pelvivik.monitorbms.permissions.AuthenticationResponse;
import pelvivik.monitorbms.util.SnackbarUtilKt;

abstract public class ActivityCheckList extends BaseActivity implements AuthenticationCallback {

    /**
     * Intent extra keys that subclasses read in initData; ShowChecklistActivity reads the number,
     * the date and the three AZS values.
     */
    public static final String TAG_CHECK_LIST_NUMBER = "TAG_CHECK_LIST_NUMBER";
    public static final String TAG_CHECK_LIST_DATE = "TAG_CHECK_LIST_DATE";
    public static final String TAG_SCAN_MODE = "TAG_SCAN_MODE";
    public static final String TAG_LOCAL_CHECK_LIST_ID = "TAG_LOCAL_CHECK_LIST_ID";
    public static final String TAG_AZS_NAME = "TAG_AZS_NAME";
    public static final String TAG_AZS_ADDRESS = "TAG_AZS_ADDRESS";
    public static final String TAG_AZS_CODE = "TAG_AZS_CODE";
    protected static final int TYPE_LIST = 1;
    protected static final int TYPE_NUMERIC = 2;
    protected static final int TYPE_BOOLEAN = 3;
    protected SharedPreferences userDetails;
    protected Long mId;
    protected String mCheckListNumber;
    protected String mCheckListDate;
    protected String mAZSName;
    protected String mAZSAddress;
    protected String mAZSCode;
    /**
     * Rows shown by the adapter; subclasses clear and refill this same list in processData rather
     * than replacing it.
     */
    protected ArrayList<BaseModel> mCheckListData = new ArrayList<>();
    protected CheckListAdapter mAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.nameAZS)
    TextView mNameAZS;
    @BindView(R.id.address)
    TextView mAddress;
    @BindView(R.id.equipment)
    TextView mInfo;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.loadingPanel)
    View mProgressBar;

    abstract protected void initData(Bundle savedInstanceState);

    abstract protected void refresh();

    abstract protected void processData(CheckListPoints points, List<CheckListEquipmentOpton> units, String message);

    abstract protected CheckListFullData getDataFromDB();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        // Views must be bound before initAdapter uses mRecyclerView, and initData must run before
        // getData so the number and date are set before refresh sends them.
        ButterKnife.bind(this);
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        initAdapter();
        initNFC();
        initData(savedInstanceState);
        getData();
        initTitle();
    }


    /**
     * Empty hook for subclasses; it runs after the adapter is set up and before initData.
     */
    protected void initNFC() {

    }

    private void getData() {

        // Null means there is no local copy; ShowChecklistActivity always returns null, so that
        // screen always loads through refresh.
        CheckListFullData data = getDataFromDB();
        if (data != null) {
            processData(data.getCheckListPoints(), data.getUnits(), data.getSignCode());
            // Only this branch hides the loader here; on the refresh branch the subclass's request
            // callbacks hide it.
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            refresh();
        }
    }

    private void initTitle() {

        mToolbar.setOnClickListener(v -> PointActivityStarter.start(this, mAZSCode));
    }

    protected void showSuccessDialog() {

        // Lifecycle states are ordered DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED, so no
        // dialog is shown while the screen is stopped, not yet started or destroyed.
        if (getLifecycle().getCurrentState().ordinal() < Lifecycle.State.STARTED.ordinal()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.check_list_saved)
                .setPositiveButton(getResources().getString(R.string.close), (dialogInterface, i) -> dialogInterface.dismiss())
                .show()
                .setOnDismissListener(dialogInterface -> {
                    // super here is BaseActivity's onBackPressed, so any override of it in
                    // subclasses of this class is bypassed.
                    super.onBackPressed();
                    finish();
                });
    }

    private void initAdapter() {

        mAdapter = new CheckListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void showError(String error, boolean isEdit) {

        // The snackbar's retry action reruns refresh; the lambda returns Unit.INSTANCE because the
        // callback is a Kotlin function type.
        SnackbarUtilKt.connectionErrorSnackbar(mRecyclerView, error, () -> {
            refresh();
            return Unit.INSTANCE;
        });
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    abstract protected String createStringToSave();

    @Override
    public void onAuthenticationResponse(AuthenticationResponse response) {

        // Drops the response once the activity is destroyed, before any handler is built on its
        // views.
        if (isDestroyed()) return;
        // Companion builds the handler on mRecyclerView, with refresh as its retry action.
        AuthenticationCallback.Companion.fromView(mRecyclerView, () -> {
            refresh();
            return Unit.INSTANCE;
        }).onAuthenticationResponse(response);
    }

    public interface SaveDialogListener {

        void onComplete();
    }
}
