/*
 * Holds the settings the SDK starts with: host, venue, credentials, mock location mode, enabled
 * optional APIs and a custom style. Values are set only through the nested Builder, which writes
 * straight into one private SDKConfig instance and hands that same instance back from build().
 * Blank string arguments are ignored, so every string field except customStyle stays non-null and
 * starts as "". Reads go through getters; the credential getter bundles the four credential
 * strings into a fresh ServerCredential. equals and hashCode cover every field, so two configs
 * built with the same calls compare equal.
 */
package com.galvetro.sdk;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Config used to bootstrap the SDK, determining things like venue where we should work,
 * user credentials, enabling/disabling certain APIs etc.
 */
public class SDKConfig
{
    /**
     * Mock location
     */
    public enum MockLocationMode
    {
        Disabled,  /** No mock location */
        Random,    /** Perform random location updates */
        Manual     /** Update mock location manually */
    }

    /**
     * Optional APIs that aren't enabled by default
     */
    public enum OptionalApi
    {
        /** Enable notification campaigns */
        Notification,

        /** Enable device management APIs */
        Device,

        /** Enable landmark management APIs (points of interest) */
        Landmark,

        /** Enable office management APIs */
        Office,

        /** Enable hotel management APIs */
        Hotel,

        /** Enable service management APIs */
        Service,

        /** Enable special spot management APIs */
        Special,

        /** Enable new deal recommendation APIs */
        Deal
    }

    /**
     * Class for passing in server credentials.
     */
    public static class ServerCredential
    {
        /**
         * Immutable carrier; the constructor assigns the arguments as given, with no blank check
         * of its own.
         */
        public final String username, password, clientId, clientSecret;

        public ServerCredential(String username, String password, String clientId, String clientSecret)
        {
            this.username = username;
            this.password = password;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }
    }

    private String baseHostUrl = "";

    private String venueCode = "";
    private String username = "";
    private String password = "";
    private String clientId = "";
    private String clientSecret = "";
    private MockLocationMode mockLocationMode = MockLocationMode.Disabled;
    private Set<OptionalApi> enabledOptionalApis = new HashSet<>();
    private String customStyle = null;

    public static class Builder
    {
        /**
         * The builder owns one config from the start, and each with-call changes it in place.
         */
        public Builder() {
            config = new SDKConfig();
        }

        /** API base host */
        public Builder withBaseHostUrl(String hostUrl) {
            // A null or empty host leaves the previous value, which starts as "".
            if (!TextUtils.isEmpty(hostUrl))
                config.baseHostUrl = hostUrl;
            return this;
        }

        /** Venue code */
        public Builder withVenueCode(String venueCode) {
            if (!TextUtils.isEmpty(venueCode))
                config.venueCode = venueCode;
            return this;
        }

        /** User ID and credentials */
        public Builder withCredentials(String username, String password, String clientId, String clientSecret) {
            // Each credential part is checked separately. For example, ("bob", "", null, "x") sets
            // only the username and clientSecret, and password and clientId keep their earlier
            // values.
            if (!TextUtils.isEmpty(username))
                config.username = username;
            if (!TextUtils.isEmpty(password))
                config.password = password;
            if (!TextUtils.isEmpty(clientId))
                config.clientId = clientId;
            if (!TextUtils.isEmpty(clientSecret))
                config.clientSecret = clientSecret;
            return this;
        }

        /** Mock location feature (for testing) */
        public Builder withMockLocationMode(MockLocationMode mockMode) {
            // Unlike the string setters, this has no guard, so a null mode is stored as given.
            config.mockLocationMode = mockMode;
            return this;
        }

        /** Optional APIs */
        public Builder withOptionalApis(OptionalApi... apis)
        {
            // The backing HashSet drops duplicates, so repeated or overlapping calls just add to
            // what is already enabled.
            for (OptionalApi api : apis)
                config.enabledOptionalApis.add(api);
            return this;
        }

        /** Tenant APIs */
        public Builder withTenantApisEnabled(boolean enabled)
        {
            // The five tenant APIs as one group. Notification, Device and Deal are not part of it.
            OptionalApi[] apis = {
                    OptionalApi.Hotel,
                    OptionalApi.Landmark,
                    OptionalApi.Office,
                    OptionalApi.Service,
                    OptionalApi.Special
            };
            List<OptionalApi> apiList = Arrays.asList(apis);
            // Disabling removes all five, even ones added earlier through withOptionalApis. For
            // example, withOptionalApis(Hotel, Deal) followed by withTenantApisEnabled(false)
            // leaves only Deal.
            if (enabled)
                config.enabledOptionalApis.addAll(apiList);
            else
                config.enabledOptionalApis.removeAll(apiList);
            return this;
        }

        public Builder withCustomStyle(String style) {
            config.customStyle = style;
            return this;}
        /**
         * Returns the builder's own instance, not a copy, so with-calls made after build() still
         * change the returned config.
         */
        public SDKConfig build() { return config; }

        private SDKConfig config;
    }

    /**
     * Private so that the Builder is the only way to create a config.
     */
    private SDKConfig() { }

    public String getBaseHostUrl() { return baseHostUrl; }
    public String getVenueCode() { return venueCode; }
    public MockLocationMode getMockLocationMode() { return mockLocationMode; }
    /**
     * A read-only view over the live set: callers cannot modify it, but they see later builder
     * changes.
     */
    public Set<OptionalApi> getEnabledOptionalApis() { return Collections.unmodifiableSet(enabledOptionalApis); }
    public String getCustomStyle() { return customStyle; }
    public ServerCredential getServerCredential()
    {
        return new ServerCredential(username, password, clientId, clientSecret);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        if (!(o instanceof SDKConfig))
            return false;
        SDKConfig lhs = (SDKConfig)o;
        // Plain equals is used on the string fields because the builder never stores null in them.
        // customStyle can be null, so it goes through TextUtils.equals, and the enum is compared
        // by identity.
        return baseHostUrl.equals(lhs.baseHostUrl) &&
                venueCode.equals(lhs.venueCode) &&
                username.equals(lhs.username) &&
                password.equals(lhs.password) &&
                clientId.equals(lhs.clientId) &&
                clientSecret.equals(lhs.clientSecret) &&
                mockLocationMode == lhs.mockLocationMode &&
                enabledOptionalApis.equals(lhs.enabledOptionalApis) &&
                TextUtils.equals(customStyle, lhs.customStyle);
    }

    @Override
    public int hashCode()
    {
        // Arrays.hashCode accepts null elements, so a null customStyle or mock mode does not fail
        // here.
        return Arrays.hashCode(new Object[] {
                baseHostUrl, venueCode, username, password, clientId, clientSecret,
                mockLocationMode, enabledOptionalApis, customStyle
        });
    }
}
