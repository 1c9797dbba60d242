/*
 * Android service that scans external storage for junk paths listed in a raw resource and then
 * deletes them. startScan runs ScanTask, which loads the item list into cleanItems and measures
 * each item's path under the external storage root. ScanTask reports progress and a size-sorted
 * AppInfo list to the one registered CleanListener. startClean runs CleanTask, which deletes every
 * item whose scanned size is above zero and reports the bytes freed. A scan must run before a
 * clean or cleanPackage, because both read the sizes the scan stored in cleanItems. Started with
 * the CLEAN_AND_EXIT action, the service scans, cleans if anything was found, and stops itself.
 */
package com.garmedor.translate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.garmedor.translate.service.prefs.SpUtils;
import com.garmedor.translate.utils.AppInfo;
import com.garmedor.translate.utils.CleanItem;
import com.garmedor.translate.utils.CleanItemReader;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CleanerService extends Service {
    /**
     * The one receiver of scan and clean events. setOnActionListener replaces it rather than
     * adding another, and it is null-checked before every call, so tasks also run with no
     * listener.
     */
    private CleanListener listener;

    /**
     * Item list loaded by each scan. It is null until a scan reaches it, and CleanTask and
     * cleanPackage later read it for paths and scanned sizes.
     */
    CleanItemReader cleanItems;

    /**
     * Set true by startScan or startClean and cleared in the matching task's onPostExecute, so
     * each stays true while its task is queued or running.
     */
    private boolean scanning = false;
    private boolean cleaning = false;

    /**
     * Sum of scanned item sizes in bytes. It is zeroed when a scan starts, grows with each item
     * found, is lowered by cleanPackage, and is reset to 0 after a clean.
     */
    private long totalSize = 0;

    public boolean isCleaning() {
        return cleaning;
    }

    public boolean isScanning() {
        return scanning;
    }

    private LocalBinder binder = new LocalBinder();

    /**
     * 服务绑定器
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the outer service instance, so a client in the same process can call its methods
         * directly after binding.
         */
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    /**
     * 开始扫描垃圾
     */
    public void startScan() {
        // The flag is raised before the task is queued, so isScanning is already true when this
        // method returns.
        scanning = true;
        new ScanTask().execute();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action != null) {
            // Only this action starts the automatic scan, clean and stop sequence; any other
            // action, or none, leaves the service idle.
            if (action.equals("edu.wkd.towave.service.cleaner.CLEAN_AND_EXIT")) {
                // Replaces any listener a bound client set, so that client stops receiving events.
                setOnActionListener(new CleanListener() {
                    @Override
                    public void onScanStarted(Context context) {

                    }

                    @Override
                    public void onScanProgressUpdated(Context context, int current, int max, long totalSize, String pnmae) {

                    }

                    @Override
                    public void onScanCompleted(Context context, List<AppInfo> apps) {
                        // When the scan found nothing, no clean starts, so no toast is shown and
                        // the service is not stopped here.
                        if (getTotalSize() > 0) {
                            startClean();
                        }
                    }

                    @Override
                    public void onCleanStarted(Context context) {

                    }

                    @Override
                    public void onCleanCompleted(Context context, long cleaned) {
                        String cleanedStr = getString(R.string.cleaned) + Formatter.formatShortFileSize(CleanerService.this, cleaned);
                        Log.d("CleanerService", cleanedStr);
                        Toast.makeText(CleanerService.this, cleanedStr, Toast.LENGTH_LONG).show();
                        // This Handler binds to the main thread because onPostExecute runs there;
                        // the service stops itself 5000 ms after the toast.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CleanerService.this.stopSelf();
                            }
                        }, 5000);
                    }
                });
                startScan();
            }
        }
        // Tells the system not to restart the service after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * 设置扫描监听器
     *
     * @param listener
     */
    public void setOnActionListener(CleanListener listener) {
        this.listener = listener;
    }

    public interface CleanListener {
        /**
         * 当扫描开始
         *
         * @param context
         */
        void onScanStarted(Context context);

        /**
         * 当扫描进度更新
         *
         * @param context
         * @param current 当前检查到的垃圾数
         * @param max     垃圾总数
         * @param totalSize 垃圾总大小
         * @param pnmae     当前项的包名
         */
        void onScanProgressUpdated(Context context, int current, int max, long totalSize, String pnmae);

        /**
         * 当扫描完成
         *
         * @param context
         * @param apps    垃圾列表
         */
        void onScanCompleted(Context context, List<AppInfo> apps);

        /**
         * 当开始执行清理任务
         *
         * @param context
         */
        void onCleanStarted(Context context);

        /**
         * 当清理完成
         *
         * @param context
         * @param cleaned 清理的垃圾大小
         */
        void onCleanCompleted(Context context, long cleaned);
    }


    /**
     * 扫描垃圾异步任务
     */
    private class ScanTask extends AsyncTask<Void, Object, List<AppInfo>> {
        /**
         * Count of items found with a nonzero size, sent as the current value in progress reports.
         */
        private int progress = 0;

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onScanStarted(CleanerService.this);
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            if (listener != null) {
                // Values arrive boxed as Object, and each is turned into a string and parsed back:
                // an Integer 3 becomes "3" and then 3. The order is current, max, total bytes,
                // then a package name or status text.
                listener.onScanProgressUpdated(CleanerService.this, Integer.parseInt("" + values[0]), Integer.parseInt("" + values[1]),
                        Long.parseLong("" + values[2]), "" + values[3]);
            }
        }

        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            // Reset on the background thread, so a repeat scan starts its total from 0 instead of
            // adding to the previous one.
            totalSize = 0;
            List<ApplicationInfo> installedApps = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            // This first report uses the installed-app count as max and puts a status string in
            // the name slot. Later reports use the clean-item count as max instead.
            publishProgress(0, installedApps.size(), 0, getString(R.string.begin_scan));
            List<AppInfo> result = new ArrayList<AppInfo>();
            try {
                // Locales whose language starts with zh load the Chinese item list; all other
                // locales load the default list.
                if (Locale.getDefault().getLanguage().startsWith("zh")) {
                    cleanItems = new CleanItemReader(getResources().openRawResource(R.raw.cleans_zh));
                } else {
                    cleanItems = new CleanItemReader(getResources().openRawResource(R.raw.cleans));
                }
                String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                // clear_last holds the last clean time in epoch seconds. show is true if no clean
                // was recorded or more than 600 s have passed; for example, last 1000 and now 1500
                // gives 500, so show is false.
                int last = SpUtils.getInt2(getApplication(), "clear_last", 0);
                boolean show = last == 0 || (System.currentTimeMillis() / 1000 - last) > 600;
                for (CleanItem item : cleanItems.getItems()) {
                    // Each item's path is relative to the external storage root and is appended to
                    // it. The measured size is stored on the item for CleanTask and cleanPackage
                    // to use.
                    item.setSize(computeCleanSize(getApplicationContext(), item, sdcard + item.getPath(), show));
                    // Missing or empty paths measure 0 and are left out of both the result and the
                    // total.
                    if (item.getSize() == 0L) continue;
                    result.add(new AppInfo(item.getPnmae(), item.getName(), CleanerService.getAppIcon(getApplication(), item.getPnmae()), item.getSize()));
                    totalSize += item.getSize();
                    publishProgress(++progress, cleanItems.getItems().size(), totalSize, item.getPnmae());
                }
            } catch (Exception e) {
                // Any failure, such as an unreadable resource, ends the loop early; items found so
                // far are still sorted and returned.
                e.printStackTrace();
            }
            // Sorts largest first. With sizes 10 and 50, compare(10, 50) returns a positive value,
            // so 50 comes first.
            Collections.sort(result, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo appInfo, AppInfo appInfo2) {
                    return Long.compare(appInfo2.getSize(), appInfo.getSize());
                }
            });

            return new ArrayList<AppInfo>(result);
        }

        @Override
        protected void onPostExecute(List<AppInfo> list) {
            if (listener != null) {
                listener.onScanCompleted(CleanerService.this, list);
            }
            // Cleared after the listener runs, so a listener that checks isScanning still sees
            // true.
            scanning = false;

        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Returns the package's own icon when the package is installed. An empty name or a
     * NameNotFoundException falls through to this app's launcher icon.
     */
    public static Drawable getAppIcon(Context context, String packagename) {
        try {
            if (!TextUtils.isEmpty(packagename)) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    return context.getPackageManager().getApplicationIcon(packagename);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getDrawable(R.mipmap.ic_launcher);
    }

    /**
     * 清理垃圾异步任务
     */
    private class CleanTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onCleanStarted(CleanerService.this);
            }
        }

        @Override
        protected void onPostExecute(Long result) {
            // result is the count of bytes that doInBackground actually deleted.
            totalSize = 0;
            if (listener != null) {
                listener.onCleanCompleted(CleanerService.this, result);
            }
            cleaning = false;
            // Records the clean time in epoch seconds, cast to int; the next scan reads it to
            // compute show.
            SpUtils.saveInt(getApplication(), "clear_last", (int) (System.currentTimeMillis() / 1000));
        }

        @Override
        protected Long doInBackground(Void... params) {
            long cleaned = 0;
            try {
                // With no scan run, cleanItems is null, nothing is deleted and 0 is returned.
                if (cleanItems != null) {
                    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                    for (CleanItem item : cleanItems.getItems()) {
                        if (item.getSize() > 0) {
                            // Freed bytes are the size before deleting minus the size left
                            // afterwards: 800 before and 200 left gives 600. Files that fail to
                            // delete are therefore not counted.
                            long before = getDirectorySize(sdcard + item.getPath());
                            deleteDirectory(sdcard + item.getPath());
                            cleaned += before - getDirectorySize(sdcard + item.getPath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cleaned;
        }
    }

    /**
     * 执行清理
     */
    public void startClean() {
        // Like startScan, the flag is raised before the task is queued.
        cleaning = true;
        new CleanTask().execute();
    }

    /**
     * Every branch returns the bytes measured on disk under path.
     */
    public static long computeCleanSize(Context context, CleanItem item, String path, boolean show) {
        if (!TextUtils.isEmpty(item.getPnmae()) && Utils.isAppInstalled(context, item.getPnmae()) && show) {
            return getDirectorySize(path);
        } else {
            if (show && !TextUtils.isEmpty(item.getPath()) && item.getPath().contains("cacheDir")) {
                return getDirectorySize(path);
            }
            return getDirectorySize(path);
        }
    }

    /**
     * Sums file lengths under dir without recursion, working through a queue of subdirectories
     * breadth-first. A missing path gives 0, a plain file gives its own length, and directories
     * whose listing is null are skipped.
     */
    public static long getDirectorySize(String dir) {
        Log.d("CleanerService", "scanFilesWithNoRecursionSize: " + dir);
        long totalSize = 0; //总大小。
        LinkedList<File> list = new LinkedList<File>(); //文件或文件夹链表。
        //获得文件对象。
        File file = new File(dir);
        //判断文件是否存在。
        if (!file.exists()) {
            return 0;
        }
        //判断是否为文件夹，如果是文件，返回长度。
        if (!file.isDirectory()) {
            return file.length();
        }
        //添加第一个文件夹。
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                list.add(f);
            } else {
                totalSize += f.length();
            }
        }

        //如果存在文件夹，进行遍历。
        while (!list.isEmpty()) {
            //获得文件夹子文件。
            File[] filesGet = list.removeFirst().listFiles();
            if (filesGet == null) continue;
            //对子文件进行计数。
            for (File f : filesGet) {
                if (f.isDirectory()) {
                    list.add(f);
                } else {
                    totalSize += f.length();
                }
            }
        }
        return totalSize;
    }

    /**
     * Deletes path breadth-first, removing files as each directory is listed and collecting
     * directories in visit order. The directories are then deleted in reverse, so children go
     * before parents, since a directory must be empty to delete. A missing path only prints a
     * message, and failed deletes are not reported.
     */
    public static void deleteDirectory(String path) {
        List<File> dirList = new ArrayList<File>();
        List<File> dirList2 = new ArrayList<File>();
        File file = new File(path);

        if (file.exists() == false) {
            System.out.println("您输入的不是目录");
        } else {
            if (file.isFile()) {
                file.delete();
                System.out.println("您输入的是文件,已删除成功");
            } else {
                dirList.add(0, file);
                while (dirList.size() > 0) {
                    File tempFile = dirList.remove(0);
                    File[] tempFiles = tempFile.listFiles();
                    for (int i = 0; tempFiles != null && i < tempFiles.length; i++) {
                        if (tempFiles[i].isFile()) {
                            tempFiles[i].delete();
                        } else {
                            dirList.add(tempFiles[i]);
                        }
                    }
                    dirList2.add(tempFile);
                }
                for (int i = dirList2.size() - 1; i >= 0; i--) {
                    dirList2.get(i).delete();
                }
                if (!file.exists()) {
                    System.out.println("您輸入的是文件夾,已刪除成功");
                }
            }
        }
    }

    /**
     * Deletes the files of the listed items of the given package (AppInfo's name holds it).
     */
    public void cleanPackage(String packageName) {
        // Does nothing until a scan has loaded items.
        if (cleanItems == null) return;
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (CleanItem item : cleanItems.getItems()) {
            if (item.getSize() > 0 && TextUtils.equals(item.getPnmae(), packageName)) {
                deleteDirectory(sdcard + item.getPath());
                // Lowers totalSize by the scanned size, not a fresh measurement, and zeroes the
                // item so a later CleanTask skips it.
                totalSize -= item.getSize();
                item.setSize(0);
            }
        }
    }
}
