// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (not served by any registry here).
// Only the nested HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
