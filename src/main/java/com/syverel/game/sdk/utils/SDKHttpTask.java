/*
 * Runs one HTTP GET or POST on an AsyncTask worker and hands the response body to an
 * SDKHttpListener on the main thread. doPost or doGet stores the listener, the mode and the form
 * data in fields, then starts execute. doInBackground repeats executeHttp, which picks post or get
 * from the mode, until a body arrives or three attempts are spent. The listener then gets a single
 * call: onResponse, with null if every attempt failed, or onCancelled, and is cleared afterwards.
 * Since an AsyncTask executes only once, each instance serves a single request.
 */
package com.syverel.game.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SDKHttpTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "SdkHttpTask";
    /**
     * On each attempt, connecting may wait up to 15 s and each read up to 20 s.
     */
    private static final int CONNNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;
    /**
     * Counts attempts, not retries: counts 0, 1 and 2 run, so a request is tried at most three
     * times.
     */
    private static final int MAX_RETRY_TIME = 3;
    private Context mContext;
    private boolean mIsHttpPost;
    private HashMap<String, String> mKeyValueArray;
    private int mRetryCount;
    private SDKHttpListener mListener;

    public SDKHttpTask(Context context) {
        mContext = context;
    }

    /**
     * The map is read later on the worker thread, so it should stay unchanged after this call.
     * Calling doPost or doGet again on the same instance makes execute throw, because an AsyncTask
     * runs only once.
     */
    public void doPost(SDKHttpListener sdkHttpListener, HashMap<String, String> hashMap, String uri) {
        mListener = sdkHttpListener;
        mIsHttpPost = true;
        mKeyValueArray = hashMap;
        mRetryCount = 0;
        execute(uri);
    }

    /**
     * Leaves mKeyValueArray as it was, since get never reads it.
     */
    public void doGet(SDKHttpListener sdkHttpListener, String uri) {
        mListener = sdkHttpListener;
        mIsHttpPost = false;
        mRetryCount = 0;
        execute(uri);
    }

    @Override
    protected String doInBackground(String... params) {
        String httpResponse = null;
        // A null body means the attempt failed. post and get turn every exception into null,
        // including the IOException that getInputStream throws for error status codes, so a 404 is
        // retried the same way as a network error.
        while (httpResponse == null && mRetryCount < MAX_RETRY_TIME) {
            // Checked before each attempt, so a cancel stops the retries; the null result then
            // goes out through onCancelled, not onPostExecute.
            if (isCancelled()) return null;
            try {
                String uri = params[0];
                SDKHttpResponse sdkHttpResponse = executeHttp(mContext, uri);
                // A body fetched after cancellation is dropped, which leaves httpResponse null, so
                // the next loop pass returns at the cancel check.
                if (sdkHttpResponse != null && !isCancelled()) {
                    Log.d(TAG, toString() + "||st=" + sdkHttpResponse.code);
                    httpResponse = sdkHttpResponse.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also counted on success, but the loop then ends on the null test instead.
            mRetryCount++;
        }
        return httpResponse;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mListener != null) {
            mListener.onCancelled();
            mListener = null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // AsyncTask does not call this after a cancel, so the isCancelled test is an extra guard;
        // clearing mListener makes the callback fire at most once.
        if (mListener != null && !isCancelled()) {
            mListener.onResponse(s);
            mListener = null;
        }
    }

    private SDKHttpResponse executeHttp(Context context, String uri) {
        return mIsHttpPost ? post(context, uri, mKeyValueArray) : get(context, uri);
    }

    private static String convertStreamToString(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    private static SDKHttpResponse post(Context context, String uri, HashMap<String, String> keyValueParams) {
        // Only spaces are escaped; every other character goes to new URL as given.
        uri = uri.replaceAll(" ", "%20");
        try {
            URL url = new URL(uri);
            String st;
            // HTTPS and plain HTTP take separate branches with the same setup. The https branch
            // returns, so the code after it runs for any other scheme. A scheme whose connection
            // is not an HttpURLConnection fails the cast, and the attempt yields null.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNNECT_TIMEOUT);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                connection.setRequestProperty("Charset", "UTF-8");
                // The form data is sent as the text of one JSON object, so a map {a=1} goes out as
                // {"a":"1"}; a null map throws in the loop and the attempt fails.
                JSONObject jsonObject = new JSONObject();
                //开始写数据
                for(String key: keyValueParams.keySet())
                    jsonObject.put(key, keyValueParams.get(key));
                PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                printWriter.write(jsonObject.toString());
                printWriter.flush();
                // Closing the writer ends the request body before getResponseCode sends the
                // request and waits for the reply.
                printWriter.close();
                //得到响应码
                int responseCode = connection.getResponseCode();
                st = connection.getResponseMessage();
                InputStream inputStream = connection.getInputStream();
                String body = getStringFromInputStream(inputStream);
                // The status text in st is stored, but doInBackground uses only code, for logging,
                // and body, as the result.
                return new SDKHttpResponse(responseCode, st, body);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNNECT_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "UTF-8");
            JSONObject jsonObject = new JSONObject();
            //开始写数据
            for (String key : keyValueParams.keySet())
                jsonObject.put(key, keyValueParams.get(key));
            PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
            printWriter.write(jsonObject.toString());
            printWriter.flush();
            printWriter.close();
            //得到响应码
            int responseCode = connection.getResponseCode();
            st = connection.getResponseMessage();
            InputStream inputStream = connection.getInputStream();
            String body = getStringFromInputStream(inputStream);
            return new SDKHttpResponse(responseCode, st, body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same setup as post, but output stays off and no body is written, so the request stays a GET.
     */
    private static SDKHttpResponse get(Context context, String uri) {
        uri = uri.replaceAll(" ", "%20");
        try {
            URL url = new URL(uri);
            String st;
            int responseCode;
            String body;
            InputStream inputStream;
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNNECT_TIMEOUT);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                connection.setRequestProperty("Charset", "UTF-8");
                //得到响应码
                responseCode = connection.getResponseCode();
                st = connection.getResponseMessage();
                inputStream = connection.getInputStream();
                body = getStringFromInputStream(inputStream);
                return new SDKHttpResponse(responseCode, st, body);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNNECT_TIMEOUT);
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "UTF-8");
            //得到响应码
            responseCode = connection.getResponseCode();
            st = connection.getResponseMessage();
            inputStream = connection.getInputStream();
            body = getStringFromInputStream(inputStream);
            return new SDKHttpResponse(responseCode, st, body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset; an empty body gives an empty string, never null.
     */
    private static String getStringFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        // The stream is closed here, so post and get do not close it themselves.
        inputStream.close();
        String resp_data = byteArrayOutputStream.toString();
        byteArrayOutputStream.close();
        return resp_data;
    }
}
