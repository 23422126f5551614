/*
 * Renders one promotion offer row. init inflates the offers layout into this LinearLayout and
 * binds the thumbnail, title, subtitle, heart and badge views. setPromotionOfferItem then loads
 * the thumbnail from the offer's image URL, sets the title from its name and the subtitle from its
 * date range.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.rewards.PromotionOffer;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class PromotionOfferListItemCell extends LinearLayout {
  View view;
  @BindView(R.id.thumb)
  public ImageView thumb;
  @BindView(R.id.title)
  public UITextView title;
  @BindView(R.id.subtitle)
  public UITextView subtitle;

  @BindView(R.id.ic_heart)
  public ImageView icHeart;
  @BindView(R.id.badge)
  public UITextView badge;
  @BindView(R.id.badge_wrapper)
  public LinearLayout badgeWrapper;

  public PromotionOfferListItemCell(Context context) {
    super(context);
    init();
  }

  public PromotionOfferListItemCell(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PromotionOfferListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  void init() {
    view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_offers, this);
    ButterKnife.bind(this, view);
    view.requestLayout();
  }

  public void setPromotionOfferItem(PromotionOffer promotionOffer) {
    // The offer must be non-null, since its fields are read directly.
    ImageUtil.imageCenterAspectFillServer(thumb, promotionOffer.imageURL);
    title.setText(promotionOffer.name);
    try {
      // For a start of A and an expiry of B the subtitle reads "A - B"; a null date becomes the
      // text "null" through string concatenation.
      subtitle.setText(promotionOffer.startDate + " - " + promotionOffer.expiryDate);
    } catch (Exception e) {
      subtitle.setText(" - ");
    }
    // The badge is always hidden here; the heart icon is not touched.
    badgeWrapper.setVisibility(View.GONE);
  }
}
