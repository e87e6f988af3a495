/*
 * Central registry and lifecycle for connectors. start queues a StartTask on the main thread only
 * once; later calls just run their callback there. loadConnectors posts one ConnectorLoadTask per
 * name and then a ConnectorReadyTask to the worker thread, and those tasks fill the shared state:
 * the wrapper, status JSON, version and name maps and the connector list. Calls that act on the
 * connectors themselves (setConfig, shutdown, removal) are posted to the agent's connector
 * handler. An expander added in the constructor attaches getStatusJson to one event type.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecTraceback;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages loading, unloading, and initializing of all other connector objects
 */
public final class ConnectorManager {

    private static char[] encodedChars = {};
    /**
     * The static decode XORs each table entry with index*stringKey and a per-call mask.
     */
    private static long stringKey = 2257752475586059679L;

    IAgent agent;
    ReportManager adConfig;
    /**
     * Controls whether notifyDisabled shows a message; the constructor overwrites the default with
     * allowDebug.
     */
    boolean debugMode = true;

    private boolean started = false;
    /**
     * Volatile, so getInstance on another thread sees the most recently constructed manager.
     */
    private static volatile ConnectorManager instance;
    /**
     * When false, ConnectorSetupTask skips the SDK range check and applies only the agent version
     * check.
     */
    boolean validateVersions = true;
    private boolean sendAttributionData = true;
    private boolean userDependentAdapterEnabled = false;
    private List<IConnector> connectors = new ArrayList<>();
    private Map<String, JSONObject> connectorJsonMap = new HashMap<>();
    private Map<String, String> connectorVersions = new HashMap<>();
    /**
     * Insertion order is kept, so refreshWrappers visits wrappers in the order they were
     * registered.
     */
    private Map<String, ConnectorWrapper> connectorWrappers = new LinkedHashMap<>();
    /**
     * StartTask and StartConfigCallback replace this with a fresh list from
     * ReportManager.newStringList.
     */
    List<String> connectorNames = new ArrayList<>();
    /**
     * Maps a connector's own getConnectorName to the name it was loaded under. ConnectorSetupTask
     * fills it, and resolveNames reads it.
     */
    Map<String, String> connectorNameMap = new HashMap<>();

    /** Constructor */

    public ConnectorManager(Context context, ReportManager adConfig, RemoteValueFetcher settings, EventReporter callbacks, boolean allowDebug) {
        this.adConfig = adConfig;
        this.agent = new Agent(context, settings, callbacks, adConfig);

        // Expands the matching event with the connector status
        final ConnectorManager manager = this;
        // For the one matching event name the expander returns the full status JSON; for any other
        // event it returns null.
        agent.getAdEventSender().addExpander(new ConnectorEventExpander() {
            private final int shift = 191;
            private final char[] table = {};
            private final boolean useChars = true;
            private final boolean useBytes = true;

            @Override
            public final JSONObject getDataToExpand(String eventName, JSONObject json) {
                if (eventName.equals(decodeKey(127, null, null, "").intern())) {
                    return manager.getStatusJson();
                } else {
                    return null;
                }
            }

            // With useBytes true, the byte branch runs. The bytes are read as ISO-8859-1 and
            // walked from last to first; each is shifted by base, looked up in table, and reduced
            // by shift. For example, result[0] comes from byteCodes[length-1].
            private String decodeKey(int base, int[] codes, String chars, String bytes) {
                byte[] byteCodes = bytes != null ? bytes.getBytes(Charset.forName("ISO-8859-1")) : null;
                char[] charCodes = chars != null ? chars.toCharArray() : null;
                if (useBytes) {
                    int length = byteCodes.length;
                    char[] result = new char[length];
                    for (int index = 0; index < length; index++) {
                        result[index] = (char) (table[byteCodes[length - 1 - index] + base] - shift);
                    }
                    return new String(result);
                }
                if (useChars) {
                    int length = charCodes.length;
                    char[] result = new char[length];
                    for (int index = 0; index < length; index++) {
                        result[index] = (char) (table[charCodes[length - 1 - index] - base] - shift);
                    }
                    return new String(result);
                }
                int length = codes.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = (char) (table[codes[length - 1 - index] - base] - shift);
                }
                return new String(result);
            }
        });

