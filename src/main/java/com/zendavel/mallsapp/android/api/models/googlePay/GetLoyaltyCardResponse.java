/*
 * Holds the reply to fetching a loyalty card and defines the nested card types that the add and
 * update replies reuse for their own card fields. The top-level fields carry the status, the error
 * message, the object id and an existed flag. loyaltyObject leads down through classReference,
 * textModulesData and barcode to localized names, images and callback options. Every class here
 * implements Serializable, so a whole reply or any card can be written with Java serialization.
 */
package com.zendavel.mallsapp.android.api.models.googlePay;

import java.io.Serializable;
import java.util.List;

public class GetLoyaltyCardResponse implements Serializable{

    public int status;
    public LoyaltyObject loyaltyObject;
    public String errorMessage;
    public String loyaltyObjectId;
    public boolean loyaltyObjectExisted;

    /**
     * As an inner, non-static class it keeps a hidden reference to its enclosing
     * GetLoyaltyCardResponse, and that reference is serialized with it; this works only because
     * the outer class is Serializable too.
     */
    public class LoyaltyObject implements Serializable {
        public String kind;
        public String id;
        public int version;
        public String state;
        public String classId;
        public String accountId;
        public String accountName;
        public boolean hasUsers;
        public ClassReference classReference;
        public List<TextModulesData> textModulesData;
        public Barcode barcode;
    }

    public class TextModulesData implements Serializable {
        public String header;
        public String body;
    }

    public class ClassReference implements Serializable {
        public String kind;
        public int version;
        public String id;
        public String hexBackgroundColor;
        public LocalizedIssuerName localizedIssuerName;
        public LocalizedProgramName localizedProgramName;

        //additional info
        public HeroImage heroImage;
        public boolean enableSmartTap;
        public String reviewStatus;
        public String multipleDevicesAndHoldersAllowedStatus;
        public ProgramLogo programLogo;
        public boolean allowMultipleUsersPerObject;
        public CallbackOptions callbackOptions;
    }

    public class CallbackOptions implements Serializable {
        public String url;
        public String updateRequestUrl;
    }

    public class Barcode implements Serializable {
        public String kind;
        public String type;
        public String value;
        public String alternateText;
    }

    public class LocalizedIssuerName implements Serializable {
        public String kind;
        public DefaultValue defaultValue;
    }

    /**
     * DefaultValue and DefaultValue2 have the same fields, as do SourceUri and SourceUri2, yet
     * each pair is two separate types and one cannot be assigned to the other.
     */
    public class DefaultValue implements Serializable {
        public String kind;
        public String language;
        public String value;
    }

    public class LocalizedProgramName implements Serializable {
        public String kind;
        public DefaultValue2 defaultValue;
    }

    public class DefaultValue2 implements Serializable {
        public String kind;
        public String language;
        public String value;
    }

    public class HeroImage implements Serializable {
        public String kind;
        public SourceUri sourceUri;
    }

    public class SourceUri implements Serializable {
        public String uri;
    }

    public class ProgramLogo implements Serializable {
        public String kind;
        public SourceUri2 sourceUri;
    }

    public class SourceUri2 implements Serializable {
        public String uri;
    }
}
