package io.moj.mobile.android.motion.data.callback;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The response hooks of {@link BaseCallback}. They are declared in Java so that its subclasses may take the call and
 * the response as nullable or not, as each of them does.
 */
public abstract class ResponseHooksCallback<T> extends LoggingCallback<T> {

    ResponseHooksCallback(Context context, String screenName) {
        super(context, screenName, true);
    }

    public void onResponseSuccess(Call<T> call, Response<T> response) {
    }

    public void onResponseError(Call<T> call, Response<T> response) {
    }

    /** A server error (HTTP 500) offers a retry by default. */
    public void onResponseServerError(Call<T> call, Response<T> response) {
        onServerError();
    }

    protected abstract void onServerError();
}
