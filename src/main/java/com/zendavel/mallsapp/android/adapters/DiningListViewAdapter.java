/*
 * Supplies ListView rows for a list of shops. Each getView call inflates a new
 * list_item_cell_dining row, binds it through the ViewHolder and fills it from the Shop at that
 * position: title, a "new" badge, image, and a favourite heart wired by FavouriteHelper with the
 * shop as its item. The adapter keeps the list reference it was given, so count and items follow
 * whatever that list holds.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.helper.FavouriteHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.List;

public class DiningListViewAdapter extends BaseAdapter {

    private List<Shop>                      shops;
    private Context                         context;

    /* Constructor
    /* -------------------------------------------------- */

    public DiningListViewAdapter (@NonNull Context _context, List<Shop> _shops) {
        context = _context;
        shops = _shops;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public int getCount () {
        // The list is not checked for null; count and item lookups need a non-null list.
        return shops.size();
    }

    @Override
    public Object getItem (int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId (int position) {
        // Ids are positions: row 3 has id 3 whichever shop sits there, so an item's id changes
        // when the list is reordered.
        return position;
    }

    @Override
    public boolean hasStableIds () {
        return true;
    }

    @Override
    public View getView (int _position, View _view, ViewGroup _parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view passed in as _view is not used; each call inflates and binds a new
        // row.
        View view = inflater.inflate(R.layout.list_item_cell_dining, _parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // get throws IndexOutOfBoundsException if the list shrank since getCount was read.
        Shop shopData = shops.get(_position);

        // Name
        viewHolder.title.setText(shopData.imageTitle);

        // Badge

        if (shopData.isNew){
            // The wrapper and the badge are toggled together, so with GONE the badge area takes no
            // space on rows for shops that are not new.
            viewHolder.badgeWrapper.setVisibility(View.VISIBLE);
            viewHolder.badge.setVisibility(View.VISIBLE);
            viewHolder.badge.setText(R.string.badge_new);
        } else {
            viewHolder.badgeWrapper.setVisibility(View.GONE);
            viewHolder.badge.setVisibility(View.GONE);
        }

        // Image
        ImageUtil.imageCenterAspectFillServer(viewHolder.thumb, shopData.imageURL);

        // Favourite
        FavouriteHelper.implementFavouriteBtn(context, viewHolder.icHeart, viewHolder.icHeart, null, shopData, false, true, false, false, true, null);

        // Done
        return view;
    }

    /* ViewHolder
    /* ------------------------------------------------------------ */

    class ViewHolder {

        @BindView(R.id.thumb)
        ImageView thumb;
        @BindView(R.id.badge)
        UITextView badge;
        @BindView(R.id.title)
        UITextView title;
        @BindView(R.id.ic_heart)
        ImageView icHeart;
        @BindView(R.id.badge_wrapper)
        LinearLayout badgeWrapper;

        ViewHolder (View _view) {
            ButterKnife.bind(this, _view);
        }

    }

}
