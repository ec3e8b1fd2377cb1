/*
 * Shared OkHttp wrapper that sends JSON POSTs, either asynchronously or on the caller's thread,
 * plus multipart uploads, adding the caller's headers to each request. Every request goes through
 * buildRequest and the one client, so timeouts and connection pooling are shared. Each outcome
 * reaches a ResultCallback, whose isSync flag says which path produced it.
 */
package com.fenvario.shaoxingnews.manager;

import com.fenvario.shaoxingnews.entity.FileParam;
import com.fenvario.shaoxingnews.entity.HeaderParam;
import com.fenvario.shaoxingnews.entity.NormalParam;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求封装. 回调中的 Response 由调用者读取, 这里不读取也不关闭响应体.
 */
public class OkHttpManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    /**
     * volatile makes the double-checked locking in Instance publish a fully built manager to other
     * threads.
     */
    private volatile static OkHttpManager instance = null;

    private OkHttpClient client;

    public interface ResultCallback {
        /**
         * Called only when the call fails with an IOException, such as a timeout or a refused
         * connection.
         */
        void onError(boolean isSync);

        void onResponse(Response response, boolean isSync);
    }

    public static OkHttpManager Instance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    private OkHttpManager() {
        // Connect 15 s, read 30 s and write 30 s, shared by every request this manager sends.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 异步POST, 回调在 OkHttp 的线程中执行
     */
    public void postAsync(String url, String jsonBody, List<HeaderParam> headerParams, ResultCallback callback) {
        enqueue(buildRequest(url, RequestBody.create(JSON, jsonBody), headerParams), callback);
    }

    /**
     * 同步POST, 在调用者的线程中执行并回调
     */
    public void postSync(String url, String jsonBody, List<HeaderParam> headerParams, ResultCallback callback) {
        Request request = buildRequest(url, RequestBody.create(JSON, jsonBody), headerParams);
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            // The caller's thread receives the error on the same stack, before postSync returns.
            callback.onError(true);
            return;
        }
        callback.onResponse(response, true);
    }

    /**
     * 异步上传: 普通参数为表单字段, 文件为文件部分
     */
    public void upLoadAsync(String url, List<FileParam> fileParams, List<NormalParam> normalParams,
                            List<HeaderParam> headerParams, ResultCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Text fields are added before file parts, so they come before the files in the body.
        for (NormalParam param : normalParams) {
            builder.addFormDataPart(param.name, param.value);
        }
        for (FileParam param : fileParams) {
            // Each file is sent with an application/octet-stream content type, whatever its
            // extension.
            builder.addFormDataPart(param.fileName, param.file.getName(), RequestBody.create(STREAM, param.file));
        }
        enqueue(buildRequest(url, builder.build(), headerParams), callback);
    }

    private Request buildRequest(String url, RequestBody body, List<HeaderParam> headerParams) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // headerParams must not be null; an empty list adds no headers.
        for (HeaderParam param : headerParams) {
            builder.addHeader(param.name, param.value);
        }
        return builder.build();
    }

    private void enqueue(Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any HTTP status arrives here, including 404 or 500, so the callback must check
                // response.code() itself.
                callback.onResponse(response, false);
            }
        });
    }
}
