/*
 * Read-only display of an existing checklist. Intent extras supply the number, the date and the
 * AZS values. Because getDataFromDB returns null, the base class always calls refresh, which
 * fetches the points from the server. processData turns the flat list of points into header, item
 * and recommendation rows for the shared adapter. Tapping an item's comment opens a dialog with
 * its text, while the rate action does nothing here.
 */
package pelvivik.monitorbms.activities.point.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import ru.pelvivik.monitorbms.client.CheckListPoint;
import ru.pelvivik.monitorbms.client.CheckListPoints;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.R;
import pelvivik.monitorbms.activities.point.tabs.checklists.CheckListEquipmentOpton;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListHeaderModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListItemListener;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListItemModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.adapter.CheckListRecommendationModel;
import pelvivik.monitorbms.activities.point.tabs.checklists.model.CheckListFullData;
import pelvivik.monitorbms.network.ApiCallback;
import pelvivik.monitorbms.network.CallKt;
import pelvivik.monitorbms.permissions.AllowPermission;

public class ShowChecklistActivity extends ActivityCheckList {

    /**
     * Passed to every item row; only the comment action has an effect.
     */
    private CheckListItemListener mListener = new CheckListItemListener() {
        @Override
        public void openRateScreen(View cardView, View rootView, CheckListItemModel model, int position) {
            //not used
        }

        @Override
        public void openCommentScreen(View view, CheckListItemModel model, int position) {
            ShowChecklistActivity.this.openCommentScreen(view, model, position);
        }
    };

    private void openCommentScreen(View view, CheckListItemModel model, int position) {
        // An item with a null or empty comment opens nothing.
        if (model.getComment() == null || model.getComment().isEmpty()) return;
        buildShowDialog(getResources().getString(R.string.comment), model.getComment());
    }

    protected void buildShowDialog(String titleText, String message) {

        // Inflated without a parent because the dialog provides its own container through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_show_text, null);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(titleText);

        TextView textMessage = (TextView) dialogView.findViewById(R.id.edit_text);
        TextView closeButton = (TextView) dialogView.findViewById(R.id.closeBtn);
        textMessage.setText(message);
        closeButton.setText(R.string.close);

        AlertDialog alert = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setView(dialogView)
                .show();

        // The click listener is attached after show() because it needs the created dialog in order
        // to dismiss it.
        closeButton.setOnClickListener(v -> alert.dismiss());
    }

    /**
     * savedInstanceState is not read, so after recreation every value comes from the intent again.
     */
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        mAZSCode = intent.getStringExtra(TAG_AZS_CODE);
        mAZSName = intent.getStringExtra(TAG_AZS_NAME);
        mAZSAddress = intent.getStringExtra(TAG_AZS_ADDRESS);
        mCheckListNumber = intent.getStringExtra(TAG_CHECK_LIST_NUMBER);
        mCheckListDate = intent.getStringExtra(TAG_CHECK_LIST_DATE);
    }

    protected void refresh() {
        mProgressBar.setVisibility(View.VISIBLE);
        App app = App.getInstance(this);

        // On failure only the loader is hidden; no error message is shown and nothing is retried.
        CallKt.call(app.getApi().getPelvivik().getExistingChecklist(mCheckListNumber, mCheckListDate), getDataLoadingContext(), new ApiCallback<CheckListPoints>() {
            @Override
            public void onFailure() {
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(CheckListPoints data) {
                mProgressBar.setVisibility(View.INVISIBLE);
                // This response has no units or sign code, so null is passed; this class's
                // processData ignores both.
                processData(data, null, null);
            }
        });
    }

    protected void processData(CheckListPoints data, List<CheckListEquipmentOpton> units, String signCode) {

        // Checked once per load, and every item and recommendation row receives the same flag.
        boolean isEditAllow = App.getInstance(this).getServerUserSettings().getAllowPermissions().contains(AllowPermission.EDIT_CHECK_LISTS);
        mToolbarTitle.setText(data.getTpName());
        mNameAZS.setText(data.getCheckListName());
        mInfo.setText(data.getUnitName());

        mCheckListData.clear();
        int i = 0;
        CheckListPoint previousPoint = null;
        for (CheckListPoint item : data.getPoints()) {
            // Delimiter is a string, and only the exact text true starts a new section.
            if (item.getDelimiter().equals("true")) {
                // Before a new header is added, the previous section is closed with a
                // recommendation row for that section's header.
                if (previousPoint != null)
                    mCheckListData.add(new CheckListRecommendationModel(previousPoint, null, isEditAllow));

                previousPoint = item;
                // Headers are numbered in order, starting from 1.
                mCheckListData.add(new CheckListHeaderModel(item, ++i));
            } else {
                mCheckListData.add(new CheckListItemModel(item, mListener, isEditAllow));
            }
        }
        // Closes the last section. For points D1, a, b, D2, c the rows are Header 1, a, b, Rec D1,
        // Header 2, c, Rec D2; items before the first delimiter get neither a header nor a
        // recommendation.
        if (previousPoint != null)
            mCheckListData.add(new CheckListRecommendationModel(previousPoint, null, isEditAllow));
        // The adapter receives the rebuilt list and redraws all of it on each load.
        mAdapter.setModels(mCheckListData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected CheckListFullData getDataFromDB() {
        // No local copy exists for this screen, so getData always loads from the server.
        return null;
    }

    @Override
    protected String createStringToSave() {
        // The read-only screen has nothing to save, so an empty string is returned.
        return "";
    }
}
