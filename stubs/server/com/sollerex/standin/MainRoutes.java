// Stand-in backend, part of StandInServer: the paths that the start and main screens (com.sollerex.cpt_main)
// and the shared GlobalModel call: accounts and sign-in, the employer's modules and details, reference
// lists, notifications and feedback.
package com.sollerex.standin;

import static com.sollerex.standin.StandInServer.number;
import static com.sollerex.standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sollerex.standin.StandInServer.Call;
import com.sollerex.standin.StandInServer.Failure;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class MainRoutes {
    private static final String BUSINESS = "/index.php/api/business/";
    private static final String EMPLOYER = "/index.php/api/employer/";
    /** The employer details that the info forms send and read back. */
    private static final String[] DETAILS = {"company_name", "company_description", "contacts", "contact_no",
            "address", "address_detail", "zip_code", "city_id", "city_name", "area_id", "area_name", "area_main_id",
            "area_main_name", "area_child_id", "area_child_name", "province_id", "province_name", "area",
            "bookingStatus", "industry", "job_people_age", "industry_id", "merchant_id", "gst", "uen_no",
            "e_gst_number", "bank_name", "bank_code", "bank_account"};

    /** What the info forms send, and the detail it is stored as. */
    private static final String[][] SENT_AS = {{"name", "company_name"}, {"contact_person", "contacts"},
            {"contact_number", "contact_no"}, {"brand", "company_description"}, {"gst_number", "e_gst_number"},
            {"email", "email"}, {"lat", "lat"}, {"long", "long"}};

    private final StandInServer server;
    private final Random random = new Random();

    MainRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route(BUSINESS + "auth/register", this::signUp);
        server.route(BUSINESS + "auth/login", this::login);
        server.route(BUSINESS + "auth/login-child", this::loginChild);
        server.route(EMPLOYER + "auth/password/forget/email", this::sendResetCode);
        server.route(EMPLOYER + "auth/password/forget", this::resetPassword);
        server.route(BUSINESS + "admin/update", call -> {
            call.account().addProperty("registration_id", call.param("registration_id"));
            return null;
        });
        server.route(BUSINESS + "modules/index", this::modules);
        server.route(BUSINESS + "employer/details", call -> details(server.require("accounts", call.childId())));
        server.route(BUSINESS + "employer/update", this::updateDetails);
        server.route(BUSINESS + "employer/industry", call -> {
            call.account();
            return reference("industries");
        });
        server.route(BUSINESS + "area", call -> reference("areas"));
        server.route(BUSINESS + "districts", call -> reference("districts"));
        server.route(BUSINESS + "employer/address", call -> server.table("addresses").get(0).get("list"));
        server.route(BUSINESS + "employer/job-title", call -> {
            JsonArray titles = new JsonArray();
            for (JsonObject title : server.where("job_titles", t -> number(t, "industry_id") == call.intParam("industry_id", 0))) {
                titles.add(title);
            }
            return titles;
        });
        server.route(BUSINESS + "bank/list", call -> {
            call.account();
            return reference("banks");
        });
        server.route(BUSINESS + "postal/search", call -> {
            JsonArray found = new JsonArray();
            for (JsonObject place : server.where("postal_codes", p -> text(p, "postal_code").equals(call.param("postal_code")))) {
                found.add(place);
            }
            return found;
        });
        server.route(EMPLOYER + "notification/list", this::notifications);
        server.route(EMPLOYER + "notification/read", call -> {
            int employerId = call.employer().get("id").getAsInt();
            int id = call.intParam("msg_id", 0);
            List<JsonObject> mine = server.where("notifications", n -> number(n, "employer_id") == employerId);
            for (JsonObject message : mine) {
                if (id == 0 || message.get("id").getAsInt() == id) {
                    message.addProperty("is_read", 1);  // msg_id 0 marks them all
                }
            }
            return (int) mine.stream().filter(n -> number(n, "is_read") == 0).count();
        });
        server.route(BUSINESS + "feedback/store", call -> {
            if (!call.has("subject") || !call.has("contents")) {
                throw new Failure(422, "The subject and contents fields are required.");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("employer_id", call.account().get("id").getAsInt());
            feedback.addProperty("subject", call.param("subject"));
            feedback.addProperty("contents", call.param("contents"));
            return server.insert("feedback", feedback);
        });
    }

    private JsonArray reference(String table) {
        JsonArray rows = new JsonArray();
        server.table(table).forEach(rows::add);
        return rows;
    }

    private JsonObject accountByEmail(String email) {
        List<JsonObject> found = server.where("accounts", a -> text(a, "email").equalsIgnoreCase(email.trim()));
        return found.isEmpty() ? null : found.get(0);
    }

    private Object signUp(Call call) {
        String email = call.param("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(422, "The email must be a valid email address.");
        }
        if (accountByEmail(email) != null) {
            throw new Failure(422, "The email has already been taken.");
        }
        if (call.param("password").length() < 6) {
            throw new Failure(422, "The password must be at least 6 characters.");
        }
        if (!call.param("password").equals(call.param("confirm_password"))) {
            throw new Failure(422, "The password confirmation does not match.");
        }
        JsonObject account = new JsonObject();
        account.addProperty("parent_id", 0);
        account.addProperty("name", call.param("company_name"));
        account.addProperty("company_name", call.param("company_name"));
        account.addProperty("email", email);
        account.addProperty("password", call.param("password"));
        account.addProperty("invite_code", call.param("invite_code"));
        account.addProperty("hq", "0");
        account.addProperty("basic_info", "0");
        server.insert("accounts", account);
        return null;
    }

    private JsonObject session(JsonObject account, Call call) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(token, account);
        if (call.has("registration_id")) {
            account.addProperty("registration_id", call.param("registration_id"));
        }
        JsonObject login = new JsonObject();
        login.addProperty("attendance_refresh", text(account, "attendance_refresh").isEmpty() ? "30" : text(account, "attendance_refresh"));
        login.addProperty("id", account.get("id").getAsInt());
        login.addProperty("parent_id", account.get("parent_id").getAsInt());
        login.addProperty("name", text(account, "name"));
        login.addProperty("logo", text(account, "company_logo"));
        login.addProperty("hq", text(account, "hq"));
        login.addProperty("signature", text(account, "signature"));
        login.addProperty("token", token);
        JsonArray children = new JsonArray();
        int head = account.get("parent_id").getAsInt() == 0 ? account.get("id").getAsInt() : account.get("parent_id").getAsInt();
        List<JsonObject> departments = server.where("accounts", a -> number(a, "parent_id") == head);
        if (departments.isEmpty()) {
            departments.add(account);  // an employer without outlets works as its own department
        }
        for (JsonObject child : departments) {
            JsonObject department = new JsonObject();
            department.addProperty("id", child.get("id").getAsInt());
            department.addProperty("name", text(child, "name"));
            department.addProperty("uid", head);
            children.add(department);
        }
        login.add("children", children);
        return login;
    }

    private Object login(Call call) {
        JsonObject account = accountByEmail(call.param("email"));
        if (account == null || !text(account, "password").equals(call.param("password"))) {
            throw new Failure(422, "These credentials do not match our records.");
        }
        return session(account, call);
    }

    private Object loginChild(Call call) {
        JsonObject employer = call.employer();
        JsonObject child = server.require("accounts", call.intParam("id", 0));
        if (child != employer && number(child, "parent_id") != employer.get("id").getAsInt()) {
            throw new Failure(403, "This department does not belong to your account.");
        }
        return session(child, call);
    }

    private Object sendResetCode(Call call) {
        JsonObject account = accountByEmail(call.param("email"));
        if (account == null) {
            throw new Failure(422, "We can't find a user with that email address.");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        account.addProperty("reset_code", code);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", text(account, "email"));
        mail.addProperty("subject", "Reset your password");
        mail.addProperty("code", code);
        server.insert("outbox", mail);
        return null;
    }

    private Object resetPassword(Call call) {
        JsonObject account = accountByEmail(call.param("email"));
        if (account == null || text(account, "reset_code").isEmpty() || !text(account, "reset_code").equals(call.param("captcha"))) {
            throw new Failure(422, "The verification code is invalid.");
        }
        if (call.param("password").length() < 6 || !call.param("password").equals(call.param("password_confirmation"))) {
            throw new Failure(422, "The password confirmation does not match.");
        }
        account.addProperty("password", call.param("password"));
        account.remove("reset_code");
        return null;
    }

    private Object modules(Call call) {
        JsonObject account = server.require("accounts", call.childId());
        JsonObject employer = number(account, "parent_id") == 0 ? account : server.require("accounts", number(account, "parent_id"));
        JsonObject info = new JsonObject();
        info.addProperty("id", account.get("id").getAsInt());
        info.addProperty("name", text(account, "name"));
        info.addProperty("logo", text(employer, "company_logo"));
        info.addProperty("basic_info", text(employer, "basic_info").isEmpty() ? "0" : text(employer, "basic_info"));
        info.addProperty("goods_level", text(employer, "goods_level"));
        info.addProperty("operation_password_enable", number(employer, "operation_password_enable"));
        info.addProperty("labour_requisition_function", text(employer, "labour_requisition_function"));
        JsonObject answer = new JsonObject();
        answer.addProperty("remind", "");
        answer.add("modules", employer.has("modules") ? employer.get("modules") : new JsonArray());
        answer.add("info", info);
        return answer;
    }

    private JsonObject details(JsonObject account) {
        JsonObject employer = number(account, "parent_id") == 0 ? account : server.require("accounts", number(account, "parent_id"));
        JsonObject details = new JsonObject();
        details.addProperty("employer_id", employer.get("id").getAsInt());
        details.addProperty("email", text(employer, "email"));
        details.addProperty("company_logo", text(employer, "company_logo"));
        for (String name : DETAILS) {
            JsonElement value = employer.get(name);
            details.add(name, value == null && name.endsWith("_name") ? new JsonPrimitive("") : value);
        }
        return details;
    }

    private Object updateDetails(Call call) {
        JsonObject employer = call.employer();
        for (String name : DETAILS) {
            if (call.params.containsKey(name)) {
                employer.addProperty(name, call.param(name));
            }
        }
        for (String[] alias : SENT_AS) {
            if (call.params.containsKey(alias[0])) {
                employer.addProperty(alias[1], call.param(alias[0]));
            }
        }
        for (JsonObject industry : server.where("industries", i -> number(i, "industry_id") == call.intParam("industry_id", -1))) {
            employer.addProperty("industry", text(industry, "industry_name"));
        }
        name(employer, server.table("areas"), "province", "city", "area");
        name(employer, server.table("districts"), "area_main", "area_child");
        for (Map.Entry<String, StandInServer.Upload> file : call.files.entrySet()) {
            employer.addProperty("company_logo", server.url() + "/uploads/" + file.getValue().fileName);
        }
        employer.addProperty("basic_info", "1");
        return null;
    }

    /** Names each level of the employer's place from its stored id in that level of the tree; "" where none is found. */
    private static void name(JsonObject employer, List<JsonObject> tree, String... levels) {
        for (String level : levels) {
            JsonObject place = FullTimeRoutes.area(tree, text(employer, level + "_id"));
            employer.addProperty(level + "_name", place == null ? "" : text(place, "name"));
            tree = place == null ? List.of() : FullTimeRoutes.children(place);
        }
    }

    private Object notifications(Call call) {
        JsonObject employer = call.employer();
        List<JsonObject> mine = server.where("notifications", n -> number(n, "employer_id") == employer.get("id").getAsInt());
        mine.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
        JsonObject page = StandInServer.page(mine, call);
        page.addProperty("unreadCount", (int) mine.stream().filter(n -> number(n, "is_read") == 0).count());
        return page;
    }
}
