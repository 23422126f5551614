/*
 * Draws the favourite heart (and an optional label) for an event, shop or offer from the item's
 * own isFavourite flag, and on a tap sends the flipped flag to the member's favourites list
 * through UserAPI. The model flag and the view change only after the server answers with an HTTP
 * 2xx status, so a rejected or failed call leaves both as they were. isFavourite and setFavourite
 * read and write that flag on Event, Shop, PromotionOffer and ParkingOffer, and showState turns it
 * into the heart drawable, content description and label text.
 */
package com.zendavel.mallsapp.android.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseData;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.rewards.ParkingOffer;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.api.models.user.UserRequestUpdateFavouriteList;
import com.zendavel.mallsapp.android.manager.MemberManager;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The favourite (heart) button of shops, events and offers, kept in the member's favourites list
 * on the server.
 */
public class FavouriteHelper {

    public interface OnFavouriteChangedListener {
        void onFavouriteChanged(boolean isFavourite);
    }

    /**
     * Shows the item's favourite state on icon (and on label, when withLabel and label is given)
     * and toggles it on the server when btn is tapped. A tap while signed out opens the sign-in,
     * except in a list (inList), where the heart is shown to signed-in members only. listener,
     * if any, hears each change the server accepted.
     */
    public static void implementFavouriteBtn(final Context context, View btn, final ImageView icon, final TextView label,
                                             final BaseData item, boolean isEvent, boolean isShop, boolean isOffer,
                                             final boolean withLabel, boolean inList, final OnFavouriteChangedListener listener) {
        // The flags are checked in order, so isEvent wins over isShop, and with neither set both
        // offer kinds send "offer"; for example isEvent=false and isShop=true gives "shop".
        final String type = isEvent ? "event" : isShop ? "shop" : "offer";
        boolean loggedIn = MemberManager.getInstance().isMemberLoggedIn();
        // Signed-out members in a list get no heart, and the method returns before any click
        // listener is attached to btn.
        if (inList && !loggedIn) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        // The first state shown comes from the model's flag as loaded, not from a server call.
        showState(icon, label, withLabel, isFavourite(item));

        btn.setOnClickListener(view -> {
            // Sign-in is checked again at tap time because the member may have signed in or out
            // since the button was bound.
            if (!MemberManager.getInstance().isMemberLoggedIn()) {
                context.startActivity(DetailsActivity.newDetailIntentMemberSignIn(context));
                return;
            }
            // The flag is read from item at each tap rather than captured at bind time, so a
            // second tap after an accepted first one asks for the opposite again.
            final boolean favourite = !isFavourite(item);
            UserRequestUpdateFavouriteList request = new UserRequestUpdateFavouriteList();
            request.memberNo = MemberManager.getInstance().getMemberID(context);
            request.sessionKey = MemberManager.getInstance().getSessionKey(context);
            request.memberClub = PreferenceUtil.getMemberClub(context);
            request.type = type;
            request.id = item.getId();
            // The server gets the flag as the strings "true" or "false".
            request.isFavourite = favourite ? "true" : "false";
            new UserAPI(context).getAPIService().updateFavouriteList(request).enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    // Only the HTTP status is checked here; the response body is not read before
                    // the change is applied.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // The model is updated before the view, so the next tap, or a rebind of the
                    // same item, reads the new value.
                    setFavourite(item, favourite);
                    showState(icon, label, withLabel, favourite);
                    if (listener != null) {
                        listener.onFavouriteChanged(favourite);
                    }
                }

                // On a network failure nothing changes, and the heart keeps its old state with no
                // message to the member.
                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                }
            });
        });
    }

    /**
     * The content description and the label both name what the next tap does: "remove" while
     * favourite, "add" otherwise.
     */
    private static void showState(ImageView icon, TextView label, boolean withLabel, boolean favourite) {
        icon.setImageResource(favourite ? R.drawable.icon_heart_on : R.drawable.icon_heart_off);
        icon.setContentDescription(icon.getContext().getString(favourite ? R.string.favourite_remove : R.string.favourite_add));
        if (withLabel && label != null) {
            label.setText(favourite ? R.string.favourite_remove : R.string.favourite_add);
        }
    }

    /**
     * Items of any other type count as not favourite; since setFavourite also ignores them, each
     * tap on such an item sends isFavourite "true".
     */
    private static boolean isFavourite(BaseData item) {
        if (item instanceof Event) {
            return ((Event) item).isFavourite;
        } else if (item instanceof Shop) {
            return ((Shop) item).isFavourite;
        } else if (item instanceof PromotionOffer) {
            return ((PromotionOffer) item).isFavourite;
        } else if (item instanceof ParkingOffer) {
            return ((ParkingOffer) item).isFavourite;
        }
        return false;
    }

    private static void setFavourite(BaseData item, boolean favourite) {
        if (item instanceof Event) {
            ((Event) item).isFavourite = favourite;
        } else if (item instanceof Shop) {
            ((Shop) item).isFavourite = favourite;
        } else if (item instanceof PromotionOffer) {
            ((PromotionOffer) item).isFavourite = favourite;
        } else if (item instanceof ParkingOffer) {
            ((ParkingOffer) item).isFavourite = favourite;
        }
    }
}
