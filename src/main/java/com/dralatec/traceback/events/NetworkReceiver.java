/*
 * Tracks whether the device has an active network connection by listening for a system broadcast,
 * and runs registered Task listeners when the device becomes connected. The constructor registers
 * the receiver with the application context for one action, and unregister() releases that
 * registration. onReceive checks the action, reads a no-connectivity extra, asks
 * ConnectivityManager for the active network, stores the result in a synchronized flag and
 * notifies a snapshot of the listeners. The listener set and the flag are guarded by the instance
 * lock. Every tag and platform name comes from decryptString, reading the static table that
 * initStrings fills.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

public final class NetworkReceiver extends BroadcastReceiver {
    /**
     * Mixed into each decoded char after being multiplied by the char's index.
     */
    private static long STRING_KEY;
    private static char[] ENCODED_CHARS;
    private static String TAG; //used for Log messages

    /**
     * Written on the broadcast thread and read through isConnected from any thread, so both
     * accessors are synchronized.
     */
    private boolean connected = false;
    private Set<Task> listeners = new HashSet<Task>();
    private Context context;

    static {
        // initStrings must run first, because TAG and every later string read ENCODED_CHARS and
        // STRING_KEY.
        initStrings();
        TAG = decryptString('\0', 187, 27).intern();
    }
    
    public NetworkReceiver(Context context) {
        // Storing the application context means unregister() works on the same context the
        // receiver was registered with.
        this.context = context.getApplicationContext();
        LogUtils.LogDebug(TAG, decryptString('\ufbda', 0, 30).intern());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decryptString('\0', 30, 36).intern());
        // From here on, each instance receives broadcasts until unregister() is called. Android
        // throws IllegalArgumentException if that call is repeated.
        this.context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        this.context.unregisterReceiver(this);
    }
    
    /**
     * Because a HashSet drops duplicates, a Task registered twice still runs once per
     * notification.
     */
    public synchronized void register(Task listener) {
        listeners.add(listener);
    }
    
    public synchronized void unregister(Task listener) {
        listeners.remove(listener);
    }

    /**
     * The copy is taken under the lock, so listeners can register or unregister during a
     * notification without a ConcurrentModificationException. execute then runs outside the lock.
     */
    private synchronized Set<Task> copyListeners() {
        return new HashSet<Task>(listeners);
    }

    private void notifyConnected() {
        for (Task listener : copyListeners()) {
            listener.execute();
        }
    }
    
    private void notifyDisconnected() {
        // walks the listeners without calling them
        for (Task listener : copyListeners()) {
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // An exception from any listener is caught here, so the remaining listeners are skipped
        // for this broadcast.
        try {
            String action = intent.getAction();
            if(!action.equals(decryptString('\0', 30, 36).intern())) {
                return;
            }

            LogUtils.LogDebug(TAG, decryptString('\u1368', 66, 27).intern());

            // The extra defaults to false when absent, so a broadcast without it falls through to
            // the active-network check.
            boolean noConnectivity = intent.getBooleanExtra(decryptString('\u6c25', 93, 14).intern(), false);
            if (!noConnectivity) {
                boolean connected = false;
                
                // Verify active network connection
                ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(decryptString('\0', 175, 12).intern());
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network. A network
                // that is only connecting counts as disconnected.
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    connected = true;
                    LogUtils.LogDebug(TAG, decryptString('\0', 156, 8).intern() + activeNetwork.getTypeName() + decryptString('\udefa', 164, 11).intern());
                }

                if (connected) {
                    // The flag is set before notifying, so listeners that call isConnected see
                    // true.
                    setConnected(true);
                    notifyConnected();
                } else {
                    setConnected(false);
                    notifyDisconnected();
                }
            } else {
                LogUtils.LogDebug(TAG, decryptString('\u3245', 107, 31).intern());
                // Unlike the branch above, this one notifies first, so during notification
                // isConnected still returns the previous value.
                notifyDisconnected();
                setConnected(false);
            }
        } catch(Exception e) {
            ErrorReporter.report(TAG, decryptString('\u219c', 138, 18).intern(), e, false);
        }
    }
    
    public synchronized boolean isConnected() {
        return connected;
    }

    private synchronized void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    // decodes a string stored in the shared character table
    private static String decryptString(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The long product i * STRING_KEY keeps only its low 16 bits after the cast. At i = 0
            // only key alters the char. offset + length must stay within ENCODED_CHARS.
            chars[i] = (char) (int) (ENCODED_CHARS[offset + i] ^ i * STRING_KEY ^ key);
        }
        return new String(chars);
    }

    static void initStrings() {
        ENCODED_CHARS = new char[]{};
        STRING_KEY = 8749864212068490502L;
    }

}
