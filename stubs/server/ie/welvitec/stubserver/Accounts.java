// Part of the stand-in for the app's REST server, which can't be had; see StubServer.
package ie.welvitec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts by phone number with their sessions, payment accounts and delivery locations.
 */
final class Accounts {

    static final String SESSION_COOKIE = "session";
    static final String CASH = "CashPaymentAccount";
    static final String CARD = "CardPaymentAccount";

    static final class Account {
        final String phoneNumber;
        String customerName;
        String emailAddress;
        int emailRequestMode;
        final List<JsonObject> paymentAccounts = new ArrayList<>();
        final Set<String> usedVouchers = new HashSet<>();
        int placedOrders;

        Account(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * A saved address (DeliveryAddressDto keys), its zone and its owner; null for an address added
     * without a session.
     */
    static final class Location {
        final int id;
        Account owner;
        JsonObject dto;
        Integer zoneId;

        Location(int id) {
            this.id = id;
        }
    }

    private final JsonObject seed;
    private final Restaurants restaurants;
    private final Map<String, Account> byPhone = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<Integer, Location> locations = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextPaymentAccountId = 5101;
    private int nextLocationId = 7101;

    Accounts(JsonObject seed, Restaurants restaurants) {
        this.seed = seed;
        this.restaurants = restaurants;
        for (JsonElement e : Json.arr(seed, "Accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = new Account(normalise(Json.str(a, "PhoneNumber")));
            account.customerName = Json.str(a, "CustomerName");
            account.emailAddress = Json.str(a, "EmailAddress");
            account.emailRequestMode = Json.integer(a, "EmailRequestMode", 0);
            for (JsonElement p : Json.arr(a, "PaymentAccounts")) {
                account.paymentAccounts.add(paymentAccount(p.getAsJsonObject()));
            }
            byPhone.put(account.phoneNumber, account);
            for (JsonElement l : Json.arr(a, "DeliveryLocations")) {
                JsonObject dto = l.getAsJsonObject().deepCopy();
                Location location = new Location(dto.get("DeliveryLocationId").getAsInt());
                location.owner = account;
                store(location, dto, Json.bool(dto, "AutoSelectThisLocation", false));
                locations.put(location.id, location);
            }
        }
    }

    // Sign-in and sessions

    static String normalise(String phoneNumber) {
        StringBuilder digits = new StringBuilder();
        for (char c : phoneNumber.trim().toCharArray()) {
            if (Character.isDigit(c) || (c == '+' && digits.length() == 0)) digits.append(c);
        }
        return digits.toString();
    }

    Account account(String phoneNumber) {
        return byPhone.get(normalise(phoneNumber));
    }

    /**
     * Any number gets in; an unknown number gets a new account as the seed's NewAccount describes.
     * Returns the new session's cookie as name=value.
     */
    String signIn(String phoneNumber) {
        String phone = normalise(phoneNumber);
        Account account = byPhone.get(phone);
        if (account == null) {
            account = new Account(phone);
            JsonObject template = seed.getAsJsonObject("NewAccount");
            account.emailRequestMode = Json.integer(template, "EmailRequestMode", 0);
            for (JsonElement p : Json.arr(template, "PaymentAccounts")) {
                account.paymentAccounts.add(paymentAccount(p.getAsJsonObject()));
            }
            byPhone.put(phone, account);
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), account);
        return SESSION_COOKIE + "=" + token;
    }

    /**
     * The account of the session cookie in a Cookie header; null without one or for an unknown
     * one.
     */
    Account fromCookieHeader(List<String> cookieHeaders) {
        if (cookieHeaders == null) return null;
        for (String header : cookieHeaders) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    Account account = sessions.get(pair[1]);
                    if (account != null) return account;
                }
            }
        }
        return null;
    }

    JsonObject details(Account account) {
        JsonObject o = new JsonObject();
        if (account.customerName != null) o.addProperty("CustomerName", account.customerName);
        o.addProperty("PhoneNumber", account.phoneNumber);
        if (account.emailAddress != null) o.addProperty("EmailAddress", account.emailAddress);
        if (Json.has(seed, "AgeConfirmation")) o.add("RequireAgeConfirmationForAlcohol", seed.get("AgeConfirmation").deepCopy());
        o.addProperty("EmailRequestMode", account.emailRequestMode);
        return o;
    }

    // Payment accounts

    private JsonObject paymentAccount(JsonObject seedAccount) {
        JsonObject o = seedAccount.deepCopy();
        if (!o.has("PaymentAccountId")) o.addProperty("PaymentAccountId", nextPaymentAccountId++);
        if (!o.has("IsDefaultPaymentMethod")) o.addProperty("IsDefaultPaymentMethod", false);
        return o;
    }

    static JsonObject findPaymentAccount(Account account, int paymentAccountId) {
        for (JsonObject p : account.paymentAccounts) {
            if (p.get("PaymentAccountId").getAsInt() == paymentAccountId) return p;
        }
        return null;
    }

    static boolean isCash(JsonObject paymentAccount) {
        return Json.str(paymentAccount, "PaymentAccountType").contains(CASH);
    }

    static boolean isCard(JsonObject paymentAccount) {
        return Json.str(paymentAccount, "PaymentAccountType").contains(CARD);
    }

    JsonArray paymentAccounts(Account account) {
        JsonArray list = new JsonArray();
        account.paymentAccounts.forEach(p -> list.add(p.deepCopy()));
        return list;
    }

    /**
     * Cash can't be removed; when the default goes, the first card left (else cash) becomes the
     * default.
     */
    Reply deletePaymentAccount(Account account, int paymentAccountId) {
        JsonObject p = findPaymentAccount(account, paymentAccountId);
        if (p == null) return Reply.error(8, "This payment method was not found.");
        if (isCash(p)) return Reply.error(17, "Cash can't be removed.");
        account.paymentAccounts.remove(p);
        if (Json.bool(p, "IsDefaultPaymentMethod", false) && !account.paymentAccounts.isEmpty()) {
            JsonObject next = account.paymentAccounts.stream().filter(Accounts::isCard).findFirst()
                    .orElse(account.paymentAccounts.get(0));
            next.addProperty("IsDefaultPaymentMethod", true);
        }
        return Reply.ok();
    }

    /**
     * A valid card (Luhn check, 13 to 19 digits, not expired, 3 or 4 digit security code) becomes
     * the default payment method; its id comes back.
     */
    Reply addCard(Account account, JsonObject card, YearMonth thisMonth) {
        String number = Json.has(card, "CardNumber") ? Json.str(card, "CardNumber").replaceAll("[\\s-]", "") : "";
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            return Reply.error(16, "The card number is not valid.");
        }
        int month = Json.integer(card, "ExpMonth", 0);
        int year = Json.integer(card, "ExpYear", 0);
        if (year < 100) year += 2000;
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(thisMonth)) {
            return Reply.error(16, "The card has expired or its expiry date is not valid.");
        }
        String cvv = Json.has(card, "Cvv") ? Json.str(card, "Cvv").trim() : "";
        if (!cvv.matches("\\d{3,4}")) {
            return Reply.error(16, "The security code is not valid.");
        }
        account.paymentAccounts.forEach(p -> p.addProperty("IsDefaultPaymentMethod", false));
        JsonObject p = new JsonObject();
        int id = nextPaymentAccountId++;
        p.addProperty("PaymentAccountId", id);
        p.addProperty("PaymentAccountType", CARD);
        p.addProperty("Description", brand(number) + " **** " + number.substring(number.length() - 4));
        p.addProperty("Bin", number.substring(0, 6));
        p.addProperty("IsDefaultPaymentMethod", true);
        account.paymentAccounts.add(p);
        return Reply.data(new JsonPrimitive(id));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    private static String brand(String number) {
        int two = Integer.parseInt(number.substring(0, 2));
        int four = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4")) return "Visa";
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) return "Mastercard";
        if (two == 34 || two == 37) return "American Express";
        if (number.startsWith("6011") || number.startsWith("65")) return "Discover";
        if (two == 36 || two == 38 || (four >= 3000 && four <= 3059)) return "Diners Club";
        if (four >= 3528 && four <= 3589) return "JCB";
        return "Card";
    }

    // Delivery locations

    Location location(int id, Account account) {
        Location location = locations.get(id);
        if (location == null) return null;
        // Another account's address is not found
        return location.owner == null || location.owner == account ? location : null;
    }

    /**
     * The session's saved addresses within the saved-location radius of the point, nearest first.
     */
    JsonArray locationsNear(Account account, double latitude, double longitude) {
        JsonArray list = new JsonArray();
        if (account == null) return list;
        double radius = Json.num(seed.getAsJsonObject("Settings"), "SavedLocationRadiusKm", 0.25);
        List<Location> near = new ArrayList<>();
        for (Location l : locations.values()) {
            if (l.owner == account && distance(l, latitude, longitude) <= radius) near.add(l);
        }
        near.sort(Comparator.comparingDouble(l -> distance(l, latitude, longitude)));
        near.forEach(l -> list.add(l.dto.deepCopy()));
        return list;
    }

    private static double distance(Location l, double latitude, double longitude) {
        return Json.distanceKm(l.dto.getAsJsonObject("Coordinates"), latitude, longitude);
    }

    /**
     * Saves a new address when it lies in a delivery zone; its id comes back.
     */
    Reply addLocation(Account account, JsonObject dto) {
        Location location = new Location(nextLocationId);
        location.owner = account;
        if (!store(location, dto, false)) {
            return Reply.error(10, "Sorry, we don't deliver to this address yet.");
        }
        nextLocationId++;
        locations.put(location.id, location);
        return Reply.data(new JsonPrimitive(location.id));
    }

    Reply updateLocation(Account account, int id, JsonObject dto) {
        Location location = location(id, account);
        if (location == null) return Reply.error(6, "This address was not found.");
        if (!store(location, dto, Json.bool(location.dto, "AutoSelectThisLocation", false))) {
            return Reply.error(10, "Sorry, we don't deliver to this address yet.");
        }
        if (location.owner == null) location.owner = account;
        return Reply.ok();
    }

    /**
     * The confirmed address is the one picked automatically from now on.
     */
    Reply confirmLocation(Account account, Integer id) {
        Location location = id == null ? null : location(id, account);
        if (location == null) return Reply.error(6, "This address was not found.");
        if (location.owner == null) location.owner = account;
        for (Location l : locations.values()) {
            if (l.owner != null && l.owner == location.owner) l.dto.addProperty("AutoSelectThisLocation", false);
        }
        location.dto.addProperty("AutoSelectThisLocation", true);
        return Reply.ok();
    }

    /**
     * Keeps the app's keys (non-null strings where the app needs them) and the zone; false when
     * the point is outside every zone.
     */
    private boolean store(Location location, JsonObject body, boolean autoSelect) {
        JsonObject coordinates = Json.obj(body.get("Coordinates"));
        double latitude = Json.num(coordinates, "Latitude", 0);
        double longitude = Json.num(coordinates, "Longitude", 0);
        Integer zoneId = restaurants.zoneOf(latitude, longitude);
        if (zoneId == null) return false;
        JsonObject dto = new JsonObject();
        dto.add("Coordinates", Json.coordinates(latitude, longitude));
        dto.addProperty("DeliveryLocationId", location.id);
        for (String key : new String[]{"Building", "Street", "Town", "state"}) {
            dto.addProperty(key, Json.has(body, key) ? Json.str(body, key) : "");
        }
        for (String key : new String[]{"PostCode", "FullAddressJson", "DeliveryInstructions"}) {
            if (Json.has(body, key)) dto.add(key, body.get(key));
        }
        String addressString = Json.str(body, "AddressString");
        dto.addProperty("AddressString", addressString != null && !addressString.isEmpty() ? addressString : addressLine(dto));
        dto.addProperty("AutoSelectThisLocation", autoSelect);
        dto.addProperty("IsCustomAddress", Json.bool(body, "IsCustomAddress", false));
        if (Json.has(body, "wlid")) dto.add("wlid", body.get("wlid"));
        location.dto = dto;
        location.zoneId = zoneId;
        return true;
    }

    private static String addressLine(JsonObject dto) {
        List<String> parts = new ArrayList<>();
        // In the order the app writes an address line
        for (String key : new String[]{"Street", "Building", "Town"}) {
            String value = Json.str(dto, key);
            if (value != null && !value.isEmpty()) parts.add(value);
        }
        String line = String.join(", ", parts);
        String postCode = Json.str(dto, "PostCode");
        return postCode == null || postCode.isEmpty() ? line : line + " " + postCode;
    }

    List<JsonObject> allLocations() {
        List<JsonObject> all = new ArrayList<>();
        for (Location l : locations.values()) {
            JsonObject o = l.dto.deepCopy();
            if (l.owner != null) o.addProperty("OwnerPhoneNumber", l.owner.phoneNumber);
            if (l.zoneId != null) o.addProperty("ZoneId", l.zoneId);
            all.add(o);
        }
        return all;
    }
}
