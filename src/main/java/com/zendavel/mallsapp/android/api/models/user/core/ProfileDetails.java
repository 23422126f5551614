/*
 * Member profile model holding identity, contact, points, tier and consent fields, nearly all as
 * strings. Its helper methods turn those fields into display text. The header methods give stamp
 * wording when memberClub is "5" and point wording otherwise. The name methods choose Chinese or
 * English name parts by the stored member language code ("1" English, "2" and "3" Chinese). The
 * salutation and member-since methods map codes and raw values to display strings, with fallbacks.
 */
package com.zendavel.mallsapp.android.api.models.user.core;

import android.content.Context;

import com.zendavel.mallsapp.android.Constants;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;

public class ProfileDetails extends BaseData {

    public String memberNo;
    public String memberTier;
    public String memberTierId;
    public String memberStatus;
    public String optOut;
    public String memberClub;
    public String memberClubName;

    public String salutation;
    public String firstName;
    public String lastName;
    public String gender;

    public String hkidPassportNo;
    public String isHKID;
    public String emailAddress;
    public String dayOfBirth;
    public String monthOfBirth;
    public String mobileNo;
    public String addressLine1;
    public String addressLine2;
    public String country;
    public String district;

    public String pointBalance;
    public String pointsOnHold;

    /**
     * One string per shopping category.
     */
    public MostInterestedShoppingItem mostInterestedShoppingItem;
    public String maritalStatus;
    public String ageRange;
    public String occupation;
    public String otherOccupation;
    public String carDriverOwner;
    public String agreeDirectMarketing;
    public String mobileNoVerified;
    public String emailVerified;
    public PointBucket pointBuckets;
    public boolean pushNotiOnOff;
    public boolean locationOnOff;
    public String officeLocation;
    public String totalSpendingAmount;
    public String memberSince;
    public String preferredLanguage;
    public String refereeMobileNo;
    public String referralCode;
    /**
     * May be null if no buttons were set; no method here reads it.
     */
    public ArrayList<MemberTierButtons> memberTierButtons;
    public String cardImageUrl;
    public MemberCard memberCard;
    public String education;
    public String chineseFirstName;
    public String chineseLastName;
    public String districtId;
    public String officeLocationId;
    public String otherArea;
    public String revaluationDate;
    public String acceptTAC;
    public String acceptPrivacyPolicy;

    /**
     * The null check comes before equals, so a null memberClub falls through to the VIC default
     * instead of throwing. Only the exact value "5" selects the VIK text.
     */
    public String getVicPromotionHeader(Context context) {
        if(memberClub != null) {
            if (memberClub.equals("5")) // for VIK
                return context.getString(R.string.vik_exclusive_promotion);
        }

        return context.getString(R.string.vic_exclusive_promotion); // Default for VIC
    }

    /**
     * Uses the same club rule as getVicPromotionHeader: "5" gives stamp wording, and null or any
     * other value gives point wording.
     */
    public String getPointBalanceHeader(Context context) {
        if(memberClub != null) {
            if (memberClub.equals("5")) // for VIK
                return context.getString(R.string.stamp_balance);
        }

        return context.getString(R.string.point_balance); // Default for VIC
    }

    /**
     * Same club rule: "5" gives the stamp expiry label, and anything else gives the point one.
     */
    public String getExpiryPointBalanceHeader(Context context) {
        if(memberClub != null) {
            if (memberClub.equals("5")) // for VIK
                return context.getString(R.string.expiry_stamp_balance);
        }

        return context.getString(R.string.expiry_point_balance); // Default for VIC
    }

    /**
     * Same club rule, choosing between "my stamps" and "my points".
     */
    public String getMyPointHeader(Context context) {
        if(memberClub != null) {
            if (memberClub.equals("5")) // for VIK
                return context.getString(R.string.my_stamps);
        }

        return context.getString(R.string.my_points); // Default for VIC
    }

    /**
     * Same club rule, choosing between the plain stamps and points labels.
     */
    public String getPointsHeader(Context context) {
        if(memberClub != null) {
            if (memberClub.equals("5")) // for VIK
                return context.getString(R.string.stamps);
        }

        return context.getString(R.string.points); // Default for VIC
    }

    /**
     * Same club rule, choosing between the stamp and point expiry date labels.
     */
    public String getPointExpiryDateHeader(Context context) {
        if(memberClub != null) {
            if (memberClub.equals("5")) // for VIK
                return context.getString(R.string.stamp_expiry_date);
        }

        return context.getString(R.string.point_expiry_date); // Default for VIC
    }

    /**
     * English-only names use the raw firstName and lastName fields joined by a space. Otherwise
     * the localised last name comes before the first name with no space, so Chinese names "A" and
     * "B" give "AB".
     */
    public String getFullNameRepresentation(Context context) {
        if (getNameIsEnglishOnly(context)) {
            return firstName + " " + lastName;
        } else {
            return getLastName(context) + getFirstName(context);
        }
    }

