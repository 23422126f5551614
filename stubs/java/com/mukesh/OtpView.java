// Stand-in for the OTP view library's OtpView (com.mukesh), which the registry does not serve: an
// EditText for a code of a set length (android:maxLength in the layout, else 4) that calls its
// listener with the code once all of it is typed.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    private final int itemCount;
    private OnOtpCompletionListener onOtpCompletionListener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemCount = attrs == null ? 4
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(itemCount)});
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == itemCount && onOtpCompletionListener != null) {
                    onOtpCompletionListener.onOtpCompleted(s.toString());
                }
            }

            @Override public void afterTextChanged(Editable s) { }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.onOtpCompletionListener = otpCompletionListener;
    }
}
