/*
 * Builds one connector by reflection on a worker thread, registers a ConnectorWrapper for it, and
 * hands the rest of its setup to ConnectorSetupTask on the main thread. If the class is missing,
 * only a debug line is logged and nothing is recorded. Any other failure stores a LOAD_FAILED
 * wrapper under the connector name and puts the root cause's text into the version map where a
 * version would go.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Constructor;
import java.util.List;

final class ConnectorLoadTask extends SafeRunnable {
    /**
     * These four chars are the key PairCipher.decode uses for every decode call in this class.
     */
    private static char k0 = '\u403c';
    private static char k1 = '\u15ca';
    private static char k2 = '\u1b42';
    private static char k3 = '\u7f32';

    final ConnectorManager manager;
    final String className;
    final Context context;
    final String connectorName;
    /**
     * Not read here; ConnectorSetupTask reads it through its outer reference to decide whether the
     * connector is excluded.
     */
    final List excludedNames;

    ConnectorLoadTask(ConnectorManager manager, String className, Context context, String connectorName, List excludedNames) {
        this.manager = manager;
        this.className = className;
        this.context = context;
        this.connectorName = connectorName;
        this.excludedNames = excludedNames;
    }

    @Override
    public final void safeRun() {
        LogUtils.LogDebug(decode("").intern(), new StringBuilder()
            .append(decode("").intern())
            .append(this.className)
            .toString()
        );
        try {
            // Load connector class
            Class<?> clazz = Class.forName(this.className);
            // The class needs a public constructor taking exactly (Context, IAgent). A missing
            // constructor, or an instance that is not an IConnector, ends up in the general catch
            // and is recorded as LOAD_FAILED.
            Constructor<?> ctor = clazz.getConstructor(Context.class, IAgent.class);
            IConnector connector = (IConnector) ctor.newInstance(this.context, this.manager.agent);

            // Register wrapper
            final ConnectorWrapper wrapper = new ConnectorWrapper(connector);
            // The wrapper is registered before setup is queued, so the wrapper map already lists
            // the connector while ConnectorSetupTask waits for the main thread.
            manager.getConnectorWrappers().put(this.connectorName, wrapper);

            // Move on to main thread
            TaskRunner.runOnMainThread(new ConnectorSetupTask(this, connector, wrapper));

        } catch (ClassNotFoundException ex) {
            LogUtils.LogDebug(decode("").intern(), new StringBuilder()
                .append(decode("").intern())
                .append(this.className)
                .append(decode("").intern())
                .toString()
            );

            // A missing class leaves no wrapper, version or status entry, so the name is simply
            // absent from every map.
            return;

        } catch (Throwable ex) {
            // This wrapper is built from the name and error alone, because no connector instance
            // exists to wrap.
            ConnectorWrapper wrapper = new ConnectorWrapper(this.connectorName, ConnectorWrapper.WrapperError.LOAD_FAILED);
            this.manager.getConnectorWrappers().put(this.connectorName, wrapper);
            // getVersionsJson will report this error text in place of a version for the name.
            this.manager.getConnectorVersions().put(this.connectorName, ErrorReporter.rootCause(ex).toString());
            ErrorReporter.logErrorInternal(decode("").intern(), new StringBuilder()
                    .append(decode("").intern())
                    .append(this.className)
                    .toString(), ex, true, true);
        }
    }

    /**
     * Decodes chars two at a time with the class key. The first decoded char gives the text
     * length, and the text starts at index 1; if result[0] decodes to 5, the string is
     * result[1..5]. The input must have an even length.
     */
    private static String decode(String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[source.length];
        char[] pair = new char[2];
        for (int index = 0; index < source.length; index += 2) {
            pair[0] = source[index];
            pair[1] = source[index + 1];
            PairCipher.decode(pair, k0, k1, k2, k3);
            result[index] = pair[0];
            result[index + 1] = pair[1];
        }
        // The first decoded char holds the length of the text
        return new String(result, 1, result[0]);
    }
}
