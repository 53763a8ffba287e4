/*
 * Shows a checklist for one point as a list of header, item, recommendation and button models. The
 * user can answer items, add comments and recommendations, pick a piece of equipment, sign with an
 * NFC tag, and send the result to the server. Data comes from a locally saved JSON draft or from
 * two chained server calls (template, then the point's equipment) that end in processData, which
 * rebuilds mCheckListData. createData and createRequestData walk that same list back into points,
 * so its order (header, its items, its recommendation) ties each recommendation to its header.
 * Drafts are written locally on back press and on state save, and are deleted once the server
 * accepts the checklist.
 */
package pelvivik.monitorbms.activities.point.checklist;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelvivik.android.nfc.NfcMixin;
import ru.pelvivik.monitorbms.client.CheckListPoint;
import ru.pelvivik.monitorbms.client.CheckListPoints;
import ru.pelvivik.monitorbms.client.GetPointDataResponse;
import ru.pelvivik.monitorbms.client.NewCheckListPoints;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.R;
import pelvivik.monitorbms.activities.point.DefaultTextWatcher;
import pelvivik.monitorbms.activities.point.tabs.checklists.CheckListChoiseAdapter;
import pelvivik.monitorbms.activities.point.tabs.checklists.CheckListEquipmentOpton;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.BaseModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListButtonListener;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListButtonModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListHeaderModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListItemListener;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListItemModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListRecommendationListener;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListRecommendationModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.PopupSelectorAdapter;
import pelvivik.monitorbms.activities.point.tabs.checklists.model.CheckListFullData;
import pelvivik.monitorbms.dao.model.LocalCheckList;
import pelvivik.monitorbms.database.greendao.DaoServiceFactory;
import pelvivik.monitorbms.database.greendao.LocalCheckListDBService;
import pelvivik.monitorbms.network.ApiCallback;
import pelvivik.monitorbms.network.CallKt;
import pelvivik.monitorbms.permissions.AllowPermission;
import pelvivik.monitorbms.pointobjects.EquipmentImageLoaderExtensionsKt;

import timber.log.Timber;

public class EditChecklistActivity extends ActivityCheckList implements View.OnClickListener {
    /**
     * Server checklist object that is reused as the draft payload; createStringToSave writes the
     * current points, unit and names back into it before serializing.
     */
    private CheckListPoints mCheckListPoints;
    /**
     * Equipment options of the point, shown in the unit selection dialog and stored with the
     * draft.
     */
    private List<CheckListEquipmentOpton> mUnitList;
    /**
     * NFC tag id in hex once the checklist is signed, null until then; it picks the button mode
     * and is sent with the request.
     */
    private String mSignCode;
    protected String mCheckListCode;
    private String mCheckListName;
    public static final String TAG_CHECK_LIST_CODE = "TAG_CHECK_LIST_CODE";
    public static final String TAG_CHECK_LIST_NAME = "TAG_CHECK_LIST_NAME";
    public static final String TAG_CHECK_LIST_UNIT_CODE = "TAG_CHECK_LIST_UNIT_CODE";
    @BindView(R.id.equipmentWrapper)
    View mEquipmentWrapper;
    @BindView(R.id.imageView)
    SimpleDraweeView mImageView;
    /**
     * Row callbacks handed to each item model; they only forward to the activity's private screens
     * so the adapter needs no reference to the activity.
     */
    private CheckListItemListener mListener = new CheckListItemListener() {
        @Override
        public void openRateScreen(View view, View anchor, CheckListItemModel model, int position) {
            EditChecklistActivity.this.openRateScreen(view, anchor, model, position);
        }

        @Override
        public void openCommentScreen(View view, CheckListItemModel model, int position) {
            EditChecklistActivity.this.openCommentScreen(view, model, position);
        }
    };
    private CheckListRecommendationListener mCheckListRecommendationListener = new CheckListRecommendationListener() {
        @Override
        public void openRecommendationScreen(View view, CheckListRecommendationModel model, int position) {
            EditChecklistActivity.this.openRecommendationScreen(model, position);
        }
    };
    /**
     * Button row actions: sign starts NFC scanning, save checks for equipment before sending, and
     * send posts the request straight away without that check.
     */
    private CheckListButtonListener mCheckListButtonListener = new CheckListButtonListener() {
        @Override
        public void signData() {
            EditChecklistActivity.this.signCheckList();
        }

        @Override
        public void saveData() {
            EditChecklistActivity.this.saveCheckList();
        }

        @Override
        public void sendData() {
            EditChecklistActivity.this.sendRequest(createRequestData());
        }
    };

