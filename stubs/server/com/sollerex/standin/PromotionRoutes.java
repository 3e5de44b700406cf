// Stand-in backend, part of StandInServer: the paths that the promotions and point rewards package
// (com.calderio.cs_promotion_new) calls. Cash promotions (promotion/...) and point rewards (rewards/...) are
// what the app posts; the codes members hold come from the seed (member_promotions: a member's claim of the
// employer's promotion or reward with that title, one code each). A redemption by code is stored with its
// price or points, the platform fee (the promotion's fee rate) and what the employer is owed; the redeem
// lists and every report are computed from the stored redemptions.
package com.sollerex.standin;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sollerex.standin.StandInServer.Call;
import com.sollerex.standin.StandInServer.Failure;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class PromotionRoutes {
    private static final String BUSINESS = "/index.php/api/business/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] STATUS = {"", "Upcoming", "Ongoing", "End", "Inactive"};
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    /** What differs between cash promotions and point rewards. */
    private static final class Kind {
        final String name;
        final String idParam;
        final String value;
        final String origin;
        final String categories;

        Kind(String name, String idParam, String value, String origin, String categories) {
            this.name = name;
            this.idParam = idParam;
            this.value = value;
            this.origin = origin;
            this.categories = categories;
        }

        boolean points() {
            return name.equals("rewards");
        }
    }

    private static final Kind CASH = new Kind("promotion", "promotion_id", "price", "origin_price", "promotion_categories");
    private static final Kind POINTS = new Kind("rewards", "rewards_id", "point", "original_point", "reward_categories");

    private final StandInServer server;

    PromotionRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        routes(CASH, "promotion/promotion/list", "promotion/promotion/detail", "promotion/promotion/store",
                "promotion/promotion/change/status", "promotion/promotion/destroy", "promotion/promotion/platform-fee",
                "promotion/categories");
        routes(POINTS, "rewards/list", "rewards/details", "rewards/store", "rewards/change/status", "rewards/destroy",
                "rewards/platform-fee", "category/list");
        server.route(BUSINESS + "promotion/image/upload", this::upload);
        server.route(BUSINESS + "promotion/scan", this::scan);
        server.route(BUSINESS + "promotion/redeem/index", this::memberClaims);
        server.route(BUSINESS + "promotion/redeem", call -> call.method.equals("POST") ? redeemMany(call) : redeemList(CASH, call));
        server.route(BUSINESS + "rewards/redeem/list", call -> redeemList(POINTS, call));
        reports(CASH, "promotion/report/");
        reports(POINTS, "rewards/report/");
    }

    private void routes(Kind kind, String list, String detail, String store, String status, String destroy, String fee,
                        String categories) {
        server.route(BUSINESS + list, call -> list(kind, call));
        server.route(BUSINESS + detail, call -> detail(kind, mine(kind, call, call.param(kind.idParam))));
        server.route(BUSINESS + store, call -> store(kind, call));
        server.route(BUSINESS + status, call -> {
            JsonObject promotion = mine(kind, call, call.param(kind.idParam));
            if (!call.param("status").equals("Active") && !call.param("status").equals("Inactive")) {
                throw new Failure(422, "The status must be Active or Inactive.");
            }
            promotion.addProperty("inactive", call.param("status").equals("Inactive"));
            return null;
        });
        server.route(BUSINESS + destroy, call -> {
            JsonObject promotion = mine(kind, call, call.param(kind.idParam));
            if (!redemptions(r -> number(r, "promotion_id") == number(promotion, "id")).isEmpty()) {
                throw new Failure(422, "You can't delete this promotion!");
            }
            server.table("promotions").remove(promotion);
            return null;
        });
        server.route(BUSINESS + fee, call -> {
            call.account();
            return platformFee(kind);
        });
        server.route(BUSINESS + categories, call -> {
            call.account();
            JsonArray rows = new JsonArray();
            server.table(kind.categories).forEach(rows::add);
            return rows;
        });
    }

    private void reports(Kind kind, String prefix) {
        server.route(BUSINESS + prefix + "daily-payout", call -> dailyPayout(kind, call));
        server.route(BUSINESS + prefix + "overall", call -> overall(kind, call));
        server.route(BUSINESS + prefix + "overall/details", call -> overallDetails(kind, call));
        server.route(BUSINESS + prefix + "transaction", call -> transactions(kind, call));
    }

    // ---------------------------------------------------------------- promotions

    private String platformFee(Kind kind) {
        for (JsonObject fee : server.table("platform_fees")) {
            if (text(fee, "kind").equals(kind.name)) {
                return text(fee, "rate");
            }
        }
        return "0";
    }

    /** 1 upcoming, 2 ongoing, 3 ended (by its dates, today), 4 set inactive. */
    private static int status(JsonObject promotion) {
        if (promotion.get("inactive").getAsBoolean()) {
            return 4;
        }
        String today = LocalDate.now().toString();
        if (today.compareTo(text(promotion, "start_date")) < 0) {
            return 1;
        }
        return today.compareTo(text(promotion, "end_date")) > 0 ? 3 : 2;
    }

    private boolean visibleTo(JsonObject promotion, JsonObject account) {
        int id = account.get("id").getAsInt();
        if (number(account, "parent_id") == 0) {
            return number(promotion, "employer_id") == id;
        }
        return number(promotion, "employer_id") == number(account, "parent_id")
                && (number(promotion, "child_id") == id || promotion.getAsJsonArray("child_ids").contains(new JsonPrimitive(id)));
    }

    private List<JsonObject> promotions(Kind kind, Call call) {
        JsonObject account = call.account();
        return server.where("promotions", p -> text(p, "kind").equals(kind.name) && visibleTo(p, account));
    }

    /** One of the account's promotions of this kind, by id. */
    private JsonObject mine(Kind kind, Call call, String id) {
        for (JsonObject promotion : promotions(kind, call)) {
            if (text(promotion, "id").equals(id)) {
                return promotion;
            }
        }
        throw new Failure(404, "The promotion does not exist");
    }

    private Object store(Kind kind, Call call) {
        JsonObject account = call.account();
        JsonObject employer = call.employer();
        for (String required : new String[]{"title", "category_id", kind.origin, kind.value, "start_date", "end_date"}) {
            if (!call.has(required)) {
                throw new Failure(422, "The " + required + " field is required.");
            }
        }
        double origin = amount(call.param(kind.origin));
        double value = amount(call.param(kind.value));
        if (value > origin) {
            throw new Failure(422, "The " + kind.value + " cannot be greater than the original " + kind.value + ".");
        }
        if (call.param("end_date").compareTo(call.param("start_date")) < 0) {
            throw new Failure(422, "The end date must be after the start date.");
        }
        JsonObject category = null;
        for (JsonObject row : server.table(kind.categories)) {
            if (text(row, "id").equals(call.param("category_id"))) {
                category = row;
            }
        }
        if (category == null) {
            throw new Failure(422, "The selected category is invalid.");
        }
        JsonArray children = new JsonArray();
        for (String child : call.list("child_ids")) {
            JsonObject department = server.find("accounts", Integer.parseInt(child));
            if (department == null || (department != employer && number(department, "parent_id") != employer.get("id").getAsInt())) {
                throw new Failure(422, "The selected sub merchant is invalid.");
            }
            children.add(department.get("id").getAsInt());
        }
        JsonObject promotion = new JsonObject();
        promotion.addProperty("kind", kind.name);
        promotion.addProperty("employer_id", employer.get("id").getAsInt());
        promotion.addProperty("child_id", account.get("id").getAsInt());
        promotion.addProperty("category_id", category.get("id").getAsInt());
        promotion.addProperty("category_name", text(category, "name"));
        for (String name : new String[]{"title", "package", "description", "notice", "start_date", "end_date"}) {
            promotion.addProperty(name, call.param(name).trim());
        }
        promotion.addProperty(kind.origin, format(kind, origin));
        promotion.addProperty(kind.value, format(kind, value));
        promotion.addProperty("reservation", call.intParam("reservation", 2));
        promotion.addProperty("refundable", call.intParam("refundable", 2));
        promotion.addProperty("tax_rate", call.has("tax_rate") ? call.param("tax_rate") : platformFee(kind));
        JsonArray images = new JsonArray();
        call.list("images").forEach(images::add);
        promotion.add("images", images);
        promotion.add("child_ids", children);
        promotion.add("redeemable_time", call.has("redeemable_time") ? JsonParser.parseString(call.param("redeemable_time")) : new JsonArray());
        promotion.addProperty("inactive", false);
        promotion.addProperty("published_at", LocalDateTime.now().format(TIME));
        return server.insert("promotions", promotion).get("id");
    }

    private Object list(Kind kind, Call call) {
        String idFilter = call.param(kind.idParam);
        String statusFilter = call.param("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject promotion : promotions(kind, call)) {
            if (!idFilter.isEmpty() && !text(promotion, "id").equals(idFilter)
                    || !statusFilter.isEmpty() && !STATUS[status(promotion)].equalsIgnoreCase(statusFilter)
                    || !matches(call, text(promotion, "title")) || !overlaps(call, promotion)) {
                continue;
            }
            int id = promotion.get("id").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(id));
            row.addProperty("title", text(promotion, "title"));
            row.addProperty("total_quantity", String.valueOf(redemptions(r -> number(r, "promotion_id") == id).size()));
            row.addProperty("start_date", text(promotion, "start_date"));
            row.addProperty("end_date", text(promotion, "end_date"));
            row.addProperty(kind.value, text(promotion, kind.value));
            row.addProperty("price_reduction", reduction(kind, promotion));
            row.addProperty("status", String.valueOf(status(promotion)));
            row.addProperty("status_explain", STATUS[status(promotion)]);
            row.addProperty("published_at", text(promotion, "published_at"));
            boolean main = number(promotion, "child_id") == call.account().get("id").getAsInt();
            row.addProperty("isMain", main ? 1 : 0);
            row.addProperty("isMain_explain", main ? "Main" : "Sub");
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Integer.parseInt(text(r, "id"))).reversed());
        return page(rows, call, "data");
    }

    private JsonObject detail(Kind kind, JsonObject promotion) {
        JsonObject detail = new JsonObject();
        for (String name : new String[]{"id", "category_id", "category_name", "title", "package", "description", "notice",
                "reservation", "refundable", "tax_rate", "redeemable_time", kind.value, kind.origin}) {
            detail.add(name, promotion.get(name));
        }
        detail.addProperty(kind.points() ? "point_reduction" : "price_reduction", reduction(kind, promotion));
        detail.addProperty("start_date", text(promotion, "start_date") + " 00:00:00");
        detail.addProperty("end_date", text(promotion, "end_date") + " 23:59:59");
        detail.addProperty("status", status(promotion));
        detail.addProperty("status_explain", STATUS[status(promotion)]);
        detail.addProperty("employer_admin_id", number(promotion, "child_id"));
        JsonArray resource = new JsonArray();
        int index = 0;
        for (JsonElement image : promotion.getAsJsonArray("images")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", ++index);
            item.addProperty("promotion_id", number(promotion, "id"));
            item.addProperty("href", image.getAsString());
            resource.add(item);
        }
        detail.add("resource", resource);
        detail.add("redeem_main_employer", employerBean(number(promotion, "child_id")));
        JsonArray children = new JsonArray();
        for (JsonElement child : promotion.getAsJsonArray("child_ids")) {
            children.add(employerBean(child.getAsInt()));
        }
        detail.add("redeem_employer", children);
        return detail;
    }

    private JsonObject employerBean(int accountId) {
        JsonObject account = server.require("accounts", accountId);
        JsonObject bean = new JsonObject();
        bean.addProperty("e_admin_id", accountId);
        bean.addProperty("e_company_name", text(account, "name"));
        return bean;
    }

    private Object upload(Call call) {
        call.account();
        StandInServer.Upload file = call.files.get("image");
        if (file == null || file.bytes.length == 0) {
            throw new Failure(422, "The image field is required.");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("file_name", file.fileName);
        upload.addProperty("size", file.bytes.length);
        int id = server.insert("uploads", upload).get("id").getAsInt();
        return server.url() + "/uploads/" + id + "-" + file.fileName;
    }

    // ---------------------------------------------------------------- redeeming

    /** The claim a code names, at the signed-in account's employer. */
    private JsonObject claim(Call call, String code) {
        int employerId = call.employer().get("id").getAsInt();
        for (JsonObject claim : server.table("member_promotions")) {
            if (number(claim, "employer_id") == employerId && text(claim, "code").equals(code.trim())) {
                return claim;
            }
        }
        throw new Failure(422, "The code is invalid.");
    }

    /** The employer's ongoing promotion that a claim is for, or null. */
    private JsonObject promotionOf(JsonObject claim, JsonObject account) {
        for (JsonObject promotion : server.table("promotions")) {
            if (text(promotion, "kind").equals(text(claim, "kind")) && text(promotion, "title").equalsIgnoreCase(text(claim, "title"))
                    && number(promotion, "employer_id") == number(claim, "employer_id") && status(promotion) == 2
                    && (number(account, "parent_id") == 0 || visibleTo(promotion, account))) {
                return promotion;
            }
        }
        return null;
    }

    /** Redeems one claim: stores the redemption and tells the employer. */
    private JsonObject redeem(JsonObject claim, Call call) {
        if (number(claim, "status") != 1) {
            throw new Failure(422, "This code has already been redeemed.");
        }
        JsonObject account = call.account();
        JsonObject promotion = promotionOf(claim, account);
        if (promotion == null) {
            throw new Failure(422, "This promotion can't be redeemed now.");
        }
        Kind kind = text(claim, "kind").equals("rewards") ? POINTS : CASH;
        double value = amount(text(promotion, kind.value));
        double fee = round(value * amount(text(promotion, "tax_rate")) / 100);
        JsonObject redemption = new JsonObject();
        redemption.addProperty("kind", kind.name);
        redemption.addProperty("employer_id", number(promotion, "employer_id"));
        redemption.addProperty("child_id", account.get("id").getAsInt());
        redemption.addProperty("promotion_id", number(promotion, "id"));
        redemption.addProperty("title", text(promotion, "title"));
        redemption.addProperty("member_promotion_id", number(claim, "id"));
        redemption.addProperty("member_name", text(claim, "member_name"));
        redemption.addProperty("used_at", LocalDateTime.now().format(TIME));
        redemption.addProperty("value", value);
        redemption.addProperty("fee", fee);
        redemption.addProperty("amount", round(value - fee));
        redemption.addProperty("payout_status", 0);
        redemption.addProperty("payout_at", "");
        redemption.addProperty("batch_sn", "");
        server.insert("promotion_redemptions", redemption);
        claim.addProperty("status", 2);

        JsonObject notice = new JsonObject();
        notice.addProperty("employer_id", number(promotion, "employer_id"));
        notice.addProperty("title", kind.points() ? "Rewards Redeemed" : "Redeem Successfully");
        notice.addProperty("content", text(claim, "member_name") + " redeemed " + text(promotion, "title"));
        notice.addProperty("time", text(redemption, "used_at"));
        notice.addProperty("type", kind.points() ? "rewards_redemption" : "promotion_redemption_successfully");
        notice.addProperty("is_read", 0);
        JsonObject data = new JsonObject();
        data.addProperty("member_promotion_id", text(claim, "id"));
        notice.add("data", data);
        server.insert("notifications", notice);
        return redemption;
    }

    private static String redeemableTime(JsonObject promotion) {
        List<String> times = new ArrayList<>();
        for (JsonElement element : promotion.getAsJsonArray("redeemable_time")) {
            JsonObject time = element.getAsJsonObject();
            String day = text(time, "day");
            times.add(day.isEmpty() ? text(time, "time") : Character.toUpperCase(day.charAt(0)) + day.substring(1) + " " + text(time, "time"));
        }
        return times.isEmpty() ? "Any time" : String.join(", ", times);
    }

    private static String firstImage(JsonObject promotion) {
        JsonArray images = promotion.getAsJsonArray("images");
        return images.size() == 0 ? "" : images.get(0).getAsString();
    }

    /** A code scanned or typed: redeems that claim at once. */
    private Object scan(Call call) {
        JsonObject claim = claim(call, call.param("code"));
        JsonObject redemption = redeem(claim, call);
        JsonObject promotion = server.require("promotions", number(redemption, "promotion_id"));
        boolean points = text(claim, "kind").equals("rewards");
        JsonObject answer = new JsonObject();
        answer.addProperty("cover_image", firstImage(promotion));
        answer.addProperty("title", text(promotion, "title"));
        answer.addProperty("time", redeemableTime(promotion));
        answer.addProperty("redeem_by", text(claim, "member_name"));
        answer.addProperty("is_promotion", points ? "0" : "1");
        answer.addProperty("is_rewards", points ? "1" : "0");
        answer.addProperty("point", text(promotion, "point"));
        answer.addProperty("original_point", text(promotion, "original_point"));
        answer.addProperty("price", text(promotion, "price"));
        answer.addProperty("original_price", text(promotion, "origin_price"));
        answer.addProperty("package", text(promotion, "package"));
        answer.addProperty("redeem_at", text(redemption, "used_at"));
        return answer;
    }

    private JsonObject claimBean(JsonObject claim, JsonObject promotion, int status) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", text(claim, "id"));
        bean.addProperty("cover_image", promotion == null ? "" : firstImage(promotion));
        bean.addProperty("title", text(claim, "title"));
        bean.addProperty("point", promotion == null ? "" : text(promotion, "point"));
        bean.addProperty("price", promotion == null ? "" : text(promotion, "price"));
        bean.addProperty("promotion_or_rewards", text(claim, "kind"));
        bean.addProperty("redeemable_time", promotion == null ? "" : redeemableTime(promotion));
        bean.addProperty("code", text(claim, "code"));
        bean.addProperty("status", status);
        bean.addProperty("member_name", text(claim, "member_name"));
        return bean;
    }

    /** A member's code: every claim the member holds here that can be redeemed now. */
    private Object memberClaims(Call call) {
        JsonObject claim = claim(call, call.param("code"));
        JsonObject account = call.account();
        JsonArray list = new JsonArray();
        for (JsonObject held : server.where("member_promotions", c -> number(c, "employer_id") == number(claim, "employer_id")
                && text(c, "member_name").equals(text(claim, "member_name")) && number(c, "status") == 1)) {
            JsonObject promotion = promotionOf(held, account);
            if (promotion != null) {
                list.add(claimBean(held, promotion, 1));
            }
        }
        return list;
    }

    /** Several claims at once: each answered with status 1 (redeemed) or 2 (not redeemed). */
    private Object redeemMany(Call call) {
        List<String> ids = call.list("ids");
        if (ids.isEmpty()) {
            throw new Failure(422, "The ids field is required.");
        }
        int employerId = call.employer().get("id").getAsInt();
        JsonArray answer = new JsonArray();
        for (String id : ids) {
            JsonObject claim = server.find("member_promotions", Integer.parseInt(id.trim()));
            if (claim == null || number(claim, "employer_id") != employerId) {
                throw new Failure(422, "The selected ids are invalid.");
            }
            JsonObject promotion = promotionOf(claim, call.account());
            try {
                redeem(claim, call);
                answer.add(claimBean(claim, promotion, 1));
            } catch (Failure notRedeemed) {
                answer.add(claimBean(claim, promotion, 2));
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------- redemptions and reports

    /** The signed-in employer's redemptions that pass the test, newest first. */
    private List<JsonObject> redemptions(Predicate<JsonObject> test) {
        List<JsonObject> rows = server.where("promotion_redemptions", test);
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "used_at")).thenComparing(r -> number(r, "id")).reversed());
        return rows;
    }

    /** The account's redemptions of a kind, within the dates, matching the keywords, on the child_id when sent. */
    private List<JsonObject> redemptions(Kind kind, Call call) {
        JsonObject account = call.account();
        int employerId = call.employer().get("id").getAsInt();
        boolean head = number(account, "parent_id") == 0;
        int child = call.intParam("child_id", head ? 0 : account.get("id").getAsInt());
        return redemptions(r -> text(r, "kind").equals(kind.name) && number(r, "employer_id") == employerId
                && (child == 0 || number(r, "child_id") == child)
                && within(call, text(r, "used_at").substring(0, 10))
                && (matches(call, text(r, "title")) || matches(call, text(r, "member_name"))));
    }

    private Object redeemList(Kind kind, Call call) {
        String claim = call.param("member_promotion_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : redemptions(kind, call)) {
            if (!claim.isEmpty() && !text(r, "member_promotion_id").equals(claim)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("redeem_id", number(r, "id"));
            row.addProperty("used_at", text(r, "used_at"));
            row.addProperty("platform_fee", format(kind, amount(text(r, "fee"))));
            row.addProperty(kind.points() ? "actual_point" : "actual_amount", format(kind, amount(text(r, "amount"))));
            row.addProperty(kind.value, format(kind, amount(text(r, "value"))));
            row.addProperty("promotion_name", text(r, "title"));
            row.addProperty("promotion_id", number(r, "promotion_id"));
            row.addProperty("member_name", text(r, "member_name"));
            rows.add(row);
        }
        return page(rows, call, "list");
    }

    private Object dailyPayout(Kind kind, Call call) {
        String batch = call.param("batch_sn");
        Map<String, double[]> days = new LinkedHashMap<>();
        double unsettled = 0;
        for (JsonObject r : redemptions(kind, call)) {
            if (!batch.isEmpty() && !text(r, "batch_sn").equals(batch)) {
                continue;
            }
            double[] day = days.computeIfAbsent(text(r, "used_at").substring(0, 10), d -> new double[3]);
            double amount = amount(text(r, "amount"));
            day[0] += amount;
            day[number(r, "payout_status") == 1 ? 1 : 2] += amount;
            unsettled += number(r, "payout_status") == 1 ? 0 : amount;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> day : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("day", day.getKey());
            row.addProperty(kind.points() ? "point" : "payout", format(kind, day.getValue()[0]));
            row.addProperty("settled", format(kind, day.getValue()[1]));
            row.addProperty("unsettled", format(kind, day.getValue()[2]));
            rows.add(row);
        }
        JsonObject data = page(rows, call, "list");
        data.addProperty("all_unsettled", format(kind, unsettled));
        return data;
    }

    private Object overall(Kind kind, Call call) {
        int statusFilter = call.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject promotion : promotions(kind, call)) {
            int id = promotion.get("id").getAsInt();
            if (statusFilter != 0 && status(promotion) != statusFilter || !matches(call, text(promotion, "title")) || !overlaps(call, promotion)) {
                continue;
            }
            double total = 0;
            double fee = 0;
            double actual = 0;
            List<JsonObject> redeemed = redemptions(r -> number(r, "promotion_id") == id);
            for (JsonObject r : redeemed) {
                total += amount(text(r, "value"));
                fee += amount(text(r, "fee"));
                actual += amount(text(r, "amount"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(id));
            row.addProperty("title", text(promotion, "title"));
            row.addProperty("status", String.valueOf(status(promotion)));
            row.addProperty("status_explain", STATUS[status(promotion)]);
            row.addProperty("start_date", text(promotion, "start_date"));
            row.addProperty("end_date", text(promotion, "end_date"));
            row.addProperty(kind.value, text(promotion, kind.value));
            row.addProperty("total_amount", format(kind, total));
            row.addProperty("fee_amount", format(kind, fee));
            row.addProperty("actual_amount", format(kind, actual));
            row.addProperty("redeemed_num", String.valueOf(redeemed.size()));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Integer.parseInt(text(r, "id"))).reversed());
        return page(rows, call, "data");
    }

    private JsonObject transaction(Kind kind, JsonObject r) {
        JsonObject row = new JsonObject();
        row.addProperty("title", text(r, "title"));
        row.addProperty("redeem_date", text(r, "used_at").substring(0, 10));
        row.addProperty("redeem_time", text(r, "used_at").substring(11));
        row.addProperty("redeem_by", text(r, "member_name"));
        row.addProperty(kind.value, format(kind, amount(text(r, "value"))));
        row.addProperty("promotion_id", text(r, "promotion_id"));
        row.addProperty("member_promotion_id", text(r, "member_promotion_id"));
        row.addProperty("fee", format(kind, amount(text(r, "fee"))));
        row.addProperty("amount", format(kind, amount(text(r, "amount"))));
        row.addProperty("payout_at", text(r, "payout_at"));
        row.addProperty("payout_status", number(r, "payout_status"));
        return row;
    }

    private Object overallDetails(Kind kind, Call call) {
        JsonObject promotion = mine(kind, call, call.param(kind.idParam));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : redemptions(kind, call)) {
            if (number(r, "promotion_id") == number(promotion, "id")) {
                rows.add(transaction(kind, r));
            }
        }
        return page(rows, call, "data");
    }

    /** Status 1: paid out, 2: not yet. */
    private Object transactions(Kind kind, Call call) {
        int statusFilter = call.intParam("status", 0);
        double unpaid = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : redemptions(kind, call)) {
            boolean paid = number(r, "payout_status") == 1;
            unpaid += paid ? 0 : amount(text(r, "amount"));
            if (statusFilter == 0 || statusFilter == (paid ? 1 : 2)) {
                rows.add(transaction(kind, r));
            }
        }
        JsonObject data = page(rows, call, "data");
        data.addProperty("unpaid_total", format(kind, unpaid));
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject page(List<JsonObject> rows, Call call, String key) {
        JsonObject page = StandInServer.page(rows, call);
        page.add(key, page.remove("list"));
        return page;
    }

    private static boolean matches(Call call, String value) {
        String keywords = call.param("keywords").trim().toLowerCase();
        return keywords.isEmpty() || value.toLowerCase().contains(keywords);
    }

    private static boolean within(Call call, String day) {
        return !call.has("start_date") || day.compareTo(call.param("start_date")) >= 0 && day.compareTo(call.param("end_date")) <= 0;
    }

    /** Whether the promotion runs on some day of the dates sent. */
    private static boolean overlaps(Call call, JsonObject promotion) {
        return !call.has("start_date") || text(promotion, "start_date").compareTo(call.param("end_date")) <= 0
                && text(promotion, "end_date").compareTo(call.param("start_date")) >= 0;
    }

    private static String reduction(Kind kind, JsonObject promotion) {
        double origin = amount(text(promotion, kind.origin));
        double value = amount(text(promotion, kind.value));
        if (origin <= 0) {
            return "0%";
        }
        double percent = kind.points() ? 100 - value * 100 / origin : value * 100 / origin;
        return (int) percent + "%";
    }

    private static double amount(String value) {
        try {
            return value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(422, "The amount " + value + " is not a number.");
        }
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Money with two decimals; points without trailing zeros. */
    private static String format(Kind kind, double value) {
        BigDecimal number = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        return kind.points() ? number.stripTrailingZeros().toPlainString() : number.toPlainString();
    }
}
