/*
 * Robolectric tests for the course details screen, the downloading list, the download engine and
 * the two downloaded-course lists, run against a stub server whose media lives under MEDIA and
 * whose request lines are collected in server.log. Each test seeds state through the helpers
 * below. They write course, study and download rows into the app database from fastjson-parsed
 * beans, and put video bytes into FileHelper's folders. The test then clicks views and uses
 * waitUntil to wait for background threads. Finished downloads are named name(id).mp4 in the
 * default path and partial ones id.tmp in the temp dir, and several assertions depend on that
 * naming.
 */
package com.dortania.neimeng.neimeng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.dbcontrol.FileHelper;
import com.dortania.neimeng.neimeng.dbcontrol.bean.SQLDownLoadInfo;
import com.dortania.neimeng.neimeng.down.DownLoadManager;
import com.dortania.neimeng.neimeng.down.DownLoadService;
import com.dortania.neimeng.neimeng.fragment.DownLocalFragment;
import com.dortania.neimeng.neimeng.fragment.LocalFragment;
import com.dortania.neimeng.neimeng.ui.DetailsActivity;
import com.dortania.neimeng.neimeng.ui.DownLoadingActivity;
import com.dortania.neimeng.neimeng.ui.DownloadActivity;
import com.dortania.neimeng.neimeng.utils.MyjcVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Course details with its player and study time, downloads in progress, the engine, and the downloaded lists. */
public class CourseAndDownloadTest extends AppTestBase {
    /**
     * Base of every media URL the tests expect. The details test compares the player URL against
     * it, so the stub's course answers must point here too; course() and stoppedTask() build their
     * video URLs from it.
     */
    private static final String MEDIA = "http://media.example:8889/";

    /**
     * details() adds every DetailsActivity controller it builds to this list, so leaveDetails can
     * reach screens a test left open.
     */
    private final List<ActivityController<DetailsActivity>> visits = new ArrayList<>();

    /**
     * Before each test, user 101 is logged in, and the shared watched seconds and playing flag are
     * cleared, so counting starts from zero with no playback.
     */
    @Before
    public void resetPlayerState() {
        loggedIn("101");
        MyApp.settime(0);
        MyApp.setisplaying(false);
    }

    /** Leaves the details screens still open, which ends their counting threads. */
    @After
    public void leaveDetails() {
        // Controllers a test already destroyed itself are skipped; the others go through pause,
        // stop and destroy in lifecycle order.
        for (ActivityController<DetailsActivity> visit : visits) {
            if (!visit.get().isDestroyed()) {
                visit.pause().stop().destroy();
            }
        }
    }

    // ---- course details

    @Test
    public void detailsFromServerPlayFromUrlAndDownloadButtonStartsTheDownload() throws Exception {
        // No course row exists for id 1, so the screen fills only after the server answers;
        // fromServer waits for the name view to be non-empty.
        DetailsActivity details = fromServer(details("1"));
        assertEquals("政治理论第1讲", text(details, R.id.details_name));
        assertEquals("讲师：王明", text(details, R.id.details_teacher));
        assertEquals("时长：01:05", text(details, R.id.details_time));
        // With no local file, the player is given the server URL and streams from it.
        assertEquals(MEDIA + "video/1.mp4", player(details).getUrl());
        play(details);
        // 65 s long: the first counted seconds are shown as learned time, not as finished
        waitUntil(() -> text(details, R.id.stydy_time).startsWith("已学："));
        // server.log holds request lines, so this proves the stream was actually fetched from the
        // stub.
        assertTrue(server.log.contains("GET /video/1.mp4"));

        details.findViewById(R.id.details_down).performClick();
        // The icon is checked by the resource id its drawable was created from, and it switches as
        // soon as the button is clicked.
        assertEquals(R.mipmap.details_loading, icon(details));
        // The button does not download itself: it starts DownLoadingActivity with id, url, name
        // and image extras.
        Intent open = nextStarted();
        assertEquals(DownLoadingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("1", MEDIA + "video/1.mp4", "政治理论第1讲", MEDIA + "img/1.png"), Arrays.asList(open.getStringExtra("id"),
                open.getStringExtra("url"), open.getStringExtra("name"), open.getStringExtra("image")));
        // the screen it opens adds the course to the engine, which downloads it to name(id).mp4
        start(DownLoadingActivity.class, open);
        // The target follows the name(id).mp4 rule. The wait compares lengths first, then the full
        // bytes are compared.
        File done = new File(FileHelper.getFileDefaultPath(), "政治理论第1讲(1).mp4");
        waitUntil(() -> done.length() == video(1).length);
        assertArrayEquals(video(1), Files.readAllBytes(done.toPath()));
    }

