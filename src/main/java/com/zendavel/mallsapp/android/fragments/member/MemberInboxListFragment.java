/*
 * Shows the member's inbox as a list. onCreateView sets the title and a linear layout manager.
 * onViewCreated wraps the shared inboxs list in an adapter and then calls fetchAPI, whose response
 * replaces the list contents in place so the adapter sees them after notifyDataSetChanged. Tapping
 * a row marks that item read locally and opens the message detail screen by id.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.UserAPI;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.api.models.inboxes.Inbox;
import com.zendavel.mallsapp.android.api.models.user.UserResponseInbox;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment;
import com.zendavel.mallsapp.android.uiwidgets.MemberInboxListItemCell;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberInboxListFragment extends BaseListFragment {

    ListAdapter mAdapter;
    /**
     * The adapter keeps this same list instance, so updates must mutate it in place; reassigning
     * the field would leave the adapter showing the old list.
     */
    List<Inbox> inboxs = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_inbox_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.inbox));

        initLinearLayoutManager();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup adapter
        mAdapter = new ListAdapter(inboxs);
        // The adapter is attached before the fetch so mAdapter is non-null when the response
        // callback notifies it.
        recyclerView.setAdapter(mAdapter);

        // Call fetch API
        fetchAPI();
    }

    void fetchAPI() {
        UserAPI userAPI = new UserAPI(getContext());

        // The request is keyed by language, member id and session key, all read from preferences.
        userAPI.getAPIService().vicGetMessages(PreferenceUtil.getMemberLanguage(getContext()), PreferenceUtil.getMemberID(getContext()), PreferenceUtil.getMemberSessionKey(getContext())).enqueue(new Callback<BaseResponse<UserResponseInbox>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserResponseInbox>> call, Response<BaseResponse<UserResponseInbox>> response) {
                // An unsuccessful response returns before clearing, so the current rows stay;
                // onFailure below likewise changes nothing.
                if (!response.isSuccessful()) { return; }

                // Clear current list
                inboxs.clear();

                // Null data or a null inbox list leaves the list empty after the clear above, so
                // the screen shows no rows.
                if (response.body().data != null && response.body().data.inbox != null) {
                    inboxs.addAll(response.body().data.inbox);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseResponse<UserResponseInbox>> call, Throwable t) {

            }
        });
    }

    /**
     * Adapter over the shared list: one row type, with each row a MemberInboxListItemCell.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        List<Inbox> items;

        public ListAdapter(List<Inbox> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell is built in code from the parent's context, with no inflated layout.
            MemberInboxListItemCell cell = new MemberInboxListItemCell(parent.getContext());
            return new ViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Inbox item = items.get(position);

            holder.cell.setInboxItem(item);
            // The position is stored on the cell because holders are recycled. For example, a cell
            // bound at 3 and later rebound at 7 carries tag 7, so the click reads the current row.
            holder.cell.setTag(position);

            holder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Inbox item = items.get(pos);
                    // The read flag is set only on the local item; the whole list is redrawn so
                    // the cell reflects it before the detail screen opens.
                    item.read = true;

                    // Refresh ui
                    mAdapter.notifyDataSetChanged();

                    // Only the item id is passed, so the detail screen fetches the full message
                    // itself.
                    Intent intent = DetailsActivity.newDetailIntentMemberInboxDetail(v.getContext(), item.getId());
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so it changes whenever fetchAPI refills that
            // list.
            return this.items.size();
        }

        /**
         * Holds the row cell so onBindViewHolder can set its data, tag and listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public MemberInboxListItemCell cell;

            public ViewHolder(MemberInboxListItemCell cell) {
                super(cell);

                this.cell = cell;
            }
        }
    }
}
