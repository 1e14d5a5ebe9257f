/*
 * Lists installed applications as pairs of package name and label, sorted by display name and
 * filtered by one of four FILTER_ codes. queryFilterAppInfo chooses the apps and getAppInfo loads
 * each one's label.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListUtil {
    private List<AppInfo> mlistAppInfo = null;
    private int filter = 0;

    public static class AppInfo {
        private String pkgName;
        private String appLabel;

        public String getAppLabel() {
            return appLabel;
        }

        public void setAppLabel(String appLabel) {
            this.appLabel = appLabel;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

    }

    public static final int FILTER_ALL_APP = 0;

    public static final int FILTER_SYSTEM_APP = 1;

    public static final int FILTER_THIRD_APP = 2;

    public static final int FILTER_SDCARD_APP = 3;

    /**
     * Returns a new list for the four known filter codes and null for any other value.
     */
    public static List<AppInfo> queryFilterAppInfo(int filter, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also includes apps that were uninstalled but kept their data.
        List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // Sorts the list in place by the label the PackageManager resolves, so every filtered
        // result keeps that order.
        Collections.sort(applications,new ApplicationInfo.DisplayNameComparator(pm));
        List<AppInfo> mlistAppInfo = new ArrayList<AppInfo>();
        switch (filter) {
            case FILTER_ALL_APP:
                mlistAppInfo.clear();
                for (ApplicationInfo app : applications) {
                    mlistAppInfo.add(getAppInfo(app, pm));
                }
                return mlistAppInfo;

            case FILTER_SYSTEM_APP:
                mlistAppInfo.clear();
                for (ApplicationInfo app : applications) {
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        mlistAppInfo.add(getAppInfo(app, pm));
                    }
                }
                return mlistAppInfo;

            case FILTER_THIRD_APP:
                mlistAppInfo.clear();
                for (ApplicationInfo app : applications) {
                    // FLAG_SYSTEM is bit 0, so this masked value is either 0 or 1, and "<= 0"
                    // holds exactly for non-system apps. System apps are still included when they
                    // have received an update.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        mlistAppInfo.add(getAppInfo(app, pm));
                    } else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        mlistAppInfo.add(getAppInfo(app, pm));
                    }
                }
                return mlistAppInfo;

            case FILTER_SDCARD_APP:
                mlistAppInfo.clear();
                for (ApplicationInfo app : applications) {
                    // Keeps only apps whose flags mark them as installed on external storage.
                    if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        mlistAppInfo.add(getAppInfo(app, pm));
                    }
                }
                return mlistAppInfo;

            default:
                break;
        }
        return null;
    }

    private static AppInfo getAppInfo(ApplicationInfo app, PackageManager pm) {
        AppInfo appInfo = new AppInfo();
        // loadLabel returns a CharSequence, which is converted to a String here; it falls back to
        // the package name when the app has no label.
        appInfo.setAppLabel(app.loadLabel(pm).toString());
        appInfo.setPkgName(app.packageName);
        return appInfo;
    }

}
