/*
 * Extends the HttpMime MultipartEntity so that writing the request body reports progress: writeTo
 * wraps the target stream in a CountingOutputStream, which forwards each write and then hands the
 * listener the running byte total, once per write call. The listener is never null-checked, so a
 * null one fails with NullPointerException on the first write.
 */
package com.norvalia.youxuan.models.uploadimage;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 可监听写出字节数的 MultipartEntity
 */
public class CustomMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset,
                                 final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter wraps each writeTo call, so a second write of the same entity starts again
        // from 0.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {

        /**
         * 方法中的参数即是监听到的上传数据大小
         * @param num
         */
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overriding the array write forwards the block in one call; FilterOutputStream's
            // inherited version would push it byte by byte through write(int).
            out.write(b, off, len);
            // The total grows only after out.write returns, so a throwing write reports nothing;
            // writes of 4096 and then 1000 bytes report 4096, then 5096.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
