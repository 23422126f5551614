/*
 * Shows one image full screen and lets the user zoom and pan it. The three factories all fill the
 * same three arguments through create. onCreateView decodes a local file when imagePath is set,
 * and otherwise loads imageUrl through ImageUtil. A touch listener on the root view passes every
 * event to a ScaleGestureDetector and a GestureDetector. These change the image view's own scale
 * and translation, which hold the only zoom state.
 */
package com.zendavel.mallsapp.android.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.util.ImageUtil;

/**
 * Full-screen image from a URL or a local file path. Pinch zooms (1x to 5x), a drag pans the
 * zoomed image and a double tap resets it.
 */
public class ZoomImageFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.image)
    ImageView image;

    public static ZoomImageFragment newInstance(String imageUrl) {
        return create(imageUrl, null, null);
    }

    public static ZoomImageFragment ZoomImageFragmentFromImgPath(String imagePath) {
        return create(null, imagePath, null);
    }

    public static ZoomImageFragment ZoomImageFragmentFromImageUrlWithTitle(String imageUrl, String navTitle) {
        return create(imageUrl, null, navTitle);
    }

    /**
     * Each public factory sets exactly one of imageUrl and imagePath; only
     * ZoomImageFragmentFromImageUrlWithTitle sets navTitle.
     */
    private static ZoomImageFragment create(String imageUrl, String imagePath, String navTitle) {
        ZoomImageFragment fragment = new ZoomImageFragment();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putString("imagePath", imagePath);
        args.putString("navTitle", navTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_zoom_image;
    }

    @Override
    protected String tag() {
        return "zoom_image";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        String navTitle = getArguments().getString("navTitle");
        setTitle(navTitle != null ? navTitle : "");

        unbinder = ButterKnife.bind(this, v);
        String imagePath = getArguments().getString("imagePath");
        // imagePath wins when both are set. decodeFile returns null for a file it cannot read,
        // which leaves the image empty.
        if (imagePath != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            ImageUtil.imageCenterAspectFitServer(image, getArguments().getString("imageUrl"));
        }

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is the current scale times this step's factor, clamped to the
                // range 1 to 5. At 4x, a factor of 1.5 gives 6, which is held at 5; at 1.2x, a
                // factor of 0.5 gives 0.6, which is held at 1.
                float scale = Math.max(1f, Math.min(5f, image.getScaleX() * detector.getScaleFactor()));
                image.setScaleX(scale);
                image.setScaleY(scale);
                // At 1x there is no overhang to pan within, so any earlier offset is dropped and
                // the image is centred again.
                if (scale == 1f) {
                    image.setTranslationX(0);
                    image.setTranslationY(0);
                }
                return true;
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag does nothing, so the unzoomed image cannot be moved off centre.
                if (image.getScaleX() > 1f) {
                    // Pans no further than the zoomed image's own overhang on each side.
                    float maxX = image.getWidth() * (image.getScaleX() - 1) / 2;
                    float maxY = image.getHeight() * (image.getScaleY() - 1) / 2;
                    // distanceX is the last position minus the current one, so subtracting it
                    // moves the image with the finger. For example, a width of 400 at 2x gives
                    // maxX = 400 * 1 / 2 = 200, so translationX stays between -200 and 200.
                    image.setTranslationX(Math.max(-maxX, Math.min(maxX, image.getTranslationX() - distanceX)));
                    image.setTranslationY(Math.max(-maxY, Math.min(maxY, image.getTranslationY() - distanceY)));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                image.setScaleX(1f);
                image.setScaleY(1f);
                image.setTranslationX(0);
                image.setTranslationY(0);
                return true;
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Both detectors get every event, so a pinch and a drag can act in the same
                // gesture. Returning true keeps the rest of the gesture's events coming to this
                // listener.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
