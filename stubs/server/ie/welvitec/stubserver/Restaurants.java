// Part of the stand-in for the app's REST server, which can't be had; see StubServer.
package ie.welvitec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.ToIntBiFunction;

/**
 * The restaurants of the seed with their zones, menus (by version), opening times and pre-order
 * slots, and the address table used for reverse geocoding.
 */
final class Restaurants {

    static final int PICKUP = 1;
    static final int DELIVERY = 2;

    private static final DateTimeFormatter SLOT_KEY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
    private static final DateTimeFormatter SLOT_TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter SLOT_DAY_TIME = DateTimeFormatter.ofPattern("EEE HH:mm", Locale.ENGLISH);

    /**
     * One version of a menu as served, with its dishes indexed by id.
     */
    static final class MenuVersion {
        final long menuId;
        final String versionGuid;
        final int taxType;
        final JsonObject dto;
        final Map<Long, JsonObject> items = new HashMap<>();
        final Map<Long, List<JsonObject>> sectionsOfItem = new HashMap<>();

        MenuVersion(long menuId, String versionGuid, int taxType, JsonObject dto) {
            this.menuId = menuId;
            this.versionGuid = versionGuid;
            this.taxType = taxType;
            this.dto = dto;
        }

        boolean hasConcessionStores() {
            return Json.arr(dto, "ConcessionStores").size() > 0;
        }
    }

    private final JsonObject settings;
    private final List<JsonObject> restaurants = new ArrayList<>();
    private final List<JsonObject> zones = new ArrayList<>();
    private final JsonArray cuisineTypes;
    private final List<JsonObject> addresses = new ArrayList<>();
    // menu id -> version guid -> version
    private final Map<Long, Map<String, MenuVersion>> menus = new LinkedHashMap<>();
    private final Map<Long, String> currentVersions = new HashMap<>();

    Restaurants(JsonObject seed) {
        settings = seed.getAsJsonObject("Settings");
        Json.arr(seed, "Restaurants").forEach(e -> restaurants.add(e.getAsJsonObject()));
        Json.arr(seed, "Zones").forEach(e -> zones.add(e.getAsJsonObject()));
        Json.arr(seed, "Addresses").forEach(e -> addresses.add(e.getAsJsonObject()));
        cuisineTypes = Json.arr(seed, "CuisineTypes");
        for (JsonElement m : Json.arr(seed, "Menus")) {
            JsonObject menu = m.getAsJsonObject();
            long menuId = menu.get("MenuId").getAsLong();
            int taxType = Json.integer(menu, "TaxType", 1);
            Map<String, MenuVersion> versions = new LinkedHashMap<>();
            for (JsonElement v : Json.arr(menu, "Versions")) {
                MenuVersion version = build(menuId, taxType, v.getAsJsonObject());
                versions.put(version.versionGuid, version);
            }
            menus.put(menuId, versions);
            currentVersions.put(menuId, Json.str(menu, "CurrentVersionGuid"));
        }
    }

    JsonArray cuisineTypes() {
        return cuisineTypes.deepCopy();
    }

    JsonObject byPhysicalId(long physicalRestaurantId) {
        for (JsonObject r : restaurants) {
            if (r.get("PhysicalRestaurantId").getAsLong() == physicalRestaurantId) return r;
        }
        return null;
    }

    JsonObject byVirtualId(long virtualRestaurantId) {
        for (JsonObject r : restaurants) {
            if (r.get("VirtualRestaurantId").getAsLong() == virtualRestaurantId) return r;
        }
        return null;
    }

    static boolean isPickup(JsonObject restaurant) {
        return Json.bool(restaurant, "Pickup", false);
    }

