package com.dralatec.traceback;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralatec.traceback.internal.TracebackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    @Test
    public void theAccessorHandsOutTheEntryOfTracebackImpl() {
        try {
            DralatecTraceback.getInstance();
            fail("TracebackImpl's hidden-string table is empty, so it can't load");
        } catch (ExceptionInInitializerError e) {
            // The accessor reached TracebackImpl, whose loading stops at its hidden strings.
            boolean inTracebackImpl = false;
            for (StackTraceElement frame : e.getCause().getStackTrace()) {
                inTracebackImpl |= frame.getClassName().equals(TracebackImpl.class.getName());
            }
            assertTrue(inTracebackImpl);
        }
    }
}
