/*
 * Shows a header row's number and title from CheckListHeaderModel, with no click handling.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import pelvivik.monitorbms.R;

public class CheckListHeaderViewHolder extends BaseViewHolder<CheckListHeaderModel> {

    @BindView(R.id.number)
    TextView mNumber;
    @BindView(R.id.title)
    TextView mTitle;

    public CheckListHeaderViewHolder(View itemView, Context context) {
        super(itemView, context);

    }

    @Override
    public void setModel(CheckListHeaderModel model, int position) {
        // Both values are already strings prepared by the model, so no formatting happens here.
        mNumber.setText(model.getNumber());
        mTitle.setText(model.getTitle());
    }
}
