package com.sydalix.unicorn.cmdengin;

import java.util.Map;

/**
 * One OSC request: the API path (e.g. /osc/commands/execute), its JSON body, the HTTP method and
 * headers. Over TCP/USB only url and body are sent; HttpClient also uses method and headers.
 */
public class Request {

    private String url;
    private String body;
    private String method = "POST";
    private Map<String, String> header;

    public Request(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "Request{" + method + " " + url + " " + body + "}";
    }
}
