// Stand-in backend, part of StandInServer: the paths that part-time jobs (com.sollerex.cpt_parttime) call:
// the employer's part-time jobs (list, detail, post, edit, status, delete), their schedules (applicants come
// from the seed table part_time_schedules), outlets, job templates, rate types, and staff clothing computed
// from the sizes of the scheduled staff. Every list and count is computed from the rows held.
package com.sollerex.standin;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollerex.standin.StandInServer.Call;
import com.sollerex.standin.StandInServer.Failure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PartTimeRoutes {
    private static final String BUSINESS = "/index.php/api/business/";
    /** status codes the app sends (2 expired, 3 canceled, 4 active, 5 inactive) and the text its list shows */
    private static final String[] STATUS = {"", "", "Expired", "Canceled", "Active", "Inactive"};
    /** an application's status codes (1 waiting, as the member applied; the app sends 2 taken on, 3 rejected) and the text its schedule list shows */
    private static final String[] SCHEDULE_STATUS = {"", "Pending", "Applied", "Reject"};
    /** the clothing sizes members give in their profile and the statistic's field for each (none given: not_set) */
    private static final String[][] SIZES = {{"S", "small"}, {"M", "medium"}, {"L", "large"}, {"XL", "x_Large"}, {"XXL", "xx_Large"}, {"", "not_set"}};
    private static final String[] RATE_TYPES = {"Hourly", "Daily", "Per shift"};

    private final StandInServer server;

    PartTimeRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route(BUSINESS + "part_time/job/index", this::jobs);
        server.route(BUSINESS + "part_time/job/detail", call -> detail(ownJob(call)));
        server.route(BUSINESS + "job/detail", call -> detail(ownJob(call)));
        server.route(BUSINESS + "part_time/job/store", this::storeJob);
        server.route(BUSINESS + "job/store", this::storeJob);
        server.route(BUSINESS + "part_time/job/update", call -> fill(ownJob(call), call));
        server.route(BUSINESS + "job/update", call -> fill(ownJob(call), call));
        server.route(BUSINESS + "part_time/job/status", call -> {
            int status = call.intParam("status", 0);
            if (status < 2 || status >= STATUS.length) {
                throw new Failure(422, "The selected status is invalid.");
            }
            ownJob(call).addProperty("status", status);
            return null;
        });
        server.route(BUSINESS + "part_time/job/destroy", call -> {
            server.table("part_time_jobs").remove(ownJob(call));
            return null;
        });
        server.route(BUSINESS + "job/rate-type", call -> {
            JsonArray types = new JsonArray();
            for (int i = 0; i < RATE_TYPES.length; i++) {
                JsonObject type = new JsonObject();
                type.addProperty("id", i + 1);
                type.addProperty("name", RATE_TYPES[i]);
                types.add(type);
            }
            return types;
        });
        server.route(BUSINESS + "job/template", call -> {
            call.account();
            List<JsonObject> jobs = server.where("part_time_jobs", j -> number(j, "employer_id") == call.childId());
            return jobs.isEmpty() ? new JsonObject() : jobs.get(jobs.size() - 1).deepCopy();
        });

        server.route(BUSINESS + "part_time/schedule/index", this::schedules);
        server.route(BUSINESS + "part_time/schedule/status", call -> {
            JsonObject schedule = server.find("part_time_schedules", call.intParam("s_id", 0));
            if (schedule == null) {
                throw new Failure(404, "The schedule does not exist");
            }
            ownJob(call, number(schedule, "job_id"));
            int status = call.intParam("status", 0);
            if (status < 2 || status >= SCHEDULE_STATUS.length) {
                throw new Failure(422, "The selected status is invalid.");
            }
            schedule.addProperty("status", status);
            return null;
        });

        // an outlet belongs to a department (admin_id); it is in that department's industry and location
        server.route(BUSINESS + "outlet/index", call -> {
            String keyword = call.param("keyword").toLowerCase();
            List<JsonObject> outlets = server.where("outlets", o -> inDepartment(call, o)
                    && (keyword.isEmpty() || text(o, "outlet_name").toLowerCase().contains(keyword))
                    && (!call.has("industry_id") || text(department(o), "industry_id").equals(call.param("industry_id")))
                    && (!call.has("location") || text(department(o), "location").equals(call.param("location"))));
            return StandInServer.page(outlets, call);
        });
        server.route(BUSINESS + "outlet/store", call -> {
            if (call.param("outlet_name").isEmpty()) {
                throw new Failure(422, "The outlet name field is required.");
            }
            return server.insert("outlets", ownedBy(call, copyParams(new JsonObject(), call)));
        });
        server.route(BUSINESS + "outlet/update", call -> copyParams(ownRow(call, "outlets", "outlet_id"), call));
        server.route(BUSINESS + "outlet/destroy", call -> {
            server.table("outlets").remove(ownRow(call, "outlets", "outlet_id"));
            return null;
        });

        server.route(BUSINESS + "template/index", call -> {
            String keyword = call.param("keyword").toLowerCase();
            List<JsonObject> templates = new ArrayList<>();
            for (JsonObject t : server.where("job_templates", t -> inDepartment(call, t)
                    && (keyword.isEmpty() || text(t, "job_title").toLowerCase().contains(keyword))
                    && (!call.has("industry_id") || text(t, "industry_id").equals(call.param("industry_id")))
                    && (!call.has("location") || text(t, "location").equals(call.param("location"))))) {
                JsonObject row = t.deepCopy();
                for (JsonObject industry : server.where("industries", i -> text(i, "industry_id").equals(text(t, "industry_id")))) {
                    row.addProperty("industry_name", text(industry, "industry_name"));
                }
                templates.add(row);
            }
            JsonObject page = StandInServer.page(templates, call);
            for (JsonObject fee : server.where("platform_fees", f -> text(f, "kind").equals("part_time"))) {
                page.addProperty("service_charge", text(fee, "rate"));
            }
            return page;
        });
        server.route(BUSINESS + "template/store", call -> {
            JsonObject template = new JsonObject(); // the table's defaults for what the form leaves unticked
            template.addProperty("food_certificate_required", "0");
            template.addProperty("gender", "0");
            return server.insert("job_templates", ownedBy(call, copyParams(template, call)));
        });
        server.route(BUSINESS + "template/update", call -> copyParams(ownRow(call, "job_templates", "template_id"), call));
        server.route(BUSINESS + "template/destroy", call -> {
            server.table("job_templates").remove(ownRow(call, "job_templates", "template_id"));
            return null;
        });

        server.route(BUSINESS + "staff/clothing", call -> {
            int child = call.intParam("employer_admin_id", call.childId());
            String[] range = call.param("date").split(" - ", 2); // "yyyy-MM-dd - yyyy-MM-dd"
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : jobsOf(call, child, range[0], range[range.length - 1])) {
                JsonObject row = new JsonObject();
                row.addProperty("job_id", job.get("id").getAsString());
                row.addProperty("job_title", text(job, "job_title"));
                row.addProperty("job_date", day(job));
                row.addProperty("job_time", hours(job));
                row.addProperty("job_employer_company_name", text(call.employer(), "name"));
                row.addProperty("schedules_count", staff(job).size());
                rows.add(row);
            }
            return StandInServer.page(rows, call);
        });
        server.route(BUSINESS + "staff/clothing/detail", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject schedule : staff(ownJob(call))) {
                JsonObject row = schedule.deepCopy();
                row.addProperty("num", rows.size() + 1);
                rows.add(row);
            }
            return StandInServer.page(rows, call);
        });
        server.route(BUSINESS + "staff/clothing/statistic", call -> {
            JsonObject data = new JsonObject();
            for (String[] size : SIZES) {
                JsonObject counts = new JsonObject();
                counts.addProperty("male", 0);
                counts.addProperty("female", 0);
                counts.addProperty("total", 0);
                data.add(size[1], counts);
            }
            for (JsonObject schedule : staff(ownJob(call))) {
                JsonObject counts = data.getAsJsonObject("not_set");
                for (String[] size : SIZES) {
                    counts = size[0].equalsIgnoreCase(text(schedule, "clothing_size")) ? data.getAsJsonObject(size[1]) : counts;
                }
                String sex = text(schedule, "member_sex").toLowerCase();
                if (sex.equals("male") || sex.equals("female")) {
                    counts.addProperty(sex, number(counts, sex) + 1);
                }
                counts.addProperty("total", number(counts, "total") + 1);
            }
            return data;
        });
    }

    /** the department's jobs of the call's status whose title holds its keyword and whose day is within start..end ("" leaves a side open) */
    private List<JsonObject> jobsOf(Call call, int child, String start, String end) {
        if (!ownsAccount(call, child)) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        String keyword = call.param("keyword").toLowerCase();
        return server.where("part_time_jobs", job -> number(job, "employer_id") == child
                && !(call.has("status") && number(job, "status") != call.intParam("status", 0))
                && (start.isEmpty() || day(job).compareTo(start) >= 0)
                && (end.isEmpty() || day(job).compareTo(end) <= 0)
                && text(job, "job_title").toLowerCase().contains(keyword));
    }

    private Object jobs(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject job : jobsOf(call, call.childId(), call.param("start_date"), call.param("end_date"))) {
            JsonObject row = new JsonObject();
            row.addProperty("job_id", job.get("id").getAsInt());
            row.addProperty("title", text(job, "job_title"));
            row.addProperty("date", day(job));
            row.addProperty("time", hours(job));
            row.addProperty("status", STATUS[number(job, "status")]);
            row.addProperty("need_count", number(job, "job_need_people_count"));
            row.addProperty("schedules_count", staff(job).size());
            row.addProperty("employer_name", text(call.employer(), "name"));
            rows.add(row);
        }
        return StandInServer.page(rows, call);
    }

    private Object storeJob(Call call) {
        JsonObject template = call.has("job_template_id") ? ownRow(call, "job_templates", "job_template_id") : null;
        JsonObject outlet = call.has("co_department_id") ? ownRow(call, "outlets", "co_department_id") : null;
        if (call.param("job_title").isEmpty() && template == null) {
            throw new Failure(422, "The job title field is required.");
        }
        int child = call.childId();
        if (!ownsAccount(call, child)) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        JsonObject job = new JsonObject();
        job.addProperty("employer_id", child);
        job.addProperty("status", 4);
        if (template != null) {
            job.addProperty("job_title", text(template, "job_title"));
        }
        if (outlet != null) {
            job.addProperty("outlet_name", text(outlet, "outlet_name"));
        }
        fill(job, call);
        return server.insert("part_time_jobs", job);
    }

    private Object schedules(Call call) {
        JsonObject job = ownJob(call);
        String keyword = call.param("keyword").toLowerCase();
        JsonArray schedules = new JsonArray();
        for (JsonObject schedule : server.where("part_time_schedules", s -> number(s, "job_id") == job.get("id").getAsInt())) {
            if (keyword.isEmpty() || text(schedule, "member_name").toLowerCase().contains(keyword)) {
                JsonObject row = schedule.deepCopy();
                row.addProperty("s_id", schedule.get("id").getAsInt());
                row.addProperty("work_status", SCHEDULE_STATUS[number(schedule, "status")]);
                schedules.add(row);
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("id", job.get("id").getAsInt());
        summary.addProperty("title", text(job, "job_title"));
        summary.addProperty("date", day(job));
        summary.addProperty("time", hours(job));
        summary.addProperty("hourly_rate", text(job, "job_hour_rate"));
        summary.addProperty("need_count", text(job, "job_need_people_count"));
        summary.addProperty("schedules_count", String.valueOf(staff(job).size()));
        JsonObject employer = new JsonObject();
        employer.addProperty("name", text(call.employer(), "name"));
        JsonObject data = new JsonObject();
        data.add("employer", employer);
        data.add("job", summary);
        data.add("schedules", schedules);
        return data;
    }

    /** the day a job starts, from the "yyyy-MM-dd HH:mm" (or bare date) the app posted */
    private static String day(JsonObject job) {
        return text(job, "job_start_date").split(" ")[0];
    }

    /** a job's hours as the app posted them: "HH:mm-HH:mm" */
    private static String hours(JsonObject job) {
        return clock(text(job, "job_start_date")) + "-" + clock(text(job, "job_end_date"));
    }

    /** the hour and minute of a "yyyy-MM-dd HH:mm" the app sent ("" for a bare date) */
    private static String clock(String dateTime) {
        return dateTime.contains(" ") ? dateTime.substring(dateTime.indexOf(' ') + 1) : "";
    }

    /** a job as the post forms read it back: its id, start and end as second stamps, its industry's and rate type's names */
    private JsonObject detail(JsonObject job) {
        JsonObject detail = job.deepCopy();
        detail.addProperty("job_id", job.get("id").getAsInt());
        for (String field : new String[] {"job_start_date", "job_end_date"}) {
            String value = text(job, field);
            try {
                String pattern = value.contains(" ") ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
                detail.addProperty(field, String.valueOf(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value).getTime() / 1000));
            } catch (ParseException e) {
                // not a date the app sent: kept as it is
            }
        }
        for (JsonObject industry : server.where("industries", i -> text(i, "industry_id").equals(text(job, "job_industry_id")))) {
            detail.addProperty("job_industry_name", text(industry, "industry_name"));
        }
        if (job.has("break_hours")) { // sent as break_hours, read back as job_break_hours
            detail.add("job_break_hours", job.get("break_hours"));
        }
        String rate = text(job, "rate_type");
        detail.addProperty("rate_type_name", rate.matches("[1-9]") && Integer.parseInt(rate) <= RATE_TYPES.length
                ? RATE_TYPES[Integer.parseInt(rate) - 1] : rate);
        return detail;
    }

    /** the applicants of a job the employer took on (not rejected) */
    private List<JsonObject> staff(JsonObject job) {
        int id = job.get("id").getAsInt();
        return server.where("part_time_schedules", s -> number(s, "job_id") == id && number(s, "status") != 3);
    }

    private JsonObject fill(JsonObject row, Call call) {
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!param.getKey().equals("job_id") && !param.getKey().equals("child_id")) {
                row.addProperty(param.getKey(), param.getValue());
            }
        }
        row.addProperty("job_id", row.has("id") ? row.get("id").getAsString() : "");
        return row;
    }

    private static JsonObject copyParams(JsonObject row, Call call) {
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            row.addProperty(param.getKey(), param.getValue());
        }
        return row;
    }

    private JsonObject ownJob(Call call) {
        return ownJob(call, call.intParam("job_id", 0));
    }

    private JsonObject ownJob(Call call, int id) {
        JsonObject job = server.find("part_time_jobs", id);
        if (job == null || !ownsAccount(call, number(job, "employer_id"))) {
            throw new Failure(404, "The job does not exist");
        }
        return job;
    }

    private JsonObject ownRow(Call call, String table, String idParam) {
        JsonObject row = server.find(table, call.intParam(idParam, call.intParam("id", 0)));
        if (row == null || !owns(call, row)) {
            throw new Failure(404, "The record does not exist");
        }
        return row;
    }

    private boolean owns(Call call, JsonObject row) {
        return ownsAccount(call, number(row, "admin_id"));
    }

    /** a row of the department the call names (child_id) */
    private boolean inDepartment(Call call, JsonObject row) {
        return owns(call, row) && number(row, "admin_id") == call.childId();
    }

    private JsonObject department(JsonObject row) {
        JsonObject account = server.find("accounts", number(row, "admin_id"));
        return account == null ? new JsonObject() : account;
    }

    /** the row, kept by the department the call names */
    private JsonObject ownedBy(Call call, JsonObject row) {
        if (!ownsAccount(call, call.childId())) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        row.addProperty("admin_id", String.valueOf(call.childId()));
        return row;
    }

    private boolean ownsAccount(Call call, int accountId) {
        int employer = call.employer().get("id").getAsInt();
        JsonObject account = server.find("accounts", accountId);
        return account != null && (accountId == employer || number(account, "parent_id") == employer);
    }
}
