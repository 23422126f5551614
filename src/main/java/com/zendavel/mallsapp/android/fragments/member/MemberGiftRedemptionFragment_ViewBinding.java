/*
 * Connects MemberGiftRedemptionFragment to its inflated view. The constructor looks up the tab
 * strip, the pager and the two labels by id and assigns them to the fragment's fields, and unbind
 * clears them again. Any lookup whose id is missing, or whose view has another type, throws with a
 * message naming the field.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zendavel.mallsapp.android.R;

public class MemberGiftRedemptionFragment_ViewBinding implements Unbinder {
  private MemberGiftRedemptionFragment target;

  @UiThread
  public MemberGiftRedemptionFragment_ViewBinding(MemberGiftRedemptionFragment target,
      View source) {
    this.target = target;

    target.viewpagertab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewpagertab'", SmartTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.lblPointBalance = Utils.findRequiredViewAsType(source, R.id.lblPointBalance, "field 'lblPointBalance'", TextView.class);
    target.lblExpiryDate = Utils.findRequiredViewAsType(source, R.id.lblExpiryDate, "field 'lblExpiryDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberGiftRedemptionFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpagertab = null;
    target.viewpager = null;
    target.lblPointBalance = null;
    target.lblExpiryDate = null;
  }
}
