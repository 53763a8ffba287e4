/*
 * Part of the stand-in for the app's backend (see StandInServer): one HTTP request that Jetty
 * received, with its query, its urlencoded or multipart form fields and its uploaded files.
 */
package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MultiPart;
import org.eclipse.jetty.http.MultiPartConfig;
import org.eclipse.jetty.http.MultiPartFormData;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.util.BufferUtil;

final class Req {
    /** An uploaded file part. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final String method;
    final String rawTarget;
    /** The path with duplicate slashes collapsed and no leading or trailing slash. */
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** The arguments of the data_in call of api_mc_http.php. */
    final List<String> args = new ArrayList<>();

    /** Set by the dispatcher: the caller's login and session id, when the session is known. */
    String login;
    String sid;
    /** A handler may set another reply type (the HTML pages). */
    String replyType;

    Req(Request request) throws Exception {
        method = request.getMethod();
        rawTarget = request.getHttpURI().getPathQuery();
        int q = rawTarget.indexOf('?');
        String rawPath = q < 0 ? rawTarget : rawTarget.substring(0, q);
        String p = decode(rawPath).replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = p;
        if (q >= 0) parseUrlencoded(rawTarget.substring(q + 1), query);
        String type = request.getHeaders().get(HttpHeader.CONTENT_TYPE);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            // Text parts may carry any Content-Type; a part with a filename is a file. No size limits, all in memory.
            MultiPartConfig config = new MultiPartConfig.Builder().maxSize(-1).maxPartSize(-1).maxMemoryPartSize(-1).build();
            for (MultiPart.Part part : MultiPartFormData.getParts(request, request, type, config)) {
                if (part.getFileName() == null) form.put(part.getName(), part.getContentAsString(StandardCharsets.UTF_8));
                else files.put(part.getName(), new Upload(part.getFileName(),
                        BufferUtil.toArray(Content.Source.asByteBuffer(part.getContentSource()))));
            }
        } else {
            String body = Content.Source.asString(request, StandardCharsets.UTF_8);
            if (!body.isEmpty()) parseUrlencoded(body, form);
        }
    }

    /** A parameter from the query, else from the form. */
    String p(String key) {
        String v = query.get(key);
        return v != null ? v : form.get(key);
    }

    String p(String key, String dflt) {
        String v = p(key);
        return v == null ? dflt : v;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseUrlencoded(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** The line of the request log: method, path and decoded query, then the form fields. */
    String logLine() {
        StringBuilder sb = new StringBuilder(method).append(' ').append(decode(rawTarget));
        if (!form.isEmpty() || !files.isEmpty()) {
            sb.append(" | ");
            boolean first = true;
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (!first) sb.append('&');
                first = false;
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            for (Map.Entry<String, Upload> e : files.entrySet()) {
                if (!first) sb.append('&');
                first = false;
                sb.append(e.getKey()).append("=@").append(e.getValue().filename)
                        .append('(').append(e.getValue().bytes.length).append(')');
            }
        }
        return sb.toString().replace("\r", "\\r").replace("\n", "\\n");
    }
}