    @Test
    public void detailsFromDatabasePlayTheDownloadedFileCountAndKeepTimeAndPosition() throws Exception {
        // Course 22 is cached with a declared length of 3000 s and video 3; its study row says 70
        // s watched and last position 50 %.
        course("22", "双休日讲座第2讲", 3, 3000);
        study("22", "70", "50");
        // Placing the file under the name(id).mp4 rule makes the screen treat the course as
        // downloaded: loaded icon, local path as player URL, and no request for video/3.mp4.
        File local = new File(FileHelper.getFileDefaultPath(), "双休日讲座第2讲(22).mp4");
        Files.write(local.toPath(), video(3));
        // A non-course file sits in the same folder, so finding the local video must not pick it
        // up.
        notes();
        ActivityController<DetailsActivity> visit = details("22");
        DetailsActivity details = visit.get();
        assertEquals("讲师：张老师", text(details, R.id.details_teacher));
        // The stored 70 watched seconds are shown in minutes and seconds as 01:10.
        assertEquals("已学：01:10", text(details, R.id.stydy_time));
        assertEquals(R.mipmap.details_loaded, icon(details));
        assertEquals(local.getPath(), player(details).getUrl());

        play(details);
        // playback resumes at the stored 50 % and the watched seconds go on from 70
        waitUntil(() -> JCMediaManager.instance().mediaPlayer.getCurrentPosition() >= 1500000);
        // The pattern accepts 01:11 to 01:19, that is 71 to 79 s, so counting went on from the
        // stored 70.
        waitUntil(() -> text(details, R.id.stydy_time).matches("已学：01:1[1-9]"));
        assertFalse(server.log.toString().contains("video/3.mp4"));
        // Pausing the screen writes the watched seconds into the study row.
        visit.pause();
        String watched = row("22").getPlayTime();
        assertTrue(Integer.parseInt(watched) >= 71);
        // back and leaving again without playing: the seconds are not counted twice
        visit.resume().pause().stop().destroy();
        UserAndCourseBean row = row("22");
        assertEquals(watched, row.getPlayTime());
        // The last position stays at 50 % and the course is still not finished, because play is
        // "0".
        assertEquals("50", row.getLastTime());
        assertEquals("0", row.getPlay());
        // A fresh visit reads the stored seconds back into the label.
        assertTrue(text(details("22").get(), R.id.stydy_time).matches("已学：01:1[1-9]"));
    }

    @Test
    public void courseIsFinishedOnlyWhenWatchedLongEnoughAndTheBarReaches99() throws Exception {
        // video 1 lasts 65 s: finished needs 5 watched seconds
        study("1", "0", "0");
        // Finished needs both enough watched seconds and the bar at 99. In this first visit the
        // row starts at 0 watched seconds, so reaching 99 leaves play at "0".
        ActivityController<DetailsActivity> visit = details("1");
        play(fromServer(visit));
        player(visit.get()).progressBar.setProgress(99);
        assertEquals("0", row("1").getPlay());
        visit.pause().stop().destroy();

        // leaving in the last minute after watching long enough finishes it too
        study("1", "10", "90");
        ActivityController<DetailsActivity> leave = details("1");
        play(leave.get());
        leave.pause();
        assertEquals("1", row("1").getPlay());
        leave.stop().destroy();

        // With 10 watched seconds and position 0, the bar at 50 does not finish the course and the
        // bar at 99 does.
        study("1", "10", "0");
        DetailsActivity details = details("1").get();
        play(details);
        player(details).progressBar.setProgress(50);
        assertEquals("0", row("1").getPlay());
        player(details).progressBar.setProgress(99);
        assertEquals("1", row("1").getPlay());
        // Finishing the course is reported to the server, and this counts exactly one t=savestudy
        // request.
        waitForAction("savestudy");
        assertEquals(1, server.log.stream().filter(l -> l.equals("t=savestudy")).count());
    }

    // ---- downloads in progress

