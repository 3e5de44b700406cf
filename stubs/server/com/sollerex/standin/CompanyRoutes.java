// Stand-in backend, part of StandInServer: the paths that the company profile and news screens
// (com.sollerex.cpt_company) call: the employer's public company profile (read, and save as a form or a
// multipart body with working images) and its company news (list with keyword and date search, info,
// add, edit, delete).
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

final class CompanyRoutes {
    private static final String COMPANY = "/index.php/api/business/company/";
    /** The profile's text fields, as the app sends and reads them. */
    private static final String[] FIELDS = {"company_size", "industry_id", "web_url", "facebook", "contact_email",
            "contact_number", "video_link"};
    private static final int MAX_IMAGES = 5;

    private final StandInServer server;

    CompanyRoutes(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.route(COMPANY + "profile", call -> profile(call.employer()));
        server.route(COMPANY + "profile/save", this::saveProfile);
        server.route(COMPANY + "news", this::newsList);
        server.route(COMPANY + "news/info", call -> news(myNews(call)));
        server.route(COMPANY + "news/add", call -> {
            JsonObject row = new JsonObject();
            row.addProperty("employer_id", call.employer().get("id").getAsInt());
            fillNews(row, call);
            server.insert("company_news", row);
            return null;
        });
        server.route(COMPANY + "news/edit", call -> {
            fillNews(myNews(call), call);
            return null;
        });
        server.route(COMPANY + "news/delete", call -> {
            server.table("company_news").remove(myNews(call));
            return null;
        });
    }

    // ---------------------------------------------------------------- profile

    private JsonObject storedProfile(JsonObject employer) {
        List<JsonObject> found = server.where("company_profiles", p -> number(p, "employer_id") == employer.get("id").getAsInt());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The saved profile (blank before the first save) with the industry's name and the size choices. */
    private JsonObject profile(JsonObject employer) {
        JsonObject stored = storedProfile(employer);
        JsonObject profile = new JsonObject();
        profile.addProperty("profile_id", stored == null ? "" : stored.get("id").getAsString());
        for (String field : FIELDS) {
            profile.addProperty(field, stored == null ? "" : text(stored, field));
        }
        JsonObject industry = industry(profile.get("industry_id").getAsString());
        profile.addProperty("industry_name", industry == null ? "" : text(industry, "industry_name"));
        profile.add("working_images", stored == null ? new JsonArray() : stored.getAsJsonArray("working_images"));
        JsonArray sizes = new JsonArray();
        for (JsonObject size : server.table("company_sizes")) {
            sizes.add(text(size, "name"));
        }
        profile.add("size_list", sizes);
        return profile;
    }

    private JsonObject industry(String id) {
        List<JsonObject> found = server.where("industries", i -> !id.isEmpty() && text(i, "industry_id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The app sends the whole profile: kept images as working_urls, new ones as files working_images[i]. */
    private Object saveProfile(Call call) {
        JsonObject employer = call.employer();
        if (call.has("company_size") && server.where("company_sizes", s -> text(s, "name").equals(call.param("company_size"))).isEmpty()) {
            throw new Failure(422, "The selected company size is invalid.");
        }
        if (call.has("industry_id") && industry(call.param("industry_id")) == null) {
            throw new Failure(422, "The selected industry is invalid.");
        }
        if (call.has("contact_email") && !call.param("contact_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(422, "The contact email must be a valid email address.");
        }
        JsonArray images = new JsonArray();
        for (String url : call.list("working_urls")) {
            images.add(url);
        }
        for (StandInServer.Upload file : call.files.values()) {
            images.add(server.url() + "/uploads/" + file.fileName);
        }
        if (images.size() > MAX_IMAGES) {
            throw new Failure(422, "You can upload at most " + MAX_IMAGES + " working images.");
        }
        JsonObject stored = storedProfile(employer);
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("employer_id", employer.get("id").getAsInt());
            server.insert("company_profiles", stored);
        }
        for (String field : FIELDS) {
            if (call.params.containsKey(field)) {
                stored.addProperty(field, call.param(field));
            }
        }
        stored.add("working_images", images);
        return null;
    }

    // ---------------------------------------------------------------- news

    private JsonObject myNews(Call call) {
        JsonObject row = server.require("company_news", call.intParam("news_id", 0));
        if (number(row, "employer_id") != call.employer().get("id").getAsInt()) {
            throw new Failure(404, "The record does not exist");
        }
        return row;
    }

    private static void fillNews(JsonObject row, Call call) {
        if (!call.has("title") || !call.has("content")) {
            throw new Failure(422, "The title and content fields are required.");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        format.setLenient(false);
        try {
            format.parse(call.param("published_at").trim());
        } catch (ParseException e) {
            throw new Failure(422, "The published at does not match the format Y-m-d H:i.");
        }
        row.addProperty("title", call.param("title"));
        row.addProperty("content", call.param("content"));
        row.addProperty("published_at", call.param("published_at").trim());
    }

    private static JsonObject news(JsonObject row) {
        String at = text(row, "published_at");
        JsonObject news = new JsonObject();
        news.addProperty("news_id", row.get("id").getAsString());
        news.addProperty("title", text(row, "title"));
        news.addProperty("content", text(row, "content"));
        news.addProperty("published_at", at);
        news.addProperty("published_date", at.substring(0, 10));
        news.addProperty("published_time", at.substring(11));
        return news;
    }

    /** The employer's news, newest first, by keyword (title or content) and publish date range. */
    private Object newsList(Call call) {
        int employerId = call.employer().get("id").getAsInt();
        String keyword = call.param("keyword").trim().toLowerCase(Locale.ROOT);
        String start = call.param("start_date");
        String end = call.param("end_date");
        List<JsonObject> rows = server.where("company_news", n -> number(n, "employer_id") == employerId
                && (keyword.isEmpty() || text(n, "title").toLowerCase(Locale.ROOT).contains(keyword)
                || text(n, "content").toLowerCase(Locale.ROOT).contains(keyword))
                && (start.isEmpty() || text(n, "published_at").substring(0, 10).compareTo(start) >= 0)
                && (end.isEmpty() || text(n, "published_at").substring(0, 10).compareTo(end) <= 0));
        rows.sort((a, b) -> {
            int byDate = text(b, "published_at").compareTo(text(a, "published_at"));
            return byDate != 0 ? byDate : b.get("id").getAsInt() - a.get("id").getAsInt();
        });
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject row : rows) {
            views.add(news(row));
        }
        return StandInServer.page(views, call);
    }
}
