/*
 * Swipe-to-refresh layout that turns itself off while the app bar is scrolled away from its
 * expanded position. It starts listening to the bar's offset on attach and stops on detach.
 */
package pelvivik.monitorbms.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import pelvivik.monitorbms.R;

public class AppBarAwareSwipeRefreshLayout extends SwipeRefreshLayout
        implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;

    public AppBarAwareSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AppBarAwareSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) this.getParent();
        // Searched from the parent, so the bar must be the parent or inside its subtree; if none
        // is found, enabling is left to other code.
        AppBarLayout appBar = parent.findViewById(R.id.appbar);
        if (appBar != null) {
            appBarLayout = appBar;
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
            // The reference is cleared so a later attach starts from a fresh lookup.
            appBarLayout = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Refresh is allowed only at offset 0, the fully expanded bar; at an offset of -56 it is
        // disabled.
        setEnabled(verticalOffset == 0);
    }
}
