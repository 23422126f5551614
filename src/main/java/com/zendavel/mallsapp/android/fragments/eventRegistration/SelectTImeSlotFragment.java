/*
 * Turns a list of registration sessions from the arguments into tappable rows. newInstance puts
 * the sessions into the arguments as a Serializable list. onCreateView reads them back, builds one
 * text row per session in the same order, and wires the click handler, which closes the host
 * activity.
 */
package com.zendavel.mallsapp.android.fragments.eventRegistration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvent;
import com.zendavel.mallsapp.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sessions handed in as "start - end" rows, in the shop list's layout without its search
 * bar. A tap returns the row's position as "row" with result code 10081; the enrollment screen
 * indexes the same list with it.
 */
public class SelectTImeSlotFragment extends BaseFragment {

    @BindView(R.id.shopListView) ListView shopListView;
    /**
     * The shared layout's search bar. It is hidden in onCreateView and is not read anywhere else
     * here.
     */
    @BindView(R.id.search_bar) LinearLayout search_bar;

    Unbinder unbinder;

    public static Fragment newInstance(ArrayList<RegistrationEvent.RegistrationEventSessionListItem> sessions) {
        SelectTImeSlotFragment fragment = new SelectTImeSlotFragment();
        Bundle args = new Bundle();
        // The list has to be an ArrayList so it can go into the Bundle as a Serializable;
        // onCreateView casts it back to that same type.
        args.putSerializable("sessions", sessions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_select_shop_list;
    }

    @Override
    protected String tag() {
        return "select_time_slot_list";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.select_time_slot));
        search_bar.setVisibility(View.GONE);

        List<String> rows = new ArrayList<>();
        ArrayList<RegistrationEvent.RegistrationEventSessionListItem> sessions =
                (ArrayList<RegistrationEvent.RegistrationEventSessionListItem>) getArguments().getSerializable("sessions");
        // With no "sessions" entry the row list stays empty and the list view shows nothing.
        if (sessions != null) {
            for (RegistrationEvent.RegistrationEventSessionListItem session : sessions) {
                // Row text is the start and end times joined by " - ". For example, start "10:00"
                // and end "11:00" give "10:00 - 11:00".
                rows.add(session.getSessionStartTime(getContext()) + " - " + session.getSessionEndTime(getContext()));
            }
        }
        shopListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, rows));
        // position equals the index in sessions, because each session added exactly one row, in
        // order, with none skipped.
        shopListView.setOnItemClickListener((adapterView, row, position, id) -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("row", position);
            // The result is set before finish so the previous activity receives it. A caller has
            // to match result code 10081 and read the int extra "row".
            getActivity().setResult(10081, returnIntent);
            getActivity().finish();
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
