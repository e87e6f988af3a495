package com.dralatec.traceback;

/**
 * Settings of the SDK's initialization; made by its {@link Builder}.
 */
public final class DralatecConfig {
    private final String userId;
    private final boolean testMode;
    private final boolean collectAdvertisingId;
    private final boolean validateVersions;
    private final boolean sendAttributionData;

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
        private final String userId = null;
        private final boolean testMode = false;
        private final boolean collectAdvertisingId = true;
        private final boolean validateVersions = true;
        private final boolean sendAttributionData = true;

        public DralatecConfig build() {
            return new DralatecConfig(this);
        }
    }
}
