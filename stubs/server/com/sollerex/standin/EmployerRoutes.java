// Stand-in backend, part of StandInServer: the paths that e-attendance, labour requisitions and staff reviews
// (com.sollerex.cpt_employer) call. Staff, their jobs and attendance rows, certificates and the reviews other
// employers wrote come from the seed (seed days are offsets from the server's business day, which starts at
// 05:30 as the app's does); sign in/out, adjustments, remarks, no-show, late, cancel, confirm, revise, added
// staff, requisitions, labour requests and reviews change what the lists, histories and reports return.
package com.sollerex.standin;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollerex.standin.StandInServer.Call;
import com.sollerex.standin.StandInServer.Failure;
import com.sollerex.standin.StandInServer.Upload;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EmployerRoutes {
    private static final String BUSINESS = "/index.php/api/business/";
    private static final String EMPLOYER = "/index.php/api/employer/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** employer_status of a day's list: 1 pending, 2 sent (confirmed), 3 revised */
    private static final String PENDING = "1", SENT = "2", REVISED = "3";

    private final StandInServer server;
    /** The business day the seed's day offsets count from. */
    private final LocalDate today = LocalDateTime.now().minusHours(5).minusMinutes(30).toLocalDate();

    EmployerRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        placeSeedDays();
        // e-attendance: today's list and its actions
        server.route(BUSINESS + "attendance/unit", this::units);
        server.route(BUSINESS + "attendance/list", this::attendanceList);
        server.route(BUSINESS + "attendance/update", this::update);
        server.route(BUSINESS + "attendance/confirm", this::confirm);
        server.route(BUSINESS + "attendance/remark", call -> {
            JsonObject row = attendance(call, call.param("s_id"));
            row.addProperty("remark", "-".equals(call.param("remark")) ? "" : call.param("remark"));
            return null;
        });
        server.route(BUSINESS + "attendance/no-show", this::noShow);
        server.route(BUSINESS + "attendance/cancel", this::noShow);
        server.route(EMPLOYER + "attendance/late", call -> {
            JsonObject row = attendance(call, call.param("schedule_id"));
            row.addProperty("is_late", "1");
            return true;
        });
        server.route(BUSINESS + "attendance/qrcode", this::qrCode);
        server.route(BUSINESS + "attendance/staff", this::findStaff);
        server.route(BUSINESS + "attendance/add", this::addStaff);
        server.route(BUSINESS + "job/get-jobs-time", this::jobsTime);
        server.route(BUSINESS + "member/certificates", call -> {
            call.account();
            JsonObject member = server.require("staff_members", call.intParam("member_id", 0));
            return member.has("certificates") ? member.get("certificates") : new JsonObject();
        });
        server.route(EMPLOYER + "auth/operation-password", call -> checkPassword(call, "operation_password"));
        server.route(EMPLOYER + "employment/check/password", call -> checkPassword(call, "reviews_password"));
        server.route(BUSINESS + "confirm/query", call -> {
            List<JsonObject> rows = rowsOf(call, call.childId(), call.param("date"), call.param("unit"));
            JsonObject answer = new JsonObject();
            // "1": the day still has staff waiting to be confirmed
            answer.addProperty("confirm", rows.stream().anyMatch(r -> PENDING.equals(text(r, "employer_status"))) ? "1" : "0");
            return answer;
        });
        // history
        server.route(BUSINESS + "history/list", this::history);
        server.route(BUSINESS + "attendance/export", this::export);
        server.route(EMPLOYER + "attendance/export", this::export);
        server.route(BUSINESS + "attendance/export-blank", this::exportBlank);
        server.route(BUSINESS + "e-attendance/summary/report", this::summaryReport);
        server.route(BUSINESS + "e-attendance/report/list", this::reportList);
        // upcoming jobs
        server.route(BUSINESS + "job/future", this::future);
        server.route(EMPLOYER + "job/future-detail", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : rowsOf(call, department(call), call.param("date"), call.param("unit"))) {
                list.add(detail(row));
            }
            return list;
        });
        server.route(EMPLOYER + "job/future-export", call -> {
            List<JsonObject> rows = rowsOf(call, department(call), call.param("date"), call.param("unit"));
            return file("upcoming-" + call.param("date") + ".xls", sheet(rows));
        });
        // password
        server.route(EMPLOYER + "auth/password/change", this::changePassword);
        // labour requisition
        server.route(EMPLOYER + "requisition/add", this::addRequisitions);
        server.route(EMPLOYER + "requisition/list", this::requisitions);
        server.route(EMPLOYER + "requisition/update", this::updateRequisition);
        // UK labour requests
        server.route(BUSINESS + "vehicle", call -> reference("labour_vehicles"));
        server.route(BUSINESS + "job/title", call -> reference("labour_job_titles"));
        server.route(BUSINESS + "labour/requisition/store", this::storeLabourRequest);
        server.route(BUSINESS + "labour/requisition/index", this::labourRequests);
        server.route(BUSINESS + "labour/requisition/detail", this::labourRequestDetail);
        server.route(BUSINESS + "labour/requisition/quick-copy", this::quickCopy);
        // reviews
        server.route(BUSINESS + "part_time/reviews/store", this::writeReview);
        server.route(EMPLOYER + "employment/create/reviews", this::writeReview);
        server.route(BUSINESS + "part_time/reviews", this::staffReviews);
        server.route(EMPLOYER + "employment/reviews/list", this::staffReviews);
        server.route(BUSINESS + "employemt/reviews/details", this::staffReviews);
        server.route(BUSINESS + "employee/work/record", this::workRecord);
        server.route(BUSINESS + "employemt/reviews/list", this::staffToReview);
        server.route(BUSINESS + "employemt/reviews/store", this::reviewAll);
    }

    // ---------------------------------------------------------------- seed and helpers

    /** A 1x1 PNG: the seed's certificate photos. */
    private static final byte[] PHOTO = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Seed jobs carry a day offset from the business day and seed rows the times (HH:mm) staff signed in and
     * out: give them dates and timestamps. Certificate photos are served here.
     */
    private void placeSeedDays() {
        for (JsonObject job : server.table("staff_jobs")) {
            if (job.has("day")) {
                job.addProperty("date", today.plusDays(job.get("day").getAsInt()).format(DAY));
                job.remove("day");
            }
        }
        for (JsonObject row : server.table("staff_attendance")) {
            for (String at : new String[]{"checkin", "checkout"}) {
                if (row.has(at + "_at")) {
                    row.addProperty(at + "_time", String.valueOf(seconds(text(job(row), "date"), text(row, at + "_at"))));
                    row.remove(at + "_at");
                }
            }
        }
        for (JsonObject member : server.table("staff_members")) {
            if (!member.has("certificates")) {
                continue;
            }
            for (Map.Entry<String, JsonElement> cert : member.getAsJsonObject("certificates").entrySet()) {
                if (!cert.getValue().isJsonObject()) {
                    continue;
                }
                JsonArray urls = new JsonArray();
                for (JsonElement url : cert.getValue().getAsJsonObject().getAsJsonArray("url")) {
                    server.route(url.getAsString(), call -> PHOTO);
                    urls.add(server.url() + url.getAsString());
                }
                cert.getValue().getAsJsonObject().add("url", urls);
            }
        }
    }

    private JsonArray reference(String table) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : server.table(table)) {
            rows.add(row.get("name"));
        }
        return rows;
    }

    /** The departments (accounts) the signed-in employer may act for. */
    private boolean mine(Call call, int departmentId) {
        int employer = call.employer().get("id").getAsInt();
        JsonObject department = server.find("accounts", departmentId);
        return department != null && (departmentId == employer || number(department, "parent_id") == employer);
    }

    private int department(Call call) {
        int id = call.intParam("employer_admin_id", 0);
        if (id == 0) {
            id = call.childId();
        }
        if (!mine(call, id)) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        return id;
    }

    private JsonObject job(JsonObject row) {
        return server.require("staff_jobs", number(row, "job_id"));
    }

    private JsonObject attendance(Call call, String sId) {
        JsonObject row = server.find("staff_attendance", parseInt(sId));
        if (row == null || !mine(call, number(job(row), "employer_admin_id"))) {
            throw new Failure(404, "The attendance record does not exist");
        }
        return row;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A department's attendance rows on a date (yyyy-MM-dd or yyyyMMdd), of one unit when given. */
    private List<JsonObject> rowsOf(Call call, int departmentId, String date, String unit) {
        String day = date.length() == 8 ? LocalDate.parse(date, COMPACT).format(DAY) : date;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("staff_attendance")) {
            JsonObject job = job(row);
            if (number(job, "employer_admin_id") == departmentId && text(job, "date").equals(day)
                    && (unit == null || unit.isEmpty() || text(job, "unit").equals(unit)) && !row.has("cancelled")) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt(r -> r.get("id").getAsInt()));
        return rows;
    }

    private static long seconds(String date, String time) {
        return LocalDate.parse(date, DAY).atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private JsonObject member(JsonObject row) {
        return server.require("staff_members", number(row, "member_id"));
    }

    /** How many jobs a member has worked (confirmed rows). */
    private int timesJob(int memberId) {
        return server.where("staff_attendance", r -> number(r, "member_id") == memberId && !PENDING.equals(text(r, "employer_status"))).size();
    }

    private void putMember(JsonObject out, JsonObject member) {
        out.addProperty("member_id", member.get("id").getAsString());
        out.addProperty("member_name", text(member, "name"));
        out.addProperty("member_sex", text(member, "sex"));
        out.addProperty("member_avatar", text(member, "avatar"));
        out.addProperty("member_birthday", text(member, "birthday"));
        out.addProperty("member_nric", text(member, "nric"));
    }

    /** A row as AttendanceListResponseData reads it. */
    private JsonObject listItem(JsonObject row) {
        JsonObject job = job(row);
        JsonObject out = new JsonObject();
        out.addProperty("s_id", row.get("id").getAsString());
        putMember(out, member(row));
        out.addProperty("job_employer_admin_id", text(job, "employer_admin_id"));
        out.addProperty("job_title", text(job, "title"));
        out.addProperty("job_start_date", String.valueOf(seconds(text(job, "date"), text(job, "start"))));
        out.addProperty("job_end_date", String.valueOf(seconds(text(job, "date"), text(job, "end"))));
        out.addProperty("job_break_hours", text(job, "break_hours"));
        out.addProperty("paid_rest_break", text(job, "paid_rest_break"));
        out.addProperty("adjusted_hourly_rate", text(job, "rate"));
        out.addProperty("checkin_type", text(job, "checkin_type").isEmpty() ? "2" : text(job, "checkin_type"));
        for (String field : new String[]{"checkin_time", "checkout_time", "checkin_signature", "checkout_signature",
                "confirm_signature", "remark", "gratuity", "checkin_temperature", "checkout_temperature"}) {
            out.addProperty(field, text(row, field));
        }
        out.addProperty("adjusted_checkin_time", String.valueOf(adjusted(row, true)));
        out.addProperty("adjusted_checkout_time", String.valueOf(adjusted(row, false)));
        out.addProperty("hours", text(row, "hours").isEmpty() ? "0" : text(row, "hours"));
        out.addProperty("qty", text(row, "qty").isEmpty() ? "0" : text(row, "qty"));
        out.addProperty("total", total(row));
        out.addProperty("is_late", text(row, "is_late").isEmpty() ? "0" : text(row, "is_late"));
        out.addProperty("is_no_show", number(row, "is_no_show"));
        out.addProperty("break_hours_set", number(row, "break_hours_set"));
        out.addProperty("employer_status", text(row, "employer_status").isEmpty() ? PENDING : text(row, "employer_status"));
        out.addProperty("times_job", String.valueOf(timesJob(number(row, "member_id"))));
        return out;
    }

    /** The billable start (or end): as adjusted, else the job's scheduled time. */
    private long adjusted(JsonObject row, boolean start) {
        String value = text(row, start ? "adjusted_checkin_time" : "adjusted_checkout_time");
        if (!value.isEmpty() && !"0".equals(value)) {
            return Long.parseLong(value);
        }
        JsonObject job = job(row);
        return seconds(text(job, "date"), text(job, start ? "start" : "end"));
    }

    /**
     * What a row counts: for an hourly job, once signed in and out, the billable hours plus the extra hours, less an
     * unpaid break; for rooms and events the quantity.
     */
    private String total(JsonObject row) {
        JsonObject job = job(row);
        double total;
        if ("hour".equals(text(job, "unit"))) {
            if (text(row, "checkin_time").isEmpty() || text(row, "checkout_time").isEmpty() || number(row, "is_no_show") == 1) {
                return "0";
            }
            total = (adjusted(row, false) - adjusted(row, true)) / 3600.0 + parse(text(row, "hours"));
            if ("0".equals(text(job, "paid_rest_break"))) {
                total -= parse(text(job, "break_hours"));
            }
        } else {
            total = parse(text(row, "qty"));
        }
        return String.format(java.util.Locale.ENGLISH, "%.2f", Math.max(0, total));
    }

    private static double parse(String value) {
        try {
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject detail(JsonObject row) {
        JsonObject job = job(row);
        JsonObject out = new JsonObject();
        putMember(out, member(row));
        out.addProperty("s_id", row.get("id").getAsString());
        out.addProperty("job_id", job.get("id").getAsString());
        out.addProperty("job_title", text(job, "title"));
        out.addProperty("adjusted_hourly_rate", text(job, "rate"));
        out.addProperty("job_employer_admin_id", text(job, "employer_admin_id"));
        out.addProperty("job_start_date", String.valueOf(seconds(text(job, "date"), text(job, "start"))));
        out.addProperty("job_end_date", String.valueOf(seconds(text(job, "date"), text(job, "end"))));
        return out;
    }

    /** Serves bytes at a file URL the app downloads, and returns that URL. */
    private String file(String name, byte[] bytes) {
        String path = "/files/" + UUID.randomUUID().toString().substring(0, 8) + "-" + name.replaceAll("[^\\w.-]", "_");
        server.route(path, call -> bytes);
        return server.url() + path;
    }

    /** A tab-separated sheet of attendance rows (what the exports hold). */
    private byte[] sheet(List<JsonObject> rows) {
        StringBuilder out = new StringBuilder("No\tName\tJob\tCheck in\tCheck out\tHours\tQty\tTotal\tRemark\n");
        int no = 0;
        for (JsonObject row : rows) {
            JsonObject item = listItem(row);
            out.append(++no).append('\t').append(text(item, "member_name")).append('\t').append(text(item, "job_title"))
                    .append('\t').append(text(item, "checkin_time")).append('\t').append(text(item, "checkout_time"))
                    .append('\t').append(text(item, "hours")).append('\t').append(text(item, "qty"))
                    .append('\t').append(text(item, "total")).append('\t').append(text(item, "remark")).append('\n');
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private String upload(Call call, String field, String name) {
        Upload upload = call.files.get(field);
        return upload == null ? null : file(name + "-" + upload.fileName, upload.bytes);
    }

    private JsonObject checkPassword(Call call, String field) {
        JsonObject settings = settings(call);
        if (!text(settings, field).equals(call.param(field))) {
            throw new Failure(422, "The password is incorrect.");
        }
        return null;
    }

    private JsonObject settings(Call call) {
        int employer = call.employer().get("id").getAsInt();
        List<JsonObject> found = server.where("employer_settings", s -> number(s, "employer_id") == employer);
        if (found.isEmpty()) {
            throw new Failure(422, "No password has been set for this account.");
        }
        return found.get(0);
    }

    // ---------------------------------------------------------------- e-attendance

    private Object units(Call call) {
        int departmentId = department(call);
        List<String> units = new ArrayList<>();
        for (JsonObject job : server.where("staff_jobs", j -> number(j, "employer_admin_id") == departmentId
                && (!call.has("date") || text(j, "date").equals(call.param("date"))))) {
            if (!units.contains(text(job, "unit"))) {
                units.add(text(job, "unit"));
            }
        }
        JsonArray answer = new JsonArray();
        for (String unit : new String[]{"hour", "room", "event"}) {
            if (units.contains(unit)) {
                answer.add(unit);
            }
        }
        return answer;
    }

    private Object attendanceList(Call call) {
        int departmentId = department(call);
        String date = call.has("date") ? call.param("date") : today.format(DAY);
        JsonArray list = new JsonArray();
        for (JsonObject row : rowsOf(call, departmentId, date, call.param("unit"))) {
            list.add(listItem(row));
        }
        return list;
    }

    private static final Pattern DATA = Pattern.compile("data\\[(\\d+)]\\[(\\w+)]");

    /** Sign in / out, adjusted times, hours or quantity, tips; with a confirm signature it is a revise. */
    private Object update(Call call) {
        department(call);
        Map<Integer, Map<String, String>> items = new TreeMap<>();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            Matcher m = DATA.matcher(param.getKey());
            if (m.matches()) {
                items.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new LinkedHashMap<>()).put(m.group(2), param.getValue());
            }
        }
        for (String field : call.files.keySet()) {
            Matcher m = DATA.matcher(field);
            if (m.matches()) {
                items.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new LinkedHashMap<>());
            }
        }
        String confirmSignature = upload(call, "confirm_signature", "confirm");
        JsonArray updated = new JsonArray();
        for (Map.Entry<Integer, Map<String, String>> item : items.entrySet()) {
            Map<String, String> values = item.getValue();
            JsonObject row = attendance(call, values.getOrDefault("s_id", ""));
            for (String field : new String[]{"checkin_time", "checkout_time", "adjusted_checkin_time", "adjusted_checkout_time", "gratuity"}) {
                if (values.containsKey(field)) {
                    row.addProperty(field, values.get(field) == null ? "" : values.get(field));
                }
            }
            if (values.containsKey("qty")) {
                row.addProperty("hour".equals(text(job(row), "unit")) ? "hours" : "qty", values.get("qty"));
            }
            if (values.containsKey("break_hours_set")) {
                row.addProperty("break_hours_set", parseInt(values.get("break_hours_set")));
            }
            String in = upload(call, "data[" + item.getKey() + "][checkin_signature]", "checkin-" + row.get("id"));
            if (in != null) {
                row.addProperty("checkin_signature", in);
            }
            String out = upload(call, "data[" + item.getKey() + "][checkout_signature]", "checkout-" + row.get("id"));
            if (out != null) {
                row.addProperty("checkout_signature", out);
            }
            if (confirmSignature != null) {
                row.addProperty("employer_status", REVISED);
                row.addProperty("confirm_signature", confirmSignature);
                row.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("s_id", row.get("id").getAsString());
            answer.addProperty("checkin_signature", text(row, "checkin_signature"));
            answer.addProperty("checkout_signature", text(row, "checkout_signature"));
            updated.add(answer);
        }
        return updated;
    }

    private static final Pattern ADMIN = Pattern.compile("employer_admin_id\\[(\\d+)]\\s*");

    /** Confirms (sends) a day's list of one unit for the departments given, with the signature. */
    private Object confirm(Call call) {
        String signature = upload(call, "confirm_signature", "confirm");
        if (signature == null) {
            throw new Failure(422, "The confirm signature field is required.");
        }
        int confirmed = 0;
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!ADMIN.matcher(param.getKey()).matches()) {
                continue;
            }
            int departmentId = parseInt(param.getValue());
            if (!mine(call, departmentId)) {
                throw new Failure(403, "This department does not belong to your account.");
            }
            for (JsonObject row : rowsOf(call, departmentId, call.param("date"), call.param("unit"))) {
                if (PENDING.equals(text(row, "employer_status"))) {
                    row.addProperty("employer_status", SENT);
                    row.addProperty("confirm_signature", signature);
                    row.addProperty("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
                    confirmed++;
                }
            }
        }
        if (confirmed == 0) {
            throw new Failure(422, "There is no attendance to confirm.");
        }
        return String.valueOf(confirmed);
    }

    /** status 1 marks no-show, 2 marks the staff applied (present) again, 3 cancels the staff's booking. */
    private Object noShow(Call call) {
        JsonObject row = attendance(call, call.param("s_id"));
        switch (call.param("status")) {
            case "1":
                row.addProperty("is_no_show", 1);
                break;
            case "2":
                row.addProperty("is_no_show", 0);
                break;
            case "3":
                row.addProperty("cancelled", true);
                break;
            default:
                throw new Failure(422, "The selected status is invalid.");
        }
        return null;
    }

    private Object qrCode(Call call) {
        int departmentId = department(call);
        JsonObject code = new JsonObject();
        code.addProperty("employer_admin_id", departmentId);
        code.addProperty("date", call.param("date"));
        code.addProperty("unit", call.param("unit"));
        code.addProperty("code_text", "SOLLEREX-CHECKIN:" + departmentId + ":" + call.param("date") + ":" + call.param("unit")
                + ":" + UUID.randomUUID().toString().substring(0, 12));
        code.addProperty("ttl", 60);
        server.insert("checkin_codes", code);
        JsonObject answer = new JsonObject();
        answer.addProperty("code_text", text(code, "code_text"));
        answer.addProperty("ttl", 60);
        return answer;
    }

    /** A walk-in staff member found by NRIC, phone or name. */
    private Object findStaff(Call call) {
        call.account();
        String keyword = call.param("keyword").trim();
        for (JsonObject member : server.table("staff_members")) {
            if (!keyword.isEmpty() && (text(member, "nric").equalsIgnoreCase(keyword) || text(member, "phone").equals(keyword)
                    || text(member, "name").equalsIgnoreCase(keyword))) {
                JsonObject out = new JsonObject();
                putMember(out, member);
                return out;
            }
        }
        throw new Failure(404, "No staff found.");
    }

    private Object addStaff(Call call) {
        int departmentId = department(call);
        JsonObject job = server.require("staff_jobs", call.intParam("job_id", 0));
        if (number(job, "employer_admin_id") != departmentId) {
            throw new Failure(422, "The job does not belong to this department.");
        }
        JsonObject member = server.require("staff_members", call.intParam("member_id", 0));
        int jobId = job.get("id").getAsInt();
        int memberId = member.get("id").getAsInt();
        if (!server.where("staff_attendance", r -> number(r, "job_id") == jobId && number(r, "member_id") == memberId && !r.has("cancelled")).isEmpty()) {
            throw new Failure(422, "The staff is already on this job.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("job_id", jobId);
        row.addProperty("member_id", memberId);
        row.addProperty("employer_status", PENDING);
        server.insert("staff_attendance", row);
        JsonObject out = detail(row);
        out.addProperty("adjusted_checkin_time", String.valueOf(adjusted(row, true)));
        out.addProperty("adjusted_checkout_time", String.valueOf(adjusted(row, false)));
        return out;
    }

    private Object jobsTime(Call call) {
        int departmentId = department(call);
        JsonArray list = new JsonArray();
        for (JsonObject job : server.where("staff_jobs", j -> number(j, "employer_admin_id") == departmentId
                && (!call.has("date") || text(j, "date").equals(call.param("date")))
                && (!call.has("unit") || text(j, "unit").equals(call.param("unit"))))) {
            JsonObject out = new JsonObject();
            out.addProperty("job_id", job.get("id").getAsString());
            out.addProperty("job_title", text(job, "title"));
            out.addProperty("job_hour_rate", text(job, "rate"));
            out.addProperty("job_unit", text(job, "unit"));
            out.addProperty("job_start_date", String.valueOf(seconds(text(job, "date"), text(job, "start"))));
            out.addProperty("job_end_date", String.valueOf(seconds(text(job, "date"), text(job, "end"))));
            list.add(out);
        }
        return list;
    }

    // ---------------------------------------------------------------- history and reports

    /** Days (per department and unit) up to today, newest first, with their list's status. */
    private Object history(Call call) {
        int departmentId = department(call);
        Map<String, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject row : server.table("staff_attendance")) {
            JsonObject job = job(row);
            String date = text(job, "date");
            if (number(job, "employer_admin_id") != departmentId || row.has("cancelled") || date.compareTo(today.format(DAY)) > 0
                    || (call.has("start_date") && date.compareTo(call.param("start_date")) < 0)
                    || (call.has("end_date") && date.compareTo(call.param("end_date")) > 0)) {
                continue;
            }
            days.computeIfAbsent(date + "|" + text(job, "unit"), k -> new ArrayList<>()).add(row);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
            String[] key = day.getKey().split("\\|");
            String status = PENDING;
            String updated = "";
            for (JsonObject row : day.getValue()) {
                String rowStatus = text(row, "employer_status").isEmpty() ? PENDING : text(row, "employer_status");
                if (rowStatus.compareTo(status) > 0) {
                    status = rowStatus;
                }
                if (text(row, "updated_at").compareTo(updated) > 0) {
                    updated = text(row, "updated_at");
                }
            }
            if (call.has("employer_status") && !call.param("employer_status").equals(status)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("date", LocalDate.parse(key[0], DAY).format(COMPACT));
            item.addProperty("num", String.valueOf(day.getValue().size()));
            item.addProperty("employer", text(server.require("accounts", departmentId), "name"));
            item.addProperty("employer_status", status);
            item.addProperty("last_update_time", updated);
            item.addProperty("blank_pdf", PENDING.equals(status) ? 1 : 0);
            item.addProperty("employer_admin_id", String.valueOf(departmentId));
            item.addProperty("unit", key[1]);
            list.add(item);
        }
        int size = Math.max(1, call.intParam("page_size", 10));
        int page = Math.max(1, call.intParam("cur_page", 1));
        JsonArray answer = new JsonArray();
        list.stream().skip((long) (page - 1) * size).limit(size).forEach(answer::add);
        return answer;
    }

    /** A day's list as a sheet and as a printable file. */
    private Object export(Call call) {
        int departmentId = department(call);
        List<JsonObject> rows = rowsOf(call, departmentId, call.param("date"), call.param("unit"));
        if (rows.isEmpty()) {
            throw new Failure(404, "There is no attendance on this day.");
        }
        byte[] sheet = sheet(rows);
        JsonArray urls = new JsonArray();
        urls.add(file("attendance-" + call.param("date") + ".xls", sheet));
        List<String> lines = List.of(new String(sheet, StandardCharsets.UTF_8).replace("\t", "    ").split("\n"));
        urls.add(file("attendance-" + call.param("date") + ".pdf", StandInServer.pdf(lines)));
        return urls;
    }

    /** A blank sign-in sheet (names and jobs, no times) for a day. */
    private Object exportBlank(Call call) {
        int departmentId = call.childId();
        if (!mine(call, departmentId)) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        List<String> lines = new ArrayList<>(List.of("No    Name    Job    Sign in    Sign out"));
        for (JsonObject row : rowsOf(call, departmentId, call.param("date"), "")) {
            lines.add(lines.size() + "    " + text(member(row), "name") + "    " + text(job(row), "title"));
        }
        JsonArray urls = new JsonArray();
        urls.add(file("blank-" + call.param("date") + ".pdf", StandInServer.pdf(lines)));
        return urls;
    }

    private Object summaryReport(Call call) {
        int departmentId = call.childId();
        if (!mine(call, departmentId)) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("staff_attendance")) {
            String date = text(job(row), "date");
            if (number(job(row), "employer_admin_id") == departmentId && !row.has("cancelled")
                    && date.compareTo(call.param("start_date")) >= 0 && date.compareTo(call.param("end_date")) <= 0) {
                rows.add(row);
            }
        }
        return file("summary-" + call.param("start_date") + "-" + call.param("end_date") + ".xls", sheet(rows));
    }

    /** The UK attendance report: one line per staff and day, filtered by dates, work status and keyword. */
    private Object reportList(Call call) {
        int departmentId = call.childId();
        if (!mine(call, departmentId)) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        String[] range = call.param("range_date").split("~");
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject row : server.table("staff_attendance")) {
            JsonObject job = job(row);
            String date = text(job, "date");
            if (number(job, "employer_admin_id") != departmentId || row.has("cancelled") || date.compareTo(today.format(DAY)) > 0
                    || (range.length == 2 && (date.compareTo(range[0].trim()) < 0 || date.compareTo(range[1].trim()) > 0))) {
                continue;
            }
            JsonObject member = member(row);
            if (call.has("keyword") && !text(member, "name").toLowerCase().contains(call.param("keyword").toLowerCase())) {
                continue;
            }
            // work status codes: 2 applied (booked), 1 pending (signed in), 5 complete (signed out), 12 no show; 0 all
            String code = number(row, "is_no_show") == 1 ? "12"
                    : !text(row, "checkout_time").isEmpty() ? "5" : !text(row, "checkin_time").isEmpty() ? "1" : "2";
            if (call.has("work_status") && !"0".equals(call.param("work_status")) && !call.param("work_status").equals(code)) {
                continue;
            }
            String workStatus = "12".equals(code) ? "No Show" : "5".equals(code) ? "Complete" : "1".equals(code) ? "Pending" : "Applied";
            JsonObject line = new JsonObject();
            line.addProperty("s_id", row.get("id").getAsString());
            line.addProperty("job_day", date);
            line.addProperty("member_name", text(member, "name"));
            line.addProperty("member_nric", text(member, "nric"));
            line.addProperty("start_time", text(job, "start"));
            line.addProperty("end_time", text(job, "end"));
            line.addProperty("checkin_time", text(row, "checkin_time"));
            line.addProperty("checkout_time", text(row, "checkout_time"));
            line.addProperty("checkin_signature", text(row, "checkin_signature"));
            line.addProperty("checkout_signature", text(row, "checkout_signature"));
            String quantity = "hour".equals(text(job, "unit")) ? text(row, "hours") : text(row, "qty");
            line.addProperty("total_quantity", quantity.isEmpty() ? "0" : quantity);
            line.addProperty("adjust_quantity", text(row, "adjusted_checkin_time").isEmpty() && text(row, "adjusted_checkout_time").isEmpty() ? "0" : quantity);
            line.addProperty("revise", REVISED.equals(text(row, "employer_status")) ? "1" : "0");
            line.addProperty("work_status", workStatus);
            lines.add(line);
        }
        lines.sort(Comparator.comparing((JsonObject l) -> text(l, "job_day")).reversed());
        return StandInServer.page(lines, call);
    }

    /** Jobs after today, one line per department, day and unit. */
    private Object future(Call call) {
        int departmentId = department(call);
        Map<String, Integer> days = new TreeMap<>();
        for (JsonObject row : server.table("staff_attendance")) {
            JsonObject job = job(row);
            String date = text(job, "date");
            if (number(job, "employer_admin_id") != departmentId || row.has("cancelled") || date.compareTo(today.format(DAY)) <= 0
                    || (call.has("start_date") && date.compareTo(call.param("start_date")) < 0)
                    || (call.has("end_date") && date.compareTo(call.param("end_date")) > 0)) {
                continue;
            }
            days.merge(date + "|" + text(job, "unit"), 1, Integer::sum);
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Integer> day : days.entrySet()) {
            String[] key = day.getKey().split("\\|");
            JsonObject item = new JsonObject();
            item.addProperty("date", LocalDate.parse(key[0], DAY).format(COMPACT));
            item.addProperty("num", String.valueOf(day.getValue()));
            item.addProperty("employer_admin_id", String.valueOf(departmentId));
            item.addProperty("employer", text(server.require("accounts", departmentId), "name"));
            item.addProperty("unit", key[1]);
            list.add(item);
        }
        int size = Math.max(1, call.intParam("page_size", 10));
        int page = Math.max(1, call.intParam("cur_page", 1));
        JsonArray answer = new JsonArray();
        list.stream().skip((long) (page - 1) * size).limit(size).forEach(answer::add);
        return answer;
    }

    // ---------------------------------------------------------------- password

    private Object changePassword(Call call) {
        JsonObject account = call.account();
        if (!text(account, "password").equals(call.param("old_password"))) {
            throw new Failure(422, "The old password is incorrect.");
        }
        if (call.param("password").length() < 6) {
            throw new Failure(422, "The password must be at least 6 characters.");
        }
        if (!call.param("password").equals(call.param("password_confirmation"))) {
            throw new Failure(422, "The password confirmation does not match.");
        }
        account.addProperty("password", call.param("password"));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", account.get("id").getAsString());
        answer.addProperty("name", text(account, "name"));
        answer.addProperty("email", text(account, "email"));
        return answer;
    }

    // ---------------------------------------------------------------- labour requisition

    private static final Pattern REQUISITION = Pattern.compile("data\\[(\\d+)]\\[requisition]\\[(\\d+)]\\[(\\w+)]");
    private static final Pattern REQUISITION_DAY = Pattern.compile("data\\[(\\d+)]\\[date]");

    /** The signed requisition form: days (yyyyMMdd) each with its requisitions. */
    private Object addRequisitions(Call call) {
        int departmentId = department(call);
        String signature = upload(call, "signature", "requisition");
        if (signature == null) {
            throw new Failure(422, "The signature field is required.");
        }
        Map<String, String> days = new TreeMap<>();
        Map<String, Map<String, String>> items = new TreeMap<>();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            Matcher day = REQUISITION_DAY.matcher(param.getKey());
            if (day.matches()) {
                days.put(day.group(1), param.getValue());
            }
            Matcher m = REQUISITION.matcher(param.getKey());
            if (m.matches()) {
                items.computeIfAbsent(String.format("%05d-%05d", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))),
                        k -> new LinkedHashMap<>()).put(m.group(3), param.getValue());
                items.get(String.format("%05d-%05d", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))).put("day", m.group(1));
            }
        }
        if (items.isEmpty()) {
            throw new Failure(422, "The requisition is empty.");
        }
        for (Map<String, String> item : items.values()) {
            String compact = days.get(item.get("day"));
            if (compact == null) {
                throw new Failure(422, "The date field is required.");
            }
            JsonObject requisition = new JsonObject();
            requisition.addProperty("department_id", departmentId);
            requisition.addProperty("department_name", text(server.require("accounts", departmentId), "name"));
            requisition.addProperty("date", LocalDate.parse(compact, COMPACT).format(DAY));
            requisition.addProperty("curtimedate", Integer.parseInt(compact));
            requisition.addProperty("start_time", item.getOrDefault("start_time", ""));
            requisition.addProperty("end_time", item.getOrDefault("end_time", ""));
            requisition.addProperty("job_title", item.getOrDefault("job_title", ""));
            requisition.addProperty("need_num", parseInt(item.getOrDefault("need_num", "0")));
            requisition.addProperty("location", item.getOrDefault("location", ""));
            requisition.addProperty("address_detail", item.getOrDefault("address_detail", ""));
            requisition.addProperty("industry_id", parseInt(item.getOrDefault("industry_id", "0")));
            requisition.addProperty("remark", call.param("remark"));
            requisition.addProperty("signature", signature);
            requisition.addProperty("status", "pending");
            server.insert("requisitions", requisition);
        }
        return null;
    }

    /** A requisition as RequistionEntity reads it (id, job_start / job_end as "yyyy-MM-dd HH:mm:ss", employer_admin_id). */
    private JsonObject requisitionEntity(JsonObject requisition) {
        JsonObject out = new JsonObject();
        out.addProperty("id", requisition.get("id").getAsInt());
        out.addProperty("employer_admin_id", number(requisition, "department_id"));
        out.addProperty("department_name", text(requisition, "department_name"));
        out.addProperty("curtimedate", number(requisition, "curtimedate"));
        out.addProperty("job_title", text(requisition, "job_title"));
        out.addProperty("job_start", text(requisition, "date") + " " + text(requisition, "start_time") + ":00");
        out.addProperty("job_end", text(requisition, "date") + " " + text(requisition, "end_time") + ":00");
        out.addProperty("need_num", number(requisition, "need_num"));
        out.addProperty("status", text(requisition, "status"));
        out.addProperty("location", text(requisition, "location"));
        out.addProperty("address_detail", text(requisition, "address_detail"));
        out.addProperty("industry_id", number(requisition, "industry_id"));
        return out;
    }

    /** Sent requisitions from start_date (inclusive) to end_date (exclusive), keyed by day (every day of the range). */
    private Object requisitions(Call call) {
        int departmentId = department(call);
        JsonObject answer = new JsonObject();
        LocalDate end = call.has("end_date") ? LocalDate.parse(call.param("end_date"), DAY) : LocalDate.parse(call.param("start_date"), DAY).plusDays(1);
        for (LocalDate day = LocalDate.parse(call.param("start_date"), DAY); day.isBefore(end); day = day.plusDays(1)) {
            answer.add(day.format(DAY), new JsonArray());
        }
        for (JsonObject requisition : server.table("requisitions")) {
            String date = text(requisition, "date");
            if (number(requisition, "department_id") == departmentId && date.compareTo(call.param("start_date")) >= 0
                    && (!call.has("end_date") || date.compareTo(call.param("end_date")) < 0)) {
                if (!answer.has(date)) {
                    answer.add(date, new JsonArray());
                }
                answer.getAsJsonArray(date).add(requisitionEntity(requisition));
            }
        }
        return answer;
    }

    private Object updateRequisition(Call call) {
        JsonObject requisition = server.require("requisitions", call.intParam("id", 0));
        if (!mine(call, number(requisition, "department_id"))) {
            throw new Failure(404, "The record does not exist");
        }
        if (!"pending".equals(text(requisition, "status"))) {
            throw new Failure(422, "Only pending requisitions can be changed.");
        }
        for (String field : new String[]{"job_title", "start_time", "end_time", "location", "address_detail"}) {
            if (call.has(field)) {
                requisition.addProperty(field, call.param(field));
            }
        }
        if (call.has("need_num")) {
            requisition.addProperty("need_num", call.intParam("need_num", 0));
        }
        if (call.has("industry_id")) {
            requisition.addProperty("industry_id", call.intParam("industry_id", 0));
        }
        if (call.has("date")) {
            String compact = call.param("date").replace("-", "");
            requisition.addProperty("date", LocalDate.parse(compact, COMPACT).format(DAY));
            requisition.addProperty("curtimedate", Integer.parseInt(compact));
        }
        return requisitionEntity(requisition);
    }

    // ---------------------------------------------------------------- UK labour requests

    private Object storeLabourRequest(Call call) {
        int departmentId = department(call);
        for (String field : new String[]{"date", "start_time", "end_time", "job_title", "need_num", "location"}) {
            if (!call.has(field)) {
                throw new Failure(422, "The " + field.replace('_', ' ') + " field is required.");
            }
        }
        if (call.intParam("need_num", 0) <= 0) {
            throw new Failure(422, "The need num must be at least 1.");
        }
        List<String> dates = new ArrayList<>();
        dates.add(call.param("date"));
        for (String date : call.param("repeat_date").split("[;,]")) {   // the repeat days, "yyyy-MM-dd;yyyy-MM-dd"
            if (!date.trim().isEmpty() && !dates.contains(date.trim())) {
                dates.add(date.trim());
            }
        }
        for (String date : dates) {
            JsonObject request = new JsonObject();
            request.addProperty("employer_admin_id", departmentId);
            request.addProperty("day", date);
            request.addProperty("start_time", call.param("start_time"));
            request.addProperty("end_time", call.param("end_time"));
            request.addProperty("job_title", call.param("job_title"));
            request.addProperty("need_num", call.param("need_num"));
            request.addProperty("location", call.param("location"));
            request.add("vehicle", list(call.list("vehicle")));
            request.addProperty("status", "Pending");
            server.insert("labour_requests", request);
        }
        return null;
    }

    private static JsonArray list(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    private Object labourRequests(Call call) {
        int departmentId = department(call);
        String[] range = call.param("range_date").split("~");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject request : server.table("labour_requests")) {
            String day = text(request, "day");
            if (number(request, "employer_admin_id") != departmentId
                    || (call.has("status") && !text(request, "status").equalsIgnoreCase(call.param("status")))
                    || (call.has("keyword") && !text(request, "job_title").toLowerCase().contains(call.param("keyword").toLowerCase()))
                    || (range.length == 2 && (day.compareTo(range[0]) < 0 || day.compareTo(range[1]) > 0))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", request.get("id").getAsString());
            item.addProperty("job_title", text(request, "job_title"));
            item.addProperty("day", day);
            item.addProperty("start_time", text(request, "start_time"));
            item.addProperty("end_time", text(request, "end_time"));
            item.addProperty("need_num", text(request, "need_num"));
            item.addProperty("status", text(request, "status"));
            list.add(item);
        }
        list.sort(Comparator.comparing((JsonObject r) -> text(r, "day")).thenComparing(r -> text(r, "start_time")));
        return StandInServer.page(list, call);
    }

    private JsonObject labourRequest(Call call) {
        JsonObject request = server.require("labour_requests", call.intParam("id", 0));
        if (!mine(call, number(request, "employer_admin_id"))) {
            throw new Failure(404, "The record does not exist");
        }
        return request;
    }

    private Object labourRequestDetail(Call call) {
        JsonObject request = labourRequest(call);
        JsonObject detail = new JsonObject();
        detail.addProperty("job_title", text(request, "job_title"));
        detail.addProperty("job_start", text(request, "day") + " " + text(request, "start_time"));
        detail.addProperty("job_end", text(request, "day") + " " + text(request, "end_time"));
        detail.addProperty("need_num", text(request, "need_num"));
        detail.addProperty("location", text(request, "location"));
        detail.add("vehicle", request.get("vehicle"));
        return detail;
    }

    private Object quickCopy(Call call) {
        JsonObject request = labourRequest(call);
        if (!call.has("date") || !call.has("start_time") || !call.has("end_time")) {
            throw new Failure(422, "The date, start time and end time fields are required.");
        }
        JsonObject copy = request.deepCopy();
        copy.remove("id");
        copy.addProperty("day", call.param("date"));
        copy.addProperty("start_time", call.param("start_time"));
        copy.addProperty("end_time", call.param("end_time"));
        copy.addProperty("status", "Pending");
        server.insert("labour_requests", copy);
        return null;
    }

    // ---------------------------------------------------------------- reviews

    private static final String[] RATES = {"attitude_rate", "performance_rate", "experience_rate", "grooming_rate",
            "work_completion_rate", "punctuality_rate"};

    private Object writeReview(Call call) {
        JsonObject employer = call.employer();
        JsonObject member = server.require("staff_members", call.intParam("to_member_id", 0));
        JsonObject review = new JsonObject();
        review.addProperty("to_member_id", member.get("id").getAsInt());
        review.addProperty("s_id", call.param("s_id"));
        review.addProperty("employer_id", employer.get("id").getAsInt());
        review.addProperty("job_employer_name", text(employer, "name"));
        review.addProperty("job_employer_company_name", text(employer, "company_name").isEmpty() ? text(employer, "name") : text(employer, "company_name"));
        JsonObject row = server.find("staff_attendance", parseInt(call.param("s_id")));
        review.addProperty("job_title", row == null ? "" : text(job(row), "title"));
        for (String rate : RATES) {
            if (call.has(rate)) {
                double value = parse(call.param(rate));
                if (value < 1 || value > 5) {
                    throw new Failure(422, "Each rating must be between 1 and 5.");
                }
                review.addProperty(rate, call.param(rate));
            }
        }
        review.addProperty("feedback", call.param("feedback"));
        review.addProperty("created_at", LocalDate.now().format(DAY));
        server.insert("staff_reviews", review);
        return null;
    }

    private static double average(JsonObject review) {
        double sum = 0;
        int count = 0;
        for (String rate : RATES) {
            if (!text(review, rate).isEmpty()) {
                sum += parse(text(review, rate));
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    private List<JsonObject> reviewsOf(int memberId) {
        List<JsonObject> reviews = server.where("staff_reviews", r -> number(r, "to_member_id") == memberId);
        reviews.sort(Comparator.comparing((JsonObject r) -> text(r, "created_at")).reversed().thenComparing(r -> -r.get("id").getAsInt()));
        return reviews;
    }

    private static String round(double value) {
        return String.format(java.util.Locale.ENGLISH, "%.1f", value);
    }

    private Object staffReviews(Call call) {
        call.account();
        JsonObject member = server.require("staff_members", call.intParam("member_id", 0));
        List<JsonObject> reviews = reviewsOf(member.get("id").getAsInt());
        double average = reviews.stream().mapToDouble(EmployerRoutes::average).average().orElse(0);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject review : reviews) {
            if (call.has("keyword") && !(text(review, "feedback") + " " + text(review, "job_employer_name")).toLowerCase()
                    .contains(call.param("keyword").toLowerCase())) {
                continue;
            }
            JsonObject item = review.deepCopy();
            item.addProperty("id", review.get("id").getAsString());
            item.addProperty("to_member_name", text(member, "name"));
            for (String rate : RATES) {
                if (!item.has(rate)) {
                    item.addProperty(rate, "0");
                }
            }
            shown.add(item);
        }
        JsonObject page = StandInServer.page(shown, call);
        page.addProperty("reviews_count", String.valueOf(reviews.size()));
        page.addProperty("avg_rate", reviews.isEmpty() ? "0" : round(average));
        JsonObject about = new JsonObject();
        about.addProperty("member_id", member.get("id").getAsString());
        about.addProperty("member_name", text(member, "name"));
        about.addProperty("member_adhoc_job_avatar", text(member, "avatar"));
        about.addProperty("score_count", String.valueOf(reviews.size()));
        about.addProperty("avg_total", reviews.isEmpty() ? "0" : round(average));
        page.add("member", about);
        return page;
    }

    /** The employers a member has worked for, with how many confirmed jobs each. */
    private Object workRecord(Call call) {
        call.account();
        JsonObject member = server.require("staff_members", call.intParam("member_id", 0));
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject row : server.where("staff_attendance", r -> number(r, "member_id") == member.get("id").getAsInt()
                && !PENDING.equals(text(r, "employer_status")) && !r.has("cancelled"))) {
            JsonObject department = server.require("accounts", number(job(row), "employer_admin_id"));
            counts.merge(text(department, "name"), 1, Integer::sum);
        }
        for (JsonObject record : server.where("work_records", w -> number(w, "member_id") == member.get("id").getAsInt())) {
            counts.merge(text(record, "employer_name"), number(record, "work_count"), Integer::sum);
        }
        JsonArray schedules = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("employer_name", count.getKey());
            item.addProperty("work_count", String.valueOf(count.getValue()));
            schedules.add(item);
        }
        JsonObject about = new JsonObject();
        about.addProperty("member_id", member.get("id").getAsString());
        about.addProperty("member_name", text(member, "name"));
        about.addProperty("member_avatar", text(member, "avatar"));
        about.add("schedules", schedules);
        JsonObject answer = new JsonObject();
        answer.add("member", about);
        return answer;
    }

    /** Staff of a day's list (the s_ids sent) whom the employer has not reviewed for that job, no-shows left out. */
    private Object staffToReview(Call call) {
        JsonObject employer = call.employer();
        int employerId = employer.get("id").getAsInt();
        List<String> ids = call.list("s_ids");
        JsonArray list = new JsonArray();
        for (JsonObject row : server.table("staff_attendance")) {
            JsonObject job = job(row);
            int departmentId = number(job, "employer_admin_id");
            if (!ids.contains(row.get("id").getAsString()) || !mine(call, departmentId) || row.has("cancelled")
                    || number(row, "is_no_show") == 1) {
                continue;
            }
            String sId = row.get("id").getAsString();
            if (!server.where("staff_reviews", r -> number(r, "employer_id") == employerId && text(r, "s_id").equals(sId)).isEmpty()) {
                continue;
            }
            JsonObject member = member(row);
            List<JsonObject> reviews = reviewsOf(member.get("id").getAsInt());
            double average = reviews.stream().mapToDouble(EmployerRoutes::average).average().orElse(0);
            JsonObject item = new JsonObject();
            item.addProperty("s_id", sId);
            item.addProperty("job_id", job.get("id").getAsString());
            item.addProperty("job_title", text(job, "title"));
            item.addProperty("member_id", member.get("id").getAsString());
            item.addProperty("member_name", text(member, "name"));
            item.addProperty("member_avatar", text(member, "avatar"));
            item.addProperty("score_count", reviews.size());
            item.addProperty("avg_total", Double.parseDouble(round(average)));
            item.add("job_skills", job.has("skills") ? job.get("skills") : new JsonArray());
            JsonObject jobInfo = new JsonObject();
            jobInfo.addProperty("job_id", job.get("id").getAsString());
            jobInfo.addProperty("job_title", text(job, "title"));
            jobInfo.addProperty("job_employer_company_name", text(server.require("accounts", departmentId), "name"));
            item.add("job", jobInfo);
            JsonObject memberInfo = new JsonObject();
            memberInfo.addProperty("member_id", member.get("id").getAsString());
            memberInfo.addProperty("member_name", text(member, "name"));
            memberInfo.addProperty("member_adhoc_job_avatar", text(member, "avatar"));
            memberInfo.addProperty("score_count", reviews.size());
            memberInfo.addProperty("avg_total", Double.parseDouble(round(average)));
            item.add("member", memberInfo);
            list.add(item);
        }
        return list;
    }

    private static final Pattern REVIEW = Pattern.compile("reviews\\[(\\d+)]\\[(\\w+)]");

    /** Reviews of several staff at once (the "review all staff" screen). */
    private Object reviewAll(Call call) {
        JsonObject employer = call.employer();
        Map<Integer, Map<String, String>> reviews = new TreeMap<>();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            Matcher m = REVIEW.matcher(param.getKey());
            if (m.matches()) {
                reviews.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new LinkedHashMap<>()).put(m.group(2), param.getValue());
            }
        }
        if (reviews.isEmpty()) {
            throw new Failure(422, "The reviews field is required.");
        }
        List<JsonObject> stored = new ArrayList<>();
        for (Map<String, String> values : reviews.values()) {
            JsonObject row = server.find("staff_attendance", parseInt(values.getOrDefault("s_id", "")));
            if (row == null || !mine(call, number(job(row), "employer_admin_id"))) {
                throw new Failure(404, "The attendance record does not exist");
            }
            JsonObject review = new JsonObject();
            review.addProperty("to_member_id", number(row, "member_id"));
            review.addProperty("s_id", row.get("id").getAsString());
            review.addProperty("employer_id", employer.get("id").getAsInt());
            review.addProperty("job_employer_name", text(employer, "name"));
            review.addProperty("job_employer_company_name", text(employer, "name"));
            review.addProperty("job_title", text(job(row), "title"));
            for (String rate : RATES) {
                if (values.containsKey(rate)) {
                    double value = parse(values.get(rate));
                    if (value < 1 || value > 5) {
                        throw new Failure(422, "Please rate every staff member from 1 to 5 stars.");
                    }
                    review.addProperty(rate, values.get(rate));
                }
            }
            if (values.containsKey("skills")) {
                review.addProperty("skills", values.get("skills"));
            }
            review.addProperty("feedback", values.getOrDefault("feedback", ""));
            review.addProperty("created_at", LocalDate.now().format(DAY));
            stored.add(review);
        }
        stored.forEach(review -> server.insert("staff_reviews", review));
        return null;
    }
}
