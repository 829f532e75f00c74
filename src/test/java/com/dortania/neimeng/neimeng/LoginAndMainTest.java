/*
 * Robolectric tests for the login screen, the main tab activity with its background course sync
 * and device polling, the update prompt, log upload, and the no-network dialog. They run against
 * the stub server at HttpUtils.Http, check its request log, and seed progress rows through the
 * database. Results are read back from MySharedPreferences and the course tables. post() lets a
 * test act as a second client, which drives MainActivity's t=code polling. endEarlierPolling has
 * to run before tests that depend on that polling, so that loops left by earlier tests cannot show
 * their own dialogs.
 */
package com.dortania.neimeng.neimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.fragment.CourseFragment;
import com.dortania.neimeng.neimeng.fragment.HomeFragment;
import com.dortania.neimeng.neimeng.fragment.LocalFragment;
import com.dortania.neimeng.neimeng.fragment.MyFragment;
import com.dortania.neimeng.neimeng.fragment.ProjectFragment;
import com.dortania.neimeng.neimeng.ui.DownNewApkActivity;
import com.dortania.neimeng.neimeng.ui.LoginActivity;
import com.dortania.neimeng.neimeng.utils.HttpUtils;
import com.dortania.neimeng.neimeng.utils.MD5;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.view.NoNetDialog;
import com.lidroid.xutils.DbUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test begins from the state set by AppTestBase; the helpers at the bottom read and seed the
 * database directly.
 */
public class LoginAndMainTest extends AppTestBase {

    // ---- login ----

    @Test
    public void loginStoresUserSyncsFinishedCoursesAndOpensMain() throws Exception {
        // Course 7 has unfinished progress stored before login, and the sync must leave it as it
        // is.
        saveProgress("7", "0", "10", "30");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        submit(login, "lisi", "abc123");
        // the login screen is destroyed as soon as the login answers, before the sync answers
        for (int i = 0; i < 1500 && !login.isFinishing(); i++) {
            Thread.sleep(10);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Destroying the screen before the sync answers shows that the sync and its database
        // writes do not need the login screen alive.
        screen.pause().stop().destroy();
        // Both the synced course rows and the exchange time have to be stored before the
        // preferences and tables are checked.
        waitUntil(() -> !db().findAll(TongBuBean.class).isEmpty() && !MySharedPreferences.getExchangedtime().isEmpty());
        assertEquals("102", MySharedPreferences.getUserId());
        assertEquals("李四", MySharedPreferences.getRealName());
        assertEquals("http://media.example:8889/img/u2.png", MySharedPreferences.getUserface());
        assertEquals("lisi", MySharedPreferences.getuser());
        assertEquals("22", db().findAll(CourseBean.class).get(0).getId());
        // The synced course 22 is stored as finished with zero position and time, and course 7
        // keeps 0|10|30.
        assertEquals("1|0|0 0|10|30", progress("22") + " " + progress("7"));
        assertTrue(server.log.contains("t=getstudyinfo"));
        // 3000 s of course 22 in minutes
        assertEquals("50", MySharedPreferences.getlearnedTime());
        // the login went out with this phone's device id
        assertTrue(post("t=code&userid=102").contains(DEVICE));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithoutNetworkOrWithWrongPasswordShowsItsDialog() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ConnectivityManager cm = login.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection, so it shows the offline dialog
        // and sends no login request.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(login, "lisi", "abc123");
        assertTrue(latestDialogText().contains("无网络连接"));
        assertFalse(server.log.contains("t=login_new"));

        // With the network back, a wrong password shows the error dialog, stores no user and
        // starts no screen.
        shadowOf(cm).setActiveNetworkInfo(network);
        submit(login, "lisi", "wrong");
        waitUntil(() -> latestDialogText().contains("账号或密码错误"));
        assertEquals("", MySharedPreferences.getUserId());
        assertEquals(null, nextScreen());
    }

    // ---- main ----

    @Test
    public void tabsAskForLoginWithoutUserSwitchWithOneAndBackTwiceExits() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Without a user, each of these three tabs shows the login dialog, leaves the home
        // fragment shown and keeps the home button checked.
        for (int tab : new int[]{R.id.main_course_center, R.id.main_local_course, R.id.main_project}) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
            assertSame(HomeFragment.class, shownTab(main));
            assertTrue(((RadioButton) main.findViewById(R.id.main_homepage)).isChecked());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Without a user, MainActivity sends no t=ayn request.
        assertFalse(server.log.contains("t=ayn"));

        loggedIn("101");
        // With a user, each tab shows its own fragment. The list ends on home, so the activity is
        // left in its starting tab.
        Object[][] tabs = {{R.id.main_course_center, CourseFragment.class}, {R.id.main_local_course, LocalFragment.class},
                {R.id.main_project, ProjectFragment.class}, {R.id.main_my, MyFragment.class}, {R.id.main_homepage, HomeFragment.class}};
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(tab[1], shownTab(main));
        }

