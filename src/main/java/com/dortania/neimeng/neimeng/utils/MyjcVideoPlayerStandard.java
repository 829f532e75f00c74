/*
 * Video player view built on JCVideoPlayerStandard that mirrors playback state into MyApp and
 * resumes at a saved position. Each UI state change passes through setUiWitStateAndScreen, which
 * sets MyApp's playing flag and, on entering playback, seeks once to the start percentage held in
 * MyApp and resets it to zero. Duration and position reads go to JCMediaManager's shared player
 * and fall back to zero on error. The Wi-Fi tip is overridden to start playback at once.
 */
package com.dortania.neimeng.neimeng.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortania.neimeng.neimeng.MyApp;
import com.dortania.neimeng.neimeng.R;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MyjcVideoPlayerStandard extends JCVideoPlayerStandard implements View.OnClickListener {
    public MyjcVideoPlayerStandard(Context context) {
        super(context);
    }
    public MyjcVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private String id;
    private Handler mHandler = new Handler();
    private String message;
    private boolean isplaying;
    private String videoid;
    private String url=null;
    public IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
    @Override
    public void setUiWitStateAndScreen(int state) {
        // The switch reads currentState after the parent call; states not listed here leave
        // MyApp's flag unchanged.
        super.setUiWitStateAndScreen(state);
        // MyApp's playing flag is true only while playing.
        switch (currentState) {
            case CURRENT_STATE_PREPARING:
                Log.e("aaa", "====PREPAREING===");
                MyApp.setisplaying(false);
                break;
            case CURRENT_STATE_PLAYING:
                Log.e("aaa", "====PLAYING===");
                MyApp.setisplaying(true);
                // start time is stored as a percentage of the duration
                int i = Integer.valueOf(MyApp.getStartTime()) * getDuration() / 100;
                // If the duration is still 0 or the stored value is 0, no seek happens and the
                // start value is kept, so a later PLAYING state can still apply it; after a seek
                // it is reset, so later PLAYING states do not seek again.
                if (i > 0) {
                    JCMediaManager.instance().mediaPlayer.seekTo(i);
                    MyApp.setStartTime("0");
                }
                break;
            case CURRENT_STATE_PAUSE:
                Log.e("aaa", "====PAUSE===");
                MyApp.setisplaying(false);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                Log.e("aaa", "====COMPLETE===");
                MyApp.setisplaying(false);
                Log.i("JieCaoVideoPlayer", "setUiWitStateAndScreen: 完成播放=======");
                break;
        }
    }
    public void setId(String id){
        this.id=id;
    }
    /**
     * Get the video duration.
     */
    @Override
    public int getDuration(){
        int duration = 0;
        try {
            // The player's long duration is cast to int; an IllegalStateException from the player
            // yields 0.
            duration = (int)JCMediaManager.instance().mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }
    @Override
    public int getCurrentPositionWhenPlaying(){
        int position = 0;
        try {
            position = (int) JCMediaManager.instance().mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return position;
    }
    private List<String> items = null;
    private List<String> paths = null;
    private AlertDialog.Builder builder = null;
    @Override
    public void showWifiDialog() {
        // Playback starts and the tip is marked shown before any dialog is built; the builder is
        // created only on the first call and reused afterwards.
        startPlayLogic();
        WIFI_TIP_DIALOG_SHOWED = true;
        if (builder == null) {
            builder = new AlertDialog.Builder(getContext());
            builder.setMessage("当前网络为非WIFI环境，是否继续播放");
            builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startPlayLogic();
                    WIFI_TIP_DIALOG_SHOWED = true;
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }
}
