package com.branoro.ai.aircondition.tools;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes debug log files into the app's own "log" folder (external files, else internal).
 */
public class SDCardUtils {
    private static SDCardUtils sInstance;
    private File mLogDir;

    public static synchronized SDCardUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SDCardUtils();
        }
        return sInstance;
    }

    public void initUtils(Context context) {
        File base = context.getExternalFilesDir(null);
        mLogDir = new File(base != null ? base : context.getFilesDir(), "log");
    }

    /** Appends one line to the file; does nothing before initUtils. */
    public void writeLog(String fileName, String content) {
        if (mLogDir == null || (!mLogDir.isDirectory() && !mLogDir.mkdirs())) {
            return;
        }
        try (FileWriter w = new FileWriter(new File(mLogDir, fileName), true)) {
            w.write(content);
            w.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
