/*
 * Stand-in for the app's backend (test code, not part of the app).
 *
 * The app talks HTTP to its own server (URLConstants.BASE_URL, overridden by the system property
 * "velviza.server"). That server cannot be had and rebuilding it would outgrow the app, so this
 * plain server, written from what the app's callers send and parse, answers in its place on a
 * loopback port: it signs in the user of backend/user.json, keeps each module's records in memory
 * (seeded from backend/seed/*.json), answers create / update / delete / get-by-id / list / search
 * and the side actions from what is stored, and serves each module's configuration from
 * backend/config/*.json. Which request does what is data: backend/modules.json (the modules and
 * their reply shapes) and backend/routes.json (path + action -> operation).
 * JDK HttpServer + Gson only.
 */
package com.velviza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend stand-in. {@link #start()} runs one per JVM (also across class loaders, e.g. a
 * Robolectric sandbox and the launcher's own loader), {@link #baseUrl()} gives the address to put
 * in "velviza.server", {@link #stop()} ends it.
 */
public final class BackendStandIn {

    /** System-properties keys that make the running instance visible to every class loader. */
    private static final String RUNNING_URL = "com.velviza.backend.running.url";
    private static final String RUNNING_STOP = "com.velviza.backend.running.stop";
    private static final String RUNNING_RESET = "com.velviza.backend.running.reset";
    private static final String SERVER_PROPERTY = "velviza.server";

    private static BackendStandIn instance;

    private final String baseUrl;
    private final Runnable stopper;
    private final Runnable resetter;
    private HttpServer server;
    private ExecutorService executor;

    // Data
    private JsonObject user;
    private JsonObject routes;
    private final Map<String, RecordStore> stores = new LinkedHashMap<String, RecordStore>();
    private final Map<String, String> pathToModule = new HashMap<String, String>();
    private final Map<String, String> objectIdToModule = new HashMap<String, String>();
    /** sessionKey -> employeeId of the signed-in user. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /**
     * The firm's settings version (raised by each added option) and, per session, the version its
     * config replies reflect. A session behind the version gets "Settings Updated" once in place of
     * its next config reply (the app's config loaders then ask again).
     */
    private long settingsVersion;
    private final Map<String, Long> sessionSettings = new HashMap<String, Long>();
    /** Served data files (configs, views, tags), loaded once and changed by added options. */
    private final Map<String, JsonElement> served = new HashMap<String, JsonElement>();
    /** Uploaded document bytes by document id. */
    private final Map<String, byte[]> documentContent = new HashMap<String, byte[]>();

    private BackendStandIn(String baseUrl, Runnable stopper, Runnable resetter) {
        this.baseUrl = baseUrl;
        this.stopper = stopper;
        this.resetter = resetter;
    }

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        this.stopper = new Runnable() {
            @Override
            public void run() {
                shutdown();
            }
        };
        this.resetter = new Runnable() {
            @Override
            public void run() {
                synchronized (BackendStandIn.this) {
                    stores.clear();
                    pathToModule.clear();
                    objectIdToModule.clear();
                    sessions.clear();
                    sessionSettings.clear();
                    served.clear();
                    documentContent.clear();
                    settingsVersion = 0;
                    load();
                }
            }
        };
        load();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    // ------------------------------------------------------------------ public API

    /**
     * Starts the stand-in, or returns the one already running in this JVM. The port is the one of
     * "velviza.server" when that names http://127.0.0.1:&lt;port&gt;/app/, else a free one; when
     * "velviza.server" is unset it is set to {@link #baseUrl()}.
     */
    public static BackendStandIn start() {
        return start(configuredPort());
    }

    /** As {@link #start()}, on the given port (0 = any free port). */
    public static BackendStandIn start(int port) {
        synchronized (System.getProperties()) {
            if (instance != null) {
                return instance;
            }
            Object url = System.getProperties().get(RUNNING_URL);
            Object stop = System.getProperties().get(RUNNING_STOP);
            Object reset = System.getProperties().get(RUNNING_RESET);
            if (url instanceof String && stop instanceof Runnable && reset instanceof Runnable) {
                instance = new BackendStandIn((String) url, (Runnable) stop, (Runnable) reset);
                return instance;
            }
            try {
                instance = new BackendStandIn(port);
            } catch (IOException e) {
                throw new IllegalStateException("Backend stand-in could not start on port " + port, e);
            }
            System.getProperties().put(RUNNING_URL, instance.baseUrl);
            System.getProperties().put(RUNNING_STOP, instance.stopper);
            System.getProperties().put(RUNNING_RESET, instance.resetter);
            if (System.getProperty(SERVER_PROPERTY) == null) {
                System.setProperty(SERVER_PROPERTY, instance.baseUrl);
            }
            return instance;
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/app/". */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Puts the running stand-in (whichever class loader started it) back to the state it starts in:
     * the seed records and data files, no sessions. Each test begins from it, as from a new server.
     */
    public void reset() {
        resetter.run();
    }

    /** Stops the running stand-in (whichever class loader started it). */
    public void stop() {
        synchronized (System.getProperties()) {
            stopper.run();
            instance = null;
        }
    }

    private static int configuredPort() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && (server.startsWith("http://127.0.0.1:") || server.startsWith("http://localhost:"))) {
            try {
                return URI.create(server).getPort();
            } catch (IllegalArgumentException ignored) {
                return 0;
            }
        }
        return 0;
    }

    private void shutdown() {
        synchronized (System.getProperties()) {
            if (server != null) {
                server.stop(0);
                executor.shutdownNow();
                server = null;
            }
            if (System.getProperties().get(RUNNING_STOP) == stopper) {
                System.getProperties().remove(RUNNING_URL);
                System.getProperties().remove(RUNNING_STOP);
                System.getProperties().remove(RUNNING_RESET);
                if (baseUrl.equals(System.getProperty(SERVER_PROPERTY))) {
                    System.clearProperty(SERVER_PROPERTY);
                }
            }
            instance = null;
        }
    }

    // ------------------------------------------------------------------ data

    private void load() {
        user = loadJson("user.json").getAsJsonObject();
        Dates.userPattern = user.getAsJsonObject("userData").get("datePattern").getAsString();
        user = expand(user).getAsJsonObject();
        routes = loadJson("routes.json").getAsJsonObject();
        JsonObject modules = loadJson("modules.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : modules.entrySet()) {
            if (entry.getKey().startsWith("_")) {
                continue;
            }
            JsonObject def = entry.getValue().getAsJsonObject();
            RecordStore store = new RecordStore(entry.getKey(), def);
            stores.put(entry.getKey(), store);
            for (String path : RecordStore.strings(def.get("paths"))) {
                pathToModule.put(path, entry.getKey());
            }
            if (store.objectId != 0) {
                objectIdToModule.put(String.valueOf(store.objectId), entry.getKey());
            }
            if (def.has("seed")) {
                for (JsonElement record : expand(loadJson(def.get("seed").getAsString())).getAsJsonArray()) {
                    store.insert(record.getAsJsonObject());
                }
            }
        }
    }

    /** A data file from the class path ("backend/&lt;name&gt;") or, failing that, stubs/backend/data. */
    static JsonElement loadJson(String name) {
        InputStream in = BackendStandIn.class.getClassLoader().getResourceAsStream("backend/" + name);
        try {
            if (in == null) {
                String dir = System.getProperty("velviza.backend.data", "stubs/backend/data");
                in = new FileInputStream(new File(dir, name));
            }
            try {
                return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Backend stand-in data file missing: " + name, e);
        }
    }

    /** A served data file, expanded, kept in memory from its first use. */
    private JsonElement servedFile(String name) {
        JsonElement element = served.get(name);
        if (element == null) {
            element = expand(loadJson(name));
            served.put(name, element);
        }
        return element;
    }

    /** Copies the element with "@base:", "@date:", "@datetime:" and "@ts:" texts expanded. */
    private JsonElement expand(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value.startsWith("@base:")) {
                return new JsonPrimitive(baseUrl + value.substring(6));
            }
            return value.startsWith("@") ? new JsonPrimitive(Dates.expand(value)) : element;
        }
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement child : element.getAsJsonArray()) {
                out.add(expand(child));
            }
            return out;
        }
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                out.add(entry.getKey(), expand(entry.getValue()));
            }
            return out;
        }
        return element;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            int app = rawPath.indexOf("/app/");
            String path = app >= 0 ? rawPath.substring(app + 5) : rawPath;
            path = decode(path);
            int amp = path.indexOf('&');
            if (amp >= 0) {
                path = path.substring(0, amp);
            }
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (amp >= 0) {
                parseForm(rawPath.substring(rawPath.indexOf('&') + 1), params);
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring(6));
                return;
            }
            String action = params.containsKey("a") ? params.get("a") : "";
            JsonObject route = route(path, action);
            if (route == null) {
                log("404 " + path + "?a=" + action);
                send(exchange, 404, "", "text/plain");
                return;
            }
            String op = route.get("op").getAsString();
            String employeeId;
            synchronized (this) {
                employeeId = sessions.get(params.get("sessionKey"));
            }
            if (!"login".equals(op) && employeeId == null) {
                log("401 " + path + "?a=" + action);
                send(exchange, 401, "", "text/plain");
                return;
            }
            if ("pdf".equals(op)) {
                servePdf(exchange, params);
                return;
            }
            String reply;
            synchronized (this) {
                reply = answer(op, route, path, action, params, employeeId);
            }
            log("200 " + path + "?a=" + action + " -> " + (reply.length() > 120 ? reply.substring(0, 120) + "…" : reply));
            send(exchange, 200, reply, reply.startsWith("{") || reply.startsWith("[")
                    ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        } catch (RuntimeException e) {
            log("500 " + exchange.getRequestURI() + " " + e);
            e.printStackTrace();
            send(exchange, 500, "", "text/plain");
        } finally {
            exchange.close();
        }
    }

    /**
     * The route of a request: routes.json "routes" entries match path + action ("*" for any path);
     * else the module of the path takes the action from "defaultActions" or the first matching
     * "prefixActions" entry.
     */
    private JsonObject route(String path, String action) {
        for (JsonElement element : routes.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            String routePath = route.get("path").getAsString();
            if ((routePath.equals(path) || "*".equals(routePath)) && route.get("a").getAsString().equals(action)) {
                return route;
            }
        }
        String module = pathToModule.get(path);
        if (module == null) {
            return null;
        }
        String op = null;
        JsonObject defaults = routes.getAsJsonObject("defaultActions");
        if (defaults.has(action)) {
            op = defaults.get(action).getAsString();
        } else {
            for (JsonElement element : routes.getAsJsonArray("prefixActions")) {
                JsonArray pair = element.getAsJsonArray();
                if (action.startsWith(pair.get(0).getAsString())) {
                    op = pair.get(1).getAsString();
                    break;
                }
            }
        }
        if (op == null) {
            return null;
        }
        JsonObject route = new JsonObject();
        route.addProperty("op", op);
        if (!stores.get(module).def.has("activity")) {
            // activity paths pick their store per request (see store())
            route.addProperty("module", module);
        }
        return route;
    }

    // ------------------------------------------------------------------ operations

    private String answer(String op, JsonObject route, String path, String action, Map<String, String> params,
                          String employeeId) {
        RecordStore store = store(route, path, action, params);
        if ("login".equals(op)) {
            return login(params);
        } else if ("logout".equals(op)) {
            sessions.remove(params.get("sessionKey"));
            return "{\"status\":\"success\"}";
        } else if ("apps".equals(op)) {
            JsonObject out = new JsonObject();
            out.add("apps", user.get("apps").deepCopy());
            return out.toString();
        } else if ("userData".equals(op)) {
            return user.getAsJsonObject("userData").toString();
        } else if ("hasAccess".equals(op)) {
            // The user's access privilege for the object (routes.json maps object id -> privilege).
            String privilege = RecordStore.str(route.getAsJsonObject("privileges"), String.valueOf(params.get("objectId")), "");
            return holdsPrivilege(privilege) ? "\"Y\"" : "\"N\"";
        } else if ("privilege".equals(op)) {
            return String.valueOf(holdsPrivilege(params.get(route.get("param").getAsString())));
        } else if ("file".equals(op)) {
            return serveable(servedFile(route.get("file").getAsString())).toString();
        } else if ("config".equals(op)) {
            Long seen = sessionSettings.get(params.get("sessionKey"));
            if (seen != null && seen < settingsVersion) {
                sessionSettings.put(params.get("sessionKey"), settingsVersion);
                return "Settings Updated";
            }
            return config(route, store, params, employeeId);
        } else if ("list".equals(op) || "search".equals(op)) {
            Map<String, String> query = withView(store, withFixed(route, params, employeeId));
            return list(route, params, query == null ? new ArrayList<JsonObject>() : store.query(query, employeeId));
        } else if ("activityList".equals(op)) {
            return activityList(route, params, employeeId);
        } else if ("related".equals(op)) {
            return related(route, store, params, employeeId);
        } else if ("getById".equals(op)) {
            JsonObject record = store.get(idOf(route, store, params, null));
            if (record == null) {
                return "{}";
            }
            String body = reply(store, route, "getById", "$record", record, 1);
            return route.has("dependency") ? withDependency(route.getAsJsonObject("dependency"), record, params, body) : body;
        } else if ("create".equals(op) || "update".equals(op)) {
            return save(op, route, store, params, employeeId);
        } else if ("delete".equals(op) || "restore".equals(op) || "deleteForever".equals(op)) {
            return changeStatus(op, route, store, params);
        } else if ("setFields".equals(op)) {
            return setFields(route, store, params);
        } else if ("link".equals(op)) {
            return link(route, params);
        } else if ("convert".equals(op)) {
            return convert(route, params);
        } else if ("exists".equals(op)) {
            return exists(route, store, params);
        } else if ("submitForApproval".equals(op)) {
            // A report goes for approval when an enabled approval flow of its object covers its
            // amount; without one the reply is FAILURE (no flow), which the app answers with autoApprove.
            JsonObject report = store.get(idOf(route, store, params, null));
            double amount = 0;
            if (report != null && report.has("total")) {
                amount = RecordStore.num(report, "total", 0);
            } else if (report != null && report.has("expenseLines") && report.get("expenseLines").isJsonArray()) {
                for (JsonElement line : report.getAsJsonArray("expenseLines")) {
                    amount += line.isJsonObject() ? RecordStore.num(line.getAsJsonObject(), "amount", 0) : 0;
                }
            }
            for (JsonObject flow : stores.get("approvalflows").all()) {
                if (report != null && String.valueOf(store.objectId).equals(RecordStore.str(flow, "objectId", ""))
                        && "Y".equals(RecordStore.str(flow, "isEnabled", "")) && amount >= RecordStore.num(flow, "minAmount", 0)) {
                    // The report waits for the flow's approvers (their employee ids).
                    report.add("approverList", flow.get("approverList").deepCopy());
                    return setFields(route, store, params);
                }
            }
            return "{\"status\":\"FAILURE\"}";
        } else if ("planHistory".equals(op)) {
            // The user's plan changes (user.json), paged as the caller asks.
            JsonArray history = user.has("planHistory") ? user.getAsJsonArray("planHistory") : new JsonArray();
            int start = intParam(params, 0, "iDisplayStart");
            int length = intParam(params, history.size(), "iDisplayLength");
            JsonArray page = new JsonArray();
            for (int index = start; index < history.size() && index < start + length; index++) {
                page.add(history.get(index));
            }
            JsonObject out = new JsonObject();
            out.add("aaData", page);
            out.addProperty("iTotalRecords", history.size());
            return out.toString();
        } else if ("credits".equals(op)) {
            // The customer's open credit: the balance left on its credit notes in the currency asked.
            String customerId = RecordStore.first(params, "customerId", "accountId");
            String currency = params.get("currencyCode");
            double credits = 0;
            for (JsonObject note : store.all()) {
                if (!RecordStore.isDeleted(note) && RecordStore.str(note, "customerId", "").equals(customerId)
                        && (currency == null || "".equals(currency) || currency.equals(RecordStore.str(note, "currencyCode", currency)))) {
                    credits += RecordStore.num(note, "balance", 0);
                }
            }
            return String.valueOf(credits);
        } else if ("customerTotals".equals(op)) {
            return customerTotals(route, store, params);
        } else if ("recordPayment".equals(op)) {
            return recordPayment(params, employeeId);
        } else if ("markComplete".equals(op)) {
            return markComplete(route, params);
        } else if ("upload".equals(op)) {
            return upload(store, params, employeeId);
        } else if ("downloadUrl".equals(op)) {
            JsonObject document = store.get(idOf(route, store, params, null));
            if (document == null) {
                return "{}";
            }
            JsonObject out = new JsonObject();
            out.addProperty("name", RecordStore.str(document, "docName", "document"));
            out.addProperty("url", RecordStore.str(document, "url",
                    baseUrl + "files/doc/" + RecordStore.str(document, store.idKey, "")));
            return out.toString();
        } else if ("associatedObjects".equals(op)) {
            return associatedObjects(params);
        } else if ("subordinates".equals(op)) {
            // Everyone below the user: direct reports first, then each found employee's reports.
            List<JsonObject> out = new ArrayList<JsonObject>();
            List<String> managers = new ArrayList<String>();
            managers.add(employeeId);
            for (int index = 0; index < managers.size(); index++) {
                for (JsonObject employee : stores.get("employees").all()) {
                    if (managers.get(index).equals(RecordStore.str(employee, "managerId", ""))) {
                        out.add(employee);
                        managers.add(RecordStore.str(employee, "employeeId", ""));
                    }
                }
            }
            return RecordStore.array(out).toString();
        } else if ("salesStages".equals(op)) {
            JsonObject config = configObject(stores.get("opportunities"));
            JsonObject out = new JsonObject();
            out.add("salesStages", config.has("salesStages") ? config.get("salesStages") : new JsonArray());
            out.addProperty("canUpdateSalesStage", holdsPrivilege(RecordStore.str(route, "privilege", "")));
            return out.toString();
        } else if ("promo".equals(op)) {
            String code = params.containsKey("promoCode") ? params.get("promoCode").trim() : "";
            JsonObject promo = null;
            for (JsonObject stored : store.all()) {
                if (code.equalsIgnoreCase(RecordStore.str(stored, "promoCode", ""))
                        && "Y".equals(RecordStore.str(stored, "isActive", ""))) {
                    promo = stored;
                }
            }
            JsonObject out = new JsonObject();
            if (promo != null) {
                out.addProperty("responseStatus", "SUCCESS");
                out.addProperty("responseMessage", "Promo code applied.");
                out.addProperty("responseObject", RecordStore.str(promo, "discountAmount", "0"));
            } else {
                out.addProperty("responseStatus", "FAILURE");
                out.addProperty("responseMessage", "Invalid promo code.");
                out.addProperty("responseObject", "");
            }
            return out.toString();
        } else if ("dependencies".equals(op)) {
            JsonObject task = stores.get("tasks").get(params.get("taskId"));
            boolean done = true;
            if (task != null && task.has("dependees")) {
                for (JsonElement dependee : task.getAsJsonArray("dependees")) {
                    JsonObject other = stores.get("tasks").get(RecordStore.str(dependee.getAsJsonObject(), "taskId", ""));
                    done &= other == null || "4".equals(RecordStore.str(other, "statusCode", ""));
                }
            }
            return "{\"hasCompletedDependency\":\"" + (done ? "Y" : "N") + "\"}";
        } else if ("addOption".equals(op)) {
            return addOption(route, params);
        } else if ("sendDetails".equals(op)) {
            return sendDetails(route, store, params);
        }
        throw new IllegalStateException("Unknown operation " + op);
    }

    private String login(Map<String, String> params) {
        if (!user.get("userName").getAsString().equalsIgnoreCase(String.valueOf(params.get("userName")))
                || !user.get("password").getAsString().equals(params.get("password"))) {
            return "{\"status\":\"fail\",\"message\":\"Invalid user name or password.\"}";
        }
        String key = UUID.randomUUID().toString();
        JsonObject userData = user.getAsJsonObject("userData");
        sessions.put(key, userData.get("employeeId").getAsString());
        sessionSettings.put(key, settingsVersion);
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.addProperty("sessionKey", key);
        out.add("firmId", user.get("firmId"));
        out.add("userData", userData.deepCopy());
        out.add("apps", user.get("apps").deepCopy());
        return out.toString();
    }

    /** The module store of a route: "module", else by activity type (activities), else by path. */
    private RecordStore store(JsonObject route, String path, String action, Map<String, String> params) {
        if (route.has("module")) {
            return stores.get(route.get("module").getAsString());
        }
        if ("dao/activities".equals(path)) {
            return activityStore(action, params);
        }
        if (route.has("moduleParam")) {
            String byObjectId = objectIdToModule.get(String.valueOf(params.get(route.get("moduleParam").getAsString())));
            if (byObjectId != null) {
                return stores.get(byObjectId);
            }
        }
        String module = pathToModule.get(path);
        return module == null ? null : stores.get(module);
    }

    /** tasks / events / calllogs / followups by the action name, isActType/activityType or objectId. */
    private RecordStore activityStore(String action, Map<String, String> params) {
        JsonObject types = routes.getAsJsonObject("activityTypes");
        List<String> hints = new ArrayList<String>();
        hints.add(action);
        hints.add(String.valueOf(params.get("isActType")));
        hints.add(String.valueOf(params.get("activityType")));
        for (String hint : hints) {
            String lower = hint.toLowerCase(Locale.ROOT).replace(" ", "").replace("-", "");
            for (Map.Entry<String, JsonElement> type : types.entrySet()) {
                if (lower.contains(type.getKey())) {
                    return stores.get(type.getValue().getAsString());
                }
            }
        }
        String byObjectId = objectIdToModule.get(String.valueOf(params.get("objectId")));
        if (byObjectId != null && stores.get(byObjectId).def.has("activity")) {
            return stores.get(byObjectId);
        }
        return stores.get("tasks");
    }

    private String config(JsonObject route, RecordStore store, Map<String, String> params, String employeeId) {
        if (route.has("files")) {
            JsonObject files = route.getAsJsonObject("files");
            String key = params.containsKey(route.get("param").getAsString())
                    ? params.get(route.get("param").getAsString()) : "";
            String file = files.has(key) ? files.get(key).getAsString() : files.get("").getAsString();
            return serveable(servedFile(file)).toString();
        }
        JsonObject config = configObject(store);
        if (config.has("userConfig")) {
            config.add("userConfig", savedViews(store, employeeId));
        }
        return serveable(config).toString();
    }

    /**
     * The user's block of a module's config: the saved views (the "views" store) of the module's
     * object, "myViews" those the user owns, "sharedViews" those shared with everyone, as {id, searchName}.
     */
    private JsonObject savedViews(RecordStore store, String employeeId) {
        JsonArray mine = new JsonArray();
        JsonArray shared = new JsonArray();
        for (JsonObject view : stores.get("views").all()) {
            if (!String.valueOf(store.objectId).equals(RecordStore.str(view, "objectId", ""))) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.add("id", view.get("id"));
            entry.add("searchName", view.get("searchName"));
            if (employeeId.equals(RecordStore.str(view, "ownerId", ""))) {
                mine.add(entry);
            }
            if ("Y".equals(RecordStore.str(view, "isShared", "N"))) {
                shared.add(entry.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("myViews", mine);
        out.add("sharedViews", shared);
        return out;
    }

    /**
     * A list request naming a saved view ("reportId") takes that view's stored filters besides its
     * own params; null when the view is not one of the module's.
     */
    private Map<String, String> withView(RecordStore store, Map<String, String> params) {
        String viewId = params.get("reportId");
        if (viewId == null || "".equals(viewId)) {
            return params;
        }
        JsonObject view = stores.get("views").get(viewId);
        if (view == null || !String.valueOf(store.objectId).equals(RecordStore.str(view, "objectId", ""))) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<String, String>(params);
        for (Map.Entry<String, JsonElement> filter : view.getAsJsonObject("filters").entrySet()) {
            out.put(filter.getKey(), filter.getValue().getAsString());
        }
        return out;
    }

    /** Whether the user's privileges (userPrivilegeMap) hold any of the codes listed ("A|B" or "A,B"). */
    private boolean holdsPrivilege(String codes) {
        JsonObject privileges = user.getAsJsonObject("userData").getAsJsonObject("userPrivilegeMap");
        for (String code : String.valueOf(codes).split("[|,]")) {
            if ("Y".equals(RecordStore.str(privileges, code.trim(), "N"))) {
                return true;
            }
        }
        return false;
    }

    /** A module's config: its "configFiles" merged in order (later keys win). */
    private JsonObject configObject(RecordStore store) {
        JsonObject out = new JsonObject();
        for (String file : RecordStore.strings(store.def.get("configFiles"))) {
            for (Map.Entry<String, JsonElement> entry : servedFile(file).getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    out.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return out;
    }

    /** Layouts are kept as JSON in the data files; the app reads "webLayout" as a string holding JSON. */
    private static JsonElement serveable(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement child : element.getAsJsonArray()) {
                out.add(serveable(child));
            }
            return out;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            if (entry.getKey().startsWith("_")) {
                continue;
            }
            if (("webLayout".equals(entry.getKey()) || "viewsData".equals(entry.getKey()))
                    && !entry.getValue().isJsonPrimitive()) {
                out.addProperty(entry.getKey(), entry.getValue().toString());
            } else {
                out.add(entry.getKey(), serveable(entry.getValue()));
            }
        }
        return out;
    }

    private Map<String, String> withFixed(JsonObject route, Map<String, String> params, String employeeId) {
        if (!route.has("fixed")) {
            return params;
        }
        Map<String, String> out = new LinkedHashMap<String, String>(params);
        for (Map.Entry<String, JsonElement> entry : route.getAsJsonObject("fixed").entrySet()) {
            String value = entry.getValue().getAsString();
            if (value.startsWith("$")) {
                value = "$employeeId".equals(value) ? employeeId : params.get(value.substring(1));
            }
            out.put(entry.getKey(), value);
        }
        return out;
    }

    /** The list reply: {"data":[...],"totalRecords":n} (list key per route), paged by startIndex/pageSize. */
    private String list(JsonObject route, Map<String, String> params, List<JsonObject> all) {
        int start = intParam(params, 0, "startIndex", "iDisplayStart");
        int size = intParam(params, 0, "pageSize", "numRecords", "numOfResults", "maxResults", "iDisplayLength");
        if (size <= 0) {
            size = all.size();
        }
        List<JsonObject> page = new ArrayList<JsonObject>();
        for (int i = Math.max(0, start); i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        String listKey = route.has("listKey") ? route.get("listKey").getAsString() : "data";
        JsonArray rows = RecordStore.array(page);
        if ("".equals(listKey)) {
            return rows.toString();
        }
        JsonObject out = new JsonObject();
        out.add(listKey, rows);
        out.addProperty("totalRecords", all.size());
        out.addProperty("countOfRecords", all.size());
        out.addProperty("iTotalRecords", all.size());
        return out.toString();
    }

    private static int intParam(Map<String, String> params, int fallback, String... keys) {
        for (String key : keys) {
            try {
                if (params.containsKey(key)) {
                    return Integer.parseInt(params.get(key).trim());
                }
            } catch (NumberFormatException ignored) {
                // next key
            }
        }
        return fallback;
    }

    /** Overdue / today / upcoming / completed / by date range / all of an activity store. */
    private String activityList(JsonObject route, Map<String, String> params, String employeeId) {
        String when = route.get("when").getAsString();
        List<RecordStore> sources = new ArrayList<RecordStore>();
        if (params.get("activityType") == null && params.get("isActType") == null && "range".equals(when)) {
            for (RecordStore store : stores.values()) {
                if (store.def.has("activity")) {
                    sources.add(store);
                }
            }
        } else {
            sources.add(activityStore("", params));
        }
        Map<String, String> filters = new LinkedHashMap<String, String>(params);
        String statusFilter = filters.remove("statusCode");
        if ("0".equals(statusFilter)) {
            statusFilter = null;
        }
        long todayStart = Dates.startOfToday();
        long todayEnd = todayStart + 24L * 3600 * 1000;
        long rangeStart = Dates.parse(params.get("startDate"));
        long rangeEnd = Dates.parse(params.get("endDate"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (RecordStore store : sources) {
            for (JsonObject record : store.query(filters, employeeId)) {
                boolean completed = "4".equals(RecordStore.str(record, "statusCode", ""));
                long start = Dates.parse(RecordStore.str(record, "startDate", ""));
                long due = Dates.parse(RecordStore.str(record, "endDate", RecordStore.str(record, "startDate", "")));
                if (due == Long.MIN_VALUE) {
                    due = start;
                }
                boolean keep;
                if ("overdue".equals(when)) {
                    keep = !completed && due != Long.MIN_VALUE && due < todayStart;
                } else if ("today".equals(when)) {
                    keep = !completed && due >= todayStart && due < todayEnd;
                } else if ("upcoming".equals(when)) {
                    keep = !completed && due >= todayEnd;
                } else if ("completed".equals(when)) {
                    keep = completed;
                } else if ("range".equals(when)) {
                    keep = start != Long.MIN_VALUE && (rangeStart == Long.MIN_VALUE || due >= rangeStart)
                            && (rangeEnd == Long.MIN_VALUE || start <= rangeEnd);
                } else {
                    keep = true;
                }
                if (keep && statusFilter != null && !"".equals(statusFilter) && !"-1".equals(statusFilter)
                        && !statusFilter.equals(RecordStore.str(record, "statusCode", ""))) {
                    keep = false;
                }
                if (keep) {
                    out.add(record);
                }
            }
        }
        return list(route, params, out);
    }

    /**
     * Adds the listed keys of a linked record (e.g. the invoice's customer addresses) to the top
     * level of a getById reply when the request asks for them (customerDependencyData=true).
     */
    private String withDependency(JsonObject dependency, JsonObject record, Map<String, String> params, String body) {
        if (!"true".equalsIgnoreCase(params.get(dependency.get("param").getAsString()))) {
            return body;
        }
        JsonObject linked = stores.get(dependency.get("module").getAsString())
                .get(RecordStore.str(record, dependency.get("key").getAsString(), ""));
        JsonObject out = JsonParser.parseString(body).getAsJsonObject();
        if (linked != null) {
            for (String key : RecordStore.strings(dependency.get("copy"))) {
                if (linked.has(key)) {
                    out.add(key, linked.get(key).deepCopy());
                }
            }
        }
        return out.toString();
    }

    /** Records of another module linked to the given one ("match": {"recordKey|otherKey": "param"}). */
    private String related(JsonObject route, RecordStore store, Map<String, String> params, String employeeId) {
        Map<String, String> filters = new LinkedHashMap<String, String>();
        for (String key : new String[] {"sortColumn", "sortDir", "sSortDir_0", "searchText"}) {
            if (params.containsKey(key)) {
                filters.put(key, params.get(key));
            }
        }
        JsonObject match = route.has("match") ? route.getAsJsonObject("match") : new JsonObject();
        if (route.has("matchByObjectId")) {
            JsonObject byObject = route.getAsJsonObject("matchByObjectId");
            String objectId = String.valueOf(params.get("objectId"));
            if (byObject.has(objectId)) {
                match = new JsonObject();
                match.add(byObject.get(objectId).getAsString(), new JsonPrimitive("objectRefId"));
            }
        }
        Map<String, String> values = new LinkedHashMap<String, String>(params);
        if (route.has("lookup")) {
            JsonObject lookup = route.getAsJsonObject("lookup");
            RecordStore refStore = stores.get(lookup.get("module").getAsString());
            JsonObject ref = refStore.get(RecordStore.first(params,
                    RecordStore.strings(lookup.get("idParams")).toArray(new String[0])));
            if (ref != null) {
                for (Map.Entry<String, JsonElement> field : ref.entrySet()) {
                    if (field.getValue().isJsonPrimitive()) {
                        values.put("ref." + field.getKey(), field.getValue().getAsString());
                    }
                }
            }
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject record : store.query(filters, employeeId)) {
            boolean keep = true;
            for (Map.Entry<String, JsonElement> condition : match.entrySet()) {
                String value = RecordStore.first(values, condition.getValue().getAsString().split("\\|"));
                boolean hit = false;
                for (String key : condition.getKey().split("\\|")) {
                    hit |= value != null && RecordStore.leaves(record.get(key)).contains(value);
                }
                keep &= hit;
            }
            if (keep) {
                out.add(record);
            }
        }
        return list(route, params, out);
    }

    /** The id a request names: the module's id params, "selectedObjects", then id / objectRefId. */
    private String idOf(JsonObject route, RecordStore store, Map<String, String> params, JsonObject data) {
        List<String> ids = idsOf(route, store, params, data);
        return ids.isEmpty() ? null : ids.get(0);
    }

    private List<String> idsOf(JsonObject route, RecordStore store, Map<String, String> params, JsonObject data) {
        List<String> keys = new ArrayList<String>();
        if (route.has("idParams")) {
            keys.addAll(RecordStore.strings(route.get("idParams")));
        }
        keys.addAll(store.idParams);
        keys.add("selectedObjects");
        keys.add("id");
        keys.add("objectRefId");
        if (data != null) {
            for (String key : store.idKeys) {
                String value = RecordStore.str(data, key, "");
                if (!"".equals(value)) {
                    List<String> one = new ArrayList<String>();
                    one.add(value);
                    return one;
                }
            }
        }
        for (String key : keys) {
            List<String> ids = RecordStore.ids(params.get(key));
            if (!ids.isEmpty()) {
                return ids;
            }
        }
        return new ArrayList<String>();
    }

    /**
     * The record fields a save request carries: the module's data param (e.g. caseData), else any
     * "...Data"/"...Details" param holding a JSON object, else the plain params.
     */
    private JsonObject dataOf(JsonObject route, RecordStore store, Map<String, String> params) {
        List<String> names = new ArrayList<String>();
        if (route.has("dataParams")) {
            names.addAll(RecordStore.strings(route.get("dataParams")));
        }
        names.addAll(store.dataParams);
        for (String key : params.keySet()) {
            if ((key.endsWith("Data") || key.endsWith("Details") || key.endsWith("Object"))
                    && !"searchData".equals(key) && !"multiSelectData".equals(key)
                    && !"customerDependencyData".equals(key)) {
                names.add(key);
            }
        }
        for (String name : names) {
            JsonElement parsed = parse(params.get(name));
            if (parsed != null && parsed.isJsonObject()) {
                JsonObject data = parsed.getAsJsonObject();
                for (String extra : RecordStore.strings(store.def.get("keepParams"))) {
                    if (params.containsKey(extra) && !data.has(extra)) {
                        data.addProperty(extra, params.get(extra));
                    }
                }
                return data;
            }
        }
        JsonObject data = new JsonObject();
        List<String> keepParams = RecordStore.strings(store.def.get("keepParams"));
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!RecordStore.SYSTEM_PARAMS.contains(param.getKey()) || store.idParams.contains(param.getKey())
                    || keepParams.contains(param.getKey())) {
                JsonElement parsed = parse(param.getValue());
                data.add(param.getKey(), parsed != null && !parsed.isJsonPrimitive()
                        ? parsed : new JsonPrimitive(param.getValue()));
            }
        }
        return data;
    }

    private String save(String op, JsonObject route, RecordStore store, Map<String, String> params, String employeeId) {
        JsonObject data = dataOf(route, store, params);
        if (store.def.has("activity")) {
            // Activity dates are kept as date and time, as the lists and the calendar read them; a
            // form's date-only value is midnight of that day.
            for (String key : new String[]{"startDate", "endDate"}) {
                long millis = Dates.parse(RecordStore.str(data, key, ""));
                if (millis != Long.MIN_VALUE) {
                    data.addProperty(key, Dates.dateTime(millis));
                }
            }
        }
        String numberKey = RecordStore.str(store.def, "numberKey", null);
        JsonObject record = null;
        if ("update".equals(op)) {
            record = store.get(idOf(route, store, params, data));
            if (record == null) {
                return render(template(store, route, "notFound", "{\"status\":\"FAILURE\",\"message\":\"Not found.\"}"),
                        new HashMap<String, JsonElement>());
            }
        }
        if (numberKey != null && data.has(numberKey)
                && store.findByNumber(RecordStore.str(data, numberKey, ""),
                record == null ? null : RecordStore.str(record, store.idKey, "")) != null) {
            return render(template(store, route, "duplicate", "{\"status\":\"FAILURE\"}"), new HashMap<String, JsonElement>());
        }
        if (record == null) {
            for (String key : store.idKeys) {
                data.remove(key);
            }
            for (String key : RecordStore.strings(store.def.get("nowKeys"))) {
                if (!data.has(key)) {
                    data.addProperty(key, Dates.dateTime(System.currentTimeMillis()));
                }
            }
            for (String key : RecordStore.strings(store.def.get("senderKeys"))) {
                if (!data.has(key)) {
                    data.addProperty(key, RecordStore.str(user.getAsJsonObject("userData"), "emailId", ""));
                }
            }
            if (!data.has("creationDate")) {
                data.addProperty("creationDate", Dates.dateTime(System.currentTimeMillis()));
            }
            if (!data.has("createdBy")) {
                data.addProperty("createdBy", employeeId);
            }
            if (store.def.has("activity") && !data.has("ownerId")) {
                // An activity saved without an owner belongs to the one who saved it.
                data.addProperty("ownerId", employeeId);
            }
            if (store.def.has("activity") && !data.has("associatedObjects")
                    && !"0".equals(params.getOrDefault("objectRefId", "0"))
                    && !"employees".equals(objectIdToModule.get(params.get("objectId")))) {
                // An activity added from a record is related to that record; one added from the
                // user's own lists (sent as the employees' object and the user) is related to none.
                JsonObject association = new JsonObject();
                for (String key : new String[]{"objectId", "objectRefId", "objectRefName"}) {
                    association.addProperty(key, params.get(key));
                }
                JsonArray associated = new JsonArray();
                associated.add(association);
                data.add("associatedObjects", associated);
            }
            if (store.def.has("createDefaults")) {
                // Keys a new record starts with unless sent ("$employee": the one who saved it).
                Map<String, JsonElement> vars = new HashMap<String, JsonElement>();
                vars.put("employee", new JsonPrimitive(employeeId));
                for (Map.Entry<String, JsonElement> entry : fill(store.def.get("createDefaults"), vars).getAsJsonObject().entrySet()) {
                    if (!data.has(entry.getKey())) {
                        data.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            record = store.insert(data);
            if (store.def.has("convertedFrom") && "Y".equals(params.get("isLeadConvert"))) {
                // A record converted from a lead names the lead, and the lead is marked converted.
                JsonObject from = store.def.getAsJsonObject("convertedFrom");
                JsonObject lead = stores.get(from.get("module").getAsString()).get(params.get("fromObjectRefId"));
                if (lead != null) {
                    record.addProperty(from.get("key").getAsString(), params.get("fromObjectRefId"));
                    for (Map.Entry<String, JsonElement> entry : from.getAsJsonObject("set").entrySet()) {
                        lead.add(entry.getKey(), entry.getValue().deepCopy());
                    }
                }
            }
        } else {
            store.update(record, data);
        }
        record.addProperty("lastModifiedDate", Dates.dateTime(System.currentTimeMillis()));
        return reply(store, route, op, "$record", record, 1);
    }

    private String changeStatus(String op, JsonObject route, RecordStore store, Map<String, String> params) {
        int count = 0;
        JsonObject last = null;
        for (String id : idsOf(route, store, params, null)) {
            JsonObject record = store.get(id);
            if (record == null) {
                continue;
            }
            if ("delete".equals(op)) {
                record.addProperty("objectStatus", 1);
                if (record.has("deleted")) {
                    record.addProperty("deleted", true);
                }
            } else if ("restore".equals(op)) {
                record.addProperty("objectStatus", 0);
                if (record.has("deleted")) {
                    record.addProperty("deleted", false);
                }
            } else {
                store.remove(id);
            }
            last = record;
            count++;
        }
        String fallback = "delete".equals(op) ? "{\"numRowsDeleted\":\"$count\",\"status\":\"SUCCESS\"}"
                : "restore".equals(op) ? "{\"numRowsRestored\":\"$count\"}" : "{\"deletedCount\":\"$count\"}";
        return reply(store, route, op, fallback, last, count);
    }

    /** Sets the route's "set" fields on the named records (void, archive, submit, approve, ...). */
    private String setFields(JsonObject route, RecordStore store, Map<String, String> params) {
        int count = 0;
        JsonObject last = null;
        for (String id : idsOf(route, store, params, null)) {
            JsonObject record = store.get(id);
            if (record == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> entry : route.getAsJsonObject("set").entrySet()) {
                record.add(entry.getKey(), entry.getValue().deepCopy());
            }
            last = record;
            count++;
        }
        if (count == 0 && route.has("notFound")) {
            return render(route.get("notFound"), new HashMap<String, JsonElement>());
        }
        return reply(store, route, "setFields", "{\"status\":\"SUCCESS\"}", last, count);
    }

    /** Adds child records to a parent on both sides ("childKey" on the child, "parentKey" on the parent). */
    private String link(JsonObject route, Map<String, String> params) {
        RecordStore parentStore = stores.get(route.get("parent").getAsString());
        RecordStore childStore = stores.get(route.get("child").getAsString());
        String parentId = RecordStore.first(params, RecordStore.strings(route.get("parentParams")).toArray(new String[0]));
        JsonObject parent = parentStore.get(parentId);
        int added = 0;
        List<String> childIds = new ArrayList<String>();
        for (String key : RecordStore.strings(route.get("childParams"))) {
            if (childIds.isEmpty()) {
                childIds = RecordStore.ids(params.get(key));
            }
        }
        for (String childId : childIds) {
            JsonObject child = childStore.get(childId);
            if (child == null || parent == null) {
                continue;
            }
            if (addToArray(child, route.get("childKey").getAsString(), parentId)) {
                added++;
            }
            addToArray(parent, route.get("parentKey").getAsString(), childId);
        }
        Map<String, JsonElement> vars = new HashMap<String, JsonElement>();
        vars.put("count", new JsonPrimitive(added));
        return render(route.get("reply"), vars);
    }

    private static boolean addToArray(JsonObject record, String key, String value) {
        JsonArray array = record.has(key) && record.get(key).isJsonArray() ? record.getAsJsonArray(key) : new JsonArray();
        for (JsonElement element : array) {
            if (value.equals(element.getAsString())) {
                return false;
            }
        }
        array.add(value);
        record.add(key, array);
        return true;
    }

    /** A new record of one module prefilled from a record of another (contact -> customer, lead, ...). */
    private String convert(JsonObject route, Map<String, String> params) {
        String fromModule = objectIdToModule.get(String.valueOf(params.get("fromObjectId")));
        if (fromModule == null) {
            fromModule = route.get("defaultFrom").getAsString();
        }
        RecordStore from = stores.get(fromModule);
        JsonObject source = from.get(RecordStore.first(params, "fromObjectRefId", "objectRefId",
                from.idParams.isEmpty() ? from.idKey : from.idParams.get(0)));
        if (source == null) {
            return "{}";
        }
        JsonObject out = new JsonObject();
        for (String key : RecordStore.strings(route.get("copy"))) {
            if (source.has(key)) {
                out.add(key, source.get(key).deepCopy());
            }
        }
        JsonObject map = route.has("map") ? route.getAsJsonObject("map") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
            for (String sourceKey : entry.getValue().getAsString().split("\\|")) {
                if (source.has(sourceKey) && !out.has(entry.getKey())) {
                    out.add(entry.getKey(), source.get(sourceKey).deepCopy());
                }
            }
        }
        out.addProperty("fromObjectId", String.valueOf(from.objectId));
        out.addProperty("fromObjectRefId", RecordStore.str(source, from.idKey, ""));
        return out.toString();
    }

    /**
     * Adds an option to a list of a served config file (a new lead status, case type, industry,
     * tag, ...): the fields come from a JSON "...Data" param or the plain params; "nameKey" also
     * takes the "name" param; the entry gets the next id under "idKey", isEnabled "Y" and, where
     * the list's options carry a code ("codeKey"), its name in capitals as the code.
     */
    private String addOption(JsonObject route, Map<String, String> params) {
        JsonElement file = servedFile(route.get("file").getAsString());
        String listKey = route.get("list").getAsString();
        JsonArray list = "".equals(listKey) ? file.getAsJsonArray() : file.getAsJsonObject().getAsJsonArray(listKey);
        String idKey = route.get("idKey").getAsString();
        String nameKey = route.get("nameKey").getAsString();
        JsonObject entry = null;
        for (Map.Entry<String, String> param : params.entrySet()) {
            JsonElement parsed = parse(param.getValue());
            if (param.getKey().endsWith("Data") && parsed != null && parsed.isJsonObject()) {
                entry = parsed.getAsJsonObject();
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!RecordStore.SYSTEM_PARAMS.contains(param.getKey())) {
                    entry.addProperty(param.getKey(), param.getValue());
                }
            }
        }
        if (!entry.has(nameKey)) {
            String name = RecordStore.first(params, "name", "value", "label");
            if (name == null) {
                return "{\"status\":\"FAILURE\",\"message\":\"Name is required.\"}";
            }
            entry.addProperty(nameKey, name);
        }
        long next = 1;
        for (JsonElement existing : list) {
            if (existing.isJsonObject()) {
                if (RecordStore.str(existing.getAsJsonObject(), nameKey, "").equalsIgnoreCase(RecordStore.str(entry, nameKey, ""))) {
                    return "{\"status\":\"FAILURE\",\"message\":\"Already exists.\"}";
                }
                next = Math.max(next, (long) RecordStore.num(existing.getAsJsonObject(), idKey, 0) + 1);
            }
        }
        entry.addProperty(idKey, String.valueOf(next));
        if (route.has("codeKey") && !entry.has(route.get("codeKey").getAsString())) {
            entry.addProperty(route.get("codeKey").getAsString(),
                    RecordStore.str(entry, nameKey, "").trim().toUpperCase().replaceAll("[^A-Z0-9]+", "_"));
        }
        if (!entry.has("isEnabled")) {
            entry.addProperty("isEnabled", "Y");
        }
        list.add(entry);
        settingsVersion++;
        sessionSettings.put(params.get("sessionKey"), settingsVersion);
        JsonObject out = new JsonObject();
        out.addProperty("status", "SUCCESS");
        out.addProperty("id", String.valueOf(next));
        out.add("data", entry.deepCopy());
        return out.toString();
    }

    /** Whether a record with the given values exists (invoice number, item code/name). */
    private String exists(JsonObject route, RecordStore store, Map<String, String> params) {
        boolean found = false;
        String excludeId = params.get("id");
        for (Map.Entry<String, JsonElement> entry : route.getAsJsonObject("keys").entrySet()) {
            String value = params.get(entry.getValue().getAsString());
            if (value == null || "".equals(value.trim())) {
                continue;
            }
            for (JsonObject record : store.all()) {
                if (value.trim().equalsIgnoreCase(RecordStore.str(record, entry.getKey(), ""))
                        && !RecordStore.str(record, store.idKey, "").equals(excludeId)) {
                    found = true;
                }
            }
        }
        return render(route.get(found ? "yes" : "no"), new HashMap<String, JsonElement>());
    }

    /** A customer's invoice totals: total, paid and balance over its invoices. */
    private String customerTotals(JsonObject route, RecordStore store, Map<String, String> params) {
        String customerId = RecordStore.first(params, "customerId", "accountId");
        double total = 0;
        double balance = 0;
        for (JsonObject invoice : store.all()) {
            if (!RecordStore.isDeleted(invoice) && RecordStore.str(invoice, "customerId", "").equals(customerId)
                    && !"CANCELED".equals(RecordStore.str(invoice, "status", ""))) {
                total += RecordStore.num(invoice, "total", 0);
                balance += RecordStore.num(invoice, "balance", 0);
            }
        }
        Map<String, JsonElement> vars = new HashMap<String, JsonElement>();
        vars.put("total", new JsonPrimitive(total));
        vars.put("paid", new JsonPrimitive(total - balance));
        vars.put("balance", new JsonPrimitive(balance));
        return render(route.get("reply"), vars);
    }

    /**
     * Records a payment: every {invoiceId, amount[, markAsPaid]} found in the params (any JSON
     * param, or plain invoiceId/amount) reduces that invoice's balance; a payment record is kept.
     */
    private String recordPayment(Map<String, String> params, String employeeId) {
        RecordStore invoices = stores.get("invoices");
        RecordStore payments = stores.get("payments");
        List<JsonObject> parts = new ArrayList<JsonObject>();
        for (String value : params.values()) {
            JsonElement parsed = parse(value);
            if (parsed != null && !parsed.isJsonPrimitive()) {
                findPaymentParts(parsed, parts);
            }
        }
        if (parts.isEmpty() && params.containsKey("invoiceId")) {
            JsonObject single = new JsonObject();
            single.addProperty("invoiceId", params.get("invoiceId"));
            single.addProperty("amount", params.containsKey("amount") ? params.get("amount") : "0");
            parts.add(single);
        }
        JsonArray applied = new JsonArray();
        String customerId = "";
        double sum = 0;
        for (JsonObject part : parts) {
            JsonObject invoice = invoices.get(RecordStore.str(part, "invoiceId", ""));
            if (invoice == null) {
                continue;
            }
            double amount = RecordStore.num(part, "amount", 0);
            double paid = RecordStore.num(invoice, "paidAmount", 0) + amount;
            invoice.addProperty("paidAmount", paid);
            double balance = Math.max(0, RecordStore.num(invoice, "total", 0) - paid);
            invoice.addProperty("balance", balance);
            boolean markPaid = "Y".equalsIgnoreCase(RecordStore.str(part, "markAsPaid", "N"));
            invoice.addProperty("status", balance <= 0.005 || markPaid ? "PAID" : "PARTIALLY_PAID");
            customerId = RecordStore.str(invoice, "customerId", "");
            sum += amount;
            applied.add(part.deepCopy());
        }
        if (applied.size() == 0) {
            return "{\"status\":\"FAILURE\",\"message\":\"No invoice to pay.\"}";
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("customerId", customerId);
        payment.addProperty("amount", sum);
        payment.addProperty("paymentDate", Dates.date(System.currentTimeMillis()));
        for (String key : new String[] {"paymentMethodId", "paymentMethod", "referenceNumber", "notes", "currencyCode"}) {
            if (params.containsKey(key)) {
                payment.addProperty(key, params.get(key));
            }
        }
        payment.add("invoices", applied);
        payment.addProperty("createdBy", employeeId);
        JsonObject stored = payments.insert(payment);
        JsonObject out = new JsonObject();
        out.addProperty("status", "SUCCESS");
        out.add("payment", stored.deepCopy());
        return out.toString();
    }

    private static void findPaymentParts(JsonElement element, List<JsonObject> out) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                findPaymentParts(child, out);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("invoiceId") && object.has("amount")) {
                out.add(object);
                return;
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                findPaymentParts(entry.getValue(), out);
            }
        }
    }

    /** Marks an activity complete (statusCode 4) in whichever activity store holds it. */
    private String markComplete(JsonObject route, Map<String, String> params) {
        String id = RecordStore.first(params, RecordStore.strings(route.get("idParams")).toArray(new String[0]));
        for (RecordStore store : stores.values()) {
            if (!store.def.has("activity")) {
                continue;
            }
            JsonObject record = store.get(id);
            if (record != null) {
                record.addProperty("statusCode", "4");
                record.addProperty("statusName", "Completed");
                record.addProperty("completedDate", Dates.dateTime(System.currentTimeMillis()));
                JsonObject out = new JsonObject();
                out.addProperty("activityId", Long.parseLong(id));
                return out.toString();
            }
        }
        return "{\"status\":\"FAILURE\",\"message\":\"Activity not found.\"}";
    }

    /** Stores an uploaded document (Base64 in encodedDocStr) linked to objectId/objectRefId. */
    private String upload(RecordStore store, Map<String, String> params, String employeeId) {
        JsonObject document = new JsonObject();
        for (String key : new String[] {"docName", "docTitle", "docType", "docSize", "objectId", "objectRefId"}) {
            document.addProperty(key, params.containsKey(key) ? params.get(key) : "");
        }
        JsonArray associated = new JsonArray();
        JsonObject association = new JsonObject();
        association.addProperty("objectId", document.get("objectId").getAsString());
        association.addProperty("objectRefId", document.get("objectRefId").getAsString());
        associated.add(association);
        document.add("associatedObjects", associated);
        document.addProperty("creationDate", Dates.dateTime(System.currentTimeMillis()));
        document.addProperty("createdBy", employeeId);
        JsonObject stored = store.insert(document);
        String id = RecordStore.str(stored, store.idKey, "");
        String encoded = params.containsKey("encodedDocStr") ? params.get("encodedDocStr").replaceAll("\\s", "") : "";
        try {
            documentContent.put(id, java.util.Base64.getDecoder().decode(encoded));
        } catch (IllegalArgumentException e) {
            documentContent.put(id, encoded.getBytes(StandardCharsets.UTF_8));
        }
        stored.addProperty("url", baseUrl + "files/doc/" + id);
        JsonObject out = stored.deepCopy();
        out.addProperty("status", "SUCCESS");
        return out.toString();
    }

    /** {"data":[{objectRefName, objectRefId, objectId}]}: the records of one object that tasks are linked to. */
    private String associatedObjects(Map<String, String> params) {
        String objectId = params.get("objectId");
        Set<String> seen = new LinkedHashSet<String>();
        JsonArray data = new JsonArray();
        for (JsonObject task : stores.get("tasks").all()) {
            JsonElement associated = task.get("associatedObjects");
            if (RecordStore.isDeleted(task) || associated == null || !associated.isJsonArray()) {
                continue;
            }
            for (JsonElement element : associated.getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                String key = RecordStore.str(object, "objectId", "") + "/" + RecordStore.str(object, "objectRefId", "");
                if ((objectId == null || objectId.equals(RecordStore.str(object, "objectId", ""))) && seen.add(key)) {
                    JsonObject row = new JsonObject();
                    row.add("objectRefName", object.get("objectRefName"));
                    row.add("objectRefId", object.get("objectRefId"));
                    row.add("objectId", object.get("objectId"));
                    data.add(row);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out.toString();
    }

    /** What the send-invoice e-mail screen needs: the customer's address, subject and body. */
    private String sendDetails(JsonObject route, RecordStore store, Map<String, String> params) {
        JsonObject invoice = store.get(idOf(route, store, params, null));
        JsonObject out = new JsonObject();
        if (invoice == null) {
            out.addProperty("to_address", "");
            return out.toString();
        }
        JsonObject customer = stores.get("customers").get(RecordStore.str(invoice, "customerId", ""));
        String email = "";
        if (customer != null && customer.has("emailAddresses") && customer.getAsJsonArray("emailAddresses").size() > 0) {
            email = RecordStore.str(customer.getAsJsonArray("emailAddresses").get(0).getAsJsonObject(), "emailAddress", "");
        }
        out.addProperty("to_address", email);
        out.addProperty("subject", "Invoice " + RecordStore.str(invoice, "invoiceNumber", ""));
        out.addProperty("body", "Please find invoice " + RecordStore.str(invoice, "invoiceNumber", "") + " for "
                + RecordStore.str(invoice, "total", "0") + " " + RecordStore.str(invoice, "currencyCode", "") + " attached.");
        out.addProperty("invoiceId", RecordStore.str(invoice, "id", ""));
        out.addProperty("invoiceNumber", RecordStore.str(invoice, "invoiceNumber", ""));
        out.addProperty("status", "SUCCESS");
        if ("Y".equals(RecordStore.str(route, "markSent", "N")) && "DRAFT".equals(RecordStore.str(invoice, "status", ""))) {
            invoice.addProperty("status", "SENT");
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ replies

    /** Renders the module's (or route's) reply template for an operation. */
    private String reply(RecordStore store, JsonObject route, String op, String fallback, JsonObject record, int count) {
        Map<String, JsonElement> vars = new HashMap<String, JsonElement>();
        vars.put("record", record == null ? new JsonObject() : record.deepCopy());
        vars.put("count", new JsonPrimitive(count));
        vars.put("id", new JsonPrimitive(record == null ? "" : RecordStore.str(record, store.idKey, "")));
        return render(template(store, route, op, fallback), vars);
    }

    private static JsonElement template(RecordStore store, JsonObject route, String op, String fallback) {
        if (route.has("reply")) {
            return route.get("reply");
        }
        JsonObject replies = store.def.has("replies") ? store.def.getAsJsonObject("replies") : new JsonObject();
        if (replies.has(op)) {
            return replies.get(op);
        }
        if ("update".equals(op) && replies.has("create")) {
            return replies.get("create");
        }
        return JsonParser.parseString(fallback);
    }

    /**
     * Fills a template: a text "$name" becomes the variable, an object key "$merge" merges the
     * variable's fields. A template that ends as a plain text or number is sent as bare text.
     */
    private static String render(JsonElement template, Map<String, JsonElement> vars) {
        JsonElement out = fill(template, vars);
        return out.isJsonPrimitive() ? out.getAsString() : out.toString();
    }

    private static JsonElement fill(JsonElement template, Map<String, JsonElement> vars) {
        if (template.isJsonPrimitive() && template.getAsJsonPrimitive().isString()) {
            String text = template.getAsString();
            if (text.startsWith("$") && vars.containsKey(text.substring(1))) {
                return vars.get(text.substring(1)).deepCopy();
            }
            return template;
        }
        if (template.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement child : template.getAsJsonArray()) {
                out.add(fill(child, vars));
            }
            return out;
        }
        if (template.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : template.getAsJsonObject().entrySet()) {
                JsonElement value = fill(entry.getValue(), vars);
                if ("$merge".equals(entry.getKey()) && value.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                        out.add(field.getKey(), field.getValue());
                    }
                } else {
                    out.add(entry.getKey(), value);
                }
            }
            return out;
        }
        return template;
    }

    // ------------------------------------------------------------------ files

    /** Public files: the profile picture and other data files under files/, uploaded documents under files/doc/. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] content = null;
        String type = "application/octet-stream";
        if (name.startsWith("doc/")) {
            synchronized (this) {
                content = documentContent.get(name.substring(4));
            }
        } else if (!name.contains("..")) {
            InputStream in = BackendStandIn.class.getClassLoader().getResourceAsStream("backend/files/" + name);
            if (in == null) {
                File file = new File(System.getProperty("velviza.backend.data", "stubs/backend/data"), "files/" + name);
                in = file.isFile() ? new FileInputStream(file) : null;
            }
            if (in != null) {
                content = readAll(in);
                in.close();
            }
            if (name.endsWith(".png")) {
                type = "image/png";
            }
        }
        if (content == null) {
            send(exchange, 404, "", "text/plain");
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
        exchange.close();
    }

    /** The invoices named in selectedInvoices as a one-page PDF listing their number, customer and total. */
    private void servePdf(HttpExchange exchange, Map<String, String> params) throws IOException {
        StringBuilder text = new StringBuilder();
        synchronized (this) {
            for (String id : RecordStore.ids(params.get("selectedInvoices"))) {
                JsonObject invoice = stores.get("invoices").get(id);
                if (invoice != null) {
                    text.append("(Invoice ").append(RecordStore.str(invoice, "invoiceNumber", ""))
                            .append("  ").append(RecordStore.str(invoice, "customerName", ""))
                            .append("  ").append(RecordStore.str(invoice, "total", "")).append(' ')
                            .append(RecordStore.str(invoice, "currencyCode", "")).append(") Tj 0 -20 Td ");
                }
            }
        }
        String stream = "BT /F1 14 Tf 50 780 Td " + text.toString().replace("\\", "") + "ET";
        List<String> objects = new ArrayList<String>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Contents 4 0 R "
                + "/Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        byte[] bytes = pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"Invoice.pdf\"");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        exchange.close();
    }

    // ------------------------------------------------------------------ plumbing

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || "".equals(raw)) {
            return;
        }
        for (String pair : raw.split("&")) {
            if ("".equals(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The JSON value of a text, or null when it is not JSON (plain texts stay texts). */
    static JsonElement parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            return null;
        }
        try {
            return JsonParser.parseString(trimmed);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void log(String line) {
        if (Boolean.getBoolean("velviza.backend.log")) {
            System.err.println("[backend] " + line);
        }
    }
}
