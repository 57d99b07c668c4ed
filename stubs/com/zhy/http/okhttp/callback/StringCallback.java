// Stand-in for okhttputils' StringCallback: receives a request's answer as text. All its methods
// are called on the main thread; inProgress reports the upload, progress going from 0 to 1.
// Only the members the app uses.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
