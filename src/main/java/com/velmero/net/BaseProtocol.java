/*
 * Base for one-shot HTTP calls over OkHttp: subclasses supply the URL and optionally headers and a
 * form body, and receive the outcome through onReqSuccess or onReqFailure. execute builds a GET
 * when getRequestBody returns null and a POST otherwise, then either enqueues it with the shared
 * callback or runs it on the calling thread. Each instance owns its own OkHttpClient.
 */
package com.velmero.net;

import android.text.TextUtils;
import android.util.Log;


import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseProtocol {
    public static final String TAG = "GetAccessToken";  //TAG

    public static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private final OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * Asynchronous path: network errors arrive with a null response, while non-2xx replies pass
     * the response to onReqFailure.
     */
    private Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            onReqFailure(null, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                onReqSuccess(response);
            } else {
                onReqFailure(response, new Exception("Response is not successful!"));
            }
        }
    };


    //------------------------------------------------------------------------------------------------------------------------
    // Override & extend methods
    //------------------------------------------------------------------------------------------------------------------------

    /**
     * Specify URL
     */
    abstract String getUrl();

    /**
     * Get Request Body(it should implemented in child class,if you post some data to server)
     */
    protected RequestBody getRequestBody() {
        return null;
    }

    /**
     * Implement onReqSuccess of child class,while onResponse method called and response is successed.
     *
     * @param response okhttp3.Response
     */
    abstract void onReqSuccess(Response response);

    /**
     * Implement onReqFailure of child class,while response is null or isSuccessed return false or some exceptions.
     */
    abstract void onReqFailure(Response response, Exception e);

    /**
     * Get request header maybe override the method.
     */
    public Map<String, String> getHeaders() {
        return null;
    }


    //------------------------------------------------------------------------------------------------------------------------
    // Own methods
    //------------------------------------------------------------------------------------------------------------------------

    /**
     * Executor
     *
     * @param isASync true to enqueue the call, false to run it on the calling thread
     */
    public void execute(boolean isASync) {
        // getUrl is called here and again when building the request, so subclasses must return the
        // same value each time.
        if (TextUtils.isEmpty(getUrl())) {
            Log.e(TAG, "URL is invalid!");
            onReqFailure(null, new Exception("URL is invalid!"));
        } else {
            try {
                Request.Builder builder = new Request.Builder();
                Map<String, String> headerMap = getHeaders();
                // An empty or null header map leaves the builder's default headers.
                if (headerMap != null && headerMap.size() > 0) {
                    builder = builder.headers(Headers.of(headerMap));
                }
                Request request;
                // getRequestBody is also called twice, once to pick GET or POST and once for the
                // body, so it should return the same body both times.
                if (getRequestBody() == null) {
                    request = builder.url(getUrl()).build();
                } else {
                    request = builder.url(getUrl())
                            .post(getRequestBody())
                            .build();
                }

                // With true the callbacks run on an OkHttp worker thread; with false they run
                // before execute returns.
                if (isASync) {
                    client.newCall(request).enqueue(responseCallback);
                } else {
                    Response response = client.newCall(request).execute();
                    if (response != null && response.isSuccessful()) {
                        onReqSuccess(response);
                    } else {
                        onReqFailure(response, new Exception("Error,Request is failure!"));
                    }
                }

            } catch (Exception e) {
                onReqFailure(null, new Exception("Error,Request is failure!", e));
            }

        }
    }


}
