/*
 * Answers each HTTP request under the server object's lock, so the cart, favourites and received
 * vouchers change one request at a time. `route` builds a key from the method and the path,
 * turning the second segment into {id} unless it is one of the fixed names. The reply is 200 with
 * the result, a ShopException's status with its message, or 500 for any other runtime error,
 * always as a JSON body. Cart reads group the stored rows into one block per offer, each with its
 * total and the gift rows that total reaches.
 */
package com.ixdelin.stub.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the ixdelin shop server, which can't be had here: a small HTTP server on loopback that answers the
 * calls ProductApi makes. Products, promotions with their gift groups, and VIP discounts come from the JSON data file
 * given at its start (see stubs/shop-data.json); the single signed-in user's cart and favourites live in its memory.
 * Freight templates, vouchers and the user's points and balance come from the data file too, the vouchers the user
 * has received live in its memory; an order's fees are reckoned from these.
 * Prices are in cents. Start it with: {@code java com.ixdelin.stub.shop.ShopServer <data file> [port]} (see README).
 */
public class ShopServer {
    private static final List<String> FIXED_PATHS = Arrays.asList("badge", "check", "custom-data", "delete", "calculate", "checked");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final JsonArray promotions;
    private final JsonArray vipDiscounts;
    private final List<CartRow> cart = new ArrayList<>();
    private final List<Integer> favors = new ArrayList<>();
    private final Map<String, JsonObject> freights = new LinkedHashMap<>();
    private final Map<String, JsonObject> vouchers = new LinkedHashMap<>();
    private final Map<String, JsonObject> receivedVouchers = new LinkedHashMap<>();
    private final JsonObject account;
    private int nextId = 1;

    public ShopServer(String dataFile, int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement product : data.getAsJsonArray("products")) {
            products.put(product.getAsJsonObject().get("id").getAsString(), product.getAsJsonObject());
        }
        promotions = data.has("promotions") ? data.getAsJsonArray("promotions") : new JsonArray();
        vipDiscounts = data.has("vipDiscounts") ? data.getAsJsonArray("vipDiscounts") : new JsonArray();
        for (JsonElement freight : data.has("freights") ? data.getAsJsonArray("freights") : new JsonArray()) {
            freights.put(freight.getAsJsonObject().get("objectId").getAsString(), freight.getAsJsonObject());
        }
        for (JsonElement voucher : data.has("vouchers") ? data.getAsJsonArray("vouchers") : new JsonArray()) {
            vouchers.put(voucher.getAsJsonObject().get("objectId").getAsString(), voucher.getAsJsonObject());
        }
        account = data.has("account") ? data.getAsJsonObject("account") : new JsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ShopServer shopServer = new ShopServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        shopServer.start();
        System.out.println("shop server on " + shopServer.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        JsonElement body = method.equals("GET") ? null
                : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        try {
            respond(exchange, 200, route(method, path, body, query(exchange)));
        } catch (ShopException e) {
            respond(exchange, e.status, error(e.getMessage()));
        } catch (RuntimeException e) {
            respond(exchange, 500, error(String.valueOf(e)));
        }
    }

