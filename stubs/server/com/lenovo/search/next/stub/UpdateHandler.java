/*
 * handle() strips PREFIX and sends "query" to query(), which builds the JSON answer from
 * versions.json and the pkg and vc parameters. Its downloadUrl points back, through the Host
 * header, to the download/ path, which serves only the last path element from mDir.
 */
package com.lenovo.search.next.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the update server that the vendor update SDK (SUS, see stubs/java/com/lenovo/lps/sus)
 * asks. Serves two paths under its prefix:
 * - query?pkg=P&vc=N...: looks P up in versions.json ({"P": {"versionCode": 2, "versionName":
 *   "1.1", "file": "x.apk"}}) and answers {"resultType": "SUCCESS", "downloadUrl": ...,
 *   "versionCode": ..., "versionName": ...} when N is older, "LATESTVERSION" when it is not,
 *   "NOTFOUND" when P is not listed;
 * - download/NAME: the file NAME of the data folder.
 * versions.json is read on every query, so a test may change it.
 */
public class UpdateHandler implements HttpHandler {
    public static final String PREFIX = "/sus/";

    private final File mDir;

    /** dir holds versions.json and the download files. */
    public UpdateHandler(File dir) {
        mDir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
        if (path.equals("query")) {
            query(exchange);
        } else if (path.startsWith("download/")) {
            File file = new File(mDir, new File(path).getName());
            if (file.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                StubServer.reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                StubServer.reply(exchange, 404, ("no " + file).getBytes("UTF-8"));
            }
        } else {
            StubServer.reply(exchange, 404, ("no " + path).getBytes("UTF-8"));
        }
    }

    private void query(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.form(exchange.getRequestURI().getRawQuery());
        JSONObject answer = new JSONObject();
        try {
            JSONObject versions = new JSONObject(new String(Files.readAllBytes(new File(mDir, "versions.json").toPath()), "UTF-8"));
            JSONObject latest = versions.optJSONObject(params.get("pkg"));
            if (latest == null) {
                answer.put("resultType", "NOTFOUND");
            } else if (Integer.parseInt(params.get("vc")) < latest.getInt("versionCode")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                answer.put("resultType", "SUCCESS");
                answer.put("downloadUrl", "http://" + host + PREFIX + "download/" + latest.getString("file"));
                answer.put("versionCode", latest.getInt("versionCode"));
                answer.put("versionName", latest.getString("versionName"));
            } else {
                answer.put("resultType", "LATESTVERSION");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.reply(exchange, 200, answer.toString().getBytes("UTF-8"));
    }

}
