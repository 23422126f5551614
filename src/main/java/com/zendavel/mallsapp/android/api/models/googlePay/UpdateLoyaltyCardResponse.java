/*
 * Holds the reply to updating a loyalty card as plain public fields with no logic: a status code,
 * an error message, the object id, an existed flag and the card itself. Its loyaltyObject field,
 * and every child field of its nested classes, use GetLoyaltyCardResponse's types. So an updated
 * card has the same Java types, Serializable included, as one that was fetched, and can replace it
 * directly.
 */
package com.zendavel.mallsapp.android.api.models.googlePay;

import java.util.List;

public class UpdateLoyaltyCardResponse {
    public int status;
    /**
     * Same declared type as the card in the get and add replies; the LoyaltyObject declared in
     * this class is a different type and is not what this field holds.
     */
    public GetLoyaltyCardResponse.LoyaltyObject loyaltyObject;
    public String errorMessage;
    public String loyaltyObjectId;
    public boolean loyaltyObjectExisted;

    /**
     * Non-static and not Serializable, unlike its counterpart in GetLoyaltyCardResponse; creating
     * one needs an enclosing UpdateLoyaltyCardResponse.
     */
    public class LoyaltyObject {
        public String kind;
        public String id;
        public int version;
        public String state;
        public String classId;
        public String accountId;
        public String accountName;
        public boolean hasUsers;
        public GetLoyaltyCardResponse.ClassReference classReference;
        public List<GetLoyaltyCardResponse.TextModulesData> textModulesData;
        public GetLoyaltyCardResponse.Barcode barcode;
    }

    public class TextModulesData {
        public String header;
        public String body;
    }

    public class ClassReference {
        public String kind;
        public int version;
        public String id;
        public String hexBackgroundColor;
        public GetLoyaltyCardResponse.LocalizedIssuerName localizedIssuerName;
        public GetLoyaltyCardResponse.LocalizedProgramName localizedProgramName;
        //additional info
        public GetLoyaltyCardResponse.HeroImage heroImage;
        public boolean enableSmartTap;
        public String reviewStatus;
        public String multipleDevicesAndHoldersAllowedStatus;
        public GetLoyaltyCardResponse.ProgramLogo programLogo;
        public boolean allowMultipleUsersPerObject;
        public GetLoyaltyCardResponse.CallbackOptions callbackOptions;
    }

    public class CallbackOptions {
        public String url;
        public String updateRequestUrl;
    }


    public class Barcode {
        public String kind;
        public String type;
        public String value;
        public String alternateText;
    }

    public class LocalizedIssuerName {
        public String kind;
        public GetLoyaltyCardResponse.DefaultValue defaultValue;
    }

    public class DefaultValue {
        public String kind;
        public String language;
        public String value;
    }

    public class LocalizedProgramName {
        public String kind;
        public GetLoyaltyCardResponse.DefaultValue2 defaultValue;
    }

    /**
     * Same fields as DefaultValue, but a distinct type.
     */
    public class DefaultValue2 {
        public String kind;
        public String language;
        public String value;
    }

    public class HeroImage {
        public String kind;
        public GetLoyaltyCardResponse.SourceUri sourceUri;
    }

    public class SourceUri {
        public String uri;
    }

    public class ProgramLogo {
        public String kind;
        public GetLoyaltyCardResponse.SourceUri2 sourceUri;
    }

    public class SourceUri2 {
        public String uri;
    }

}
