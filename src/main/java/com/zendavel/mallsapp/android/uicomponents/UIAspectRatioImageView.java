package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width at getRatio() (height / width). This one is
 * square; the 16:9 and 4:3 forms override the ratio.
 */
public class UIAspectRatioImageView extends AppCompatImageView {

    public UIAspectRatioImageView(Context context) {
        super(context);
    }

    public UIAspectRatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAspectRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected float getRatio() {
        return 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * getRatio()));
    }
}
