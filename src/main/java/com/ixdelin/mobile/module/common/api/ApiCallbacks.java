package com.ixdelin.mobile.module.common.api;

public class ApiCallbacks {

    /** The answer of a server call, handed over on the main thread. */
    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onFail(Throwable error);
    }
}
