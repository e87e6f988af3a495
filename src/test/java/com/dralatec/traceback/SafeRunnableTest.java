/*
 * Expects a SafeRunnable whose safeRun throws to keep the exception inside run, since an escaping
 * exception would fail the test; the flag shows the body really ran.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeRunnableTest {
    @Test
    public void aFailingTaskDoesNotEscapeItsThread() {
        final boolean[] ran = {false};
        new SafeRunnable() {
            @Override
            public void safeRun() throws Exception {
                ran[0] = true;
                throw new IllegalStateException("task failed");
            }
        }.run();
        assertTrue(ran[0]);
    }
}
