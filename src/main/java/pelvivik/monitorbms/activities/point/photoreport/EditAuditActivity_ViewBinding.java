/*
 * Looks up EditAuditActivity's views, stores them in the activity's fields, and wires four
 * floating buttons to its click handlers through debouncing listeners. The binding keeps its own
 * references to those four views so that unbind can detach their listeners after clearing the
 * activity fields. unbind may run only once.
 */
package pelvivik.monitorbms.activities.point.photoreport;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import pelvivik.monitorbms.R;

public class EditAuditActivity_ViewBinding implements Unbinder {
  private EditAuditActivity target;

  /**
   * Held apart from the activity fields because unbind nulls those first but still needs these
   * views to remove their listeners.
   */
  private View fabSendView;
  private View fabSendLaterView;
  private View scanNextView;
  private View codeInputView;

  public EditAuditActivity_ViewBinding(EditAuditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws if the id is missing from source, and its message names the
   * field and handler, so a layout mismatch fails at bind time rather than on first use.
   */
  public EditAuditActivity_ViewBinding(final EditAuditActivity target, View source) {
    this.target = target;

    View view;
    target.mGalleryRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mGalleryRecycler'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCodeInfo = Utils.findRequiredViewAsType(source, R.id.codeInfo, "field 'mCodeInfo'", TextView.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_sent, "field 'mFabSend' and method 'onSendClick'");
    target.mFabSend = view;
    fabSendView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled on the main thread, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_sent_later, "field 'mFabSendLater' and method 'onSendLaterClick'");
    target.mFabSendLater = view;
    fabSendLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendLaterClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_scan_next, "field 'mScanNext' and method 'onScanNextClick'");
    target.mScanNext = view;
    scanNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onScanNextClick and addAuditClick take no arguments, so the clicked view is not passed
        // on, unlike the two send handlers.
        target.onScanNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_code_input, "field 'mCodeInput' and method 'addAuditClick'");
    target.mCodeInput = view;
    codeInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addAuditClick();
      }
    });
    target.mInfoPanel = Utils.findRequiredView(source, R.id.infoPanel, "field 'mInfoPanel'");
    target.mFloatMenu = Utils.findRequiredViewAsType(source, R.id.floatMenu, "field 'mFloatMenu'", FloatingActionsMenu.class);
    target.mLoadingPanel = Utils.findRequiredView(source, R.id.loadingPanel, "field 'mLoadingPanel'");
  }

  @Override
  public void unbind() {
    EditAuditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGalleryRecycler = null;
    target.mToolbar = null;
    target.mCodeInfo = null;
    target.mToolbarTitle = null;
    target.mFabSend = null;
    target.mFabSendLater = null;
    target.mScanNext = null;
    target.mCodeInput = null;
    target.mInfoPanel = null;
    target.mFloatMenu = null;
    target.mLoadingPanel = null;

    // Listeners are removed through the saved views, since the activity fields were already nulled
    // above.
    fabSendView.setOnClickListener(null);
    fabSendView = null;
    fabSendLaterView.setOnClickListener(null);
    fabSendLaterView = null;
    scanNextView.setOnClickListener(null);
    scanNextView = null;
    codeInputView.setOnClickListener(null);
    codeInputView = null;
  }
}
