package com.dortania.neimeng.neimeng.dbcontrol;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the downloads. Only finished videos named name(id).mp4 go in the default folder;
 * partial files stay in the temp folder beside it.
 */
public class FileHelper {
    private static final String DOWN_DIR = "CourseDownload";
    private static final String TEMP_DIR = "CourseDownload_temp";

    /** 下载完成的视频所在目录，没有就创建 */
    public static String getFileDefaultPath() {
        return dir(DOWN_DIR);
    }

    /** 未下载完的临时文件所在目录 */
    public static String getTempDirPath() {
        return dir(TEMP_DIR);
    }

    private static String dir(String name) {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }
}
