package com.zendavel.mallsapp.android.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter with an optional header view at position 0 and an optional footer view after
 * the last item. The same adapter that HappeningsListFragment takes from the header/footer
 * library, under the project's own name.
 */
public class SmartRecyclerAdapter extends com.headerfooter.songhang.library.SmartRecyclerAdapter {

    @SuppressWarnings("rawtypes")
    public SmartRecyclerAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
