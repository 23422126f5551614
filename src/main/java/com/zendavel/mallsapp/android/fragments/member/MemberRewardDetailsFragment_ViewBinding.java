/*
 * Connects each view field of MemberRewardDetailsFragment to its view id in the inflated layout,
 * and clears those fields again on unbind. The constructor looks up every id in source, and a view
 * that is missing or of another type makes the lookup fail. unbind nulls every field and works
 * only once.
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

public class MemberRewardDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as already cleared.
   */
  private MemberRewardDetailsFragment target;

  @UiThread
  public MemberRewardDetailsFragment_ViewBinding(MemberRewardDetailsFragment target,
      View source) {
    this.target = target;

    // Each lookup carries its field name, so a missing or wrongly typed view reports which field
    // failed.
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

  @CallSuper
  @Override
  public void unbind() {
    MemberRewardDetailsFragment target = this.target;
    // Target is nulled before the fields are, so a second call to unbind throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views once its view is
    // destroyed.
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
