/*
 * Stand-in for the wallpaper mirrors (cdn.dl.global-mirror.example, cdn.dl.cn-mirror.example): the
 * categories and their picture lists from stubs/server/data/wallpapers.json, in the fields that
 * WallpaperManager, CateModel and WallpaperModel read; the pictures themselves are plain PNGs
 * made at request time.
 */
package com.brinedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;

class WallpaperStore {

    void handle(HttpExchange ex, String path, String base) throws IOException {
        JsonArray cates = StubServer.readJson(new File(StubServer.DATA, "wallpapers.json")).getAsJsonArray();
        if (path.equals("/locker/wallpaper/cates/wallpapercates.json")) {
            JsonArray data = new JsonArray();
            for (JsonElement e : cates) {
                JsonObject cate = e.getAsJsonObject().deepCopy();
                cate.remove("pictures");
                data.add(cate);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            StubServer.json(ex, 200, answer);
        } else if (path.matches("/locker/wallpaper/wallpaperlist\\d+\\.json")) {
            JsonObject cate = cate(cates, Integer.parseInt(path.replaceAll("\\D", "")));
            if (cate == null) {
                StubServer.notFound(ex);
                return;
            }
            JsonArray data = new JsonArray();
            long mixid = 0;
            for (JsonElement e : cate.getAsJsonArray("pictures")) {
                JsonObject picture = e.getAsJsonObject();
                int id = picture.get("id").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("cateID", cate.get("cateID").getAsInt());
                item.addProperty("thumb_url", base + "/locker/wallpaper/thumb/" + id + ".png");
                item.addProperty("pic_url", base + "/locker/wallpaper/pic/" + id + ".png");
                item.addProperty("isChina", picture.has("isChina") && picture.get("isChina").getAsBoolean());
                data.add(item);
                // the list's cursor: the newest (highest) picture id in it
                mixid = Math.max(mixid, id);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("mixid", mixid);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            answer.add("meta", meta);
            StubServer.json(ex, 200, answer);
        } else if (path.matches("/locker/wallpaper/(thumb|pic)/\\d+\\.png")) {
            JsonObject picture = picture(cates, Integer.parseInt(path.replaceAll("\\D", "")));
            if (picture == null) {
                StubServer.notFound(ex);
            } else if (path.contains("/thumb/")) {
                StubServer.send(ex, 200, "image/png", StubServer.placeholderPng(picture.get("name").getAsString(), 180, 320));
            } else {
                StubServer.send(ex, 200, "image/png", StubServer.placeholderPng(picture.get("name").getAsString(), 720, 1280));
            }
        } else {
            StubServer.notFound(ex);
        }
    }

    private static JsonObject cate(JsonArray cates, int cateId) {
        for (JsonElement e : cates) {
            if (e.getAsJsonObject().get("cateID").getAsInt() == cateId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject picture(JsonArray cates, int id) {
        for (JsonElement e : cates) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("pictures")) {
                if (p.getAsJsonObject().get("id").getAsInt() == id) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
