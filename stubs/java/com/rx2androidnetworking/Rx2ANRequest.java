// Stand-in for the Rx2 Fast Android Networking library: a small working replacement with only the members this app calls.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import io.reactivex.Single;

/** A request that can also be run as an RxJava Single. */
public class Rx2ANRequest extends ANRequest {

    Rx2ANRequest(PostRequestBuilder builder) {
        super(builder);
    }

    /**
     * A Single that makes the request when subscribed, on the subscribing thread, and emits the
     * reply text of a 2xx reply; any failure is an ANError.
     */
    public Single<String> getStringSingle() {
        return Single.fromCallable(this::executeForString);
    }

    /** The same chain as ANRequest.PostRequestBuilder, building an Rx2ANRequest. */
    public static class PostRequestBuilder extends ANRequest.PostRequestBuilder {

        public PostRequestBuilder(String url) {
            super(url);
        }

        @Override
        public PostRequestBuilder setContentType(String contentType) {
            super.setContentType(contentType);
            return this;
        }

        @Override
        public PostRequestBuilder addByteBody(byte[] bytes) {
            super.addByteBody(bytes);
            return this;
        }

        @Override
        public PostRequestBuilder addBodyParameter(String key, String value) {
            super.addBodyParameter(key, value);
            return this;
        }

        @Override
        public PostRequestBuilder setTag(Object tag) {
            super.setTag(tag);
            return this;
        }

        @Override
        public PostRequestBuilder setPriority(Priority priority) {
            super.setPriority(priority);
            return this;
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
