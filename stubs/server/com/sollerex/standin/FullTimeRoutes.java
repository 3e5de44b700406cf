// Stand-in backend, part of StandInServer: the paths that full-time recruiting (com.sollerex.cpt_fulltime) calls:
// the employer's full-time jobs and templates, the reference lists of the post forms, applicants (job_applies),
// interviews, and a candidate's résumé and its PDF. Candidates, their résumés and applications come from the
// seed data (the job seekers' app makes them); lists and counts are computed from the rows held.
package com.sollerex.standin;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollerex.standin.StandInServer.Call;
import com.sollerex.standin.StandInServer.Failure;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class FullTimeRoutes {
    private static final String FULL_TIME = "/index.php/api/business/full_time/";
    static final String RESUME_FILE = "/files/resume.pdf";
    /** the fields a job (and a template) keeps as the post forms send them */
    private static final String[] JOB_FIELDS = {"title", "location", "zip_code", "area_main_id", "area_child_id",
            "province_id", "city_id", "area_id", "area", "need_staff_num", "category_id", "type", "salary_type",
            "min_salary", "max_salary", "station_id", "description", "employment", "hygiene_cert", "experience_year",
            "open_employers", "highest_education_id", "highlights", "work_time", "resume_to_mail", "resume_to_whatsapp"};
    private static final String[] REQUIRED = {"title", "location", "need_staff_num", "category_id", "type",
            "salary_type", "description"};
    private static final String[] JOB_STATUS = {"", "Active", "Inactive", "Expired"};
    /** origin_status 1 to 4 and the status text the app compares ("Reject") */
    private static final String[] APPLY_STATUS = {"", "Applied", "Reject", "Shortlist", "Interview"};
    private static final String[] SALARY_TYPE = {"", "/hr", "/day", "/week", "/month", "/year", "/shift"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StandInServer server;

    FullTimeRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route(FULL_TIME + "categories/lists", call -> {
            call.account();
            return reference("full_time_categories");
        });
        server.route(FULL_TIME + "highlights/lists", call -> {
            call.account();
            return reference("full_time_highlights");
        });
        server.route(FULL_TIME + "stations", call -> reference("full_time_stations"));
        server.route("/index.php/api/business/full-time/education/level", call -> reference("education_levels"));

        server.route(FULL_TIME + "job/index", this::jobs);
        server.route(FULL_TIME + "job/detail", call -> detail(ownJob(call, call.intParam("job_id", 0))));
        server.route(FULL_TIME + "job/store", call -> {
            JsonObject job = fill(new JsonObject(), call, true);
            job.addProperty("employer_id", ownChild(call));
            publish(job);
            return server.insert("full_time_jobs", job);
        });
        server.route(FULL_TIME + "job/update", call -> fill(ownJob(call, call.intParam("job_id", 0)), call, true));
        server.route(FULL_TIME + "job/status", call -> {
            int status = call.intParam("status", 0);
            if (status < 1 || status > 3) {
                throw new Failure(422, "The selected status is invalid.");
            }
            JsonObject job = ownJob(call, call.intParam("job_id", 0));
            job.addProperty("status", status);
            if (status == 3) {
                job.addProperty("post_end_date", today());
            }
            return null;
        });
        server.route(FULL_TIME + "job/expired", call -> {
            for (JsonObject job : ownJobs(call)) {
                job.addProperty("status", 3);
                job.addProperty("post_end_date", today());
            }
            return null;
        });
        server.route(FULL_TIME + "job/destroy", call -> {
            for (JsonObject job : ownJobs(call)) {
                server.table("full_time_jobs").remove(job);
            }
            return null;
        });
        server.route(FULL_TIME + "job/repost", call -> {
            publish(ownJob(call, call.intParam("job_id", 0)));
            return null;
        });
        server.route(FULL_TIME + "job/position", call -> {
            JsonArray positions = new JsonArray();
            for (JsonObject job : server.where("full_time_jobs", j -> owns(call, number(j, "employer_id")))) {
                JsonObject position = new JsonObject();
                position.addProperty("id", job.get("id").getAsInt());
                position.addProperty("title", text(job, "title"));
                positions.add(position);
            }
            return positions;
        });
        server.route(FULL_TIME + "job_template/store", call -> {
            if (!call.has("title")) {
                throw new Failure(422, "The title field is required.");
            }
            JsonObject template = fill(new JsonObject(), call, false);
            template.addProperty("employer_id", ownChild(call));
            return server.insert("full_time_templates", template);
        });
        server.route(FULL_TIME + "job_template/index", call -> {
            int child = ownChild(call);
            List<JsonObject> details = new ArrayList<>();
            for (JsonObject template : server.where("full_time_templates", t -> number(t, "employer_id") == child)) {
                details.add(detail(template));
            }
            JsonObject page = StandInServer.page(details, call);
            page.add("data", page.remove("list"));
            return page;
        });

        server.route(FULL_TIME + "job_applies/index", this::applicants);
        server.route(FULL_TIME + "job_applies/status", call -> {
            int status = call.intParam("status", 0);
            if (status < 1 || status > 3) {
                throw new Failure(422, "The selected status is invalid.");
            }
            for (JsonObject apply : ownApplies(call)) {
                apply.addProperty("status", status);
                if (status == 2) {
                    apply.addProperty("reject_reason", call.param("reject_reason"));
                }
            }
            return null;
        });
        server.route(FULL_TIME + "job_applies/remark", call -> {
            for (JsonObject apply : ownApplies(call)) {
                apply.addProperty(number(apply, "status") == 2 ? "reject_reason" : "remark", call.param("remark"));
            }
            return null;
        });
        server.route(FULL_TIME + "job_applies/interview", this::invite);

        server.route(FULL_TIME + "interviews/index", this::interviews);
        server.route(FULL_TIME + "interviews/change/status", call -> {
            JsonObject interview = ownInterview(call);
            int status = call.intParam("status", 0);
            if (!Arrays.asList(1, 4, 5, 6, 7).contains(status)) {
                throw new Failure(422, "The selected status is invalid.");
            }
            if (number(interview, "status") == 2) {
                throw new Failure(422, "The candidate has declined this interview.");
            }
            interview.addProperty("status", status);
            if (call.has("remark")) {
                interview.addProperty(status == 4 ? "interview_failled_reason" : "remark", call.param("remark"));
            }
            return null;
        });
        server.route(FULL_TIME + "interviews/rearrange", call -> {
            JsonObject interview = ownInterview(call);
            arrange(interview, call);
            interview.addProperty("status", 6);
            return eventLink(interview);
        });
        server.route(FULL_TIME + "interviews/remark", call -> {
            JsonObject interview = ownInterview(call);
            interview.addProperty(number(interview, "status") == 4 ? "interview_failled_reason" : "remark", call.param("remark"));
            return null;
        });
        server.route(FULL_TIME + "interviews/detail", call -> {
            int resumeId = call.intParam("resumes_id", 0);
            boolean applied = !server.where("full_time_applies", a -> number(a, "resumes_id") == resumeId
                    && job(number(a, "job_id")) != null && owns(call, number(job(number(a, "job_id")), "employer_id"))).isEmpty();
            if (!applied) {
                throw new Failure(404, "The record does not exist");
            }
            return server.require("full_time_resumes", resumeId);
        });
        server.route(FULL_TIME + "resume/pdf", call -> {
            JsonObject resume = ownResume(call, call.param("job_id"), call.param("member_id"));
            return server.url() + RESUME_FILE + "?job_id=" + call.param("job_id") + "&member_id=" + text(resume, "member_id");
        });
        // the file the link above names (the app downloads it without the token)
        server.route(RESUME_FILE, call -> pdf(memberResume(call.param("member_id"))));
    }

    // ---------------------------------------------------------------- jobs

    private Object jobs(Call call) {
        int child = ownChild(call);
        String start = call.param("start_date");
        String end = call.param("end_date");
        String keyword = call.param("keyword").toLowerCase(Locale.ROOT);
        int status = call.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject job : server.where("full_time_jobs", j -> number(j, "employer_id") == child)) {
            String posted = text(job, "post_date");
            if ((!start.isEmpty() && posted.compareTo(start) < 0) || (!end.isEmpty() && posted.compareTo(end) > 0)
                    || (status != 0 && number(job, "status") != status)
                    || !text(job, "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", job.get("id").getAsInt());
            row.addProperty("title", text(job, "title"));
            row.addProperty("salary", salary(job));
            row.addProperty("need_staff_num", text(job, "need_staff_num"));
            row.addProperty("published", posted);
            row.addProperty("applies_count", String.valueOf(appliesOf(job).size()));
            row.addProperty("status", JOB_STATUS[number(job, "status")]);
            row.addProperty("post_date", posted);
            row.addProperty("post_end_date", text(job, "post_end_date"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("id").getAsInt()).reversed());
        return StandInServer.page(rows, call);
    }

    /** Keeps what the post form sent; a job must have its required fields and outlets of this employer. */
    private JsonObject fill(JsonObject job, Call call, boolean isJob) {
        if (isJob) {
            for (String name : REQUIRED) {
                if (!call.has(name)) {
                    throw new Failure(422, "The " + name.replace('_', ' ') + " field is required.");
                }
            }
        }
        if (call.has("category_id") && findById("full_time_categories", call.intParam("category_id", 0)) == null) {
            throw new Failure(422, "The selected category is invalid.");
        }
        for (String outlet : call.list("open_employers")) {
            JsonObject account = server.find("accounts", Integer.parseInt(outlet));
            if (account == null || !owns(call, account.get("id").getAsInt())) {
                throw new Failure(422, "The selected open employers is invalid.");
            }
        }
        for (String name : JOB_FIELDS) {
            if (call.params.containsKey(name)) {
                job.addProperty(name, call.param(name));
            }
        }
        return job;
    }

    private void publish(JsonObject job) {
        LocalDate now = LocalDate.now();
        job.addProperty("status", 1);
        job.addProperty("post_date", now.format(DAY));
        job.addProperty("post_end_date", now.plusDays(30).format(DAY));
    }

    /** A job or template in the shape of the app's FullJobDetail. */
    private JsonObject detail(JsonObject job) {
        JsonObject detail = new JsonObject();
        detail.addProperty("id", job.get("id").getAsInt());
        for (String name : JOB_FIELDS) {
            detail.addProperty(name, text(job, name));
        }
        detail.addProperty("status", text(job, "status"));
        detail.addProperty("highest_education_id", number(job, "highest_education_id"));
        JsonObject category = findById("full_time_categories", number(job, "category_id"));
        detail.add("category", category == null ? idName(0, "") : category.deepCopy());
        detail.add("highlights", idNames("full_time_highlights", text(job, "highlights")));
        JsonArray outlets = new JsonArray();
        for (String id : text(job, "open_employers").split(",")) {
            JsonObject account = id.trim().isEmpty() ? null : server.find("accounts", Integer.parseInt(id.trim()));
            if (account != null) {
                outlets.add(idName(account.get("id").getAsInt(), text(account, "name")));
            }
        }
        detail.add("open_employers", outlets);
        JsonObject education = findById("education_levels", number(job, "highest_education_id"));
        detail.addProperty("education_level_name", education == null ? "" : text(education, "name"));
        JsonObject station = findById("full_time_stations", number(job, "station_id"));
        detail.addProperty("station_name", station == null ? "" : text(station, "name"));
        JsonObject province = area(server.table("areas"), text(job, "province_id"));
        JsonObject city = province == null ? null : area(children(province), text(job, "city_id"));
        JsonObject area = city == null ? null : area(children(city), text(job, "area_id"));
        detail.addProperty("province_name", province == null ? "" : text(province, "name"));
        detail.addProperty("city_name", city == null ? "" : text(city, "name"));
        detail.addProperty("area_name", area == null ? "" : text(area, "name"));
        return detail;
    }

    // ---------------------------------------------------------------- applicants

    private Object applicants(Call call) {
        JsonObject job = ownJob(call, call.intParam("job_id", 0));
        List<JsonObject> applies = appliesOf(job);
        int status = call.intParam("status", 0);
        String keyword = call.param("keywords").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject apply : applies) {
            JsonObject resume = server.find("full_time_resumes", number(apply, "resumes_id"));
            String name = resume == null ? "" : text(resume, "name");
            if ((status != 0 && number(apply, "status") != status) || !name.toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            String[] applied = text(apply, "created_at").split(" ");
            JsonObject row = new JsonObject();
            row.addProperty("id", apply.get("id").getAsInt());
            row.addProperty("status", APPLY_STATUS[number(apply, "status")]);
            row.addProperty("origin_status", String.valueOf(number(apply, "status")));
            row.addProperty("match_degree", text(apply, "match_degree"));
            row.addProperty("created_at", applied[0]);
            row.addProperty("add_time", applied.length > 1 ? applied[1] : "");
            row.addProperty("remark", text(apply, "remark"));
            row.addProperty("reject_reason", text(apply, "reject_reason"));
            row.addProperty("residence_status", resume == null ? "" : text(resume, "employment"));
            row.addProperty("expected_salary", resume == null ? "" : text(resume, "expected_salary"));
            row.addProperty("member_name", name);
            row.addProperty("age", resume == null ? "" : age(text(resume, "dob")));
            row.addProperty("resumes_id", text(apply, "resumes_id"));
            row.addProperty("member_id", text(apply, "member_id"));
            rows.add(row);
        }
        JsonObject page = StandInServer.page(rows, call);
        JsonObject data = new JsonObject();
        data.addProperty("job_id", job.get("id").getAsInt());
        data.addProperty("job_name", text(job, "title"));
        JsonObject employer = server.find("accounts", number(job, "employer_id"));
        data.addProperty("logo", employer == null ? "" : text(employer, "company_logo"));
        data.addProperty("created_at", text(job, "post_date"));
        data.addProperty("expired_at", text(job, "post_end_date"));
        data.addProperty("salary_type", SALARY_TYPE[number(job, "salary_type")].replace("/", ""));
        data.addProperty("salary", salary(job).replace(SALARY_TYPE[number(job, "salary_type")], "").trim());
        data.addProperty("need_staff_num", text(job, "need_staff_num"));
        data.addProperty("applied_count", String.valueOf(applies.size()));
        data.addProperty("apply_count", count(applies, 1));
        data.addProperty("reject_count", count(applies, 2));
        data.addProperty("shortlist_count", count(applies, 3));
        data.addProperty("interview_count", count(applies, 4));
        data.add("apply_list", page.remove("list"));
        page.add("data", data);
        return page;
    }

    private Object invite(Call call) {
        List<JsonObject> applies = ownApplies(call);
        if (applies.size() != 1) {
            throw new Failure(422, "The job apply id field is invalid.");
        }
        JsonObject apply = applies.get(0);
        if (number(apply, "status") == 2) {
            throw new Failure(422, "You've rejected this member, you can't invite an interview");
        }
        JsonObject interview = new JsonObject();
        interview.addProperty("job_apply_id", apply.get("id").getAsInt());
        interview.addProperty("job_id", number(apply, "job_id"));
        interview.addProperty("member_id", text(apply, "member_id"));
        interview.addProperty("resumes_id", text(apply, "resumes_id"));
        interview.addProperty("status", 1);
        interview.addProperty("created_at", LocalDateTime.now().format(TIME));
        arrange(interview, call);
        apply.addProperty("status", 4);
        return eventLink(server.insert("full_time_interviews", interview));
    }

    /** The date options and contact of an interview invitation. */
    private void arrange(JsonObject interview, Call call) {
        List<String> options = call.list("face_time_options");
        options.removeIf(option -> option.trim().isEmpty() || option.contains("null"));
        if (options.isEmpty()) {
            throw new Failure(422, "The face time options field is required.");
        }
        for (String name : new String[]{"contact_person", "contact_number", "address"}) {
            if (!call.has(name)) {
                throw new Failure(422, "The " + name.replace('_', ' ') + " field is required.");
            }
            interview.addProperty(name, call.param(name));
        }
        interview.addProperty("zip_code", call.param("zip_code"));
        interview.addProperty("note", call.param("note"));
        JsonArray times = new JsonArray();
        options.forEach(times::add);
        interview.add("face_time_options", times);
        interview.addProperty("face_time", options.get(0));
    }

    /** A calendar link for the interview's first date option. */
    private JsonObject eventLink(JsonObject interview) {
        JsonObject job = job(number(interview, "job_id"));
        String when = text(interview, "face_time").replaceAll("[^0-9]", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("create_event_url", "https://calendar.google.com/calendar/render?action=TEMPLATE&text="
                + URLEncoder.encode("Interview: " + (job == null ? "" : text(job, "title")), StandardCharsets.UTF_8)
                + "&dates=" + when + "&location=" + URLEncoder.encode(text(interview, "address"), StandardCharsets.UTF_8));
        return answer;
    }

    // ---------------------------------------------------------------- interviews

    private Object interviews(Call call) {
        int child = ownChild(call);
        String start = call.param("start_date");
        String end = call.param("end_date");
        int jobId = call.intParam("job_id", 0);
        int status = call.intParam("status", 0);
        String keyword = call.param("keywords").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject interview : server.table("full_time_interviews")) {
            JsonObject job = job(number(interview, "job_id"));
            JsonObject resume = server.find("full_time_resumes", number(interview, "resumes_id"));
            String day = text(interview, "face_time").split(" ")[0];
            if (job == null || number(job, "employer_id") != child || (jobId != 0 && number(job, "id") != jobId)
                    || (status != 0 && number(interview, "status") != status)
                    || (!start.isEmpty() && day.compareTo(start) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)
                    || resume == null || !text(resume, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", interview.get("id").getAsInt());
            row.addProperty("resumes_id", text(interview, "resumes_id"));
            row.addProperty("member_id", text(interview, "member_id"));
            row.addProperty("job_id", String.valueOf(number(interview, "job_id")));
            row.addProperty("applied_position", text(job, "title"));
            row.addProperty("expected_salary", text(resume, "expected_salary"));
            row.addProperty("expected_salary_type", SALARY_TYPE[number(resume, "expected_salary_type")]);
            row.addProperty("status", String.valueOf(number(interview, "status")));
            row.addProperty("interview_time", text(interview, "face_time"));
            row.addProperty("interview_reject_reason", text(interview, "interview_reject_reason"));
            row.addProperty("remark", text(interview, "remark"));
            row.addProperty("interview_failled_reason", text(interview, "interview_failled_reason"));
            row.addProperty("member_name", text(resume, "name"));
            row.addProperty("face_time", text(interview, "face_time"));
            row.addProperty("member_mobile", text(resume, "phone"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> text(r, "face_time")).reversed());
        return StandInServer.page(rows, call);
    }

    // ---------------------------------------------------------------- ownership

    /** The department a request is for (child_id, else the signed-in account): it must be the employer's. */
    private int ownChild(Call call) {
        int child = call.childId();
        if (!owns(call, child)) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        return child;
    }

    /** Whether an account (department) belongs to the signed-in employer. */
    private boolean owns(Call call, int accountId) {
        int employer = call.employer().get("id").getAsInt();
        JsonObject account = server.find("accounts", accountId);
        return account != null && (accountId == employer || number(account, "parent_id") == employer);
    }

    private JsonObject job(int id) {
        return server.find("full_time_jobs", id);
    }

    private JsonObject ownJob(Call call, int id) {
        JsonObject job = job(id);
        if (job == null || !owns(call, number(job, "employer_id"))) {
            throw new Failure(404, "The job does not exist");
        }
        return job;
    }

    private List<JsonObject> ownJobs(Call call) {
        List<JsonObject> jobs = new ArrayList<>();
        for (String id : call.list("job_ids")) {
            jobs.add(ownJob(call, Integer.parseInt(id)));
        }
        if (jobs.isEmpty()) {
            throw new Failure(422, "The job ids field is required.");
        }
        return jobs;
    }

    /** The applications job_apply_id names (one id, or several separated by commas). */
    private List<JsonObject> ownApplies(Call call) {
        List<JsonObject> applies = new ArrayList<>();
        for (String id : call.list("job_apply_id")) {
            JsonObject apply = server.find("full_time_applies", Integer.parseInt(id));
            if (apply == null || job(number(apply, "job_id")) == null) {
                throw new Failure(404, "The record does not exist");
            }
            ownJob(call, number(apply, "job_id"));
            applies.add(apply);
        }
        if (applies.isEmpty()) {
            throw new Failure(422, "The job apply id field is required.");
        }
        return applies;
    }

    private JsonObject ownInterview(Call call) {
        JsonObject interview = server.find("full_time_interviews", call.intParam("interview_id", 0));
        if (interview == null) {
            throw new Failure(404, "The interview does not exist");
        }
        ownJob(call, number(interview, "job_id"));
        return interview;
    }

    /** The résumé of a member who applied to one of the employer's jobs. */
    private JsonObject ownResume(Call call, String jobId, String memberId) {
        JsonObject job = ownJob(call, Integer.parseInt(jobId.isEmpty() ? "0" : jobId));
        for (JsonObject apply : appliesOf(job)) {
            if (text(apply, "member_id").equals(memberId)) {
                return server.require("full_time_resumes", number(apply, "resumes_id"));
            }
        }
        throw new Failure(404, "The member has not applied for this job");
    }

    private JsonObject memberResume(String memberId) {
        List<JsonObject> found = server.where("full_time_resumes", r -> text(r, "member_id").equals(memberId));
        if (found.isEmpty()) {
            throw new Failure(404, "The record does not exist");
        }
        return found.get(0);
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> appliesOf(JsonObject job) {
        int id = job.get("id").getAsInt();
        return server.where("full_time_applies", a -> number(a, "job_id") == id);
    }

    private static String count(List<JsonObject> applies, int status) {
        return String.valueOf(applies.stream().filter(a -> number(a, "status") == status).count());
    }

    private static String salary(JsonObject job) {
        String min = text(job, "min_salary");
        String max = text(job, "max_salary");
        String range = min.isEmpty() || min.equals("0") ? max : max.isEmpty() || max.equals("0") ? min : min + " - " + max;
        return range + " " + SALARY_TYPE[number(job, "salary_type")];
    }

    private static String age(String dob) {
        return dob.length() < 4 ? "" : String.valueOf(LocalDate.now().getYear() - Integer.parseInt(dob.substring(0, 4)));
    }

    private static String today() {
        return LocalDate.now().format(DAY);
    }

    private JsonArray reference(String table) {
        JsonArray rows = new JsonArray();
        server.table(table).forEach(rows::add);
        return rows;
    }

    private JsonObject findById(String table, int id) {
        return id == 0 ? null : server.find(table, id);
    }

    private static JsonObject idName(int id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", name);
        return row;
    }

    private JsonArray idNames(String table, String ids) {
        JsonArray rows = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject row = id.trim().isEmpty() ? null : server.find(table, Integer.parseInt(id.trim()));
            if (row != null) {
                rows.add(idName(row.get("id").getAsInt(), text(row, "name")));
            }
        }
        return rows;
    }

    static List<JsonObject> children(JsonObject area) {
        List<JsonObject> rows = new ArrayList<>();
        if (area.has("children")) {
            for (JsonElement child : area.getAsJsonArray("children")) {
                rows.add(child.getAsJsonObject());
            }
        }
        return rows;
    }

    static JsonObject area(List<JsonObject> areas, String id) {
        Predicate<JsonObject> match = a -> text(a, "id").equals(id);
        return areas.stream().filter(match).findFirst().orElse(null);
    }

    /** The résumé as a one-page PDF (text lines in Helvetica). */
    static byte[] pdf(JsonObject resume) {
        List<String> lines = new ArrayList<>();
        lines.add("Resume: " + text(resume, "name"));
        lines.add("Phone: " + text(resume, "phone") + "   E-mail: " + text(resume, "email"));
        lines.add("Nationality: " + text(resume, "nationality") + "   Date of birth: " + text(resume, "dob"));
        lines.add("Expected salary: " + text(resume, "expected_salary") + "   Available: " + text(resume, "availability"));
        for (JsonElement work : resume.has("work_experiences") ? resume.getAsJsonArray("work_experiences") : new JsonArray()) {
            JsonObject w = work.getAsJsonObject();
            lines.add(text(w, "from") + " - " + text(w, "to") + "  " + text(w, "position") + ", " + text(w, "company"));
        }
        lines.add(text(resume, "bio"));
        return StandInServer.pdf(lines);
    }
}
