/*
 * Immutable settings for the SDK's initialization. The private constructor copies each value from
 * a Builder when build() runs, so changing the builder afterwards does not touch a config that was
 * already built. The defaults are no user id and test mode off, with advertising id collection,
 * version validation and attribution data sending all on.
 */
package com.dralatec.traceback;

/**
 * Settings of the SDK's initialization; made by its {@link Builder}.
 */
public final class DralatecConfig {
    /**
     * Null unless the builder was given a non-null user id; isUserIdSet reports exactly this.
     */
    private final String userId;
    private final boolean testMode;
    private final boolean collectAdvertisingId;
    private final boolean validateVersions;
    private final boolean sendAttributionData;

    /**
     * Only build() calls this constructor, and it reads the builder's fields as they are at that
     * moment.
     */
    private DralatecConfig(Builder builder) {
        this.userId = builder.userId;
        this.testMode = builder.testMode;
        this.collectAdvertisingId = builder.collectAdvertisingId;
        this.validateVersions = builder.validateVersions;
        this.sendAttributionData = builder.sendAttributionData;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * False both when setUserId was never called and when it was called with null.
     */
    public boolean isUserIdSet() {
        return userId != null;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isCollectAdvertisingId() {
        return collectAdvertisingId;
    }

    public boolean shouldValidateVersions() {
        return validateVersions;
    }

    public boolean shouldSendAttributionData() {
        return sendAttributionData;
    }

    /**
     * Builds a {@link DralatecConfig}; without a user id the advertising id is used.
     */
    public static final class Builder {
        /**
         * Each default stands unless a setter changes it. Every setter returns this so calls can
         * be chained, e.g. new Builder().setTestMode(true).build().
         */
        private String userId = null;
        private boolean testMode = false;
        private boolean collectAdvertisingId = true;
        private boolean validateVersions = true;
        private boolean sendAttributionData = true;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setCollectAdvertisingId(boolean collectAdvertisingId) {
            this.collectAdvertisingId = collectAdvertisingId;
            return this;
        }

        public Builder setValidateVersions(boolean validateVersions) {
            this.validateVersions = validateVersions;
            return this;
        }

        public Builder setSendAttributionData(boolean sendAttributionData) {
            this.sendAttributionData = sendAttributionData;
            return this;
        }

        /**
         * Each call makes a new config, so one builder can produce several configs if it is
         * changed between builds.
         */
        public DralatecConfig build() {
            return new DralatecConfig(this);
        }
    }
}
