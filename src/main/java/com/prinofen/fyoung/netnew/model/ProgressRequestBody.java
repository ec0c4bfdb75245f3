/*
 * Wraps an OkHttp RequestBody so that writing it reports upload progress. writeTo puts a
 * CountingSink between the delegate's output and the real sink. The CountingSink counts each chunk
 * passed down and calls the listener at most about every 200 ms, and again when the count reaches
 * the total length. Each call passes bytes written, the total and a bytes-per-second figure.
 * Content type and length come from the delegate, and the listener can be given at construction or
 * set later.
 */
package com.prinofen.fyoung.netnew.model;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * @描述 包装完成的RequestBody
 */
public class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    protected RequestBody delegate;
    //进度回调接口
    protected ProgressListener listener;
    //包装完成的Sink
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength()  {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the delegate cannot give its length, -1 is returned, which OkHttp reads as an
        // unknown length.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made on every write, so the counters and timestamps start again if
        // the same body is written a second time.
        countingSink = new CountingSink(sink);
        BufferedSink  bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes bytes still held in the buffer through the CountingSink before writeTo
        // returns; without it the last chunk would be neither sent nor counted.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private long totalBytes = 0;
        private long lastBytes;
        private long lastTime;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is read on the first write; while contentLength stays at -1 or 0 it is
            // asked for again on each write.
            if (totalBytes <= 0) {
                totalBytes = contentLength();
            }

            bytesWritten += byteCount;
            long time = System.currentTimeMillis();
            // lastTime starts at 0, so the first write always reports; after that a report needs
            // 200 ms since the last one, or the count reaching the total.
            if((time - lastTime >= 200) || (bytesWritten == totalBytes)) {
                // Elapsed time is cut to whole seconds and raised to at least 1: 300 ms gives 1,
                // so 6000 new bytes report a speed of 6000; 2500 ms gives 2, so 6000 bytes report
                // 3000.
                long diff = (time - lastTime) / 1000;
                if (diff == 0) {
                    diff ++;
                }
                long speed = (bytesWritten - lastBytes) / diff;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalBytes, speed);
                }
                lastTime = System.currentTimeMillis();
                lastBytes = bytesWritten;
            }
        }
    }

    public interface ProgressListener {
        void onProgress(long currentPostion, long totalLength, long expectSpeed);
    }
}
