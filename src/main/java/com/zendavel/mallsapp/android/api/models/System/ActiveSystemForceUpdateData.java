package com.zendavel.mallsapp.android.api.models.System;

import java.io.Serializable;

/**
 * One force-update rule. The app prompts only for an active rule of its platform and mall whose
 * minVersionCode is above its own version code; isSoftUpdate "1" lets the user skip.
 */
public class ActiveSystemForceUpdateData implements Serializable {
    public String platformName;
    public String mallId;
    public String isActive;
    public String minVersionCode;
    public String isSoftUpdate;
    public String messageTitle;
    public String messageContent;
    public String updateUrl;
}
