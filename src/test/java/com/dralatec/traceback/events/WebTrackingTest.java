/*
 * Covers web tracking helpers: FieldFinder locating a field by type, FrameDispatcher calling a
 * listener on a frame, a JsFunctionCall keeping its callback in WebJsBridge, and
 * WebViewHelper.startIntentUrl launching an activity.
 */
package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.JsCallback;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebTrackingTest {
    /**
     * One String field and one Runnable field, so only "task" has the searched type.
     */
    static class Holder {
        private String name;
        private Runnable task;
    }

    @Test
    public void theFieldFinderFindsAFieldByItsType() {
        Field field = new FieldFinder().findFieldOfType(Holder.class, Runnable.class, 0, true, 0, 0, false, 0);
        assertEquals("task", field.getName());
    }

    @Test
    public void aFrameListenerIsCalledOnTheNextFrame() {
        final int[] frames = {0};
        FrameDispatcher.getInstance().addListener(new FrameListener() {
            @Override
            public void onFrameChanged() {
                frames[0]++;
            }
        });
        // Runs at most 10 main-looper tasks and stops at the first frame, so a missing frame fails
        // the assertion instead of looping forever.
        for (int i = 0; i < 10 && frames[0] == 0; i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertTrue(frames[0] > 0);
    }

    @Test
    public void aJsFunctionCallKeepsItsCallbackForTheAnswer() {
        WebJsBridge bridge = new WebJsBridge(RuntimeEnvironment.getApplication());
        new JsFunctionCall(bridge, "utils").callFunction(new JsCallback() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(String error) {
            }
        }, "sum", 1, 2);
        ShadowLooper.idleMainLooper();
        // The call's callback is expected to be held by the bridge while its answer is pending,
        // exactly one entry.
        assertEquals(1, bridge.callbacks.size());
    }

    @Test
    public void anIntentUrlIsOpenedInAnActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // An https URL parsed this way becomes a view intent with the URL as its data; the
        // new-task flag is needed because the view's context is the application, not an activity.
        WebViewHelper.startIntentUrl(new android.webkit.WebView(app), "https://example.org/a");
        // Robolectric records the started activity instead of launching it, so the intent can be
        // read back here.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/a", started.getDataString());
    }
}
