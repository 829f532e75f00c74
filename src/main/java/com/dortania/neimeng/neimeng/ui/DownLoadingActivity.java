/*
 * Hosts two fragments in downloading_content: DownLoadingfragment, which gets the video id, url,
 * name and image from the launching intent, and DownLoading_deletefragment. The detail and canse
 * buttons swap between them. Entering the delete view stops every task through the DownLoadManager
 * from DownLoadService and clears each task's downloading flag. Leaving it re-enables the delete
 * list, shows the loading fragment again and calls recover on the delete fragment. After
 * recreation, both fragments are found by the tags "loading" and "delete" rather than added again.
 */
package com.dortania.neimeng.neimeng.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dortania.neimeng.neimeng.R;
import com.dortania.neimeng.neimeng.down.DownLoadManager;
import com.dortania.neimeng.neimeng.down.DownLoadService;
import com.dortania.neimeng.neimeng.down.TaskInfo;
import com.dortania.neimeng.neimeng.fragment.DownLoading_deletefragment;
import com.dortania.neimeng.neimeng.fragment.DownLoadingfragment;

import java.util.ArrayList;

public class DownLoadingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back, detail;
    private Button canse;
    private DownLoadingfragment downLoadingfragment;
    private DownLoading_deletefragment downLoading_deletefragment;
    private String Videoid, Videoname, VideoUrl, Videoimage;
    private DownLoadManager manager;
    private static final String TAG = "DownLoadingActivity";
    private ArrayList<TaskInfo> listdata = new ArrayList<>();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_loading);
        manager = DownLoadService.getDownLoadManager();
        Videoname = getIntent().getStringExtra("name");
        Videoid = getIntent().getStringExtra("id");
        VideoUrl = getIntent().getStringExtra("url");
        Videoimage = getIntent().getStringExtra("image");
        // The intent extras are passed to the fragment unchanged, under the same keys.
        Bundle bundle = new Bundle();
        bundle.putString("id", Videoid);
        bundle.putString("url", VideoUrl);
        bundle.putString("name", Videoname);
        bundle.putString("image", Videoimage);
        downLoadingfragment = new DownLoadingfragment();
        downLoadingfragment.setArguments(bundle);
        // Only the first creation adds the loading fragment. After recreation the fragment manager
        // has already restored it, so adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            initfragment();
        } else {
            // Recreated: the fragment manager has put back its fragments; the fields follow them.
            downLoadingfragment = (DownLoadingfragment) getFragmentManager().findFragmentByTag("loading");
            Fragment delete = getFragmentManager().findFragmentByTag("delete");
            // If the delete view was never opened before recreation, no fragment has that tag. A
            // new instance is then created here and added on the first detail click.
            downLoading_deletefragment = delete != null ? (DownLoading_deletefragment) delete : new DownLoading_deletefragment();
        }
        initView();
    }

    private void initfragment() {
        // Created but not added; onClick adds it the first time the detail button is pressed.
        downLoading_deletefragment = new DownLoading_deletefragment();
        getFragmentManager().beginTransaction().add(R.id.downloading_content, downLoadingfragment, "loading").commit();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.downloading_bt_back);
        back.setOnClickListener(this);
        detail = (ImageView) findViewById(R.id.downloading_detail);
        detail.setOnClickListener(this);
        canse = (Button) findViewById(R.id.downloading_canse);
        canse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloading_bt_back:
                finish();
                break;
            case R.id.downloading_detail:
                detail.setVisibility(View.GONE);
                canse.setVisibility(View.VISIBLE);
                // isAdded chooses between show and add, so the delete fragment goes into the
                // container only once.
                if (downLoading_deletefragment.isAdded()) {
                    getFragmentManager().beginTransaction().show(downLoading_deletefragment).hide(downLoadingfragment).commit();
                } else {
                    getFragmentManager().beginTransaction().add(R.id.downloading_content, downLoading_deletefragment, "delete").hide(downLoadingfragment).commit();
                }
                //关闭所有正在下载的任务
                listdata = manager.getAllTask();
                // All tasks in the manager are stopped first; then each TaskInfo from getAllTask
                // has its downloading flag set to false.
                manager.stopAllTask();
                for (int i=0;i<listdata.size();i++){
                    listdata.get(i).setOnDownloading(false);
                }
                break;
            case R.id.downloading_canse:
                canse.setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
                // The fragment currently found in downloading_content is looked up, and its
                // downloadingdelete_listview is re-enabled before the views switch.
                getFragmentManager().findFragmentById(R.id.downloading_content).getView().findViewById(R.id.downloadingdelete_listview).setEnabled(true);
                getFragmentManager().beginTransaction().show(downLoadingfragment).hide(downLoading_deletefragment).commit();
                // onResume is called directly to refresh the loading fragment once it is visible
                // again.
                downLoadingfragment.onResume();
                downLoading_deletefragment.recover();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
