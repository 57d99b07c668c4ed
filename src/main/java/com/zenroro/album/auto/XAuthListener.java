package com.zenroro.album.auto;

/**
 * Outcome callback. type is an XAUTH code and action an XAction code, so one listener can tell
 * every platform and step apart.
 */
public interface XAuthListener {

    /**
     * 成功回调
     *
     * @param type     授权平台
     * @param response response
     */
    public void onComplete(int type, int action, String response);

    /**
     * 错误
     */
    public void onError(int type, int action, Throwable e);

    /**
     * 取消
     */
    public void onCancel(int type, int action);

}