        this.debugMode = allowDebug;
        // getInstance returns the last manager constructed, or null before any has been
        // constructed.
        instance = this;
    }

    /** The manager that the engine created last */
    public static ConnectorManager getInstance() {
        return instance;
    }

    /** Setters */

    public final void setConfig(final SessionIdentifier config) {
        agent.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Iterates a copy, so other tasks may change the shared list while setConfig calls
                // run. Posting to the connector handler orders these calls with the init and
                // remove tasks posted there.
                List<IConnector> list = new ArrayList<>(getConnectors());
                for (IConnector connector : list) {
                    connector.setConfig(config);
                }
            }
        });
    }

    public final synchronized void setShouldValidateVersions(boolean validate) {
        this.validateVersions = validate;
    }

    public final synchronized void setShouldSendAttributionData(boolean send) {
        this.sendAttributionData = send;
    }

    public final synchronized void setUserDependentAdapterEnabled(boolean enabled) {
        this.userDependentAdapterEnabled = enabled;
    }

    /** Lifecycle */

    public final synchronized void start(Context context, Runnable callback) {
        // Both the check and the flag are under the lock, so two concurrent calls cannot both
        // queue a StartTask.
        if (!started) {
            LogUtils.ExtLogInfo(decode(91, 16, '\0').intern(), decode(107, 48, '\u4a53').intern());
            TaskRunner.runOnMainThread(new StartTask(this, context, callback));
            started = true;
            return;
        }

        // Later calls skip loading but still deliver the callback on the main thread.
        final Runnable runnable = callback;
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                runnable.run();
            }
        });
    }

    public final void addAdListener(AdListener listener) {
        agent.getAdEventSender().setListener(listener);
    }

    public final AdEventHandler getAdEventSender() {
        return agent.getAdEventSender();
    }

    public final synchronized void shutdown() {
        agent.getConnectorHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Quitting from the connector thread ends it after this task; what was posted before has run
                agent.shutdown();
                List<IConnector> list = new ArrayList<>(getConnectors());
                for (IConnector connector : list) {
                    connector.shutdown();
                }
                // After this task, getConnectors returns null.
                getConnectors().clear();
                connectors = null;
            }
        });
    }

    /** Utilities */

    public final JSONObject getStatusJson() {
        JSONObject result = new JSONObject();
        JSONObject items = new JSONObject();
        try {
            // Iterates a copy of the keys, while the values are read from the live map.
            Set<String> keySetCopy = new HashSet<String>(this.getConnectorJsonMap().keySet());
            for (String connectorName: keySetCopy) {
                items.put(connectorName, this.getConnectorJsonMap().get(connectorName));
            }
            result.put(decode(0, 4, '\0').intern(), items);
            return result;
        } catch (JSONException ex) {
            LogUtils.LogError(decode(4, 23, '\0').intern(), decode(27, 31, '\0').intern(), ex);
            // On a JSONException the result may lack the items key.
            return result;
        }
    }

    public final JSONObject getVersionsJson() {
        JSONObject result = new JSONObject();
        JSONObject items = new JSONObject();
        try {
            Set<String> keySetCopy = new HashSet<String>(this.getConnectorVersions().keySet());
            for(Iterator<String> it = keySetCopy.iterator(); it.hasNext(); ) {
                String connectorName = it.next();
                items.put(connectorName, this.getConnectorVersions().get(connectorName));
            }
            // On a JSONException the same result object is returned, possibly without the items
            // key.
            result.put(decode(58, 4, '\0').intern(), items);
        } catch (JSONException ex) {
            LogUtils.LogError(decode(4, 23, '\0').intern(), decode(62, 29, '\0').intern(), ex);
        }
        return result;
    }

    public final void refreshWrappers() {
        Iterator<ConnectorWrapper> iterator = getConnectorWrappers().values().iterator();
        while (iterator.hasNext()) {
            iterator.next().refresh();
        }
    }

    /**
     * The lock covers only reading the field; callers then use the returned collection directly.
     */
    final synchronized List<IConnector> getConnectors() {
        return connectors;
    }

    final synchronized Map<String, JSONObject> getConnectorJsonMap() {
        return connectorJsonMap;
    }

    final synchronized Map<String, String> getConnectorVersions() {
        return connectorVersions;
    }

    final synchronized Map<String, ConnectorWrapper> getConnectorWrappers() {
        return connectorWrappers;
    }

    /** Static Methods */

    static JSONObject buildConnectorJson(IConnector connector) {
        JSONObject json = new JSONObject();
        try {
            json.put(JsonKeys.CONNECTOR_VERSION, connector.getConnectorVersion());
            json.put(JsonKeys.SDK_VERSION, connector.getSdkVersion());
        } catch (JSONException ex) {
            LogUtils.LogError(decode(4, 23, '\0').intern(), decode(179, 37, '\0').intern(), ex);
        }
        return json;
    }

    static void loadConnectors(ConnectorManager manager, Context context,
            List excludedNames, List connectorNames, Runnable callback) {

        List<String> names = new ArrayList<>(connectorNames);
        for (String name : names) {
            // The class name is built from the package of DralatecTraceback, a decoded piece, the
            // lowercased name, another piece, and the name as given; a name "Foo" contributes
            // "foo" and then "Foo".
            String className = new StringBuilder()
                .append(DralatecTraceback.class.getPackage().getName())
                .append(decode(155, 14, '\0').intern())
                .append(name.toLowerCase())
                .append(decode(169, 10, '\u86ff').intern())
                .append(name)
                .toString();
            TaskRunner.postToWorkerThread(new ConnectorLoadTask(manager, className, context, name, excludedNames));
        }

        // Posted after every load task for this batch.
        TaskRunner.postToWorkerThread(new ConnectorReadyTask(manager, callback));
    }

    static void stopConnectors(ConnectorManager mgr, List disabledConnectorNames) {
        List<IConnector> removedConnectors = new ArrayList<>();
        List<IConnector> connectorList = new ArrayList<>(mgr.getConnectors());
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        for (IConnector connector : connectorList) {
            String connectorName = connector.getConnectorName();
            if (disabledConnectorNames.contains(connectorName)) {
                removedConnectors.add(connector);
            }
        }

        for (IConnector connector1 : removedConnectors) {
            LogUtils.LogDebug(decode(4, 23, '\0').intern(), new StringBuilder()
                .append(decode(228, 10, '\0').intern())
                .append(connector1.getConnectorDisplayName())
                .append(decode(238, 10, '\u47fe').intern())
                .toString()
            );
            // The connector leaves the list at once on this thread, while its ConnectorRemoveTask
            // runs later on the connector handler.
            mgr.agent.getConnectorHandler().post(new ConnectorRemoveTask(mgr, connector1));
            mgr.getConnectors().remove(connector1);
        }
    }

    /**
     * Maps each name through connectorNameMap. Names without a mapping are dropped, duplicates are
     * kept, and the order follows the input.
     */
    static List resolveNames(ConnectorManager mgr, List names) {
        List connectors = new ArrayList<>();
        Iterator iter = names.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = mgr.connectorNameMap.get(key);
            if (value != null) {
                connectors.add(value);
            }
        }

        return connectors;
    }

    static boolean isAgentCompatible(IConnector connector) {
        // True when the decoded agent version compares at or above the connector's minimum.
        return Clock.compareVersions(decode(223, 5, '\0').intern(), connector.getMinAgentVersion()) >= 0;
    }

    /**
     * One decoded value is accepted outright. A null or empty version is rejected. Any other
     * version must lie between the connector's minimum and maximum, both inclusive.
     */
    static boolean isSdkCompatible(IConnector connector, String sdkVersion) {
        if (decode(216, 7, '\0').intern().equals(sdkVersion)) {
            return true;
        }

        if (!TextUtils.isEmpty(sdkVersion)) {
            if (Clock.compareVersions(sdkVersion, connector.getMinSdkVersion()) >= 0) {
                if (Clock.compareVersions(sdkVersion, connector.getMaxSdkVersion()) <= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    static void notifyDisabled(ConnectorManager mgr, Context context, String message) {
        if (mgr.debugMode) {
            Clock.showMessage(context, message);
        }
    }

    /**
     * Each output char is encodedChars[offset+index] ^ (index*stringKey) ^ mask, cut to 16 bits.
     * At index 0 the key term is 0, so only the mask applies.
     */
    static String decode(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * stringKey ^ mask);
        }
        return new String(chars);
    }
}
