/*
 * Text view that applies the Signika regular font on construction and can turn one substring of
 * its text into a clickable link. Every constructor runs init, which sets the typeface returned by
 * getFont, so subclasses change the font only by overriding getFont.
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

public class UITextView extends AppCompatTextView {


    public UITextView(Context context) {
        super(context);
        init();
    }

    public UITextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UITextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    protected void init() {
        this.setTypeface(getFont());
    }


    /**
     * Called from the constructors through init, before any subclass field is set, so an override
     * must not read subclass state.
     */
    protected Typeface getFont() {
        return ResourcesCompat.getFont(getContext(), R.font.signika_regular);
    }


    /*
    Method to set spannable text
     */
    public void setSpannable(String text, String searchText, ClickableSpan spannable) {
        //Initialize spannable string
        SpannableString ss = new SpannableString(text);

        //get start position
        int startPos = ss.toString().indexOf(searchText);

        // indexOf finds only the first match, and when searchText is absent the view's text is
        // left unchanged. For text "Read the terms" and searchText "terms", startPos is 9 and
        // endPos is 14.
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
        // The movement method routes touches to the ClickableSpan; without it, taps on the span
        // would not fire.
        setEnabled(true);

    }
}
