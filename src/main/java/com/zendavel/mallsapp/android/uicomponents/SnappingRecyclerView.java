/*
 * Sets up a horizontal LinearLayoutManager and a PagerSnapHelper in every constructor, then waits
 * for each scroll to come to rest and asks the snap helper which child sits in the snap position.
 * When that child's adapter position differs from centerIndex, the index is updated and the
 * listener is told, so it hears each change only once per settle.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal carousel that stops with one item in the centre. getCenterIndex is the position
 * of that item (0 before any scroll); the listener hears each new centre item.
 */
public class SnappingRecyclerView extends RecyclerView {

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewSelectedListener onViewSelectedListener;
    /**
     * Starts at 0, so a settle on the first item after construction does not notify the listener.
     */
    private int centerIndex = 0;

    public SnappingRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the idle state is handled, so no selection fires during a drag or a fling.
                if (newState == SCROLL_STATE_IDLE) {
                    updateCenter();
                }
            }
        });
    }

    private void updateCenter() {
        View view = snapHelper.findSnapView(getLayoutManager());
        // findSnapView gives null when nothing is laid out, for example with an empty adapter.
        if (view == null) {
            return;
        }
        int position = getChildAdapterPosition(view);
        // NO_POSITION comes back for a view whose adapter position is not known, such as one being
        // removed, and it must not replace the stored index.
        if (position != NO_POSITION && position != centerIndex) {
            centerIndex = position;
            if (onViewSelectedListener != null) {
                onViewSelectedListener.onSelected(view, position);
            }
        }
    }

    public int getCenterIndex() {
        return centerIndex;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        this.onViewSelectedListener = listener;
    }
}
