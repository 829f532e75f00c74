/*
 * Robolectric tests for the my tab of MainActivity and the screens it opens. Each test stores a
 * user the way login does, starts screens against the server AppTestBase runs, and clicks views.
 * It then checks which activity intent was queued, along with shown texts, dialogs, toasts and
 * database rows. Replies arrive asynchronously on the main looper, so checks on them go through
 * waitUntil or waitForAction.
 */
package com.dortania.neimeng.neimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dortania.neimeng.neimeng.adapter.CompleteAdapter;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.ui.CaoZhuoZhiNanActivity;
import com.dortania.neimeng.neimeng.ui.CompleteActivity;
import com.dortania.neimeng.neimeng.ui.DownloadActivity;
import com.dortania.neimeng.neimeng.ui.ExchangeActivity;
import com.dortania.neimeng.neimeng.ui.ExchangeTimeActivity;
import com.dortania.neimeng.neimeng.ui.HelpActivity;
import com.dortania.neimeng.neimeng.ui.LearningActivity;
import com.dortania.neimeng.neimeng.ui.LoginActivity;
import com.dortania.neimeng.neimeng.ui.SettingActivity;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The my tab and the screens it opens: exchange, completed courses, learning record, settings. */
public class AccountTest extends AppTestBase {

    /**
     * Each call consumes one queued intent, so consecutive calls see consecutive starts.
     */
    private static String startedScreen() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Grants the storage permission up front, then starts MainActivity, clicks the my tab and
     * idles the main looper so the tab's views exist before they are looked up.
     */
    private static MainActivity myTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * 3000 s is what the screen later shows as 50, since 3000 / 60 = 50.
     */
    private static ExchangeTimeActivity exchangeScreenOf102() throws Exception {
        loggedIn("102");
        // what MyFragment passes for user 102: course "22" finished, 3000 s
        Intent intent = new Intent(app(), ExchangeTimeActivity.class).putExtra("myStudyTime", 3000).putExtra("myStudySize", 1);
        return start(ExchangeTimeActivity.class, intent);
    }

    /** The ids of the stored courses, comma-separated. */
    private static String storedCourses() throws Exception {
        // Reads every CourseBean row; with one row of id 22 this gives "22", and with no rows it
        // gives the empty string.
        return MyApp.getApp().getDbUtils().findAll(CourseBean.class).stream().map(CourseBean::getId)
                .collect(Collectors.joining(","));
    }

    /** A sync that gets no answer closes its progress dialog. */
    private void syncFailsAndFreesTheScreen(Activity screen) throws Exception {
        // Stopping the server first makes the sync fail, so it is the failure path that must
        // dismiss the progress dialog.
        server.stop();
        screen.findViewById(R.id.iv_tongbu).performClick();
        // The dialog is checked straight after the click, before any failure has been delivered on
        // the looper.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Without a stored user, the head opens login and the exchange button only shows a
     * not-logged-in dialog.
     */
    @Test
    public void myTabWithoutUserShowsDefaultAvatarThatOpensLogin() {
        MainActivity main = myTab();
        ImageView head = main.findViewById(R.id.my_head);
        // Checks that the drawable came from the default head resource, not a loaded image.
        assertEquals(R.mipmap.head, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals("点击头像登录", text(main, R.id.my_name));
        head.performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen());
        main.findViewById(R.id.my_exchange).performClick();
        assertTrue(latestDialogText().contains("你尚未登陆"));
        // Null proves the exchange click started nothing after the login intent was consumed.
        assertNull(nextStarted());
    }

    /**
     * With a user stored, the name replaces the login prompt and the head stops being clickable.
     */
    @Test
    public void myTabShowsTheUserAndItsButtonsOpenTheirScreens() {
        loggedIn("102");
        MySharedPreferences.put("userface", "http://media.example:8889/img/u2.png");
        MainActivity main = myTab();
        assertEquals("张伟", text(main, R.id.my_name));
        assertFalse(main.findViewById(R.id.my_head).isClickable());
        // buttons and screens are parallel arrays: index i of one pairs with index i of the other.
        int[] buttons = {R.id.my_exchange, R.id.my_learning, R.id.my_down, R.id.my_set, R.id.caozuo_zhinan};
        Class<?>[] screens = {ExchangeTimeActivity.class, LearningActivity.class, DownloadActivity.class,
                SettingActivity.class, CaoZhuoZhiNanActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), startedScreen());
        }
        // Only the call action and the tel scheme are checked, not the number.
        main.findViewById(R.id.my_phone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The guide is started on its own to check which bundled page its WebView loads.
        WebView guide = start(CaoZhuoZhiNanActivity.class).findViewById(R.id.webView_caozuozhinan);
        assertEquals("file:///android_asset/index_2.html", shadowOf(guide).getLastLoadedUrl());
    }

