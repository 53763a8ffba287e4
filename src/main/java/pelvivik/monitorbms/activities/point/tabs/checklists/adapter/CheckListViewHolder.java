/*
 * Fills one checklist row from a CheckListModel: the name and unit name are shown as given, and
 * the date is a seconds timestamp formatted as day.month.year hours:minutes. A marker icon appears
 * only when the checklist has a local id. A click opens the checklist and a long click deletes it,
 * both through the model's listener. The four view fields are assigned by
 * CheckListViewHolder_ViewBinding and must be set before setModel runs.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pelvivik.monitorbms.R;

import timber.log.Timber;

public class CheckListViewHolder extends BaseViewHolder<CheckListModel> {
    @BindView(R.id.name)
    TextView mCheckListName;
    @BindView(R.id.unitName)
    TextView mUnitName;
    @BindView(R.id.date)
    TextView mDate;
    @BindView(R.id.localDataIndicator)
    ImageView mLocalDataIndicator;

    public CheckListViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setModel(final CheckListModel model, int adapterPosition) {
        mCheckListName.setText(model.getCheckList().getCheckListName());
        mUnitName.setText(model.getCheckList().getUnitName());
        // Stays empty if formatting throws, so the date view is cleared rather than left showing a
        // previous row's date.
        String strDate = "";
        try {
            // The formatter uses the device's default time zone, so the same timestamp can show
            // different clock times on different devices.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
            // The date is taken as seconds and scaled to milliseconds, e.g. 1700000000 becomes
            // 1700000000000; the 1000L literal makes the multiplication run in long arithmetic.
            Date netDate = (new Date(model.getCheckList().getDate() * 1000L));
            strDate = sdf.format(netDate);
        } catch (Exception e) {
            Timber.tag(CheckListViewHolder.class.getSimpleName()).e(e);
        }
        mLocalDataIndicator.setVisibility(model.getCheckList().getLocalId() == null ? View.GONE : View.VISIBLE);
        mDate.setText(strDate);
        // Listeners are set again on every bind, replacing any left from a model the holder showed
        // before.
        itemView.setOnClickListener(view -> model.getListener().openCheckList(model));
        itemView.setOnLongClickListener(view -> {
            model.getListener().deleteCheckList(model);
            // Returning true consumes the long press, so no ordinary click (open) fires after a
            // delete.
            return true;
        });
    }
}
