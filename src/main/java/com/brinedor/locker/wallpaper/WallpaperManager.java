/*
 * Holds wallpaper data in a lazily created singleton and fetches it as JSON. requestCates fills
 * the category list, and requestWallpapers fills a flat list from one of five list files picked at
 * random. requestCateWallpapers fills per-category lists keyed by getCateKey, paging by offset
 * through one whole file. Each request runs asynchronously and reports a success flag to its
 * listener. Static methods separately keep a blurred wallpaper: applyBlurredWallpaper builds,
 * broadcasts and saves it, and getBlurBitmap returns it or reloads it. release drops every list
 * and the instance.
 */
package com.brinedor.locker.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.JSONUtils;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.Utils.BlurUtils;
import com.brinedor.locker.Utils.FileUtils;
import com.brinedor.locker.Utils.LogUtils;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.wallpaper.model.CateModel;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperManager {
    /**
     * Created by getInstance and set back to null by release.
     */
    private static WallpaperManager instance = null;
    public ArrayList<CateModel> cates = new ArrayList<CateModel>();
    /**
     * Keyed by getCateKey, so category 3 is stored under "cate_3". Only requestCateWallpapers
     * fills it.
     */
    public HashMap<String, ArrayList<WallpaperModel>> wallpapersByCate = new HashMap<String, ArrayList<WallpaperModel>>();
    public ArrayList<WallpaperModel> wallpapers = new ArrayList<WallpaperModel>();

    public static WallpaperManager getInstance(){
        // Checks again inside the lock, so a thread that passed the first check while another was
        // creating the instance does not create a second one.
        if(instance==null){
            synchronized (WallpaperManager.class){
                if(instance==null)instance = new WallpaperManager();
            }
        }
        return instance;
    }
    //分类列表URL
    public static String getCateListUrl(){
        // The host depends only on whether the country code is CN, compared ignoring case. The
        // path is fixed.
        String domain = "cdn."+(TCommUtil.getCountryCode().equalsIgnoreCase("CN")? "dl.cn-mirror.example":"dl.global-mirror.example");
        String ret = String.format("http://%s/locker/wallpaper/cates/wallpapercates.json",domain);
        return ret;
    }
    //分类壁纸列表URL
    public static String buildWallpaperListUrl(int index){
        String domain = "cdn."+(TCommUtil.getCountryCode().equalsIgnoreCase("CN")?"dl.cn-mirror.example":"dl.global-mirror.example");
        // Locale.US keeps %d in ASCII digits whatever the device language, so index 2 gives
        // wallpaperlist2.json.
        String ret = String.format(Locale.US, "http://%s/locker/wallpaper/wallpaperlist%d.json", domain,index);
        return ret;
    }

    //取一个随机URL
    public static String getRandomWallpaperListUrl(){
        String domain = "cdn."+(TCommUtil.getCountryCode().equalsIgnoreCase("CN")?"dl.cn-mirror.example":"dl.global-mirror.example");
        int index = 0;
        try{
            Random seed = new Random();
            // nextInt(5) returns 0 to 4, so each request picks one of five list files.
            index = seed.nextInt(5);
            if(index<0 && index>=5)index=0;
        }catch (Exception e){

        }
        String ret = String.format(Locale.US, "http://%s/locker/wallpaper/wallpaperlist%d.json", domain,index);
        return ret;
    }


    private WallpaperManager(){

    }

    //释放无用的缓存
    public static void release(){
        // Each list is cleared and nulled and the instance is dropped, so the next getInstance
        // call builds a new instance with empty lists.
        if(instance!=null){
            if(instance.cates!=null){
                instance.cates.clear();
                instance.cates = null;
            }
            if(instance.wallpapersByCate!=null){
                instance.wallpapersByCate.clear();
                instance.wallpapersByCate = null;
            }
            if(instance.wallpapers!=null){
                instance.wallpapers.clear();
                instance.wallpapers = null;
            }
            instance = null;
        }
    }

    //存在的分类列表
    public ArrayList<CateModel> getCates(){
        return this.cates;
    }

    public String getCateKey(int id){
        return String.format("cate_%d", id);
    }

    //分类下的壁纸列表
    public ArrayList<WallpaperModel> getCateWallpapers(int cateId){
        // Returns null until requestCateWallpapers has stored a list for this category.
        String key = getCateKey(cateId);
        return wallpapersByCate.get(key);
    }

    public interface OnCatesLoadedListener{
        void onCatesLoaded(boolean success);
    }

    //请求分类列表
    public void requestCates(final OnCatesLoadedListener listener){
        final String url = getCateListUrl();
        HttpClientHolder.getClient().get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                boolean success = false;
                // From this method, only a 200 reply with a body reaches the listener. Success
                // also needs a non-empty data array.
                if(statusCode==200 && response!=null){
                    LogUtils.logError("WallpapperManager","WallpapperManager onSuccess : response: " + response.toString());
                    try {
                        JSONArray data = response.getJSONArray("data");
                        if(data!=null && data.length()>0){
                            success=true;
                            // cates is cleared only once a non-empty array arrives, so an empty
                            // reply keeps the earlier list. A parse error partway through keeps
                            // the entries already read and reports false.
                            cates.clear();
                            for (int i=0;i<data.length();i++ ){
                                JSONObject c = data.getJSONObject(i);
                                CateModel cate = CateModel.createWithDict(c);
                                // Entries that createWithDict returns as null are skipped without
                                // failing the load.
                                if(cate!=null){
                                    cates.add(cate);
                                }
                            }
                        }
                    }catch (Exception e){
                        success = false;
                    }

                    if(listener!=null)listener.onCatesLoaded(success);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(listener!=null)listener.onCatesLoaded(false);
            }

            // A reply that is not JSON, such as an HTML error page, arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Passes text replies to the JSON failure handler above with no error body, so the
                // listener still hears false.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    public interface OnWallpapersLoadedListener{
        void onWallpapersLoaded(boolean success);
    }

    //请求所有壁纸
    public void requestWallpapers(final OnWallpapersLoadedListener listener){
        final String url = getRandomWallpaperListUrl();
        Log.v("WallpapperManager","WallpapperManager requestWallpapers:"+url);

        HttpClientHolder.getClient().get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode==200 && response!=null){
                    boolean success = false;
                    try {
                        JSONArray data = response.getJSONArray("data");
                        if(data!=null && data.length()>0){
                            success = true;
                            // wallpapers is replaced only when data is non-empty. success stays
                            // true even if the filter below keeps no model.
                            wallpapers.clear();
                            int total = data.length();
                            for (int i=0;i<total;i++ ){
                                JSONObject w = data.getJSONObject(i);
                                WallpaperModel m = WallpaperModel.initWithDict(w);
                                if(m!=null){
                                    // Models flagged isChina are kept only when
                                    // TCommUtil.WTIsChinese() returns true. All other non-null
                                    // models are kept.
                                    if(m.isChina){
                                        if(TCommUtil.WTIsChinese()){
                                            wallpapers.add(m);
                                        }
                                    }else{
                                        wallpapers.add(m);
                                    }
                                }
                            }

                        }
                        if(listener!=null)listener.onWallpapersLoaded(success);
                    }catch (Exception e){
                        if(listener!=null)listener.onWallpapersLoaded(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(listener!=null)listener.onWallpapersLoaded(false);
            }

            // A reply that is not JSON, such as an HTML error page, arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    public interface OnCateWallpapersLoadedListener{
        void onCateWallpapersLoaded(boolean success, int cateId, int total, long mixId);
    }

    //请求分类壁纸列表
    public void requestCateWallpapers(final int cateId, final int offset, final int limit, final long mixId, final OnCateWallpapersLoadedListener listener){
        // The category id picks the list file, so category 2 reads wallpaperlist2.json.
        String url = buildWallpaperListUrl(cateId);

        Log.v("WallpapperManager","WallpapperManager requestWallpapers:"+url);
        HttpClientHolder.getClient().get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode==200 && response!=null){
                    try {
                        JSONArray data = response.getJSONArray("data");
                        if(data!=null && data.length()>0){
                            // The list file is whole, so the entries before offset came with
                            // the earlier pages; this page holds the rest.
                            int total = data.length() - offset;

                            String key = getCateKey(cateId);
                            // Offset 0 starts a new list for this category and drops earlier
                            // pages. Later offsets append through addWallpaper.
                            if(offset==0){
                                wallpapersByCate.put(key,new ArrayList<WallpaperModel>());
                            }

                            // With 50 entries and offset 20, entries 20 to 49 are added and total
                            // is 30. The listener then gets total + offset = 50, the size of the
                            // whole file.
                            for (int i=offset;i<data.length();i++ ){
                                JSONObject w = data.getJSONObject(i);

                                WallpaperModel m = WallpaperModel.initWithDict(w);
                                if(m!=null){
                                    if(m.isChina){
                                        if(TCommUtil.WTIsChinese()){
                                            addWallpaper(m, key);
                                        }
                                    }else{
                                        addWallpaper(m, key);
                                    }
                                }
                            }

                            // The mixId reported to the listener is meta.mixid from the reply, or
                            // 0 when meta or the field is absent. This local hides the mixId
                            // argument.
                            JSONObject meta = JSONUtils.getJSONObject(response, "meta", (JSONObject)null);
                            long mixId = 0L;
                            if(meta!=null){
                                mixId = JSONUtils.getLong(meta,"mixid",0L);
                            }
                            if(listener!=null)listener.onCateWallpapersLoaded(true, cateId, total+offset, mixId);
                        }else{
                            // An empty data array reports failure with zero counts rather than an
                            // empty success.
                            if(listener!=null)listener.onCateWallpapersLoaded(false, cateId, 0, 0);
                        }
                    }catch (Exception e){

                        if(listener!=null)listener.onCateWallpapersLoaded(false, cateId, 0, 0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(listener!=null)listener.onCateWallpapersLoaded(false, cateId, 0, 0);
            }

            // A reply that is not JSON, such as an HTML error page, arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void addWallpaper(WallpaperModel m, String key){
        if(m!=null && key!=null){
            // Creates the category list on first use, so a page can be added even when no offset-0
            // request stored a list first.
            ArrayList<WallpaperModel> wallpapers = wallpapersByCate.get(key);
            if(wallpapers==null){
                wallpapers = new ArrayList<WallpaperModel>();
                wallpapersByCate.put(key, wallpapers);
            }
            wallpapers.add(m);
        }

    }

    /**
     * Shared by getBlurBitmap and applyBlurredWallpaper. A recycled bitmap is treated as absent.
     */
    private static Bitmap blurBitmap=  null;

    public static Bitmap getBlurBitmap(){
        Bitmap ret;
        // Reloads when nothing is cached or the cached bitmap was recycled. The result can still
        // be null if the load fails.
        if(blurBitmap==null || blurBitmap.isRecycled()){
            String wallpaperPath = ThemeFileUtil.getCacheDir().getPath() + "/wallpaper_blur.jpg";

            File blurFile = new File(wallpaperPath);

            if(!blurFile.exists()){
                String assetPath = "assets://wapper/wallpaper_blur.jpg";
                String filePath = assetPath.replace("assets://", "");

                blurBitmap = FileUtils.loadAssetBitmap(LockerApplication.getAppContext(), filePath);
            }else{
                blurBitmap = FileUtils.loadBitmapFromPath(wallpaperPath);
            }


            ret = blurBitmap;

        }else{
            ret = blurBitmap;
        }
        return ret;
    }

    public static void applyBlurredWallpaper(final String wallpaperPath, final int radius){

        // new Handler() binds to the calling thread's Looper, so the caller's thread needs one.
        // The work later runs on that same thread 1.5 seconds after the call.
        final Handler handler=new Handler();
        Runnable runnable=new Runnable(){
            @Override
            public void run() {
                if(TextUtils.isEmpty(wallpaperPath))return;
                try {

                    Bitmap rawBitmap = null;
                    if(wallpaperPath.startsWith("assets://")){
                        String filePath = wallpaperPath.replace("assets://", "");
                        rawBitmap = FileUtils.loadAssetBitmap(LockerApplication.getAppContext(), filePath);
                    }else{
                        rawBitmap = FileUtils.loadBitmapFromPath(wallpaperPath);
                    }

                    if(rawBitmap!=null){

                        // Downscales so the longer side is at most 180px before blurring. The raw
                        // bitmap is recycled only when scaling returned a different object,
                        // because recycling a shared one would also recycle the scaled copy.
                        Bitmap scaledBitmap = scaleBitmap(rawBitmap, 180);
                        int blurRadius = radius;
                        if(scaledBitmap!=null){
                            if(rawBitmap!=null && !rawBitmap.isRecycled() && rawBitmap!=scaledBitmap){
                                rawBitmap.recycle();
                            }

                            // The broadcast tells receivers the new blurBitmap is ready. It goes
                            // out before the file write, so the file can lag behind the copy in
                            // memory.
                            blurBitmap = BlurUtils.blur(LockerApplication.getAppContext(), scaledBitmap, blurRadius);

                            Intent intent = new Intent();
                            intent.setAction(AppConstants.wallpaperBlurSuccessAction);

                            LockerApplication.getAppContext().sendBroadcast(intent);

                            if(blurBitmap!=null){
                                String wallpaperPath = ThemeFileUtil.getCacheDir().getPath() + "/wallpaper_blur.jpg";

                                File blurFile = new File(wallpaperPath);
                                FileOutputStream fos = null;

                                try {
                                    fos = new FileOutputStream(blurFile);
                                    // This file is what getBlurBitmap reloads later. PNG is
                                    // lossless, so it ignores the quality argument.
                                    blurBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }finally {
                                    // Closed in finally so the stream is released even when
                                    // compress throws.
                                    if(fos!=null){
                                        try {
                                            fos.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }


                    }

                } catch (Exception e) {
                }


            }
        };
        handler.postDelayed(runnable, 1500);
    }


    private static Bitmap scaleBitmap(Bitmap bitmap, int targetSize){
        if(bitmap==null)return null;
        Bitmap ret;
        int cropWidth = bitmap.getWidth();
        int cropHeight = bitmap.getHeight();
        Log.v("WallpapperManager", "WallpapperManager"+"ori cropWidth:"+cropWidth+"ori cropHeight:"+cropHeight);

        // Fits the longer side to targetSize and keeps the aspect ratio. For 1080×1920, rate is
        // 0.5625, so the height becomes 180 and the width (int)(180 × 0.5625) = 101. Bitmaps
        // already within targetSize keep their size.
        if(bitmap!=null && Math.max(bitmap.getWidth(), bitmap.getHeight())>targetSize){
            float rate = ((float) bitmap.getWidth()) / bitmap.getHeight();
            if(rate>1.0f){
                cropWidth =(cropWidth>targetSize)? targetSize:cropWidth;
                cropHeight = (int)(cropWidth/rate);
            }else{
                cropHeight = (cropHeight>targetSize)? targetSize:cropHeight;
                cropWidth = (int)(cropHeight*rate);
            }
        }

        //如果不是偶数位，则-1
        if((cropWidth%2==0 && cropHeight%2==0) == false){

            // Continuing the 101×180 case, the width drops to 100, giving 100×180. Each odd side
            // is adjusted on its own.
            if(cropWidth%2 !=0){
                cropWidth -= 1;
            }
            if(cropHeight%2 !=0){
                cropHeight -= 1;
            }

        }

        // Scales with filtering. When the size is unchanged, createScaledBitmap may return the
        // same object, which is why the caller compares before recycling.
        ret =  Bitmap.createScaledBitmap(bitmap, cropWidth, cropHeight, true);
        Log.v("WallpapperManager", "WallpapperManager"+"cropWidth:"+cropWidth+"cropHeight:"+cropHeight);


        return ret;
    }


}
