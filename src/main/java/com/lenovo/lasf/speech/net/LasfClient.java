/*
 * Sends the device's speech and account data to a remote service over HTTP through static helpers.
 * connect and connect2 register the device; asr posts one audio chunk at a time in a
 * LasfAsrHttpEntity; syncContacts posts contact names as a JSON array; log posts gzipped JSON in a
 * LasfLogHttpEntity. The ping methods pick a server IP and store it in lastUseIP, which asr then
 * uses to build its address. asrHttpCilent is shared by asr and the ping requests: it is created
 * on demand, and closed and cleared after the final chunk, after any failure, or after a failed
 * ping status. The other requests open and close a fresh client on each call. Every form request
 * is signed with the stm, did and key fields from useKeyAndSecret.
 */
package com.lenovo.lasf.speech.net;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.lenovo.lasf.TheApplication;
import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.util.LasfLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传数据的http客户端，封装业务代码
 * 
 */

public class LasfClient {
    private static final String TAG = "LasfClient";

    /**
     * Set only when ping(ctxt, ip) gets a "success" status; while it is null, asr uses the default
     * ASR URL.
     */
    private static String lastUseIP = null;

    private static final boolean DBG = true;

    /**
     * When true, debug() writes its line to the Android log.
     */
    static boolean debug = true;

    /**
     * Shared across the chunks of one recognition and the pings; null means the next asr or
     * requestForPing call must build a new client.
     */
    static AndroidHttpClient asrHttpCilent = null;

    public static AndroidHttpClient getDefaultHttpCilent() {
        // Connect and read timeouts are both 15 * 1000 = 15000 ms.
        AndroidHttpClient c = AndroidHttpClient.newInstance("android client");
        HttpConnectionParams.setConnectionTimeout(c.getParams(), 15 * 1000);
        HttpConnectionParams.setSoTimeout(c.getParams(), 15 * 1000);
        return c;
    }

