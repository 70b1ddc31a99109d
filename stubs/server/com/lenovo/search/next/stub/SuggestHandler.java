/*
 * handle() reads the wd parameter, gets the ordered words from suggest() and writes them as JSONP.
 * suggest() gives no words for an empty or blank query, so the list is then empty.
 */
package com.lenovo.search.next.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the network suggestion server (suggestion.baidu.com/su?wd=QUERY). It answers as
 * that server does, in JSONP: window.baidu.sug({q:"QUERY",p:false,s:["w1","w2"]}); The words come
 * from a word list file, one word a line, read on each request: first those that start with the
 * query, then those that contain it elsewhere, ignoring case, at most MAX_WORDS.
 */
public class SuggestHandler implements HttpHandler {
    private static final int MAX_WORDS = 10;
    private final File mWordList;

    public SuggestHandler(File wordList) {
        mWordList = wordList;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = StubServer.form(exchange.getRequestURI().getRawQuery()).getOrDefault("wd", "");
        StringBuilder answer = new StringBuilder("window.baidu.sug({q:").append(quote(query)).append(",p:false,s:[");
        List<String> words = suggest(query, Files.readAllLines(mWordList.toPath(), StandardCharsets.UTF_8));
        for (int i = 0; i < words.size(); i++) {
            answer.append(i > 0 ? "," : "").append(quote(words.get(i)));
        }
        answer.append("]});");
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
        StubServer.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static List<String> suggest(String query, List<String> wordList) {
        List<String> starting = new ArrayList<String>();
        List<String> containing = new ArrayList<String>();
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.length() > 0) {
            for (String line : wordList) {
                String word = line.trim();
                int at = word.toLowerCase(Locale.ROOT).indexOf(q);
                if (at == 0) {
                    starting.add(word);
                } else if (at > 0) {
                    containing.add(word);
                }
            }
        }
        starting.addAll(containing);
        return starting.size() > MAX_WORDS ? starting.subList(0, MAX_WORDS) : starting;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
