/*
 * Model for one checklist point row. It copies the point's answer and comment at construction and
 * keeps them editable through setters without changing the point. It also formats the answer as
 * short rating text for display.
 */
package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

import ru.pelvivik.monitorbms.client.CheckListPoint;

import pelvivik.monitorbms.R;

public class CheckListItemModel extends BaseModel {
    private final CheckListItemListener mListener;
    private final CheckListPoint mPoint;
    /**
     * The answer may be a number or text, and getAnswerText handles either.
     */
    private Object mAnswer = "";
    private String mComment = "";
    private final boolean mEditAllowed;

    public CheckListItemModel(CheckListPoint point, CheckListItemListener listener, boolean editAllowed) {
        mPoint = point;
        mAnswer = point.getAnswer();
        mComment = point.getComment();
        mListener = listener;
        mEditAllowed = editAllowed;
    }

    public CheckListItemListener getListener() {
        return mListener;
    }

    public CheckListPoint getPoint() {
        return mPoint;
    }

    public boolean isEditAllowed() {
        return mEditAllowed;
    }

    public Object getAnswer() {
        return mAnswer;
    }

    /**
     * Numbers are printed in full. Strings of up to three characters are upper-cased whole, and
     * longer strings shrink to their upper-cased first letter. For example, 5 gives "5", "ok"
     * gives "OK", "good" gives "G", and null or "" gives "".
     */
    public String getAnswerText() {
        if (mAnswer == null) {
            return "";
        }
        String answer = String.valueOf(mAnswer);
        if (mAnswer instanceof Number) {
            return answer;
        } else {
            if (answer.isEmpty()) {
                return "";
            } else if (answer.length() <= 3) {
                return answer.substring(0, answer.length()).toUpperCase();
            } else {
                return answer.substring(0, 1).toUpperCase();
            }
        }
    }

    public void setAnswer(Object answer) {
        mAnswer = answer;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    @Override
    public int getLayout() {
        return R.layout.item_check_list_item;
    }
}