        // The first back press only shows the exit hint; a second press finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("再按一次返回键退出"));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainSyncsFinishedCoursesAndLogsOutWhenLoggedInElsewhere() throws Exception {
        // This test depends on the t=code loop, so loops left by earlier tests are stopped first.
        endEarlierPolling();
        // A stale cached row for course 22 with an old name must be replaced by the synced one,
        // not sit next to it.
        CourseBean stale = new CourseBean();
        stale.setId("22");
        stale.setName("旧名");
        db().saveOrUpdate(stale);
        // Stored progress for 22 is 40 % and 1500 s, and the sync must keep both while setting
        // play.
        saveProgress("22", "0", "40", "1500");
        loggedIn("102");
        start(MainActivity.class);
        waitUntil(() -> !db().findAll(TongBuBean.class).isEmpty());
        assertEquals("22", db().findAll(TongBuBean.class).get(0).getId());
        List<CourseBean> courses = db().findAll(CourseBean.class);
        assertEquals(1, courses.size());
        assertEquals("双休日讲座第2讲", courses.get(0).getName());
        UserAndCourseBean finished = db().findAll(UserAndCourseBean.class).get(0);
        assertEquals("22|1|102", finished.getId() + "|" + finished.getPlay() + "|" + finished.getUserId());
        // Only the play flag changed; the last position 40 and the 1500 watched seconds survive
        // the sync.
        assertEquals("1|40|1500", progress("22"));

        // a login from this same phone is no reason for the dialog
        post("t=login_new&u=" + MD5.getMD5("LISI") + "&p=" + MD5.getMD5("abc123") + "&clientid=" + DEVICE);
        // Only log lines after this index are checked, so the wait needs a t=code poll made after
        // the login, not an earlier one.
        final int seen = server.log.size();
        waitUntil(() -> server.log.subList(seen, server.log.size()).contains("t=code"));
        waitForAction("code");
        assertFalse(latestDialogText().contains("另一台设备"));

        // A login with a different clientid makes the next poll show the logged-in-elsewhere
        // dialog.
        post("t=login_new&u=" + MD5.getMD5("LISI") + "&p=" + MD5.getMD5("abc123") + "&clientid=860000000000999");
        waitUntil(() -> latestDialogText().contains("您的账号在另一台设备上登录"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logs out: it clears the user id, empties the three course tables, opens login
        // and clears the isone flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", MySharedPreferences.getUserId());
        assertTrue(db().findAll(TongBuBean.class).isEmpty() && db().findAll(CourseBean.class).isEmpty()
                && db().findAll(UserAndCourseBean.class).isEmpty());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(MyApp.getisone());
    }

    @Test
    public void mainStoresSyncedCoursesIntoAnEmptyTableAndStopsPollingOnceDestroyed() throws Exception {
        // The course table starts empty here, so the synced course is the first row stored.
        endEarlierPolling();
        loggedIn("102");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> !db().findAll(TongBuBean.class).isEmpty());
        assertEquals("22", db().findAll(CourseBean.class).get(0).getId());
        main.pause().stop().destroy();
        // Once the activity is destroyed its polling must end, so no thread counted by threadsIn
        // for MainActivity may remain.
        waitUntil(() -> threadsIn(MainActivity.class) == 0);
    }

