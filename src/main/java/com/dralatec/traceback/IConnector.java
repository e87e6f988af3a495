package com.dralatec.traceback;

import com.dralatec.traceback.events.SessionIdentifier;

/**
 * An ad network's connector. The SDK loads each by its class name and builds it with a public
 * constructor taking (Context, IAgent).
 */
public interface IConnector {
    String getConnectorName();

    String getConnectorDisplayName();

    String getConnectorVersion();

    String getSdkVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    String getMinAgentVersion();

    void initialize();

    void shutdown();

    void setConfig(SessionIdentifier config);
}
