// Stand-in for the shop's REST API (OpenCart-style `index.php?route=api/...`): an in-memory shop
// loaded from a data file (system property shop.data, default stubs/shop/catalog.json), served on
// 127.0.0.1 over HTTP (port 80) and HTTPS (port 443, key from the PKCS12 store shop.keystore) for
// every host the app fetches (the hosts file maps them here). It also serves the placeholder images
// under stubs/shop/images and the card gateway's success and home pages.
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {
    private static final String IMAGES = "https://api.shop.example/image/";
    private static final String GATEWAY = "http://www.acme.example/index.php?route=";
    /** System property holding the running copy's reload: Robolectric loads this class once per sandbox. */
    private static final String LIVE = "shopstub.reload";
    private static JsonObject db;
    /** api_token -> email of the customer last seen in that session ("" before any). */
    private static final Map<String, String> sessions = new HashMap<>();
    /** Card payments begun and not yet ended: payment id -> {email, method, comment}. */
    private static final Map<String, JsonObject> payments = new HashMap<>();

    private ShopServer() {
    }

    public static synchronized void start() {
        if (System.getProperties().get(LIVE) != null) return;
        try {
            load();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            var pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", ShopServer::handle);
                s.setExecutor(pool);
            }
            // Started from a daemon thread, so the servers' own threads do not keep the JVM alive.
            Thread t = new Thread(() -> {
                http.start();
                https.start();
            });
            t.setDaemon(true);
            t.start();
            t.join();
            System.getProperties().put(LIVE, (Runnable) ShopServer::load);
            System.getProperties().put(LIVE + ".enquiries", (Supplier<String>) ShopServer::enquiryList);
        } catch (Exception e) {
            throw new IllegalStateException("shop stand-in did not start", e);
        }
    }

    /** Reloads the data file and drops every session and pending card payment. */
    public static synchronized void reset() {
        Object live = System.getProperties().get(LIVE);
        if (live instanceof Runnable) ((Runnable) live).run();
        else load();
    }

    /** Stand-in only (for tests): the enquiries sent since the last reset, as JSON text, read from the running copy. */
    public static String enquiries() {
        return ((Supplier<?>) System.getProperties().get(LIVE + ".enquiries")).get().toString();
    }

    private static synchronized String enquiryList() {
        return db.getAsJsonArray("enquiries").toString();
    }

    private static synchronized void load() {
        try {
            db = JsonParser.parseString(Files.readString(dataFile())).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + dataFile(), e);
        }
        sessions.clear();
        payments.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Shop stand-in listening on 127.0.0.1:80 and :443, data " + dataFile());
        Thread.currentThread().join();
    }

    private static Path dataFile() {
        return Paths.get(System.getProperty("shop.data", "stubs/shop/catalog.json")).toAbsolutePath();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("shop.keystore", "target/shop.p12")))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- transport: query, form or raw JSON body ({"data":{...}}) in; JSON, HTML or PNG out ----

    private static void handle(HttpExchange ex) {
        try (ex) {
            String text = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
            Map<String, String> q = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            JsonObject data = new JsonObject();
            if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                data = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : o;
            } else {
                form(text, q);
            }
            String path = ex.getRequestURI().getPath(), route = q.getOrDefault("route", "");
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] out;
            if (path.matches("/image/[a-z]+\\.png") && Files.exists(dataFile().resolveSibling("images").resolve(path.substring(7)))) {
                type = "image/png";
                out = Files.readAllBytes(dataFile().resolveSibling("images").resolve(path.substring(7)));
            } else if (route.startsWith("api/")) {
                synchronized (ShopServer.class) {
                    out = api(route, q, data).toString().getBytes(UTF_8);
                }
            } else if (route.equals("checkout/success") || route.equals("common/home")) {
                type = "text/html; charset=utf-8";
                synchronized (ShopServer.class) {
                    out = page(route, q.getOrDefault("payment_id", "")).getBytes(UTF_8);
                }
            } else {
                status = 404;
                type = "text/plain";
                out = "Not found".getBytes(UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void form(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    // ---- the API ----

    private static JsonObject api(String route, Map<String, String> q, JsonObject d) {
        if (route.equals("api/login/getSession")) {
            JsonObject api = db.getAsJsonObject("api");
            if (!str(api, "username").equals(q.get("username")) || !str(api, "key").equals(q.get("key")))
                return error("Warning: Incorrect API Key!");
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, "");
            return obj("success", "Success: API session successfully started!", "api_token", token);
        }
        String token = q.get("api_token");
        if (token == null || !sessions.containsKey(token)) return error("error_permission");
        if (route.equals("api/customer/register")) return register(token, d);
        if (route.equals("api/customer/login")) return login(token, d);
        String email = d.has("email") ? str(d, "email") : q.getOrDefault("email", "");
        JsonObject c = customer(email);
        if (c == null && email.isEmpty()) {
            c = q.containsKey("customer_id") ? customerById(num(q.get("customer_id"))) : null;
            if (c == null) c = customer(sessions.get(token));
        }
        if (c != null) sessions.put(token, str(c, "email"));
        switch (route) {
            case "api/category/getCategories": return obj("categories", categories(num(q.getOrDefault("parent_id", "0"))));
            case "api/category/getBanners": return obj("banners", banners());
            case "api/product/getProducts": return products(q);
            case "api/product/getProduct": {
                JsonObject p = product(num(q.get("product_id")));
                return p == null ? error("Warning: Product not found!") : obj("success", true, "product", productJson(p, true));
            }
            case "api/product/getlatestproducts": return latest();
            case "api/product/getFeaturedProducts": return featured();
            case "api/information/getAboutUs": return obj("result", obj("description", escape(str(db, "about"))));
            case "api/information/getLocations": return obj("location", locations());
            case "api/customer/getZones": return zones(q.getOrDefault("country", ""));
            case "api/customer/sendEnquiry": {
                JsonObject e = d.deepCopy();
                e.addProperty("date_added", LocalDate.now().toString());
                db.getAsJsonArray("enquiries").add(e);
                return obj("success", true, "message", "Your enquiry has been sent to the store owner.");
            }
            case "api/shipping/getQuote": return quote(num(d.get("zone_id")), str(d, "country_id"));
            case "api/coupon/getCoupons": {
                JsonArray list = new JsonArray();
                // Enabled coupons are listed; their dates are checked when one is applied.
                for (JsonElement e : db.getAsJsonArray("coupons")) if (e.getAsJsonObject().get("status").getAsInt() == 1) list.add(e);
                return obj("coupons", list);
            }
            case "api/cart/products": // a guest's cart is the app's local one, sent as sessiondata.cart
                if (c == null && d.has("sessiondata")) {
                    JsonObject guest = obj("cart", new JsonArray());
                    mergeGuestCart(guest, d);
                    return cart(guest);
                }
            default:
                return c == null ? error("Warning: You must login to your account first!") : customerApi(route, c, q, d);
        }
    }

    private static JsonObject customerApi(String route, JsonObject c, Map<String, String> q, JsonObject d) {
        switch (route) {
            case "api/customer/getCustomer":
                return obj("customer", obj("customer_id", c.get("customer_id"), "firstname", c.get("firstname"),
                        "lastname", c.get("lastname"), "email", c.get("email"), "telephone", c.get("telephone")));
            case "api/customer/editCustomer":
                for (String k : new String[]{"firstname", "lastname", "telephone"}) if (!str(d, k).isEmpty()) c.addProperty(k, str(d, k));
                return obj("message", "Success: Your account has been successfully updated.");
            case "api/customer/changePassword":
                if (str(d, "password").isEmpty() || !str(d, "password").equals(str(d, "confirm")))
                    return error("Password confirmation does not match password!");
                c.addProperty("password", str(d, "password"));
                return obj("message", "Success: Your password has been successfully updated.");
            case "api/customer/getAddresses": {
                JsonArray list = new JsonArray();
                for (JsonElement a : c.getAsJsonArray("addresses")) list.add(addressJson(a.getAsJsonObject()));
                return obj("addresses", list);
            }
            case "api/customer/addAddress": {
                JsonObject a = obj("address_id", String.valueOf(nextId()), "company", "", "address_2", "");
                setAddress(a, d);
                c.getAsJsonArray("addresses").add(a);
                return obj("message", "Success: Your address has been successfully added.");
            }
            case "api/customer/editAddress": {
                JsonObject a = address(c, str(d, "address_id"));
                if (a == null) return error("Warning: Address not found!");
                setAddress(a, d.has("address") ? d.getAsJsonObject("address") : d);
                return obj("message", "Success: Your address has been successfully updated.");
            }
            case "api/customer/deleteAddress": {
                JsonObject a = address(c, str(d, "address_id"));
                if (a == null) return error("Warning: Address not found!");
                c.getAsJsonArray("addresses").remove(a);
                return obj("message", "Success: Your address has been successfully deleted.");
            }
            case "api/customer/getOrders": {
                JsonArray list = new JsonArray();
                JsonArray orders = c.getAsJsonArray("orders");
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i).getAsJsonObject().deepCopy();
                    o.addProperty("price", money(num(o.get("price"))));
                    o.addProperty("total", money(num(o.get("total"))));
                    list.add(o);
                }
                return obj("orders", list);
            }
            case "api/payment/getMethods":
                return address(c, str(d, "address_id")) == null ? error("Warning: Payment address required!")
                        : obj("payment_methods", db.get("payment_methods"));
            case "api/order/confirm": return confirm(c, d);
            case "api/cart/add": return addToCart(c, d);
            case "api/cart/products": {
                if (d.has("quantity") && d.get("quantity").isJsonObject())
                    for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("quantity").entrySet()) {
                        JsonObject line = cartLine(c, num(e.getKey()));
                        if (line == null) continue;
                        if (q.containsKey("remove") || num(e.getValue()) <= 0) c.getAsJsonArray("cart").remove(line);
                        else line.addProperty("quantity", num(e.getValue()));
                    }
                return cart(c);
            }
            case "api/coupon/apply":
                JsonObject coupon = activeCoupon(str(d, "coupon"));
                if (coupon == null) return error("Warning: Coupon is either invalid, expired or reached its usage limit!");
                c.addProperty("coupon", str(coupon, "code"));
                return obj("success", true, "message", "Success: Your coupon discount has been applied!");
            case "api/wishlist/getWishlist": return obj("success", true, "products", productList(c.getAsJsonArray("wishlist")));
            case "api/wishlist/add":
            case "api/wishlist/remove": {
                JsonObject p = product(num(d.get("product_id")));
                if (p == null) return error("Warning: Product not found!");
                JsonArray w = c.getAsJsonArray("wishlist");
                JsonElement id = p.get("id");
                w.remove(id);
                if (route.endsWith("add")) w.add(id);
                return obj("success", true, "message", route.endsWith("add")
                        ? "Success: You have added " + str(p, "name") + " to your wish list!" : "Success: You have modified your wish list!");
            }
            default:
                return error("Warning: Unknown route " + route);
        }
    }

    private static JsonObject register(String token, JsonObject d) {
        String email = str(d, "email").toLowerCase(Locale.ROOT);
        if (!email.contains("@")) return obj("success", false, "error", "E-Mail Address does not appear to be valid!");
        if (customer(email) != null) return obj("success", false, "error", "Warning: E-Mail Address is already registered!");
        if (str(d, "firstname").isEmpty() || str(d, "lastname").isEmpty()) return obj("success", false, "error", "Name must be between 1 and 32 characters!");
        if (str(d, "password").isEmpty() || !str(d, "password").equals(str(d, "confirm")))
            return obj("success", false, "error", "Password confirmation does not match password!");
        JsonObject c = obj("customer_id", nextId(), "firstname", str(d, "firstname"), "lastname", str(d, "lastname"), "email", email,
                "telephone", str(d, "telephone"), "password", str(d, "password"), "addresses", new JsonArray(),
                "orders", new JsonArray(), "cart", new JsonArray(), "wishlist", new JsonArray());
        if (!str(d, "address_1").isEmpty()) {
            JsonObject a = obj("address_id", String.valueOf(nextId()), "company", "", "address_2", "", "postcode", "");
            setAddress(a, d);
            c.getAsJsonArray("addresses").add(a);
        }
        db.getAsJsonArray("customers").add(c);
        mergeGuestCart(c, d);
        sessions.put(token, email);
        return obj("success", true, "customer_id", c.get("customer_id"), "customer_name", str(c, "firstname") + " " + str(c, "lastname"));
    }

    private static JsonObject login(String token, JsonObject d) {
        JsonObject c = customer(str(d, "email"));
        if (c == null || !str(c, "password").equals(str(d, "password")))
            return obj("success", false, "error", "Warning: No match for E-Mail Address and/or Password.");
        mergeGuestCart(c, d);
        sessions.put(token, str(c, "email"));
        JsonObject cart = new JsonObject();
        for (JsonElement e : c.getAsJsonArray("cart")) {
            String pid = str(e.getAsJsonObject(), "product_id");
            cart.addProperty(pid, num(cart.get(pid)) + num(e.getAsJsonObject().get("quantity")));
        }
        return obj("success", true, "customer_id", c.get("customer_id"), "customer_name", str(c, "firstname") + " " + str(c, "lastname"),
                "firstname", c.get("firstname"), "lastname", c.get("lastname"), "email", c.get("email"), "telephone", c.get("telephone"), "cart", cart);
    }

    /** Adds the app's guest cart, sent as sessiondata.cart {"<pid>": qty}, to the customer's cart. */
    private static void mergeGuestCart(JsonObject c, JsonObject d) {
        if (!d.has("sessiondata") || !d.getAsJsonObject("sessiondata").has("cart")) return;
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("sessiondata").getAsJsonObject("cart").entrySet()) {
            JsonObject data = obj("product_id", num(e.getKey()), "quantity", num(e.getValue()));
            addToCart(c, data);
        }
    }

    // ---- catalogue ----

    private static JsonArray categories(int parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c.get("parent_id")) != parent) continue;
            list.add(obj("category_id", str(c, "category_id"), "name", c.get("name"), "parent_id", str(c, "parent_id"),
                    "image", image(str(c, "image")), "subcategories", categories(num(c.get("category_id")))));
        }
        return list;
    }

    private static JsonArray banners() {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.add("images", images(b.getAsJsonArray("images"), false));
            list.add(b);
        }
        return list;
    }

    private static JsonObject products(Map<String, String> q) {
        String search = q.containsKey("search") ? q.get("search").toLowerCase(Locale.ROOT) : null;
        int category = num(q.get("category_id"));
        JsonArray list = new JsonArray();
        Map<Integer, JsonArray> used = new HashMap<>();
        for (JsonObject p : byDate()) {
            boolean match = search != null && (str(p, "name") + " " + str(p, "model")).toLowerCase(Locale.ROOT).contains(search);
            for (JsonElement id : p.getAsJsonArray("categories")) match |= search == null && num(id) == category;
            if (!match) continue;
            list.add(productJson(p, true));
            for (JsonElement f : p.getAsJsonArray("filters")) used.computeIfAbsent(num(f), k -> new JsonArray());
        }
        JsonObject groups = new JsonObject();
        for (JsonElement g : db.getAsJsonArray("filter_groups")) {
            JsonArray filters = new JsonArray();
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("filter"))
                if (used.containsKey(num(f.getAsJsonObject().get("filter_id")))) filters.add(f);
            if (filters.size() > 0) {
                String id = str(g.getAsJsonObject(), "filter_group_id");
                groups.add(id, obj("filter_group_id", id, "name", g.getAsJsonObject().get("name"), "filter", filters));
            }
        }
        return obj("success", list.size() > 0, "products", list, "filter_groups", groups);
    }

    /** The catalogue's products in the order they were added, oldest first, as a shop's product table grows. */
    private static List<JsonObject> byDate() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("products")) all.add(e.getAsJsonObject());
        all.sort(Comparator.comparing((JsonObject p) -> str(p, "date_added")));
        return all;
    }

    private static JsonObject latest() {
        List<JsonObject> all = byDate();
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject p : all.subList(0, Math.min(4, all.size()))) list.add(productJson(p, false));
        return obj("success", true, "products", list);
    }

    private static JsonObject featured() {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            list.add(obj("module_id", m.get("module_id"), "module_name", m.get("module_name"), "products", productList(m.getAsJsonArray("products"))));
        }
        return obj("modules", list);
    }

    private static JsonArray locations() {
        JsonArray list = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("image", image(str(l, "image")));
            list.add(l);
        }
        return list;
    }

    private static JsonObject zones(String country) {
        JsonObject c = db.getAsJsonObject("country").deepCopy();
        if (!str(c, "country_id").equals(country)) return error("Warning: Country not found!");
        c.add("zone", db.get("zones"));
        return obj("countries", c);
    }

    private static JsonObject quote(int zone, String country) {
        if (zoneName(zone).isEmpty() || !str(db.getAsJsonObject("country"), "country_id").equals(country))
            return error("Warning: No Shipping options are available!");
        JsonObject s = db.getAsJsonObject("shipping");
        int cost = s.getAsJsonObject("zones").has(String.valueOf(zone)) ? num(s.getAsJsonObject("zones").get(String.valueOf(zone))) : num(s.get("flat"));
        return obj("shipping_method", obj("code", "flat.flat", "title", "Flat Shipping Rate to " + zoneName(zone), "cost", cost, "text", money(cost)));
    }

    private static JsonObject product(int id) {
        for (JsonElement e : db.getAsJsonArray("products")) if (num(e.getAsJsonObject().get("id")) == id) return e.getAsJsonObject();
        return null;
    }

    /** The products with these ids (unknown ones left out), without their related products. */
    private static JsonArray productList(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = product(num(id));
            if (p != null) list.add(productJson(p, false));
        }
        return list;
    }

    /** A product as ProductData(JSONObject) reads it; related products one level deep. */
    private static JsonObject productJson(JsonObject p, boolean withRelated) {
        int quantity = num(p.get("quantity"));
        JsonObject o = obj("id", p.get("id"), "name", p.get("name"), "model", p.get("model"),
                "price", money(num(p.get("price"))), "special", num(p.get("special")) > 0 ? money(num(p.get("special"))) : "",
                "tax", money(num(p.get("tax"))), "thumb", image(p.getAsJsonArray("images").get(0).getAsString()),
                "quantity", quantity, "minimum", p.get("minimum"), "stock", quantity > 0, "status", 1,
                "rating", str(p, "rating"), "reviews", str(p, "reviews"), "location", p.get("location"), "description", p.get("description"));
        JsonArray filters = new JsonArray();
        for (JsonElement f : p.getAsJsonArray("filters")) filters.add(f.getAsString());
        o.add("filters", filters);
        o.add("images", images(p.getAsJsonArray("images"), true));
        JsonArray options = p.has("options") ? p.getAsJsonArray("options").deepCopy() : new JsonArray();
        for (JsonElement opt : options)
            for (JsonElement v : opt.getAsJsonObject().getAsJsonArray("option_value"))
                v.getAsJsonObject().addProperty("price", money(num(v.getAsJsonObject().get("price"))));
        o.add("options", options);
        if (p.has("attribute_groups")) o.add("attribute_groups", p.get("attribute_groups"));
        if (withRelated) o.add("related_products", productList(p.getAsJsonArray("related")));
        return o;
    }

    private static JsonArray images(JsonArray names, boolean asThumbs) {
        JsonArray list = new JsonArray();
        for (JsonElement n : names) {
            String url = image(n.getAsString());
            if (asThumbs) list.add(obj("thumb", url));
            else list.add(url);
        }
        return list;
    }

    // ---- customers, addresses ----

    private static JsonObject customer(String email) {
        if (email == null || email.isEmpty()) return null;
        for (JsonElement e : db.getAsJsonArray("customers"))
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject customerById(int id) {
        for (JsonElement e : db.getAsJsonArray("customers")) if (num(e.getAsJsonObject().get("customer_id")) == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject address(JsonObject c, String id) {
        for (JsonElement a : c.getAsJsonArray("addresses")) if (str(a.getAsJsonObject(), "address_id").equals(id)) return a.getAsJsonObject();
        return null;
    }

    private static void setAddress(JsonObject a, JsonObject src) {
        for (String k : new String[]{"firstname", "lastname", "company", "address_1", "address_2", "city", "postcode", "country_id"})
            if (src.has(k)) a.addProperty(k, str(src, k));
        if (src.has("zone_id")) a.addProperty("zone_id", num(src.get("zone_id")));
    }

    private static JsonObject addressJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("company_id", "");
        o.addProperty("country", str(db.getAsJsonObject("country"), "name"));
        o.addProperty("zone", zoneName(num(a.get("zone_id"))));
        return o;
    }

    private static String zoneName(int zone) {
        for (JsonElement z : db.getAsJsonArray("zones")) if (num(z.getAsJsonObject().get("zone_id")) == zone) return str(z.getAsJsonObject(), "name");
        return "";
    }

    // ---- cart, coupons, orders ----

    private static JsonObject addToCart(JsonObject c, JsonObject d) {
        JsonObject p = product(num(d.get("product_id")));
        if (p == null) return error("Warning: Product not found!");
        int quantity = num(d.get("quantity"));
        if (quantity < 1) return error("Warning: Quantity must be at least 1!");
        JsonObject option = d.has("option") && d.get("option").isJsonObject() ? d.getAsJsonObject("option") : new JsonObject();
        if (p.has("options"))
            for (JsonElement opt : p.getAsJsonArray("options"))
                if (opt.getAsJsonObject().get("required").getAsBoolean() && !option.has(str(opt.getAsJsonObject(), "product_option_id")))
                    return error(str(opt.getAsJsonObject(), "name") + " required!");
        JsonObject line = null;
        for (JsonElement e : c.getAsJsonArray("cart")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l.get("product_id")) == num(p.get("id")) && l.get("option").equals(option)) line = l;
        }
        if (line == null) {
            line = obj("cart_id", nextId(), "product_id", p.get("id"), "quantity", 0, "option", option);
            c.getAsJsonArray("cart").add(line);
        }
        line.addProperty("quantity", num(line.get("quantity")) + quantity);
        return obj("success", true, "message", "Success: You have added " + str(p, "name") + " to your shopping cart!");
    }

    private static JsonObject cartLine(JsonObject c, int cartId) {
        for (JsonElement e : c.getAsJsonArray("cart")) if (num(e.getAsJsonObject().get("cart_id")) == cartId) return e.getAsJsonObject();
        return null;
    }

    /** Price of one piece: the special price if any, plus the chosen option values. */
    private static int unitPrice(JsonObject p, JsonObject option) {
        int price = num(p.get("special")) > 0 ? num(p.get("special")) : num(p.get("price"));
        if (p.has("options"))
            for (JsonElement opt : p.getAsJsonArray("options"))
                for (JsonElement v : opt.getAsJsonObject().getAsJsonArray("option_value"))
                    if (num(option.get(str(opt.getAsJsonObject(), "product_option_id"))) == num(v.getAsJsonObject().get("product_option_value_id")))
                        price += num(v.getAsJsonObject().get("price"));
        return price;
    }

    private static int subTotal(JsonObject c) {
        int sum = 0;
        for (JsonElement e : c.getAsJsonArray("cart")) {
            JsonObject l = e.getAsJsonObject();
            sum += unitPrice(product(num(l.get("product_id"))), l.getAsJsonObject("option")) * num(l.get("quantity"));
        }
        return sum;
    }

    /** The sub-total less the coupon's discount. */
    private static int total(JsonObject c) {
        int sub = subTotal(c);
        return sub - discount(c, sub);
    }

    private static int discount(JsonObject c, int subTotal) {
        JsonObject coupon = activeCoupon(str(c, "coupon"));
        if (coupon == null) return 0;
        int value = num(coupon.get("discount"));
        return str(coupon, "type").equals("P") ? Math.round(subTotal * value / 100f) : Math.min(value, subTotal);
    }

    private static JsonObject activeCoupon(String code) {
        String today = LocalDate.now().toString();
        for (JsonElement e : db.getAsJsonArray("coupons")) {
            JsonObject k = e.getAsJsonObject();
            if (str(k, "code").equalsIgnoreCase(code) && num(k.get("status")) == 1
                    && str(k, "date_start").compareTo(today) <= 0 && str(k, "date_end").compareTo(today) >= 0) return k;
        }
        return null;
    }

    private static JsonObject cart(JsonObject c) {
        JsonArray lines = c.getAsJsonArray("cart");
        if (lines.size() == 0) return obj("message", "Your shopping cart is empty!");
        JsonArray products = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject(), p = product(num(l.get("product_id")));
            int unit = unitPrice(p, l.getAsJsonObject("option")), quantity = num(l.get("quantity"));
            products.add(obj("cart_id", l.get("cart_id"), "id", p.get("id"), "name", p.get("name"), "model", p.get("model"),
                    "stock", quantity <= num(p.get("quantity")), "product", productJson(p, true), "price", spacedMoney(unit),
                    "thumb", image(p.getAsJsonArray("images").get(0).getAsString()), "quantity", quantity, "total", spacedMoney(unit * quantity)));
        }
        int sub = subTotal(c), total = total(c);
        JsonArray totals = new JsonArray();
        totals.add(obj("title", "Sub-Total", "text", money(sub)));
        if (total < sub) totals.add(obj("title", "Coupon (" + str(c, "coupon") + ")", "text", money(total - sub)));
        totals.add(obj("title", "Total", "text", money(total)));
        return obj("products", products, "totals", totals, "grandTotal", spacedMoney(total));
    }

    private static JsonObject confirm(JsonObject c, JsonObject d) {
        if (c.getAsJsonArray("cart").size() == 0) return error("Warning: Your cart is empty!");
        for (JsonElement e : c.getAsJsonArray("cart"))
            if (num(e.getAsJsonObject().get("quantity")) > num(product(num(e.getAsJsonObject().get("product_id"))).get("quantity")))
                return error("Warning: Products marked with *** are not available in the desired quantity or not in stock!");
        if (address(c, str(d, "address_id")) == null) return error("Warning: Payment address required!");
        String code = d.has("payment_method") && d.get("payment_method").isJsonObject() ? str(d.getAsJsonObject("payment_method"), "code") : "";
        JsonObject method = db.getAsJsonObject("payment_methods").getAsJsonObject(code);
        if (method == null) return error("Warning: Payment method required!");
        // Unlike a real card gateway, which takes and charges the card before it sends the shopper
        // to its success page, this one asks for nothing: the payment HTML is just two links, and
        // opening Pay now places the order through page() with no card taken.
        if (code.equals("cc")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            payments.put(id, obj("email", c.get("email"), "method", method.get("title"), "comment", str(d, "comment")));
            return obj("payment", "<p>Card payment of " + spacedMoney(total(c)) + "</p>"
                    + "<p><a href=\"" + GATEWAY + "checkout/success&payment_id=" + id + "\">Pay now</a></p>"
                    + "<p><a href=\"" + GATEWAY + "common/home&payment_id=" + id + "\">Cancel</a></p>");
        }
        int id = placeOrder(c, str(method, "title"), str(d, "comment"));
        return obj("success", true, "order_id", id, "message", "Success: Your order #" + id + " has been placed!");
    }

    /** Turns the cart into an order: takes the stock, empties the cart, drops the coupon. */
    private static int placeOrder(JsonObject c, String method, String comment) {
        JsonArray lines = c.getAsJsonArray("cart");
        int quantity = 0, id = nextId();
        for (JsonElement e : lines) {
            JsonObject p = product(num(e.getAsJsonObject().get("product_id")));
            int q = num(e.getAsJsonObject().get("quantity"));
            p.addProperty("quantity", num(p.get("quantity")) - q);
            quantity += q;
        }
        JsonObject first = product(num(lines.get(0).getAsJsonObject().get("product_id")));
        c.getAsJsonArray("orders").add(obj("order_id", id, "name", str(c, "firstname") + " " + str(c, "lastname"),
                "model", first.get("model"), "quantity", quantity, "products", lines.size(), "price", subTotal(c),
                "total", total(c), "status", "Pending", "date_added", LocalDate.now().toString(),
                "comment", comment, "payment_method", method));
        c.add("cart", new JsonArray());
        c.remove("coupon");
        return id;
    }

    /** The card gateway's return pages: success places the order paid for, home ends the payment unpaid. */
    private static String page(String route, String paymentId) {
        JsonObject pay = payments.remove(paymentId);
        String body;
        if (route.equals("common/home")) body = "<h1>Shop</h1>" + (pay == null ? "" : "<p>Payment cancelled.</p>");
        else if (pay == null) body = "<h1>No payment pending</h1>";
        else {
            JsonObject c = customer(str(pay, "email"));
            body = c.getAsJsonArray("cart").size() == 0 ? "<h1>Your cart is empty</h1>"
                    : "<h1>Your order #" + placeOrder(c, str(pay, "method"), str(pay, "comment")) + " has been placed!</h1>";
        }
        return "<html><head><title>Shop</title></head><body>" + body + "</body></html>";
    }

    // ---- helpers ----

    private static int nextId() {
        int n = num(db.get("seq")) + 1;
        db.addProperty("seq", n);
        return n;
    }

    private static String money(int v) {
        return (v < 0 ? "-" : "") + "Rs." + String.format(Locale.ROOT, "%,d", Math.abs(v));
    }

    /** Money as the cart lines, grandTotal and the card page show it: "Rs. 2,400". */
    private static String spacedMoney(int v) {
        return "Rs. " + String.format(Locale.ROOT, "%,d", v);
    }

    private static String image(String name) {
        return IMAGES + name + ".png";
    }

    private static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject error(String message) {
        return obj("error", message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(Object v) {
        try {
            if (v instanceof JsonElement) return ((JsonElement) v).isJsonPrimitive() ? ((JsonElement) v).getAsInt() : 0;
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }
}
