/*
 * The wrapper body streams the original body through a GzipSink at write time, so nothing is
 * compressed until OkHttp sends the request and no compressed copy is kept. The rebuilt request
 * keeps its method and content type and only gains the encoding header.
 */
package com.garmedor.translate.service.trans;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Sends request bodies gzip-compressed, marked with "Content-Encoding: gzip". Requests without a
 * body or already encoded go as they are.
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        final RequestBody body = request.body();
        // Checking the header also means a request that passes this interceptor twice is
        // compressed only once, since the first pass sets it.
        if (body == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        RequestBody gzipBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // Unknown until written.
                return -1;
            }

            @Override
            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the remaining compressed bytes and writes the gzip
                // trailer; without it the body would end truncated.
                gzipSink.close();
            }
        };
        return chain.proceed(request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzipBody)
                .build());
    }
}
