/*
 * Sends one HTTP POST or upload to a fixed URL through OkHttpManager and hands the outcome to a
 * ResultCallback. A success arrives as a JSONObject; an error arrives as a message string.
 * initCallBack has to be called before a request, because every outcome calls callback.
 * Synchronous requests call the callback directly on the calling thread. Asynchronous ones pass
 * the raw body string through sendMessage to a main-thread Handler, and handleMessage parses it
 * there. A loading dialog can be shown and dismissed around a request, but the caller does that
 * separately.
 */
package com.fenvario.shaoxingnews.manager;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvario.shaoxingnews.entity.FileParam;
import com.fenvario.shaoxingnews.entity.HeaderParam;
import com.fenvario.shaoxingnews.entity.NormalParam;
import com.fenvario.shaoxingnews.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager implements Handler.Callback {

    /**
     * Returns a new object on every call rather than a shared one, so each request keeps its own
     * URL, callback and dialog.
     */
    public static RequestManager Instance(String url) {
        return new RequestManager(url);
    }

    private LoadingDialog loadingDialog;

    /**
     * 展示加载框
     */
    public void showDialog(FragmentManager fragmentManager, boolean isCancel) {
        // Each call creates a new dialog and replaces the reference, so dismissDialog only closes
        // the most recent one.
        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(isCancel);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(loadingDialog, "loadingDialog");
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw.
        ft.commitAllowingStateLoss();

    }

    /**
     * 取消对话框显示
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            // Clearing the reference makes a second dismissDialog call do nothing.
            loadingDialog = null;
        }
    }

    /**
     * 结果返回
     */
    public interface ResultCallback {
        /**
         * 返回结果
         *
         * @param isError   是否出错
         * @param jsonValue 结果
         */
        void requestResult(boolean isError, Object jsonValue);
    }

    private String url;

    private ResultCallback callback;

    private Handler handler;

    public RequestManager(String url) {
        this.url = url;
        // Async results are delivered on the main thread, also when built on a background thread
        // (the 1538 poll in MyActivity).
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void initCallBack(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1000 is the only id sendMessage is given in this class; any other message is ignored.
        if (msg.what == 1000) {
            String value = msg.getData().getString("value");
            boolean isError = msg.getData().getBoolean("isError");
            if (!isError) {
                try {
                    // A body that is not a JSON object, such as "[1,2]" or an empty string, throws
                    // here and is reported as requestResult(true, "获取数据失败!").
                    JSONObject jsonObject = new JSONObject(value);
                    callback.requestResult(isError, jsonObject);
                } catch (JSONException e) {
                    callback.requestResult(true, "获取数据失败!");
                }
            } else {
                callback.requestResult(isError, value);
            }
        }

        // Returning false lets the Handler's own handleMessage run afterwards; the plain Handler
        // built in the constructor does nothing there.
        return false;
    }

    /**
     * Receives OkHttpManager's results. isSync decides whether the result goes straight to
     * callback on the current thread or through the main-thread handler.
     */
    public class OkHttpCallback implements OkHttpManager.ResultCallback {
        @Override
        public void onError(boolean isSync) {
            if (isSync) {
                callback.requestResult(true, "连接服务器出错!");
            } else {
                requestResult(true, "连接服务器出错!");
            }
        }

        @Override
        public void onResponse(Response response, boolean isSync) {
            try {
                // A non-success status is reported with a fixed error message, and the body is not
                // read.
                if (response.isSuccessful()) {
                    if (isSync) {
                        try {
                            // Reading the body can throw; that lands in the outer catch and is
                            // treated as a failed fetch.
                            String value = response.body().string();
                            JSONObject jsonObject = new JSONObject(value);
                            callback.requestResult(false, jsonObject);
                        } catch (JSONException e) {
                            callback.requestResult(true, "获取数据失败!");
                        }
                    } else {
                        // The async path passes the raw string on, and JSON parsing is left to
                        // handleMessage on the main thread.
                        requestResult(false, response.body().string());
                    }

                } else {
                    if (isSync) {
                        callback.requestResult(true, "获取数据失败!");
                    } else {
                        requestResult(true, "获取数据失败!");
                    }
                }
            } catch (Exception e) {
                if (isSync) {
                    callback.requestResult(true, "获取数据失败!");
                } else {
                    requestResult(true, "获取数据失败!");
                }
            }
        }
    }

    /**
     * 请求结果
     *
     * @param isError   是否出错
     * @param jsonValue 结果
     */
    private void requestResult(boolean isError, String jsonValue) {
        sendMessage(1000, jsonValue, isError);
    }

    private void sendMessage(int id, String value, boolean isError) {
        // isError and value travel in a Bundle under the keys that handleMessage reads back.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isError", isError);
        bundle.putString("value", value);
        message.setData(bundle);
        message.what = id;
        handler.sendMessage(message);
    }

    /**
     * 发送异步请求
     */
    public void postAsync(String bodyEntity) {
        // Sends with an empty header list.
        postAsync(bodyEntity, new ArrayList<HeaderParam>());
    }

    /**
     * 发送异步请求
     */
    public void postAsync(String bodyEntity, List<HeaderParam> headerParams) {
        OkHttpManager.Instance().postAsync(url, bodyEntity, headerParams, new OkHttpCallback());
    }

    /**
     * 发送同步请求
     */
    public void postSync(String bodyEntity, List<HeaderParam> headerParams) {
        OkHttpManager.Instance().postSync(url, bodyEntity, headerParams, new OkHttpCallback());

    }

    /**
     * 发送上传文件请求
     */
    public void upLoadAsync(List<NormalParam> normalParams, List<HeaderParam> headerParams, List<FileParam> fileParams) {
        OkHttpManager.Instance().upLoadAsync(url, fileParams, normalParams, headerParams, new OkHttpCallback());
    }
}
