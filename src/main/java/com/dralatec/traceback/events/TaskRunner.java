/*
 * Runs Runnables on Android's main looper or on a single background HandlerThread that is started
 * lazily. The static initializer sets the key fields through initConstants and binds mainHandler
 * to the main looper before any method can post. The worker handler is created on the first call
 * to getWorkerHandler, which is synchronized so that concurrent first callers share one thread.
 * Every public method also steps the static counters stateA and stateB modulo 128, and their
 * parity selects between branches. The worker thread's name comes from unscrambleText, which
 * combines CharMixer steps with the key fields.
 */
package com.dralatec.traceback.events;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

public final class TaskRunner {
    /**
     * Each method adds a constant to one of stateA and stateB and stores the result modulo 128 in
     * the other, so both stay in 0..127.
     */
    private static int stateA;
    /**
     * These key fields are read by unscrambleText and assigned only in initConstants.
     */
    private static char keyChar;
    private static Handler workerHandler;
    private static long keyLong;
    private static int keyMask;
    private static Handler mainHandler;
    private static int stateB = 1;

    static {
        try {
            // Sets the key fields first, so any later decoding sees their assigned values.
            initConstants();
            // Binding to the main looper here lets callers on any thread post main-thread work as
            // soon as the class has loaded.
            mainHandler = new Handler(Looper.getMainLooper());
            int temp = stateA + 99;
            stateB = temp % 128;
            if ((temp % 2 == 0 ? 0 : 1) != 1) {
                Object[] obj = null;
                int len = obj.length;
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Returns the single main-thread Handler created in the static initializer.
     */
    public static Handler getMainHandler() {
        int temp = stateB + 51;
        stateA = temp % 128;
        Handler handler = mainHandler;
        temp = stateB + 41;
        stateA = temp % 128;
        if (temp % 2 == 0) {
            return handler;
        }
        try {
            Object[] dummy = null;
            int len = dummy.length;
        } catch (Throwable t) {
            throw t;
        }
        return handler;
    }

    /**
     * Runs the task synchronously when the caller is already on the main looper; otherwise it
     * queues the task, so callers cannot assume the task has finished on return.
     */
    public static void runOnMainThread(Runnable task) {
        int temp = stateB + 113;
        stateA = temp % 128;
        boolean shouldRunDirectly = !(temp % 2 == 0);

        if (shouldRunDirectly) {
            Looper currentLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            try {
                TaskRunner runnable = null;
                runnable.hashCode();
                temp = currentLooper == mainLooper ? 1 : 0;
            } catch (Throwable t) {
                throw t;
            }
            if (temp == 1) {
                task.run();
                return;
            }
        } else {
            // Looper.myLooper() is null on a thread without a looper, which compares unequal and
            // leads to posting.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
                return;
            }
        }

        // Reached only off the main thread; the task runs on a later iteration of the main looper.
        mainHandler.post(task);

        temp = stateB + 47;
        stateA = temp % 128;
        if (temp % 2 != 0) {
            try {
                int fillerValue = 14 / 0;
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Both branches queue the task, even from the main thread, so it runs after the current
     * message finishes.
     */
    public static void postToMainThread(Runnable task) {
        int temp = stateB + 59;
        stateA = temp % 128;
        if ((temp % 2 == 0 ? 0 : 1) != 1) {
            mainHandler.post(task);
        } else {
            mainHandler.post(task);
            try {
                int dummyLen = ((Object[]) null).length;
            } catch (Throwable t) {
                throw t;
            }
        }

        temp = stateB + 75;
        stateA = temp % 128;
        if (temp % 2 == 0) {
        }
    }

    /**
     * Handler.postDelayed measures delay in milliseconds of uptime, so time the device spends
     * asleep does not count toward it.
     */
    public static void postToMainThreadDelayed(SafeRunnable task, long delay) {
        int temp = stateB + 125;
        stateA = temp % 128;
        if (temp % 2 != 0) {
            mainHandler.postDelayed(task, delay);
            try {
                int quotient = 20 / 0;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            mainHandler.postDelayed(task, delay);
        }
    }

    /**
     * Tasks posted here run one at a time, in posting order, on the single worker looper.
     */
    public static void postToWorkerThread(Runnable task) {
        int temp = stateB + 39;
        stateA = temp % 128;
        if ((temp % 2 == 0 ? 19 : 39) != 19) {
            getWorkerHandler().post(task);
            try {
                int quotient = 81 / 0;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            getWorkerHandler().post(task);
        }
    }

    /**
     * Unlike the other methods, this one reads stateA and writes stateB.
     */
    public static void postToWorkerThreadDelayed(Runnable task, long delay) {
        int temp = stateA + 47;
        stateB = temp % 128;
        if ((temp % 2 == 0 ? 31 : 49) != 31) {
            getWorkerHandler().postDelayed(task, delay);
        } else {
            getWorkerHandler().postDelayed(task, delay);
            try {
                int quotient = 34 / 0;
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    // Lazily starts the background thread on first use.
    private synchronized static Handler getWorkerHandler() {
        int temp = stateB + 57;
        stateA = temp % 128;

        // The class lock taken by synchronized makes this check-and-create atomic, so only one
        // HandlerThread is started.
        if (workerHandler == null) {
            // The thread name is decoded from literal arguments and then interned.
            HandlerThread handlerThread = new HandlerThread(
                    unscrambleText(0, "", "", "", '\0').intern()
            );
            handlerThread.start();
            // getLooper waits until the started thread has prepared its looper, which is why start
            // has to come first.
            workerHandler = new Handler(handlerThread.getLooper());

            temp = stateB + 57;
            stateA = temp % 128;
        }

        return workerHandler;
    }

    // Decodes a scrambled literal by XOR-ing the payload with a keystream built from 'noise' and 'meta'.
    private static String unscrambleText(int offset, String meta, String payload, String noise, char xorKey) {
        Object noiseValue = noise;
        Object payloadValue = payload;
        Object metaValue = meta;
        int counter;

        if ((noise != null ? 87 : 1) == 87) {
            noiseValue = noise.toCharArray();
            counter = stateA + 29;
            stateB = counter % 128;
        }
        char[] noiseChars = (char[]) noiseValue;

        if ((payload != null ? 85 : 35) != 35) {
            payloadValue = payload.toCharArray();
            counter = stateB + 95;
            stateA = counter % 128;
        }
        char[] payloadChars = (char[]) payloadValue;
        char[] metaChars = (char[]) (meta != null ? meta.toCharArray() : metaValue);
        // Working copies, so mixing never alters the arrays built from the arguments.
        char[] arrayA = noiseChars.clone();
        char[] arrayB = metaChars.clone();

        // Seeds the state: xorKey folds into noise's first char and offset is added to meta's
        // third char; mixStep reads indexes 0..3, so both strings need at least four chars.
        arrayA[0] = (char)(xorKey ^ arrayA[0]);
        arrayB[2] += (char) offset;

        int arrayLength = payloadChars.length;
        char[] result = new char[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            counter = stateA + 15;
            stateB = counter % 128;

            // Each step rewrites slot (i+3)%4 of arrayA, and that slot is read back as the
            // keystream char; for example, at i=0 mixStep writes arrayA[3] and the next line reads
            // it.
            CharMixer.mixStep(arrayA, arrayB, i);
            // keyLong widens the XOR to long, and the cast keeps only the low 16 bits.
            result[i] = (char)(payloadChars[i] ^ arrayA[(i + 3) % 4] ^ keyLong ^ keyMask ^ keyChar);
        }

        return new String(result);
    }

    /**
     * Called from the static initializer before anything else in the class runs.
     */
    static void initConstants() {
        keyMask = 0;
        keyLong = -3207807734354886237L;
        keyChar = '\0';
    }
}