    /**
     * The restaurant's fee entry for the zone; null when it does not deliver there.
     */
    static JsonObject deliveryZone(JsonObject restaurant, Integer zoneId) {
        if (zoneId == null) return null;
        for (JsonElement e : Json.arr(restaurant, "DeliveryZones")) {
            if (e.getAsJsonObject().get("ZoneId").getAsInt() == zoneId) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The zone of a point: of the zones holding it, the one whose centre is nearest; null outside
     * every zone.
     */
    Integer zoneOf(double latitude, double longitude) {
        Integer best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject zone : zones) {
            double distance = Json.distanceKm(zone.getAsJsonObject("Center"), latitude, longitude);
            if (distance <= Json.num(zone, "RadiusKm", 0) && distance < bestDistance) {
                best = zone.get("ZoneId").getAsInt();
                bestDistance = distance;
            }
        }
        return best;
    }

    // Lists

    List<JsonObject> pickupNear(double latitude, double longitude) {
        double radius = Json.num(settings, "PickupRadiusKm", 15);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : restaurants) {
            if (isPickup(r) && Json.bool(r, "Active", true) && distance(r, latitude, longitude) <= radius) found.add(r);
        }
        found.sort(Comparator.comparingDouble(r -> distance(r, latitude, longitude)));
        return found;
    }

