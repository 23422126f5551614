/*
 * Assigns the views of SettingsPreferencesFragment's layout to its fields: sixteen in all, namely
 * the chip group, the save button and the check boxes. unbind sets every one of them back to null.
 * No click handlers are bound here, so unbind only clears fields. A missing or wrongly typed view
 * fails at bind time rather than when the fragment first uses the field.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

/**
 * Binds the chip group, the save button and the fourteen preference check boxes of
 * SettingsPreferencesFragment.
 */
public class SettingsPreferencesFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null value means the fields have already been released.
   */
  private SettingsPreferencesFragment target;

  @UiThread
  public SettingsPreferencesFragment_ViewBinding(SettingsPreferencesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the requested class;
    // the quoted text names the field in that message.
    target.chipGrp = Utils.findRequiredViewAsType(source, R.id.chip_grp, "field 'chipGrp'", FlexboxLayout.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", UIButton.class);
    // Each check box field takes the view whose id has the same name, so renaming one side needs
    // the other renamed too.
    target.beautyProducts = Utils.findRequiredViewAsType(source, R.id.beautyProducts, "field 'beautyProducts'", CheckBox.class);
    target.fashion = Utils.findRequiredViewAsType(source, R.id.fashion, "field 'fashion'", CheckBox.class);
    target.leatherGoodsShoesBags = Utils.findRequiredViewAsType(source, R.id.leatherGoodsShoesBags, "field 'leatherGoodsShoesBags'", CheckBox.class);
    target.sportsWearEquipment = Utils.findRequiredViewAsType(source, R.id.sportsWearEquipment, "field 'sportsWearEquipment'", CheckBox.class);
    target.audioVisualComputersElectronicsHomeAppliance = Utils.findRequiredViewAsType(source, R.id.audioVisualComputersElectronicsHomeAppliance, "field 'audioVisualComputersElectronicsHomeAppliance'", CheckBox.class);
    target.watchesJewelleryAccessories = Utils.findRequiredViewAsType(source, R.id.watchesJewelleryAccessories, "field 'watchesJewelleryAccessories'", CheckBox.class);
    target.giftsBooksStationery = Utils.findRequiredViewAsType(source, R.id.giftsBooksStationery, "field 'giftsBooksStationery'", CheckBox.class);
    target.homeFurnishingsLifestyle = Utils.findRequiredViewAsType(source, R.id.homeFurnishingsLifestyle, "field 'homeFurnishingsLifestyle'", CheckBox.class);
    target.childrensProducts = Utils.findRequiredViewAsType(source, R.id.childrensProducts, "field 'childrensProducts'", CheckBox.class);
    target.supermarket = Utils.findRequiredViewAsType(source, R.id.supermarket, "field 'supermarket'", CheckBox.class);
    target.travel = Utils.findRequiredViewAsType(source, R.id.travel, "field 'travel'", CheckBox.class);
    target.telecommunication = Utils.findRequiredViewAsType(source, R.id.telecommunication, "field 'telecommunication'", CheckBox.class);
    // The field and the id are both spelled ddining; they must stay matched.
    target.ddining = Utils.findRequiredViewAsType(source, R.id.ddining, "field 'ddining'", CheckBox.class);
    target.entertainmentHobby = Utils.findRequiredViewAsType(source, R.id.entertainmentHobby, "field 'entertainmentHobby'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsPreferencesFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is set to null here in the same order, so the fragment
    // holds no views after its view is destroyed.
    target.chipGrp = null;
    target.btnSave = null;
    target.beautyProducts = null;
    target.fashion = null;
    target.leatherGoodsShoesBags = null;
    target.sportsWearEquipment = null;
    target.audioVisualComputersElectronicsHomeAppliance = null;
    target.watchesJewelleryAccessories = null;
    target.giftsBooksStationery = null;
    target.homeFurnishingsLifestyle = null;
    target.childrensProducts = null;
    target.supermarket = null;
    target.travel = null;
    target.telecommunication = null;
    target.ddining = null;
    target.entertainmentHobby = null;
  }
}
