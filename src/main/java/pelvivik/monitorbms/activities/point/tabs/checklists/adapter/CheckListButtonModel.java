/*
 * Model for the action row. It holds the listener, the signing mode, the sign code and whether
 * editing is allowed. CheckListButtonViewHolder reads these to set the indicator text and to guard
 * its click handlers.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import pelvivik.monitorbms.R;

public class CheckListButtonModel extends BaseModel {
    private CheckListButtonListener mListener;
    private Mode mMode = Mode.NO_CODE;
    /**
     * Starts empty. The holder shows it only in SIGNED_MODE.
     */
    private String mCode = "";
    private final boolean mEditAllowed;

    public CheckListButtonModel(CheckListButtonListener listener, Mode mode, boolean editAllowed) {
        mListener = listener;
        mMode = mode;
        mEditAllowed = editAllowed;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public CheckListButtonListener getListener() {
        return mListener;
    }

    public boolean isEditAllowed() {
        return mEditAllowed;
    }

    @Override
    public int getLayout() {
        return R.layout.item_check_list_button;
    }


    /**
     * NO_CODE lets the sign button call signData, SCAN_MODE shows the key prompt, and SIGNED_MODE
     * shows the stored code.
     */
    public enum Mode {
        NO_CODE,
        SCAN_MODE,
        SIGNED_MODE
    }
}
