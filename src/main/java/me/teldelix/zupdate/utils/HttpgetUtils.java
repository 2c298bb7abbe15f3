/*
 * Fetches a URL's body as text with a plain HTTP GET, in three ways: blocking and returning a
 * string, on a new background thread reporting to an OnGetReturn, or on a background thread whose
 * result is posted to an Activity's UI thread. Each opens the connection, reads every line,
 * rejoins the lines with "\n" and releases the reader and connection through the shared close
 * helper, whether the read succeeded or not.
 */
package me.teldelix.zupdate.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpgetUtils {
    /**
     * Blocks the calling thread until the whole body is read. Any failure, from a malformed URL to
     * an HTTP error status, returns the literal "error". A successful read returns "" for an empty
     * body and otherwise text ending in "\n", so a one-line body "error" comes back as "error\n"
     * and cannot be mistaken for a failure.
     */
    public static String doget(String url) {
        String data = null;
        InputStreamReader in = null;
        HttpURLConnection conn = null;
        try {
            URL dourl = new URL(url);
            conn = (HttpURLConnection) dourl.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            in = new InputStreamReader(conn.getInputStream());
            BufferedReader reader = new BufferedReader(in);
            String line = null;
            data = "";
            while ((line = reader.readLine()) != null) {
                // readLine drops each line terminator, so a body of "a\r\nb" comes back as
                // "a\nb\n".
                data += line + "\n";
            }
            return data;
        } catch (Exception e) {
            return "error";
        } finally {
            close(in, conn);
        }
    }
    /**
     * Closes what a request opened, also when it failed partway.
     */
    private static void close(InputStreamReader in, HttpURLConnection conn) {
        try {
            // A failed close is ignored so that the connection below is still disconnected.
            if (in != null) in.close();
        } catch (IOException e) {
        }
        if (conn != null) conn.disconnect();
    }
    /**
     * onsuccess receives the body text, and onerror receives the exception that stopped the
     * request.
     */
    public static abstract class OnGetReturn {
        public abstract void onsuccess(String data);
        public abstract void onerror(Exception e);
    }

    /**
     * Returns at once, and the callback runs on the new thread rather than the caller's, so
     * Android callers must not touch views from it.
     */
    public static void doget(final String url, final OnGetReturn callback) {
        new DogetThread(url, callback).start();
    }

    /*内部类们*/
    static class DogetThread extends Thread {
        private final String url;
        private final OnGetReturn callback;

        DogetThread(String url, OnGetReturn callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            InputStreamReader in = null;
            HttpURLConnection conn = null;
            try {
                URL dourl = new URL(url);
                conn = (HttpURLConnection) dourl.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                in = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(in);
                String line = null;
                String data = "";
                while ((line = reader.readLine()) != null) {
                    data += line + "\n";
                }
                // An exception thrown by onsuccess itself is also caught below and handed to
                // onerror.
                callback.onsuccess(data);
            } catch (Exception e) {
                callback.onerror(e);
            } finally {
                close(in, conn);
            }
        }
    }
    /*以下为在Android主线程中使用的方法*/
    public static void doget(final String url, final Activity activity, final OnGetReturn callback) {
        new DogetActivityThread(url, activity, callback).start();
    }
    static class DogetActivityThread extends Thread {
        private final String url;
        private final Activity activity;
        private final OnGetReturn callback;

        DogetActivityThread(String url, Activity activity, OnGetReturn callback) {
            this.url = url;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            InputStreamReader in = null;
            HttpURLConnection conn = null;
            try {
                URL dourl = new URL(url);
                conn = (HttpURLConnection) dourl.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                in = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(in);
                String line = null;
                String data = "";
                while ((line = reader.readLine()) != null) {
                    data += line + "\n";
                }
                // Posting only queues the callback for the UI thread, and the finally block closes
                // the connection right after; the callback is unaffected because data has already
                // been read in full.
                activity.runOnUiThread(new UiSuccessRunnable(callback, data));
            } catch (Exception e) {
                activity.runOnUiThread(new UiErrorRunnable(callback, e));
            } finally {
                close(in, conn);
            }
        }
        /*内部类们*/
        class UiSuccessRunnable implements Runnable {
            private final OnGetReturn callback;
            private final String result;

            UiSuccessRunnable(OnGetReturn callback, String result) {
                this.callback = callback;
                this.result = result;
            }

            @Override
            public void run() {
                callback.onsuccess(result);
            }
        }

        /**
         * Carries the failure over to the UI thread and passes it to onerror there.
         */
        class UiErrorRunnable implements Runnable {
            private final OnGetReturn callback;
            private final Exception e;

            UiErrorRunnable(OnGetReturn callback, Exception e) {
                this.callback = callback;
                this.e = e;
            }

            @Override
            public void run() {
                callback.onerror(e);
            }
        }
    }
}
