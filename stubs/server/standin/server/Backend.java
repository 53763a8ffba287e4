/*
 * Part of the stand-in for the app's backend (see StandInServer), not that backend: the store
 * loaded from the data file and one handler per request the app makes (shared/server-api.md).
 * Every answer is computed from the store; what the app posts is written back into it.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Answers the app's HTTP requests from one JSON store that the constructor parses from the data
 * file. The constructor maps route keys to handlers. dispatch builds a key from the lower-cased
 * path plus the func, function or data_in call name. For any route outside OPEN it checks the
 * session id against the sessions map and a users row, then runs the handler. A JsonElement result
 * is serialised with GSON, a String is returned as it stands, a thrown Fail becomes an error
 * object, and an unknown route gives null. Handlers change db in place through list, map, rows and
 * find, and uploads are written under filesDir.
 */
final class Backend {
    static final String MON = "https://monitor.company.example";
    /** The remote-control salt exactly as the app's code names it. */
    static final String SALT = "SALT_PLACEHOLDER";
    static final String[] PERMISSIONS = {"serviceInformation", "editOrders", "editChecklists", "viewChecklists",
            "viewOrders", "viewWorkTime", "viewImHere", "controlIcmPressButtons", "viewBeveragesReport",
            "viewMonitoringJournal", "viewCalls", "moveDeviceToTp", "Intelocate"};
    /** Requests answered without a session. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("mc/main/getauth.php", "api_http_new.php?resetpassword", "intelocate"));

    static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final DateTimeFormatter DMY_HM = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    static final DateTimeFormatter DATA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATA_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An application-level failure: HTTP 200 with the JSON error form. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    final JsonObject db;
    final Path filesDir;
    final Path imagesDir;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("deprecation")
    Backend(Path dataFile, Path filesDir) throws Exception {
        db = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        this.filesDir = filesDir;
        Path parent = dataFile.toAbsolutePath().getParent();
        imagesDir = db.has("imagesDir") ? parent.resolve(s(db, "imagesDir")) : filesDir.resolve("images");
        for (Map.Entry<String, JsonElement> e : map("sessions").entrySet()) sessions.put(e.getKey(), e.getValue().getAsString());

        // session and reference data
        on("mc/main/getauth.php", this::auth);
        on("api_http_new.php?resetpassword", this::resetPassword);
        on("api_http_new.php?changelang", r -> { user(r).addProperty("lang", r.p("lang", "")); return "ok"; });
        on("mc/main/logusage.php", r -> add("usage", obj("login", r.login, "version", r.p("version", ""), "time", now())));
        on("mc/main/sendtokenpush.php", r -> { user(r).addProperty("pushToken", r.p("token", "")); return "ok"; });
        on("mbms/gethashimgex.php", r -> serverImages());
        on("api_http_atlas.php?get_shelf_codes", r -> list("rackCodes"));
        on("us/main/getstock.php", r -> obj("data", list("stock")));
        on("us/main/getnomenclature.php", r -> map("nomenclature"));
        on("us/main/getworks.php", r -> map("works"));
        on("us/main/getrecommendedpartreasons.php", r -> obj("data", list("recommendedPartReasons")));
        on("us/main/getissueattachmenttypes.php", r -> obj("data", list("issueAttachmentTypes")));
        on("us/main/getacttemplate.php", this::templates);
        on("api_http_new.php?getmbmsreports", r -> map("equipmentTypes"));
        on("us/main/closefuelreport.php", r -> add("fuelReports", obj("login", r.login, "time", now(),
                "odometer", r.p("odometer"), "town", r.p("town"), "region", r.p("region"), "fuel", r.p("fuel"))));
        // points and equipment
        on("us/main/getazslist.php", this::points);
        on("us/unit/getazsdata.php", this::pointData);
        on("mc/main/setcoordstp.php", this::proposeCoordinates);
        on("api_http_new.php?movedevicetotp", this::moveDevices);
        on("api_mc_http.php?getkindsofequipment", r -> list("kindsOfEquipment"));
        on("api_mc_http.php?setdeviceowner", this::addDevice);
        on("mc/main/getsubscriptions.php", this::subscriptions);
        on("mc/main/setsubscriptionstatus.php", this::setSubscription);
        on("mc/device/getkminfo.php", this::deviceInfo);
        on("mc/device/getservicecounters.php", r -> obj("counters", arr(device(r.p("km")), "counters")));
        on("api_http_new.php?getbuttonsbykm", r -> arr(map("buttons"), s(device(r.p("device_code")), "type")));
        on("mc/main/getreset.php", this::remoteControl);
        on("mc/device/retrieverecipes.php", r -> { device(r.p("km")); return "ok"; });
        // equipment reports
        on("api_http_new.php?geteventsforbms", this::events);
        on("api_mc_http.php?getissues", this::journal);
        on("mc/device/getcupsstatistic.php", r -> cups(Arrays.asList(r.p("km")), r.p("nach"), r.p("kon")));
        on("api_http_new.php?getcupsbytp", r -> cups(devicesAt(r.p("tp")), r.p("fromdate"), r.p("todate")));
        on("api_http_new.php?getcomparison", this::comparison);
        on("api_http_new.php?getdrinksgraph", this::drinksGraph);
        on("mc/device/getflushingsinfo.php", this::flushings);
        on("mc/device/getoutage.php", this::idleDays);
        on("mc/device/getoutagetranscript.php", this::idleTranscript);
        on("api_http_new.php?getoutagescreenshots", this::idleScreenshots);
        on("mc/main/gettemperature.php", this::temperature);
        on("api_lot_http.php?get_lottery_info", this::lotteryInfo);
        on("api_lot_http.php?get_lottery_report", this::lotteryReport);
        on("api_lot_http.php?get_dinamic_report", this::lotteryDynamic);
        on("api_lot_http.php?get_receipt", this::lotteryPage);
        on("api_lot_http.php?get_video", this::lotteryPage);
        on("intelocate", this::intelocatePage);
        // point tabs
        on("mc/unit/getazscalls.php", this::calls);
        on("mc/main/getphotoreports.php", this::photoReports);
        on("mc/main/getphotoadded.php", this::photoReportFiles);
        on("mc/main/throwimg.php", this::photoUpload);
        on("mc/main/throwvideo.php", this::photoUpload);
        on("mc/main/throwvideoftp.php", this::photoUploadFtp);
        on("mc/main/getphotoaudits.php", this::audits);
        on("mc/main/getphotoaudit.php", this::auditFiles);
        on("mc/main/throwaudit.php", this::auditUpload);
        // issues
        on("us/main/getactshistory.php", this::pointIssues);
        on("us/main/getnewissues.php", this::newIssues);
        on("us/main/getactshistorydetails.php", r -> issueDetails(issue(r.p("issueCode"))));
        on("us/main/setvieworder.php", r -> { markViewed(issue(r.p("issueId")), r.login); return issueCount(r); });
        on("us/main/viewallissues.php", r -> { for (JsonObject i : rows("issues")) markViewed(i, r.login); return issueCount(r); });
        on("us/main/howmanyissues.php", this::issueCount);
        on("mc/main/throwact.php", this::issueUpload);
        on("us/main/getactsmc.php", this::prepareFiles);
        on("us/main/setorder.php", this::updateIssue);
        // checklists
        on("us/main/getkindofchecklists.php", this::checklistKinds);
        on("us/main/getchecklistsbytp.php", this::checklists);
        on("us/main/getnewchecklist.php", r -> checklistPoints(checklistKind(r.p("CheckListCode")), null));
        on("us/main/getexistchecklist.php", this::existingChecklist);
        on("us/main/setnewchecklist.php", this::saveChecklist);
        // working day
        on("mc/main/setuserscoordinatesex.php", this::saveCoordinates);
        on("api_mc_http.php?getuserscoordinatesandtime", this::coordinates);
    }

    private void on(String key, Handler h) {
        routes.put(key, h);
    }

    /** The answer's text, or null when no route matches. */
    String dispatch(Req r) throws Exception {
        String key = r.path.toLowerCase(Locale.ROOT);
        String fn = null;
        if (key.equals("api_http_new.php") || key.equals("api_http_atlas.php")) fn = r.p("func", "");
        else if (key.equals("api_lot_http.php")) fn = r.p("function", "");
        else if (key.equals("api_mc_http.php")) fn = parseCall(r, r.p("data_in", ""));
        if (fn != null) key += "?" + fn.toLowerCase(Locale.ROOT);
        Handler h = routes.get(key);
        if (h == null) return null;
        if (!OPEN.contains(key)) {
            String sid = r.query.get("sid");
            if (sid == null) sid = r.query.get("session");
            if (sid == null) sid = r.form.get("sid");
            if (sid == null && !r.args.isEmpty()) sid = r.args.get(0);
            String login = sid == null ? null : sessions.get(sid);
            if (login == null || find("users", "login", login) == null) {
                return key.startsWith("api_mc_http.php") ? "No session found." : "not identified";
            }
            r.sid = sid;
            r.login = login;
        }
        Object out;
        try {
            out = h.handle(r);
        } catch (Fail f) {
            out = obj("error", "true", "errorDescription", f.getMessage());
        }
        return out instanceof JsonElement ? GSON.toJson((JsonElement) out) : (String) out;
    }

