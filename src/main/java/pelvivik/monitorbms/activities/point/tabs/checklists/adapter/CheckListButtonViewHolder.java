/*
 * Shows the action row. The sign indicator text follows the model's mode, and two click handlers
 * forward sign and send to the model's listener. Both handlers return early when there is no
 * listener or when editing is not allowed.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import pelvivik.monitorbms.R;

public class CheckListButtonViewHolder extends BaseViewHolder<CheckListButtonModel> {

    @BindView(R.id.signIndicator)
    TextView signIndicator;
    @BindView(R.id.signBtn)
    TextView signBtn;
    @BindView(R.id.sendButton)
    TextView sendButton;

    public CheckListButtonViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void setModel(final CheckListButtonModel model, int position) {
        // The mode picks the indicator text: empty for NO_CODE, the stored code for SIGNED_MODE,
        // and the bring_up_key string for SCAN_MODE. The send button stays enabled in all three
        // modes.
        switch (model.getMode()) {
            case NO_CODE:
                signIndicator.setText("");
                sendButton.setEnabled(true);
                break;
            case SIGNED_MODE:
                signIndicator.setText(model.getCode());
                sendButton.setEnabled(true);
                break;
            case SCAN_MODE:
                signIndicator.setText(mContext.getResources().getString(R.string.bring_up_key));
                sendButton.setEnabled(true);
                break;
        }
        // The listeners are replaced at each bind, so a recycled holder acts on its current model
        // rather than an earlier one.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getListener() == null) {
                    return;
                }
                if (!model.isEditAllowed()) {
                    return;
                }
                // The mode is read at click time, so signing starts only when no code is present.
                // A click in SCAN_MODE or SIGNED_MODE does nothing.
                if (model.getMode() == CheckListButtonModel.Mode.NO_CODE) {
                    model.getListener().signData();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getListener() == null) {
                    return;
                }
                if (!model.isEditAllowed()) {
                    return;
                }
                // Send does not check the mode, so it runs in any mode once the listener and edit
                // checks pass.
                model.getListener().sendData();
            }
        });
    }




}
