/*
 * Runs the transfer on AsyncTask's background thread and reports the result on the UI thread. A
 * status other than 200, or any exception, yields null.
 */
package com.fenvario.shaoxingnews.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvario.shaoxingnews.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包: execute(url, fileName) 下载到 Constants.CACHE_APK_PATH + fileName,
 * 完成后回调 context 的 DownloadListener, 失败时文件为 null.
 */
public class DownloadManager extends AsyncTask<String, Void, File> {

    public interface DownloadListener {
        void onPostExecute(File file);
    }

    private Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            File dir = new File(Constants.CACHE_APK_PATH);
            // Creates missing parent directories. The result is ignored, and a failure shows up
            // only when the output stream opens.
            dir.mkdirs();
            File file = new File(dir, params[1]);
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // This is checked before the output stream opens, so a non-200 reply does not create
            // or overwrite the file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } finally {
                // Both streams close even when copying fails, and the outer finally then releases
                // the connection.
                os.close();
                is.close();
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        ((DownloadListener) context).onPostExecute(file);
    }
}