    List<JsonObject> deliveringTo(Integer zoneId, double latitude, double longitude) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : restaurants) {
            if (Json.bool(r, "Active", true) && deliveryZone(r, zoneId) != null) found.add(r);
        }
        found.sort(Comparator.comparingDouble(r -> distance(r, latitude, longitude)));
        return found;
    }

    static double distance(JsonObject restaurant, double latitude, double longitude) {
        return Json.distanceKm(restaurant.getAsJsonObject("Coordinates"), latitude, longitude);
    }

    JsonObject summary(JsonObject r, double latitude, double longitude, ZonedDateTime now) {
        double km = distance(r, latitude, longitude);
        MenuVersion menu = currentMenu(r);
        JsonObject o = new JsonObject();
        o.add("VirtualRestaurantId", r.get("VirtualRestaurantId"));
        o.add("PhysicalRestaurantId", r.get("PhysicalRestaurantId"));
        o.add("Name", r.get("Name"));
        o.add("Address", r.get("Address"));
        o.add("PhoneNumber", r.get("PhoneNumber"));
        o.addProperty("IsOpenedAndActive", Json.bool(r, "Active", true) && isOpen(r, now));
        o.addProperty("MenuId", String.valueOf(menu.menuId));
        o.addProperty("HasConcessionStore", menu.hasConcessionStores());
        o.add("IsoCurrency", r.get("IsoCurrency"));
        o.add("TimeZoneCode", r.get("TimeZoneCode"));
        o.add("StripePublicKey", r.get("StripePublicKey"));
        o.addProperty("RequireCustomerName", Json.bool(r, "RequireCustomerName", false));
        o.addProperty("DistanceKm", Json.round2(km));
        o.addProperty("DistanceMiles", Json.round2(km / 1.609344));
        o.add("CuisineTypeIds", Json.arr(r, "CuisineTypeIds").deepCopy());
        JsonObject tips = new JsonObject();
        tips.addProperty("TipsEnabled", Json.bool(r, "TipsEnabled", false));
        o.add("TipsConfig", tips);
        return o;
    }

    /**
     * Ordering details; a delivery zone entry makes them the delivery details with that zone's fee.
     */
    JsonObject details(JsonObject r, JsonObject zoneFee, ZonedDateTime now, ToIntBiFunction<JsonObject, String> slotOrders) {
        boolean delivery = zoneFee != null;
        JsonObject o = new JsonObject();
        o.add("VirtualRestaurantId", r.get("VirtualRestaurantId"));
        o.add("PhysicalRestaurantId", r.get("PhysicalRestaurantId"));
        o.addProperty("RestaurantType", delivery ? "Virtual" : "Physical");
        o.addProperty("DeliveryType", delivery ? DELIVERY : PICKUP);
        o.addProperty("Open", isOpen(r, now));
        if (Json.bool(r, "AllowPreOrders", false)) {
            JsonArray times = new JsonArray();
            for (JsonObject slot : slots(r, delivery ? DELIVERY : PICKUP, now, slotOrders)) {
                if (!slot.get("IsFull").getAsBoolean()) times.add(slot.get("Label"));
            }
            o.add("TimesForPreorderIfConsist", times);
        }
        o.addProperty("AllowPreOrdersAndTableService", Json.bool(r, "AllowPreOrdersAndTableService", false));
        o.addProperty("PreorderTimesRequireExplicitSelect", Json.bool(r, "PreorderTimesRequireExplicitSelect", false));
        o.addProperty("AcceptCardOrders", Json.bool(r, "AcceptCardOrders", false));
        o.addProperty("AcceptCashOrders", Json.bool(r, "AcceptCashOrders", false));
        o.addProperty("AllowVouchers", Json.bool(r, "AllowVouchers", false));
        o.addProperty("AllowChefNotes", Json.bool(r, "AllowChefNotes", false));
        JsonArray codes = Json.arr(r, "PickupLocationTypeCodes");
        if (!delivery && codes.size() > 0) {
            o.add("PickupLocationType", codes.get(0));
            o.add("PickupLocationTypeCodes", codes.deepCopy());
            if (Json.has(r, "TableServiceCategory")) o.add("TableServiceCategory", r.get("TableServiceCategory"));
            if (Json.has(r, "PickupLocationOptions")) o.add("PickupLocationOptions", r.get("PickupLocationOptions"));
        }
        if (delivery) {
            o.addProperty("DeliveryFee", Json.num(zoneFee, "DeliveryFee", 0));
            o.addProperty("DeliveryFeeTaxAmount", Json.num(zoneFee, "DeliveryFeeTaxAmount", 0));
        }
        o.addProperty("DisplayTax", Json.bool(r, "DisplayTax", false));
        o.addProperty("TaxType", currentMenu(r).taxType);
        for (String key : new String[]{"PercentVat", "FixedVat", "PercentVatCash", "FixedVatCash",
                "LocationServicePercentFeeCard", "LocationServiceFixedFeeCard",
                "LocationServicePercentFeeCash", "LocationServiceFixedFeeCash", "MinimumOrder"}) {
            if (Json.has(r, key)) o.add(key, r.get(key));
        }
        return o;
    }

    // Menus

    MenuVersion currentMenu(JsonObject restaurant) {
        long menuId = restaurant.get("MenuId").getAsLong();
        return menuVersion(menuId, currentVersions.get(menuId));
    }

    MenuVersion menuVersion(long menuId, String versionGuid) {
        Map<String, MenuVersion> versions = menus.get(menuId);
        return versions == null ? null : versions.get(versionGuid);
    }

    String currentVersionGuid(long menuId) {
        return currentVersions.get(menuId);
    }

    /**
     * Serves the restaurant with the given menu from now on, at the given version.
     */
    void setCurrentMenu(JsonObject restaurant, long menuId, String versionGuid) {
        if (menuVersion(menuId, versionGuid) == null) {
            throw new IllegalArgumentException("no version " + versionGuid + " of menu " + menuId);
        }
        restaurant.addProperty("MenuId", menuId);
        currentVersions.put(menuId, versionGuid);
    }

    /**
     * A dish can be ordered now when it is available and one of its sections is open.
     */
    static boolean isSectionTimeOpen(MenuVersion menu, long itemId, ZonedDateTime now) {
        for (JsonObject section : menu.sectionsOfItem.getOrDefault(itemId, new ArrayList<>())) {
            if (Json.integer(section, "AvailabilityMode", 0) == 0) return true;
            for (JsonElement t : Json.arr(section, "AvailableTimes")) {
                JsonObject time = t.getAsJsonObject();
                if (inWindow(now, time.get("DayOfWeek").getAsInt(), Json.str(time, "StartTime"), Json.str(time, "EndTime"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies a seed version into the form the app reads, filling the parent ids, the row ids and
     * the tax of each price from its rate (on top of the price for tax type 1, inside it otherwise).
     */
    private static MenuVersion build(long menuId, int taxType, JsonObject seedVersion) {
        JsonObject dto = new JsonObject();
        dto.addProperty("MenuId", menuId);
        dto.add("VersionGuid", seedVersion.get("VersionGuid"));
        MenuVersion version = new MenuVersion(menuId, Json.str(seedVersion, "VersionGuid"), taxType, dto);
        JsonArray stores = new JsonArray();
        for (JsonElement e : Json.arr(seedVersion, "ConcessionStores")) {
            JsonObject store = e.getAsJsonObject().deepCopy();
            store.addProperty("MenuId", menuId);
            stores.add(store);
        }
        dto.add("ConcessionStores", stores);
        JsonArray sections = new JsonArray();
        for (JsonElement s : Json.arr(seedVersion, "MenuSections")) {
            JsonObject section = s.getAsJsonObject().deepCopy();
            long sectionId = section.get("Id").getAsLong();
            section.addProperty("MenuId", menuId);
            if (!section.has("AvailabilityMode")) section.addProperty("AvailabilityMode", 0);
            int row = 0;
            for (JsonElement i : Json.arr(section, "SectionItems")) {
                JsonObject item = i.getAsJsonObject();
                long itemId = item.get("Id").getAsLong();
                double rate = Json.num(item, "TaxRate", 0);
                item.remove("TaxRate");
                item.addProperty("AbsId", sectionId * 100 + (++row));
                item.addProperty("MenuSectionId", sectionId);
                item.addProperty("ActualPrice", Json.num(item, "Price", 0));
                item.addProperty("TaxValue", tax(Json.num(item, "Price", 0), rate, taxType));
                if (!item.has("Alcohol")) item.addProperty("Alcohol", false);
                if (!item.has("IsAvailable")) item.addProperty("IsAvailable", true);
                item.addProperty("IsDeleted", false);
                for (JsonElement op : Json.arr(item, "ItemOptions")) {
                    JsonObject option = op.getAsJsonObject();
                    option.addProperty("SectionItemId", itemId);
                    for (JsonElement el : Json.arr(option, "OptionElements")) {
                        JsonObject element = el.getAsJsonObject();
                        element.add("ItemOptionId", option.get("Id"));
                        element.addProperty("TaxValue", tax(Json.num(element, "Price", 0), rate, taxType));
                        if (!element.has("IsAvailable")) element.addProperty("IsAvailable", true);
                        element.addProperty("IsDeleted", false);
                    }
                }
                version.items.putIfAbsent(itemId, item);
                version.sectionsOfItem.computeIfAbsent(itemId, k -> new ArrayList<>()).add(section);
            }
            sections.add(section);
        }
        dto.add("MenuSections", sections);
        return version;
    }

    private static double tax(double price, double ratePercent, int taxType) {
        return Json.round2(taxType == 1 ? price * ratePercent / 100.0 : price * ratePercent / (100.0 + ratePercent));
    }

    // Opening times and slots

    static ZonedDateTime localNow(JsonObject restaurant, Clock clock) {
        return ZonedDateTime.now(clock).withZoneSameInstant(ZoneId.of(Json.str(restaurant, "TimeZoneCode")));
    }

    static boolean isOpen(JsonObject restaurant, ZonedDateTime at) {
        ZonedDateTime local = at.withZoneSameInstant(ZoneId.of(Json.str(restaurant, "TimeZoneCode")));
        for (JsonElement e : Json.arr(restaurant, "OpeningTimes")) {
            JsonObject t = e.getAsJsonObject();
            if (inWindow(local, t.get("DayOfWeek").getAsInt(), Json.str(t, "Open"), Json.str(t, "Close"))) return true;
        }
        return false;
    }

    /**
     * A weekly window that starts on the given day (1 Monday .. 7 Sunday); an end at or before the
     * start runs past midnight; "24:00" is the end of the day.
     */
    private static boolean inWindow(ZonedDateTime local, int dayOfWeek, String start, String end) {
        int day = local.getDayOfWeek().getValue();
        int minute = local.getHour() * 60 + local.getMinute();
        int from = minutes(start);
        int to = minutes(end);
        if (to > from) {
            return day == dayOfWeek && minute >= from && minute < to;
        }
        int previousDay = day == 1 ? 7 : day - 1;
        return (day == dayOfWeek && minute >= from) || (previousDay == dayOfWeek && minute < to);
    }

    private static int minutes(String time) {
        if ("24:00".equals(time)) return 24 * 60;
        LocalTime t = LocalTime.parse(time);
        return t.getHour() * 60 + t.getMinute();
    }

    /**
     * The pre-order slots from the earliest ready time (preparation, plus the delivery time for
     * delivery) within the restaurant's pre-order window, on the slot grid, while it is open; a
     * slot is full when it holds as many orders as the restaurant's slot capacity.
     */
    List<JsonObject> slots(JsonObject r, int deliveryType, ZonedDateTime now, ToIntBiFunction<JsonObject, String> slotOrders) {
        List<JsonObject> slots = new ArrayList<>();
        if (!Json.bool(r, "AllowPreOrders", false)) return slots;
        ZonedDateTime local = now.withZoneSameInstant(ZoneId.of(Json.str(r, "TimeZoneCode"))).truncatedTo(ChronoUnit.MINUTES);
        int lead = Json.integer(r, "PrepMinutes", 15) + (deliveryType == DELIVERY ? Json.integer(r, "DeliveryMinutes", 0) : 0);
        int step = Json.integer(r, "SlotMinutes", 15);
        int capacity = Json.integer(r, "SlotCapacity", 1);
        ZonedDateTime earliest = local.plusMinutes(lead);
        ZonedDateTime slot = earliest.truncatedTo(ChronoUnit.DAYS);
        while (slot.isBefore(earliest)) {
            slot = slot.plusMinutes(step);
        }
        ZonedDateTime last = local.plusHours(Json.integer(r, "PreOrderHours", 3));
        for (; !slot.isAfter(last); slot = slot.plusMinutes(step)) {
            if (!isOpen(r, slot)) continue;
            String key = slot.format(SLOT_KEY);
            JsonObject o = new JsonObject();
            o.addProperty("Label", slot.toLocalDate().equals(local.toLocalDate()) ? slot.format(SLOT_TIME) : slot.format(SLOT_DAY_TIME));
            o.addProperty("Key", key);
            o.addProperty("IsFull", slotOrders.applyAsInt(r, key) >= capacity);
            slots.add(o);
        }
        return slots;
    }

    static ZonedDateTime slotTime(JsonObject restaurant, String key) {
        return LocalDateTime.parse(key, SLOT_KEY).atZone(ZoneId.of(Json.str(restaurant, "TimeZoneCode")));
    }

    // Geocoding

    /**
     * Google's reply shape: the nearest address of the table within the geocoding radius, or
     * ZERO_RESULTS.
     */
    JsonObject reverseGeocode(String latLng, String resultType) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        reply.add("results", results);
        double latitude;
        double longitude;
        try {
            String[] parts = latLng.split(",");
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply;
        }
        JsonObject nearest = null;
        double nearestKm = Json.num(settings, "GeocodeRadiusKm", 0.15);
        // Every address of the table is a street address
        boolean streetAddresses = resultType == null || resultType.isEmpty()
                || Arrays.asList(resultType.split("\\|")).contains("street_address");
        // A result_type filter that leaves out street_address gives ZERO_RESULTS here. Google
        // would still return routes, localities or other result types that match the filter.
        for (JsonObject a : addresses) {
            double km = Json.distanceKm(a.getAsJsonObject("Coordinates"), latitude, longitude);
            if (streetAddresses && km <= nearestKm) {
                nearest = a;
                nearestKm = km;
            }
        }
        if (nearest == null) {
            reply.addProperty("status", "ZERO_RESULTS");
            return reply;
        }
        // Google's reverse geocoding replies can list several results, and each carries geometry,
        // place_id and types. This reply holds at most one result, with only formatted_address and
        // address_components.
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", Json.str(nearest, "HouseNumber") + " " + Json.str(nearest, "Street") + ", "
                + Json.str(nearest, "City") + ", " + Json.str(nearest, "PostCode") + ", " + Json.str(nearest, "Country"));
        JsonArray components = new JsonArray();
        components.add(component(Json.str(nearest, "HouseNumber"), "street_number"));
        components.add(component(Json.str(nearest, "Street"), "route"));
        components.add(component(Json.str(nearest, "City"), "locality", "political"));
        components.add(component(Json.str(nearest, "State"), "administrative_area_level_1", "political"));
        components.add(component(Json.str(nearest, "Country"), "country", "political"));
        components.add(component(Json.str(nearest, "PostCode"), "postal_code"));
        result.add("address_components", components);
        results.add(result);
        reply.addProperty("status", "OK");
        return reply;
    }

    /**
     * Each component here gets only long_name and types. Google's address components also carry
     * short_name, which these never have.
     */
    private static JsonObject component(String name, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", name);
        JsonArray t = new JsonArray();
        for (String type : types) t.add(type);
        c.add("types", t);
        return c;
    }
}
