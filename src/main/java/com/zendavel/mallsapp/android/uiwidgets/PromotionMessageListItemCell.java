/*
 * Displays one promotion message as a single image. init inflates the promotion-message layout
 * into this RelativeLayout and binds the image view. setPromotionMessageImage stores the Event and
 * has ImageUtil load its image URL into that view, fitted and centered.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class PromotionMessageListItemCell extends RelativeLayout {
  View view;
  @BindView(R.id.img)
  ImageView img;

  Event promotionMessage;

  public PromotionMessageListItemCell(Context context) {
    super(context);
    init();
  }

  public PromotionMessageListItemCell(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PromotionMessageListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  void init() {
    view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_promotion_message, this);
    ButterKnife.bind(this, view);
    view.requestLayout();
  }

  public void setPromotionMessageImage(Event promotionMessage) {
    // A null event is still stored, but the image view is left untouched, so a reused cell keeps
    // showing its previous image.
    this.promotionMessage = promotionMessage;
    if (this.promotionMessage!=null){
      ImageUtil.imageCenterAspectFitServer(img, promotionMessage.imageURL);
    }
  }
}
