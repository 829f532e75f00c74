/*
 * Callbacks for one SQLDownLoadInfo download: start, error and success, plus progress and stop
 * with a flag for updating the UI.
 */
package com.dortania.neimeng.neimeng.down;

import com.dortania.neimeng.neimeng.dbcontrol.bean.SQLDownLoadInfo;

public interface DownLoadListener {
    void onStart(SQLDownLoadInfo info);

    void onError(SQLDownLoadInfo info);//下载出错

    void onProgress(SQLDownLoadInfo info, boolean isUpdateUI);

    void onStop(SQLDownLoadInfo info, boolean isUpdateUI);

    void onSuccess(SQLDownLoadInfo info);

}
