package com.dortania.neimeng.neimeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.CourseDownBean;
import com.dortania.neimeng.neimeng.bean.MainCourseBean;
import com.dortania.neimeng.neimeng.bean.ProjectCourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.down.DownLoadService;
import com.dortania.neimeng.neimeng.ui.BaseActivity;
import com.dortania.neimeng.neimeng.ui.LoginActivity;
import com.dortania.neimeng.neimeng.ui.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsItsPartsAndSplashRoutesToLoginWithoutUser() throws Exception {
        assertEquals(DownLoadService.class.getName(), shadowOf(MyApp.getApp()).getNextStartedService().getComponent().getClassName());
        for (Class<?> table : new Class<?>[]{TongBuBean.class, CourseBean.class, CourseDownBean.class,
                ProjectCourseBean.class, UserAndCourseBean.class, MainCourseBean.class}) {
            assertTrue(MyApp.getApp().getDbUtils().findAll(table).isEmpty());
        }
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // a destroyed screen is let go
        screen.pause().stop().destroy();
        Field open = BaseActivity.class.getDeclaredField("activityList");
        open.setAccessible(true);
        assertFalse(((List<?>) open.get(null)).contains(splash));
    }

    @Test
    public void splashRoutesToMainWhenAUserIsStored() {
        loggedIn("101");
        start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
