/*
 * Hosts a fullscreen screen that composes chosen album images with a theme: the image URI strings
 * and theme id come from the launching intent or saved state, and a compose fragment is placed in
 * the container. Both the save button and the edit-type button hand saving to that fragment's
 * saveResult, and saveWallpaper writes a bitmap into the theme cache directory. Bitmaps passed in
 * through setBitmaps are owned here and recycled on destroy. While the activity is started and the
 * application's debugMode flag is false, it seeds the application geocoder's coordinates from the
 * last known GPS or network fix and registers a one-shot location listener, removed again in
 * onStop and onDestroy.
 */
package com.brinedor.locker.obrora.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.activity.FullscreenActivity;
import com.brinedor.locker.obrora.PreviewDrawable;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.ThemeInfoParser;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.wallpaper.views.WallPaperBlurView;
import com.brinedor.lockeryqnn.R;
import com.obrora.imaging.LibraryTemplate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AlbumsComposeActivity extends FullscreenActivity {
    /**
     * Used both as the log tag and as the prefix of each log message.
     */
    private String tag = "AlbumComposeActivity";

    private ComposeCallback composeCallback = null;

    /**
     * Null when neither the saved state nor the intent carries the list; written back in
     * onSaveInstanceState so it survives recreation.
     */
    private ArrayList<String> selectedImageUris = null;
    /**
     * Owned by this activity once set: onDestroy recycles every live bitmap in it and empties it.
     */
    private ArrayList<Bitmap> bitmaps = null;

    private ProgressDialog progressDialog;

    private FrameLayout cancelBtn, saveBtn;
    private Button editTypeBtn;
    private FrameLayout maskLayout;

    /**
     * Falls back to 1 when the bundle or intent lacks the key.
     */
    private int themeId;
    /**
     * Lazily filled by getThemeInfo and reused afterwards.
     */
    private com.brinedor.locker.theme.views.model.ThemeInfo themeInfo;


    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albums_compose_activity);

        WallPaperBlurView blurbg = (WallPaperBlurView) findViewById(R.id.blur_bg);
        blurbg.refreshBlur();
        Log.v(tag, tag + "onCreate");
        // Saved state takes precedence over the intent, so a recreated activity keeps the values
        // it had rather than rereading the original extras.
        if (savedInstanceState != null) {
            selectedImageUris = savedInstanceState.getStringArrayList("SelectedImageUriStrings");
            themeId = savedInstanceState.getInt("SelectedThemeInfoId", 1);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                selectedImageUris = intent.getStringArrayListExtra("SelectedImageUriStrings");
                themeId = intent.getIntExtra("SelectedThemeInfoId", 1);
            }
        }
        maskLayout = (FrameLayout) findViewById(R.id.ly_mask);
        // Any touch on the mask hides it; returning true consumes the event so it never reaches
        // the views underneath.
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                maskLayout.setVisibility(View.INVISIBLE);
                return true;
            }
        });
        AlbumsComposeFragement albComFg = new AlbumsComposeFragement();

        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.materials_contrainer, albComFg).commitAllowingStateLoss();


        editTypeBtn = (Button) findViewById(R.id.edit_type_btn);
        cancelBtn = (FrameLayout) findViewById(R.id.btn_cancel);
        saveBtn = (FrameLayout) findViewById(R.id.btn_save);
        // The save button starts hidden; onResume only re-enables it and does not make it visible.
        saveBtn.setVisibility(View.INVISIBLE);
        PreviewDrawable   pdrawable = new PreviewDrawable(getResources().getDrawable(R.drawable.btn_album_preview));
        saveBtn.setBackgroundDrawable(pdrawable);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked(view);
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked(view);
            }
        });

    }


    /**
     * Loads once, then returns the cache. The theme is first looked up in ThemeManager; if it has
     * fromType 1 the config is reread from the bundled assets, e.g. id 3 gives
     * "theme_3/conf.json". In every other case, including when ThemeManager returns null, it is
     * read from conf.json in the id's cache folder. If loading yields null, the next call tries
     * again.
     */
    public com.brinedor.locker.theme.views.model.ThemeInfo getThemeInfo() {
        if (themeInfo == null) {

            themeInfo = ThemeManager.getInstance().getMyTheme(themeId);
            if (themeInfo != null && themeInfo.fromType == 1){
                themeInfo = ThemeInfoParser.loadThemeFromAssets("theme_" + themeId+ "/conf.json");
            }else{
                themeInfo = ThemeInfoParser.loadThemeFromFile(ThemeFileUtil.getCachePath(com.brinedor.locker.theme.views.model.ThemeInfo.getFolderName(themeId)+"/conf.json"));
            }
        }

        return themeInfo;
    }

    @Override
    protected void onResume() {
        Log.v(tag, tag + " onResume");
        super.onResume();
        // Re-enables the button that onSaveClicked disabled, so returning to this screen allows
        // another save.
        if (saveBtn != null) {
            saveBtn.setEnabled(true);
        }

    }


    @Override
    protected void onDestroy() {

        // The dialog is dismissed before the window goes away; dismissProgressDialog skips this
        // case because the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (bitmaps != null) {

            // Removing through the iterator empties the list while walking it without a
            // ConcurrentModificationException; null or already recycled entries are only removed.
            for (Iterator<Bitmap> itr = bitmaps.iterator(); itr.hasNext(); ) {
                Bitmap bm = itr.next();
                if (bm != null && !bm.isRecycled()) {
                    Log.v(tag, tag + " onDestroy recycle bitmap");
                    bm.recycle();
                }
                itr.remove();
            }

        }

        removeGpsListener();

        super.onDestroy();
        Log.v(tag, tag + "onDestroy");
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.v(tag, tag + " onStart");
        // The listener sets debugMode to true after its first fix, so later starts skip the
        // request.
        if (!LockerApplication.debugMode) {
            requestLocation();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.v(tag, tag + " onStop");
        removeGpsListener();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads back.
        outState.putStringArrayList("SelectedImageUriStrings", selectedImageUris);
        outState.putInt("SelectedThemeInfoId", themeId);
    }


    /**
     * Shows a new dialog only when none is visible and the activity is not finishing. Back can
     * cancel it, but touching outside cannot; the cancel listener does nothing, so cancelling just
     * closes it. Any exception while showing goes to Crashlytics instead of propagating.
     */
    protected void showProgressDialog(String message) {
        if ((progressDialog == null || progressDialog.isShowing() == false)
                && isFinishing() == false) {
            try {
                progressDialog = ProgressDialog.show(this, "", message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                progressDialog.setCancelable(true);

            } catch (Exception e) {
                Crashlytics.logException(e);
            }

        }
    }


    protected void dismissProgressDialog() {
        // Does nothing while finishing; onDestroy covers that case.
        if (progressDialog != null && progressDialog.isShowing() && isFinishing() == false) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }


    public LibraryTemplate getComposeInfo2() {

        // Consults the theme only when themeInfo has already been loaded; otherwise it returns an
        // empty LibraryTemplate and never starts the lazy load itself.
        return themeInfo!=null?getThemeInfo().getComposeInfo():new LibraryTemplate();

    }


    public List<String> getSelectedImageUris() {
        return selectedImageUris;
    }


    /**
     * The previous list is cleared without recycling its bitmaps, and the new list becomes the one
     * onDestroy recycles.
     */
    public void setBitmaps(ArrayList<Bitmap> ac) {
        if (bitmaps != null) {
            bitmaps.clear();
        }
        bitmaps = ac;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void showMask() {
        maskLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Hides the mask, then asks the compose fragment to save, like the save button but without
     * disabling anything.
     */
    public void OnTypeEditClicked(View view){
        maskLayout.setVisibility(View.INVISIBLE);
        Fragment fg = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
        if (fg instanceof AlbumsComposeFragement){
            ((AlbumsComposeFragement) fg).saveResult();
        }
    }
    public void setEditTypeVisible(boolean flag){

        if (editTypeBtn!=null){
            if (flag){
                editTypeBtn.setVisibility(View.VISIBLE);
            }
            else {
                editTypeBtn.setVisibility(View.INVISIBLE);
            }
        }
    }
    private void onCancelClicked(View view) {

        closeScreen();
    }


    /**
     * Disabling the pressed view blocks repeated taps until onResume re-enables the save button;
     * nothing is saved unless the container holds an AlbumsComposeFragement.
     */
    private void onSaveClicked(View view) {
        if (view != null) {

            view.setEnabled(false);
        }

        Fragment fg = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
        if (fg instanceof AlbumsComposeFragement){
            ((AlbumsComposeFragement) fg).saveResult();
        }


    }


    public void closeScreen() {


        finish();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event finishes the screen; auto-repeat events from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            closeScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    /**********************location************************/
    public static LocationManager locationManager;


    /**
     * Drops any earlier registration, then reads both providers' last fixes (which may register
     * for new updates). If both exist, chooseBetterLocation picks one with the GPS fix as the
     * newer candidate; if neither exists, the geocoder is left unchanged.
     */
    private void requestLocation() {
        Log.v("ObroRaApplication", "ObroRaApplication" + " : " + "requestLocation");

        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        // Unregistering first keeps repeated onStart calls from stacking registrations of the same
        // listener.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        Location gpsLocation = getLocationFromProvider(LocationManager.GPS_PROVIDER);
        Location networkLocation = getLocationFromProvider(LocationManager.NETWORK_PROVIDER);

        if (gpsLocation != null && networkLocation != null) {
            Location betterLocation = chooseBetterLocation(gpsLocation, networkLocation);
            LockerApplication.geocoder.setLatitude(betterLocation.getLatitude());
            LockerApplication.geocoder.setLongitude(betterLocation.getLongitude());
        } else if (gpsLocation != null) {
            LockerApplication.geocoder.setLatitude(gpsLocation.getLatitude());
            LockerApplication.geocoder.setLongitude(gpsLocation.getLongitude());
        } else if (networkLocation != null) {
            LockerApplication.geocoder.setLatitude(networkLocation.getLatitude());
            LockerApplication.geocoder.setLongitude(networkLocation.getLongitude());
        }
    }

    /**
     * Copies the first non-null fix into the geocoder and sets debugMode, which stops onStart from
     * requesting again. It unregisters itself after its first callback, even one with a null
     * location.
     */
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.v(tag, tag + " : onLocationChanged");

            if (location != null) {
                LockerApplication.geocoder.setLatitude(location.getLatitude());
                LockerApplication.geocoder.setLongitude(location.getLongitude());
                LockerApplication.debugMode = true;
            }
            locationManager.removeUpdates(locationListener);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.v("ObroRaApplication", "ObroRaApplication" + " : " + "onProviderEnabled");

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.v("ObroRaApplication", "ObroRaApplication" + " : " + "onProviderDisabled");

        }
    };

    public void removeGpsListener() {
        if (locationManager != null && locationListener != null) {
            Log.v("ObroRaApplication", "ObroRaApplication" + " : " + "removeGPSLisenter");
            locationManager.removeUpdates(locationListener);
        }
    }


    // Returns the provider's last known location; asks for updates when there is none,
    // or for GPS only when the last fix is older than three days.
    private Location getLocationFromProvider(String provide) {
        Location location = null;
        if (locationManager.isProviderEnabled(provide)) {
            Date today = new Date(System.currentTimeMillis());
            Log.v("ObroRaApplication", "ObroRaApplication" + " : " + "requestLocationUpdates");

            location = locationManager.getLastKnownLocation(provide);
            if (location != null) {
                if (provide.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                    // 24 * 3 * 3600 * 1000 = 259,200,000 ms, three days, which still fits in an
                    // int; the difference of two long timestamps is compared against it.
                    boolean expall3day = today.getTime() - location.getTime() > 24 * 3 * 3600 * 1000;
                    if (expall3day) {
                        // Asks for updates at most every 10,000 ms and only after a move of at
                        // least 10 metres.
                        locationManager.requestLocationUpdates(provide, 10000, 10, locationListener);
                    }
                } else {
                    locationManager.requestLocationUpdates(provide, 10000, 10, locationListener);
                }
            } else {
                locationManager.requestLocationUpdates(provide, 10000, 10, locationListener);
            }

        }
        return location;
    }


    /**
     * Recency decides first: a gap of more than 120,000 ms picks the newer fix. Otherwise accuracy
     * decides, where a smaller radius in metres is better. Example: new is 30 s newer with
     * accuracy 50 against 20, so the delta is 30 and new is less accurate. The third rule needs
     * the same provider, which GPS and network are not, so the current fix is kept. A null current
     * returns new.
     */
    protected Location chooseBetterLocation(Location newLocation, Location currentBestLocation) {
        if (currentBestLocation != null) {
            int TWO_MINUTES = 1000 * 60 * 2;
            long timeDelta = newLocation.getTime() - currentBestLocation.getTime();

            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer) {
                return newLocation;
            } else if (isSignificantlyOlder) {
                return currentBestLocation;
            }
            // Casting to int truncates, so a difference under one metre counts as equal accuracy.
            int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                    currentBestLocation.getProvider());
            if (isMoreAccurate) {
                return newLocation;
            } else if (isNewer && !isLessAccurate) {
                return newLocation;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return newLocation;
            }
            return currentBestLocation;
        }
        return newLocation;
    }

    /**
     * Null-tolerant comparison: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    public interface ComposeCallback {

    }

    /**
     * The output always goes to the same wallpaper.jpg in the cache directory, overwriting the
     * previous file. Null is returned when writing failed.
     */
    public String saveWallpaper(Bitmap bg) {

        // mkdir creates only the last directory level, so the cache directory's parent must
        // already exist.
        String dirPath = ThemeFileUtil.getCacheDir().getPath();
        String filePath = dirPath + "/wallpaper.jpg";

        File dirfile = new File(dirPath);
        if (!dirfile.exists()) {
            dirfile.mkdir();
        }
        File f = new File(filePath);
        boolean saved = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);

            // The bitmap is encoded as PNG, which is lossless, so the quality value 80 has no
            // effect. A null bg throws a NullPointerException here, which the generic handler
            // catches, so null is returned.
            saved = bg.compress(Bitmap.CompressFormat.PNG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // A failed close counts as a failed save even when compress reported success.
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        // The input bitmap is recycled whether or not writing succeeded, so callers must not use
        // it after this call.
        if (bg != null && !bg.isRecycled()){
            bg.recycle();
        }

        return saved ? f.getAbsolutePath() : null;
    }


}
