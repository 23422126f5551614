/*
 * Light-font text view that extends AppCompatTextView directly rather than UITextView, and repeats
 * its init, getFont and setSpannable logic with the Signika light font. The constructors call
 * init, which applies getFont, so a subclass override of getFont takes effect during construction.
 */
package com.zendavel.mallsapp.android.uicomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.zendavel.mallsapp.android.R;

public class UITextViewContent extends AppCompatTextView {

    public UITextViewContent(Context context) {
        super(context);
        init();
    }

    public UITextViewContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UITextViewContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    protected void init() {
        this.setTypeface(getFont());
    }


    /**
     * Runs during construction, before subclass fields are initialized.
     */
    protected Typeface getFont() {
        return ResourcesCompat.getFont(getContext(), R.font.signika_light);
    }


    /*
    Method to set spannable text
     */
    public void setSpannable(String text, String searchText, ClickableSpan spannable) {
        //Initialize spannable string
        SpannableString ss = new SpannableString(text);

        //get start position
        int startPos = ss.toString().indexOf(searchText);

        // Only the first occurrence is linked, and a missing searchText leaves the current text
        // untouched. An empty searchText gives startPos 0 and endPos 0, which makes a zero-length
        // span.
        if (startPos < 0) {
            return;
        }


        int endPos = startPos + searchText.length();

        SpannableString span = new SpannableString(ss);
        span.setSpan(spannable, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //set text
        setText(span);


        //set movement method
        setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod dispatches taps to the ClickableSpan, and the view is enabled so it
        // reacts to them.
        setEnabled(true);

    }
}