    public static void log(String jsonBody) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzos = null;
        byte[] acsJsonStrGzippedBytes = null;
        try {
            // The JSON text is gzipped as UTF-8; finish() writes the gzip trailer before
            // toByteArray, so the array holds a complete gzip stream.
            gzos = new GZIPOutputStream(baos);
            gzos.write(jsonBody.getBytes("UTF-8"));
            gzos.finish();
            acsJsonStrGzippedBytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                gzos.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The entity reads the whole stream in its constructor, so the in-memory stream needs
            // no closing afterwards.
            LasfLogHttpEntity entity = new LasfLogHttpEntity(
                    new ByteArrayInputStream(acsJsonStrGzippedBytes));
            LasfLogger.i(TAG, jsonBody);
            HttpPost httpPost = new HttpPost(LasfConstant.URL_LOG(TheApplication.getInstance().getApplication()));
            // request() closes its one-off client after this call, so keeping the connection alive
            // would not help.
            httpPost.setHeader("Connection", "close");
            httpPost.setEntity(entity);
            String reponseContent = request(httpPost, jsonBody);
            LasfLogger.i(TAG, "reponse:::::" + reponseContent);
        } catch (Exception e) {
            // Any failure while building or sending the log is printed and logged here and not
            // rethrown, so log() never throws to its caller.
            e.printStackTrace();
            LasfLogger.i(TAG, "" + e.getMessage());
        }
    }

    public static String asr(Context context, String domain, long uid,
            boolean isLast, byte[] dataBuffer, int pidx, long ixid,
            boolean isFastNet, String calledAppPkg) throws Exception {
        String lastUseAsrAddr;
        // The address comes from lastUseIP, the IP recorded by a successful ping, when there is
        // one.
        if (lastUseIP == null) {
            lastUseAsrAddr = LasfConstant.URL_ASR(context);
        } else {
            lastUseAsrAddr = LasfConstant.URL_ASR(context, lastUseIP);
        }
        // The client is kept open between chunks and closed by requestForAsr after the last chunk
        // or on error.
        if (asrHttpCilent == null) {
            asrHttpCilent = getDefaultHttpCilent();
        }
        try {
            PostParam pp = new PostParam();
            pp.app = calledAppPkg;
            pp.uid = uid;
            // The sample rate is 16000 Hz on a fast network and 8000 Hz otherwise, both as L16.
            if (isFastNet) {
                pp.auf = "audio/L16;rate=16000";
            } else {
                pp.auf = "audio/L16;rate=8000";
            }
            pp.pidx = pidx;
            pp.ixid = ixid;

            // over is set to 1 only on the final chunk; earlier chunks keep whatever value
            // PostParam gives it.
            if (isLast) {
                pp.over = 1;
            }

            // Scene choice: a null or empty domain, or "les", gives "iat"; any other value, e.g.
            // "music", gives "cmd". vdm still carries the raw domain, even when it is null.
            if (domain == null || domain.length() == 0) {
                pp.sce = "iat";
            } else {
                if ("les".equals(domain)) {
                    pp.sce = "iat";
                } else {
                    pp.sce = "cmd";
                }
            }
            pp.vdm = domain;

            List<NameValuePair> nvps = pp.toFormParams();
            // The signing fields stm, did and key are appended after the PostParam fields.
            useKeyAndSecret(nvps);

            // The pairs become a URL-encoded string like "a=1&b=x%20y", which the entity sends as
            // its text part.
            String paramData = URLEncodedUtils.format(nvps, HTTP.UTF_8);
            HttpPost httpPost = new HttpPost(lastUseAsrAddr);

            // Only the final chunk closes the connection, so earlier chunks can reuse it through
            // the shared client.
            if (isLast) {
                httpPost.setHeader("Connection", "close");
            }

            LasfAsrHttpEntity entity = new LasfAsrHttpEntity(paramData, dataBuffer);
            httpPost.setEntity(entity);
            LasfLogger.d(
                    TAG,
                    "call asr(domain=" + domain + "uid=" + uid + ", isLast="
                            + isLast + ", databuffer[len]=" + dataBuffer.length
                            + ", pidx=" + pidx + ", ixid=" + ixid
                            + ", calledAppPkg=" + calledAppPkg + "\r\n");

            String reponseContent = requestForAsr(httpPost, isLast);
            return reponseContent;
        } catch (Exception e) {
            Log.i(TAG, "asr e:" + e);
            throw e;
        }
    }

    /**
     * Returns the "uid" field of the JSON reply. A status other than "success" (case is ignored)
     * throws IllegalStateException, and a missing uid makes getLong throw.
     */
    public static long connect(Context context) throws Exception {
        try {
            PostParam pp = new PostParam();
            HttpPost httpPost = new HttpPost(LasfConstant.URI_CONNECT(context));
            httpPost.setHeader("Connection", "close");
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("dtp", pp.dtp));
            nvps.add(new BasicNameValuePair("ver", pp.ver));
            nvps.add(new BasicNameValuePair("dev", pp.dev));
            useKeyAndSecret(nvps);
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

            String reponseContent = request(httpPost);
            JSONObject json = new JSONObject(reponseContent);
            if (!("success".equalsIgnoreCase(json.optString("status")))) {
                throw new IllegalStateException("状态不正确");
            }
            long uid = json.getLong("uid");
            return uid;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends the same request as connect but returns the whole JSON reply once the status is
     * "success".
     */
    public static JSONObject connect2(Context context) throws Exception {
        try {
            PostParam pp = new PostParam();
            HttpPost httpPost = new HttpPost(LasfConstant.URI_CONNECT(context));
            httpPost.setHeader("Connection", "close");
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("dtp", pp.dtp));
            nvps.add(new BasicNameValuePair("ver", pp.ver));
            nvps.add(new BasicNameValuePair("dev", pp.dev));
            useKeyAndSecret(nvps);
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

            String reponseContent = request(httpPost);
            JSONObject json = new JSONObject(reponseContent);
            if (!(("success".equalsIgnoreCase(json.optString("status"))))) {
                throw new IllegalStateException("状态不正确");
            }
            return json;
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Posts the names as a JSON array string in the "contacts" field and returns the reply; a
     * status other than "success" throws IOException.
     */
    public static JSONObject syncContacts(Context context, long uid,
            String[] names) throws Exception {
        try {
            PostParam pp = new PostParam();
            HttpPost httpPost = new HttpPost(
                    LasfConstant.URI_SYNC_CONTACT(context));
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("dtp", pp.dtp));
            nvps.add(new BasicNameValuePair("uid", uid + ""));
            nvps.add(new BasicNameValuePair("ver", pp.ver));
            nvps.add(new BasicNameValuePair("dev", pp.dev));
            useKeyAndSecret(nvps);

            // The contacts field is added after signing, so the key depends only on did and the
            // time, not on the names.
            String namesStr = convertArrar2Str(names);
            nvps.add(new BasicNameValuePair("contacts", namesStr));

            httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            String reponseContent = request(httpPost);

            JSONObject reuslt = new JSONObject(reponseContent);

            boolean success = "success".equalsIgnoreCase(reuslt
                    .optString("status"));
            if (!success) {
                throw new IOException("同步联系人失败");
            }
            return reuslt;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Each call takes a fresh millisecond time stm and passes it to SecUtil.genKey with the device
     * id, so the time sent always matches the key sent with it.
     */
    private static void useKeyAndSecret(List<NameValuePair> nvps) {
        PostParam pp = new PostParam();
        String did = pp.did;
        long stm = System.currentTimeMillis();
        String key = SecUtil.genKey(did, stm);

        nvps.add(new BasicNameValuePair("stm", stm + ""));
        nvps.add(new BasicNameValuePair("did", did + ""));
        nvps.add(new BasicNameValuePair("key", key + ""));
    }

    /**
     * Example: {"a\"b", null} becomes ["a\"b","null"], since a null element is printed as "null"
     * by String.valueOf. An empty array gives "[]".
     */
    private static String convertArrar2Str(String[] names) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < names.length; i++) {
            // escape backslashes and quotes so the JSON array stays valid
            String name = String.valueOf(names[i]).replace("\\", "\\\\")
                    .replace("\"", "\\\"");
            sb.append("\"" + name + "\"");
            if (i != names.length - 1) {
                sb.append(",");
            }

        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Uses a fixed text as descPostContent.
     */
    public static String request(HttpUriRequest request) throws Exception {
        return request(request, "被忽略的内容");
    }

    public static String request(HttpUriRequest request, String descPostContent)
            throws Exception {
        // A new client is opened for each call and closed in the finally block whether the call
        // succeeds or fails.
        AndroidHttpClient httpCilent = getDefaultHttpCilent();
        try {
            HttpResponse res = httpCilent.execute(request);
            res.getStatusLine().getStatusCode();
            // BasicResponseHandler throws HttpResponseException for status codes of 300 and above;
            // otherwise it returns the body as a string.
            String content = new BasicResponseHandler().handleResponse(res);
            LasfLogger.d(TAG, "success request------->URI\r\n"
                    + request.getURI() + "\r\n");
            LasfLogger.d(TAG, "response content is\r\n" + content);
            return content;
        } catch (Exception e) {
            httpCilent.close();
            LasfLogger.d(TAG, "fail request------->URI\r\n" + request.getURI()
                    + "\r\n");
            LasfLogger.d(TAG, "fail detail:", e);
            throw e;
        } finally {
            httpCilent.close();
        }
    }

    /**
     * Relies on asrHttpCilent having been created by asr. On failure the client is closed and
     * cleared so the next asr builds a new one; on success it is kept unless this was the last
     * chunk.
     */
    public static String requestForAsr(HttpUriRequest request,
            boolean isLastRequest) throws Exception {
        try {
            HttpResponse res = asrHttpCilent.execute(request);
            res.getStatusLine().getStatusCode();
            String content = new BasicResponseHandler().handleResponse(res);
            LasfLogger.d(TAG, "success request------->URI\r\n"
                    + request.getURI() + "\r\n");
            LasfLogger.d(TAG, "response content is\r\n" + content);
            return content;
        } catch (Exception e) {
            LasfLogger.d(TAG, "fail request------->URI\r\n" + request.getURI()
                    + "\r\n");
            LasfLogger.d(TAG, "fail detail:", e);
            asrHttpCilent.close();
            asrHttpCilent = null;
            throw e;
        } finally {
            // The null check is needed because the catch block may already have cleared the
            // client.
            if (asrHttpCilent != null && isLastRequest) {
                asrHttpCilent.close();
                asrHttpCilent = null;
            }
        }
    }

    /**
     * Creates the shared client if needed and leaves it open on success, so a following asr can
     * reuse it; on failure it is closed and cleared.
     */
    public static String requestForPing(HttpUriRequest request) throws Exception {

        if (asrHttpCilent == null) {
            asrHttpCilent = getDefaultHttpCilent();
        }
        try {
            HttpResponse res = asrHttpCilent.execute(request);
            res.getStatusLine().getStatusCode();
            String content = new BasicResponseHandler().handleResponse(res);
            LasfLogger.d(TAG, "success request------->URI\r\n"
                    + request.getURI() + "\r\n");
            LasfLogger.d(TAG, "response content is\r\n" + content);
            return content;
        } catch (Exception e) {
            LasfLogger.d(TAG, "fail request------->URI\r\n" + request.getURI()
                    + "\r\n");
            LasfLogger.d(TAG, "fail detail:", e);
            asrHttpCilent.close();
            asrHttpCilent = null;
            throw e;
        }
    }

    /**
     * A null array gives an empty list. Missing names read as "", and an entry that is not an
     * object stops the loop, returning the names gathered so far.
     */
    public static List<String> getMutilContactNames(JSONArray array) {
        List<String> result;
        if (array == null) {
            result = new ArrayList<String>();
        } else {
            result = new ArrayList<String>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    String name = obj.optString("name");
                    result.add(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Duplicate names keep the number of the last entry. Missing fields read as "", and an entry
     * that is not an object stops the loop early.
     */
    public static Map<String, String> getMutilContacts(JSONArray array) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                String name = obj.optString("name");
                String number = obj.optString("number");
                map.put(name, number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Output depends on the static debug flag.
     */
    static void debug(String line) {
        if (debug) {
            Log.i(TAG, line);
        }
    }

    /**
     * Re-checks only the stored IP. It returns null when no IP has been stored, when the ping
     * fails, or when an exception occurs.
     */
    public static String ping(Context context) {
        try {
            if (lastUseIP == null) {
                return null;
            } else {
                return ping(context, lastUseIP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tries the IPs in order and returns the ping URL of the first one that succeeds. If none
     * succeeds it returns lastUseIP as it stands, an IP or null, not a URL. An exception from any
     * IP stops the loop and is rethrown.
     */
    public static String ping(Context ctxt, List<String> ips) throws Exception {
        try {
            for (String ip : ips) {
                String pingAddr = ping(ctxt, ip);
                if (pingAddr != null) {
                    return pingAddr;
                }
            }
            return lastUseIP;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * On a "success" status it records ip in lastUseIP and returns the ping URL.
     */
    public static String ping(Context ctxt, String ip) throws Exception {
        try {
            String addr = LasfConstant.URL_PING(ctxt, ip);
            HttpPost httpPost = new HttpPost(addr);
            String content = requestForPing(httpPost);
            JSONObject json = new JSONObject(content);
            if (("success".equalsIgnoreCase(json.optString("status")))) {
                lastUseIP = ip;
                return addr;
            }
        } catch (Exception e) {
            throw e;
        }

        // A reply without "success" closes and clears the shared client and returns null.
        asrHttpCilent.close();
        asrHttpCilent = null;
        return null;
    }
}
