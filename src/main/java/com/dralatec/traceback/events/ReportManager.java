package com.dralatec.traceback.events;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the remote config through the value fetcher and hands it to the waiting callbacks.
 */
public final class ReportManager {
    private final Context context;
    private final ContentLoader loader;
    private final AppConfig appConfig;
    private final TraceSettings projectParams;
    private final boolean enabled;
    private final ConfigStore store = new ConfigStore();
    private final FeatureConfig featureConfig = new FeatureConfig(store);
    private final IdentityConfig identityConfig = new IdentityConfig(store);
    private final ConfigReader configReader = new ConfigReader(store);
    private final List<ConfigCallback> repeating = new ArrayList<>();
    private RemoteValueFetcher fetcher;
    private boolean loaded = false;

    ReportManager(Context context, ContentLoader loader, AppConfig appConfig, TraceSettings projectParams, boolean enabled) {
        this.context = context;
        this.loader = loader;
        this.appConfig = appConfig;
        this.projectParams = projectParams;
        this.enabled = enabled;
        updateHolders();
    }

    static List<String> newStringList() {
        return new ArrayList<>();
    }

    /**
     * Loads the config through the fetcher; the callback gets each loaded config.
     */
    final void submit(RemoteValueFetcher fetcher, final ConfigCallback callback) {
        this.fetcher = fetcher;
        store.load(fetcher, new Runnable() {
            @Override
            public void run() {
                onLoaded();
                callback.onConfigReceived(ReportManager.this);
            }
        });
        updateHolders();
    }

    /**
     * Releases the fetcher's held requests, the config request among them.
     */
    final void start() {
        if (fetcher != null) {
            fetcher.flushPending();
        }
    }

    /**
     * A repeating callback gets the loaded config, at once if there is one, and every later one;
     * another callback gets the config at hand (cached or default) at once.
     */
    final void enqueue(ConfigCallback callback, boolean repeat) {
        boolean now;
        synchronized (this) {
            now = loaded || !repeat;
            if (repeat) {
                repeating.add(callback);
            }
        }
        if (now) {
            callback.onConfigReceived(this);
        }
    }

    private void onLoaded() {
        List<ConfigCallback> due;
        synchronized (this) {
            loaded = true;
            updateHolders();
            due = new ArrayList<>(repeating);
        }
        for (ConfigCallback callback : due) {
            callback.onConfigReceived(this);
        }
    }

    private void updateHolders() {
        featureConfig.setData(store.getSettings());
        identityConfig.setData(store.getSettings());
        configReader.setData(store.getSettings());
    }

    final FeatureConfig getConfig() {
        return featureConfig;
    }

    final SessionIdentifier getSession() {
        return identityConfig.buildUser();
    }

    final TracebackConfig buildSnapshot(boolean enabled) {
        return configReader.buildConfig(enabled);
    }

    final long getMaxAge() {
        return buildSnapshot(enabled).getTimeout();
    }

    final boolean isCollectionEnabled() {
        return featureConfig.isEnabled();
    }

    final boolean isDebug() {
        return projectParams.isDebug();
    }

    /**
     * @return the percentage of events that are sent; all of them.
     */
    final double getSampleRate() {
        return 100.0;
    }
}
