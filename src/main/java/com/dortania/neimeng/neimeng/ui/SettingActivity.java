/*
 * Settings screen: back closes it, help opens HelpActivity, and clear asks for confirmation, then
 * deletes the app's database files on a background thread. Exit logs out by clearing the stored
 * login keys, emptying three database tables, opening LoginActivity and closing every activity
 * tracked by ActivityCollector. The screen registers with that collector in onCreate and
 * unregisters in onDestroy, so logout closes it too. The installed version name is looked up once
 * at creation and shown.
 */
package com.dortania.neimeng.neimeng.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.bean.CourseBean;
import com.dortania.neimeng.neimeng.bean.TongBuBean;
import com.dortania.neimeng.neimeng.bean.UserAndCourseBean;
import com.dortania.neimeng.neimeng.utils.MySharedPreferences;
import com.dortania.neimeng.neimeng.view.ClearDialog;
import com.dortania.neimeng.neimeng.view.MyProgressDialog;

import java.io.File;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private RelativeLayout exit,help,clear;
	private TextView version;
	private String ver;
	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		back=(ImageView)findViewById(R.id.set_bt_back);
		back.setOnClickListener(this);
		exit=(RelativeLayout)findViewById(R.id.set_exit);
		exit.setOnClickListener(this);
		help=(RelativeLayout)findViewById(R.id.set_help);
		help.setOnClickListener(this);
		clear=(RelativeLayout)findViewById(R.id.set_clear);
		clear.setOnClickListener(this);

		version=(TextView)findViewById(R.id.text_version);
		progressDialog = new MyProgressDialog(SettingActivity.this,"");

		// Called for its side effect: it stores the version name in ver, which the next line
		// displays; if the lookup fails, ver stays null.
		getVersionName();
		version.setText(ver);

		ActivityCollector.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.set_bt_back:
				finish();
				break;
			case R.id.set_help:
				Intent intent=new Intent(SettingActivity.this,HelpActivity.class);
				startActivity(intent);
				break;
			case R.id.set_clear:
				showDialog();
				break;
			case R.id.set_exit:

				// Only the user id, name, real name and face keys are removed, so getUserId then
				// returns an empty string and SplashActivity routes to the login screen.
				MySharedPreferences.clear();
//				清除数据库表
				try {
					// Each table is read in full and its rows are deleted. If any step throws
					// DbException, the later tables stay untouched and neither the login screen
					// nor finishAll runs, though the preferences above are already cleared.
					List<TongBuBean> toDel= MyApp.getApp().getDbUtils().findAll(TongBuBean.class);
					MyApp.getApp().getDbUtils().deleteAll(toDel);
					List<UserAndCourseBean> toDel1= MyApp.getApp().getDbUtils().findAll(UserAndCourseBean.class);
					MyApp.getApp().getDbUtils().deleteAll(toDel1);
					List<CourseBean> toDel2= MyApp.getApp().getDbUtils().findAll(CourseBean.class);
					MyApp.getApp().getDbUtils().deleteAll(toDel2);
					Intent intent1=new Intent(SettingActivity.this,LoginActivity.class);
					startActivity(intent1);
					// The login screen is started before finishAll closes the tracked activities,
					// this one included.
					ActivityCollector.finishAll();
				} catch (DbException e) {
					e.printStackTrace();
				}

				break;
		}

	}

	//清除缓存
	private void clearCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// The one-second sleep keeps the progress dialog visible before the files go;
					// an interrupt skips both the deletion and the dismiss.
					Thread.sleep(1000);
					cleanDatabases(SettingActivity.this);
					progressDialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 删除数据库缓存
	 */
	public static void cleanDatabases(Context context) {
		// Every database file the app keeps in <data dir>/databases is deleted.
		deleteFilesByDirectory(new File(context.getApplicationInfo().dataDir +
				"/databases"));
	}

	/**
	 * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
	 */
	private static void deleteFilesByDirectory(File directory) {
		// Each direct child is deleted and the result is ignored, so a non-empty subfolder stays,
		// because File.delete only removes empty directories.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}

	}

	private void showDialog() {
		final ClearDialog confirmDialog = new ClearDialog(SettingActivity.this);
		confirmDialog.show();
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setClicklistener(new ClearDialog.MyClickListenerInterface() {
			@Override
			public void doConfirm() {
				// The progress dialog is shown before the worker starts, because the thread in
				// clearCache dismisses it when done.
				progressDialog.show();
				clearCache();
				confirmDialog.dismiss();
			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
	}
	/**
	 * 获取版本名称
	 *
	 */

	public String getVersionName() {

		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// 获取当前包的信息，0表示不附加额外标志
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			ver = packInfo.versionName;
			return ver;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
}
