package com.alrirex.Constants;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends request and response lines to the app's log file on external storage. Writing needs the
 * storage permission; a failed write is printed and otherwise ignored.
 */
public class Logger {

    public void appendLog(Context context, String text) {
        File logFile = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + ".log");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            FileWriter writer = new FileWriter(logFile, true);
            writer.append(time).append(" ").append(text).append("\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