    private CheckListButtonModel mCheckListButtonModel;
    /**
     * True once the user has asked to sign; handleNfcIntent ignores tags while it is false, and it
     * survives recreation through the saved state.
     */
    boolean mScanMode = false;
    /**
     * Currently chosen equipment; it stays null until the user picks one or processData finds an
     * option whose unit code matches the checklist's.
     */
    private CheckListEquipmentOpton mSelectedItem = null;
    private NfcMixin mNfcMixin;

    @Override
    protected void initNFC() {
        mNfcMixin = NfcMixin.Companion.of(this);
    }

    @Override
    protected CheckListFullData getDataFromDB() {
        // The checklist number takes precedence over the local row id; an id of -1 means there is
        // no local draft.
        LocalCheckList localCheckList;
        if (mCheckListNumber != null) {
            localCheckList = DaoServiceFactory.getInstance().getService(LocalCheckListDBService.class).findByNumber(mCheckListNumber);
        } else {
            if (mId == -1) return null;
            localCheckList = DaoServiceFactory.getInstance().getService(LocalCheckListDBService.class).readById(mId);
        }
        if (localCheckList == null) return null;
        try {
            // The stored data is the JSON made by createStringToSave; if it cannot be parsed, the
            // screen falls back to loading a fresh template from the server and null is returned.
            return new Gson().fromJson(localCheckList.getData(), CheckListFullData.class);
        } catch (Exception ex) {
            Timber.e(ex);
            refresh();
            return null;
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mAZSCode = intent.getStringExtra("TAG_AZS_CODE");
        mAZSName = intent.getStringExtra("TAG_AZS_NAME");
        mAZSAddress = intent.getStringExtra("TAG_AZS_ADDRESS");
        mCheckListCode = intent.getStringExtra(TAG_CHECK_LIST_CODE);
        mCheckListName = intent.getStringExtra(TAG_CHECK_LIST_NAME);
        mCheckListNumber = intent.getStringExtra("TAG_CHECK_LIST_NUMBER");
        mCheckListDate = intent.getStringExtra(TAG_CHECK_LIST_DATE);
        mId = intent.getLongExtra("TAG_LOCAL_CHECK_LIST_ID", -1L);
        // After recreation, the saved id replaces the intent's, so a draft first created in this
        // session is found again rather than duplicated.
        if (savedInstanceState != null) {
            mId = savedInstanceState.getLong("TAG_LOCAL_CHECK_LIST_ID", mId);
            mScanMode = savedInstanceState.getBoolean("TAG_SCAN_MODE", false);
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving the screen always writes the draft first; the listener then runs the normal back
        // handling.
        showSaveDialog(new SaveDialogListener() {
            @Override
            public void onComplete() {
                EditChecklistActivity.super.onBackPressed();
            }
        });
    }

    protected void showSaveDialog(final SaveDialogListener saveDialogListener) {
        // No dialog is shown: the draft is saved at once and the listener is called right away.
        saveData();
        saveDialogListener.onComplete();
    }

    protected void saveData() {
        String dataToSave = createStringToSave();
        // An empty string means the screen has no loaded data yet, so nothing is written and any
        // existing draft is left as it is.
        if (dataToSave == null || dataToSave.isEmpty()) return;
        LocalCheckList localCheckList = null;
        // Looks up the existing row the same way getDataFromDB reads it (by number first, else by
        // id), so later saves update that row instead of adding new ones.
        if (mCheckListNumber != null) {
            localCheckList = DaoServiceFactory.getInstance().getService(LocalCheckListDBService.class).findByNumber(mCheckListNumber);
        } else {
            if (mId != -1) {
                localCheckList = DaoServiceFactory.getInstance().getService(LocalCheckListDBService.class).readById(mId);
            }
        }
        if (localCheckList == null) {
            localCheckList = new LocalCheckList(null, mCheckListNumber, dataToSave, System.currentTimeMillis(), mAZSCode, mAZSName, mAZSAddress);
        } else {
            localCheckList.setData(dataToSave);
            localCheckList.setDate(System.currentTimeMillis());
        }
        localCheckList.setAZSCode(mAZSCode);
        localCheckList.setAZSName(mAZSName);
        localCheckList.setAZSAddress(mAZSAddress);
        DaoServiceFactory.getInstance().getService(LocalCheckListDBService.class).save(localCheckList);
        // Remember the row id assigned on save, so the next save and onSaveInstanceState refer to
        // this row.
        mId = localCheckList.getId();
    }

    @Override
    protected String createStringToSave() {
        // Returns an empty string instead of null while the template, equipment or built list is
        // missing, which saveData treats as nothing to save.
        if (mCheckListPoints == null || mUnitList == null || mCheckListData == null || mCheckListData.isEmpty())
            return "";
        CheckListFullData checkListPoints = new CheckListFullData();
        // createData also copies the answers and comments into the point objects themselves, so
        // mCheckListPoints is updated in place.
        mCheckListPoints.setPoints(createData());
        // Without a selected item, any unit code and name already in the checklist are kept.
        if (mSelectedItem != null) {
            mCheckListPoints.setUnitCode(mSelectedItem.getUnitCode());
            mCheckListPoints.setUnitName(mSelectedItem.getName());
        }
        mCheckListPoints.setCheckListCode(mCheckListCode);
        mCheckListPoints.setCheckListNumber(mCheckListNumber);
        mCheckListPoints.setCheckListName(mCheckListName);
        checkListPoints.setCheckListPoints(mCheckListPoints);
        checkListPoints.setUnits(mUnitList);
        checkListPoints.setSignCode(mSignCode);
        return new Gson().toJson(checkListPoints);
    }

    /**
     * Turns the display models back into points in list order. Headers and items are added as
     * points; a recommendation is not added on its own but stored as the comment of the most
     * recent header. For models [H1, a, R1, H2, b, R2] the result is [H1, a, H2, b], with H1's
     * comment from R1 and H2's from R2.
     */
    private List<CheckListPoint> createData() {
        List<CheckListPoint> points = new ArrayList<>();
        CheckListPoint currentPoint = null;
        for (BaseModel model : mCheckListData) {
            if (model instanceof CheckListHeaderModel) {
                CheckListHeaderModel headerModel = (CheckListHeaderModel) model;
                points.add(headerModel.getPoint());
                currentPoint = headerModel.getPoint();
            }
            if (model instanceof CheckListItemModel) {
                CheckListItemModel checkListItemModel = (CheckListItemModel) model;
                checkListItemModel.getPoint().setAnswer(checkListItemModel.getAnswer());
                checkListItemModel.getPoint().setComment(checkListItemModel.getComment());
                points.add(checkListItemModel.getPoint());
            } else if (model instanceof CheckListRecommendationModel) {
                CheckListRecommendationModel checkListRecommendationModel = (CheckListRecommendationModel) model;
                if (currentPoint != null) {
                    currentPoint.setComment(checkListRecommendationModel.getRecommendation());
                }
            }
        }

        return points;
    }

    @Override
    protected void refresh() {
        mProgressBar.setVisibility(View.VISIBLE);
        CallKt.call(App.getInstance(this).getApi().getPelvivik().getNewChecklist(mCheckListCode),
                getDataLoadingContext(), new ApiCallback<CheckListPoints>() {
                    @Override
                    public void onFailure() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSuccess(CheckListPoints response) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        getUnits(response);
                    }
                });
    }

    /**
     * Second step of refresh: fetches the point's data by mAZSCode and turns each equipment entry
     * into an option, then builds the screen with no sign code.
     */
    public void getUnits(final CheckListPoints checkListPoints) {
        mProgressBar.setVisibility(View.VISIBLE);
        CallKt.call(App.getInstance(EditChecklistActivity.this).getApi().getPelvivik().getPointData(mAZSCode),
                getDataLoadingContext(), new ApiCallback<GetPointDataResponse>() {
                    @Override
                    public void onFailure() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSuccess(GetPointDataResponse response) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        List<CheckListEquipmentOpton> equipmentOptons = new ArrayList<>();

                        for (GetPointDataResponse.Equipment equipment : response.getEquipment()) {
                            // Types are lower-cased here; fillUnit passes this value to the
                            // equipment image lookup.
                            String type = equipment.getType().toLowerCase();
                            equipmentOptons.add(new CheckListEquipmentOpton(equipment.getName(), type, equipment.getCode()));
                        }
                        processData(checkListPoints, equipmentOptons, null);
                    }
                });
    }

