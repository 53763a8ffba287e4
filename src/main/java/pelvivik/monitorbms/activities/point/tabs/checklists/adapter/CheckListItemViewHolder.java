package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import pelvivik.monitorbms.R;

public class CheckListItemViewHolder extends BaseViewHolder<CheckListItemModel> {

    @BindView(R.id.item_name)
    TextView mItemName;
    @BindView(R.id.checkButton)
    View mCheckButton;
    @BindView(R.id.rating)
    TextView mRating;
    @BindView(R.id.comment_wrapper)
    View mCommentBtn;
    @BindView(R.id.comment)
    ImageView mCommentIndicator;


    public CheckListItemViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setModel(final CheckListItemModel model, final int position) {
        // The formatted template is parsed as HTML, so markup in it or in the point's name parts
        // is rendered.
        mItemName.setText(Html.fromHtml(mContext.getResources().getString(R.string.check_list_item_template,
                model.getPoint().getPointName(),
                model.getPoint().getPointAdditionName())));
        mRating.setText(model.getAnswerText());
        // The checked icon appears only when the comment is non-empty. Both null and "" show the
        // plain add icon.
        mCommentIndicator.setImageResource(model.getComment() != null && !model.getComment().isEmpty() ? R.drawable.ic_list_add_check : R.drawable.ic_list_add);
        // The handlers capture this bind's model and position, so a row shows stale values until
        // it is bound again.
        mCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getListener() == null) {
                    return;
                }
                if (!model.isEditAllowed()) {
                    return;
                }
                // itemView is passed together with the tapped button, so the listener gets both
                // the row and the anchor.
                model.getListener().openRateScreen(itemView, v, model, position);
            }
        });
        mCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getListener() == null) {
                    return;
                }
                if (!model.isEditAllowed()) {
                    return;
                }
                model.getListener().openCommentScreen(v, model, position);
            }
        });
    }



}
