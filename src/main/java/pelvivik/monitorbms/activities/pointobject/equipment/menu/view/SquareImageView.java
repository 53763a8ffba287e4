/*
 * Makes the image view square by reporting its measured width as its height as well. For example,
 * a view measured 200 px wide is reported as 200 by 200, whatever height the parent offered.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measurement runs first so that getMeasuredWidth below holds the width it
        // settled on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int newHeightSpec;

        // Height follows the measured width to keep the view square
        int sizeSpec = getMeasuredWidth();
        newHeightSpec = sizeSpec;
        setMeasuredDimension(sizeSpec, newHeightSpec);
    }
}
