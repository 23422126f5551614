// Stand-in for the OTP view library's completion listener (com.mukesh), which the registry does not serve.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
