/*
 * Part of the stand-in for the app's backend (see StandInServer): one parsed HTTP request, with its
 * query, its urlencoded or multipart form fields and its uploaded files.
 */
package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

    Req(String method, String rawTarget, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.rawTarget = rawTarget;
        int q = rawTarget.indexOf('?');
        String rawPath = q < 0 ? rawTarget : rawTarget.substring(0, q);
        String p = decode(rawPath).replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = p;
        if (q >= 0) parseUrlencoded(rawTarget.substring(q + 1), query);
        String type = headers.getOrDefault("content-type", "");
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            parseMultipart(type, body);
        } else if (body.length > 0) {
            parseUrlencoded(new String(body, StandardCharsets.UTF_8), form);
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

    // Text parts may carry any Content-Type (even multipart/form-data with no boundary); a part
    // with a filename is a file, whatever its headers say.
    private void parseMultipart(String type, byte[] body) {
        String boundary = null;
        for (String param : type.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = param.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd <= end) {
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(end, headerEnd + 4));
                String name = null;
                String filename = null;
                for (String line : head.split("\r\n")) {
                    if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                }
                if (name != null) {
                    if (filename != null) files.put(name, new Upload(filename, content));
                    else form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String line, String attr) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                String v = piece.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
        return i;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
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