    private Object route(String method, String[] path, JsonElement body, Map<String, String> query) throws ShopException {
        String[] pattern = path.clone();
        if (pattern.length > 1 && !FIXED_PATHS.contains(pattern[1])) {
            pattern[1] = "{id}";
        }
        String route = method + " " + String.join("/", pattern);
        switch (route) {
            case "GET products/{id}":
                return productView(product(path[1]));
            case "GET products/{id}/vip-discounts":
                return offersOf(vipDiscounts, product(path[1]));
            case "GET products/{id}/promotions":
                return offersOf(promotions, product(path[1]));
            case "POST products/check":
                return checkProducts(body.getAsJsonArray());
            case "POST products/custom-data":
                return customData(body.getAsJsonArray());
            case "POST gifts":
                return gifts(body.getAsJsonObject().get("productId").getAsString());
            case "GET cart":
                return cartBlocks();
            case "GET cart/badge":
                return badge();
            case "POST cart":
                return addToCart(body.getAsJsonArray());
            case "PUT cart/{id}":
                return changeCartItem(path[1], body.getAsJsonArray().get(0).getAsJsonObject());
            case "PUT cart/{id}/count":
                return updateCount(path[1], Integer.parseInt(query.get("count")), Boolean.parseBoolean(query.get("increase")));
            case "PUT cart/checked":
                row(body.getAsJsonObject().get("shopCartId").getAsString()).checked = body.getAsJsonObject().get("checked").getAsBoolean();
                return ok();
            case "POST cart/delete":
                for (JsonElement id : body.getAsJsonArray()) {
                    cart.remove(row(id.getAsString()));
                }
                return ok();
            case "POST cart/calculate":
                return calculate(body.getAsJsonArray());
            case "POST users/{id}/favors":
                favors.add(product(body.getAsJsonObject().get("productId").getAsString()).get("id").getAsInt());
                JsonObject favor = new JsonObject();
                favor.addProperty("objectId", "f" + favors.size());
                return favor;
            case "GET freights/{id}":
                return freight(path[1]);
            case "POST users/{id}/order-fee":
                return orderFee(body.getAsJsonArray());
            case "POST vouchers/{id}/receive":
                return receiveVoucher(path[1]);
            default:
                throw new ShopException(404, "没有这个接口: " + route);
        }
    }

    // ── products and offers ─────────────────────────────────────────────────

    private JsonObject product(String id) throws ShopException {
        JsonObject product = products.get(id);
        if (product == null) {
            throw new ShopException(404, "商品不存在");
        }
        return product;
    }

    private static boolean isValid(JsonObject product) {
        return !product.has("valid") || product.get("valid").getAsBoolean();
    }

    /** A product as the app gets it, with "valid" as the server judges it. */
    private static JsonObject productView(JsonObject product) {
        JsonObject view = product.deepCopy();
        view.addProperty("valid", isValid(product));
        return view;
    }

    /** The offers (promotions or VIP discounts) whose "productIds" hold the product, without that list. */
    private JsonArray offersOf(JsonArray offers, JsonObject product) {
        JsonArray result = new JsonArray();
        for (JsonElement offer : offers) {
            if (holds(offer.getAsJsonObject(), product)) {
                result.add(offerView(offer.getAsJsonObject()));
            }
        }
        return result;
    }

    /** An offer as the app gets it: without the products it covers and its gift groups. */
    private static JsonObject offerView(JsonObject offer) {
        JsonObject view = offer.deepCopy();
        view.remove("productIds");
        view.remove("gifts");
        return view;
    }

    private static boolean holds(JsonObject offer, JsonObject product) {
        for (JsonElement id : offer.getAsJsonArray("productIds")) {
            if (id.getAsString().equals(product.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject checkProducts(JsonArray ids) {
        JsonArray valid = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject product = products.get(id.getAsString());
            if (product != null && isValid(product)) {
                valid.add(productView(product));
            }
        }
        JsonObject response = new JsonObject();
        response.add("results", valid);
        return response;
    }

    /** The custom order fields ("customs") of each of the products that has them. */
    private JsonArray customData(JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject product = products.get(id.getAsString());
            if (product != null && product.has("customs")) {
                JsonObject data = new JsonObject();
                data.add("productId", id);
                data.add("customs", product.get("customs"));
                result.add(data);
            }
        }
        return result;
    }

    /** The gift groups of the full-gift promotions (type 4) that the product takes part in. */
    private JsonArray gifts(String productId) throws ShopException {
        JsonArray gifts = new JsonArray();
        JsonObject product = product(productId);
        for (JsonElement promotion : promotions) {
            JsonObject offer = promotion.getAsJsonObject();
            if (offer.get("type").getAsInt() == 4 && holds(offer, product)) {
                gifts.addAll(offer.getAsJsonArray("gifts"));
            }
        }
        return gifts;
    }

    private JsonObject promotion(String specialOfferId) {
        for (JsonElement promotion : promotions) {
            if (promotion.getAsJsonObject().get("specialOfferObjectId").getAsString().equals(specialOfferId)) {
                return promotion.getAsJsonObject();
            }
        }
        return null;
    }

    /** The attribute combination of the key "id1.id2", or null for a product without attributes. */
    private static JsonObject combination(JsonObject product, String customAttrKey) throws ShopException {
        if (customAttrKey == null || customAttrKey.isEmpty() || !product.has("customAttrs")) {
            return null;
        }
        for (JsonElement attrs : product.getAsJsonArray("customAttrs")) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : attrs.getAsJsonObject().getAsJsonArray("ids")) {
                ids.add(id.getAsString());
            }
            if (String.join(".", ids).equals(customAttrKey)) {
                return attrs.getAsJsonObject();
            }
        }
        throw new ShopException(400, "商品规格不存在");
    }

