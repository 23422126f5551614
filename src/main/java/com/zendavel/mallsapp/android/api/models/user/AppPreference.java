package com.zendavel.mallsapp.android.api.models.user;

import java.io.Serializable;

/**
 * The member's (or device's) shopping interests, one flag per category chip.
 */
public class AppPreference implements Serializable {
    public Preferences preferences = new Preferences();

    /**
     * The interest flags. The names are the chip keys of the preferences screen.
     */
    public class Preferences implements Serializable {
        public boolean fashion;
        public boolean watchesJewelleryAccessories;
        public boolean audioVisualComputersElectronicsHomeAppliance;
        public boolean leatherGoodsShoesBags;
        public boolean beautyProducts;
        public boolean entertainmentHobby;
        public boolean homeFurnishingsLifestyle;
        public boolean sportsWearEquipment;
        public boolean giftsBooksStationery;
        public boolean ddining;
        public boolean telecommunication;
        public boolean childrensProducts;
        public boolean travel;
        public boolean supermarket;

        /**
         * The flag with the given key; an unknown key reads as false.
         */
        public boolean get(String key) {
            try {
                return Preferences.class.getField(key).getBoolean(this);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                return false;
            }
        }

        /**
         * Sets the flag with the given key; an unknown key is ignored.
         */
        public void set(String key, boolean value) {
            try {
                Preferences.class.getField(key).setBoolean(this, value);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // not a preference
            }
        }
    }
}
