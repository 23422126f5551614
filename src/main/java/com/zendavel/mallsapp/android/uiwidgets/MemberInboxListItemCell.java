/*
 * An inbox list cell that inflates its layout, binds a title, a subtitle and an unread marker, and
 * fills them from an Inbox item: the subject, the sent-on text as given, and the marker shown only
 * for unread items.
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
import com.zendavel.mallsapp.android.api.models.inboxes.Inbox;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MemberInboxListItemCell extends LinearLayout {

    @BindView(R.id.title)
    UITextView title;
    @BindView(R.id.subtitle)
    UITextView subtitle;
    @BindView(R.id.ic_unread)
    ImageView icUnread;

    View view;

    public MemberInboxListItemCell(Context context) {
        super(context);
        init();
    }

    public MemberInboxListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public MemberInboxListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_member_inbox, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    /**
     * The inbox must not be null; its subject is read first. sentOn is shown without any date
     * parsing or reformatting.
     */
    public void setInboxItem(Inbox inbox) {
        title.setText(inbox.subject);
        subtitle.setText(inbox.sentOn);
        if (inbox.read) {
            // INVISIBLE keeps the marker's space, so read rows still reserve the room the marker
            // takes up.
            icUnread.setVisibility(INVISIBLE);
        } else {
            icUnread.setVisibility(VISIBLE);
        }
    }
}
