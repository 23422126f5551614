/*
 * Variant of OverlayActivity for card selection and promotion message lists, chosen by the same
 * type extra. super.onCreate runs the parent's type switch first; none of these type values match
 * there, so it adds nothing. This onCreate then sets the layout and binds again before adding its
 * own fragment, and navigation reuses the parent's add and replace overrides.
 */
package com.zendavel.mallsapp.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.fragments.member.reward.SelectionCardFragment;
import com.zendavel.mallsapp.android.fragments.promotion.promotionMessageListFragment;

import java.util.ArrayList;

public class OverlayTransparentActivity extends OverlayActivity {

    public static Intent newSelectionCardView(Context context, String view) {
        Intent intent = new Intent(context, OverlayTransparentActivity.class);
        intent.putExtra("type", "selectCardView");
        intent.putExtra("viewType", view);
        return intent;
    }

    public static Intent promotionMessageListView(Context context, boolean isFromVic) {
        Intent intent = new Intent(context, OverlayTransparentActivity.class);
        intent.putExtra("type", "promotion_message_list");
        intent.putExtra("isFromVic", isFromVic);
        return intent;
    }

    /**
     * The list travels as a Serializable extra and is read back in onCreate with an unchecked cast
     * to ArrayList of Event.
     */
    public static Intent promotionMessageListViewNew(Context context, boolean isFromVic, ArrayList<Event> promotionMessageList) {
        Intent intent = new Intent(context, OverlayTransparentActivity.class);
        intent.putExtra("type", "promotion_message_list_new");
        intent.putExtra("isFromVic", isFromVic);
        intent.putExtra("promotionMessageList", promotionMessageList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the parent's setup; the layout set here replaces the one the parent set.
        setContentView(R.layout.activity_overlay);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);


        String type = getIntent().getExtras().getString("type");
        // Declared as BaseDetailsFragment, so every factory below must return that type.
        BaseDetailsFragment fragment;

        if(type.equals("selectCardView")) {
            fragment = SelectionCardFragment.newInstance(getIntent().getExtras().getString("viewType"));
        }
        else if (type.equals("promotion_message_list")) {
            // isFromVic defaults to false when absent.
            fragment = promotionMessageListFragment.newInstance(getIntent().getExtras().getBoolean("isFromVic", false));
        }
        else if (type.equals("promotion_message_list_new") ) {

            ArrayList<Event> promotionMessageList = (ArrayList<Event>)getIntent().getExtras().getSerializable("promotionMessageList");
            fragment = promotionMessageListFragment.newInstanceWithMessages(getIntent().getExtras().getBoolean("isFromVic", false),promotionMessageList);
        }
        else {
            // For an unknown type nothing is added.
            fragment = null;
        }

        // Skipped after recreation, where the fragment manager restores the earlier fragment.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_main, fragment)
                    .disallowAddToBackStack()
                    .commit();
        }
    }
}
