/*
 * Shows one announcement image in a fragment. onCreateView inflates the layout through the base
 * class, binds the ImageView with ButterKnife, and loads into it the image URL read from the
 * cached system parameters under the cinema-announcement key. The layout id and the tag come from
 * the small overrides. recycleDefaultImage releases the bitmap that an ImageView currently holds.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CinemaAnnouncementFragment extends BaseFragment {

    Unbinder unbinder;

    /**
     * Creates the fragment with an empty arguments bundle; nothing is read back from it.
     */
    public static CinemaAnnouncementFragment newInstance()  {
        CinemaAnnouncementFragment fragment = new CinemaAnnouncementFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Create
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @BindView(R.id.iv_cinemaAnnouncement) ImageView ImageViewCinemaAnnouncement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);


        setTitle("Cinema Announcement");

        // Binding must come before the image load below, because that load uses the bound
        // ImageView.
        unbinder = ButterKnife.bind(this, v);

        ImageUtil.imageCenterAspectFitServer(ImageViewCinemaAnnouncement,CacheHelper.getCachedSystemParamsWithKey(appContext, ActiveSystemParam.ASPR_cinemaAnnouncementImageUrl));
        setTitle(getResources().getString(R.string.cinema));
        return v;
    }

    @Override
    protected String tag() {
        return "CinemaAnnouncement";
    }

    List<String> ImageUrlList = new ArrayList<>() ;
    List<String> ImageNames = new ArrayList<>() ;
    Bitmap currentSelectedBitmap = null;
    int currentSelectedImage = 0;


    /**
     * Clears the view's drawable before recycling its bitmap, so the view no longer refers to a
     * recycled bitmap. A view with no drawable, a drawable that is not a BitmapDrawable, and a
     * bitmap already recycled are all left alone.
     */
    void recycleDefaultImage(ImageView view) {
        Drawable d = view.getDrawable();
        view.setImageDrawable(null);
        if (d != null) {
            if (d instanceof BitmapDrawable) {
                BitmapDrawable b = ((BitmapDrawable) d);
                if (!b.getBitmap().isRecycled()) {
                    b.getBitmap().recycle();
                }
            }
        }
    }


    /**
     * Other
     */

    @Override
    public int getLayoutID() {
        return R.layout.fragment_cineman_announcement;
    }


}
