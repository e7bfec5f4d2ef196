/*
 * Request record with an id, a method name, a parameter string and an optional callback, filled
 * only through the nested Builder because the constructor is private. build assigns a random UUID
 * when the id is null or empty, so every built request has a non-empty id and passes
 * RequestUtil.checkRequestValid.
 */
package com.ixriza.sdk.gamecore.request;

import android.text.TextUtils;

public class GameRequest {
    private String mId;
    private String mMethod;
    private String mParam;
    private GameRequestCallback mCallback;

    public String getMethod() {
        return mMethod;
    }

    public String getParam() {
        return mParam;
    }

    public String getId() {
        return mId;
    }

    public GameRequestCallback getCallback() {
        return mCallback;
    }

    private GameRequest() {
    }

    /**
     * Each Builder writes into one GameRequest instance and build returns that same object, so
     * setter calls after build still change the built request.
     */
    public static class Builder {
        private GameRequest mRequest;

        public Builder() {
            mRequest = new GameRequest();
        }

        public Builder method(String method) {
            mRequest.mMethod = method;
            return this;
        }

        public Builder setParam(String param) {
            mRequest.mParam = param;
            return this;
        }

        public Builder callBack(GameRequestCallback callback) {
            mRequest.mCallback = callback;
            return this;
        }

        public Builder setId(String id) {
            mRequest.mId = id;
            return this;
        }

        public GameRequest build() {
            if (TextUtils.isEmpty(mRequest.getId())) {
                mRequest.mId = RequestUtil.createId();
            }
            return mRequest;
        }
    }
}
