package com.fenvario.shaoxingnews.callback;

/**
 * 网络请求回调: success 在 code==1 时调用, fail 在其它错误时调用, complete 总是最后调用.
 */
public interface INetCallBack {

    void success(Object value);

    void fail(Object value);

    void complete(Object value);
}
