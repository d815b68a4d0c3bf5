/*
 * Stand-in for the theme store (cdn.dl.themestore.example and its CN twin): the theme list built
 * from the theme folders in stubs/server/data/themes (each a conf.json as ThemeInfoParser reads it
 * and the files it names), each theme's zip packed from its folder at request time, the lock
 * configuration (LockConfigManager) and the recommended apps (OtherAppsUtil).
 */
package com.brinedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ThemeStore {

    private static final File THEMES = new File(StubServer.DATA, "themes");

    void handle(HttpExchange ex, String path, String base) throws IOException {
        if (path.equals("/locker/theme/themelist.json")) {
            StubServer.json(ex, 200, themeList(base));
        } else if (path.equals("/locker/theme/config.json")) {
            StubServer.json(ex, 200, config());
        } else if (path.equals("/locker/theme/recommend_other_apps.json")) {
            StubServer.json(ex, 200, recommendedApps(base));
        } else if (path.matches("/locker/theme/recommend/[\\w.]+\\.png")) {
            StubServer.send(ex, 200, "image/png", StubServer.placeholderPng(path, 96, 96));
        } else if (path.matches("/locker/theme/zip/theme_\\d+\\.zip")) {
            File folder = folders().get(Integer.valueOf(path.replaceAll("\\D", "")));
            if (folder == null) {
                StubServer.notFound(ex);
            } else {
                StubServer.send(ex, 200, "application/zip", zip(folder));
            }
        } else if (path.matches("/locker/theme/theme_\\d+/[\\w.]+")) {
            String[] parts = path.split("/");
            File folder = folders().get(Integer.valueOf(parts[3].substring("theme_".length())));
            File file = folder == null ? null : new File(folder, parts[4]);
            if (file == null || !file.isFile()) {
                StubServer.notFound(ex);
            } else {
                StubServer.send(ex, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream",
                        Files.readAllBytes(file.toPath()));
            }
        } else {
            StubServer.notFound(ex);
        }
    }

    /** The theme folders by the themeId their conf.json gives. */
    private TreeMap<Integer, File> folders() throws IOException {
        TreeMap<Integer, File> folders = new TreeMap<>();
        File[] dirs = THEMES.listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                JsonObject conf = StubServer.readJson(new File(dir, "conf.json")).getAsJsonObject();
                folders.put(conf.get("themeId").getAsInt(), dir);
            }
        }
        return folders;
    }

    /** One entry per theme folder; the list keeps conf.json's displayName under albumNameCN. */
    private JsonObject themeList(String base) throws IOException {
        JsonArray data = new JsonArray();
        for (File dir : folders().values()) {
            JsonObject conf = StubServer.readJson(new File(dir, "conf.json")).getAsJsonObject();
            int id = conf.get("themeId").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("themeId", id);
            item.add("themeType", conf.get("themeType"));
            item.add("cateId", conf.get("cateId"));
            item.add("albumNameCN", conf.get("displayName"));
            item.add("displayNameEN", conf.get("displayNameEN"));
            item.addProperty("iconUrl", base + "/locker/theme/theme_" + id + "/" + conf.get("iconUrl").getAsString());
            item.addProperty("passwordUrl", base + "/locker/theme/theme_" + id + "/" + conf.get("passwordUrl").getAsString());
            item.addProperty("zipUrl", base + "/locker/theme/zip/theme_" + id + ".zip");
            item.add("version", conf.get("version"));
            data.add(item);
        }
        return status1(data);
    }

    /** The files of the theme folder (sub-folders included) at the root of the zip. */
    private byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** Numbers from lock-config.properties; countrys_for_applock is a comma list there. */
    private JsonObject config() throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(StubServer.DATA, "lock-config.properties"))) {
            props.load(in);
        }
        JsonObject data = new JsonObject();
        for (String key : new TreeSet<>(props.stringPropertyNames())) {
            String value = props.getProperty(key).trim();
            if (key.equals("countrys_for_applock")) {
                JsonArray countries = new JsonArray();
                for (String country : value.split("\\s*,\\s*")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("country", country);
                    countries.add(item);
                }
                data.add(key, countries);
            } else if (value.matches("-?\\d+")) {
                data.addProperty(key, Integer.valueOf(value));
            } else {
                data.addProperty(key, value);
            }
        }
        return status1(data);
    }

    /** The apps of recommended-apps.json, each with an icon served here. */
    private JsonObject recommendedApps(String base) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonElement e : StubServer.readJson(new File(StubServer.DATA, "recommended-apps.json")).getAsJsonArray()) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            app.addProperty("iconUrl", base + "/locker/theme/recommend/" + app.get("packName").getAsString() + ".png");
            data.add(app);
        }
        return status1(data);
    }

    private static JsonObject status1(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", data);
        return answer;
    }
}
