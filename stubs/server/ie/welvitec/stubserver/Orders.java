// Part of the stand-in for the app's REST server, which can't be had; see StubServer.
package ie.welvitec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Orders: created from a basket and priced from the menu, then submitted, listed, rated and
 * cancelled; vouchers are applied to an order before it is submitted.
 */
final class Orders {

    // Order states as the app reads them (model.RedirectOrderStates); 0 and 3 mean not placed yet
    static final int CREATED = 0;
    static final int PLACED = 1;
    static final int CANCELLED = 2;
    static final int ACTION_REQUIRED = 3;

    // Pickup types (util.pickup.PICKUP_TYPE)
    private static final int TAKE_OUT = 1;
    private static final int TABLE_SERVICE = 2;

    // Payment account types of PreviousOrderDto
    private static final int PAID_CASH = 1;
    private static final int PAID_CARD = 2;
    private static final int PAID_GOOGLE_PAY = 4;

    private static final int MENU_UPDATED = 99;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);

    static final class Line {
        JsonObject item;
        final List<JsonObject> elements = new ArrayList<>();
    }

    static final class Order {
        int id;
        Accounts.Account owner;
        JsonObject restaurant;
        int orderType;
        Accounts.Location location;
        Restaurants.MenuVersion menu;
        final List<Line> lines = new ArrayList<>();
        JsonObject paymentAccount;
        String stripePaymentMethodId;
        String preOrderKey;
        Integer pickupLocation;
        Integer pickupLocationId;
        double requestedTip;
        String chefNotes;
        JsonObject voucher;
        int state = CREATED;
        Instant createdAt;
        Instant submittedAt;
        Integer rating;
        // set by price()
        double food, itemTax, delivery, deliveryTax, fee, voucherAmount, voucherTax, tip, totalTax, total;
    }

    private final JsonObject seed;
    private final Restaurants restaurants;
    private final Accounts accounts;
    private final Supplier<Clock> clock;
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Boolean> rateAppPrompts = new HashMap<>();
    private int nextOrderId = 9001;

    Orders(JsonObject seed, Restaurants restaurants, Accounts accounts, Supplier<Clock> clock) {
        this.seed = seed;
        this.restaurants = restaurants;
        this.accounts = accounts;
        this.clock = clock;
        for (JsonElement a : Json.arr(seed, "Accounts")) {
            Accounts.Account account = accounts.account(Json.str(a.getAsJsonObject(), "PhoneNumber"));
            for (JsonElement p : Json.arr(a.getAsJsonObject(), "PastOrders")) {
                addPastOrder(account, p.getAsJsonObject());
            }
        }
    }

    private void addPastOrder(Accounts.Account account, JsonObject request) {
        ZonedDateTime at = ZonedDateTime.now(clock.get()).minusDays(Json.integer(request, "DaysAgo", 1));
        Object built = build(request, account, at);
        if (!(built instanceof Order)) throw new IllegalStateException("seed order not valid: " + ((Reply) built).body);
        Order o = (Order) built;
        o.id = nextOrderId++;
        o.createdAt = at.toInstant();
        o.submittedAt = o.createdAt;
        o.rating = Json.intOrNull(request, "UserRating");
        orders.put(o.id, o);
        price(o);
        place(o);
    }

    // Create

    /**
     * The session's account keeps one open order: creating again replaces its contents and keeps
     * its voucher while that still applies. The order id and the vouchers come back.
     */
    Reply create(Accounts.Account account, JsonObject body) {
        ZonedDateTime now = ZonedDateTime.now(clock.get());
        Object built = build(body, account, now);
        if (built instanceof Reply) return (Reply) built;
        Order order = (Order) built;
        Order open = account == null ? null : openOrder(account);
        if (open != null) {
            order.id = open.id;
            order.voucher = open.voucher;
        } else {
            order.id = nextOrderId++;
        }
        orders.put(order.id, order);
        price(order);
        JsonObject data = new JsonObject();
        data.addProperty("OrderId", order.id);
        data.add("VoucherBasketItems", voucherItems(order));
        return Reply.data(data);
    }

    private Order openOrder(Accounts.Account account) {
        for (Order o : orders.values()) {
            if (o.owner == account && o.state == CREATED) return o;
        }
        return null;
    }

    /**
     * Checks the request against the restaurant, the address, the time and the current menu;
     * returns the new order or the error reply.
     */
    private Object build(JsonObject body, Accounts.Account account, ZonedDateTime now) {
        int orderType = Json.integer(body, "OrderType", 0);
        Long virtualId = Json.has(body, "VirtualRestaurantId") ? body.get("VirtualRestaurantId").getAsLong() : null;
        Long physicalId = Json.has(body, "RestaurantId") ? body.get("RestaurantId").getAsLong() : null;
        JsonObject r = null;
        if (orderType == Restaurants.PICKUP && physicalId != null) {
            r = restaurants.byPhysicalId(physicalId);
            if (r != null && (!Restaurants.isPickup(r) || (virtualId != null && r.get("VirtualRestaurantId").getAsLong() != virtualId))) r = null;
        } else if (orderType == Restaurants.DELIVERY && virtualId != null) {
            r = restaurants.byVirtualId(virtualId);
            if (r != null && Json.arr(r, "DeliveryZones").size() == 0) r = null;
        }
        if (r == null || !Json.bool(r, "Active", true)) {
            return Reply.reload(1, "Sorry, this restaurant is no longer available.");
        }
        Order o = new Order();
        o.owner = account;
        o.restaurant = r;
        o.orderType = orderType;
        o.createdAt = now.toInstant();
        o.menu = restaurants.currentMenu(r);

        if (orderType == Restaurants.DELIVERY) {
            Integer locationId = Json.intOrNull(body, "DeliveryLocationId");
            o.location = locationId == null ? null : accounts.location(locationId, account);
            if (o.location == null) return Reply.reload(6, "We couldn't find your delivery address. Please choose it again.");
            if (Restaurants.deliveryZone(r, o.location.zoneId) == null) {
                return Reply.reload(6, "Sorry, this restaurant doesn't deliver to your address.");
            }
        } else {
            o.pickupLocation = Json.intOrNull(body, "PickupLocation");
            o.pickupLocationId = Json.intOrNull(body, "PickupLocationId");
            if (o.pickupLocation != null) {
                JsonArray codes = Json.arr(r, "PickupLocationTypeCodes");
                boolean offered = codes.size() == 0 ? o.pickupLocation == TAKE_OUT : codes.contains(body.get("PickupLocation"));
                if (!offered) return Reply.error(7, "Sorry, this restaurant doesn't offer this way of serving.");
                if (o.pickupLocation == TABLE_SERVICE && !tables(r).contains(String.valueOf(o.pickupLocationId))) {
                    return Reply.error(7, "Please choose your table.");
                }
            }
        }

        String key = Json.str(body, "CurrentPreSchedulingKey");
        o.preOrderKey = key == null || key.isEmpty() ? null : key;
        if (o.preOrderKey != null) {
            if (!slotAvailable(o, now)) return Reply.error(3, "The time you chose is no longer available. Please choose another time.");
        } else if (!Restaurants.isOpen(r, now)) {
            return Reply.reload(2, "Sorry, this restaurant is currently closed.");
        }

        JsonArray items = Json.arr(body, "MenuItems");
        if (items.size() == 0) return Reply.error(4, "Your basket is empty.");
        ZonedDateTime servedAt = o.preOrderKey != null ? Restaurants.slotTime(r, o.preOrderKey)
                : now.withZoneSameInstant(Restaurants.localNow(r, clock.get()).getZone());
        for (JsonElement e : items) {
            JsonObject requested = e.getAsJsonObject();
            long itemId = Json.lng(requested, "MenuItemId", 0);
            JsonObject item = o.menu.items.get(itemId);
            if (item == null || !Json.bool(item, "IsAvailable", true) || Json.bool(item, "IsDeleted", false)) {
                return Reply.reload(MENU_UPDATED, "The menu has been updated. Please check your basket.");
            }
            if (!Restaurants.isSectionTimeOpen(o.menu, itemId, servedAt)) {
                return Reply.error(5, "Sorry, " + Json.str(item, "Name") + " is not available at this time.");
            }
            Line line = new Line();
            line.item = item;
            Map<JsonObject, Integer> chosen = new HashMap<>();
            for (JsonElement id : Json.arr(requested, "MenuItemOptionSetItemIds")) {
                JsonObject[] found = findElement(item, id.getAsLong());
                if (found == null || !Json.bool(found[1], "IsAvailable", true) || Json.bool(found[1], "IsDeleted", false)) {
                    return Reply.reload(MENU_UPDATED, "The menu has been updated. Please check your basket.");
                }
                line.elements.add(found[1]);
                chosen.merge(found[0], 1, Integer::sum);
            }
            for (JsonElement op : Json.arr(item, "ItemOptions")) {
                JsonObject option = op.getAsJsonObject();
                int count = chosen.getOrDefault(option, 0);
                boolean reachable = !isFollowUp(item, option) || count > 0 || followUpChosen(line, option);
                if (count > Json.integer(option, "MaxSelectCount", Integer.MAX_VALUE)
                        || (reachable && count < Json.integer(option, "MinSelectCount", 0))) {
                    return Reply.reload(MENU_UPDATED, "The menu has been updated. Please check your basket.");
                }
            }
            o.lines.add(line);
        }

        Integer paymentAccountId = Json.intOrNull(body, "PaymentAccountId");
        if (account != null && paymentAccountId != null && paymentAccountId != 0) {
            o.paymentAccount = Accounts.findPaymentAccount(account, paymentAccountId);
            if (o.paymentAccount == null) return Reply.error(8, "Please choose a payment method.");
        }
        o.requestedTip = Json.num(body, "Tip", 0);
        return o;
    }

    // {option, element} of an element id among the dish's options
    private static JsonObject[] findElement(JsonObject item, long elementId) {
        for (JsonElement op : Json.arr(item, "ItemOptions")) {
            for (JsonElement el : Json.arr(op.getAsJsonObject(), "OptionElements")) {
                if (el.getAsJsonObject().get("Id").getAsLong() == elementId) {
                    return new JsonObject[]{op.getAsJsonObject(), el.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    // An option offered only after an element pointing to it
    private static boolean isFollowUp(JsonObject item, JsonObject option) {
        for (JsonElement op : Json.arr(item, "ItemOptions")) {
            for (JsonElement el : Json.arr(op.getAsJsonObject(), "OptionElements")) {
                if (option.get("Id").equals(el.getAsJsonObject().get("NextOptionSetId"))) return true;
            }
        }
        return false;
    }

    private static boolean followUpChosen(Line line, JsonObject option) {
        for (JsonObject element : line.elements) {
            if (option.get("Id").equals(element.get("NextOptionSetId"))) return true;
        }
        return false;
    }

    private static List<String> tables(JsonObject restaurant) {
        List<String> tables = new ArrayList<>();
        String options = Json.str(restaurant, "PickupLocationOptions");
        if (options != null) {
            // The app reads them as a JSON list of {Id, Name}
            for (JsonElement t : JsonParser.parseString(options).getAsJsonArray()) tables.add(t.getAsJsonObject().get("Id").getAsString());
        }
        return tables;
    }

    // Slots

    /**
     * Placed orders (and those waiting for the payment) hold their slot.
     */
    int slotOrders(JsonObject restaurant, String key) {
        int count = 0;
        for (Order o : orders.values()) {
            if (o.restaurant == restaurant && key.equals(o.preOrderKey) && (o.state == PLACED || o.state == ACTION_REQUIRED)) count++;
        }
        return count;
    }

    private boolean slotAvailable(Order o, ZonedDateTime now) {
        for (JsonObject slot : restaurants.slots(o.restaurant, o.orderType, now, this::slotOrders)) {
            if (o.preOrderKey.equals(Json.str(slot, "Key"))) return !slot.get("IsFull").getAsBoolean();
        }
        return false;
    }

    // Prices

    /**
     * Food from the menu prices of the dishes and their options, the zone's delivery fee, the
     * voucher, the processing fee (fixed plus a percentage of food, delivery and voucher; card or
     * cash rates, table-service rates for table service), tax from the menu's tax values (added on
     * top for tax type 1) and the tip (only where tips are on and not paid in cash).
     */
    void price(Order o) {
        JsonObject r = o.restaurant;
        double food = 0;
        double itemTax = 0;
        for (Line line : o.lines) {
            food += linePrice(line);
            itemTax += Json.num(line.item, "TaxValue", 0);
            for (JsonObject e : line.elements) itemTax += Json.num(e, "TaxValue", 0);
        }
        o.food = Json.round2(food);
        o.itemTax = Json.round2(itemTax);
        JsonObject zoneFee = o.orderType == Restaurants.DELIVERY ? Restaurants.deliveryZone(r, o.location.zoneId) : null;
        o.delivery = zoneFee == null ? 0 : Json.num(zoneFee, "DeliveryFee", 0);
        o.deliveryTax = zoneFee == null ? 0 : Json.num(zoneFee, "DeliveryFeeTaxAmount", 0);

        if (o.voucher != null && voucherProblem(o, o.voucher) != null) o.voucher = null;
        o.voucherAmount = o.voucher == null ? 0 : -voucherValue(o.voucher, o.food);
        o.voucherTax = o.food > 0 ? Json.round2(o.voucherAmount * o.itemTax / o.food) : 0;

        boolean paying = o.paymentAccount != null || o.stripePaymentMethodId != null;
        boolean cash = o.paymentAccount != null && Accounts.isCash(o.paymentAccount);
        boolean card = o.paymentAccount != null && Accounts.isCard(o.paymentAccount);
        o.tip = paying && !cash && Json.bool(r, "TipsEnabled", false) ? Json.round2(Math.max(0, o.requestedTip)) : 0;

        boolean table = o.pickupLocation != null && o.pickupLocation == TABLE_SERVICE;
        double percent;
        double fixed;
        if (card) {
            percent = Json.num(r, table ? "LocationServicePercentFeeCard" : "PercentVat", 0);
            fixed = Json.num(r, table ? "LocationServiceFixedFeeCard" : "FixedVat", 0);
        } else {
            percent = Json.num(r, table ? "LocationServicePercentFeeCash" : "PercentVatCash", 0);
            fixed = Json.num(r, table ? "LocationServiceFixedFeeCash" : "FixedVatCash", 0);
        }
        boolean cardWithoutBin = card && (Json.str(o.paymentAccount, "Bin") == null || Json.str(o.paymentAccount, "Bin").isEmpty());
        double base = o.food + o.delivery + o.voucherAmount;
        o.fee = paying && !cardWithoutBin ? Json.round2(fixed + base * percent / 100.0) : 0;

        o.totalTax = Json.round2(Math.max(0, o.itemTax + o.deliveryTax + o.voucherTax));
        double subtotal = Math.max(0, o.food + o.delivery + o.fee + o.voucherAmount);
        o.total = Json.round2(subtotal + (o.menu.taxType == 1 ? o.totalTax : 0) + o.tip);
    }

    private static double linePrice(Line line) {
        double price = Json.num(line.item, "Price", 0);
        for (JsonObject e : line.elements) price += Json.num(e, "Price", 0);
        return Json.round2(price);
    }

    // Vouchers

    private JsonObject voucher(String code) {
        for (JsonElement e : Json.arr(seed, "Vouchers")) {
            if (Json.str(e.getAsJsonObject(), "Code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static double voucherValue(JsonObject voucher, double food) {
        if (Json.has(voucher, "Percent")) return Json.round2(food * Json.num(voucher, "Percent", 0) / 100.0);
        return Json.round2(Math.min(Json.num(voucher, "Amount", 0), food));
    }

    /**
     * Why the voucher can't be used on the order, or null.
     */
    private Reply voucherProblem(Order o, JsonObject voucher) {
        if (!Json.bool(o.restaurant, "AllowVouchers", false)) {
            return Reply.error(15, "Sorry, this restaurant doesn't accept vouchers.");
        }
        String validUntil = Json.str(voucher, "ValidUntil");
        if (validUntil != null && Restaurants.localNow(o.restaurant, clock.get()).toLocalDate().isAfter(LocalDate.parse(validUntil))) {
            return Reply.error(14, "This voucher has expired.");
        }
        JsonArray only = Json.arr(voucher, "VirtualRestaurantIds");
        if (only.size() > 0 && !only.contains(o.restaurant.get("VirtualRestaurantId"))) {
            return Reply.error(14, "This voucher can't be used at this restaurant.");
        }
        if (Json.bool(voucher, "OncePerAccount", false) && o.owner != null && o.owner.usedVouchers.contains(Json.str(voucher, "Code"))) {
            return Reply.error(14, "You have already used this voucher.");
        }
        double minimum = Json.num(voucher, "MinimumFood", 0);
        if (o.food < minimum) {
            return Reply.error(14, String.format(Locale.ENGLISH, "Spend at least %.2f on food to use this voucher.", minimum));
        }
        return null;
    }

    private JsonArray voucherItems(Order o) {
        JsonArray items = new JsonArray();
        if (o.voucher != null) {
            JsonObject v = new JsonObject();
            v.add("Name", o.voucher.get("Name"));
            v.add("Description", o.voucher.get("Description"));
            v.addProperty("Amount", o.voucherAmount);
            v.addProperty("TaxAmount", o.voucherTax);
            items.add(v);
        }
        return items;
    }

    /**
     * The given payment account (0 keeps the order's) also prices the order; the order's
     * vouchers come back.
     */
    Reply applyVoucher(Accounts.Account account, int orderId, String code, int paymentAccountId) {
        Order o = visible(orderId, account);
        if (o == null) return Reply.error(11, "This order was not found.");
        if (o.state != CREATED) return Reply.error(12, "This order has already been placed.");
        if (paymentAccountId != 0) {
            JsonObject p = Accounts.findPaymentAccount(account, paymentAccountId);
            if (p == null) return Reply.error(8, "Please choose a payment method.");
            o.paymentAccount = p;
        }
        o.owner = account;
        JsonObject voucher = code == null ? null : voucher(code);
        if (voucher == null) return Reply.error(14, "This voucher code is not valid.");
        // A refused code leaves the voucher already applied in place
        price(o);
        Reply problem = voucherProblem(o, voucher);
        if (problem != null) return problem;
        o.voucher = voucher;
        price(o);
        return Reply.data(voucherItems(o));
    }

    // Submit

    Reply submit(Accounts.Account account, int orderId, Integer paymentAccountId, String stripePaymentMethodId,
                 String chefNotes, boolean actionRequired, String baseUrl) {
        Order o = visible(orderId, account);
        if (o == null) return Reply.error(11, "This order was not found.");
        if (o.state != CREATED) return Reply.error(12, "This order has already been placed.");
        JsonObject r = o.restaurant;
        if (stripePaymentMethodId == null) {
            JsonObject p = paymentAccountId == null ? null : Accounts.findPaymentAccount(account, paymentAccountId);
            if (p == null) return Reply.error(8, "Please choose a payment method.");
            boolean accepted = Accounts.isCash(p) ? Json.bool(r, "AcceptCashOrders", false) : Json.bool(r, "AcceptCardOrders", false);
            if (!accepted) return Reply.error(8, "Sorry, this restaurant doesn't accept this payment method.");
            o.paymentAccount = p;
        } else {
            if (stripePaymentMethodId.trim().isEmpty()) return Reply.error(8, "The payment was not completed.");
            if (!Json.bool(r, "AcceptCardOrders", false)) return Reply.error(8, "Sorry, this restaurant doesn't accept this payment method.");
            o.paymentAccount = null;
            o.stripePaymentMethodId = stripePaymentMethodId;
        }
        ZonedDateTime now = ZonedDateTime.now(clock.get());
        if (o.preOrderKey != null) {
            if (!slotAvailable(o, now)) return Reply.error(3, "The time you chose is no longer available. Please choose another time.");
        } else if (!Restaurants.isOpen(r, now)) {
            return Reply.reload(2, "Sorry, this restaurant is currently closed.");
        }
        o.owner = account;
        o.chefNotes = Json.bool(r, "AllowChefNotes", false) && chefNotes != null && !chefNotes.trim().isEmpty() ? chefNotes.trim() : null;
        price(o);
        o.submittedAt = now.toInstant();

        JsonObject data = new JsonObject();
        boolean card = o.paymentAccount != null && Accounts.isCard(o.paymentAccount);
        if (card && actionRequired) {
            // The card's bank asks the customer to confirm the payment on the redirect page
            o.state = ACTION_REQUIRED;
            data.addProperty("RedirectUri", baseUrl + "Payment/Authorize?OrderId=" + o.id);
        } else {
            place(o);
        }
        data.addProperty("OrderPlacedMessage", placedMessage(o, now));
        data.addProperty("DisplayRateAppControl", rateAppPrompts.getOrDefault(o.id, false));
        data.addProperty("DeliveryType", o.orderType);
        data.add("RestaurantAddress", r.get("Address"));
        data.addProperty("CancelOrderPeriodSeconds", Json.integer(r, "CancelOrderPeriodSeconds", 0));
        return Reply.data(data);
    }

    private void place(Order o) {
        o.state = PLACED;
        o.owner.placedOrders++;
        if (o.voucher != null) o.owner.usedVouchers.add(Json.str(o.voucher, "Code"));
        // The app asks for a rating of itself once, after the account's n-th order
        rateAppPrompts.put(o.id, o.owner.placedOrders == Json.integer(seed.getAsJsonObject("Settings"), "RateAppAfterOrders", 3));
    }

    private String placedMessage(Order o, ZonedDateTime now) {
        JsonObject r = o.restaurant;
        ZonedDateTime ready = o.preOrderKey != null ? Restaurants.slotTime(r, o.preOrderKey)
                : Restaurants.localNow(r, clock.get()).plusMinutes(Json.integer(r, "PrepMinutes", 15)
                + (o.orderType == Restaurants.DELIVERY ? Json.integer(r, "DeliveryMinutes", 0) : 0));
        String time = ready.format(TIME);
        if (o.orderType == Restaurants.DELIVERY) {
            return "Thank you! " + Json.str(r, "Name") + " will deliver your order at about " + time + ".";
        }
        if (o.pickupLocation != null && o.pickupLocation == TABLE_SERVICE) {
            return "Thank you! Your order will be brought to table " + o.pickupLocationId + " at about " + time + ".";
        }
        return "Thank you! Your order will be ready for collection at " + time + ".";
    }

    /**
     * The redirect page of a payment that needs the customer: approving places the order,
     * declining cancels it.
     */
    Reply authorize(int orderId, boolean approved) {
        Order o = orders.get(orderId);
        if (o == null || o.state != ACTION_REQUIRED) {
            return Reply.html(404, "<html><body><p>This payment is not waiting for you.</p></body></html>");
        }
        if (approved) {
            place(o);
        } else {
            o.state = CANCELLED;
        }
        return Reply.html(200, "<html><body><p>" + (approved ? "Payment confirmed." : "Payment declined.")
                + " You can go back to the app.</p></body></html>");
    }

    // After submitting

    /**
     * A placed order can be cancelled within its restaurant's cancel period.
     */
    Reply cancel(Accounts.Account account, int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.owner != account) return Reply.error(11, "This order was not found.");
        if (o.state != PLACED && o.state != ACTION_REQUIRED) return Reply.error(13, "This order can no longer be cancelled.");
        int period = Json.integer(o.restaurant, "CancelOrderPeriodSeconds", 0);
        Duration since = Duration.between(o.submittedAt, Instant.now(clock.get()));
        if (period <= 0 || since.getSeconds() > period) return Reply.error(13, "This order can no longer be cancelled.");
        if (o.state == PLACED) {
            o.owner.placedOrders--;
            if (o.voucher != null) o.owner.usedVouchers.remove(Json.str(o.voucher, "Code"));
        }
        o.state = CANCELLED;
        return Reply.ok();
    }

    /**
     * Ratings are 0 (sad), 1 (neutral) and 2 (happy); only placed orders are rated.
     */
    Reply rate(Accounts.Account account, int orderId, int rating) {
        Order o = orders.get(orderId);
        if (o == null || o.owner != account) return Reply.error(11, "This order was not found.");
        if (o.state != PLACED) return Reply.error(19, "Only placed orders can be rated.");
        if (rating < 0 || rating > 2) return Reply.error(19, "This rating is not valid.");
        o.rating = rating;
        return Reply.ok();
    }

    Reply get(Accounts.Account account, int orderId) {
        Order o = visible(orderId, account);
        if (o == null) return Reply.error(11, "This order was not found.");
        return Reply.data(previousOrder(o));
    }

    /**
     * The account's submitted orders, newest first, of one type or all, paged by skip and count.
     */
    Reply list(Accounts.Account account, int count, int skip, Integer deliveryType) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.owner == account && o.state != CREATED && (deliveryType == null || o.orderType == deliveryType)) mine.add(o);
        }
        mine.sort(Comparator.comparing((Order o) -> o.submittedAt).reversed());
        JsonArray list = new JsonArray();
        mine.stream().skip(Math.max(0, skip)).limit(Math.max(0, count)).forEach(o -> list.add(previousOrder(o)));
        return Reply.data(list);
    }

    // An order of the account, or one created without a session and not submitted yet
    private Order visible(int orderId, Accounts.Account account) {
        Order o = orders.get(orderId);
        if (o == null) return null;
        return o.owner == account || (o.owner == null && o.state == CREATED) ? o : null;
    }

    /**
     * The order as the app's PreviousOrderDto reads it; the voucher is a row with menu item id 0.
     */
    private JsonObject previousOrder(Order o) {
        JsonObject r = o.restaurant;
        JsonObject d = new JsonObject();
        d.addProperty("OrderId", o.id);
        d.addProperty("OrderState", o.state);
        d.addProperty("TimeOrder", (o.submittedAt != null ? o.submittedAt : o.createdAt).toEpochMilli());
        d.add("RestaurantName", r.get("Name"));
        d.add("PhysicalRestaurantId", r.get("PhysicalRestaurantId"));
        d.add("VirtualRestaurantId", r.get("VirtualRestaurantId"));
        d.addProperty("VirtualRestaurantIdString", Json.str(r, "VirtualRestaurantId"));
        d.addProperty("DeliveryType", o.orderType);
        if (o.location != null) {
            d.addProperty("DeliveryLocationId", o.location.id);
            d.add("DeliveryLocationAddressString", o.location.dto.get("AddressString"));
        }
        d.add("IsoCurrency", r.get("IsoCurrency"));
        Restaurants.MenuVersion current = restaurants.currentMenu(r);
        JsonArray rows = new JsonArray();
        for (Line line : o.lines) {
            JsonObject row = new JsonObject();
            row.add("Name", line.item.get("Name"));
            row.addProperty("Price", linePrice(line));
            row.add("MenuItemId", line.item.get("Id"));
            JsonArray options = new JsonArray();
            for (JsonObject e : line.elements) {
                JsonObject option = new JsonObject();
                option.add("Name", e.get("Name"));
                option.add("MenuItemOptionId", e.get("Id"));
                options.add(option);
            }
            row.add("PreviousOrderItemOptionVms", options);
            row.addProperty("IsAvailable", stillOnMenu(current, line));
            rows.add(row);
        }
        if (o.voucher != null) {
            JsonObject row = new JsonObject();
            row.add("Name", o.voucher.get("Name"));
            row.addProperty("Price", o.voucherAmount);
            row.addProperty("MenuItemId", 0);
            row.addProperty("IsAvailable", true);
            rows.add(row);
        }
        d.add("PreviousOrderItemVms", rows);
        d.addProperty("DeliveryAmount", o.delivery);
        d.addProperty("OnlineOrderingFee", o.fee);
        d.addProperty("TipAmount", o.tip);
        d.addProperty("TotalTax", o.totalTax);
        d.addProperty("TotalAmount", o.total);
        if (o.stripePaymentMethodId != null) {
            d.addProperty("PaymentAccountType", PAID_GOOGLE_PAY);
            d.addProperty("PaymentAccountDescription", "Google Pay");
        } else if (o.paymentAccount != null) {
            d.addProperty("PaymentAccountType", Accounts.isCash(o.paymentAccount) ? PAID_CASH : PAID_CARD);
            d.add("PaymentAccountDescription", o.paymentAccount.get("Description"));
        } else {
            d.addProperty("PaymentAccountDescription", "");
        }
        if (o.rating != null) d.addProperty("UserRating", o.rating);
        d.addProperty("IsHiddenFromRecentOrdersList", o.state == CANCELLED);
        return d;
    }

    // The dish and its options can still be ordered from the restaurant's current menu
    private static boolean stillOnMenu(Restaurants.MenuVersion current, Line line) {
        JsonObject item = current.items.get(line.item.get("Id").getAsLong());
        if (item == null || !Json.bool(item, "IsAvailable", true)) return false;
        for (JsonObject e : line.elements) {
            JsonObject[] found = findElement(item, e.get("Id").getAsLong());
            if (found == null || !Json.bool(found[1], "IsAvailable", true)) return false;
        }
        return true;
    }

    List<JsonObject> all() {
        List<JsonObject> all = new ArrayList<>();
        for (Order o : orders.values()) {
            JsonObject d = previousOrder(o);
            if (o.owner != null) d.addProperty("OwnerPhoneNumber", o.owner.phoneNumber);
            if (o.chefNotes != null) d.addProperty("ChefNotes", o.chefNotes);
            if (o.preOrderKey != null) d.addProperty("PreSchedulingKey", o.preOrderKey);
            if (o.pickupLocation != null) d.addProperty("PickupLocation", o.pickupLocation);
            if (o.pickupLocationId != null) d.addProperty("PickupLocationId", o.pickupLocationId);
            if (o.voucher != null) d.add("VoucherCode", o.voucher.get("Code"));
            all.add(d);
        }
        return all;
    }
}