    /** The stock of the row's product or combination, -1 when the product's stock is not controlled. */
    private int stock(CartRow row) throws ShopException {
        JsonObject product = product(String.valueOf(row.productId));
        if (!product.has("stockControl") || product.get("stockControl").getAsInt() != 1) {
            return -1;
        }
        JsonObject combination = combination(product, row.customAttrKey);
        return (combination != null ? combination : product).get("stock").getAsInt();
    }

    // ── cart ────────────────────────────────────────────────────────────────

    private CartRow row(String objectId) throws ShopException {
        for (CartRow row : cart) {
            if (row.objectId.equals(objectId)) {
                return row;
            }
        }
        throw new ShopException(404, "购物车中没有该商品");
    }

    private void checkCount(CartRow row, int count) throws ShopException {
        if (!isValid(product(String.valueOf(row.productId)))) {
            throw new ShopException(400, "商品已失效");
        }
        int stock = stock(row);
        if (stock >= 0 && count > stock) {
            throw new ShopException(400, "库存不足");
        }
    }

    private JsonObject addToCart(JsonArray posted) throws ShopException {
        List<CartRow> rows = new ArrayList<>();
        for (JsonElement element : posted) {
            CartRow added = gson.fromJson(element, CartRow.class);
            CartRow existing = cartRowLike(added);
            checkCount(added, (existing != null ? existing.count : 0) + added.count);
            rows.add(added);
        }
        for (CartRow added : rows) {
            CartRow existing = cartRowLike(added);
            if (existing != null) {
                existing.count += added.count;
            } else {
                added.objectId = "c" + nextId++;
                added.checked = true;
                cart.add(added);
            }
        }
        return ok();
    }

    /** The cart row of the same product, attributes and offer as the given one, or null. */
    private CartRow cartRowLike(CartRow added) {
        CartRow existing = null;
        for (CartRow row : cart) {
            if (row.productId == added.productId && same(row.customAttrKey, added.customAttrKey)
                    && same(row.specialOfferId, added.specialOfferId)) {
                existing = row;
            }
        }
        return existing;
    }

    private JsonObject changeCartItem(String objectId, JsonObject posted) throws ShopException {
        CartRow row = row(objectId);
        CartRow changed = gson.fromJson(posted, CartRow.class);
        checkCount(changed, changed.count);
        changed.objectId = row.objectId;
        changed.checked = row.checked;
        cart.set(cart.indexOf(row), changed);
        return ok();
    }

    private JsonObject updateCount(String objectId, int count, boolean increase) throws ShopException {
        CartRow row = row(objectId);
        if (count < 1) {
            throw new ShopException(400, "购买数量不能小于1");
        }
        if (increase) {
            checkCount(row, count);
        }
        row.count = count;
        return ok();
    }

    private JsonObject badge() {
        int number = 0;
        for (CartRow row : cart) {
            number += row.count;
        }
        JsonObject badge = new JsonObject();
        badge.addProperty("number", number);
        return badge;
    }