    @Test
    public void updateDialogOnlyForHigherServerVersionAndItsOkOpensTheApk() throws Exception {
        String pkg = app().getPackageName();
        // The installed version is set through the shadow package manager. With 2.0 the server's
        // version is not higher, so no prompt appears.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.0";
        start(MainActivity.class);
        waitForAction("androidkupdate");
        assertFalse(latestDialogText().contains("更新提示"));

        // With 1.0 installed, the prompt appears, and its OK button opens DownNewApkActivity.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "1.0";
        start(MainActivity.class);
        waitUntil(() -> latestDialogText().contains("更新提示"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = nextScreen();
        assertEquals(DownNewApkActivity.class.getName(), open.getComponent().getClassName());
        // That screen hands the apk URL to the system as an ACTION_VIEW intent.
        start(DownNewApkActivity.class, open);
        Intent view = nextScreen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://download.example/app.apk", view.getDataString());
    }

    // ---- calls with no screen ----

    @Test
    public void logUploadPostsLogAndNoNetDialogShowsItsButtons() throws Exception {
        // Log upload needs no screen; it posts a t=log request by itself.
        LogUploadingManager.uploadingMessage("崩溃");
        waitUntil(() -> server.log.contains("t=log"));

        // The one-element array lets the anonymous listener append to a value the test reads
        // afterwards.
        final String[] chosen = {""};
        NoNetDialog dialog = new NoNetDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setClicklistener(new NoNetDialog.MyClickListenerInterface() {
            public void doConfirm() { chosen[0] += "confirm "; }
            public void doCancel() { chosen[0] += "cancel"; }
        });
        dialog.show();
        // The dialog's message and both button labels come back joined with newlines.
        assertEquals("你连接非wifi环境，是否继续\n取消\n确定\n", latestDialogText());
        // Confirm is clicked first, then cancel, and each reaches its own callback in that order.
        dialog.findViewById(R.id.dialog_sharelocation_btn_confirm).performClick();
        dialog.findViewById(R.id.dialog_sharelocation_btn_cancel).performClick();
        assertEquals("confirm cancel", chosen[0]);
    }

    // ---- helpers ----

    private static DbUtils db() {
        return MyApp.getApp().getDbUtils();
    }

    /** The next activity the app started, past the system's permission request. */
    private static Intent nextScreen() {
        // Permission requests the app raises also appear as started intents; they are skipped so
        // the next real screen is returned, or null when there is none.
        Intent next = nextStarted();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = nextStarted();
        }
        return next;
    }

    private static void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_loginid_edit)).setText(account);
        ((EditText) login.findViewById(R.id.login_login_password_edit)).setText(password);
        login.findViewById(R.id.login_login).performClick();
    }

    /** The tab fragment MainActivity shows (the one not hidden). */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            // At most one fragment in the main container may be visible; a second visible one
            // fails the assertion.
            if (f.getId() == R.id.main_content && !f.isHidden()) {
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    /**
     * Ends the t=code loops that earlier tests' MainActivity left running: a loop asleep when the
     * base's @After cleared MyApp.isone sees it set again by the next @Before and keeps polling
     * for its old activity, which would show its own "another device" dialog here.
     */
    private static void endEarlierPolling() throws Exception {
        MyApp.setisone(false);
        // With isone cleared, leftover loops end; the flag is then set again for the activity this
        // test starts.
        waitUntil(() -> threadsIn(MainActivity.class) == 0);
        MyApp.setisone(true);
    }

    private static void saveProgress(String id, String play, String lastTime, String playTime) throws Exception {
        // No userId is set on these rows, unlike the login-time rows the sync writes.
        UserAndCourseBean progress = new UserAndCourseBean();
        progress.setId(id);
        progress.setPlay(play);
        progress.setLastTime(lastTime);
        progress.setPlayTime(playTime);
        db().saveOrUpdate(progress);
    }

    /** The stored progress of a course as "play|lastTime|playTime", or null when none is stored. */
    private static String progress(String id) throws Exception {
        for (UserAndCourseBean u : db().findAll(UserAndCourseBean.class)) {
            if (id.equals(u.getId())) {
                return u.getPlay() + "|" + u.getLastTime() + "|" + u.getPlayTime();
            }
        }
        return null;
    }

    /** Posts a form to the server as another client would. */
    private static String post(String form) throws Exception {
        // Setting setDoOutput and writing a body turns the request into a POST to the app's server
        // address.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.Http).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole response body a single token, so next() returns all
            // of it.
            return s.useDelimiter("\\A").next();
        }
    }
}
