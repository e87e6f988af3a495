package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * An ad shown in its own activity. It follows the activity through {@link ActivityTracker}: each
 * callback for the ad's activity runs as a task that tells the lifecycle adapter, reports the ad
 * as displayed when the activity resumes, and as closed when it finishes. The listener set with
 * setListener gets the events of the ad and of its web views.
 */
final class ActivityAdEntry extends AbstractAdTracker<Activity> implements ActivityStateListener {
    /**
     * Receives every callback of the ad's activity; set with setLifecycleAdapter.
     */
    ActivityLifecycleAdapter stateObserver;
    boolean isFinishing;
    /**
     * Whether the ad was displayed in the activity; kept in its saved state, so a recreated
     * activity shows the same ad again.
     */
    boolean shouldResumeAd;
    /**
     * Whether the ad was displayed and not yet reported as closed.
     */
    boolean isStopped;

    private String sessionId;
    private JSONObject object;
    private WeakReference<Activity> activityRef;
    private boolean restoredFromState;
    private boolean stateSaved;

    ActivityAdEntry(String sessionId, JSONObject object) {
        update(sessionId, object);
        ActivityTracker.getInstance().addListener(this);
    }

    final void update(String sessionId, JSONObject object) {
        this.sessionId = sessionId;
        this.object = object;
        AdRegistry.readOptions(this, object);
    }

    final void setLifecycleAdapter(ActivityLifecycleAdapter adapter) {
        this.stateObserver = adapter;
    }

    final void updateSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    final boolean isTrackedActivity(Activity activity) {
        return AdRegistry.matchesClass(object, activity.getClass());
    }

    final void beforeActivityCreated() {
        stateSaved = false;
    }

    final void setRestoredFromState(boolean restored) {
        this.restoredFromState = restored;
    }

    static String shouldResumeAdKey() {
        return ActivityAdEntry.class.getName();
    }

    final void onSaveInstanceState(boolean saved) {
        this.stateSaved = saved;
    }

    /**
     * Whether the activity was recreated from a state in which the ad was displayed.
     */
    final boolean isResumePending() {
        return restoredFromState;
    }

    /**
     * Whether the activity saved its state since it last resumed.
     */
    final boolean isRetained() {
        return stateSaved;
    }

    /**
     * Reports the ad as displayed in the activity, with the web views it holds.
     */
    final void handleResumedActivity(Activity activity, WeakReference<Activity> reference) {
        activityRef = reference;
        shouldResumeAd = true;
        isStopped = true;
        track(activity, sessionId);
    }

    /**
     * Reports the ad as closed once its activity finishes.
     */
    final void releaseActivity(Activity activity) {
        isStopped = false;
        shouldResumeAd = false;
        activityRef = null;
        trackClose(activity);
    }

    static WeakReference<Activity> makeWeakReference(Activity activity) {
        return new WeakReference<>(activity);
    }

    @Override
    final IAdListener<WebView, Activity> getListener() {
        return this;
    }

    @Override
    final AbstractWebViewTracker createTracker() {
        return new WebViewDataResolver();
    }

    @Override
    final View findAdView(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Override
    final void collectWebViews(Activity activity, List<WebView> webViews) {
        ViewFinder.findAllViews(activity, WebView.class, false, null, webViews);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TaskRunner.runOnMainThread(new ActivityCreatedTask(this, activity, savedInstanceState));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        TaskRunner.runOnMainThread(new ActivityStartedTask(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        TaskRunner.runOnMainThread(new ActivityResumedTask(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        TaskRunner.runOnMainThread(new ActivityPausedTask(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        TaskRunner.runOnMainThread(new ActivityStoppedTask(this, activity));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        TaskRunner.runOnMainThread(new SaveInstanceStateTask(this, activity, outState));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        TaskRunner.runOnMainThread(new ActivityDestroyedTask(this, activity));
    }

    @Override
    public final void onAppSentToBackground(Activity activity) {
        TaskRunner.runOnMainThread(new AppToBackgroundTask(this, activity));
    }

    @Override
    public final void onAppReturnedToForeground(Activity activity) {
        TaskRunner.runOnMainThread(new AppToForegroundTask(this, activity));
    }
}