    /** Splits data_in, e.g. GetIssues("sid","101",…), into its name and arguments. */
    private static String parseCall(Req r, String call) {
        int open = call.indexOf('(');
        if (open < 0) return call.trim();
        String inner = call.substring(open + 1, call.lastIndexOf(')') > open ? call.lastIndexOf(')') : call.length());
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : inner.toCharArray()) {
            if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) {
                r.args.add(cur.toString().trim());
                cur.setLength(0);
            } else cur.append(c);
        }
        if (cur.length() > 0 || !r.args.isEmpty()) r.args.add(cur.toString().trim());
        return call.substring(0, open).trim();
    }

    // ---- session and reference data

    private Object auth(Req r) {
        JsonObject u = find("users", "login", r.p("login", ""));
        if (u == null || !s(u, "password").equals(r.p("password", ""))) return "no";
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String sid = hex(bytes);
        sessions.put(sid, s(u, "login"));
        JsonObject o = obj("sid", sid, "fullName", s(u, "fullName"));
        Set<String> granted = new HashSet<>();
        for (JsonElement p : arr(u, "permissions")) granted.add(p.getAsString());
        for (String p : PERMISSIONS) o.addProperty(p, granted.contains(p));
        if (db.has("minVersion")) o.add("minVersion", db.get("minVersion"));
        return o;
    }

    private Object resetPassword(Req r) {
        String who = r.p("param", "").trim();
        for (JsonObject u : rows("users")) {
            if (!who.isEmpty() && (who.equals(s(u, "login")) || who.equalsIgnoreCase(s(u, "email")))) {
                u.addProperty("passwordReset", now());
                String to = s(u, "email").isEmpty() ? s(u, "login") : s(u, "email");
                return obj("message", "A new password has been sent to " + to);
            }
        }
        throw new Fail("User not found: " + who);
    }

    private Object templates(Req r) {
        JsonObject t = map("templates");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(t, "Templates")) {
            if (s(e.getAsJsonObject(), "TemplateNr").equals(r.p("tempNmbr", "1"))) out.add(e);
        }
        return obj("tempHash", s(t, "tempHash"), "Templates", out);
    }

    private Object serverImages() throws Exception {
        JsonArray out = new JsonArray();
        if (Files.isDirectory(imagesDir)) {
            try (Stream<Path> files = Files.list(imagesDir)) {
                for (Object o : files.filter(Files::isRegularFile).sorted().toArray()) {
                    Path f = (Path) o;
                    String name = f.getFileName().toString();
                    out.add(obj("name", name, "hash", hex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f))),
                            "url", MON + "/images/" + name));
                }
            }
        }
        return out;
    }

    // ---- points and equipment

    private Object points(Req r) {
        JsonArray out = new JsonArray();
        String lat = r.p("lat");
        String lon = r.p("lon");
        for (JsonObject p : rows("points")) {
            String distance = "0";
            if (lat != null && lon != null) {
                // (inferred) radius and distance in kilometres
                if (s(p, "lat").isEmpty() || s(p, "lon").isEmpty()) continue;
                double km = distanceKm(Double.parseDouble(lat), Double.parseDouble(lon),
                        Double.parseDouble(s(p, "lat")), Double.parseDouble(s(p, "lon")));
                if (km > Double.parseDouble(r.p("radius", "0"))) continue;
                distance = String.format(Locale.ROOT, "%.1f", km);
            }
            out.add(obj("code", s(p, "code"), "name", s(p, "name"), "address", s(p, "address"), "distance", distance,
                    "lat", nullIfEmpty(s(p, "lat")), "lon", nullIfEmpty(s(p, "lon"))));
        }
        return obj("gsList", out);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object pointData(Req r) {
        JsonObject p = point(r.p("azs"));
        JsonArray equipment = new JsonArray();
        for (JsonObject d : rows("equipment")) {
            if (!s(d, "point").equals(s(p, "code"))) continue;
            equipment.add(obj("code", s(d, "code"), "name", s(d, "name"), "type", s(d, "type"), "status", s(d, "status"),
                    "placement", s(d, "placement"), "placementID", s(d, "placementID")));
        }
        return obj("azsName", s(p, "name"), "azsAddress", s(p, "address"), "latitude", s(p, "lat"), "longitude", s(p, "lon"),
                "TemplateNr", p.has("TemplateNr") ? p.get("TemplateNr") : new JsonPrimitive(1),
                "clientManager", s(p, "clientManager"), "phones", arr(p, "phones"), "equipment", equipment);
    }

    private Object proposeCoordinates(Req r) {
        JsonObject p = find("points", "code", r.p("code", ""));
        if (p == null) return "Unknown point " + r.p("code", "");
        p.add("proposedLocation", obj("lat", r.p("lat"), "lon", r.p("lon"), "login", r.login, "time", now()));
        return "OK";
    }

    private Object moveDevices(Req r) {
        JsonObject to = point(r.p("to_tp"));
        List<JsonObject> moved = new ArrayList<>();
        for (String code : r.p("device_code", "").split(",")) {
            if (!code.isEmpty()) moved.add(device(code));
        }
        for (JsonObject d : moved) d.addProperty("point", s(to, "code"));
        return "ok";
    }

    // SetDeviceOwner(sid, point, "<serial>_<kind>"): the kind is the L8 "kind", its "code" the type.
    private Object addDevice(Req r) {
        if (r.args.size() < 3) return "Bad request";
        JsonObject p = find("points", "code", r.args.get(1));
        if (p == null) return "Unknown point " + r.args.get(1);
        String code = r.args.get(2);
        int us = code.lastIndexOf('_');
        JsonObject kind = us < 0 ? null : find("kindsOfEquipment", "kind", code.substring(us + 1));
        if (kind == null) return "Unknown kind of equipment";
        if (find("equipment", "code", code) != null) return "Equipment " + code + " is already registered";
        add("equipment", obj("code", code, "point", s(p, "code"), "name", s(kind, "name") + " SN:" + code.substring(0, us),
                "type", s(kind, "code"), "status", "", "placement", "", "placementID", "", "addedBy", r.login));
        return "Ok.";
    }

    private Object subscriptions(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject s : rows("subscriptions")) {
            if (!s(s, "login").equals(r.login)) continue;
            JsonObject p = find("points", "code", s(s, "point"));
            out.add(obj("azsCode", Long.parseLong(s(s, "point")), "azsName", p == null ? "" : s(p, "name")));
        }
        return out;
    }

    private Object setSubscription(Req r) {
        String code = s(point(r.p("azsCode")), "code");
        JsonArray subs = list("subscriptions");
        for (int i = subs.size() - 1; i >= 0; i--) {
            JsonObject s = subs.get(i).getAsJsonObject();
            if (s(s, "login").equals(r.login) && s(s, "point").equals(code)) subs.remove(i);
        }
        if ("true".equalsIgnoreCase(r.p("status"))) subs.add(obj("login", r.login, "point", code));
        return "ok";
    }

    private Object deviceInfo(Req r) {
        JsonObject d = device(r.p("km"));
        return obj("name", s(d, "name"), "type", s(d, "type"), "lastResponse", s(d, "lastResponse"), "state", s(d, "status"),
                "nextService", s(d, "nextService"), "idle", s(d, "idle"), "lastDrink", s(d, "lastDrink"),
                "washingSchedule", s(d, "washingSchedule"));
    }

    // getReset.php: the command in the form changes the machine's screen, answered as the Base64
    // of a picture of it (a GIF for type cmng). data=4 only reads the screen.
    private Object remoteControl(Req r) throws Exception {
        String code = r.p("ip_km", "");
        JsonObject d = device(code);
        if (!hex(MessageDigest.getInstance("MD5").digest((code + SALT).getBytes(StandardCharsets.UTF_8))).equals(r.p("md5", ""))) {
            throw new Fail("Wrong signature");
        }
        if (!"4".equals(r.p("data"))) {
            StringBuilder command = new StringBuilder();
            for (Map.Entry<String, String> e : r.form.entrySet()) {
                if (Arrays.asList("ip_km", "md5", "sid", "lang").contains(e.getKey())) continue;
                command.append(command.length() == 0 ? "" : " ").append(e.getKey()).append('=').append(e.getValue());
            }
            d.addProperty("screen", command.toString());
        }
        String screen = s(d, "screen");
        BufferedImage img = new BufferedImage(240, 135, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((screen.hashCode() & 0xff) / 255f, 0.5f, 0.35f));
        g.fillRect(0, 0, 240, 135);
        g.setColor(Color.WHITE);
        g.fillRect(8, 100, 224, 6);
        try {
            g.drawString(s(d, "name"), 8, 24);
            g.drawString(screen.isEmpty() ? "ready" : screen, 8, 48);
        } catch (Throwable noFonts) {
            // a machine without fonts still shows its screen colour
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "cmng".equals(s(d, "type")) ? "gif" : "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---- equipment reports

    // (inferred) "important" is the lowest importance shown; newest first
    private Object events(Req r) {
        JsonArray out = new JsonArray();
        int min = Integer.parseInt(r.p("important", "0"));
        List<JsonObject> events = new ArrayList<>(rows("events"));
        events.sort((a, b) -> time(s(b, "time")).compareTo(time(s(a, "time"))));
        for (JsonObject e : events) {
            LocalDateTime t = time(s(e, "time"));
            if (s(e, "device").equals(r.p("device_code")) && inDays(t.toLocalDate(), r.p("fromdate"), r.p("todate"))
                    && num(e, "importance") >= min) {
                out.add(obj("date", t.toEpochSecond(ZoneOffset.UTC), "event", s(e, "event")));
            }
        }
        return out;
    }

    // GetIssues(sid, code, "all", "unit"|"equipment", from, to): a point's or a machine's journal.
    private Object journal(Req r) {
        JsonArray out = new JsonArray();
        if (r.args.size() < 6) return out;
        String field = "unit".equals(r.args.get(3)) ? "point" : "equipment";
        for (JsonObject j : rows("journal")) {
            LocalDateTime t = time(s(j, "time"));
            if (!s(j, field).equals(r.args.get(1)) || !inDays(t.toLocalDate(), r.args.get(4), r.args.get(5))) continue;
            JsonObject o = obj("date", t.format(DMY_HM));
            for (String k : new String[]{"description", "gsOperator", "number", "operator", "problem", "result", "solvedOnPhone", "source"}) {
                o.addProperty(k, s(j, k));
            }
            out.add(o);
        }
        return out;
    }

    private List<String> devicesAt(String pointCode) {
        List<String> out = new ArrayList<>();
        for (JsonObject d : rows("equipment")) if (s(d, "point").equals(pointCode)) out.add(s(d, "code"));
        return out;
    }

    private Object cups(List<String> devices, String from, String to) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject c : rows("drinks")) {
            if (devices.contains(s(c, "device")) && inDays(date(s(c, "date")), from, to)) {
                counts.merge(s(c, "name"), c.get("count").getAsInt(), Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) out.add(obj("name", e.getKey(), "count", String.valueOf(e.getValue())));
        return obj("cups", out);
    }

    /** Day → drink → count, over the given rows whose key field is one of the keys. */
    private TreeMap<LocalDate, Map<String, Integer>> byDay(String list, String field, List<String> keys, String from, String to) {
        TreeMap<LocalDate, Map<String, Integer>> out = new TreeMap<>();
        for (JsonObject c : rows(list)) {
            LocalDate d = date(s(c, "date"));
            if (keys.contains(s(c, field)) && inDays(d, from, to)) {
                out.computeIfAbsent(d, k -> new LinkedHashMap<>()).merge(s(c, "name"), c.get("count").getAsInt(), Integer::sum);
            }
        }
        return out;
    }

    // Coffee machines (km) against the cash desk (kkm) per drink and day; dif = kkm - km,
    // difprc = dif in % of km; the "avail" pair counts only days where both exist.
    private Object comparison(Req r) {
        String tp = s(point(r.p("tp")), "code");
        TreeMap<LocalDate, Map<String, Integer>> km = byDay("drinks", "device", devicesAt(tp), r.p("fromdate"), r.p("todate"));
        TreeMap<LocalDate, Map<String, Integer>> kkm = byDay("cashDesk", "point", Arrays.asList(tp), r.p("fromdate"), r.p("todate"));
        Set<String> drinks = new java.util.LinkedHashSet<>();
        Set<LocalDate> days = new java.util.TreeSet<>(km.keySet());
        days.addAll(kkm.keySet());
        for (Map<String, Integer> m : km.values()) drinks.addAll(m.keySet());
        for (Map<String, Integer> m : kkm.values()) drinks.addAll(m.keySet());
        JsonArray out = new JsonArray();
        Integer[] all = new Integer[4];
        for (String drink : drinks) {
            JsonArray dates = new JsonArray();
            Integer[] sum = new Integer[4];
            for (LocalDate day : days) {
                Integer a = km.containsKey(day) ? km.get(day).get(drink) : null;
                Integer b = kkm.containsKey(day) ? kkm.get(day).get(drink) : null;
                if (a == null && b == null) continue;
                JsonObject rec = comparisonRow("date", day.atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                        a, b, a != null && b != null ? a : null, a != null && b != null ? b : null);
                dates.add(rec);
                accumulate(sum, a, b);
            }
            JsonObject row = comparisonRow("drink", drink, sum[0], sum[1], sum[2], sum[3]);
            row.add("dates", dates);
            out.add(row);
            for (int k = 0; k < 4; k++) all[k] = plus(all[k], sum[k]);
        }
        JsonObject total = comparisonRow("drink", "total", all[0], all[1], all[2], all[3]);
        total.add("dates", new JsonArray());
        out.add(total);
        return obj("drinks", out);
    }

    private static void accumulate(Integer[] sum, Integer a, Integer b) {
        sum[0] = plus(sum[0], a);
        sum[1] = plus(sum[1], b);
        if (a != null && b != null) {
            sum[2] = plus(sum[2], a);
            sum[3] = plus(sum[3], b);
        }
    }

    private static Integer plus(Integer x, Integer y) {
        return y == null ? x : x == null ? y : Integer.valueOf(x + y);
    }

    private static JsonObject comparisonRow(String key, String value, Integer km, Integer kkm, Integer kmAvail, Integer kkmAvail) {
        Integer dif = km != null && kkm != null ? kkm - km : null;
        Integer difAvail = kmAvail != null && kkmAvail != null ? kkmAvail - kmAvail : null;
        return obj(key, value, "km", km, "kkm", kkm, "dif", dif, "difprc", percent(dif, km),
                "difavail", difAvail, "difprcavail", percent(difAvail, kmAvail));
    }

    private static Integer percent(Integer dif, Integer base) {
        return dif == null || base == null || base == 0 ? null : Integer.valueOf((int) Math.round(dif * 100.0 / base));
    }

    // The drinks graph WebView: tp, device_code (or "null" for the whole point), unix-second bounds.
    private Object drinksGraph(Req r) {
        String device = r.p("device_code", "null");
        List<String> devices = device.isEmpty() || device.equals("null") ? devicesAt(r.p("tp", "")) : Arrays.asList(device);
        LocalDate from = Instant.ofEpochSecond(Long.parseLong(r.p("fromdate", "0"))).atZone(ZoneOffset.UTC).toLocalDate();
        LocalDate to = Instant.ofEpochSecond(Long.parseLong(r.p("todate", "0"))).atZone(ZoneOffset.UTC).toLocalDate();
        TreeMap<LocalDate, Map<String, Integer>> days = byDay("drinks", "device", devices, from.format(YMD), to.format(YMD));
        Set<String> drinks = new java.util.LinkedHashSet<>();
        for (Map<String, Integer> m : days.values()) drinks.addAll(m.keySet());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Drinks</title></head><body><table border=\"1\"><tr><th>Date</th>");
        for (String d : drinks) html.append("<th>").append(esc(d)).append("</th>");
        html.append("</tr>");
        for (Map.Entry<LocalDate, Map<String, Integer>> e : days.entrySet()) {
            html.append("<tr><td>").append(e.getKey().format(DMY)).append("</td>");
            for (String d : drinks) html.append("<td>").append(e.getValue().getOrDefault(d, 0)).append("</td>");
            html.append("</tr>");
        }
        r.replyType = "text/html; charset=UTF-8";
        return html.append("</table></body></html>").toString();
    }

    private Object flushings(Req r) {
        TreeMap<LocalDate, Integer> days = new TreeMap<>();
        for (JsonObject f : rows("flushings")) {
            LocalDate d = date(s(f, "date"));
            if (s(f, "device").equals(r.p("km")) && inDays(d, r.p("nach"), r.p("kon"))) days.merge(d, f.get("count").getAsInt(), Integer::sum);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<LocalDate, Integer> e : days.entrySet()) out.add(obj("date", e.getKey().format(DMY), "flushind", String.valueOf(e.getValue())));
        return obj("flushings", out);
    }

    private Object idleDays(Req r) {
        TreeMap<LocalDate, Integer> days = new TreeMap<>();
        for (JsonObject o : rows("outages")) {
            LocalDate d = time(s(o, "time")).toLocalDate();
            if (s(o, "device").equals(r.p("km")) && inDays(d, r.p("nach"), r.p("kon"))) days.merge(d, o.get("duration").getAsInt(), Integer::sum);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<LocalDate, Integer> e : days.entrySet()) {
            out.add(obj("dateh", e.getKey().format(DMY), "localeNeutralDate", e.getKey().format(YMD), "duration", (e.getValue() + 59) / 60 + " min"));
        }
        return obj("outages", out);
    }

    private Object idleTranscript(Req r) {
        LocalDate day = date(r.p("date", ""));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows("outages")) {
            LocalDateTime t = time(s(o, "time"));
            if (s(o, "device").equals(r.p("km")) && t.toLocalDate().equals(day)) {
                out.add(obj("time", t.format(DateTimeFormatter.ofPattern("HH:mm")), "duration", s(o, "duration"), "cause", s(o, "cause")));
            }
        }
        return obj("outages", out);
    }

    private Object idleScreenshots(Req r) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
        LocalDateTime from = parseTime(r.p("fromdate", ""), f);
        LocalDateTime to = parseTime(r.p("todate", ""), f).plusMinutes(1);
        JsonArray out = new JsonArray();
        for (JsonObject s : rows("screenshots")) {
            LocalDateTime t = time(s(s, "time"));
            if (s(s, "device").equals(r.p("device_code")) && !t.isBefore(from) && t.isBefore(to)) {
                out.add(obj("date", t.format(DATA_TIME), "path", url(s(s, "file"))));
            }
        }
        return obj("screenshots", out);
    }

    // Readings averaged over 10, 30 or 60 minutes (interval 1, 2, 3); a bucket with none is a gap.
    private Object temperature(Req r) {
        JsonObject d = device(r.p("termCode"));
        int step = "3".equals(r.p("interval")) ? 60 : "2".equals(r.p("interval")) ? 30 : 10;
        TreeMap<LocalDateTime, double[]> buckets = new TreeMap<>();
        for (JsonObject t : rows("temperatures")) {
            LocalDateTime at = time(s(t, "time"));
            if (!s(t, "device").equals(s(d, "code")) || !inDays(at.toLocalDate(), r.p("dataStart"), r.p("dataEnd"))) continue;
            LocalDateTime b = at.truncatedTo(ChronoUnit.HOURS).plusMinutes(at.getMinute() / step * step);
            double[] acc = buckets.computeIfAbsent(b, k -> new double[2]);
            acc[0] += t.get("value").getAsDouble();
            acc[1]++;
        }
        JsonArray out = new JsonArray();
        if (!buckets.isEmpty()) {
            for (LocalDateTime b = buckets.firstKey(); !b.isAfter(buckets.lastKey()); b = b.plusMinutes(step)) {
                double[] acc = buckets.get(b);
                out.add(obj("date", b.format(DateTimeFormatter.ofPattern("dd.MM HH:mm")),
                        "value", acc == null ? null : Math.round(acc[0] / acc[1] * 10) / 10.0));
            }
        }
        return obj("p1", num(d, "p1"), "p2", num(d, "p2"), "p3", num(d, "p3"), "p4", num(d, "p4"), "Temperature", out);
    }

    // ---- lottery

    private JsonObject lottery(Req r) {
        JsonObject l = find("lotteries", "code", r.p("lottery_code", ""));
        if (l == null) throw new Fail("Unknown lottery " + r.p("lottery_code", ""));
        return l;
    }

    private Object lotteryInfo(Req r) {
        JsonObject l = lottery(r);
        JsonArray gifts = new JsonArray();
        for (JsonElement g : arr(l, "gifts")) {
            JsonObject o = g.getAsJsonObject();
            gifts.add(obj("g_name", s(o, "name"), "g_code", s(o, "code"), "g_percent", num(o, "percent"), "g_limit", bool(o, "limit")));
        }
        return obj("l_code", s(l, "code"), "l_name", s(l, "name"), "l_active", bool(l, "active"), "l_percent", num(l, "percent"), "gifts", gifts);
    }

    /** Games of the lottery at the point between the days, paid_or_free 1 = paid, 2 = free. */
    private List<JsonObject> games(Req r, LocalDate from, LocalDate to) {
        List<JsonObject> out = new ArrayList<>();
        String category = r.p("paid_or_free", "0");
        for (JsonObject g : rows("games")) {
            LocalDate d = time(s(g, "time")).toLocalDate();
            if (s(g, "lottery").equals(r.p("lottery_code")) && s(g, "point").equals(r.p("tp_code"))
                    && !d.isBefore(from) && !d.isAfter(to)
                    && (category.equals("0") || bool(g, "paid") == category.equals("1"))) out.add(g);
        }
        return out;
    }

    private static int[] tally(List<JsonObject> games, String gift) {
        int[] t = new int[3]; // games, wins, issued
        for (JsonObject g : games) {
            t[0]++;
            String won = s(g, "gift");
            if (won.isEmpty() || (gift != null && !gift.equals(won))) continue;
            t[1]++;
            if (bool(g, "issued")) t[2]++;
        }
        return t;
    }

    private Object lotteryReport(Req r) {
        JsonObject l = lottery(r);
        List<JsonObject> games = games(r, date(r.p("datafrom")), date(r.p("datato")));
        int[] t = tally(games, null);
        JsonArray table = new JsonArray();
        for (JsonElement e : arr(l, "gifts")) {
            JsonObject g = e.getAsJsonObject();
            int[] gt = tally(games, s(g, "code"));
            table.add(obj("g_name", s(g, "name"), "g_wins_a", gt[1], "g_issued", gt[2], "g_conversion_p", pct(gt[2], gt[1]),
                    "g_percent", num(g, "percent"), "g_limit", bool(g, "limit")));
        }
        return obj("l_issued", t[2], "l_wins", t[1], "l_percent", pct(t[1], t[0]), "l_games", t[0], "g_table", table);
    }

    // Buckets of periodicity 1..5 (day, week, month, quarter, year); _d is the change against the
    // bucket before.
    private Object lotteryDynamic(Req r) {
        lottery(r);
        int per = Integer.parseInt(r.p("periodicity", "1"));
        LocalDate from = date(r.p("datafrom"));
        LocalDate to = date(r.p("datato"));
        List<JsonObject> games = games(r, from, to);
        JsonArray table = new JsonArray();
        int[] prev = null;
        for (LocalDate b = bucket(from, per); !b.isAfter(to); b = next(b, per)) {
            List<JsonObject> in = new ArrayList<>();
            for (JsonObject g : games) if (bucket(time(s(g, "time")).toLocalDate(), per).equals(b)) in.add(g);
            int[] t = tally(in, null);
            table.add(dynamicRow(label(b, per), t, prev));
            prev = t;
        }
        table.add(dynamicRow("total", tally(games, null), null));
        return obj("g_table", table);
    }

    private static JsonObject dynamicRow(String period, int[] t, int[] prev) {
        return obj("l_period", period, "l_issued", t[2], "l_issued_d", prev == null ? 0 : t[2] - prev[2],
                "l_wins", t[1], "l_wins_d", prev == null ? 0 : t[1] - prev[1], "l_conversion", pct(t[2], t[1]),
                "l_conversion_d", prev == null ? 0.0 : Math.round((pct(t[2], t[1]) - pct(prev[2], prev[1])) * 10) / 10.0);
    }

    private static LocalDate bucket(LocalDate d, int per) {
        switch (per) {
            case 2: return d.with(DayOfWeek.MONDAY);
            case 3: return d.withDayOfMonth(1);
            case 4: return LocalDate.of(d.getYear(), (d.getMonthValue() - 1) / 3 * 3 + 1, 1);
            case 5: return d.withDayOfYear(1);
            default: return d;
        }
    }

    private static LocalDate next(LocalDate b, int per) {
        switch (per) {
            case 2: return b.plusWeeks(1);
            case 3: return b.plusMonths(1);
            case 4: return b.plusMonths(3);
            case 5: return b.plusYears(1);
            default: return b.plusDays(1);
        }
    }

    private static String label(LocalDate b, int per) {
        switch (per) {
            case 3: return b.format(DateTimeFormatter.ofPattern("MM.yyyy"));
            case 4: return "Q" + ((b.getMonthValue() - 1) / 3 + 1) + " " + b.getYear();
            case 5: return String.valueOf(b.getYear());
            default: return b.format(DMY);
        }
    }

    // The vendor's receipt and video pages: the wins of one gift of the lottery.
    private Object lotteryPage(Req r) {
        JsonObject l = lottery(r);
        String gift = r.p("gift_code", "");
        JsonObject g = null;
        for (JsonElement e : arr(l, "gifts")) if (s(e.getAsJsonObject(), "code").equals(gift)) g = e.getAsJsonObject();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(r.p("function", ""))).append("</title></head><body><h3>").append(esc(s(l, "name"))).append(": ")
                .append(esc(g == null ? gift : s(g, "name"))).append("</h3><table border=\"1\"><tr><th>Time</th><th>Point</th><th>Issued</th></tr>");
        for (JsonObject game : rows("games")) {
            if (s(game, "lottery").equals(s(l, "code")) && s(game, "gift").equals(gift)) {
                html.append("<tr><td>").append(time(s(game, "time")).format(DMY_HM)).append("</td><td>").append(esc(s(game, "point")))
                        .append("</td><td>").append(bool(game, "issued") ? "yes" : "no").append("</td></tr>");
            }
        }
        r.replyType = "text/html; charset=UTF-8";
        return html.append("</table></body></html>").toString();
    }

    // Intelocate's page (the drawer's item): the data file's text.
    private Object intelocatePage(Req r) {
        r.replyType = "text/html; charset=UTF-8";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Intelocate</title></head><body><p>"
                + esc(s(db, "intelocate")) + "</p></body></html>";
    }

    // ---- point tabs: calls, photo reports, audits

    private Object calls(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("calls")) {
            LocalDateTime t = time(s(c, "time"));
            if (s(c, "point").equals(r.p("azsCode")) && inDays(t.toLocalDate(), r.p("start_date"), r.p("end_date"))) {
                out.add(obj("dateTime", t.format(DMY_HM), "number", s(c, "number"), "file", url(s(c, "file")), "status", s(c, "status")));
            }
        }
        return obj("calls", out);
    }

    /** Rows of a list for the point grouped by day, newest first. */
    private TreeMap<LocalDate, List<JsonObject>> byDate(String list, String pointCode, boolean withFile) {
        TreeMap<LocalDate, List<JsonObject>> out = new TreeMap<>(java.util.Collections.reverseOrder());
        for (JsonObject o : rows(list)) {
            if (s(o, "point").equals(pointCode) && (!withFile || !s(o, "file").isEmpty())) {
                out.computeIfAbsent(date(s(o, "date")), k -> new ArrayList<>()).add(o);
            }
        }
        return out;
    }

    // (inferred) Count is the number of files stored for the day
    private Object photoReports(Req r) {
        JsonArray out = new JsonArray();
        for (Map.Entry<LocalDate, List<JsonObject>> e : byDate("photoReports", r.p("azsCode"), true).entrySet()) {
            if (!inDays(e.getKey(), r.p("startDate"), r.p("endDate"))) continue;
            out.add(obj("ReportDate", e.getKey().format(YMD), "reportDateOutput", e.getKey().format(DMY), "Count", String.valueOf(e.getValue().size())));
        }
        return obj("PhotoReports", out);
    }

    private Object photoReportFiles(Req r) {
        LocalDate day = date(r.p("reportDate"));
        JsonArray out = new JsonArray();
        List<JsonObject> files = byDate("photoReports", r.p("azsCode"), true).get(day);
        for (JsonObject o : files == null ? new ArrayList<JsonObject>() : files) {
            String u = url("photo/" + s(o, "point") + "/" + day.format(YMD) + "/" + s(o, "file"));
            out.add(obj("time", s(o, "time"), "url", u, "thumbnailUrl", u));
        }
        return obj("items", out);
    }

    private Object photoUpload(Req r) throws Exception {
        Req.Upload f = r.files.get("img1");
        if (f == null) throw new Fail("No file");
        registerPhoto(r, safeName(r.p("fileName", f.filename)), f.bytes, null);
        return "success";
    }

    // The video came by FTP into the FTP home; this registers it under its fileName.
    private Object photoUploadFtp(Req r) throws Exception {
        String name = safeName(r.p("fileName", ""));
        Path uploaded = filesDir.resolve("ftp").resolve(name);
        if (!Files.isRegularFile(uploaded)) throw new Fail("File " + name + " was not uploaded by FTP");
        registerPhoto(r, name, null, uploaded);
        return "success";
    }

    private void registerPhoto(Req r, String name, byte[] bytes, Path source) throws Exception {
        String code = s(point(r.p("code")), "code");
        LocalDate day = parse(r.p("date", ""), DateTimeFormatter.ofPattern("ddMMyyyy"));
        Path target = file("photo/" + code + "/" + day.format(YMD) + "/" + name);
        if (bytes != null) Files.write(target, bytes);
        else Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        removeWhere("photoReports", o -> s(o, "point").equals(code) && date(s(o, "date")).equals(day) && s(o, "file").equals(name));
        add("photoReports", obj("point", code, "date", day.toString(), "time", clock(r.p("unixtime"), "HH:mm:ss"), "file", name,
                "comment", r.p("comment", ""), "count", r.p("count", ""), "lat", r.p("lat", ""), "lon", r.p("lon", ""), "login", r.login));
    }

    private Object audits(Req r) {
        JsonArray out = new JsonArray();
        for (Map.Entry<LocalDate, List<JsonObject>> e : byDate("audits", r.p("azsCode"), true).entrySet()) {
            out.add(obj("AuditDate", e.getKey().format(YMD), "AuditDateOutput", e.getKey().format(DMY), "Count", String.valueOf(e.getValue().size())));
        }
        return obj("PhotoAudits", out);
    }

    private Object auditFiles(Req r) {
        LocalDate day = date(r.p("auditDate"));
        String folder = MON + "/files/audit/" + r.p("azsCode") + "/" + day.format(YMD) + "/";
        JsonArray out = new JsonArray();
        List<JsonObject> files = byDate("audits", r.p("azsCode"), true).get(day);
        for (JsonObject o : files == null ? new ArrayList<JsonObject>() : files) {
            out.add(obj("AuditPhotoTime", s(o, "time"), "AuditPhoto", s(o, "file")));
        }
        return obj("AuditPhotoFolder", folder, "AuditPhotoFolderPreview", folder, "AuditPhotoPreviewPrefix", "", "AuditPhotoFiles", out);
    }

    // An audit photo with its rack and group, or (no file) the audit's comment alone.
    private Object auditUpload(Req r) throws Exception {
        String code = s(point(r.p("code")), "code");
        LocalDate day = parse(r.p("date", ""), DateTimeFormatter.ofPattern("ddMMyyyy"));
        Req.Upload f = r.files.get("img1");
        String name = f == null ? "" : safeName(f.filename);
        if (f != null) {
            Files.write(file("audit/" + code + "/" + day.format(YMD) + "/" + name), f.bytes);
            removeWhere("audits", o -> s(o, "point").equals(code) && date(s(o, "date")).equals(day) && s(o, "file").equals(name));
        }
        add("audits", obj("point", code, "date", day.toString(), "time", clock(r.p("unixtime"), "HH:mm"), "file", name,
                "st_code", r.p("st_code", ""), "group", r.p("group", ""), "comment", r.p("comment", ""), "idcomment", r.p("idcomment", ""),
                "count", r.p("count", ""), "lat", r.p("lat", ""), "lon", r.p("lon", ""), "login", r.login));
        return "success";
    }

    // ---- issues

    private JsonObject issue(String id) {
        JsonObject i = find("issues", "id", id == null ? "" : id);
        if (i == null) throw new Fail("Issue " + id + " not found");
        return i;
    }

    private static boolean viewed(JsonObject i, String login) {
        for (JsonElement e : arr(i, "viewedBy")) if (e.getAsString().equals(login)) return true;
        return false;
    }

    private static void markViewed(JsonObject i, String login) {
        if (viewed(i, login)) return;
        if (!i.has("viewedBy") || !i.get("viewedBy").isJsonArray()) i.add("viewedBy", new JsonArray());
        i.getAsJsonArray("viewedBy").add(login);
    }

    /** (inferred) The user's open issues: assigned to the user's name, status 1 or 6. */
    private List<JsonObject> newIssuesOf(String login) {
        String name = s(find("users", "login", login), "fullName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : rows("issues")) {
            boolean mine = false;
            for (String u : s(i, "user").split(",")) mine |= u.trim().equals(name);
            int status = i.get("statusID").getAsInt();
            if (mine && (status == 1 || status == 6)) out.add(i);
        }
        return out;
    }

    private Object issueCount(Req r) {
        int count = 0;
        for (JsonObject i : newIssuesOf(r.login)) if (!viewed(i, r.login)) count++;
        return obj("Status", "Ok", "Count", count);
    }

    private Object pointIssues(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject i : rows("issues")) {
            LocalDateTime created = time(s(i, "created"));
            if (!s(i, "point").equals(r.p("azsCode")) || !inDays(created.toLocalDate(), r.p("startDate"), r.p("endDate"))) continue;
            String closed = s(i, "closed");
            out.add(obj("issueCode", s(i, "id"), "actNumber", s(i, "number"), "clientNumber", s(i, "clientNumber"),
                    "statusID", i.get("statusID"), "category", s(i, "category"), "description", s(i, "description"),
                    "azs", s(find("points", "code", s(i, "point")), "name"), "gosNomer", i.get("gosNomer"), "whoCLose", s(i, "user"),
                    "dtCreate", created.format(DMY_HM), "dtCreateUt", String.valueOf(created.toEpochSecond(ZoneOffset.UTC)),
                    "dtClose", closed.isEmpty() ? "" : time(closed).format(DMY_HM),
                    "dtCloseUt", closed.isEmpty() ? "" : String.valueOf(time(closed).toEpochSecond(ZoneOffset.UTC)),
                    "viewed", viewed(i, r.login), "backgroundColor", i.get("backgroundColor")));
        }
        return obj("azsIssues", out);
    }

    /** (inferred) Every open issue (status 1 or 6), the user's and the others' ("my issues" narrows them). */
    private Object newIssues(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject i : rows("issues")) {
            int status = i.get("statusID").getAsInt();
            if (status != 1 && status != 6) continue;
            JsonObject p = find("points", "code", s(i, "point"));
            out.add(obj("issueID", s(i, "id"), "issueCode", s(i, "number"), "clientNumber", s(i, "clientNumber"),
                    "statusID", i.get("statusID"), "category", s(i, "category"), "description", s(i, "description"),
                    "azs", s(p, "name"), "dtCreate", time(s(i, "created")).format(DMY_HM), "user", s(i, "user"),
                    "codeAzs", s(i, "point"), "addressAzs", s(p, "address"), "viewed", viewed(i, r.login), "gosNomer", i.get("gosNomer")));
        }
        return obj("newIssues", out);
    }

    private Object issueDetails(JsonObject i) {
        String start = s(i, "startTime");
        String end = s(i, "endTime");
        String workTime = s(i, "workTime");
        if (!start.isEmpty() && !end.isEmpty()) {
            long minutes = Duration.between(time(start), time(end)).toMinutes();
            workTime = String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
        }
        JsonArray files = new JsonArray();
        for (JsonElement e : arr(i, "files")) files.add(obj("fname", s(e.getAsJsonObject(), "fname"), "fcode", s(e.getAsJsonObject(), "fcode")));
        return obj("category", s(i, "category"), "equipment", s(i, "equipment"), "equipmentId", s(i, "equipmentId"),
                "description", s(i, "description"), "mechComment", s(i, "mechComment"), "clientComment", s(i, "clientComment"),
                "diagnosticResult", s(i, "diagnosticResult"), "equipmentName", s(i, "equipmentName"), "countOfCup", s(i, "countOfCup"),
                "customer", s(i, "customer"), "servicesheet", i.get("servicesheet"), "workTime", workTime,
                "startTime", start.isEmpty() ? "" : time(start).format(DMY_HM), "endTime", end.isEmpty() ? "" : time(end).format(DMY_HM),
                "fileLink", MON + "/files/issues/" + s(i, "id") + "/", "works", arr(i, "works"), "pieces", arr(i, "pieces"),
                "files", files, "interfaceMode", i.has("interfaceMode") ? s(i, "interfaceMode") : "full");
    }

    private Object issueUpload(Req r) throws Exception {
        JsonObject i = issue(r.p("code"));
        Req.Upload f = r.files.get("img1");
        if (f == null) throw new Fail("No file");
        String name = safeName(f.filename);
        Files.write(file("issues/" + s(i, "id") + "/" + name), f.bytes);
        if (!i.has("files")) i.add("files", new JsonArray());
        JsonArray files = i.getAsJsonArray("files");
        for (int k = files.size() - 1; k >= 0; k--) if (s(files.get(k).getAsJsonObject(), "fname").equals(name)) files.remove(k);
        files.add(obj("fname", name, "fcode", s(i, "id") + "-" + name, "type", r.p("attachmentType", "photo")));
        return "ok";
    }

    private Object prepareFiles(Req r) {
        for (String code : r.p("fcode", "").split("\\|")) {
            if (code.isEmpty()) continue;
            boolean known = false;
            for (JsonObject i : rows("issues")) for (JsonElement f : arr(i, "files")) known |= s(f.getAsJsonObject(), "fcode").equals(code);
            if (!known) throw new Fail("File " + code + " not found");
        }
        return "ok";
    }

    // setOrder.php: orderData is the app's IssueUpdateDto as JSON. (inferred) done → 0, cancelled → 2.
    @SuppressWarnings("deprecation")
    private Object updateIssue(Req r) {
        JsonObject d = new JsonParser().parse(r.p("orderData", "{}")).getAsJsonObject();
        JsonObject i = issue(s(d, "orderId"));
        String status = s(d, "status");
        if (status.equals("done") || status.equals("cancelled")) {
            i.addProperty("statusID", status.equals("done") ? 0 : 2);
            i.addProperty("closed", now());
        }
        String[][] copies = {{"countOfCup", "countOfCup"}, {"servicesheet", "servicesheet"}, {"mechComment", "mechanicComment"},
                {"clientComment", "customerComment"}, {"diagnosticResult", "diagnosticResult"}, {"equipment", "equipment"},
                {"equipmentId", "equipmentSN"}, {"equipmentName", "equipmentName"}, {"addToReport", "addToReport"}};
        for (String[] c : copies) if (d.has(c[1])) i.add(c[0], d.get(c[1]).isJsonNull() ? JsonNull.INSTANCE : new JsonPrimitive(s(d, c[1])));
        DateTimeFormatter sent = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        for (String k : new String[]{"startTime", "endTime"}) {
            if (d.has(k)) i.addProperty(k, s(d, k).isEmpty() ? "" : parseTime(s(d, k), sent).format(DATA_HM));
        }
        i.add("works", items(arr(d, "works"), "work"));
        i.add("pieces", items(arr(d, "pieces"), "piece"));
        i.addProperty("signCode", r.p("signCode", ""));
        i.addProperty("updatedBy", r.login);
        return "ok";
    }

    private static JsonArray items(JsonArray sent, String codeKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject o = e.getAsJsonObject();
            double count;
            try {
                count = Double.parseDouble(s(o, "count"));
            } catch (NumberFormatException ex) {
                count = 1;
            }
            JsonObject item = obj(codeKey, s(o, "code"), "description", s(o, "description"), "comment", s(o, "comment"),
                    "warranty", bool(o, "warranty"), "recommended", bool(o, "recommended"), "count", count);
            if (codeKey.equals("piece")) item.add("recommendedPartReasonCode", o.has("recommendedPartReasonCode") ? o.get("recommendedPartReasonCode") : JsonNull.INSTANCE);
            out.add(item);
        }
        return out;
    }

    // ---- checklists

    private JsonObject checklistKind(String code) {
        JsonObject k = find("checklistKinds", "code", code == null ? "" : code);
        if (k == null) throw new Fail("Checklist kind " + code + " not found");
        return k;
    }

    private Object checklistKinds(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject k : rows("checklistKinds")) {
            boolean here = !k.has("tpCodes");
            for (JsonElement p : arr(k, "tpCodes")) here |= p.getAsString().equals(r.p("azsCode"));
            if (here) out.add(obj("code", s(k, "code"), "name", s(k, "name")));
        }
        return obj("CheckLists", out);
    }

    private String unitName(String unitCode) {
        JsonObject d = find("equipment", "code", unitCode);
        return d == null ? "" : s(d, "name");
    }

    private Object checklists(Req r) {
        long from = Long.parseLong(r.p("DateFrom", "0"));
        long to = Long.parseLong(r.p("DateTo", String.valueOf(Long.MAX_VALUE)));
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("checklists")) {
            long at = time(s(c, "time")).toEpochSecond(ZoneOffset.UTC);
            if (!s(c, "TPCode").equals(r.p("tpcode")) || at < from || at > to) continue;
            JsonObject kind = find("checklistKinds", "code", s(c, "CheckListCode"));
            out.add(obj("Date", at, "UnitCode", s(c, "UnitCode"), "UnitName", unitName(s(c, "UnitCode")),
                    "CheckListName", kind == null ? "" : s(kind, "name"), "CheckListNumber", s(c, "CheckListNumber"),
                    "Sign", s(c, "Sign"), "CheckListCode", s(c, "CheckListCode")));
        }
        return obj("CheckLists", out);
    }

    /** The kind's template points, with the answers and comments of the saved checklist if any. */
    private JsonObject checklistPoints(JsonObject kind, JsonObject saved) {
        Map<String, JsonObject> answers = new HashMap<>();
        if (saved != null) for (JsonElement e : arr(saved, "Points")) answers.put(s(e.getAsJsonObject(), "PointCode"), e.getAsJsonObject());
        JsonArray points = new JsonArray();
        for (JsonElement e : arr(kind, "Points")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonObject a = answers.get(s(p, "PointCode"));
            p.addProperty("Delimiter", p.has("Delimiter") ? s(p, "Delimiter") : "false");
            if (!p.has("PointAdditionName")) p.addProperty("PointAdditionName", "");
            if (!p.has("PossibleAnswers")) p.add("PossibleAnswers", new JsonArray());
            p.add("Answer", a != null && a.has("Answer") ? a.get("Answer") : JsonNull.INSTANCE);
            p.add("Comment", a != null && a.has("Comment") ? a.get("Comment") : JsonNull.INSTANCE);
            points.add(p);
        }
        JsonObject point = saved == null ? null : find("points", "code", s(saved, "TPCode"));
        return obj("CheckListCode", s(kind, "code"), "CheckListName", s(kind, "name"),
                "CheckListNumber", saved == null ? null : s(saved, "CheckListNumber"), "TPCode", saved == null ? null : s(saved, "TPCode"),
                "TPName", point == null ? null : s(point, "name"), "UnitCode", saved == null ? null : s(saved, "UnitCode"),
                "UnitName", saved == null ? null : unitName(s(saved, "UnitCode")),
                "Date", saved == null ? null : String.valueOf(time(s(saved, "time")).toEpochSecond(ZoneOffset.UTC)), "Points", points);
    }

    private Object existingChecklist(Req r) {
        JsonObject c = find("checklists", "CheckListNumber", r.p("CheckListNumber", ""));
        if (c == null) throw new Fail("Checklist " + r.p("CheckListNumber", "") + " not found");
        return checklistPoints(checklistKind(s(c, "CheckListCode")), c);
    }

    @SuppressWarnings("deprecation")
    private Object saveChecklist(Req r) {
        JsonObject kind = checklistKind(r.p("CheckListCode"));
        String tp = s(point(r.p("TPCode")), "code");
        JsonObject data = new JsonParser().parse(r.p("CheckListData", "{}")).getAsJsonObject();
        String number = r.p("CheckListNumber", "");
        JsonObject c = number.isEmpty() ? null : find("checklists", "CheckListNumber", number);
        if (c == null) {
            long max = 0;
            for (JsonObject o : rows("checklists")) {
                try {
                    max = Math.max(max, Long.parseLong(s(o, "CheckListNumber")));
                } catch (NumberFormatException ignored) {
                    // numbers given in the data file may be any text
                }
            }
            c = obj("CheckListNumber", number.isEmpty() ? String.valueOf(max + 1) : number);
            add("checklists", c);
        }
        c.addProperty("CheckListCode", s(kind, "code"));
        c.addProperty("TPCode", tp);
        c.addProperty("UnitCode", r.p("UnitCode", ""));
        c.addProperty("time", now());
        c.addProperty("Sign", r.p("signCode") != null ? "yes" : "no");
        c.addProperty("signCode", r.p("signCode", ""));
        c.addProperty("login", r.login);
        c.add("Points", arr(data, "Points"));
        return "OK";
    }

    // ---- working day

    // data = entries "lat|lon|active|time|" joined with ",", time in unix seconds
    private Object saveCoordinates(Req r) {
        for (String entry : r.p("data", "").split(",")) {
            if (entry.trim().isEmpty()) continue;
            String[] f = entry.trim().split("\\|");
            try {
                add("coordinates", obj("login", r.login, "lat", Double.parseDouble(f[0]), "lng", Double.parseDouble(f[1]),
                        "active", Boolean.parseBoolean(f[2]), "time", LocalDateTime.ofEpochSecond(Long.parseLong(f[3]), 0, ZoneOffset.UTC).format(DATA_TIME)));
            } catch (RuntimeException e) {
                return "Bad coordinates: " + entry;
            }
        }
        return "ok";
    }

    private Object coordinates(Req r) {
        long from = r.args.size() > 1 ? Long.parseLong(r.args.get(1)) : 0;
        long to = r.args.size() > 2 ? Long.parseLong(r.args.get(2)) : Long.MAX_VALUE;
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("coordinates")) {
            long at = time(s(c, "time")).toEpochSecond(ZoneOffset.UTC);
            if (s(c, "login").equals(r.login) && at >= from && at <= to) out.add(obj("lat", c.get("lat"), "lng", c.get("lng"), "time", at));
        }
        JsonObject u = find("users", "login", r.login);
        return obj("name", s(u, "fullName"), "id", s(u, "id"), "coord", out);
    }

    // ---- store helpers

    JsonArray list(String key) {
        if (!db.has(key) || !db.get(key).isJsonArray()) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    JsonObject map(String key) {
        if (!db.has(key) || !db.get(key).isJsonObject()) db.add(key, new JsonObject());
        return db.getAsJsonObject(key);
    }

    List<JsonObject> rows(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private String add(String key, JsonObject row) {
        list(key).add(row);
        return "ok";
    }

    private void removeWhere(String key, java.util.function.Predicate<JsonObject> test) {
        JsonArray a = list(key);
        for (int i = a.size() - 1; i >= 0; i--) if (test.test(a.get(i).getAsJsonObject())) a.remove(i);
    }

    JsonObject find(String key, String field, String value) {
        for (JsonObject o : rows(key)) if (s(o, field).equals(value)) return o;
        return null;
    }

    private JsonObject user(Req r) {
        return find("users", "login", r.login);
    }

    private JsonObject point(String code) {
        JsonObject p = find("points", "code", code == null ? "" : code);
        if (p == null) throw new Fail("Point " + code + " not found");
        return p;
    }

    private JsonObject device(String code) {
        JsonObject d = find("equipment", "code", code == null ? "" : code);
        if (d == null) throw new Fail("Equipment " + code + " not found");
        return d;
    }

    /** A file under the files folder, its folders made. */
    private Path file(String rel) throws Exception {
        Path p = filesDir.resolve(rel).normalize();
        if (!p.startsWith(filesDir)) throw new Fail("Bad file name");
        Files.createDirectories(p.getParent());
        return p;
    }

    private static String safeName(String name) {
        String n = name == null ? "" : name.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1);
        if (n.isEmpty() || n.equals("..") || n.equals(".")) throw new Fail("Bad file name");
        return n;
    }

    /** The URL the server gives out for a stored file; absolute URLs stay as they are. */
    private static String url(String rel) {
        return rel.isEmpty() || rel.startsWith("http://") || rel.startsWith("https://") ? rel : MON + "/files/" + rel;
    }

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String k) {
        return "true".equalsIgnoreCase(s(o, k));
    }

    private static double num(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0.0 : o.get(k).getAsDouble();
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String nullIfEmpty(String v) {
        return v.isEmpty() ? null : v;
    }

    private static double pct(int part, int whole) {
        return whole == 0 ? 0.0 : Math.round(part * 1000.0 / whole) / 10.0;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- dates: the data file keeps days as yyyy-MM-dd and times as yyyy-MM-dd HH:mm[:ss], UTC

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATA_TIME);
    }

    /** The time of day of unix seconds (or milliseconds), now when absent. */
    private static String clock(String unix, String pattern) {
        LocalDateTime t = LocalDateTime.now(ZoneOffset.UTC);
        try {
            long v = Long.parseLong(unix);
            t = LocalDateTime.ofEpochSecond(v > 100_000_000_000L ? v / 1000 : v, 0, ZoneOffset.UTC);
        } catch (RuntimeException ignored) {
            // no time sent: the time of arrival
        }
        return t.format(DateTimeFormatter.ofPattern(pattern));
    }

    static LocalDateTime time(String s) {
        String t = s.trim().replace('T', ' ');
        if (t.length() == 10) t += " 00:00";
        if (t.length() == 16) t += ":00";
        return LocalDateTime.parse(t, DATA_TIME);
    }

    /** A day of the data file (yyyy-MM-dd) or of a request (yyyyMMdd). */
    private static LocalDate date(String s) {
        String d = s == null ? "" : s.trim();
        return d.contains("-") ? LocalDate.parse(d) : parse(d, YMD);
    }

    private static LocalDate parse(String s, DateTimeFormatter f) {
        try {
            return LocalDate.parse(s, f);
        } catch (RuntimeException e) {
            throw new Fail("Bad date " + s);
        }
    }

    private static LocalDateTime parseTime(String s, DateTimeFormatter f) {
        try {
            return LocalDateTime.parse(s, f);
        } catch (RuntimeException e) {
            throw new Fail("Bad time " + s);
        }
    }

    /** Whether the day lies within yyyyMMdd bounds, both included; an absent bound is open. */
    private static boolean inDays(LocalDate d, String from, String to) {
        return (from == null || from.isEmpty() || !d.isBefore(date(from))) && (to == null || to.isEmpty() || !d.isAfter(date(to)));
    }
}