    /**
     * Refused input never reaches the server; only the accepted hour is sent.
     */
    @Test
    public void exchangeShowsTheHoursAndChecksInputBeforeTheServerDoes() throws Exception {
        ExchangeTimeActivity screen = exchangeScreenOf102();
        // The study-info reply also stores the course rows checked next.
        waitForAction("getstudyinfo");
        assertTrue(server.log.contains("t=ayn"));
        assertEquals("22", storedCourses());
        // One course, 3000 / 60 = 50 learned, and 1 exchangeable, which matches 50 / 45 rounded
        // down (the later 50 - 45 = 5 step shows 45 per hour).
        assertEquals("1", text(screen, R.id.text_learnednum));
        assertEquals("50", text(screen, R.id.text_learnedtime));
        assertEquals("1", text(screen, R.id.text_learnedexchange));
        EditText hours = screen.findViewById(R.id.edit_exchangetime);
        View exchange = screen.findViewById(R.id.iv_duihuan);
        exchange.performClick();
        assertTrue(latestDialogText().contains("请输入要兑换的学时"));
        hours.setText("2");
        exchange.performClick();
        assertTrue(latestDialogText().contains("兑换学时应小于最大学时"));
        // Neither refused click reached the server: no exchange request was logged.
        assertFalse(server.log.contains("t=exchange"));
        hours.setText("1");
        exchange.performClick();
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // the figures count what is exchanged: 50 - 45 learned, none left, so a second 1 is refused here
        waitUntil(() -> "0".equals(text(screen, R.id.text_learnedexchange)));
        // One hour took 45 from 50, leaving 5, which is below 45, so nothing is left to exchange.
        assertEquals("5", text(screen, R.id.text_learnedtime));
        exchange.performClick();
        assertTrue(latestDialogText().contains("兑换学时应小于最大学时"));
        // 0 passes the screen's check, the server answers -1 with its message
        hours.setText("0");
        exchange.performClick();
        waitUntil(() -> "兑换学时应大于0".equals(ShadowToast.getTextOfLatestToast()));
        // Runs last because it stops the server.
        syncFailsAndFreesTheScreen(screen);
    }

    /**
     * Offline, only the intent extras fill the figures, so the third stays 0.
     */
    @Test
    public void exchangeOfflineShowsTheHoursBeforeAnyExchangedTimeIsFetched() throws Exception {
        offline();
        ExchangeTimeActivity screen = exchangeScreenOf102();
        assertEquals("1 50 0", text(screen, R.id.text_learnednum) + " " + text(screen, R.id.text_learnedtime)
                + " " + text(screen, R.id.text_learnedexchange));
    }

