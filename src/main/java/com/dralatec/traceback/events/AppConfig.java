package com.dralatec.traceback.events;

/**
 * The engine's fixed settings: store name, endpoint and versions.
 * The endpoint is read from the "traceback.endpoint" system property.
 */
final class AppConfig {
    private final String id = "traceback";
    private final String endpoint = System.getProperty("traceback.endpoint", "");

    final String getId() {
        return id;
    }

    final String getEndpoint() {
        return endpoint;
    }

    final String getVersions() {
        return id + "/" + endpoint;
    }
}
