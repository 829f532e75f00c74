/*
 * Robolectric tests for browsing: the home tab, course centre, topic and module lists, search and
 * all categories. Each test stores a user, starts a screen, and waits until server replies have
 * filled adapters or database tables. It then clicks rows or buttons and checks the next queued
 * intent and its extras. Pull-to-refresh is simulated by calling the screen's own listener through
 * reflection. Offline checks seed the tables directly and remove both the network and the server,
 * so only cached rows remain.
 */
package com.dortania.neimeng.neimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Adapter;
import android.widget.TextView;

import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.MainCourseBean;
import com.dortania.neimeng.neimeng.bean.ProjectCourseBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.fragment.CompleteFragment;
import com.dortania.neimeng.neimeng.fragment.HomeFragment;
import com.dortania.neimeng.neimeng.ui.AllcategoryActivity;
import com.dortania.neimeng.neimeng.ui.DetailsActivity;
import com.dortania.neimeng.neimeng.ui.PoliticalActivity;
import com.dortania.neimeng.neimeng.ui.ProjectActivity;
import com.dortania.neimeng.neimeng.ui.SearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** Browsing: home, course centre, topics, module and topic lists, search, all categories. */
public class BrowseTest extends AppTestBase {

    /** A phone's input method is active while an editor has focus; Robolectric's never is. */
    @Implements(InputMethodManager.class)
    public static class ActiveInputMethod extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    /**
     * The home tab fills its banner, grid and module buttons, and each opens its own screen with
     * the right ids.
     */
    @Test
    public void homeShowsBannerAndRecommendedCoursesAndOpensTheirScreens() throws Exception {
        loggedIn("101");
        MainActivity main = start(MainActivity.class);
        final DbUtils db = MyApp.getApp().getDbUtils();
        // The home data counts as loaded once 6 recommended courses and 3 topics are stored.
        waitUntil(() -> db.findAll(MainCourseBean.class).size() == 6 && db.findAll(ProjectCourseBean.class).size() == 3);
        LinearLayout dots = main.findViewById(R.id.home_bottomlinear);
        // One dot per banner page: 2 here, although 3 topics are stored.
        assertEquals(2, dots.getChildCount());
        // each banner page opens its topic (the pager may have auto-advanced, so every page is tried)
        ViewPager banner = main.findViewById(R.id.home_viewpager);
        // Clears intents queued at startup, so each started() below sees only its click's intent.
        drainStarted();
        // TreeMap orders the entries by id, so the string compared stays the same whatever page
        // order the pager holds.
        Map<String, String> opened = new TreeMap<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent topic = started(ProjectActivity.class);
            opened.put(topic.getStringExtra("id"), topic.getStringExtra("name") + " " + topic.getStringExtra("imageurl"));
        }
        assertEquals("{1=学习贯彻专题 http://media.example:8889/img/t1.png, 2=依法行政专题 http://media.example:8889/img/t2.png}", opened.toString());

        AdapterView<?> grid = main.findViewById(R.id.home_gridview);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 2 is the third course, whose id is 13.
        grid.performItemClick(null, 2, 2);
        assertEquals("13", started(DetailsActivity.class).getStringExtra("id"));
        // modules and ids are parallel; the fourth button maps to id 5, not 4.
        int[] modules = {R.id.political_theory, R.id.party_politics, R.id.economic_development, R.id.management};
        String[] ids = {"1", "2", "3", "5"};
        for (int i = 0; i < modules.length; i++) {
            main.findViewById(modules[i]).performClick();
            assertEquals(ids[i], started(PoliticalActivity.class).getStringExtra("id"));
        }
        main.findViewById(R.id.categories).performClick();
        started(AllcategoryActivity.class);
        main.findViewById(R.id.home_search).performClick();
        started(SearchActivity.class);

