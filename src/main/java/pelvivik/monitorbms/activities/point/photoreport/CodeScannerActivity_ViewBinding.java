/*
 * Binds the scanner view from the activity's layout into mScannerView for ButterKnife, and clears
 * it again on unbind.
 */
package pelvivik.monitorbms.activities.point.photoreport;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pelvivik.monitorbms.R;

public class CodeScannerActivity_ViewBinding implements Unbinder {
  private CodeScannerActivity target;

  public CodeScannerActivity_ViewBinding(CodeScannerActivity target) {
    // This form searches the whole window decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public CodeScannerActivity_ViewBinding(CodeScannerActivity target, View source) {
    this.target = target;

    target.mScannerView = Utils.findRequiredViewAsType(source, R.id.scannerView, "field 'mScannerView'", ZXingScannerView.class);
  }

  @Override
  public void unbind() {
    CodeScannerActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScannerView = null;
  }
}
