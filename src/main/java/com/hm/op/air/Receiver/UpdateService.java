/*
 * onStartCommand checks the extras, marks the service busy and hands the work to a named worker
 * thread. download streams the response body to the file and reports through showProgress along
 * the way. The end of the run, whether success or failure, is posted back to the main thread
 * through mainHandler. Every notice uses NOTIFY_ID, so the progress, finished and failed states
 * replace one another in a single entry. The busy flag is cleared only in those posted callbacks,
 * just before stopSelf.
 */
package com.hm.op.air.Receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.hm.op.air.Activity_UI.R;
import com.hm.op.air.Config.FileConfig;
import com.hm.op.air.Utils.ToolsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新下载服务。
 * 启动参数："Key_App_Name"（应用名，用作通知标题和文件名）、"Key_Down_Url"（安装包地址）。
 * 在子线程用 HttpURLConnection 下载到 FileConfig.file_path，通知栏显示下载进度，
 * 下载完成后打开系统安装界面并停止服务；下载失败时通知显示"下载失败"并停止服务。
 * 下载过程中再次启动服务会被忽略。
 */
public class UpdateService extends Service {

    /**
     * Extra keys that a caller must use when starting the service.
     */
    private static final String KEY_APP_NAME = "Key_App_Name";
    private static final String KEY_DOWN_URL = "Key_Down_Url";
    /** 通知 ID */
    private static final int NOTIFY_ID = 0x1201;
    /** 通知渠道（Android 8.0+） */
    private static final String CHANNEL_ID = "app_update";
    /** 进度通知的最小刷新间隔（毫秒），系统会丢弃过于频繁的通知更新 */
    private static final long PROGRESS_INTERVAL = 300;

    /**
     * Set in onCreate, which runs before any onStartCommand, so every show method can use it.
     */
    private NotificationManager notificationManager;
    /** 主线程 Handler：下载结束后在主线程打开安装界面、停止服务 */
    private Handler mainHandler;
    /** 是否正在下载 */
    private volatile boolean downloading = false;
    /** 应用名（通知标题） */
    private String appName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // posts them.
        mainHandler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0+ 通知必须属于某个渠道；低重要性，进度刷新时不响铃
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 正在下载时忽略重复启动
        if (downloading) {
            // NOT_STICKY means the system does not restart the service if the process dies, so an
            // interrupted download is not resumed.
            return START_NOT_STICKY;
        }
        // A null intent is handled like missing extras: the app_name resource is used for the
        // name, and the missing URL then fails.
        String name = intent == null ? null : intent.getStringExtra(KEY_APP_NAME);
        appName = TextUtils.isEmpty(name) ? getString(R.string.app_name) : name;
        final String url = intent == null ? null : intent.getStringExtra(KEY_DOWN_URL);
        // Without a URL, the service shows a failure notice and stops at once; downloading stays
        // false.
        if (TextUtils.isEmpty(url)) {
            showFailed();
            stopSelf();
            return START_NOT_STICKY;
        }
        // 文件名：应用名.apk（去掉文件名中不允许的字符）
        final File apkFile = new File(FileConfig.file_path, appName.replaceAll("[\\\\/:*?\"<>|]", "_") + ".apk");

