/*
 * Click handler set on PreviewAdapter's enlarged preview so that tapping the image hides it
 * through hideLargePreview.
 */
package app.sticker.pack.ui;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
  public final PreviewAdapter owner;

  @Override
  public final void onClick(View v) {
    owner.hideLargePreview();
  }

  public DelegatingClickListener(PreviewAdapter owner) {
    this.owner = owner;
  }
}
