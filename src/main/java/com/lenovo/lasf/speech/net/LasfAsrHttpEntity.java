/*
 * Builds the whole body of a multipart/form-data POST in memory when the entity is constructed, so
 * it can be sent later with a known length. The body has two parts: a text part carrying an
 * already URL-encoded parameter string, and a binary part carrying the raw voice bytes. Both parts
 * are separated by a random UUID boundary, and the same boundary is advertised in the Content-Type
 * header. The nested filter stream turns each string into UTF-8 bytes as it appends it. After
 * construction the buffer is only read, by getContentLength and writeTo.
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

public class LasfAsrHttpEntity implements HttpEntity {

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
     * Instantiates a new lasf asr http entity.
     * 
     * @param paramData
     *            the url-encoded form fields
     * @param voiceData
     *            the voice data
     */
    public LasfAsrHttpEntity(String paramData, byte[] voiceData) {
        // A random UUID string such as "123e4567-e89b-12d3-a456-426614174000" (36 characters)
        // serves as the boundary; the header and every delimiter in the body must use this same
        // value or the receiver cannot split the parts.
        boundary = UUID.randomUUID().toString();
        content = new ByteArrayOutputStream();

        // The header is built from the field just set, so it always names the boundary used in the
        // body below.
        contentType = new BasicHeader("Content-Type", generateContentType(
                boundary, CHARSET));

        // Every write below lands in the in-memory buffer held by content; strings are encoded as
        // UTF-8 on the way.
        VoiceDataFilterOutputStream filtetOut = new VoiceDataFilterOutputStream(
                CHARSET, content);
        // Each part opens with "--", the boundary and CRLF, e.g. "--123e...\r\n".
        filtetOut.writeBytes(PREFIX);
        filtetOut.writeBytes(boundary);
        filtetOut.writeBytes(LINEND);
        filtetOut
                .writeBytes("Content-Disposition: form-data; name=\"param-data\""
                        + LINEND);
        filtetOut.writeBytes("Content-Type: text/plain; charset=" + CHARSET
                + LINEND);
        filtetOut.writeBytes("Content-Transfer-Encoding: 8bit" + LINEND);
        // An empty line, so CRLF CRLF overall, ends the part headers; without it the receiver
        // would read the data as a header.
        filtetOut.writeBytes(LINEND);
        // paramData is written as UTF-8 text; in this document LasfClient.asr passes the output of
        // URLEncodedUtils.format here.
        filtetOut.writeBytes(paramData);
        filtetOut.writeBytes(LINEND);
        filtetOut.writeBytes(PREFIX);
        filtetOut.writeBytes(boundary);
        filtetOut.writeBytes(LINEND);
        filtetOut
                .writeBytes("Content-Disposition: form-data; name=\"voice-data\"; filename=\"voice.dat\""
                        + LINEND);
        filtetOut.writeBytes("Content-Type: application/i7-voice" + LINEND);
        filtetOut.writeBytes("Content-Transfer-Encoding: binary" + LINEND);
        filtetOut.writeBytes(LINEND);

        // The voice bytes are copied unchanged; an empty array gives a part with no data.
        filtetOut.writeBytes(voiceData);

        // This CRLF belongs to the next delimiter rather than to the voice data.
        filtetOut.writeBytes(LINEND);
        filtetOut.writeBytes(PREFIX);
        filtetOut.writeBytes(boundary);
        // The trailing "--" makes this the closing delimiter "--<boundary>--", which ends the
        // body.
        filtetOut.writeBytes(PREFIX);
        filtetOut.writeBytes(LINEND);
        try {
            // Closing flushes and closes the ByteArrayOutputStream beneath, which has no effect on
            // a byte array stream, so content stays readable afterwards.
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
    	// No Content-Encoding header is sent; the entity does not compress the body.
    	return null;
    }

    /* (non-Javadoc)
     * @see org.apache.http.HttpEntity#getContentLength()
     */
    public long getContentLength() {
        // The body is fully buffered, so this is its exact byte count and a fixed Content-Length
        // can be sent.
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

        // With a null charset the parameter is left out; the constructor always passes UTF-8.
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
        // writeTo reads the buffer without consuming it, so the same body can be sent more than
        // once.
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
        // ByteArrayOutputStream.writeTo copies the whole buffer and leaves it intact; the flush
        // pushes the bytes on to the connection.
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
            // Writes go straight to the wrapped stream, which here is the entity's byte buffer.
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
                // The string is encoded with the stored charset and written in one call; an
                // unknown charset becomes an unchecked RuntimeException, while an IOException is
                // printed and not rethrown.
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
                // The array is passed on in a single write; as with strings, an IOException is
                // only printed.
                out.write(str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
