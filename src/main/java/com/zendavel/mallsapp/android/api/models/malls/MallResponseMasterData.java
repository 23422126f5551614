package com.zendavel.mallsapp.android.api.models.malls;

import com.zendavel.mallsapp.android.api.models.masterData.countries.Country;
import com.zendavel.mallsapp.android.api.models.masterData.exclusiveoffertype.ExclusiveOfferType;
import com.zendavel.mallsapp.android.api.models.masterData.floors.Floor;
import com.zendavel.mallsapp.android.api.models.masterData.paymentTypes.PaymentType;
import com.zendavel.mallsapp.android.api.models.masterData.shopCategories.ShopCategory;
import com.zendavel.mallsapp.android.api.models.masterData.transportationTypes.TransportationType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Master data of a mall. The server fills the sections asked for by the masterData type; the
 * category and floor lists start empty, because the cache clears and counts them before any reply.
 */
public class MallResponseMasterData implements Serializable {
    public List<ShopCategory> shopCategories = new ArrayList<>();
    public List<Floor> floors = new ArrayList<>();
    public List<Country> countries;
    public MallInfo mallInfo;
    public List<TransportationType> transportationTypes;
    public List<ExclusiveOfferType> exclusiveOfferTypes;
    public Map<String, String> memberClubInfo;
    public List<PaymentType> paymentTypes;

    /**
     * The mall's own record (masterData 4): picture, terms and where and when to find it.
     */
    public static class MallInfo implements Serializable {
        public String mallId;
        public String name;
        public String imageURL;
        public String tac;
        public String address;
        public String phone;
        public String openingHours;
    }
}
