/*
 * Assigns OfferDetailsFragment's ten view fields from the inflated layout and clears them again.
 * The constructor resolves each id as a required view of the stated class. unbind nulls the same
 * fields and forgets the fragment, which is what the fragment's null check on stackView relies on
 * after the view is gone.
 */
package com.zendavel.mallsapp.android.fragments.offercoupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;

/**
 * Binds the parts of the shared details layout that OfferDetailsFragment shows or hides.
 */
public class OfferDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null then marks the binding as spent.
   */
  private OfferDetailsFragment target;

  @UiThread
  public OfferDetailsFragment_ViewBinding(OfferDetailsFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class fails here, with the quoted field name in the error,
    // so the layout must contain all ten ids.
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", ImageView.class);
    target.badgeWrapper = Utils.findRequiredViewAsType(source, R.id.badge_wrapper, "field 'badgeWrapper'", LinearLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.btnFav = Utils.findRequiredViewAsType(source, R.id.btn_fav, "field 'btnFav'", LinearLayout.class);
    target.icFav = Utils.findRequiredViewAsType(source, R.id.ic_fav, "field 'icFav'", ImageView.class);
    target.txtFav = Utils.findRequiredViewAsType(source, R.id.txt_fav, "field 'txtFav'", UITextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", LinearLayout.class);
    target.stackView = Utils.findRequiredViewAsType(source, R.id.stackView, "field 'stackView'", LinearLayout.class);
    target.btnUse = Utils.findRequiredViewAsType(source, R.id.btn_use, "field 'btnUse'", UIButton.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", UITextViewContent.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later call hits the check
    // above and throws.
    this.target = null;

    target.titleImage = null;
    target.badgeWrapper = null;
    target.logo = null;
    target.btnFav = null;
    target.icFav = null;
    target.txtFav = null;
    target.btnShare = null;
    // Once this is null, a late reply in OfferDetailsFragment sees it and skips showOffer.
    target.stackView = null;
    target.btnUse = null;
    target.desc = null;
  }
}