    @Test
    public void downloadingListShowsTasksDeletesTickedOnesAndStartsAll() throws Exception {
        // Two stopped tasks share video 1, with 1000 and 500 bytes already written. 1000 bytes
        // show as 30 %, just as 1200 bytes give 36 in the engine test.
        stoppedTask("3", "政治理论第3讲", 1, 1000);
        stoppedTask("4", "政治理论第4讲", 1, 500);
        // opened with no new course, it lists the engine's stopped tasks; recreated, one list
        DownLoadingActivity screen = Robolectric.buildActivity(DownLoadingActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.downloading_content)).getChildCount());
        ListView list = (ListView) screen.findViewById(R.id.downloading_listview);
        assertEquals("全部开始", text(screen, R.id.downloading_checkbox));
        assertEquals(2, list.getAdapter().getCount());
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("政治理论第3讲") && row.contains("30%") && row.contains("已暂停"));

        // The detail button switches to the delete list. idle runs the main-looper work this
        // queues before its views are looked up.
        screen.findViewById(R.id.downloading_detail).performClick();
        idle();
        ListView ticks = (ListView) screen.findViewById(R.id.downloadingdelete_listview);
        // Ticking row 1 (task 4) raises the count shown on the delete button to 1.
        ticks.performItemClick(ticks.getAdapter().getView(1, null, ticks), 1, 1);
        assertEquals("删除(1)", text(screen, R.id.downloadingdelete_delete));
        screen.findViewById(R.id.downloadingdelete_delete).performClick();
        // Deleting removes the task from the engine's ids and also removes its temp file.
        assertEquals(Arrays.asList("3"), DownLoadService.getDownLoadManager().getAllTaskID());
        assertFalse(new File(FileHelper.getTempDirPath(), "4.tmp").exists());
        assertEquals(1, ticks.getAdapter().getCount());

        // Cancel returns to the normal list, which now shows only task 3.
        screen.findViewById(R.id.downloading_canse).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // Start all flips the label to pause all. The row disappears once task 3 completes, and
        // the result equals all of video 1 although only 1000 bytes were on disk.
        screen.findViewById(R.id.downloading_checkbox).performClick();
        assertEquals("全部暂停", text(screen, R.id.downloading_checkbox));
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertArrayEquals(video(1), Files.readAllBytes(new File(FileHelper.getFileDefaultPath(), "政治理论第3讲(3).mp4").toPath()));
    }

    @Test
    public void reopeningLeavesTasksRunningOrPausedAndSelectAllDeletesEveryTask() throws Exception {
        // a server that takes the request and never answers keeps a download running
        try (ServerSocket stall = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + stall.getLocalPort() + "/";
            DownLoadManager engine = DownLoadService.getDownLoadManager();
            // Task 8 is added and then stopped before the screen opens, so it is paused, while
            // task 9 comes in through the intent.
            engine.addTask("8", url + "8.mp4", "第8讲");
            engine.stopAllTask();
            ActivityController<DownLoadingActivity> open = Robolectric.buildActivity(DownLoadingActivity.class,
                    new Intent(app(), DownLoadingActivity.class).putExtra("id", "9").putExtra("name", "第9讲").putExtra("url", url + "9.mp4")).setup();
            // Opening the screen starts only the task from its intent; the paused task stays
            // paused, and a pause/resume cycle of the screen changes neither.
            assertEquals(Arrays.asList(false, true), Arrays.asList(engine.isTaskdownloading("8"), engine.isTaskdownloading("9")));
            open.pause().resume();
            assertEquals(Arrays.asList(false, true), Arrays.asList(engine.isTaskdownloading("8"), engine.isTaskdownloading("9")));

            // select all and delete, then again with more tasks than the first time
            DownLoadingActivity screen = open.get();
            screen.findViewById(R.id.downloading_detail).performClick();
            idle();
            // Select all and delete empties the engine once; then three more tasks are added, and
            // select all must cover them too.
            screen.findViewById(R.id.downloadingdelete_selectall).performClick();
            screen.findViewById(R.id.downloadingdelete_delete).performClick();
            for (String id : Arrays.asList("5", "6", "7")) {
                engine.addTask(id, url + id + ".mp4", id);
            }
            screen.findViewById(R.id.downloadingdelete_selectall).performClick();
            screen.findViewById(R.id.downloadingdelete_delete).performClick();
            assertEquals(new ArrayList<String>(), engine.getAllTaskID());
        }
    }

    // ---- download engine

    @Test
    public void stoppedDownloadResumesWithRangeAndEndsAsTheServedFile() throws Exception {
        // 1200 bytes of video 1 are already in 5.tmp.
        stoppedTask("5", "政治理论第5讲", 1, 1200);
        DownLoadManager engine = DownLoadService.getDownLoadManager();
        // With breakpoint support on, the engine resumes from the stored downloadSize instead of
        // fetching from zero.
        engine.setSupportBreakpoint(true);
        // Progress is a whole percent of downloadSize over fileSize: 1200 bytes give 36.
        assertEquals(36, engine.getAllTask().get(0).getProgress());
        assertFalse(engine.isTaskdownloading("5"));

        engine.startAllTask();
        File done = new File(FileHelper.getFileDefaultPath(), "政治理论第5讲(5).mp4");
        // The engine drops a task from its list once it completes, so an empty list plus the final
        // file marks the end.
        waitUntil(() -> engine.getAllTask().isEmpty() && done.exists());
        // The resumed request asks for bytes from 1200 on, matching the bytes already saved.
        assertTrue(server.log.toString(), server.log.contains("GET /video/1.mp4 Range: bytes=1200-"));
        assertArrayEquals(video(1), Files.readAllBytes(done.toPath()));
        // On completion, the temp file and the SQLDownLoadInfo record are both gone.
        assertFalse(new File(FileHelper.getTempDirPath(), "5.tmp").exists());
        assertTrue(MyApp.getApp().getDbUtils().findAll(SQLDownLoadInfo.class).isEmpty());
    }

    // ---- local tab, downloaded screen

    @Test
    public void localTabListsDownloadedCoursesAndDeletesTickedOnesWithTheTabBarHidden() throws Exception {
        // Courses 1 and 2 are cached and their files written, so the local tab lists two.
        downloaded();
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        main.findViewById(R.id.main_local_course).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.downlocal_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The course at row 1 is read before the click, and the started details screen must carry
        // its id.
        String second = ((CourseBean) list.getAdapter().getItem(1)).getId();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(second, nextStarted().getStringExtra("id"));

        // Entering delete mode hides the main tab bar.
        main.findViewById(R.id.local_detle).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.main_radiogroup).getVisibility());
        ListView ticks = (ListView) main.findViewById(R.id.delete_listview);
        // Item 1 is noted as the survivor before item 0 is ticked and deleted.
        CourseBean kept = (CourseBean) ticks.getAdapter().getItem(1);
        ticks.performItemClick(ticks.getAdapter().getView(0, null, ticks), 0, 0);
        main.findViewById(R.id.delete_delete).performClick();
        // Deletion removes the ticked course's name(id).mp4 file, so the folder lists only the
        // kept one.
        assertEquals(Arrays.asList(kept.getName() + "(" + kept.getId() + ").mp4"), Arrays.asList(new File(FileHelper.getFileDefaultPath()).list()));

        // Cancel shows the tab bar again, and the list is reloaded to the one remaining course.
        main.findViewById(R.id.local_canse).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_radiogroup).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // recreated (as on rotation), the restored local tab keeps its one list
        shown.recreate();
        for (android.app.Fragment f : shown.get().getFragmentManager().getFragments()) {
            if (f instanceof LocalFragment) {
                assertEquals(1, ((LocalFragment) f).getChildFragmentManager().getFragments().stream().filter(c -> c instanceof DownLocalFragment).count());
            }
        }
    }

    @Test
    public void downloadedScreenListsCoursesAndDeletesAllSelected() throws Exception {
        // notes.txt sits in the folder next to the two course files.
        downloaded();
        notes();
        DownloadActivity screen = start(DownloadActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.downlocal_listview);
        assertTrue(texts(list).contains("政治理论第1讲"));
        assertEquals(2, list.getAdapter().getCount());

        screen.findViewById(R.id.download_detail).performClick();
        idle();
        // Select all ticks both courses, so the button reads 2.
        screen.findViewById(R.id.delete_selectall).performClick();
        assertEquals("删除(2)", text(screen, R.id.delete_delete));
        screen.findViewById(R.id.delete_delete).performClick();
        // Only course files are deleted; the notes file stays.
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(new File(FileHelper.getFileDefaultPath()).list()));
        screen.findViewById(R.id.download_canse).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- helpers

    private ActivityController<DetailsActivity> details(String id) {
        // setup drives the activity through create, start and resume with the course id as its
        // only extra. The controller is kept so leaveDetails can end it.
        ActivityController<DetailsActivity> visit = Robolectric.buildActivity(DetailsActivity.class, new Intent(app(), DetailsActivity.class).putExtra("id", id)).setup();
        visits.add(visit);
        return visit;
    }

    /** Waits for the details that t=course answers. */
    private static DetailsActivity fromServer(ActivityController<DetailsActivity> visit) throws Exception {
        // The name view stays empty until the server's course answer has been applied.
        waitUntil(() -> !text(visit.get(), R.id.details_name).isEmpty());
        return visit.get();
    }

    private static MyjcVideoPlayerStandard player(Activity a) {
        return (MyjcVideoPlayerStandard) a.findViewById(R.id.details_video);
    }

    /** Presses the player's start button and waits until the video plays with its length known. */
    private static void play(Activity a) throws Exception {
        // The wait requires both the app's playing flag and a known duration, so position and
        // length reads after it are meaningful.
        player(a).startButton.performClick();
        waitUntil(() -> MyApp.getisplaying() && JCMediaManager.instance().mediaPlayer.getDuration() > 0);
    }

    private static int icon(Activity a) {
        // The shadow returns the resource id the ImageView's current drawable was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.details_down)).getDrawable()).getCreatedFromResId();
    }

    private static byte[] video(int n) throws Exception {
        // These are the files the stub server serves, so downloads can be compared byte for byte.
        return Files.readAllBytes(new File("stubs/server/data/media/video/" + n + ".mp4").toPath());
    }

    private static void idle() {
        // This runs every task queued on the paused main looper, such as fragment transactions and
        // posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A course as the lists cache it. */
    private static void course(String id, String name, int video, int seconds) throws Exception {
        // fastjson accepts the single-quoted, loosely quoted text and fills a CourseBean. allTime
        // holds the length in seconds, and videoUri points at MEDIA.
        save(JSON.parseObject(String.format("{id:'%s',name:'%s',teacher:'张老师',allTime:'%d',courseSize:'1KB',videoUri:'%svideo/%d.mp4'}",
                id, name, seconds, MEDIA, video), CourseBean.class));
    }

    /** The only study row: course id, watched seconds and last position in percent, not finished. */
    private static void study(String id, String playTime, String lastTime) throws Exception {
        // All existing study rows are deleted first, so lookups see just this one. Its userId 101
        // matches the user logged in by @Before.
        MyApp.getApp().getDbUtils().deleteAll(MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class));
        save(JSON.parseObject(String.format("{id:'%s',userId:'101',play:'0',playTime:'%s',lastTime:'%s'}", id, playTime, lastTime), UserAndCourseBean.class));
    }

    private static UserAndCourseBean row(String id) throws Exception {
        // findFirst().get() throws NoSuchElementException when no row has that id.
        return MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class).stream().filter(r -> r.getId().equals(id)).findFirst().get();
    }

    /** A task as the engine leaves it when stopped: its record and its first bytes in the temp folder. */
    private static void stoppedTask(String id, String name, int video, int bytes) throws Exception {
        // fileSize is the full length of the served video and downloadSize the part already
        // fetched; the engine's progress is derived from the two.
        SQLDownLoadInfo info = JSON.parseObject(String.format("{taskID:'%s',url:'%svideo/%d.mp4',fileName:'%s',fileSize:%d,downloadSize:%d}",
                id, MEDIA, video, name, video(video).length, bytes), SQLDownLoadInfo.class);
        info.setFilePath(FileHelper.getFileDefaultPath() + "/" + name + "(" + id + ").mp4");
        info.setTempPath(FileHelper.getTempDirPath() + "/" + id + ".tmp");
        save(info);
        // The temp file holds exactly the first downloadSize bytes of the real video, so a resumed
        // download can complete it correctly.
        Files.write(new File(info.getTempPath()).toPath(), Arrays.copyOf(video(video), bytes));
    }

    /** A file in the download folder that is no course video. */
    private static void notes() throws Exception {
        // An empty file is enough, since only its name matters to the lists.
        Files.write(new File(FileHelper.getFileDefaultPath(), "notes.txt").toPath(), new byte[0]);
    }

    private static void save(Object row) throws Exception {
        // saveOrUpdate inserts the row or replaces the row with the same id.
        MyApp.getApp().getDbUtils().saveOrUpdate(row);
    }

    /** Courses 1 and 2 cached and downloaded. */
    private static void downloaded() throws Exception {
        // Course 1 is 65 s and course 2 is 3 s; both files are written in full under the
        // name(id).mp4 rule.
        course("1", "政治理论第1讲", 1, 65);
        course("2", "政治理论第2讲", 2, 3);
        Files.write(new File(FileHelper.getFileDefaultPath(), "政治理论第1讲(1).mp4").toPath(), video(1));
        Files.write(new File(FileHelper.getFileDefaultPath(), "政治理论第2讲(2).mp4").toPath(), video(2));
    }
}
