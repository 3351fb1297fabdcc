/*
 * Implements HttpCall on top of OkHttp. Each Request becomes an okhttp3.Request, is enqueued
 * asynchronously, and is parsed on the OkHttp callback thread. The outcome is then posted to a
 * Handler, which is the main looper unless another is given. Each call carries a tag so it can be
 * cancelled, and requestComplete runs before the cancellation check, on the OkHttp thread.
 */
package com.alnovio.cooperation.content.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class OkHttpCall implements HttpCall {

    /**
     * updateTimeOut replaces this client. Calls already in flight keep running on the client that
     * started them.
     */
    private OkHttpClient client;

    private Handler handler;

    public OkHttpCall(Handler handler) {
        this.handler = handler;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set, so read and write use OkHttp's defaults.
        builder.connectTimeout(12, TimeUnit.SECONDS);
        client = builder.build();
    }

    public OkHttpCall() {
        this(new Handler(Looper.getMainLooper()));
    }

    @Override
    public <T> void sendRequest(final Request<T> request, Object tag) {
        // The tag is copied into the okhttp3 request by toOkRequest, which is what lets
        // cancel(tag) find the call later.
        request.setTag(tag);
        final okhttp3.Request okRequest = toOkRequest(request);
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // This runs on the OkHttp thread, not the Handler, and it runs even for a
                // cancelled call, so onNetworkComplete fires off the main thread.
                request.requestComplete();
                // A cancelled call delivers neither an error nor a response.
                if (call.isCanceled()) {
                    return;
                }
                // deliver on the handler's thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every transport failure is reported with the same code, 1000.
                        request.deliverError(1000, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                request.requestComplete();
                if (call.isCanceled()) {
                    return;
                }

                Response<T> parsed;
                try {
                    // Parsing runs here, on the background thread, so reading a large body never
                    // blocks the Handler's thread.
                    parsed = request.parseResponse(response);
                } catch (IOException e) {
                    // a broken stream or a failed check: the caller hears of it like a failed call
                    parsed = Response.error(1000, e.getMessage());
                }
                final Response<T> result = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // errorNo comes from Response.error. For example, a 404 from
                        // FileDownloadRequest arrives here as 404 with the HTTP message.
                        if (!result.isSucc()) {
                            request.deliverError(result.errorNo, result.errorMsg);
                        } else {
                            request.deliverResponse(result.data);
                        }
                    }
                });

            }
        });
    }


    /**
     * Takes a snapshot of running and queued calls and cancels those whose tag equals the given
     * one. A null tag cancels nothing.
     */
    @Override
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        List<Call> calls = new ArrayList<>();
        calls.addAll(client.dispatcher().runningCalls());
        calls.addAll(client.dispatcher().queuedCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    @Override
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    @Override
    public void updateTimeOut() {
        // newBuilder keeps the same dispatcher and connection pool, so cancel and cancelAll still
        // reach calls started on the old client.
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(12, TimeUnit.SECONDS);
        client = builder.build();
    }


    private okhttp3.Request toOkRequest(Request<?> request) {
        int method = request.getMethod();
        String url = request.getUrl();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.tag(request.getTag());
        // The body is built for every method but attached only to a POST.
        RequestBody body = RequestBody.create(MediaType.parse(request.getBodyContentType()), request.getBody());

        // addHeader appends rather than replaces. The map keys are unique, so each header name is
        // sent once.
        for (Map.Entry<String, String> entry : request.getHeader().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        switch (method) {
            case Request.GET:
                return builder.get().url(url).build();
            case Request.POST:
                return builder.post(body).url(url).build();
            default:
                // Any method other than GET or POST throws here, from sendRequest, on the caller's
                // thread.
                throw new IllegalArgumentException("method error");
        }
    }

}
