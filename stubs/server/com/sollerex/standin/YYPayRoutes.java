// Stand-in backend, part of StandInServer: the paths that YYPay (com.sollerex.cpt_yypay) calls: the outlet's
// payment QR code, the customers' payments (transactions) with their invoice state, the settlements that pay
// them out, and the PDF reports of both. Payments and settlements come from the seed data (the customer-side
// app makes them); every list, total and PDF is computed from those rows.
package com.sollerex.standin;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sollerex.standin.StandInServer.Call;
import com.sollerex.standin.StandInServer.Failure;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

final class YYPayRoutes {
    private static final String YYPAY = "/index.php/api/business/yypay/";
    /** invoice_state as the app's status picker names it. */
    private static final List<String> INVOICE_STATES = List.of("pending", "processed", "rejected");

    private final StandInServer server;

    YYPayRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route(YYPAY + "qrcode", this::qrCode);
        server.route(YYPAY + "qrcode/image", this::qrCodeImage);
        server.route(YYPAY + "transactions", call -> {
            List<JsonObject> rows = transactions(call);
            JsonObject page = StandInServer.page(shown(rows), call);
            page.addProperty("total_amount", money(sum(rows, t -> amount(t, "order_amount"))));
            return page;
        });
        server.route(YYPAY + "transactions/pdf", call -> pdfFile(call, "Transactions " + call.param("start_date")
                + " - " + call.param("end_date"), transactions(call)));
        server.route(YYPAY + "invoices", call -> {
            List<JsonObject> rows = transactions(call);
            String state = call.param("invoice_state").trim().toLowerCase(Locale.ENGLISH);
            if (!state.isEmpty() && !state.equals("all")) {
                String code = INVOICE_STATES.contains(state) ? String.valueOf(INVOICE_STATES.indexOf(state)) : state;
                rows.removeIf(t -> !text(t, "invoice_state").equals(code));
            }
            JsonObject page = StandInServer.page(shown(rows), call);
            page.addProperty("total_amount", money(sum(rows, t -> amount(t, "order_amount"))));
            return page;
        });
        server.route(YYPAY + "settle", this::settlements);
        server.route(YYPAY + "settle/details", call -> {
            List<JsonObject> rows = settled(call);
            JsonObject page = StandInServer.page(shown(rows), call);
            page.addProperty("paid_total", money(sum(rows, YYPayRoutes::paid)));
            return page;
        });
        server.route(YYPAY + "settle/pdf", call -> {
            JsonObject settlement = settlement(call);
            return pdfFile(call, "Settlement " + text(settlement, "no"), settled(call));
        });
        server.route(YYPAY + "pdf/file", call -> {
            for (JsonObject file : server.where("yypay_pdfs", f -> text(f, "key").equals(call.param("key")))) {
                return Base64.getDecoder().decode(text(file, "pdf"));
            }
            throw new Failure(404, "The file does not exist");
        });
    }

    // ---------------------------------------------------------------- QR code

    private Object qrCode(Call call) {
        JsonObject outlet = call.account();
        JsonObject answer = new JsonObject();
        answer.addProperty("url", server.url() + YYPAY + "qrcode/image?employer_id=" + outlet.get("id").getAsInt());
        return answer;
    }

    /** The PNG a customer scans to pay this outlet. */
    private Object qrCodeImage(Call call) {
        JsonObject outlet = server.require("accounts", call.intParam("employer_id", 0));
        String content = "yypay://pay?employer_id=" + outlet.get("id").getAsInt();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- payments and settlements

    /** The outlets a request covers: child_id (one of the account's own) or the account, with its outlets when it is a head. */
    private List<Integer> outlets(Call call) {
        JsonObject account = call.account();
        int own = account.get("id").getAsInt();
        List<Integer> mine = new ArrayList<>();
        mine.add(own);
        for (JsonObject child : server.where("accounts", a -> number(a, "parent_id") == own)) {
            mine.add(child.get("id").getAsInt());
        }
        int child = call.intParam("child_id", 0);
        if (child == 0 || child == own) {
            return mine;
        }
        if (!mine.contains(child)) {
            throw new Failure(403, "This outlet does not belong to your account.");
        }
        return List.of(child);
    }

    /** Payments of the request's outlets: one record by record_id, else filtered by date and keyword; newest first. */
    private List<JsonObject> transactions(Call call) {
        List<Integer> outlets = outlets(call);
        Predicate<JsonObject> test = t -> outlets.contains(number(t, "employer_id"));
        if (call.has("record_id")) {
            test = test.and(t -> String.valueOf(t.get("id").getAsInt()).equals(call.param("record_id")));
        } else {
            test = test.and(inDates(call)).and(t -> matches(call, text(t, "no"), text(t, "member_name"), outletName(t)));
        }
        List<JsonObject> rows = server.where("yypay_transactions", test);
        rows.sort((a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
        return rows;
    }

    private Object settlements(Call call) {
        List<Integer> outlets = outlets(call);
        List<JsonObject> rows = server.where("yypay_settlements", s -> outlets.contains(number(s, "employer_id"))
                && inDates(call).test(s) && matches(call, text(s, "no"), outletName(s)));
        rows.sort((a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject settlement : rows) {
            List<JsonObject> paid = server.where("yypay_transactions", t -> number(t, "settle_id") == settlement.get("id").getAsInt());
            JsonObject row = dated(settlement);
            row.addProperty("settle_id", String.valueOf(settlement.get("id").getAsInt()));
            row.addProperty("no", text(settlement, "no"));
            row.addProperty("employer_name", outletName(settlement));
            row.addProperty("order_total", money(sum(paid, t -> amount(t, "order_amount"))));
            row.addProperty("fee_total", money(sum(paid, t -> amount(t, "fee_amount"))));
            row.addProperty("discount_total", money(sum(paid, t -> amount(t, "discount_amount"))));
            shown.add(row);
        }
        return StandInServer.page(shown, call);
    }

    /** The settlement settle_id names, when it pays one of the account's outlets. */
    private JsonObject settlement(Call call) {
        JsonObject settlement = server.require("yypay_settlements", call.intParam("settle_id", 0));
        if (!outlets(call).contains(number(settlement, "employer_id"))) {
            throw new Failure(403, "This settlement does not belong to your account.");
        }
        return settlement;
    }

    private List<JsonObject> settled(Call call) {
        int id = settlement(call).get("id").getAsInt();
        List<JsonObject> rows = server.where("yypay_transactions", t -> number(t, "settle_id") == id);
        rows.sort((a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
        return rows;
    }

    /** Payments as the app's list items read them. */
    private List<JsonObject> shown(List<JsonObject> rows) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject row = dated(t);
            row.addProperty("record_id", String.valueOf(t.get("id").getAsInt()));
            row.addProperty("no", text(t, "no"));
            row.addProperty("employer_name", outletName(t));
            row.addProperty("member_name", text(t, "member_name"));
            for (String name : new String[]{"order_amount", "discount_amount", "fee_amount"}) {
                row.addProperty(name, money(amount(t, name)));
            }
            row.addProperty("order_state", text(t, "order_state"));
            row.addProperty("invoice_state", text(t, "invoice_state"));
            shown.add(row);
        }
        return shown;
    }

    private static JsonObject dated(JsonObject row) {
        String at = text(row, "created_at");
        JsonObject shown = new JsonObject();
        shown.addProperty("created_date", at.length() >= 10 ? at.substring(0, 10) : at);
        shown.addProperty("created_time", at.length() > 11 ? at.substring(11) : "");
        return shown;
    }

    private String outletName(JsonObject row) {
        JsonObject outlet = server.find("accounts", number(row, "employer_id"));
        return outlet == null ? "" : text(outlet, "name");
    }

    /** start_date and end_date (yyyy-MM-dd, both days included) when sent. */
    private static Predicate<JsonObject> inDates(Call call) {
        String start = call.param("start_date").trim();
        String end = call.param("end_date").trim();
        return row -> {
            String day = text(row, "created_at").length() >= 10 ? text(row, "created_at").substring(0, 10) : "";
            return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
        };
    }

    private static boolean matches(Call call, String... fields) {
        String keyword = call.param("keyword").trim().toLowerCase(Locale.ENGLISH);
        if (keyword.isEmpty()) {
            return true;
        }
        for (String field : fields) {
            if (field.toLowerCase(Locale.ENGLISH).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal amount(JsonObject row, String name) {
        String value = text(row, name);
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /** What the outlet is paid for a payment: the amount less discount and fee. */
    private static BigDecimal paid(JsonObject t) {
        return amount(t, "order_amount").subtract(amount(t, "discount_amount")).subtract(amount(t, "fee_amount"));
    }

    private static BigDecimal sum(List<JsonObject> rows, Function<JsonObject, BigDecimal> value) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject row : rows) {
            total = total.add(value.apply(row));
        }
        return total;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    // ---------------------------------------------------------------- PDF

    /** Builds the report, keeps it, and answers where the app downloads it. */
    private Object pdfFile(Call call, String title, List<JsonObject> rows) {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        lines.add("");
        for (JsonObject t : rows) {
            lines.add(text(t, "created_at") + "  " + text(t, "no") + "  " + outletName(t) + "  " + text(t, "member_name")
                    + "  $" + money(amount(t, "order_amount")) + "  discount $" + money(amount(t, "discount_amount"))
                    + "  fee $" + money(amount(t, "fee_amount")));
        }
        lines.add("");
        lines.add("Total: $" + money(sum(rows, t -> amount(t, "order_amount"))) + "   Paid out: $" + money(sum(rows, YYPayRoutes::paid)));
        JsonObject file = new JsonObject();
        String key = UUID.randomUUID().toString().replace("-", "");
        file.addProperty("key", key);
        file.addProperty("employer_id", call.account().get("id").getAsInt());
        file.addProperty("title", title);
        file.addProperty("records", rows.size());
        file.addProperty("pdf", Base64.getEncoder().encodeToString(StandInServer.pdf(lines)));
        server.insert("yypay_pdfs", file);
        JsonObject answer = new JsonObject();
        answer.addProperty("file", server.url() + YYPAY + "pdf/file?key=" + key);
        return answer;
    }
}
