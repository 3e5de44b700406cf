// Stand-in backend, part of StandInServer: the paths that the restaurant merchant pages (com.sollerex.cpt_delicacy)
// call: delicacy categories, the merchant page and its update, best sellers (list, create, update, details, status,
// delete), customer reviews and replies, reservations and their status. Reservations and reviews come from the
// seed data (customers make them); what the app sends changes what the lists return.
package com.sollerex.standin;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sollerex.standin.StandInServer.Call;
import com.sollerex.standin.StandInServer.Failure;
import com.sollerex.standin.StandInServer.Upload;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class DelicacyRoutes {
    private static final String DELICACY = "/index.php/api/business/delicacy/";
    /** Reservation status as stored (1, 2, 3) and as the app shows and filters it. */
    private static final String[] RESERVATION_STATUS = {"", "Pending", "Complete", "Reject"};

    private final StandInServer server;

    DelicacyRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route(DELICACY + "category", call -> {
            call.account();
            JsonArray categories = new JsonArray();
            server.table("delicacy_categories").forEach(categories::add);
            return categories;
        });
        server.route(DELICACY + "merchant", call -> merchantInfo(merchant(call, "child_id")));
        server.route(DELICACY + "merchant/update", this::updateMerchant);
        server.route(DELICACY + "bestSellers", this::bestSellers);
        server.route(DELICACY + "bestSellers/create", call -> saveGoods(call, null));
        server.route(DELICACY + "bestSellers/update", call -> saveGoods(call, goods(call)));
        server.route(DELICACY + "bestSellers/details", call -> goodsView(goods(call)));
        server.route(DELICACY + "bestSellers/status", call -> {
            JsonObject goods = goods(call);
            int status = call.intParam("goods_status", 0);
            if (status != 1 && status != 2) {
                throw new Failure(422, "The selected goods status is invalid.");
            }
            goods.addProperty("status", status);
            return true;
        });
        server.route(DELICACY + "bestSellers/delete", call -> server.table("delicacy_goods").remove(goods(call)));
        server.route(DELICACY + "customer-reviews", this::reviews);
        server.route(DELICACY + "customer-reviews/reply", this::reply);
        server.route(DELICACY + "reservation", this::reservations);
        server.route(DELICACY + "reservation/status", this::reservationStatus);
    }

    /** The merchant (the employer or one of its departments) a request names; it must be the caller's. */
    private int merchant(Call call, String param) {
        JsonObject employer = call.employer();
        int id = call.intParam(param, 0);
        if (id == 0) {
            id = call.account().get("id").getAsInt();
        }
        JsonObject account = server.require("accounts", id);
        if (account != employer && number(account, "parent_id") != employer.get("id").getAsInt()) {
            throw new Failure(403, "This merchant does not belong to your account.");
        }
        return id;
    }

    private JsonObject category(String id) {
        for (JsonObject category : server.table("delicacy_categories")) {
            if (text(category, "id").equals(id)) {
                return category;
            }
        }
        throw new Failure(422, "The selected category is invalid.");
    }

    private String uploadUrl(Upload upload) {
        return server.url() + "/uploads/" + upload.fileName;
    }

    /** One page of rows, in the {curPage, pageSize, count, countPage, data} form the delicacy beans read. */
    private static JsonObject page(List<JsonObject> rows, Call call, Function<JsonObject, JsonObject> view) {
        JsonObject page = StandInServer.page(rows, call);
        JsonArray list = new JsonArray();
        for (JsonElement row : page.remove("list").getAsJsonArray()) {
            list.add(view.apply(row.getAsJsonObject()));
        }
        page.add("data", list);
        return page;
    }

    /** A date (yyyy-MM-dd, or the date part of a longer stamp) inside the start_date..end_date sent, if any. */
    private static boolean inDates(Call call, String date) {
        if (!call.has("start_date") || !call.has("end_date")) {
            return true;
        }
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return day.compareTo(call.param("start_date")) >= 0 && day.compareTo(call.param("end_date")) <= 0;
    }

    private static boolean matches(Call call, JsonObject row, String... fields) {
        if (!call.has("keyword")) {
            return true;
        }
        String keyword = call.param("keyword").toLowerCase(Locale.ROOT);
        for (String field : fields) {
            if (text(row, field).toLowerCase(Locale.ROOT).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- merchant page

    private JsonObject merchantRow(int merchantId) {
        for (JsonObject row : server.table("delicacy_merchants")) {
            if (number(row, "merchant_id") == merchantId) {
                return row;
            }
        }
        return null;
    }

    private JsonObject merchantInfo(int merchantId) {
        JsonObject row = merchantRow(merchantId);
        JsonObject info = new JsonObject();
        info.addProperty("id", merchantId);
        info.add("operation_hours_1", row == null ? JsonNull.INSTANCE : row.get("business_hours"));
        info.addProperty("avg_expense_per_pax", row == null ? "" : text(row, "average"));
        info.add("images", row == null ? new JsonArray() : row.get("images"));
        info.addProperty("booking_status", row == null ? "" : number(row, "booking_status") == 1 ? "Open" : "Closed");
        info.addProperty("about", row == null ? "" : text(row, "brand"));
        info.addProperty("category_id", row == null ? "" : text(row, "category_id"));
        return info;
    }

    private Object updateMerchant(Call call) {
        int merchantId = merchant(call, "child_id");
        category(call.param("category_id"));
        JsonObject hours = new JsonObject();
        for (int day = 1; day <= 7; day++) {
            String value = call.param("business_hours[" + day + "]");
            if (value.isEmpty()) {
                throw new Failure(422, "The opening hours of every day are required.");
            }
            hours.addProperty(String.valueOf(day), value);
        }
        if (!call.has("average") || !call.has("brand")) {
            throw new Failure(422, "The average and brand fields are required.");
        }
        JsonArray images = new JsonArray();
        call.list("images_url").forEach(images::add);
        for (Map.Entry<String, Upload> file : call.files.entrySet()) {
            if (file.getKey().startsWith("images")) {
                images.add(uploadUrl(file.getValue()));
            }
        }
        if (images.size() == 0) {
            throw new Failure(422, "Please upload the merchant images.");
        }
        JsonObject row = merchantRow(merchantId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("merchant_id", merchantId);
            server.insert("delicacy_merchants", row);
        }
        row.add("business_hours", hours);
        row.addProperty("average", call.param("average"));
        row.addProperty("booking_status", call.intParam("booking_status", 0) == 1 ? 1 : 0);
        row.addProperty("brand", call.param("brand"));
        row.addProperty("category_id", call.param("category_id"));
        row.add("images", images);
        return merchantInfo(merchantId);
    }

    // ---------------------------------------------------------------- best sellers

    private JsonObject goods(Call call) {
        int merchantId = merchant(call, "child_id");
        JsonObject goods = server.require("delicacy_goods", call.intParam("goods_id", 0));
        if (number(goods, "merchant_id") != merchantId) {
            throw new Failure(404, "The record does not exist");
        }
        return goods;
    }

    private JsonObject goodsView(JsonObject goods) {
        JsonObject view = new JsonObject();
        view.addProperty("id", text(goods, "id"));
        view.addProperty("name", text(goods, "name"));
        view.addProperty("price", text(goods, "price"));
        view.addProperty("category_id", text(goods, "category_id"));
        view.addProperty("category", text(category(text(goods, "category_id")), "name"));
        view.addProperty("images", text(goods, "images"));
        view.addProperty("status", number(goods, "status") == 1 ? "Active" : "Inactive");
        view.addProperty("created_at", text(goods, "created_at"));
        return view;
    }

    private Object saveGoods(Call call, JsonObject goods) {
        int merchantId = merchant(call, "child_id");
        if (!call.has("goods_name")) {
            throw new Failure(422, "The goods name field is required.");
        }
        category(call.param("category_id"));
        Upload image = call.files.get("goods_images");
        if (goods == null && image == null) {
            throw new Failure(422, "The goods images field is required.");
        }
        if (call.has("goods_price")) {
            try {
                Double.parseDouble(call.param("goods_price"));
            } catch (NumberFormatException e) {
                throw new Failure(422, "The goods price must be a number.");
            }
        }
        if (goods == null) {
            goods = new JsonObject();
            goods.addProperty("merchant_id", merchantId);
            goods.addProperty("status", 1);
            goods.addProperty("price", "");
            goods.addProperty("created_at", LocalDate.now().toString());
            server.insert("delicacy_goods", goods);
        }
        goods.addProperty("name", call.param("goods_name"));
        goods.addProperty("category_id", call.param("category_id"));
        if (call.has("goods_price")) {
            goods.addProperty("price", call.param("goods_price"));
        }
        if (image != null) {
            goods.addProperty("images", uploadUrl(image));
        }
        return goodsView(goods);
    }

    private Object bestSellers(Call call) {
        int merchantId = merchant(call, "child_id");
        int status = call.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject goods : server.table("delicacy_goods")) {
            if (number(goods, "merchant_id") == merchantId
                    && (status == 0 || number(goods, "status") == status)
                    && (!call.has("category_id") || text(goods, "category_id").equals(call.param("category_id")))
                    && inDates(call, text(goods, "created_at"))
                    && matches(call, goods, "name")) {
                rows.add(0, goods);  // newest first
            }
        }
        return page(rows, call, this::goodsView);
    }

    // ---------------------------------------------------------------- customer reviews

    private static String oneDecimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static JsonObject reviewView(JsonObject review) {
        JsonObject view = new JsonObject();
        view.addProperty("id", text(review, "id"));
        view.addProperty("member_name", text(review, "member_name"));
        view.addProperty("rate", oneDecimal(Double.parseDouble(text(review, "rate"))));
        view.addProperty("comment", text(review, "comment"));
        view.addProperty("created_at", text(review, "created_at"));
        view.addProperty("comment_time", text(review, "comment_time"));
        view.addProperty("reply_comment", text(review, "reply_comment"));
        view.addProperty("reply_date", text(review, "reply_date"));
        return view;
    }

    private Object reviews(Call call) {
        int merchantId = merchant(call, "child_id");
        List<JsonObject> mine = server.where("delicacy_reviews", r -> number(r, "merchant_id") == merchantId);
        mine.sort((a, b) -> (text(b, "created_at") + text(b, "comment_time")).compareTo(text(a, "created_at") + text(a, "comment_time")));
        double sum = 0;
        for (JsonObject review : mine) {
            sum += Double.parseDouble(text(review, "rate"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject review : mine) {
            if ((!call.has("rate") || Double.parseDouble(text(review, "rate")) == Double.parseDouble(call.param("rate")))
                    && inDates(call, text(review, "created_at"))
                    && matches(call, review, "member_name", "comment")) {
                rows.add(review);
            }
        }
        JsonObject page = page(rows, call, DelicacyRoutes::reviewView);
        page.addProperty("average", mine.isEmpty() ? "0.0" : oneDecimal(sum / mine.size()));
        page.addProperty("comment_count", mine.size());
        return page;
    }

    private Object reply(Call call) {
        int merchantId = merchant(call, "child_id");
        JsonObject review = server.require("delicacy_reviews", call.intParam("reply_id", 0));
        if (number(review, "merchant_id") != merchantId) {
            throw new Failure(404, "The record does not exist");
        }
        if (!call.has("contents")) {
            throw new Failure(422, "The contents field is required.");
        }
        if (!text(review, "reply_date").isEmpty()) {
            throw new Failure(422, "This review has already been replied to.");
        }
        review.addProperty("reply_comment", call.param("contents"));
        review.addProperty("reply_date", LocalDate.now().toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("reply_comment", text(review, "reply_comment"));
        answer.addProperty("reply_date", text(review, "reply_date"));
        return answer;
    }

    // ---------------------------------------------------------------- reservations

    private static JsonObject reservationView(JsonObject reservation) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "contact_person", "contact_number", "any_pax", "appointment_date",
                "appointment_time", "remarks"}) {
            view.addProperty(field, text(reservation, field));
        }
        view.addProperty("status", RESERVATION_STATUS[number(reservation, "status")]);
        return view;
    }

    private Object reservations(Call call) {
        int merchantId = merchant(call, "merchant_id");
        int status = call.intParam("status", 0);
        List<JsonObject> rows = server.where("delicacy_reservations", r -> number(r, "merchant_id") == merchantId
                && (status == 0 || number(r, "status") == status)
                && inDates(call, text(r, "appointment_date"))
                && matches(call, r, "contact_person", "contact_number"));
        rows.sort((a, b) -> (text(b, "appointment_date") + text(b, "appointment_time"))
                .compareTo(text(a, "appointment_date") + text(a, "appointment_time")));
        return page(rows, call, DelicacyRoutes::reservationView);
    }

    private Object reservationStatus(Call call) {
        JsonObject employer = call.employer();
        JsonObject reservation = server.require("delicacy_reservations", call.intParam("reservation_id", 0));
        JsonObject merchant = server.require("accounts", number(reservation, "merchant_id"));
        if (merchant != employer && number(merchant, "parent_id") != employer.get("id").getAsInt()) {
            throw new Failure(404, "The record does not exist");
        }
        int status = call.intParam("status", 0);
        if (status != 2 && status != 3) {
            throw new Failure(422, "The selected status is invalid.");
        }
        if (number(reservation, "status") != 1) {
            throw new Failure(422, "This reservation has already been handled.");
        }
        if (status == 3 && !call.has("reject_reason")) {
            throw new Failure(422, "Please input the reason for rejecting this reservation.");
        }
        reservation.addProperty("status", status);
        if (status == 3) {
            reservation.addProperty("reject_reason", call.param("reject_reason"));
        }
        return true;
    }
}
