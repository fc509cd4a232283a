package com.hw.sotv.home.init.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hw.common.utils.PreferencesUtils;
import com.hw.sotv.AppTestBase;
import com.hw.sotv.R;
import com.hw.sotv.base.IApplication;
import com.hw.sotv.home.init.entity.CarBrandEntity;
import com.hw.sotv.home.init.entity.CityEntity;
import com.hw.sotv.home.init.entity.ProvinceEntity;
import com.hw.sotv.home.main.activity.index.IndexActivity;
import com.hw.sotv.home.main.fragment.index.IndexFragment2;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The start: the first run loads the bundled tables and shows the guide, which leads home; later starts go home. */
public class WelcomeActivityTest extends AppTestBase {

	@Test
	public void firstRunLoadsTablesShowsGuideThenHome() throws Exception {
		Intent guide = afterSplash(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertEquals(MoreUserGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("isFromGuide", false));

		// The three raw tables are in the database, one row per record.
		assertTrue(waitFor(() -> PreferencesUtils.getBoolean(app, "isHaveLocalDBTable")));
		DbUtils db = DbUtils.create(app, IApplication.DB_NAME);
		assertEquals(13, db.findAll(CarBrandEntity.class).size());
		assertEquals(11, db.findAll(ProvinceEntity.class).size());
		assertEquals(24, db.findAll(CityEntity.class).size());
		CityEntity zhengzhou = db.findFirst(Selector.from(CityEntity.class).where("city_num", "=", "101180101"));
		assertEquals("郑州", zhengzhou.getName());
		ProvinceEntity henan = db.findFirst(Selector.from(ProvinceEntity.class).where("province_id", "=", zhengzhou.getProvince_id()));
		assertEquals("河南", henan.getName());
		// The backend's welcome picture is kept for the next start.
		assertTrue(waitFor(() -> new File(PreferencesUtils.getString(app, "PIC_PATH_CACHE", "")).isFile()));

		// The guide's start button is on its last page; it ends the guide for good and opens the home screen.
		MoreUserGuideActivity guideScreen = Robolectric.buildActivity(MoreUserGuideActivity.class, guide).setup().get();
		View start = guideScreen.findViewById(R.id.more_user_guide_start_button);
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guideScreen.findViewById(R.id.more_user_guide_pagers)).setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertFalse(PreferencesUtils.getBoolean(app, "isFirst", true));
		assertTrue(guideScreen.isFinishing());
		Intent home = shadowOf(guideScreen).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());

		// The home screen: the date, the weather from the backend, the login label.
		IndexActivity.indexFragment = new IndexFragment2(); // its one static fragment may sit in another test's home screen
		ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class, home).setup();
		TextView weather = index.get().findViewById(R.id.weather_city_and_temperature_textview);
		assertTrue(waitFor(() -> "郑州 22℃~33℃".equals(weather.getText().toString())));
		assertEquals("适宜洗车", text(index.get(), R.id.washing_advice_textview));
		java.util.Calendar now = java.util.Calendar.getInstance();
		assertEquals(now.get(java.util.Calendar.MONTH) + 1, Integer.parseInt(text(index.get(), R.id.month_textview).trim()));
		assertEquals(now.get(java.util.Calendar.DAY_OF_MONTH), Integer.parseInt(text(index.get(), R.id.day_textview).trim()));
		assertEquals("登录/注册", text(index.get(), R.id.user_login_or_register_textview));
		assertEquals("101180101", PreferencesUtils.getString(app, "WEATHER_CACHE_ID"));
		index.pause().stop().destroy();

		// The next start goes straight home, shows the kept picture, and loads no table again.
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.welcome_other_image).getVisibility());
		assertEquals(IndexActivity.class.getName(), afterSplash(again).getComponent().getClassName());
		settle();
		assertEquals(13, db.findAll(CarBrandEntity.class).size());
	}

	/** Lets the splash animation run out and returns the screen it starts. */
	private static Intent afterSplash(Activity welcome) {
		Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(welcome).getNextStartedActivity()) != null;
		}));
		assertTrue(welcome.isFinishing());
		return next[0];
	}
}