        // Set before the thread starts, so a second start command that arrives meanwhile is
        // rejected.
        downloading = true;
        // -1 shows an indeterminate bar until the first percentage is known.
        showProgress(-1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, apkFile);
                    // The notices, the installer and stopSelf run on the main thread; downloading
                    // is reset there, just before the service stops.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            // The finished notice is posted before the installer is launched, so
                            // if installApk fails the tap-to-install notice still remains.
                            showFinished(apkFile);
                            installApk(apkFile);
                            stopSelf();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // 删除下载了一半的文件
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            showFailed();
                            stopSelf();
                        }
                    });
                }
            }
        }, "UpdateService-download").start();
        return START_NOT_STICKY;
    }

    /**
     * 下载文件（子线程调用），返回码不是 200 或读写出错时抛出异常
     */
    private void download(String downUrl, File apkFile) throws IOException {
        File dir = apkFile.getParentFile();
        // The directory is created on demand; if that fails, the download aborts before any
        // connection is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir.getPath());
        }
        // A file of the same name left from an earlier run is removed before connecting.
        if (apkFile.exists() && !apkFile.delete()) {
            throw new IOException("无法删除旧文件：" + apkFile.getPath());
        }
        ToolsUtils.showLog("更新下载", "开始下载：" + downUrl + " -> " + apkFile.getPath());

        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(downUrl).openConnection();
            // 15 s to connect and 30 s of silence between reads before a SocketTimeoutException.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            // HttpURLConnection follows same-protocol redirects by default, so only the final
            // reply is checked; for example, a 404 fails.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败，返回码：" + code);
            }
            // 长度未知时为 -1，进度条显示为不确定状态
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8 * 1024];
            long done = 0;
            int lastPercent = -1;
            long lastTime = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Computed in long before the int cast, so large sizes do not overflow. For
                    // example, 3 000 000 of 12 000 000 bytes gives 25.
                    int percent = (int) (done * 100 / total);
                    long now = System.currentTimeMillis();
                    // An update is sent only when the percentage changes and at least 300 ms have
                    // passed, except that reaching 100 is always sent. For example, 41% arriving
                    // 200 ms after the last update is skipped.
                    if (percent != lastPercent && (now - lastTime >= PROGRESS_INTERVAL || percent >= 100)) {
                        lastPercent = percent;
                        lastTime = now;
                        showProgress(percent);
                    }
                }
            }
            out.flush();
            // With a known length, a body cut short counts as a failure; for example, 900 of 1000
            // bytes throws.
            if (total > 0 && done != total) {
                throw new IOException("下载不完整：" + done + "/" + total);
            }
        } finally {
            // The streams close on both success and failure; close errors are swallowed so they
            // never replace the exception already thrown.
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Tolerates null, because a stream may not have been opened when an earlier step threw.
     */
    private void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 通知基础设置
     */
    private NotificationCompat.Builder newBuilder() {
        // Shared by all three notices; setOnlyAlertOnce stops repeated progress updates from
        // alerting again.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(appName)
                .setOnlyAlertOnce(true);
    }

    /**
     * 下载中通知
     *
     * @param percent 进度 0-100，小于 0 表示进度未知
     */
    private void showProgress(int percent) {
        // Marked ongoing, so the user cannot swipe the progress notice away during the download.
        NotificationCompat.Builder builder = newBuilder().setOngoing(true);
        if (percent < 0) {
            builder.setContentText("正在下载...").setProgress(100, 0, true);
        } else {
            builder.setContentText("正在下载 " + percent + "%").setProgress(100, percent, false);
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 下载完成通知，点击打开安装界面
     */
    private void showFinished(File apkFile) {
        Intent intent = getInstallIntent(apkFile);
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23 onward, and Android 12 and later require a
            // mutability flag on every PendingIntent.
            piFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, a later finished notice updates this same
        // PendingIntent rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, piFlags);
        Notification notification = newBuilder()
                .setContentText("下载完成，点击安装")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * 下载失败通知
     */
    private void showFailed() {
        // Reuses the progress slot; because it is not ongoing, the user can dismiss it.
        Notification notification = newBuilder()
                .setContentText("下载失败")
                .setAutoCancel(true)
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    /**
     * 安装界面的 Intent（file:// 地址）
     */
    private Intent getInstallIntent(File apkFile) {
        // Android 7.0+ 默认禁止把 file:// 地址交给其他应用（FileUriExposedException），
        // 这里放宽本进程的 StrictMode VmPolicy，不使用 FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A VmPolicy built with no detections replaces the whole process's policy, so it turns
            // off every VM check, not only the file URI check.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK is required because a Service has no activity task to start the installer in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 打开系统安装界面
     */
    private void installApk(File apkFile) {
        try {
            startActivity(getInstallIntent(apkFile));
        } catch (Exception e) {
            // 没有可处理的安装程序等情况，保留"点击安装"通知
            e.printStackTrace();
        }
    }
}
