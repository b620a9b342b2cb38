/*
 * Toggles an enlarged preview of one sticker over PreviewAdapter's list. A tap while the large
 * preview is visible hides it through hideLargePreview. Otherwise the preview is centred on the
 * tapped item, clamped to the list's area, loaded from the sticker's URI and shown, and the list
 * is dimmed to 20% opacity. Tapping the enlarged image itself hides it again through
 * DelegatingClickListener.
 */
package app.sticker.pack.ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ixvolix.maker.sticker.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class PackPreviewOverlayListener implements View.OnClickListener {
  public final PreviewAdapter owner;
  public final PreviewAdapter.PreviewViewHolder holder;
  public final Uri imageUri;

  @Override
  public final void onClick(View v) {
    SimpleDraweeView previewView = holder.previewView;
    ImageView largePreview = owner.largePreview;
    boolean previewShown;
    // A null largePreview counts as not shown, and the else branch then does nothing beyond
    // setting placeholderView.
    if (largePreview != null && largePreview.getVisibility() == View.VISIBLE) {
      previewShown = true;
    } else {
      previewShown = false;
    }

    if (previewShown) {
      owner.hideLargePreview();
    } else {
      owner.placeholderView = previewView;
      if (owner.largePreview != null) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) owner.recyclerView.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int rightMargin = layoutParams.rightMargin;
        int listWidth = owner.recyclerView.getWidth();
        int listHeight = owner.recyclerView.getHeight();
        owner.placeholderView = holder.itemView;
        // The item's X is relative to the list, so the list's left margin is added to place it in
        // the parent's coordinates.
        float itemLeft = owner.placeholderView.getX() + leftMargin;
        float centerX = owner.placeholderView.getWidth() / 2.0F + itemLeft;
        float itemTop = owner.placeholderView.getY();
        float centerY = owner.placeholderView.getHeight() / 2.0F + itemTop;
        // Example: an item at x=100, 200 wide, with margin 0, has centerX 200; a 400-wide preview
        // then starts at 0.
        float startX = centerX - owner.largePreview.getWidth() / 2.0F;
        float startY = centerY - owner.largePreview.getHeight() / 2.0F;
        // center the preview on the item, then keep it inside the list bounds
        float previewX = Math.max(startX, 0.0F);
        // A negative start, where the preview would extend past the left or top edge, is pinned to
        // 0.
        float previewY = Math.max(startY, 0.0F);
        // Example: with the list 1000 wide, a right margin of 0 and a 400-wide preview at previewX
        // 700, the overflow is 100 and the preview moves to 600. The bottom edge uses the list
        // height the same way, with no margin term.
        float overflowX = Math.max(owner.largePreview.getWidth() + previewX - listWidth - rightMargin, 0.0F);
        float overflowY = Math.max(owner.largePreview.getHeight() + previewY - listHeight, 0.0F);
        owner.largePreview.setX(previewX - overflowX);
        owner.largePreview.setY(previewY - overflowY);
        com.facebook.drawee.d.c_2 controllerBuilder = com.facebook.drawee.b.a.b_2.a.get().e(imageUri);
        controllerBuilder.j = true;
        com.facebook.drawee.d.b_2 controller = controllerBuilder.a();
        owner.largePreview.setImageResource(R.drawable.x_bg_dote);
        owner.largePreview.setController(controller);
        owner.largePreview.setVisibility(View.VISIBLE);
        owner.recyclerView.setAlpha(0.2F);
        // Each show installs a fresh listener on the enlarged image so that a tap on it hides the
        // preview.
        owner.largePreview.setOnClickListener(new DelegatingClickListener(owner));
      }
    }
  }

  public PackPreviewOverlayListener(PreviewAdapter owner, PreviewAdapter.PreviewViewHolder holder, Uri imageUri) {
    this.owner = owner;
    this.holder = holder;
    this.imageUri = imageUri;
  }
}
