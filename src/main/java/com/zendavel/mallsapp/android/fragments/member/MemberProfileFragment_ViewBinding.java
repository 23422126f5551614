/*
 * Connects each view field of MemberProfileFragment to a view in the given source, by id, when
 * constructed. unbind sets every one of those fields back to null. Both methods cover the same set
 * of fields. A field added to only one of them would either never be filled or stay bound after
 * the view is gone.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLight;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;
import com.zendavel.mallsapp.android.uicomponents.UISwitch;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

/**
 * Binds the profile form's fields, spinners, switches and buttons by id. An id missing from the
 * layout, or a view of another type, fails at bind time.
 */
public class MemberProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is null after unbind, and that is what the repeat
   * check tests.
   */
  private MemberProfileFragment target;

  /**
   * Runs on the UI thread, after the layout holding all these ids has been inflated into source.
   */
  @UiThread
  public MemberProfileFragment_ViewBinding(MemberProfileFragment target, View source) {
    this.target = target;

    // Lookups run in order, so the first absent or mistyped id stops binding with an exception and
    // leaves the later fields unset.
    target.memberProfileScrollview = Utils.findRequiredViewAsType(source, R.id.member_profile_scrollview, "field 'memberProfileScrollview'", ScrollView.class);
    target.txtFirstName = Utils.findRequiredViewAsType(source, R.id.txtFirstName, "field 'txtFirstName'", UIEditTextLight.class);
    target.txtLastName = Utils.findRequiredViewAsType(source, R.id.txtLastName, "field 'txtLastName'", UIEditTextLight.class);
    target.txtFirstNameChinese = Utils.findRequiredViewAsType(source, R.id.txtFirstNameChinese, "field 'txtFirstNameChinese'", UIEditTextLight.class);
    target.txtLastNameChinese = Utils.findRequiredViewAsType(source, R.id.txtLastNameChinese, "field 'txtLastNameChinese'", UIEditTextLight.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", UIEditTextLight.class);
    // txtBirthday and txtGender are text fields bound alongside the ddlDay, ddlMonth and ddlGender
    // spinners, and both kinds must exist in the layout.
    target.txtBirthday = Utils.findRequiredViewAsType(source, R.id.txtBirthday, "field 'txtBirthday'", UIEditTextLight.class);
    target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtGender, "field 'txtGender'", UIEditTextLight.class);
    // The ddl fields must be UISpinner views; any other widget type under these ids fails the type
    // check.
    target.ddlDay = Utils.findRequiredViewAsType(source, R.id.ddlDay, "field 'ddlDay'", UISpinner.class);
    target.ddlMonth = Utils.findRequiredViewAsType(source, R.id.ddlMonth, "field 'ddlMonth'", UISpinner.class);
    target.ddlGender = Utils.findRequiredViewAsType(source, R.id.ddlGender, "field 'ddlGender'", UISpinner.class);
    target.ddlDistrict = Utils.findRequiredViewAsType(source, R.id.ddlDistrict, "field 'ddlDistrict'", UISpinner.class);
    target.txtMobile = Utils.findRequiredViewAsType(source, R.id.txtMobile, "field 'txtMobile'", UIEditTextLight.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdate, "field 'btnUpdate'", UIButton.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", UIButton.class);
    target.UITextView = Utils.findRequiredViewAsType(source, R.id.UITextView, "field 'UITextView'", UITextView.class);
    // The three password fields are required like the rest, so a layout without them cannot be
    // bound.
    target.fPasswordOld = Utils.findRequiredViewAsType(source, R.id.fPasswordOld, "field 'fPasswordOld'", UIEditTextLight.class);
    target.fPasswordNew = Utils.findRequiredViewAsType(source, R.id.fPasswordNew, "field 'fPasswordNew'", UIEditTextLight.class);
    target.fPasswordRetype = Utils.findRequiredViewAsType(source, R.id.fPasswordRetype, "field 'fPasswordRetype'", UIEditTextLight.class);
    target.optOptout = Utils.findRequiredViewAsType(source, R.id.optOptout, "field 'optOptout'", UISwitch.class);
    target.textView11 = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'textView11'", TextView.class);
    // btnTcLabelSwitch, btnPpLabelSwitch and btnDirectMarketingLabelSwitch are each bound as
    // UISwitch next to a TextView label field of the same stem.
    target.btnTcLabelSwitch = Utils.findRequiredViewAsType(source, R.id.btn_tc_label_switch, "field 'btnTcLabelSwitch'", UISwitch.class);
    target.btnTcLabel = Utils.findRequiredViewAsType(source, R.id.btn_tc_label, "field 'btnTcLabel'", TextView.class);
    target.btnPpLabel = Utils.findRequiredViewAsType(source, R.id.btn_pp_label, "field 'btnPpLabel'", TextView.class);
    target.btnPpLabelSwitch = Utils.findRequiredViewAsType(source, R.id.btn_pp_label_switch, "field 'btnPpLabelSwitch'", UISwitch.class);
    target.textView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'textView12'", TextView.class);
    target.btnDirectMarketingLabel = Utils.findRequiredViewAsType(source, R.id.btn_direct_marketing_label, "field 'btnDirectMarketingLabel'", TextView.class);
    target.btnDirectMarketingLabelSwitch = Utils.findRequiredViewAsType(source, R.id.btn_direct_marketing_label_switch, "field 'btnDirectMarketingLabelSwitch'", UISwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied into a local before it is cleared, so the nulling below still reaches
    // the fragment.
    MemberProfileFragment target = this.target;
    // A second unbind throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment holds no views after
    // unbind and any later read of these fields sees null.
    target.memberProfileScrollview = null;
    target.txtFirstName = null;
    target.txtLastName = null;
    target.txtFirstNameChinese = null;
    target.txtLastNameChinese = null;
    target.txtAddress = null;
    target.txtBirthday = null;
    target.txtGender = null;
    target.ddlDay = null;
    target.ddlMonth = null;
    target.ddlGender = null;
    target.ddlDistrict = null;
    target.txtMobile = null;
    // btnUpdate and btnDelete are nulled with the rest, so code that reads them after the view is
    // destroyed gets null.
    target.btnUpdate = null;
    target.btnDelete = null;
    target.UITextView = null;
    target.fPasswordOld = null;
    target.fPasswordNew = null;
    target.fPasswordRetype = null;
    // optOptout and the label switches are cleared in the same order they were bound.
    target.optOptout = null;
    target.textView11 = null;
    target.btnTcLabelSwitch = null;
    target.btnTcLabel = null;
    target.btnPpLabel = null;
    target.btnPpLabelSwitch = null;
    target.textView12 = null;
    target.btnDirectMarketingLabel = null;
    target.btnDirectMarketingLabelSwitch = null;
  }
}
