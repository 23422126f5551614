/*
 * Connects the view fields of MemberOfferDetailsFragment to the views of an inflated layout, and
 * clears them again. The constructor looks up each id in the source view as a required view of the
 * stated type. unbind sets the same fields to null and drops the target, so a second unbind fails.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uicomponents.UITextViewContent;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;

public class MemberOfferDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private MemberOfferDetailsFragment target;

  @UiThread
  public MemberOfferDetailsFragment_ViewBinding(MemberOfferDetailsFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from the layout or has another view type, the
    // binding fails, and the quoted field name identifies which lookup it was.
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.title_image, "field 'titleImage'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", UITextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", UITextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", UITextViewLight.class);
    target.titleImageWrapper = Utils.findRequiredViewAsType(source, R.id.title_image_wrapper, "field 'titleImageWrapper'", RelativeLayout.class);
    target.stackView = Utils.findRequiredViewAsType(source, R.id.stackView, "field 'stackView'", LinearLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", UITextViewContent.class);
    target.btnTnc = Utils.findRequiredViewAsType(source, R.id.btnTnc, "field 'btnTnc'", UIButton.class);
    target.btnReserve = Utils.findRequiredViewAsType(source, R.id.btnReserve, "field 'btnReserve'", UIButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberOfferDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.titleImage = null;
    target.badge = null;
    target.title = null;
    target.subtitle = null;
    target.titleImageWrapper = null;
    target.stackView = null;
    target.desc = null;
    target.btnTnc = null;
    target.btnReserve = null;
  }
}
