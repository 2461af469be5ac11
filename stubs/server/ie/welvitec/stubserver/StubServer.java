/*
 * Stand-in for the app's REST server, which can't be had: a small working replacement on the
 * JDK's HTTP server, listening on loopback only, that serves the endpoints the app's Retrofit
 * services (data.api) declare and computes its answers from seed.json (next to this class) and
 * from what was posted. Reverse geocoding, Google's in the app, is answered from the seed's
 * address table. Tests start it in-process; the device driver starts it the same way.
 */
package ie.welvitec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.YearMonth;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 * StubServer server = StubServer.start(0);   // 0: any free port
 * String url = server.baseUrl();            // e.g. http://127.0.0.1:41234/
 * server.stop();
 * </pre>
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JsonObject appConfig;
    private final Restaurants restaurants;
    private final Accounts accounts;
    private final Orders orders;
    private final Map<String, Integer> failures = new HashMap<>();
    private volatile Clock clock = Clock.systemDefaultZone();
    private boolean paymentActionRequired;

    private StubServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found next to StubServer");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        appConfig = seed.getAsJsonObject("AppConfig");
        restaurants = new Restaurants(seed);
        accounts = new Accounts(seed, restaurants);
        orders = new Orders(seed, restaurants, accounts, () -> clock);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        InetSocketAddress address = http.getAddress();
        String host = address.getAddress().getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort() + "/";
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The root URL, ending with a slash, as the app's server setting takes it.
     */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // Hooks for tests and the device driver

    /**
     * Signs the number in as the phone-number step does and returns the session cookie as
     * name=value, the way the app stores it.
     */
    public synchronized String sessionCookie(String phoneNumber) {
        return accounts.signIn(phoneNumber);
    }

    /**
     * Every order so far (seeded ones too) with the keys of the app's PreviousOrderDto, plus
     * OwnerPhoneNumber, ChefNotes, PreSchedulingKey, PickupLocation, PickupLocationId and
     * VoucherCode where set. Copies.
     */
    public synchronized List<JsonObject> orders() {
        return orders.all();
    }

    /**
     * Every saved delivery location with the keys of the app's DeliveryAddressDto, plus
     * OwnerPhoneNumber and ZoneId. Copies.
     */
    public synchronized List<JsonObject> deliveryLocations() {
        return accounts.allLocations();
    }

    /**
     * The app config served from now on; changes to it show in the next answer.
     */
    public JsonObject appConfig() {
        return appConfig;
    }

    /**
     * The time used for opening hours, slots, cancel periods and card expiry.
     */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /**
     * From now on the physical restaurant serves the given menu at the given version (a version of
     * the seed).
     */
    public synchronized void setCurrentMenu(long physicalRestaurantId, long menuId, String versionGuid) {
        JsonObject restaurant = restaurants.byPhysicalId(physicalRestaurantId);
        if (restaurant == null) throw new IllegalArgumentException("no restaurant " + physicalRestaurantId);
        restaurants.setCurrentMenu(restaurant, menuId, versionGuid);
    }

    /**
     * When set, orders paid by card wait for the customer: the submit answer carries a
     * RedirectUri, and requesting it places the order (with Result=declined it cancels it).
     */
    public synchronized void setPaymentActionRequired(boolean required) {
        paymentActionRequired = required;
    }

    /**
     * Requests to the path (e.g. "/Order/Order", any case) answer this HTTP status from now on;
     * 0 ends it.
     */
    public synchronized void setHttpFailure(String path, int status) {
        if (status == 0) {
            failures.remove(normalise(path));
        } else {
            failures.put(normalise(path), status);
        }
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = dispatch(exchange);
            }
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            reply = Reply.httpError(400);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.httpError(500);
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.setCookie + "; Path=/; HttpOnly");
        }
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String normalise(String path) {
        String p = path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /**
     * Paths are matched without regard to case, as the app spells some in lower case.
     */
    private Reply dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = normalise(exchange.getRequestURI().getPath());
        Integer failure = failures.get(path);
        if (failure != null) return Reply.httpError(failure);
        Query q = new Query(exchange.getRequestURI().getRawQuery());
        JsonElement body = readBody(exchange);
        Accounts.Account account = accounts.fromCookieHeader(exchange.getRequestHeaders().get("Cookie"));
        ZonedDateTime now = ZonedDateTime.now(clock);

        if (method.equals("GET")) {
            if (path.startsWith("/restaurant/menufrommenuid/")) {
                return menu(Long.parseLong(path.substring("/restaurant/menufrommenuid/".length())), q.get("versionguid"));
            }
            if (path.startsWith("/restaurant/deliveryslots/")) {
                JsonObject r = restaurants.byPhysicalId(Long.parseLong(path.substring("/restaurant/deliveryslots/".length())));
                if (r == null) return Reply.error(21, "This restaurant was not found.");
                JsonArray slots = new JsonArray();
                restaurants.slots(r, q.integer("deliveryType"), now, orders::slotOrders).forEach(slots::add);
                return Reply.data(slots);
            }
            switch (path) {
                case "/app/appconfig":
                    return Reply.data(appConfig.deepCopy());
                case "/account/accountdetails":
                    return account == null ? Reply.unauthorized() : Reply.data(accounts.details(account));
                case "/deliverylocation/deliverylocations": {
                    JsonObject data = new JsonObject();
                    data.add("DeliveryLocations", accounts.locationsNear(account, q.dbl("Coordinates.Latitude"), q.dbl("Coordinates.Longitude")));
                    return Reply.data(data);
                }
                case "/maps/api/geocode/json":
                    // Google's Geocoding API refuses a request without a valid key and answers
                    // REQUEST_DENIED. This route reads no key parameter and answers any caller, so
                    // that status never comes back.
                    return Reply.json(restaurants.reverseGeocode(q.get("latlng") == null ? "" : q.get("latlng"), q.get("result_type")));
                case "/order/order":
                    return account == null ? Reply.unauthorized() : orders.get(account, q.integer("orderId"));
                case "/order/orders":
                    return account == null ? Reply.unauthorized()
                            : orders.list(account, q.integer("count"), q.integer("skip"), q.has("deliveryType") ? q.integer("deliveryType") : null);
                case "/restaurant/getcurrentmenuversionguidforphysicalrestaurantid":
                    return currentMenuVersion(q.lng("physicalRestaurantId"));
                case "/restaurant/pickupphysicalrestaurantsummariesfromcoordinates":
                    return pickupSummaries(q, now);
                case "/restaurant/deliveryrestaurantsummaries":
                    return deliverySummaries(account, q, now);
                case "/restaurant/cuisinetypes":
                    return Reply.data(restaurants.cuisineTypes());
                case "/paymentaccount/paymentaccounts":
                    return account == null ? Reply.unauthorized() : Reply.data(accounts.paymentAccounts(account));
                case "/payment/authorize":
                    return orders.authorize(q.integer("OrderId"), !"declined".equalsIgnoreCase(q.get("Result")));
                default:
                    return Reply.httpError(404);
            }
        }
        if (method.equals("POST")) {
            JsonObject json = Json.obj(body);
            switch (path) {
                case "/account/signin":
                    return signIn(q.get("PhoneNumber"));
                case "/account/updatecustomername":
                    return account == null ? Reply.unauthorized() : updateName(account, q.get("CustomerName"));
                case "/account/updateemailaddress":
                    return account == null ? Reply.unauthorized() : updateEmail(account, q.get("EmailAddress"));
                case "/deliverylocation/adddeliverylocation":
                    return accounts.addLocation(account, json);
                case "/deliverylocation/confirmdeliverylocation":
                    return accounts.confirmLocation(account, q.has("DeliveryLocationId") ? q.integer("DeliveryLocationId") : null);
                case "/deliverylocation/updatedeliverylocation":
                    return accounts.updateLocation(account, q.integer("DeliveryLocationId"), json);
                case "/order/order":
                    return orders.create(account, json);
                case "/order/submitorder":
                    return account == null ? Reply.unauthorized()
                            : orders.submit(account, Json.integer(json, "OrderId", 0), Json.intOrNull(json, "PaymentAccountId"), null,
                            Json.str(json, "ChefNotes"), paymentActionRequired, baseUrl);
                case "/order/submitorderpaybutton":
                    return account == null ? Reply.unauthorized()
                            : orders.submit(account, Json.integer(json, "OrderId", 0), null,
                            Json.has(json, "StripePaymentMethodId") ? Json.str(json, "StripePaymentMethodId") : "",
                            Json.str(json, "ChefNotes"), paymentActionRequired, baseUrl);
                case "/order/cancelorder":
                    return account == null ? Reply.unauthorized() : orders.cancel(account, q.integer("OrderId"));
                case "/order/rateorder":
                    return account == null ? Reply.unauthorized() : orders.rate(account, q.integer("OrderId"), q.integer("rating"));
                case "/order/applyvouchercodetoorder":
                    return account == null ? Reply.unauthorized()
                            : orders.applyVoucher(account, q.integer("OrderId"), q.get("voucherCode"), q.integer("paymentAccountId"));
                case "/restaurant/pickuprestaurantdetailslist":
                    return pickupDetails(json, now);
                case "/restaurant/deliveryrestaurantdetailslist":
                    return deliveryDetails(account, q.integer("DeliveryLocationId"), json, now);
                case "/paymentaccount/deletepaymentaccount":
                    return account == null ? Reply.unauthorized() : accounts.deletePaymentAccount(account, q.integer("PaymentAccountId"));
                case "/paymentaccount/createcardpaymentaccount":
                    return account == null ? Reply.unauthorized() : accounts.addCard(account, json, YearMonth.now(clock));
                default:
                    return Reply.httpError(404);
            }
        }
        return Reply.httpError(405);
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Restaurants

    private Reply pickupSummaries(Query q, ZonedDateTime now) {
        double latitude = q.dbl("Coordinates.Latitude");
        double longitude = q.dbl("Coordinates.Longitude");
        JsonArray list = new JsonArray();
        restaurants.pickupNear(latitude, longitude).stream().skip(Math.max(0, q.integer("skip"))).limit(Math.max(0, q.integer("count")))
                .forEach(r -> list.add(restaurants.summary(r, latitude, longitude, now)));
        return Reply.data(list);
    }

    private Reply deliverySummaries(Accounts.Account account, Query q, ZonedDateTime now) {
        Accounts.Location location = accounts.location(q.integer("DeliveryLocationId"), account);
        if (location == null) return Reply.error(6, "This address was not found.");
        double latitude = q.dbl("Coordinates.Latitude");
        double longitude = q.dbl("Coordinates.Longitude");
        JsonArray list = new JsonArray();
        restaurants.deliveringTo(location.zoneId, latitude, longitude).stream().skip(Math.max(0, q.integer("skip"))).limit(Math.max(0, q.integer("count")))
                .forEach(r -> list.add(restaurants.summary(r, latitude, longitude, now)));
        return Reply.data(list);
    }

    private Reply pickupDetails(JsonObject body, ZonedDateTime now) {
        JsonArray list = new JsonArray();
        for (JsonElement id : Json.arr(body, "PhysicalRestaurantIds")) {
            JsonObject r = restaurants.byPhysicalId(id.getAsLong());
            if (r != null && Restaurants.isPickup(r)) list.add(restaurants.details(r, null, now, orders::slotOrders));
        }
        return Reply.data(list);
    }

    private Reply deliveryDetails(Accounts.Account account, int deliveryLocationId, JsonObject body, ZonedDateTime now) {
        Accounts.Location location = accounts.location(deliveryLocationId, account);
        if (location == null) return Reply.error(6, "This address was not found.");
        JsonArray list = new JsonArray();
        for (JsonElement id : Json.arr(body, "VirtualRestaurantIds")) {
            JsonObject r = restaurants.byVirtualId(id.getAsLong());
            JsonObject zoneFee = r == null ? null : Restaurants.deliveryZone(r, location.zoneId);
            if (zoneFee != null) list.add(restaurants.details(r, zoneFee, now, orders::slotOrders));
        }
        return Reply.data(list);
    }

    /**
     * An empty version GUID gives the menu's current version.
     */
    private Reply menu(long menuId, String versionGuid) {
        String guid = versionGuid == null || versionGuid.isEmpty() ? restaurants.currentVersionGuid(menuId) : versionGuid;
        Restaurants.MenuVersion version = guid == null ? null : restaurants.menuVersion(menuId, guid);
        if (version == null) return Reply.error(20, "This menu was not found.");
        return Reply.data(version.dto.deepCopy());
    }

    private Reply currentMenuVersion(long physicalRestaurantId) {
        JsonObject r = restaurants.byPhysicalId(physicalRestaurantId);
        if (r == null) return Reply.error(21, "This restaurant was not found.");
        Restaurants.MenuVersion menu = restaurants.currentMenu(r);
        JsonObject data = new JsonObject();
        data.addProperty("MenuId", menu.menuId);
        data.addProperty("VersionGuid", menu.versionGuid);
        return Reply.data(data);
    }

    // Account

    /**
     * The phone-number step: any number gets in and gets a session cookie.
     */
    private Reply signIn(String phoneNumber) {
        if (phoneNumber == null || Accounts.normalise(phoneNumber).replace("+", "").isEmpty()) {
            return Reply.error(22, "Please enter your phone number.");
        }
        String cookie = accounts.signIn(phoneNumber);
        Reply reply = Reply.data(accounts.details(accounts.account(phoneNumber)));
        reply.setCookie = cookie;
        return reply;
    }

    private Reply updateName(Accounts.Account account, String customerName) {
        if (customerName == null || customerName.trim().length() < 2) {
            return Reply.error(18, "Please enter your name.");
        }
        account.customerName = customerName.trim();
        return Reply.data(accounts.details(account));
    }

    private Reply updateEmail(Accounts.Account account, String emailAddress) {
        if (emailAddress == null || !emailAddress.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(18, "Please enter a valid e-mail address.");
        }
        account.emailAddress = emailAddress.trim();
        // Once given, the address is not asked for again
        account.emailRequestMode = 0;
        return Reply.data(accounts.details(account));
    }

    /**
     * Query parameters by name, without regard to case.
     */
    private static final class Query {
        private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Query(String raw) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        boolean has(String name) {
            return values.containsKey(name) && !values.get(name).isEmpty();
        }

        String get(String name) {
            return values.get(name);
        }

        int integer(String name) {
            if (!has(name)) throw new IllegalArgumentException("missing " + name);
            return Integer.parseInt(values.get(name));
        }

        long lng(String name) {
            if (!has(name)) throw new IllegalArgumentException("missing " + name);
            return Long.parseLong(values.get(name));
        }

        double dbl(String name) {
            if (!has(name)) throw new IllegalArgumentException("missing " + name);
            return Double.parseDouble(values.get(name));
        }
    }
}