    /** The cart in blocks, one per offer, each row with its product's current stock and buying rules. */
    private JsonArray cartBlocks() throws ShopException {
        Map<String, List<CartRow>> groups = new LinkedHashMap<>();
        for (CartRow row : cart) {
            String key = row.specialOfferId == null ? "" : row.specialOfferId;
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<>());
            }
            groups.get(key).add(row);
        }
        JsonArray blocks = new JsonArray();
        for (Map.Entry<String, List<CartRow>> group : groups.entrySet()) {
            JsonObject block = new JsonObject();
            block.addProperty("specialOfferId", group.getKey());
            block.addProperty("specialOfferType", group.getValue().get(0).specialOfferType);
            JsonArray rows = new JsonArray();
            List<CartRow> checked = new ArrayList<>();
            for (CartRow row : group.getValue()) {
                rows.add(cartItem(row));
                if (row.checked && isValid(product(String.valueOf(row.productId)))) {
                    checked.add(row);
                }
            }
            block.add("products", rows);
            JsonObject result = blockResult(group.getKey(), checked);
            block.add("blockResult", result);
            block.add("gifts", giftRows(group.getKey(), result.get("originalTotalAmount").getAsLong()));
            blocks.add(block);
        }
        return blocks;
    }

    private JsonObject cartItem(CartRow row) throws ShopException {
        JsonObject product = product(String.valueOf(row.productId));
        JsonObject item = gson.toJsonTree(row).getAsJsonObject();
        item.addProperty("stock", stock(row));
        item.addProperty("valid", isValid(product));
        for (String key : new String[]{"unit", "limitBuy", "limitBuyNumber", "minBuyNumber", "addNumber"}) {
            if (product.has(key)) {
                item.add(key, product.get(key));
            }
        }
        return item;
    }

    private JsonObject blockResult(String specialOfferId, List<CartRow> rows) {
        long total = 0;
        long packageFee = 0;
        for (CartRow row : rows) {
            if (row.specialOfferType == 5 && !row.masterProduct) {
                // a package's other products cost the package price the app posted with them
                packageFee = packagePrice(row.objectId) * row.count;
            } else {
                total += row.price * row.count;
            }
        }
        total += packageFee;
        JsonObject result = new JsonObject();
        result.addProperty("originalTotalAmount", total);
        JsonArray items = new JsonArray();
        JsonObject promotion = promotion(specialOfferId);
        if (promotion != null) {
            items.add(offerView(promotion));
        }
        result.add("specialOfferItems", items);
        return result;
    }

    /** The package price posted with the cart row; the app does not send it back when it calculates. */
    private long packagePrice(String objectId) {
        try {
            return row(objectId).activityPackagePrice;
        } catch (ShopException e) {
            return 0;
        }
    }

    /** The gifts of the richest gift group of the block's promotion that its total reaches. */
    private JsonArray giftRows(String specialOfferId, long total) {
        JsonArray rows = new JsonArray();
        JsonObject promotion = promotion(specialOfferId);
        if (promotion == null || !promotion.has("gifts")) {
            return rows;
        }
        JsonObject best = null;
        for (JsonElement gift : promotion.getAsJsonArray("gifts")) {
            int amount = gift.getAsJsonObject().get("conditionsAmount").getAsInt();
            if (amount <= total && (best == null || amount > best.get("conditionsAmount").getAsInt())) {
                best = gift.getAsJsonObject();
            }
        }
        if (best != null) {
            for (JsonElement element : best.getAsJsonArray("giftProducts")) {
                JsonObject giftProduct = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("objectId", "g" + giftProduct.get("id").getAsString());
                row.addProperty("gift", true);
                row.addProperty("giftId", giftProduct.get("id").getAsInt());
                row.add("productId", giftProduct.get("productId"));
                row.add("title", giftProduct.get("productTitle"));
                row.add("productIcon", giftProduct.get("productCoverIcon"));
                row.add("attrText", giftProduct.get("productSpecDesc"));
                row.add("conditionsAmount", best.get("conditionsAmount"));
                row.addProperty("count", 1);
                row.addProperty("valid", true);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The result of each block for the products the app has checked, at the prices and counts it shows. */
    private JsonArray calculate(JsonArray blocks) {
        JsonArray results = new JsonArray();
        for (JsonElement element : blocks) {
            JsonObject block = element.getAsJsonObject();
            List<CartRow> rows = new ArrayList<>();
            for (JsonElement product : block.getAsJsonArray("products")) {
                rows.add(gson.fromJson(product, CartRow.class));
            }
            String specialOfferId = block.has("specialOfferId") ? block.get("specialOfferId").getAsString() : "";
            results.add(blockResult(specialOfferId, rows));
        }
        return results;
    }

    // ── order confirmation: freight, vouchers, fees ─────────────────────────

    private JsonObject freight(String id) throws ShopException {
        JsonObject freight = freights.get(id);
        if (freight == null) {
            throw new ShopException(404, "运费模板不存在");
        }
        return freight;
    }

    private JsonObject voucher(String id) throws ShopException {
        JsonObject voucher = vouchers.get(id);
        if (voucher == null) {
            throw new ShopException(404, "优惠券不存在");
        }
        return voucher;
    }

    /** The voucher, now the user's; one counting its days from receipt (date type 1) is valid from now. */
    private JsonObject receiveVoucher(String id) throws ShopException {
        if (receivedVouchers.containsKey(id)) {
            throw new ShopException(400, "已领取过该优惠券");
        }
        JsonObject voucher = voucher(id).deepCopy();
        if (intOf(voucher, "voucherEffectiveDateType") == 1) {
            long now = System.currentTimeMillis();
            JsonObject time = new JsonObject();
            time.addProperty("begin", now);
            time.addProperty("end", now + intOf(voucher, "effectiveDays") * 86400000L);
            JsonArray times = new JsonArray();
            times.add(time);
            voucher.add("effectiveTimes", times);
        }
        voucher.addProperty("get", true);
        receivedVouchers.put(id, voucher);
        return voucher;
    }

    /**
     * Each freight group of the order: its goods at the shop's prices, its freight by its template and the way of
     * delivery chosen, less the voucher given (one the user has received), the points and the balance switched on.
     */
    private JsonObject orderFee(JsonArray fees) throws ShopException {
        int integralForOneYuan = account.has("integralForOneYuan") ? account.get("integralForOneYuan").getAsInt() : 100;
        long integral = intOf(account, "integral");
        long balance = intOf(account, "balance");
        JsonArray results = new JsonArray();
        for (JsonElement element : fees) {
            JsonObject fee = element.getAsJsonObject();
            Map<String, Long> goodsOf = new LinkedHashMap<>();
            int count = 0;
            String freightId = null;
            for (JsonElement itemElement : fee.getAsJsonArray("items")) {
                JsonObject item = itemElement.getAsJsonObject();
                if (item.has("gift") && item.get("gift").getAsBoolean()) {
                    continue;
                }
                JsonObject product = product(item.get("productId").getAsString());
                JsonObject combination = combination(product, item.has("customAttrKey") ? item.get("customAttrKey").getAsString() : null);
                long amount = (combination != null ? combination : product).get("price").getAsLong() * intOf(item, "count");
                goodsOf.merge(product.get("id").getAsString(), amount, Long::sum);
                count += intOf(item, "count");
                freightId = product.has("freightId") ? product.get("freightId").getAsString() : freightId;
            }
            long goods = goodsOf.values().stream().mapToLong(Long::longValue).sum();
            long freightFee = freightFee(freights.get(freightId), intOf(fee, "express"), String.valueOf(intOf(fee, "zoneCode")), count);
            int availableVouchers = 0;
            for (JsonObject voucher : receivedVouchers.values()) {
                if (voucherFee(voucher, goodsOf) > 0) {
                    availableVouchers++;
                }
            }
            long voucherFee = 0;
            String voucherId = fee.has("voucherId") ? fee.get("voucherId").getAsString() : "";
            if (!voucherId.isEmpty()) {
                voucherFee = receivedVouchers.containsKey(voucherId) ? voucherFee(receivedVouchers.get(voucherId), goodsOf) : 0;
                if (voucherFee <= 0) {
                    throw new ShopException(400, "该优惠券不可用于此订单");
                }
            }
            long payable = goods - voucherFee;
            int availableIntegral = (int) Math.min(integral, payable * integralForOneYuan / 100);
            int usedIntegral = fee.get("integralSwitch").getAsBoolean() ? availableIntegral : 0;
            integral -= usedIntegral;
            payable += freightFee - usedIntegral * 100L / integralForOneYuan;
            long usedBalance = fee.get("balanceSwitch").getAsBoolean() ? Math.min(balance, payable) : 0;
            balance -= usedBalance;
            JsonObject result = new JsonObject();
            result.addProperty("freightFee", freightFee);
            result.addProperty("availableVoucherCount", availableVouchers);
            result.addProperty("maxVoucherFee", voucherFee);
            result.addProperty("availableIntegral", availableIntegral);
            result.addProperty("maxIntegral", usedIntegral);
            result.addProperty("maxBalance", usedBalance);
            result.addProperty("realPrice", payable - usedBalance);
            results.add(result);
        }
        JsonObject orderFee = new JsonObject();
        orderFee.addProperty("totalIntegral", intOf(account, "integral"));
        orderFee.addProperty("integralForOneYuan", integralForOneYuan);
        orderFee.add("itemsResult", results);
        return orderFee;
    }

    /** The freight of count items by the template's way of delivery (into the zone): the first item's fee, then each next one's. */
    private static long freightFee(JsonObject freight, int express, String zoneCode, int count) {
        if (freight == null || (freight.has("free") && freight.get("free").getAsBoolean())) {
            return 0;
        }
        JsonArray modes = freight.has("freightModes") ? freight.getAsJsonArray("freightModes") : new JsonArray();
        if (freight.get("regionSupport").getAsBoolean()) {
            modes = new JsonArray();
            for (JsonElement region : freight.getAsJsonArray("regions")) {
                for (JsonElement zone : region.getAsJsonObject().getAsJsonArray("zoneCodes")) {
                    if (zone.getAsString().equals(zoneCode)) {
                        modes = region.getAsJsonObject().getAsJsonArray("modes");
                    }
                }
            }
        }
        for (JsonElement mode : modes) {
            if (intOf(mode.getAsJsonObject(), "express") == express) {
                return intOf(mode.getAsJsonObject(), "firstFee") + Math.max(0, count - 1) * (long) intOf(mode.getAsJsonObject(), "addFee");
            }
        }
        return 0;
    }

    /**
     * What the voucher takes off the goods it applies to (all for use type 1, else those of its products), 0 when there
     * are none or they fall short of its threshold.
     */
    private static long voucherFee(JsonObject voucher, Map<String, Long> goodsOf) {
        long goods = 0;
        for (Map.Entry<String, Long> entry : goodsOf.entrySet()) {
            boolean applies = intOf(voucher, "useType") == 1;
            for (JsonElement id : voucher.has("productIds") ? voucher.getAsJsonArray("productIds") : new JsonArray()) {
                applies = applies || id.getAsString().equals(entry.getKey());
            }
            goods += applies ? entry.getValue() : 0;
        }
        if (goods <= 0 || (voucher.has("manJian") && voucher.get("manJian").getAsBoolean() && goods < intOf(voucher, "manJianMoney"))) {
            return 0;
        }
        if (intOf(voucher, "voucherType") == 0) {
            return Math.min(goods, intOf(voucher, "faceValue"));
        }
        return goods - Math.round(goods * Double.parseDouble(voucher.get("discountStr").getAsString()) / 10);
    }

    private static int intOf(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : 0;
    }

    // ── plumbing ────────────────────────────────────────────────────────────

    private static boolean same(String a, String b) {
        return (a == null || a.isEmpty()) ? (b == null || b.isEmpty()) : a.equals(b);
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        return ok;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        return query;
    }

    private void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A cart row as the app posts it (PostedProduct), with the server's id and checked state. */
    private static class CartRow {
        String objectId;
        int productId;
        String customAttrKey;
        String attrText;
        int count;
        String freightId;
        long price;
        String productIcon;
        String title;
        int specialOfferType;
        String specialOfferId;
        boolean masterProduct;
        boolean integralShopFlag;
        int integralShopAmount;
        long integralShopPrice;
        long activityPackagePrice;
        boolean checked;
    }

    private static class ShopException extends Exception {
        final int status;

        ShopException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
