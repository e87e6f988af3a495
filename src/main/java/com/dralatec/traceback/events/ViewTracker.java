package com.dralatec.traceback.events;

import android.os.Build;
import android.support.annotation.MainThread;
import android.view.View;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ViewTracker {
    private static int tempCounterA = 0;
    private static int tempCounterB = 1;
    private static ViewTracker instance = null;
    private static char[] keyTable = new char[0];
    private static char xorSeed = 6;
    private FrameListener frameListener;
    private Class targetClass;
    private Object targetObject;
    private Field viewsField;
    private List<View> previousViews = new ArrayList();
    private List<View> attachedViews = new ArrayList();
    private List<ViewEventListener> listeners = new ArrayList();

    private ViewTracker() {
        final ViewTracker viewTracker = this;
        this.frameListener = new FrameListener() {
            @Override
            public final void onFrameChanged() {
                List viewsList = viewTracker.fetchAttachedViews();
                viewTracker.previousViews.clear();
                viewTracker.previousViews.addAll(viewTracker.attachedViews);
                for (int i = 0; i < viewsList.size(); i++) {
                    View view = (View) viewsList.get(i);
                    viewTracker.previousViews.remove(view);
                    if (!viewTracker.attachedViews.contains(view)) {
                        viewTracker.attachedViews.add(view);
                        viewTracker.dispatchViewAttached(view);
                    }
                }
                for (int i2 = 0; i2 < viewTracker.previousViews.size(); i2++) {
                    View view = (View) viewTracker.previousViews.get(i2);
                    viewTracker.attachedViews.remove(view);
                    viewTracker.dispatchViewDetached(view);
                }
                viewTracker.previousViews.clear();
            }
        };
    }

    public static synchronized ViewTracker getInstance() {
        int i = (tempCounterB + 49) % 128;
        tempCounterA = i;
        if ((i % 2 != 0 ? 0 : 1) != 0) {
            if (instance != null) {
                return instance;
            }
        } else {
            ViewTracker viewTracker = instance;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
            if (viewTracker != null) {
                return instance;
            }
        }
        instance = new ViewTracker();
        i = (tempCounterB + 47) % 128;
        tempCounterA = i;
        if (i % 2 != 0) {
        }
        return instance;
    }

    public final void addListener(final ViewEventListener viewEventListener) {
        synchronized (this) {
            this.listeners.add(viewEventListener);
        }
        FrameDispatcher.getInstance().addListener(this.frameListener);
        final ViewTracker viewTracker = this;
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                Iterator it = viewTracker.attachedViews.iterator();
                while (it.hasNext()) {
                    viewEventListener.onViewAttached((View) it.next());
                }
            }
        });
    }

    public final void removeListener(ViewEventListener viewEventListener) {
        synchronized (this) {
            this.listeners.remove(viewEventListener);
            if (this.listeners.size() == 0) {
                FrameDispatcher.getInstance().removeListener(this.frameListener);
            }
        }
    }

    @MainThread
    private synchronized void dispatchViewAttached(View view) {
        Iterator it;
        int i = (tempCounterA + 77) % 128;
        tempCounterB = i;
        if ((i % 2 == 0 ? '\u0000' : '\u0001') != '\u0001') {
            it = this.listeners.iterator();
            try {
                ((ViewTracker) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        it = this.listeners.iterator();
        while (it.hasNext()) {
            int i2 = (tempCounterB + 29) % 128;
            tempCounterA = i2;
            if ((i2 % 2 != 0 ? '\u0000' : '\u0001') != '\u0001') {
                ((ViewEventListener) it.next()).onViewAttached(view);
                try {
                    int i3 = 24 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            ((ViewEventListener) it.next()).onViewAttached(view);
        }
    }

    @MainThread
    private synchronized void dispatchViewDetached(View view) {
        Iterator it;
        int i = (tempCounterB + 15) % 128;
        tempCounterA = i;
        if ((i % 2 != 0 ? 'L' : '\u0000') != '\u0000') {
            it = this.listeners.iterator();
            try {
                Object[] array = (Object[]) null;
                int length = array.length;
            } catch (Throwable e) {
                throw e;
            }
        }
        it = this.listeners.iterator();
        while ((it.hasNext() ? 0 : 1) != 1) {
            int i2 = (tempCounterB + 77) % 128;
            tempCounterA = i2;
            if (i2 % 2 != 0) {
                ((ViewEventListener) it.next()).onViewDetached(view);
                try {
                    int i3 = 78 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            ((ViewEventListener) it.next()).onViewDetached(view);
        }
    }

    // Reads the current views by reflection; API 14-16 and API 17+ use different lookups.
    private List<View> fetchAttachedViews() {
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                int i = (tempCounterA + 107) % 128;
                tempCounterB = i;
                i %= 2;
                if (Build.VERSION.SDK_INT < 17) {
                    if (this.targetClass == null || this.targetObject == null) {
                        this.targetClass = Class.forName(decodeString((byte) 85, "", 30).intern());
                        this.targetObject = this.targetClass.getMethod(decodeString((byte) 67, "", 10).intern()).invoke(null);
                    }
                    return readViewsField(this.targetClass, this.targetObject);
                }
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (this.targetClass != null) {
                    int i = (tempCounterA + 73) % 128;
                    tempCounterB = i;
                    i %= 2;
                }
                if (this.targetClass == null || this.targetObject == null) {
                    this.targetClass = Class.forName(decodeString((byte) 75, "", 32).intern());
                    this.targetObject = this.targetClass.getMethod(decodeString((byte) 23, "", 11).intern()).invoke(null);
                }
                return readViewsField(this.targetClass, this.targetObject);
            }
        } catch (Throwable e) {
            LogUtils.LogDebug(decodeString((byte) 103, "", 28).intern(),
                    new StringBuilder()
                    .append(decodeString((byte) 37, "", 35).intern()).append(e.getLocalizedMessage()).toString());
        }
        ArrayList<View> list = new ArrayList<>();
        int i = (tempCounterB + 117) % 128;
        tempCounterA = i;
        if (i % 2 != 0) {
            try {
                int i1 = 49 / 0;
                return list;
            } catch (Throwable e) {
                throw e;
            }
        }
        return list;
    }

    private List<View> readViewsField(Class holderClass, Object holder) throws Exception {
        int i = (tempCounterB + 87) % 128;
        tempCounterA = i;
        i %= 2;
        if ((this.viewsField == null ? '\u0011' : ']') != ']') {
            this.viewsField = holderClass.getDeclaredField(decodeString((byte) 82, "", 6).intern());
            this.viewsField.setAccessible(true);
        }
        Object value = this.viewsField.get(holder);
        if (value instanceof List) {
            i = (tempCounterA + 77) % 128;
            tempCounterB = i;
            i %= 2;
            return (List) this.viewsField.get(holder);
        } else if ((value instanceof View[] ? '+' : '@') != '+') {
            return new ArrayList();
        } else {
            return Arrays.asList((View[]) this.viewsField.get(holder));
        }
    }

    // Decodes an obfuscated string pair by pair using the key table.
    private static String decodeString(byte b, String toUsed, int size) {
        int curByte;
        final char[] data = (char[]) (toUsed != null ? toUsed.toCharArray() : toUsed);
        final char[] sortkey = keyTable;
        final char papka = xorSeed;
        final char[] decoded = new char[size];
        if (size % 2 != 0) decoded[--size] = (char)(data[size] - b);
        if (size > 1) {
            curByte = (tempCounterB + 49) % 128;
            tempCounterA = curByte;
            curByte = (curByte % 2 != 0 ? 1 : 0);
            for (; curByte < size; curByte += 2) {
                final char data1 = data[curByte],
                        data2 = data[curByte + 1];
                if (data1 == data2) {
                    int counter = (tempCounterB + 97) % 128;
                    tempCounterA = counter;
                    decoded[curByte] = (char) (data1 - b);
                    decoded[curByte + 1] = (char) (data2 - b);
                } else {
                    final int quotient1 = IntMath.divide(data1, papka),
                            remainder1 = IntMath.remainder(data1, papka),
                            quotient2 = IntMath.divide(data2, papka),
                            remainder2 = IntMath.remainder(data2, papka);
                    if (remainder1 == remainder2) {
                        int counter = (tempCounterA + 21) % 128;
                        tempCounterB = counter;
                        final int shifted1 = IntMath.previousIndex(quotient1, papka),
                                shifted2 = IntMath.previousIndex(quotient2, papka),
                                index1 = IntMath.multiplyAdd(shifted1, remainder1, papka),
                                index2 = IntMath.multiplyAdd(shifted2, remainder2, papka);
                        decoded[curByte] = sortkey[index1];
                        decoded[curByte + 1] = sortkey[index2];
                    } else if (quotient1 == quotient2) {
                        int counter = (tempCounterA + 67) % 128;
                        tempCounterB = counter;
                        final int shifted1 = IntMath.previousIndex(remainder1, papka),
                                shifted2 = IntMath.previousIndex(remainder2, papka),
                                index1 = IntMath.multiplyAdd(quotient1, shifted1, papka),
                                index2 = IntMath.multiplyAdd(quotient2, shifted2, papka);
                        decoded[curByte] = sortkey[index1];
                        decoded[curByte + 1] = sortkey[index2];
                    } else {
                        int index1 = IntMath.multiplyAdd(quotient1, remainder2, papka);
                        int index2 = IntMath.multiplyAdd(quotient2, remainder1, papka);
                        decoded[curByte] = sortkey[index1];
                        decoded[curByte + 1] = sortkey[index2];
                    }
                }
            }
        }
        return new String(decoded);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