    @Override
    protected void processData(CheckListPoints checkListPoints, List<CheckListEquipmentOpton> units, String checkListSignCode) {
        boolean editEnabled = App.getInstance(this).getServerUserSettings().getAllowPermissions().contains(AllowPermission.EDIT_CHECK_LISTS);
        mSignCode = checkListSignCode;
        mCheckListPoints = checkListPoints;
        mUnitList = units;
        if (editEnabled) {
            mEquipmentWrapper.setOnClickListener(this);
        }
        mCheckListPoints.setCheckListName(mCheckListName);
        mToolbarTitle.setText(mAZSName);
        mNameAZS.setText(mCheckListName);
        // A draft opened without a code in the intent takes it from the loaded checklist, and
        // sendRequest needs it.
        if (mCheckListCode == null) {
            mCheckListCode = mCheckListPoints.getCheckListCode();
        }
        for (CheckListEquipmentOpton option : units) {
            // Pre-selects the equipment whose unit code matches the checklist's; if none matches,
            // the previous selection is kept.
            if (option.getUnitCode().equals(mCheckListPoints.getUnitCode())) {
                mSelectedItem = option;
                break;
            }
        }
        fillUnit();
        // Clearing first means repeated calls replace the list instead of appending to it.
        mCheckListData.clear();
        int headerNumber = 0;
        CheckListPoint checkListPoint = null;
        // Points whose delimiter is the string "true" become numbered headers; every other point
        // becomes an item. Before each header after the first, and once after the loop, a
        // recommendation row is added for the previous header. Points [H1, a, b, H2, c] give
        // Header 1, a, b, Rec(H1), Header 2, c, Rec(H2).
        for (CheckListPoint point : checkListPoints.getPoints()) {
            if (point.getDelimiter().equals("true")) {
                if (checkListPoint != null) {
                    mCheckListData.add(new CheckListRecommendationModel(checkListPoint, mCheckListRecommendationListener,
                            editEnabled));
                }
                mCheckListData.add(new CheckListHeaderModel(point, ++headerNumber));
                checkListPoint = point;
            } else {
                mCheckListData.add(new CheckListItemModel(point, mListener, editEnabled));
            }
        }
        if (checkListPoint != null) {
            mCheckListData.add(new CheckListRecommendationModel(checkListPoint, mCheckListRecommendationListener,
                    editEnabled));
        }
        createButtonModel(editEnabled, mCheckListData);
        mAdapter.setModels(mCheckListData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the action row only for users who may edit. It starts in NO_CODE, switches to
     * SIGNED_MODE when a sign code exists, and to SCAN_MODE only while scanning with no code yet,
     * so a code wins over scan mode.
     */
    private void createButtonModel(boolean editEnabled, ArrayList<BaseModel> models) {
        if (!editEnabled) return;
        CheckListButtonModel.Mode mode = CheckListButtonModel.Mode.NO_CODE;
        if (mSignCode != null) {
            mode = CheckListButtonModel.Mode.SIGNED_MODE;
        }
        if (mScanMode && mSignCode == null) {
            mode = CheckListButtonModel.Mode.SCAN_MODE;
        }
        Timber.e("createButtonModel mode = " + mode + " scan mode = " + mScanMode + " mSignCode = " + mSignCode);
        CheckListButtonModel buttonModel = new CheckListButtonModel(mCheckListButtonListener, mode, editEnabled);
        buttonModel.setCode(mSignCode);
        // Kept so the sign, scan and dialog handlers can change its mode later without rebuilding
        // the list.
        mCheckListButtonModel = buttonModel;
        models.add(buttonModel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equipmentWrapper:
                openSelectUnitDialog(mUnitList);
                break;
        }
    }

    /**
     * Shows a single-choice list of the point's equipment with the current choice checked (-1
     * checks nothing); an empty list shows an error instead.
     */
    private void openSelectUnitDialog(final List<CheckListEquipmentOpton> units) {
        final CheckListEquipmentOpton[] items = units.toArray(new CheckListEquipmentOpton[units.size()]);
        if (units.isEmpty()) {
            showError(getResources().getString(R.string.list_is_empty), false);
            return;
        }
        int selectedItem = -1;
        if (mSelectedItem != null) {
            selectedItem = units.indexOf(mSelectedItem);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(new CheckListChoiseAdapter(this, R.layout.check_list_singlechoice, android.R.id.text1, items, selectedItem), selectedItem, (dialog, which) -> {
            dialog.dismiss();
            // Picking an option only changes the selection and the header view; the data is
            // written on the next save or send.
            mSelectedItem = units.get(which);
            fillUnit();
        });
        builder.setTitle(R.string.choose_equipment);
        builder.show();
    }

    /**
     * Shows the selected equipment's name and image; when nothing is selected the view is left
     * unchanged.
     */
    void fillUnit() {
        if (mSelectedItem != null) {
            mInfo.setText(mSelectedItem.getName());
            String type = mSelectedItem.getType();
            if (type == null) {
                mImageView.setActualImageResource(R.drawable.unknown);
            } else {
                // The image is looked up asynchronously, bound to this activity's lifecycle; a
                // null result falls back to the unknown image.
                EquipmentImageLoaderExtensionsKt.getEquipmentImage(App.getInstance(EditChecklistActivity.this).getImageLoader(),
                        getLifecycle(), type, (u) -> {
                    if (u == null) {
                        mImageView.setActualImageResource(R.drawable.unknown);
                    } else {
                        mImageView.setImageURI(u);
                    }
                    // The callback is a Kotlin function type, so it has to return Unit.
                    return Unit.INSTANCE;
                });
            }
        }
    }

    private void openRecommendationScreen(final CheckListRecommendationModel model, int position) {
        // The edited text replaces the recommendation in the model; it reaches the data only on
        // the next createData or createRequestData.
        buildEditDialog(getString(R.string.recommendations), model.getRecommendation(), text -> {
            model.setRecommendation(text);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Shows a custom edit dialog prefilled with text. The add button passes the entered text to
     * the listener and closes; the close button discards it.
     */
    protected void buildEditDialog(String purpose, String text, final DialogInterface listener) {
        final LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_edit_text, null);

        TextView title = customView.findViewById(R.id.title);
        title.setText(purpose);

        final EditText edittext = customView.findViewById(R.id.edit_text);
        final TextView addBtn = customView.findViewById(R.id.addBtn);
        final TextView closeBtn = customView.findViewById(R.id.closeBtn);

        edittext.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button is enabled only while the field is not empty, so an empty value
                // can never be passed to the listener.
                if (s.toString().isEmpty()) {
                    addBtn.setEnabled(false);
                } else {
                    addBtn.setEnabled(true);
                }
            }
        });


        // Setting the text after attaching the watcher lets the watcher set the add button's first
        // state from the prefilled text.
        edittext.setText(text);
        addBtn.setText(R.string.add);
        closeBtn.setText(R.string.close);


        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setView(customView)
                .show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editTextValue = edittext.getText().toString();
                listener.onAdd(editTextValue);
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives the text confirmed in buildEditDialog.
     */
    interface DialogInterface {
        void onAdd(String changeableString);
    }

    private void openCommentScreen(View view, final CheckListItemModel commentModel, int position) {
        buildEditDialog(getString(R.string.comment), commentModel.getComment(), new DialogInterface() {
            @Override
            public void onAdd(String newValue) {
                commentModel.setComment(newValue);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Chooses the popup layout from the kinds of possible answers, then shows the answer popup
     * over the tapped row.
     */
    private void openRateScreen(View view, View anchor, final CheckListItemModel rateModel, int position) {
        int type = getType(rateModel);
        showSharePopup(mRecyclerView, rateModel, type, anchor, view);
    }


    public void showSharePopup(View view, CheckListItemModel model, int type, View anchor, View parent) {
        final PopupWindow popupWindow = new PopupWindow();
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_rate, null);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background_light));
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.popup_width));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);

        initLayout(popupView, popupWindow, model, type);
        // The negative vertical offset of the anchor's height moves the popup up so it covers the
        // anchor instead of hanging below it.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight(), Gravity.BOTTOM | Gravity.RIGHT);
    }

    private void initLayout(View layout, PopupWindow popupWindow, CheckListItemModel model, int type) {
        List<String> list = new ArrayList<>();
        for (Object object : model.getPoint().getPossibleAnswers()) {
            list.add(object.toString());
        }
        // Tapping anywhere on the popup outside the grid closes it without changing the answer.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        GridView gridView = layout.findViewById(R.id.gridView);
        TextView rating = layout.findViewById(R.id.rating);
        rating.setText(model.getAnswerText());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The answer is taken from the possible answers by grid position, so the adapter
                // must list them in the same order.
                model.setAnswer(model.getPoint().getPossibleAnswers().get(position));
                mAdapter.notifyDataSetChanged();
            }
        });
        // The current answer's index marks the selected cell; an answer that is not in the list
        // gives -1.
        gridView.setAdapter(new PopupSelectorAdapter(this, model.getPoint().getPossibleAnswers(), model.getPoint().getPossibleAnswers().indexOf(model.getAnswer())));
        // Text and boolean answers use a single column and numbers use three; any other type keeps
        // the layout's column setting.
        switch (type) {
            case TYPE_LIST:
            case TYPE_BOOLEAN:
                gridView.setNumColumns(1);
                break;
            case TYPE_NUMERIC:
                gridView.setNumColumns(3);
            default:
                break;
        }
    }


    // 1 - text or mixed answers, 2 - numbers only, 3 - booleans only, 0 - none
    private int getType(CheckListItemModel checkListItemModel) {
        // Each flag records whether at least one possible answer has that Java type, so a mix
        // decides the layout. ["yes", 1] gives a list, [1, 2, 3] numeric, [true, 1] a list, [true,
        // false] boolean, and no answers give 0.
        boolean hasText = false;
        boolean hasNumber = false;
        boolean hasBoolean = false;
        for (Object object : checkListItemModel.getPoint().getPossibleAnswers()) {
            if (object instanceof Number) {
                hasNumber = true;
            }
            if (object instanceof String) {
                hasText = true;
            }
            if (object instanceof Boolean) {
                hasBoolean = true;
            }
        }
        if (hasText) {
            return TYPE_LIST;
        } else if (hasNumber && !hasBoolean) {
            return TYPE_NUMERIC;
        } else if (hasNumber && hasBoolean) {
            return TYPE_LIST;
        } else if (hasBoolean) {
            return TYPE_BOOLEAN;
        }

        return 0;
    }

    private void signCheckList() {
        // Signing needs NFC, so without it the user only gets a toast and nothing changes.
        if (!mNfcMixin.isAvailable()) {
            Toast.makeText(this, R.string.nfc_not_supported, Toast.LENGTH_LONG).show();
            return;
        }
        // Without equipment, the user has to confirm signing for the whole point first; otherwise
        // the button row switches to scan mode and waits for a tag.
        if (mSelectedItem == null) {
            showSelectEquipmentDialog(true);
        } else {
            mScanMode = true;
            mCheckListButtonModel.setMode(CheckListButtonModel.Mode.SCAN_MODE);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void saveCheckList() {
        // Sends straight away when equipment is chosen; otherwise the user has to confirm sending
        // for the whole point.
        if (mSelectedItem == null) {
            showSelectEquipmentDialog(false);
        } else {
            sendRequest(createRequestData());
        }
    }

    /**
     * Confirmation for working without equipment: with scanDialog it enters scan mode, otherwise
     * it sends the checklist with a null unit code. Cancel changes nothing.
     */
    private void showSelectEquipmentDialog(boolean scanDialog) {
        new AlertDialog
                .Builder(this)
                .setTitle(R.string.equipment_not_specified_title)
                .setMessage(R.string.continue_saving_for_point)
                .setPositiveButton(getResources().getString(R.string.ok), (d, which) -> {
                    if (scanDialog) {
                        mScanMode = true;
                        mCheckListButtonModel.setMode(CheckListButtonModel.Mode.SCAN_MODE);
                        mAdapter.notifyDataSetChanged();
                        d.dismiss();
                    } else {
                        sendRequest(createRequestData());
                    }

                })
                .setNegativeButton(getResources().getString(R.string.cancel), (d, which) -> {
                    d.dismiss();
                })
                .show();
    }

    /**
     * Stores the tag-derived code so later sends include it, and shows it on the button row in
     * signed mode.
     */
    private void onSignSuccess(String signCode) {
        mSignCode = signCode;
        mCheckListButtonModel.setMode(CheckListButtonModel.Mode.SIGNED_MODE);
        mCheckListButtonModel.setCode(signCode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the server request from the list, in the same walk as createData. Each header becomes
     * a point with an empty answer whose comment is its recommendation; each item carries its
     * code, answer and comment.
     */
    private NewCheckListPoints createRequestData() {
        NewCheckListPoints newCheckListPoints = new NewCheckListPoints();
        List<NewCheckListPoints.Point> list = new ArrayList<>();
        NewCheckListPoints.Point currentPoint = null;
        for (BaseModel model : mCheckListData) {
            if (model instanceof CheckListHeaderModel) {
                CheckListHeaderModel headerModel = (CheckListHeaderModel) model;
                currentPoint = new NewCheckListPoints.Point();
                currentPoint.setPointCode(headerModel.getPoint().getPointCode());
                currentPoint.setAnswer("");
                list.add(currentPoint);
            }
            if (model instanceof CheckListItemModel) {
                CheckListItemModel checkListItemModel = (CheckListItemModel) model;
                NewCheckListPoints.Point point = new NewCheckListPoints.Point();
                point.setPointCode(checkListItemModel.getPoint().getPointCode());
                point.setAnswer(checkListItemModel.getAnswer());
                point.setComment(checkListItemModel.getComment());
                list.add(point);
            } else if (model instanceof CheckListRecommendationModel) {
                CheckListRecommendationModel checkListRecommendationModel = (CheckListRecommendationModel) model;
                if (currentPoint != null) {
                    currentPoint.setComment(checkListRecommendationModel.getRecommendation());
                }
            }
        }
        newCheckListPoints.setPoints(list);
        return newCheckListPoints;
    }

    private void sendRequest(NewCheckListPoints newCheckListPoints) {
        mProgressBar.setVisibility(View.VISIBLE);
        // A null unit code means the checklist is sent for the point as a whole.
        String unitCode = mSelectedItem == null ? null : mSelectedItem.getUnitCode();
        CallKt.call(App.getInstance(this).getApi().getPelvivik().setNewChecklist(mCheckListCode, mAZSCode,
                newCheckListPoints, mCheckListNumber, mSignCode, unitCode),
                getDataLoadingContext(), new ApiCallback<String>() {
                    @Override
                    public void onFailure() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSuccess(String stringResponse) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject response = new JSONObject(stringResponse);
                            // A present error flag that is true shows the server's description; a
                            // false flag does nothing. Without the flag, the message must equal OK
                            // (ignoring case) to count as success.
                            if (response.has("error")) {
                                if (response.getBoolean("error")) {
                                    showError(response.getString("errorDescription"), false);
                                }
                            } else if ("OK".equalsIgnoreCase(response.getString("message"))) {
                                // After the server accepts the checklist, the local draft is
                                // removed so it is not offered again.
                                if (mId != null) {
                                    LocalCheckList localCheckList = DaoServiceFactory.getInstance().getService(LocalCheckListDBService.class).readById(mId);
                                    if (localCheckList != null) {
                                        DaoServiceFactory.getInstance().getService(LocalCheckListDBService.class).delete(localCheckList);
                                    }
                                }
                                showSuccessDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError(stringResponse, false);
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tag discoveries are taken here; any other new intent goes to the parent.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            handleNfcIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    // The scanned tag id, as a hex string, becomes the sign code
    private void handleNfcIntent(Intent intent) {
        // Tags are ignored unless the user has started signing.
        if (!mScanMode) return;
        try {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            byte[] b = tag.getId();
            StringBuilder sb = new StringBuilder(b.length * 2);
            for (byte aB : b) {
                // Masking gives 0 to 255 so every byte becomes exactly two lowercase hex digits;
                // the bytes 0x0A, 0xFF give 0aff.
                sb.append(String.format("%02x", aB & 0xff));
            }
            // A tag with an empty id does not sign the checklist.
            if (sb.toString().isEmpty()) return;
            onSignSuccess(sb.toString());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("TAG_SCAN_MODE", mScanMode);
        // The draft is saved before the id is stored, so a row created by this save still has its
        // new id written to the bundle.
        saveData();
        if (mId != null) {
            outState.putLong("TAG_LOCAL_CHECK_LIST_ID", mId);
        }
    }

}
