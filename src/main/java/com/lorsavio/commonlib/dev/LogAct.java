/*
 * Shows the log held in LogInterceptor.OUT_LOG in a WebView, with buttons to share it or clear it.
 * The log text is HTML-escaped and broken into indented lines, shown at a quarter text size and
 * scrolled toward the end. SEND serializes the log on a background AsyncTask to an
 * external-storage file named after this screen's creation time, then offers that file through a
 * share chooser. SWIPE empties the static log string and reloads the view.
 */
package com.lorsavio.commonlib.dev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorsavio.hospitalpatient.corelib.net.interceptor.LogInterceptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LogAct extends Activity {
    /**
     * Creation time in milliseconds, used as the export file name, so repeated SEND taps on one
     * screen overwrite the same file.
     */
    long id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = System.currentTimeMillis();
        LinearLayout linearLayout =  new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(linearLayout);
        final WebView webview = new WebView(this);
        final Button button = new Button(this);
        button.setText("SEND");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTask task = new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Serialization writes to storage, so it runs off the main thread; its
                        // boolean result is handed to onPostExecute.
                        return saveSerializable(id + "", LogInterceptor.OUT_LOG);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // Only a true result from saveSerializable leads to sharing; any failure
                        // ends here silently.
                        if (!Boolean.TRUE.equals(o)) {
                            return;
                        }
                        // This rebuilds the same path that saveSerializable writes for this id:
                        // the external storage root plus "/" plus id.
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + id;
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        Uri uri = Uri.fromFile(new File(path));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(LogAct.this, getPackageName() + ".FileProvider", new File(path));
                        }
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setType("*/*");
                        startActivity(Intent.createChooser(sendIntent, "发送该日志"));
                    }
                };
                task.execute();

            }
        });

        final Button button1 = new Button(this);
        button1.setText("SWIPE");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static log itself rather than only this view, so a later SEND or a
                // new LogAct also sees an empty log.
                LogInterceptor.OUT_LOG = "";
                webview.loadData("<!DOCTYPE html><head><meta charset=\"utf-8\"></head>"+"<div>" + LogInterceptor.OUT_LOG + "</div>", "text/html; charset=UTF-8", "utf-8");
            }
        });
        linearLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(button1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        //设置是否可以缩放，会出先屏幕下面的那个百分数
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//设置是否显示缩放比例，可以选择是
        // 25 renders text at a quarter of its normal size, so more of each long log line fits on
        // screen.
        webSettings.setTextZoom(25);//设置缩放比例
        // Escaping must come before the replacements, or the inserted <br> would be escaped too.
        // Breaks and indents follow each ",", "{=]" and "}", so "a,b" becomes
        // "a,<br>&nbsp&nbsp&nbsp&nbspb".
        String a =  "<div>" +
                escapeHtml(LogInterceptor.OUT_LOG)
                .replace(",", ",<br>&nbsp&nbsp&nbsp&nbsp")
                        .replace("{=]", "{<br>&nbsp&nbsp&nbsp&nbsp")
                        .replace("}", "}<br>&nbsp&nbsp&nbsp&nbsp")
                + "</div>";
        webview.loadDataWithBaseURL(null, a, "text/html", "utf-8", null);
        // Weight 1 gives the WebView all the height left after the two buttons.
        linearLayout.addView(webview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The 150 ms delay lets the content lay out before scrolling, and a y of 99999 moves the
        // view toward the bottom of the log.
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                webview.scrollTo(0, 99999);
            }
        }, 150);
    }

    /**
     * Escapes only &, < and >, which covers text placed inside an element; quotes are left as they
     * are.
     */
    private static String escapeHtml(String text) {
        // "&" goes first, otherwise the ampersands of &lt; and &gt; would be escaped again.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * Writes one object with Java serialization to a path under external storage. It returns true
     * only after the write and flush succeed, and any failure returns false instead of throwing.
     */
    public static  <T extends Serializable> boolean saveSerializable(String filePath, T serializable) {

        // Returns false when external storage is not mounted, before touching the file system.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return false;
        }

        String path = Environment.getExternalStorageDirectory().getPath();
        // A leading slash is added when missing, so "123" and "/123" name the same file under the
        // storage root.
        if (!filePath.startsWith("/")) {
            filePath = "/" + filePath;
        }
        File file = new File(path + filePath);
        // Missing parent directories are created, and if that fails nothing is written.
        if (!file.getParentFile().exists()) {

            if (!file.getParentFile().mkdirs()) {

                return false;
            }
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fos);
            objectOutputStream.writeObject(serializable);
            objectOutputStream.flush();
        } catch (FileNotFoundException e) {

            return false;
        } catch (IOException e) {

            return false;
        } catch (Exception e) {

            return false;
        } finally {

            // The stream is closed on both success and failure, and an error while closing is
            // ignored without changing the result.
            if (objectOutputStream != null) {

                try {

                    objectOutputStream.close();
                } catch (Exception e) {
                }
            }
        }

        return true;
    }
}
