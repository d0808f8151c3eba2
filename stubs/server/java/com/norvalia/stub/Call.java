// Stand-in replacement for the app's backend (NOT the real server): one incoming request.
package com.norvalia.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** An act/op request: the merged query + body fields, the headers that matter, and the member it comes from. */
public final class Call {
    public final String host;
    public final String act;
    public final String op;
    /** Query string and form body fields, UTF-8 decoded (body wins on a clash). */
    public final Map<String, String> params;
    /** The member identified by mid + p, or null for a guest or a wrong identity. */
    public final Member member;
    /** The file parts of a multipart/form-data body, by field name. */
    public final Map<String, Part> files = new LinkedHashMap<>();

    /** One uploaded file. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    Call(String host, Map<String, String> params, Member member) {
        this.host = host;
        this.params = new LinkedHashMap<>(params);
        this.act = get("act");
        this.op = get("op");
        this.member = member;
    }

    /** The field's value, or "" when it is missing or the client sent the text "null". */
    public String get(String name) {
        String v = params.get(name);
        return v == null || v.equals("null") ? "" : v.trim();
    }
}
