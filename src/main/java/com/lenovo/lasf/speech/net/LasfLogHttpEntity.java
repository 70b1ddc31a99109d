/*
 * Builds, at construction, an in-memory multipart/form-data body with a single binary part. That
 * part holds every byte read from the given stream, which here is gzipped JSON, under a random
 * UUID boundary that the Content-Type header repeats. The nested filter stream writes the
 * delimiters and headers as UTF-8, and the stream's bytes are copied one at a time between them.
 * After that the buffer is only read, by getContentLength and writeTo.
 */
package com.lenovo.lasf.speech.net;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class LasfLogHttpEntity implements HttpEntity {

    /** The Constant CHARSET. */
    private static final String CHARSET = "UTF-8";

    /** The Constant LINEND. */
    private static final String LINEND = "\r\n";

    /** The Constant PREFIX. */
    private static final String PREFIX = "--";

    /** The boundary. */
    private String boundary;

    /** The content. */
    private ByteArrayOutputStream content;

    /** The content type. */
    private Header contentType = null;

    /**
     * Instantiates a new lasf log http entity.
     * 
     * @param in
     *            the gzipped json data
     */
    public LasfLogHttpEntity(InputStream in) {
        // The boundary is a fresh 36-character UUID string; the header and both delimiters in the
        // body use this same value.
        boundary = UUID.randomUUID().toString();
        content = new ByteArrayOutputStream();

        // The header is built before the body and from the same boundary field, so the two always
        // agree.
        contentType = new BasicHeader("Content-Type", generateContentType(
                boundary, CHARSET));

        // Everything below is appended to the content buffer, with strings encoded as UTF-8.
        VoiceDataFilterOutputStream filtetOut = new VoiceDataFilterOutputStream(
                CHARSET, content);
        filtetOut.writeBytes(PREFIX);
        filtetOut.writeBytes(boundary);
        filtetOut.writeBytes(LINEND);
        // The single part is named "json-data" and sent as a file part, so the receiver treats its
        // data as an upload.
        filtetOut
        .writeBytes("Content-Disposition: form-data; name=\"json-data\"; filename=\"json-data-zipped\"" + LINEND);
        filtetOut.writeBytes("Content-Type: application/octet-stream" + LINEND);
        filtetOut.writeBytes("Content-Transfer-Encoding: binary" + LINEND);
        // The empty line ends the part headers; the gzipped bytes start right after it.
        filtetOut.writeBytes(LINEND);

        int p;
        try {
            // The stream is read byte by byte until read() returns -1, so it is fully consumed
            // here. FilterOutputStream.write(int) passes each byte to the buffer.
            while ((p = in.read()) != -1) {
                filtetOut.write(p);
            }
        } catch (IOException e) {
            // A read error is printed, and the body is closed off with whatever bytes were read
            // before it.
            e.printStackTrace();
        }

        // This CRLF is part of the closing delimiter, not of the data.
        filtetOut.writeBytes(LINEND);
        filtetOut.writeBytes(PREFIX);
        filtetOut.writeBytes(boundary);
        // The trailing "--" gives "--<boundary>--", which ends the body.
        filtetOut.writeBytes(PREFIX);
        filtetOut.writeBytes(LINEND);
        try {
            // Closing a ByteArrayOutputStream has no effect, so content can still be read
            // afterwards.
            filtetOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#consumeContent()
     */
    public void consumeContent() throws IOException {

    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContent()
     */
    public InputStream getContent() throws IOException, IllegalStateException {
        // The body can only be sent through writeTo; asking for it as a stream always throws.
        throw new UnsupportedOperationException(
                "Multipart form entity does not implement #getContent()");
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContentEncoding()
     */
    public Header getContentEncoding() {
        // No Content-Encoding header is sent: the gzip compression lies inside the part, which is
        // sent as application/octet-stream.
        return null;
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContentLength()
     */
    public long getContentLength() {
        // The body is fully buffered, so this is its exact length in bytes.
        return content.size();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContentType()
     */
    public Header getContentType() {
        return contentType;
    }

    /**
     * Generate content type.
     * 
     * @param boundary
     *            the boundary
     * @param charset
     *            the charset
     * @return the string
     */
    private String generateContentType(final String boundary,
            final String charset) {
        // Example: boundary "b" with charset "UTF-8" gives "multipart/form-data; boundary=b;
        // charset=UTF-8".
        StringBuilder buffer = new StringBuilder();
        buffer.append("multipart/form-data; boundary=");
        buffer.append(boundary);

        if (charset != null) {
            buffer.append("; charset=").append(charset);
        }

        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#isChunked()
     */
    public boolean isChunked() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#isRepeatable()
     */
    public boolean isRepeatable() {
        // The in-memory buffer can be written any number of times, so a resend gets the same
        // bytes.
        return true;
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#isStreaming()
     */
    public boolean isStreaming() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#writeTo(java.io.OutputStream)
     */
    public void writeTo(OutputStream out) throws IOException {
        // The whole buffer is copied and left intact, then flushed to the connection.
        content.writeTo(out);
        out.flush();
    }

    /**
     * The Class VoiceDataFilterOutputStream.
     */
    static class VoiceDataFilterOutputStream extends FilterOutputStream {

        /** The charset. */
        String charset;

        /**
         * Instantiates a new voice data filter output stream.
         * 
         * @param charset
         *            the charset
         * @param out
         *            the out
         */
        public VoiceDataFilterOutputStream(String charset, OutputStream out) {
            // The wrapped stream is the entity's byte buffer.
            super(out);
            this.charset = charset;
        }

        /**
         * Write bytes.
         * 
         * @param str
         *            the str
         */
        public void writeBytes(String str) {
            try {
                // An unknown charset becomes an unchecked RuntimeException, while an IOException
                // is printed and not rethrown.
                out.write(str.getBytes(charset));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Write bytes.
         * 
         * @param str
         *            the str
         */
        public void writeBytes(byte[] str) {
            try {
                // The array is written in one call, and any IOException is only printed.
                out.write(str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
