/*
 * Null-object base for INetCallBack that forwards each call to an optional wrapped callback. A
 * subclass can override one method and keep forwarding for the rest.
 */
package com.fenvario.shaoxingnews.callback;

/**
 * 默认回调: 转发给包装的回调, 没有包装时什么都不做. 子类只覆盖需要的方法.
 */
public class DefaultCallBack implements INetCallBack {

    /**
     * This is null when the object is built with the no-argument constructor, and every method
     * then does nothing.
     */
    private INetCallBack callBack;

    public DefaultCallBack() {
    }

    public DefaultCallBack(INetCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void success(Object value) {
        if (callBack != null) {
            callBack.success(value);
        }
    }

    @Override
    public void fail(Object value) {
        if (callBack != null) {
            callBack.fail(value);
        }
    }

    @Override
    public void complete(Object value) {
        if (callBack != null) {
            callBack.complete(value);
        }
    }
}
