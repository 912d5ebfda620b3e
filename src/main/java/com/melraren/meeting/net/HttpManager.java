/*
 * Each getRequeest call sends one request to the server. It joins the relative path to
 * URL_PRE_DEV, adds the stored login token as a query parameter and runs the call asynchronously
 * on the shared OkHttp client, whose cookies and timeouts apply. Without params it is a GET; with
 * params, even an empty map, it becomes a form POST. The result reaches the listener with a
 * success or failure code.
 */
package com.melraren.meeting.net;

import android.content.Context;

import com.melraren.meeting.MyConstant;
import com.melraren.meeting.response.LoginResponse;
import com.melraren.meeting.utils.UserInfoManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The legacy server API: a GET of a path under the server address (with the login token when
 * one is stored), or a POST of the params as a form, answered to the listener on OkHttp's thread.
 */
public class HttpManager {
    /**
     * These are the type codes passed to HttpRequestListener.action.
     */
    private static final int SUCCESS = 260;
    private static final int FAILURE = 261;
    private final Context context;
    private final HttpRequestListener listener;
    private final String url;
    private final Map<String, String> params;

    public HttpManager(Context context, HttpRequestListener listener, String url, Map<String, String> params, int type) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.params = params;
    }

    public void getRequeest() {
        // The "/" is needed because URL_PRE_DEV has no trailing slash: a url of meeting/list gives
        // server_url/meeting/list.
        HttpUrl.Builder builder = HttpUrl.parse(MyConstant.URL_PRE_DEV + "/" + url).newBuilder();
        LoginResponse.ResBean login = UserInfoManager.getLoginInfo(context);
        // With no stored login, the request goes out without a token.
        if (login != null) {
            builder.addQueryParameter("token", login.getToken());
        }
        Request.Builder request = new Request.Builder().url(builder.build());
        // Non-null params switch the method to POST; an empty map sends an empty form.
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            request.post(form.build());
        }
        OkHttpUtils.getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener gets the exception's message, which may be null.
                listener.action(FAILURE, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, so it is consumed either way; on
                // a non-2xx reply the listener gets "HTTP " plus the code, for example "HTTP 500".
                String body = response.body().string();
                listener.action(response.isSuccessful() ? SUCCESS : FAILURE, response.isSuccessful() ? body : "HTTP " + response.code());
            }
        });
    }
}