    @Test
    public void olderExchangeScreenIsDeclaredSyncsAndExchanges() throws Exception {
        // getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
        // so this line alone checks that the screen is declared.
        app().getPackageManager().getActivityInfo(new ComponentName(app(), ExchangeActivity.class), 0);
        loggedIn("102");
        ExchangeActivity screen = start(ExchangeActivity.class);
        waitForAction("getstudyinfo");
        assertEquals("22", storedCourses());
        assertEquals("1", text(screen, R.id.text_learnednum));
        assertEquals("1", text(screen, R.id.text_learnedexchange));
        ((EditText) screen.findViewById(R.id.edit_exchangetime)).setText("1");
        screen.findViewById(R.id.iv_duihuan).performClick();
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.log.contains("t=exchange"));
        assertEquals("0", text(screen, R.id.text_learnedexchange));
        syncFailsAndFreesTheScreen(screen);
    }

    /**
     * The completed list holds the synced course, and a reused row view resets its passed badge.
     */
    @Test
    public void completedRowListsTheSyncedCoursesAndBackFinishes() throws Exception {
        ExchangeTimeActivity exchange = exchangeScreenOf102();
        waitForAction("getstudyinfo");
        exchange.findViewById(R.id.relativelayout_1).performClick();
        // The queued intent is replayed so CompleteActivity gets the same extras the exchange
        // screen sent.
        Intent intent = nextStarted();
        assertEquals(CompleteActivity.class.getName(), intent.getComponent().getClassName());
        CompleteActivity done = start(CompleteActivity.class, intent);
        ListView list = done.findViewById(R.id.complete_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("双休日讲座第2讲"));
        // a passed row's badge is hidden again when the row is reused for a course not passed
        TongBuBean open = new TongBuBean();
        open.setName("未学完");
        ((CompleteAdapter) list.getAdapter()).addAll(Arrays.asList(open));
        // Row 0's freshly inflated view, built for the passed course, is handed back as
        // convertView for row 1.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.political_state).getVisibility());
        done.findViewById(R.id.complete_bt_back).performClick();
        assertTrue(done.isFinishing());
    }

    /**
     * Online the four figures come from getallstudyinfo; offline a second screen shows the first
     * figure from a cache.
     */
    @Test
    public void learningRecordShowsFourFiguresAndOfflineTheCachedOne() throws Exception {
        loggedIn("101");
        LearningActivity online = start(LearningActivity.class);
        waitForAction("getallstudyinfo");
        assertEquals("2 12 8 4", text(online, R.id.learning_text_learnedtime) + " " + text(online, R.id.learning_text_learnedtime2)
                + " " + text(online, R.id.learning_text_learnedtime3) + " " + text(online, R.id.learning_text_learnedtime4));
        offline();
        LearningActivity offline = start(LearningActivity.class);
        assertEquals("2", text(offline, R.id.learning_text_learnedtime));
        // Exactly one logged request proves the offline screen asked the server nothing.
        assertEquals(1, server.log.stream().filter("t=getallstudyinfo"::equals).count());
    }

    /**
     * Checks the version text, that the help button opens HelpActivity, and that confirming the
     * clear dialog deletes the database file.
     */
    @Test
    public void settingsShowTheVersionOpenHelpAndClearTheCache() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("1.0", text(settings, R.id.text_version));
        settings.findViewById(R.id.set_help).performClick();
        assertEquals(HelpActivity.class.getName(), startedScreen());
        // The file must exist first, otherwise the final wait would pass without anything having
        // been deleted.
        final File db = app().getDatabasePath("mydb.db");
        assertTrue(db.exists());
        settings.findViewById(R.id.set_clear).performClick();
        assertTrue(latestDialogText().contains("是否删除缓存的全部内容"));
        // Deletion may finish later than the click, so the test waits instead of asserting at
        // once.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sharelocation_btn_confirm).performClick();
        waitUntil(() -> !db.exists());
    }

    /**
     * Exit signs the user out, empties the three tables and returns to the login screen.
     */
    @Test
    public void exitClearsTheUserAndTablesAndGoesBackToLogin() throws Exception {
        // Rows are seeded in all three tables under id 22, so exit has to empty each of them.
        loggedIn("102");
        DbUtils db = MyApp.getApp().getDbUtils();
        TongBuBean synced = new TongBuBean();
        synced.setId("22");
        db.saveOrUpdate(synced);
        CourseBean course = new CourseBean();
        course.setId("22");
        db.saveOrUpdate(course);
        UserAndCourseBean progress = new UserAndCourseBean();
        progress.setId("22");
        progress.setPlay("1");
        db.saveOrUpdate(progress);
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.set_exit).performClick();
        // The getters return empty strings, not null, once the user is cleared.
        assertEquals("", MySharedPreferences.getUserId());
        assertEquals("", MySharedPreferences.getRealName());
        assertTrue(db.findAll(TongBuBean.class).isEmpty());
        assertTrue(db.findAll(CourseBean.class).isEmpty());
        assertTrue(db.findAll(UserAndCourseBean.class).isEmpty());
        assertEquals(LoginActivity.class.getName(), startedScreen());
        // Exit both starts login and finishes the settings screen.
        assertTrue(settings.isFinishing());
    }
}
