/*
 * Runs each task on its own thread. Task.current names the one thread allowed to write: setting it
 * to null, or to a newer thread, makes the running loop stop before its next read. Each thread
 * ends in finish. There the deleted flag and current tell whether the task was removed, stopped,
 * taken over by a newer thread, completed or failed. Public methods and finish share the object's
 * lock, so map changes and those flags are read consistently.
 */
package com.dortania.neimeng.neimeng.down;

import android.os.Handler;
import android.os.Looper;

import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.dbcontrol.FileHelper;
import com.dortania.neimeng.neimeng.dbcontrol.bean.SQLDownLoadInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Downloads course videos, one thread per running task. Unfinished tasks are kept in the
 * SQLDownLoadInfo table and come back stopped when the manager is created. A finished file is
 * moved to FileHelper.getFileDefaultPath() as name(id).mp4 and its record removed. Listener
 * calls arrive on the main thread.
 */
public class DownLoadManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by task ID in insertion order, so getAllTask lists tasks in the order they were loaded
     * or added.
     */
    private final LinkedHashMap<String, Task> tasks = new LinkedHashMap<>();
    private final DbUtils db;
    /**
     * When false, every start writes the temp file again from byte 0.
     */
    private volatile boolean supportBreakpoint;
    private volatile DownLoadListener listener;

    /** 一个任务：记录、当前下载线程（停止时为 null）和最后一个线程 */
    private static class Task {
        final SQLDownLoadInfo info;
        /**
         * Cleared or replaced by other threads, and read by the download loop between reads, so a
         * stop takes effect without interrupting the thread.
         */
        volatile Thread current;
        /**
         * Kept after a stop, so the next thread can join it before touching the same temp file.
         */
        Thread thread;
        /**
         * Set by deleteTask so that the last thread deletes the temp file and save stops writing
         * the record.
         */
        volatile boolean deleted;

        Task(SQLDownLoadInfo info) {
            this.info = info;
        }
    }

    public DownLoadManager() {
        db = MyApp.getApp().getDbUtils();
        try {
            db.createTableIfNotExist(SQLDownLoadInfo.class);
            List<SQLDownLoadInfo> all = db.findAll(SQLDownLoadInfo.class);
            for (SQLDownLoadInfo info : all) {
                // Stored sizes are replaced by the temp file's length; a missing file gives 0.
                // Restored tasks have no thread, so they show as stopped.
                info.setDownloadSize(new File(info.getTempPath()).length());
                tasks.put(info.getTaskID(), new Task(info));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 是否断点续传 */
    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    public void setAllTaskListener(DownLoadListener listener) {
        this.listener = listener;
    }

    /** 添加任务并开始下载；id 已有任务时只是开始它 */
    public synchronized void addTask(String id, String url, String name) {
        Task t = tasks.get(id);
        if (t == null) {
            SQLDownLoadInfo info = new SQLDownLoadInfo();
            info.setTaskID(id);
            info.setUrl(url);
            info.setFileName(name);
            // For name "Intro" and id "42" this is CourseDownload/Intro(42).mp4 under external
            // storage, the form DownLocalFragment parses back. The temp file is 42.tmp in the temp
            // folder.
            info.setFilePath(FileHelper.getFileDefaultPath() + "/" + name + "(" + id + ").mp4");
            info.setTempPath(FileHelper.getTempDirPath() + "/" + id + ".tmp");
            t = new Task(info);
            tasks.put(id, t);
            save(t);
        }
        // For an existing task that is already running this does nothing, because start returns
        // while current is set.
        start(t);
    }

    /** 记下任务的图片，重启后列表还能显示 */
    public synchronized void setTaskImage(String id, String imageUrl) {
        Task t = tasks.get(id);
        if (t != null && imageUrl != null) {
            t.info.setImageUrl(imageUrl);
            save(t);
        }
    }

    public synchronized ArrayList<String> getAllTaskID() {
        return new ArrayList<>(tasks.keySet());
    }

    /** 每次返回新的 TaskInfo 列表 */
    public synchronized ArrayList<TaskInfo> getAllTask() {
        ArrayList<TaskInfo> list = new ArrayList<>();
        for (Task t : tasks.values()) {
            TaskInfo ti = new TaskInfo();
            ti.setTaskID(t.info.getTaskID());
            ti.setFileName(t.info.getFileName());
            ti.setImageurl(t.info.getImageUrl());
            ti.setFileSize(t.info.getFileSize());
            ti.setDownFileSize(t.info.getDownloadSize());
            // A task counts as downloading from start until its thread finishes, or until it is
            // stopped or replaced.
            ti.setOnDownloading(t.current != null);
            list.add(ti);
        }
        return list;
    }

    public synchronized void startAllTask() {
        for (Task t : tasks.values()) {
            start(t);
        }
    }

    public synchronized void stopAllTask() {
        for (Task t : tasks.values()) {
            // Only clears the flag. Each thread notices at its next read, or after a read times
            // out, and its finish then saves the record and posts onStop.
            t.current = null;
        }
    }

    /** 删除任务、它的记录和临时文件 */
    public synchronized void deleteTask(String id) {
        Task t = tasks.remove(id);
        if (t == null) {
            return;
        }
        t.deleted = true;
        t.current = null;
        try {
            db.delete(t.info);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Also deleted by finish, because the last thread may still be writing to it.
        new File(t.info.getTempPath()).delete();
    }

    public synchronized boolean isTaskdownloading(String id) {
        Task t = tasks.get(id);
        return t != null && t.current != null;
    }

    private void start(final Task t) {
        if (t.current != null) {
            return;
        }
        final Thread prev = t.thread;
        t.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 等上一个线程退出，免得两个线程同时写临时文件
                if (prev != null) {
                    try {
                        prev.join();
                    } catch (InterruptedException ignored) {
                    }
                }
                download(t);
            }
        });
        // Set before the thread starts, so download finds itself current unless a stop or delete
        // came in between.
        t.current = t.thread;
        t.thread.start();
    }

    /** 在任务自己的线程里下载 */
    private void download(Task t) {
        Thread me = Thread.currentThread();
        // A stop or delete that came while this thread waited for the previous one ends here
        // without opening a connection.
        if (t.current != me) {
            finish(t, false);
            return;
        }
        SQLDownLoadInfo info = t.info;
        post(l -> l.onStart(info));
        File temp = new File(info.getTempPath());
        temp.getParentFile().mkdirs();
        long done = supportBreakpoint ? temp.length() : 0;
        // A temp file left complete by an earlier run is moved without a request. With breakpoint
        // support off, done is 0 and this never matches.
        if (done > 0 && done == info.getFileSize()) {
            finish(t, true);
            return;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 reply to a Range request carries the whole file, so counting restarts and
                // the file is truncated below.
                done = 0; // 服务器不支持断点，从头下载
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long len = conn.getContentLengthLong();
            // Resuming at 1,000,000 bytes with a Content-Length of 4,000,000 gives a total of
            // 5,000,000. An unknown length is stored as -1.
            info.setFileSize(len < 0 ? -1 : done + len);
            info.setDownloadSize(done);
            save(t);
            in = conn.getInputStream();
            // Appends only when resuming; otherwise it truncates.
            out = new FileOutputStream(temp, done > 0);
            byte[] buf = new byte[8192];
            long last = 0;
            int n;
            // current is checked before reading, so a stopped thread does not block on one more
            // read.
            while (t.current == me && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                info.setDownloadSize(info.getDownloadSize() + n);
                long now = System.currentTimeMillis();
                if (now - last > 200) {
                    last = now;
                    // Throttled to one post per 200 ms. The last chunks may get no progress event;
                    // onSuccess or onError follows.
                    post(l -> l.onProgress(info, true));
                }
            }
            if (t.current == me) {
                // With an unknown length, whatever arrived before end of stream is taken as the
                // whole file.
                if (info.getFileSize() < 0) {
                    info.setFileSize(info.getDownloadSize());
                }
                // A stream that ends short of the announced size counts as a failure. The partial
                // temp file stays for a later resume.
                ok = info.getDownloadSize() == info.getFileSize();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached on every path, exceptions included, because finish is what clears current and
        // reports the outcome.
        finish(t, ok);
    }

    /** 线程结束时：删了就删临时文件；停了就存记录；完成就移到下载目录；否则出错 */
    private synchronized void finish(Task t, boolean done) {
        SQLDownLoadInfo info = t.info;
        File temp = new File(info.getTempPath());
        if (t.deleted) {
            temp.delete();
            return;
        }
        if (t.current != Thread.currentThread()) {
            // null 是被停止；否则已有新线程接手，什么都不做
            if (t.current == null) {
                save(t);
                post(l -> l.onStop(info, true));
            }
            return;
        }
        // Cleared before the move, so isTaskdownloading and getAllTask already see the task as
        // stopped.
        t.current = null;
        File dest = new File(info.getFilePath());
        dest.getParentFile().mkdirs();
        // A failed rename is reported as an error and keeps both the temp file and the record.
        if (done && temp.renameTo(dest)) {
            // Once it leaves the map, the same ID can be added again as a new task.
            tasks.remove(info.getTaskID());
            try {
                db.delete(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
            post(l -> l.onSuccess(info));
        } else {
            save(t);
            post(l -> l.onError(info));
        }
    }

    /**
     * Holds the same lock as deleteTask, so a save cannot slip in after a delete has set the flag.
     */
    private synchronized void save(Task t) {
        if (t.deleted) {
            return;
        }
        try {
            db.saveOrUpdate(t.info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 一次回调 */
    private interface Call {
        void on(DownLoadListener l);
    }

    /** 回调在主线程执行，送给那时的监听者 */
    private void post(final Call call) {
        // The same info object is passed each time, so a listener may see sizes that have moved on
        // since the event was posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownLoadListener l = listener;
                if (l != null) {
                    call.on(l);
                }
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