        // a course under a minute shows two-digit minutes and seconds
        assertTrue(texts(grid.getAdapter().getView(1, null, grid)).contains("时间：00:03"));
        // with two topics, pages two apart share an image: dropping the one behind keeps the current page
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        // After two one-step moves, the pager still holds only two child views.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        assertEquals(2, banner.getChildCount());
        // pull-down empties the grid with its list, then the reply fills both
        pull(main.findViewById(R.id.home_ScrollView), false);
        // The pull empties the grid at once, before any reply arrives, so 0 is asserted without
        // waiting.
        assertEquals(0, grid.getCount());
        waitUntil(() -> grid.getCount() == 6);
        // the view torn down stops its banner thread; the view made again gets its own banner
        Fragment home = fragment(main, HomeFragment.class);
        // Counted before detaching, so the wait below expects exactly one thread fewer.
        int running = threadsIn(HomeFragment.class);
        main.getFragmentManager().beginTransaction().detach(home).commitNow();
        waitUntil(() -> threadsIn(HomeFragment.class) == running - 1);
        // Re-attaching builds a new view whose pager must fill again with two pages.
        main.getFragmentManager().beginTransaction().attach(home).commitNow();
        ViewPager again = home.getView().findViewById(R.id.home_viewpager);
        waitUntil(() -> again.getChildCount() == 2);
    }

    /**
     * The all tab pages through every course, and the completed tab lists only the finished one.
     */
    @Test
    public void courseCentrePagesAllCoursesAndListsCompletedOnes() throws Exception {
        loggedIn("102");
        final DbUtils db = MyApp.getApp().getDbUtils();
        MainActivity main = start(MainActivity.class);
        // One play record for user 102 has been stored before the course centre opens.
        waitUntil(() -> db.findAll(UserAndCourseBean.class).size() == 1);
        // opened offline, then reloaded online by the "all" tab: the rows clicked are those shown
        NetworkInfo network = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        offline();
        main.findViewById(R.id.main_course_center).performClick();
        waitUntil(() -> main.findViewById(R.id.allcourse_ScrollView) != null);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        main.findViewById(R.id.constact_all).performClick();
        final AdapterView<?> list = main.findViewById(R.id.allcoursel_listview);
        // Pages of 10: 10, then 20, then 22 once the last page brings its 2 rows.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        pullUp(main.findViewById(R.id.allcourse_ScrollView));
        waitUntil(() -> list.getAdapter().getCount() == 20);
        pullUp(main.findViewById(R.id.allcourse_ScrollView));
        waitUntil(() -> list.getAdapter().getCount() == 22);
        // Index 21 is the last of the 22 rows.
        assertEquals("双休日讲座第2讲", ((CourseBean) list.getAdapter().getItem(21)).getName());
        assertEquals(22, db.findAll(CourseBean.class).size());
        // the page past the end is empty and still ends the pull
        final PullToRefreshBase<?> scroll = main.findViewById(R.id.allcourse_ScrollView);
        // An empty page past the end must still stop the refresh, and the count stays 22.
        pullUp(scroll);
        waitUntil(() -> !scroll.isRefreshing());
        assertEquals(22, list.getAdapter().getCount());
        drainStarted();
        // Position 4 is the fifth row, id 5, which checks that clicks use the reloaded rows.
        list.performItemClick(null, 4, 4);
        assertEquals("5", started(DetailsActivity.class).getStringExtra("id"));

        main.findViewById(R.id.constact_complete).performClick();
        waitUntil(() -> fragment(main, CompleteFragment.class) != null);
        Adapter done = ((AdapterView<?>) fragment(main, CompleteFragment.class).getView().findViewById(R.id.allcoursel_listview)).getAdapter();
        assertEquals(1, done.getCount());
        // The completed tab holds a single course, id 22.
        assertEquals("22", ((CourseBean) done.getItem(0)).getId());
    }

    /**
     * Opening the project tab lists the topics and starts ProjectActivity with the id, name and
     * image extras.
     */
    @Test
    public void projectTabListsTopicsAndOpensOne() throws Exception {
        loggedIn("101");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_project).performClick();
        waitUntil(() -> main.findViewById(R.id.project_listview) != null);
        final AdapterView<?> list = main.findViewById(R.id.project_listview);
        // the home tab asked for the topics once, the project tab a second time
        waitUntil(() -> server.log.stream().filter("t=theme"::equals).count() == 2);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("理论基础专题", ((ProjectCourseBean) list.getAdapter().getItem(2)).getName());
        drainStarted();
        // The row view is clicked directly, built with a null parent, since its own click is what
        // starts the topic.
        list.getAdapter().getView(1, null, null).performClick();
        Intent intent = started(ProjectActivity.class);
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("依法行政专题", intent.getStringExtra("name"));
        assertEquals("http://media.example:8889/img/t2.png", intent.getStringExtra("imageurl"));
    }

    /**
     * A module lists its courses ten at a time, ends with a toast, and opens the course clicked.
     */
    @Test
    public void moduleListPagesToTheEndAndOpensACourse() throws Exception {
        loggedIn("101");
        // The id extra selects the module, and the name extra is shown as the title.
        PoliticalActivity screen = start(PoliticalActivity.class, new Intent(app(), PoliticalActivity.class).putExtra("id", "1").putExtra("name", "政治理论"));
        assertEquals("政治理论", ((TextView) screen.findViewById(R.id.political_name)).getText().toString());
        final AdapterView<?> list = screen.findViewById(R.id.political_listview);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        pullUp(screen.findViewById(R.id.political_ScrollView));
        // The second page brings the last 2 rows; a third pull only shows the no-more-data toast.
        waitUntil(() -> list.getAdapter().getCount() == 12);
        pullUp(screen.findViewById(R.id.political_ScrollView));
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getCount());
        // All 12 courses seen are saved as CourseBean rows.
        assertEquals(12, MyApp.getApp().getDbUtils().findAll(CourseBean.class).size());
        list.performItemClick(null, 11, 11);
        assertEquals("12", started(DetailsActivity.class).getStringExtra("id"));
    }

    /** Offline (no active network, and the server cannot be reached): each screen shows its cached rows. */
    @Test
    public void offlineScreensShowTheCachedRows() throws Exception {
        loggedIn("101");
        // Seeds one home course, two topics (only the first flagged "1"), and courses 1, 13 and 19
        // in modules 1, 2 and 5 and topics 1, 1 and 2. A play record marks course 13 finished for
        // user 101.
        DbUtils db = MyApp.getApp().getDbUtils();
        MainCourseBean m = new MainCourseBean();
        m.setId("7");
        m.setName("缓存课程");
        m.setAllTime("65");
        db.saveOrUpdate(m);
        db.saveOrUpdate(topic("1", "缓存专题甲", "1"));
        db.saveOrUpdate(topic("3", "缓存专题乙", "0"));
        db.saveOrUpdate(course("1", "1", "1"));
        db.saveOrUpdate(course("13", "2", "1"));
        db.saveOrUpdate(course("19", "5", "2"));
        UserAndCourseBean finished = new UserAndCourseBean();
        finished.setId("13");
        finished.setUserId("101");
        finished.setPlay("1");
        finished.setPlayTime("0");
        db.saveOrUpdate(finished);
        // Both the network and the server are removed, so only cached rows can fill the screens.
        offline();
        server.stop();

        MainActivity main = start(MainActivity.class);
        AdapterView<?> grid = main.findViewById(R.id.home_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("缓存课程", ((MainCourseBean) grid.getAdapter().getItem(0)).getName());
        // One dot, matching the single seeded topic flagged "1".
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.home_bottomlinear)).getChildCount());
        drainStarted();
        grid.performItemClick(null, 0, 0);
        assertEquals("7", started(DetailsActivity.class).getStringExtra("id"));
        main.findViewById(R.id.main_project).performClick();
        waitUntil(() -> main.findViewById(R.id.project_listview) != null);
        Adapter topics = ((AdapterView<?>) main.findViewById(R.id.project_listview)).getAdapter();
        assertEquals("缓存专题甲", ((ProjectCourseBean) topics.getItem(0)).getName());
        // course centre: finished courses last
        main.findViewById(R.id.main_course_center).performClick();
        waitUntil(() -> main.findViewById(R.id.allcoursel_listview) != null);
        // Course 13 is finished for this user, so it moves after 1 and 19.
        assertEquals(Arrays.asList("1", "19", "13"), ids(((AdapterView<?>) main.findViewById(R.id.allcoursel_listview)).getAdapter()));

        PoliticalActivity module = start(PoliticalActivity.class, new Intent(app(), PoliticalActivity.class).putExtra("id", "2"));
        AdapterView<?> list = module.findViewById(R.id.political_listview);
        // Module 2 holds only course 13.
        assertEquals(Arrays.asList("13"), ids(list.getAdapter()));
        list.performItemClick(null, 0, 0);
        assertEquals("13", started(DetailsActivity.class).getStringExtra("id"));
        ProjectActivity topic = start(ProjectActivity.class, new Intent(app(), ProjectActivity.class).putExtra("id", "1"));
        // Topic 1 holds courses 1 and 13.
        assertEquals(Arrays.asList("1", "13"), ids(((AdapterView<?>) topic.findViewById(R.id.projectactivity_listview)).getAdapter()));
    }

    /**
     * The topic screen shows its name and image, pages ten at a time, and caches each course it
     * shows.
     */
    @Test
    public void topicListShowsHeaderAndPagesByTen() throws Exception {
        loggedIn("101");
        final ProjectActivity screen = start(ProjectActivity.class, new Intent(app(), ProjectActivity.class)
                .putExtra("id", "1").putExtra("name", "学习贯彻专题").putExtra("imageurl", "http://media.example:8889/img/t1.png"));
        assertEquals("学习贯彻专题", ((TextView) screen.findViewById(R.id.project_name)).getText().toString());
        // The header image loads asynchronously, so the test waits for a drawable.
        waitUntil(() -> ((ImageView) screen.findViewById(R.id.project_imageview)).getDrawable() != null);
        final AdapterView<?> list = screen.findViewById(R.id.projectactivity_listview);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        pullUp(screen.findViewById(R.id.project_ScrollView));
        waitUntil(() -> list.getAdapter().getCount() == 12);
        // Row 6 comes from the first page of 10.
        assertEquals("党建时政第1讲", ((CourseBean) list.getAdapter().getItem(6)).getName());
        pullUp(screen.findViewById(R.id.project_ScrollView));
        // Asserted without waiting: here the toast appears within the pull itself.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 11, 11);
        assertEquals("18", started(DetailsActivity.class).getStringExtra("id"));
        // every course seen is cached, though the table was empty: offline the topic lists them all
        offline();
        // A fresh screen offline lists all 12 from the cache.
        ProjectActivity again = start(ProjectActivity.class, new Intent(app(), ProjectActivity.class).putExtra("id", "1"));
        assertEquals(12, ((AdapterView<?>) again.findViewById(R.id.projectactivity_listview)).getAdapter().getCount());
    }

    /**
     * Enter searches for the typed key; blank input gets a toast and no request.
     */
    @Test
    @Config(shadows = ActiveInputMethod.class)
    public void searchSendsTheKeyOnEnterAndRefusesBlankInput() throws Exception {
        loggedIn("101");
        SearchActivity screen = start(SearchActivity.class);
        EditText field = screen.findViewById(R.id.search);
        // Focus is set on the field and in the shadow, so the activity's current focus is the
        // field when Enter arrives.
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        // Whitespace alone counts as blank: refused with a toast and no search request.
        field.setText("  ");
        enter(screen);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("t=all"));
        field.setText("经济");
        enter(screen);
        final AdapterView<?> list = screen.findViewById(R.id.search_listview);
        // Two courses match; the second, id 16, is opened.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("经济发展第2讲", ((CourseBean) list.getAdapter().getItem(1)).getName());
        list.performItemClick(null, 1, 1);
        assertEquals("16", started(DetailsActivity.class).getStringExtra("id"));
    }

    /**
     * The six buttons map in order to module ids 1 to 6.
     */
    @Test
    public void allCategoriesOpenTheSixModules() {
        AllcategoryActivity screen = start(AllcategoryActivity.class);
        int[] buttons = {R.id.allcategory_polical, R.id.allcategory_party, R.id.allcategory_econmic,
                R.id.allcategory_ability, R.id.allcategory_management, R.id.allcategory_double};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(String.valueOf(i + 1), started(PoliticalActivity.class).getStringExtra("id"));
        }
    }

    // --- helpers

    /** Drops activities started so far (the permission request, the update check's screens). */
    private static void drainStarted() {
        // Each call consumes one queued intent, so the loop ends once the queue is empty.
        while (nextStarted() != null) {
            // skip
        }
    }

    /**
     * Consumes the next intent and asserts it targets the given screen; with none queued, the
     * assert fails against null.
     */
    private static Intent started(Class<? extends Activity> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A pull up loads the next page on the paged screens.
     */
    private static void pullUp(PullToRefreshBase<?> view) throws Exception {
        pull(view, true);
    }

    /** A pull as the user's gesture ends it: the view refreshes and the listener the screen set gets onPullUp/DownToRefresh. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pull(PullToRefreshBase view, boolean up) throws Exception {
        // Puts the view into its refreshing state, so isRefreshing stays true until the screen
        // ends the refresh. The screen's listener is then read from the private field and given
        // the callback for the chosen direction.
        view.setRefreshing(false);
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        if (up) {
            ((PullToRefreshBase.OnRefreshListener2) f.get(view)).onPullUpToRefresh(view);
        } else {
            ((PullToRefreshBase.OnRefreshListener2) f.get(view)).onPullDownToRefresh(view);
        }
    }

    /**
     * Only the down event of Enter is dispatched; the activity passes it to the focused view.
     */
    private static void enter(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * A fragment counts only once its view exists, so a detached or not yet created one gives null
     * and the waits keep polling.
     */
    private static Fragment fragment(Activity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    /**
     * Each item must be a CourseBean; any other type throws ClassCastException.
     */
    private static List<String> ids(Adapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) ids.add(((CourseBean) adapter.getItem(i)).getId());
        return ids;
    }

    /**
     * Sets the module and topic ids the offline lists filter on, a name made from the id, and a
     * fixed total time.
     */
    private static CourseBean course(String id, String modelId, String projectId) {
        CourseBean c = new CourseBean();
        c.setId(id);
        c.setName("课程" + id);
        c.setModelId(modelId);
        c.setProjectId(projectId);
        c.setAllTime("65");
        return c;
    }

    /**
     * The show-main flag decides whether the topic appears on the home banner offline.
     */
    private static ProjectCourseBean topic(String id, String name, String showMain) {
        ProjectCourseBean p = new ProjectCourseBean();
        p.setId(id);
        p.setName(name);
        p.setIsShowMain(showMain);
        return p;
    }
}