    /**
     * Returns false only when the language code is "2" or "3" and both Chinese name parts are
     * non-null and non-empty. Code "1", any other code, or a missing Chinese part returns true.
     * The stored language is read up to three times.
     */
    public boolean getNameIsEnglishOnly(Context context) {
        if (PreferenceUtil.getMemberLanguage(context).equals("1")) { // English

                return true;

        } else {

            // A Chinese name needs both parts. With only one part the method stays in English
            // mode, so the full name never mixes scripts.
            if  (PreferenceUtil.getMemberLanguage(context).equals("2")||  // TC
                 PreferenceUtil.getMemberLanguage(context).equals("3")) { // SC,


                if (this.chineseLastName != null && !this.chineseLastName.isEmpty() &&
                    this.chineseFirstName != null && !this.chineseFirstName.isEmpty()){

                    return false;

                } else {

                    return true;
                }
            }
        }
        return true;
    }

    /**
     * For language "2" or "3", a non-empty chineseFirstName wins. Otherwise it falls back to
     * firstName, and returns "" rather than null if both are missing.
     */
    public String getFirstName(Context context) {
        if (PreferenceUtil.getMemberLanguage(context).equals("2") ||  // TC
            PreferenceUtil.getMemberLanguage(context).equals("3")) { // SC,


            if (this.chineseFirstName != null && !this.chineseFirstName.isEmpty()) {

                return this.chineseFirstName;

            }
        }

        if (this.firstName != null && !this.firstName.isEmpty()) {

            return this.firstName;

        } else {
            return "";
        }
    }

    /**
     * Same rule as getFirstName, applied to the last name fields.
     */
    public String getLastName(Context context) {
        if (PreferenceUtil.getMemberLanguage(context).equals("2") ||  // TC
            PreferenceUtil.getMemberLanguage(context).equals("3")) { // SC,


            if (this.chineseLastName != null && !this.chineseLastName.isEmpty()) {

                return this.chineseLastName;

            }

        }

        if (this.lastName != null && !this.lastName.isEmpty()) {

            return this.lastName;

        } else {
            return "";
        }
    }

    /**
     * Returns memberClubName; the memberStatus field is not read here.
     */
    public String getMemberStatus() {
        return this.memberClubName;
    }

    /**
     * Null or "1" gives mr, "2" gives ms, "3" gives mrs and "4" gives dr. Any other code, such as
     * "5", keeps the mr default.
     */
    public String getSalutationRepresentation(Context context) {

        // This default is what unrecognised codes end up with, since no branch replaces it for
        // them.
        String salutationStr = context.getString(R.string.mr);

        if (salutation == null || salutation.equals("1")) {

            salutationStr = context.getString(R.string.mr);

        } else {
            if (salutation.equals("2")) {
                salutationStr = context.getString(R.string.ms);

            } else {
                if (salutation.equals("3")) {
                    salutationStr = context.getString(R.string.mrs);
                } else {
                    if (salutation.equals("4")) {
                        salutationStr = context.getString(R.string.dr);
                    }
                }
            }
        }
        return salutationStr;
    }

    /**
     * The Constants flag picks the year-only form. Otherwise memberSince is returned as stored, or
     * " - " when it is null or empty.
     */
    public String getSinceRepresentation() {
        if(Constants.VIC_CARD_SHOULD_SHOW_SINCE_YEAR_ONLY()) {
            return getSinceYearOnly();
        } else {
            if(    this.memberSince != null
                && !this.memberSince.isEmpty()) {
                return this.memberSince;
            } else {
                return " - ";
            }
        }
    }

    /**
     * Returns the text before the first hyphen, so "abc-def" gives "abc". A value with no hyphen
     * is returned whole. A null or empty value gives the " - " placeholder.
     */
    public String getSinceYearOnly() {
        if(    this.memberSince != null
            && !this.memberSince.isEmpty()) {
            return this.memberSince.split("-")[0];
        }

        return " - ";
    }

    /**
     * One button on the member tier screen, holding an image, a link and a label.
     */
    public static class MemberTierButtons {
        public String id;
        public String image;
        public String link;
        public String buttonName;
    }

    public static class MostInterestedShoppingItem {
        public String fashion;
        public String watchesJewelleryAccessories;
        public String audioVisualComputersElectronicsHomeAppliance;
        public String leatherGoodsShoesBags;
        public String beautyProducts;
        public String entertainmentHob;
        public String homeFurnishingsLifestyle;
        public String sportsWearEquipment;
        public String giftsBooksStationery;
        public String dining;
        public String telecommunication;
        public String childrensProducts;
        public String travel;
        public String supermarket;
    }
}
