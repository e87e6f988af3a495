/*
 * Answers questions about installed packages by asking the PackageManager for each name, and
 * treats a NameNotFoundException as not installed.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the packages installed on the device.
 */
final class PackageHelper {
    private final Context context;

    PackageHelper(Context context) {
        this.context = context;
    }

    interface PackageNamesCallback {
        void onPackageNamesFiltered(List<String> packageNames);
    }

    int getUid() {
        return context.getApplicationInfo().uid;
    }

    boolean contains(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * Returns 0 for a package that is not installed, as the getter below does.
     */
    long getFirstInstallTime(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? 0 : info.firstInstallTime;
    }

    long getLastUpdateTime(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info == null ? 0 : info.lastUpdateTime;
    }

    /**
     * Hands on the names of the given packages that are installed.
     */
    void fetchPackageNames(List<String> packageNames, PackageNamesCallback callback) {
        // Keeps the input order and any repeated names. The callback runs on the calling thread
        // before this method returns, with an empty list when none are installed.
        List<String> installed = new ArrayList<>();
        for (String name : packageNames) {
            if (contains(name)) {
                installed.add(name);
            }
        }
        callback.onPackageNamesFiltered(installed);
    }

    /**
     * Flags 0 ask for no extra package details; the null returned here is what contains and the
     * time getters check.
     */
    private PackageInfo getPackageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
