// Stand-in for the Fast Android Networking library: a small working replacement with only the members this app calls.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request, made with OkHttp on a background thread; its listener is answered on the main
 * thread. The URL is trimmed, and when the system property {@code standin.server} is set (read when
 * the request is made) its scheme, host and port replace the URL's, the path and query staying as
 * they are.
 */
public class ANRequest {

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "androidnetworking");
        t.setDaemon(true);
        return t;
    });

    private final String method;
    private final String url;
    private final String contentType;
    private final byte[] byteBody;
    private final String textBody;
    private final Map<String, String> bodyParameters;
    private final OkHttpClient okHttpClient;
    private final Object tag;
    private final Priority priority;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener downloadProgressListener;

    protected ANRequest(PostRequestBuilder builder) {
        method = "POST";
        url = builder.url;
        contentType = builder.contentType;
        byteBody = builder.byteBody;
        textBody = builder.textBody;
        bodyParameters = builder.bodyParameters;
        okHttpClient = builder.okHttpClient;
        tag = builder.tag;
        priority = builder.priority;
        dirPath = null;
        fileName = null;
    }

    protected ANRequest(DownloadBuilder builder) {
        method = "GET";
        url = builder.url;
        contentType = null;
        byteBody = null;
        textBody = null;
        bodyParameters = new LinkedHashMap<>();
        okHttpClient = null;
        tag = builder.tag;
        priority = builder.priority;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    /** Makes the request and answers the listener on the main thread: the reply text for 2xx, else an ANError. */
    public void getAsString(final StringRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                final String response = executeForString();
                onMainThread(() -> listener.onResponse(response));
            } catch (final ANError error) {
                onMainThread(() -> listener.onError(error));
            }
        });
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
        return this;
    }

    /** Fetches the URL into dirPath/fileName (directories made as needed); the listener is answered on the main thread. */
    public void startDownload(final DownloadListener listener) {
        EXECUTOR.execute(() -> {
            try {
                download();
                onMainThread(listener::onDownloadComplete);
            } catch (final ANError error) {
                onMainThread(() -> listener.onError(error));
            }
        });
    }

    /** Makes the request on the calling thread and returns the reply text of a 2xx reply. */
    protected String executeForString() throws ANError {
        try (Response response = client().newCall(buildRequest()).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new ANError(response.code(), text, "responseFromServerError", null);
            }
            return text;
        } catch (IOException e) {
            throw new ANError(0, null, "connectionError", e);
        }
    }

    private void download() throws ANError {
        Response response;
        try {
            response = client().newCall(buildRequest()).execute();
        } catch (IOException e) {
            throw new ANError(0, null, "connectionError", e);
        }
        try (Response r = response) {
            ResponseBody body = r.body();
            if (!r.isSuccessful()) {
                throw new ANError(r.code(), body == null ? "" : body.string(), "responseFromServerError", null);
            }
            File dir = new File(dirPath);
            dir.mkdirs();
            final long total = body == null ? -1 : body.contentLength();
            long done = 0;
            try (InputStream in = body == null ? InputStream.nullInputStream() : body.byteStream();
                 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    final long soFar = done;
                    final DownloadProgressListener progress = downloadProgressListener;
                    if (progress != null) {
                        onMainThread(() -> progress.onProgress(soFar, total));
                    }
                }
            } catch (IOException e) {
                throw new ANError(0, null, "fileError", e);
            }
        } catch (IOException e) {
            throw new ANError(0, null, "connectionError", e);
        }
    }

    private OkHttpClient client() {
        return okHttpClient != null ? okHttpClient : DEFAULT_CLIENT;
    }

    private Request buildRequest() {
        Request.Builder request = new Request.Builder().url(targetUrl(url)).tag(tag);
        if ("GET".equals(method)) {
            return request.get().build();
        }
        RequestBody body;
        if (!bodyParameters.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
            for (Map.Entry<String, String> field : bodyParameters.entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            body = form.build();
        } else if (byteBody != null) {
            body = RequestBody.create(mediaType(contentType), byteBody);
        } else if (textBody != null) {
            body = RequestBody.create(mediaType(contentType != null ? contentType : "text/plain; charset=utf-8"),
                    textBody.getBytes(StandardCharsets.UTF_8));
        } else {
            body = RequestBody.create(mediaType(contentType), new byte[0]);
        }
        return request.post(body).build();
    }

    private static MediaType mediaType(String contentType) {
        return contentType == null ? null : MediaType.parse(contentType);
    }

    /** The trimmed URL, with scheme, host and port replaced by the standin.server property when it is set. */
    static String targetUrl(String url) {
        String trimmed = url.trim();
        String server = System.getProperty("standin.server");
        if (server == null || server.isEmpty()) {
            return trimmed;
        }
        int scheme = trimmed.indexOf("://");
        int start = scheme < 0 ? 0 : scheme + 3;
        int end = trimmed.length();
        for (char c : new char[] {'/', '?', '#'}) {
            int i = trimmed.indexOf(c, start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String rest = trimmed.substring(end);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + (rest.startsWith("/") ? rest : "/" + rest);
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Builds a POST: a byte body, a text body, or urlencoded form fields (which take precedence). */
    public static class PostRequestBuilder {

        private final String url;
        private String contentType;
        private byte[] byteBody;
        private String textBody;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private OkHttpClient okHttpClient;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        /** The Content-Type of a byte or text body (a form is always sent urlencoded). */
        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            byteBody = bytes;
            return this;
        }

        /** Adds a urlencoded form field. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /** Sends the object's text as the body. */
        public PostRequestBuilder addBodyParameter(Object object) {
            // This stub sends String.valueOf(object) as a plain text body, whereas the library
            // turns the object's fields into form parameters.
            textBody = String.valueOf(object);
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is stored but nothing reads it: every request runs at once on the cached
         * thread pool, whereas the library orders queued requests by priority.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /** Builds a GET whose reply is written to dirPath/fileName. */
    public static class DownloadBuilder {

        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
