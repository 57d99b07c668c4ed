// Stand-in for the QQ SDK's IUiListener: receives the answer of a QQ sign-in, share or user-info
// call. The stand-in Tencent only ever calls onCancel.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
