/*
 * Builds a photo-collage lock-screen wallpaper from the user's selected images and a template
 * taken from AlbumsComposeActivity. loadImages has ImageProcessTask decode the images under a
 * pixel cap, and onImagesProcessed (or resetCompose, when the activity already holds bitmaps)
 * builds the stacked views: a background image, one ImageLayerView per template element, a
 * decoration layer built from the template's resources, and a foreground image. Location and date
 * text come from the images' EXIF data, with ReverseGeocoder turning coordinates into an address.
 * Long-pressing one image layer and releasing over another swaps their bitmaps. saveResult redraws
 * the same stack onto a fixed-size bitmap, saves it on a worker thread and applies the theme. The
 * layout code must set the static LibraryTemplate.scaleFactor before any layer is built, because
 * element and resource geometry is scaled through it.
 */
package com.brinedor.locker.obrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.config.AppConstants;
import com.brinedor.locker.config.PrefsHelper;
import com.brinedor.locker.obrora.ExifUtil;
import com.brinedor.locker.obrora.ImageProcessTask;
import com.brinedor.locker.obrora.PlaceInfo;
import com.brinedor.locker.obrora.ReverseGeocoder;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.wallpaper.WallpaperManager;
import com.brinedor.lockeryqnn.R;
import com.obrora.enumtype.ObroRaType;
import com.obrora.geocoder.GeocodingCallback;
import com.obrora.geocoder.GeocodingLanguageFactory;
import com.obrora.geocoder.GeocodingOptions;
import com.obrora.geocoder.GeocodingResult;
import com.obrora.geocoder.GeocodingStatus;
import com.obrora.geocoder.GeoLocation;
import com.obrora.imaging.ElementItem;
import com.obrora.imaging.LibraryTemplate;
import com.obrora.imaging.ResourceEntry;
import com.obrora.view.DecorateItem;
import com.obrora.view.DisplayLayer;
import com.obrora.view.ImageLayerView;
import com.obrora.view.ImagesMovingView;
import com.obrora.view.MaskScrollImageViewTouch;
import com.obrora.view.TDecorateInfosLayerTextHelpView;
import com.obrora.view.TDecorateInfosLayerView;
import com.obrora.view.TextDecorateItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class AlbumsComposeFragement extends Fragment implements View.OnLongClickListener, ImageProcessTask.ImageProcessListener, ImagesMovingView.MovingDelegate, TDecorateInfosLayerView.TextClickListener, ImageLayerView.ImageLayerDelegate {

    /**
     * Log prefix. onImagesProcessed has a parameter also named tag that shadows this field, so
     * that method writes this.tag.
     */
    private String tag = "MainComposeFragement";

    /**
     * Set in onAttach, or in onCreateView if still null. Template data, decoded bitmaps, selected
     * URIs and the theme are all read through it.
     */
    protected AlbumsComposeActivity activity;

    /**
     * Pixel cap handed to ImageProcessTask. loadImages recomputes it on every call, so this
     * starting value is only a placeholder.
     */
    private int maxPixel = 612;
    /**
     * True when the screen is relatively wider than the template, so height sets the scale.
     * renderResult then derives its output scale from height instead of width.
     */
    private boolean heightScaleMode;

    
    /**
     * Drawn first in renderResult, under the image layers.
     */
    private ImageView backgroundImageView;
    /**
     * Drawn last in renderResult, above the image layers and the decorations.
     */
    private ImageView foreImageView;
    /**
     * Parent of every ImageLayerView. resetCompose empties it together with imageLayers so that
     * the two stay in step.
     */
    private FrameLayout scrollLayout;

    
    /**
     * Recreated by each updateComposeLayout call and inserted as child 2 of composeFrameLayout. It
     * holds displayLayers and draws the text, date and location decorations.
     */
    private TDecorateInfosLayerView decorateLayerView;
    /**
     * Non-interactive overlay added as child 3. It outlines the editable text areas and then fades
     * out.
     */
    private TDecorateInfosLayerTextHelpView textHelpView;

    
    /**
     * Kept in template element order. Each view's tag holds the index of the bitmap it currently
     * shows, and swapLayerImages exchanges those tags.
     */
    private List<ImageLayerView> imageLayers = new ArrayList<ImageLayerView>();
    /**
     * One entry per template resource, in resource order. buildDisplayLayer reuses an entry when
     * one exists at the same index.
     */
    private List<DisplayLayer> displayLayers = new ArrayList<DisplayLayer>();
    private FrameLayout composeFrameLayout;

    private EditText textEditor;
    private RelativeLayout textEditorBar;

    /**
     * Limits the position help dialog to once per fragment instance, on top of the
     * twice-per-install limit stored in preferences.
     */
    private boolean helpShown=false;
    
    /**
     * generateComposeView only ever sets these three flags to true, which is why resetCompose
     * clears them before rebuilding. Sticker resources set hasStyleLayer, which triggers reverse
     * geocoding. Photo resources set hasDateLayer, which triggers the date text.
     */
    private boolean hasStyleLayer = false;
    private boolean hasEffectLayer = false;
    private boolean hasDateLayer = false;

    /**
     * EXIF date string in the form yyyy:MM:dd HH:mm:ss, as expected by updateDate.
     */
    private String dateTime;
    /**
     * A latitude of zero is read as "no position", both in onImagesProcessed and in
     * reverseGeocode.
     */
    private GeoLocation geometry = new GeoLocation();
    private LocationClient locationClient;

    /**
     * Cached from a successful geocode, so that resetCompose can show the address again without
     * sending another request.
     */
    private GeocodingResult geocodeResult = null;
    /**
     * Holds the user's own edits to the place, city and country texts. resetCompose applies it
     * again after a rebuild.
     */
    private PlaceInfo placeInfo = null;


    /**
     * Overlay that follows the finger during a long-press drag between image layers.
     */
    ImagesMovingView movingView;

    /**
     * Margins of the long-pressed layer. onMovingTouch adds them to touch coordinates, which turns
     * layer-local positions into compose-frame positions.
     */
    private float offsetY;

    /**
     * Touch-down point. ACTION_MOVE measures the drag delta from it.
     */
    private float downX;

    private float downY;

    private float offsetX;
    private boolean scaleReady = false;
    /**
     * Extra shrink factor applied on top of the fit-to-screen scale: 1.0 by default, 0.90 for
     * square templates, and computeModifyScale for rectangular ones.
     */
    private float scale = 1.0f;
    private ThemeInfo themeInfo;
    /**
     * Written on the save worker thread and read on the UI thread by the Runnable that the worker
     * posts.
     */
    String resultPath = "";
    private boolean saved = false;
  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AlbumsComposeActivity) activity;
        Log.d(tag, tag + ": onAttach");
        
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, tag + ": onResume");
      

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    /**
     * Stops the location client, if one exists, when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.v(tag, tag + " onDestroy");
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }
    
    /**
     * Turns the activity's selected paths into URIs, picks a pixel cap and starts decoding.
     * Process tag 1000 tells onImagesProcessed to store the result on the activity.
     */
    public void loadImages() {
        ArrayList<Uri> selectedImageUris = new ArrayList<Uri>();
        if (activity != null) {
            List<String> srcPaths = activity.getSelectedImageUris();
            // With no paths there is nothing to decode, so the task is not started.
            if (srcPaths == null) {
                return;
            }
            for (int i = 0; i < srcPaths.size(); i++) {

                selectedImageUris.add(Uri.parse(srcPaths.get(i)));
            }
        }
        Log.v(tag, tag + "crop item size:" + selectedImageUris.size());

        ImageProcessTask imageProcessTask = new ImageProcessTask();
        imageProcessTask.setImageUris(selectedImageUris);
        maxPixel = pickMaxPixel();
        // The rules below run in order, and each later rule overrides the earlier ones. Example: 5
        // images, a 720 px wide screen and a memory class below 64 give 410. The same 5 images
        // with a memory class of 64 give 640 instead.
        if ((LockerApplication.lowMemory && selectedImageUris.size() > 3) || selectedImageUris.size() >= 5) {
            maxPixel = 410;
        }
        // Wide screens or large heaps undo the 410 downgrade: 960 for fewer than 5 images,
        // otherwise 640.
        if (getResources().getDisplayMetrics().widthPixels > 960 || LockerApplication.memoryClass >= 64) {
            if (selectedImageUris.size() < 5) {
                maxPixel = 960;
            } else {
                maxPixel = 640;
            }
        }
        // A single image on a device that is not low on memory always gets 1280, whatever the
        // earlier rules chose.
        if (!LockerApplication.lowMemory && selectedImageUris.size() == 1) {
            maxPixel = 1280;
        }
        Log.v(tag, tag + " KMaxPix :" + maxPixel);
        imageProcessTask.setMaxPixel(maxPixel);
        imageProcessTask.setListener(this);
        imageProcessTask.setProcessTag(1000);
        // Called with empty varargs, because the URIs and settings were already passed through the
        // setters.
        imageProcessTask.execute(new ArrayList[] {});
    }
    
    /**
     * Rebuilds the whole compose from bitmaps the activity already holds. updateComposeLayout has
     * to run first, since it sets the scale factor and creates a new decorateLayerView.
     * generateComposeView has to run before the flag checks below, because it is what sets those
     * flags.
     */
    public void resetCompose() {
    
        if (activity != null) {
            if (imageLayers != null) {
                imageLayers.clear();
            }
            if (scrollLayout != null) {
                scrollLayout.removeAllViews();
            }
            if (displayLayers != null) {
                displayLayers.clear();
            }
            if (backgroundImageView != null) {
                backgroundImageView.setImageBitmap(null);
            }
            if (foreImageView != null) {
                foreImageView.setImageBitmap(null);
            }
            // Cleared here because generateComposeView can only set them to true.
            hasStyleLayer = false;
            hasDateLayer = false;
            hasEffectLayer = false;
            updateComposeLayout();
            generateComposeView();
            
            // start to request geometry
            if(hasStyleLayer){
                if (geocodeResult != null) {
                    showGeocodeLocation(geocodeResult);
                } else {
                    requestGeometryLocation(geometry);
                }
            }
            // Runs after the geocode text so that the user's own place edits are applied last.
            if (placeInfo != null) {
                setPlaceInfoText(placeInfo);
            }

            if (hasDateLayer) {
                updateDate();
            }
            
            // Refreshes the layers that have a mask, now that their bitmaps are in place.
            updateMaskLayers();
        }
    }
    
    /**
     * Returns a factor that shrinks the compose frame so that the frame plus 150dp of surrounding
     * UI fits on screen. Example: if the fitted height is 1800 px, the screen is 1920 px tall and
     * 150dp is 450 px, then 1800 + 450 > 1920 and the factor is (1920 − 450) / 1800 ≈ 0.817.
     */
    private float computeModifyScale() {
        // modify the scale
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        float screenWidth = (float) (metrics.widthPixels);
        float modifyScale = 1.0f;
        float tAddHeight = TCommUtil.dip2px(activity, 150f);
        float screenRatio = (float) metrics.widthPixels / (float) metrics.heightPixels;
        float designRatio = activity.getComposeInfo2().designWidth / activity.getComposeInfo2().designHeight;
        float scale = (float) (screenWidth / activity.getComposeInfo2().designWidth);

        // When the screen is relatively wider than the design, height limits the fit, so the scale
        // is taken from height.
        if (screenRatio > designRatio) {
            Log.v(tag, "Using height as scale referance");
            scale = (float) metrics.heightPixels / (float) activity.getComposeInfo2().designHeight;
        }
        float generatedHeight = scale * activity.getComposeInfo2().designHeight;

        // The factor only ever shrinks: it stays 1.0 unless the frame would overflow.
        if (generatedHeight + tAddHeight > metrics.heightPixels) {
            modifyScale = (metrics.heightPixels - tAddHeight) / (generatedHeight);
        }
        Log.v(tag, tag + " ModifyScale :" + modifyScale);
        return modifyScale;
    }

    /**
     * Sets LibraryTemplate.scaleFactor to the fit scale times this.scale, then sizes
     * composeFrameLayout from it. Example: a 1080 px wide screen, a design width of 540 and a
     * square template give 2 × 0.9 = 1.8, and a frame width of 1080 × 0.9 = 972.
     */
    public void updateComposeLayout() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float screenWidth = (float) (metrics.widthPixels);

        float screenRatio = (float) metrics.widthPixels / (float) metrics.heightPixels;
        float designRatio = activity.getComposeInfo2().designWidth / activity.getComposeInfo2().designHeight;
        float scale = (float) (screenWidth / activity.getComposeInfo2().designWidth);
        this.scale = 1.0f;
        // modfy scale if require
        ObroRaType instaSizeType = LibraryTemplate.getLibrarySizeType(activity.getComposeInfo2());
        if (instaSizeType == ObroRaType.RECT_LIB_SIZE_TYPE) {
            this.scale = computeModifyScale();
        } else if (instaSizeType == ObroRaType.SQ_LIB_SIZE_TYPE) {
            this.scale = 0.90f;
        }

        scale = scale * this.scale;
        // Static value read by LibraryTemplate.scaleValue, by scaleRect and by buildDisplayLayer.
        // Layers built before this call would use the previous value.
        LibraryTemplate.scaleFactor = scale;

        heightScaleMode = false;
        if (screenRatio > designRatio) {
            Log.v(tag, "Using height as scale referance");
            scale = (float) metrics.heightPixels / (float) activity.getComposeInfo2().designHeight * this.scale;
            LibraryTemplate.scaleFactor = scale;
            heightScaleMode = true;
        }

        // The cast requires composeFrameLayout to sit inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) composeFrameLayout.getLayoutParams();
        lp.width = (int) (screenWidth * this.scale);
        lp.height = (int) (activity.getComposeInfo2().designHeight * scale);
        if (heightScaleMode) {
            lp.width = (int) (scale * activity.getComposeInfo2().designWidth);
            lp.height = (int) (metrics.heightPixels * this.scale);

        }
        Log.v(tag, tag + " width:" + lp.width + " height:" + lp.height + " top:" + lp.topMargin + " left:" + lp.leftMargin);

        lp.gravity = Gravity.CENTER;
        composeFrameLayout.setLayoutParams(lp);

        final FrameLayout.LayoutParams lpDecorateLayerView = new FrameLayout.LayoutParams(lp.width, lp.height);
        // The old decoration layer is removed so that only one ever occupies index 2. The new one
        // stays empty until generateComposeView gives it display layers.
        if (decorateLayerView != null) {
            composeFrameLayout.removeView(decorateLayerView);
            decorateLayerView = null;
        }
        decorateLayerView = new TDecorateInfosLayerView(getActivity());
        lpDecorateLayerView.gravity = Gravity.TOP | Gravity.LEFT;
        // Inserted at index 2, which places it above the frame's first two children.
        composeFrameLayout.addView(decorateLayerView, 2, lpDecorateLayerView);
        decorateLayerView.setTextClickListener(this);
    }

   
    /**
     * Needs updateComposeLayout to have run first, since it relies on the current scaleFactor and
     * on decorateLayerView. Bitmap i goes into template element i. Extra bitmaps get no layer, and
     * elements without a bitmap stay empty. If the activity has no bitmaps, only the background is
     * set and the save button stays as it was.
     */
    public void generateComposeView() {
        Log.v(tag, tag + " generateComposeView");
        if (activity != null && activity.getComposeInfo2() != null) {
            LibraryTemplate composeInfo = activity.getComposeInfo2();

            // The template's count field is used as the background colour.
            backgroundImageView.setBackgroundColor(composeInfo.count);
            // key names the background image file. A load failure is printed and the background is
            // left without an image, and building continues.
            if (composeInfo.key != null && composeInfo.key.length() > 0) {
                try {
                    // Themes with fromType 1 load from a per-theme "obrora_style_<magid>"
                    // folder. All others load from the theme cache directory.
                    if (themeInfo != null && themeInfo.fromType == 1) {
                        backgroundImageView
                                .setImageBitmap(composeInfo.loadBitmap(ThemeInfo.getFolderName(activity.getThemeInfo().themeId),
                                        ThemeInfo.getFolderName(activity.getThemeInfo().themeId) + "/"
                                                + String.format("obrora_style_%s", String.valueOf(themeInfo.magid)) + "/" + composeInfo.key));

                    } else {

                        backgroundImageView.setImageBitmap(composeInfo.loadBitmap(
                                ThemeFileUtil.getCacheDir().getPath() + "/"
                                        + ThemeInfo.getFolderName(activity.getThemeInfo().themeId), composeInfo.key));
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            ArrayList<Bitmap> imageBitmaps = activity.getBitmaps();

            if (imageBitmaps != null) {
                Log.v(tag, tag + "imageBitmaps size :" + imageBitmaps.size());
                for (int i = 0; i < imageBitmaps.size(); i++) {
                    Bitmap bitmap = imageBitmaps.get(i);

                    // Bitmaps beyond the number of template elements are skipped.
                    if (composeInfo.elements != null && i < composeInfo.elements.size()) {
                        ElementItem entry = composeInfo.elements.get(i);
                        // Layer size and margins come from the element rect, scaled by the current
                        // scaleFactor and rounded to whole pixels.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                Math.round(LibraryTemplate.scaleValue(entry.rect.width())),
                                Math.round(LibraryTemplate.scaleValue(entry.rect.height())));

                        lp.setMargins(Math.round(LibraryTemplate.scaleValue(entry.rect.left)), Math.round(LibraryTemplate.scaleValue(entry.rect.top)), 0, 0);
                        lp.gravity = Gravity.TOP | Gravity.LEFT; // 51
                        ImageLayerView maskScrollImageViewTouch = new ImageLayerView(activity,entry,themeInfo,bitmap);
                        scrollLayout.addView(maskScrollImageViewTouch, lp);
                        imageLayers.add(maskScrollImageViewTouch);
                        maskScrollImageViewTouch.setLongClickDelegate(this);
                        maskScrollImageViewTouch.setImageMovingDelegate(this);
                        maskScrollImageViewTouch.setMaskDelegate(this);
                        // The tag records which bitmap index this layer shows. swapLayerImages and
                        // its bounds check depend on it.
                        maskScrollImageViewTouch.setTag(Integer.valueOf(i));
                    }
                }// EndFor

                // Because the list is cleared first and filled in order, its size equals i at each
                // step, so buildDisplayLayer always creates a new layer here.
                displayLayers.clear();
                if (composeInfo.resources != null) {
                    for (int i = 0; i < composeInfo.resources.size(); i++) {
                        ResourceEntry entry = composeInfo.resources.get(i);                                            
                        if(entry.isStickerType()){
                            hasStyleLayer=true;   
                        }
                        if(entry.isPhotoType()){
                            hasDateLayer=true;
                        }
                        if(entry.isEffectType()){
                            hasEffectLayer=true;
                        }
                        // buildDisplayLayer returns null only for a null entry, in which case a
                        // null is added to the list.
                        DisplayLayer layer =  buildDisplayLayer(entry,i);
                        displayLayers.add(layer);
                    }
                }   

                decorateLayerView.setDisplayLayers(displayLayers);
                // The template's sizeType field is used as the foreground colour.
                foreImageView.setBackgroundColor(composeInfo.sizeType);
                // path names the foreground image file. It is loaded with the same two folder
                // rules as the background.
                if (composeInfo.path != null && composeInfo.path.length() > 0) {
                    try {
                        if (themeInfo != null && themeInfo.fromType == 1) {
                            foreImageView.setImageBitmap(composeInfo.loadBitmap(ThemeInfo.getFolderName(activity.getThemeInfo().themeId),
                                    ThemeInfo.getFolderName(activity.getThemeInfo().themeId) + "/"
                                            + String.format("obrora_style_%s", String.valueOf(themeInfo.magid)) + "/" + composeInfo.path));

                        } else {

                            foreImageView.setImageBitmap(composeInfo.loadBitmap(
                                    ThemeFileUtil.getCacheDir().getPath() + "/"
                                            + ThemeInfo.getFolderName(activity.getThemeInfo().themeId), composeInfo.path));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                }
                }   
                
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) composeFrameLayout.getLayoutParams();
               // The theme view is sized from the frame width and added last, so it sits above
               // every other child. Only its first TSlideTextView child is set to shimmer.
               ThemeBaseView themeView = ThemeViewFactory.createThemeView(getActivity(),themeInfo,lp.width);
               if( themeView != null){
                    composeFrameLayout.addView(themeView);
                    for (int j = 0; j < themeView.getChildCount(); j++) {
                        View v = themeView.getChildAt(j);
                        if (v instanceof TSlideTextView) {
                            ((TSlideTextView) v).startShimmer(true);
                            break;
                        }
                    }
                }
                
                // The save button appears only once the image layers exist, since this point is
                // reached only with non-null bitmaps.
                showTextHelp();
                activity.findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
            }
        }// End if activity

    }

    /**
     * Shows the drag-to-swap tip at most twice per install. The stored counter is raised before
     * the dialog opens: 0 becomes 1 and the tip shows, 1 becomes 2 and it shows, at 2 it is
     * skipped.
     */
    private  void showPositionHelp(){
        if(getActivity() == null){
            return;
        }
        if(helpShown){
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        int value = preferences.getInt("change_positonhelp_number", 0);
        if (value < 2) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("change_positonhelp_number", ++value);
            editor.commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.tip));
            builder.setMessage(getResources().getString(R.string.change_position_help));
            builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            builder.show();
            helpShown = true;
        }
    }

    /**
     * Copies a ResourceEntry into a DisplayLayer. It reuses the layer already at that index in
     * displayLayers, otherwise it creates one. The entry's ratio is treated as radians: π/2
     * becomes a 90° rotation about the centre of the rect, scaled by scaleFactor.
     */
    public DisplayLayer buildDisplayLayer(ResourceEntry entry,int index) {
        if(entry == null){
            return null;
        }  
        DisplayLayer layer = null;
        if(index < displayLayers.size()){
            layer = displayLayers.get(index);
        }
        else{
            layer = new DisplayLayer();
        }
        Matrix m = new Matrix();
        float degress = (float) (180 * entry.ratio / Math.PI);
        // A missing rect is replaced on the entry itself by a unit rect, so later reads of
        // entry.rect see it too.
        if(entry.rect == null)
            entry.rect = new RectF(0,0,1,1);
        
        float px, py;
        px = py = 0;
        // A zero angle leaves the pivot at 0,0, which does not matter because such a rotation
        // changes nothing.
        if (entry.rect != null && degress != 0) {
            px = (entry.rect.width() / 2) * LibraryTemplate.scaleFactor;
            py = (entry.rect.height() / 2) * LibraryTemplate.scaleFactor;
        }     
        m.postRotate(degress, px, py);
        layer.rotateMatrix = m;
                
        // Without a name, layer.bitmap is left unchanged: whatever a reused layer held before, or
        // the default for a new one.
        if (entry.name != null && entry.name.length() > 0) {                
            if (themeInfo != null && themeInfo.fromType == 1) {
                layer.bitmap= entry.loadBitmap(
                            ThemeInfo.getFolderName(activity.getThemeInfo().themeId),
                            ThemeInfo.getFolderName(activity.getThemeInfo().themeId) + "/"
                             + String.format("obrora_style_%s",String.valueOf(themeInfo.magid)) + "/" + entry.name);
            } else {
                layer.bitmap= entry.loadBitmap(
                            ThemeFileUtil.getCacheDir().getPath() + "/"
                            + ThemeInfo.getFolderName(activity.getThemeInfo().themeId), entry.name);
                }
          }
        
      // The layer shares the entry's RectF object, so changes made through either are seen by
      // both.
      layer.rect = entry.rect;
      // Draw area in unscaled template units, anchored at 0,0.
      layer.drawRect = new RectF(0, 0, entry.rect.width(), entry.rect.height());
      layer.backgroundColor = android.R.color.transparent;
      layer.offsetX = 0;
      layer.offsetY = 0;
      layer.scale = entry.scale;
      layer.flag = entry.flag;
      layer.text = null;
      layer.modified = false;
      layer.movable = true;
       layer.notDecoration = entry.isNotDecoration();
       layer.type = entry.type;
       layer.rotatable = true;
       layer.locked = entry.locked;
       layer.index = entry.index;
       layer.level =entry.level;
       layer.tag =entry.tag;
       layer.title= entry.title;
       layer.width= entry.width;
       layer.hidden = entry.hidden;
       layer.left = entry.left;
       layer.flipped = entry.flipped;
       layer.visible = entry.visible;
       layer.top = entry.top;
       layer.order = entry.order;
       layer.selected = entry.selected;
       layer.editable = entry.editable;      
       layer.textType = entry.isTextType();
       layer.bounds = entry.bounds;
       layer.rotation = entry.rotation;
       layer.animated = entry.animated;
       layer.enabled = entry.enabled;
       // The larger of level and the tag's length. Example: level 3 with tag "Paris" gives 5, and
       // level 8 gives 8.
       layer.maxLength =  Math.max(entry.level, (entry.tag==null)?0:entry.tag.length());

       // For type 19, a rotation value other than 0 or 1 becomes a uniform scale about the scaled
       // centre. Example: 1.5 draws the layer 1.5 times larger.
       if(layer.type == 19 && entry.rotation !=1.0 && entry.rotation !=0.0){
            Matrix matrix = new Matrix();
            px =0;
            py =0;
            if(entry.rect != null){
                px = (entry.rect.width() / 2) * LibraryTemplate.scaleFactor;
                py = (entry.rect.height() / 2) * LibraryTemplate.scaleFactor;
            }
            matrix.postScale(entry.rotation, entry.rotation, px, py);
            layer.scaleMatrix= matrix;
        }
       return layer;
    }

    

    /**
     * Inflates the views and wires the text editor. It then runs the same size calculation as
     * updateComposeLayout and creates the decoration and text help overlays. Last, it either
     * starts decoding the images or rebuilds from bitmaps the activity already holds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(tag, tag + " onCreateView ");

        View v = inflater.inflate(R.layout.albums_compose_fragment, container, false);

        movingView = (ImagesMovingView)v.findViewById(R.id.movingView);        
        backgroundImageView = (ImageView) v.findViewById(R.id.backgroundImageView);
        scrollLayout = (FrameLayout) v.findViewById(R.id.scrollViewlayout);
        foreImageView = (ImageView) v.findViewById(R.id.foreImageView);
        composeFrameLayout = (FrameLayout) v.findViewById(R.id.composeFrameLayout);
        
        textEditorBar = (RelativeLayout) v.findViewById(R.id.textEditorBar);
        textEditor = (EditText) v.findViewById(R.id.textEditor);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        Button editModifyButton = (Button) v.findViewById(R.id.textModifyButton);
        editModifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text always goes to the selected decoration. For tags 5, 10 and 9 it is also
                // stored in placeInfo, so it survives a resetCompose.
                decorateLayerView.setCurSelectedDecorateText(textEditor.getText().toString());
                if (textEditor.getTag() != null && textEditor.getTag() instanceof Integer
                        && (((Integer) textEditor.getTag()) == 5 || ((Integer) textEditor.getTag()) == 10 || ((Integer) textEditor.getTag()) == 9)) {
                    applyTextEdit(textEditor.getText().toString(), ((Integer) textEditor.getTag()).intValue());
                }
                if (activity != null) {
                    // Restores the edit controls that onTextClick hid.
                    activity.setEditTypeVisible(true);
                }
                hideKeyboard(textEditor);
                textEditor.clearFocus();
                textEditorBar.setVisibility(View.INVISIBLE);

            }
        });
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float screenWidth = (float) (metrics.widthPixels);
        float screenRatio = (float) metrics.widthPixels / (float) metrics.heightPixels;
        // Falls back to the host activity when onAttach has not set the field yet.
        if (activity == null) {
            activity = (AlbumsComposeActivity) this.getActivity();
        }
        themeInfo = activity.getThemeInfo();
        float designRatio = activity.getComposeInfo2().designWidth / activity.getComposeInfo2().designHeight;
        float scale = (float) (screenWidth / activity.getComposeInfo2().designWidth);
        // calc height if required
        this.scale = 1.0f;
        // modfy scale if require
        ObroRaType instaSizeType = LibraryTemplate.getLibrarySizeType(activity.getComposeInfo2());
        if (instaSizeType == ObroRaType.RECT_LIB_SIZE_TYPE) {
            this.scale = computeModifyScale();
        } else if (instaSizeType == ObroRaType.SQ_LIB_SIZE_TYPE) {
            this.scale = 0.90f;
        }

        scale = scale * this.scale;
        LibraryTemplate.scaleFactor = scale;

        if (screenRatio > designRatio) {
            Log.v(tag, "Using height as scale referance");
            scale = (float) metrics.heightPixels / (float) activity.getComposeInfo2().designHeight * this.scale;
            LibraryTemplate.scaleFactor = scale;
            heightScaleMode = true;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) composeFrameLayout.getLayoutParams();
        lp.width = (int) (screenWidth * this.scale);
        if (heightScaleMode) {
            lp.width = (int) (scale * activity.getComposeInfo2().designWidth);
            lp.height = (int) (metrics.heightPixels * this.scale);

        }
        lp.height = (int) (scale * activity.getComposeInfo2().designHeight);
        // Odd frame sizes are raised by one pixel to an even number, for example 971 becomes 972.
        if (lp.width % 2 == 1) {
            lp.width = lp.width + 1;
        }
        if (lp.height % 2 == 1) {
            lp.height = lp.height + 1;
        }

        composeFrameLayout.setLayoutParams(lp);
        final FrameLayout.LayoutParams lpDecorateLayerView = new FrameLayout.LayoutParams(lp.width, lp.height);
        decorateLayerView = new TDecorateInfosLayerView(getActivity());
        lpDecorateLayerView.gravity = Gravity.TOP | Gravity.LEFT;
        composeFrameLayout.addView(decorateLayerView, 2, lpDecorateLayerView);
        decorateLayerView.setTextClickListener(this);
        
        // Disabled and not focusable, so touches reach the layers below. It stays hidden until
        // showTextHelp.
        final FrameLayout.LayoutParams lpTextHelpView = new FrameLayout.LayoutParams(lp.width, lp.height);
        textHelpView= new TDecorateInfosLayerTextHelpView(getActivity());
        textHelpView.setClickable(false);
        textHelpView.setFocusable(false);
        textHelpView.setEnabled(false);
        textHelpView.setVisibility(View.INVISIBLE);
        composeFrameLayout.addView(textHelpView, 3, lpTextHelpView);  
        
        // On first creation the images are decoded. If the activity still holds bitmaps, the
        // compose is rebuilt directly.
        if (activity.getBitmaps() == null) {
            loadImages();
        }
        else {
            resetCompose();
        }
        return v;
    }

    /**
     * Returns 612, or 410 when horizontal dpi is below 160 or the screen is under 400 px wide.
     * Despite the local variable's name, the value is a pixel cap, not a density.
     */
    private int pickMaxPixel() {
        int DPI = 0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        int densityDPI = metrics.densityDpi;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        float screenWidth = (float) (metrics.widthPixels);
        float screenHeight = (float) (metrics.heightPixels);

        Log.e(tag + "  DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
        Log.e(tag + "  DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);
        Log.v(tag + "  screenWidth ", String.format("%f", screenWidth));
        Log.v(tag + "  screenHeight ", String.format("%f", screenHeight));
        DPI = 612;
        if ((xdpi < 160 || screenWidth < 400)) {
            DPI = 410;
        }
        return DPI;
    }
    
    /**************************** ImageProcessTask.ImageProcessListener ******************************/
    @Override
    public void showProcessingTip(int tag) {
        // Opens the activity's progress dialog. The tag argument is not used.
        if (activity != null) {
            activity.showProgressDialog(getResources().getString(R.string.processing_tip));
        }
    }
    
    /**
     * Closes the dialog and, when at least one bitmap arrived, builds the compose. It then
     * resolves a position (image EXIF first, then the app-wide geocoder), requests an address if
     * there is a sticker layer, fills in the date and shows first-run help. An empty list leaves
     * the screen unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onImagesProcessed(ArrayList<Bitmap> imageBitmaps, int tag) {
        Log.v(this.tag, this.tag + " DidProcessed");
        // Only closing the dialog is guarded by isAdded. The steps after it still run.
        if (activity != null && isAdded()) {
            activity.dismissProgressDialog();
        }
        if (imageBitmaps.size() > 0) {
            if (1000 == tag) {
                activity.setBitmaps(imageBitmaps);
            }
            generateComposeView();
           
            geometry = readGeometryFromImages();
            // The app-wide position is used only when no image carried a latitude and the app's
            // own latitude is non-zero.
            if (geometry.getLatitude() == 0 && LockerApplication.geocoder != null
                    && LockerApplication.geocoder.getLatitude() != 0.0) {
                geometry.setLatitude(LockerApplication.geocoder.getLatitude());
                geometry.setLongitude(LockerApplication.geocoder.getLongitude());
            }    

            // An effect layer on its own starts nothing. Only a sticker layer triggers the address
            // request.
            if(hasStyleLayer || hasEffectLayer){
                if(hasStyleLayer){
                    requestGeometryLocation(geometry);
                }                  
            }                                    

            if (hasDateLayer) {
                updateDate();
            }
            
            // Swapping needs two image layers, and onLongClick refuses with fewer, so the tip is
            // offered only for two or more images.
            if(imageBitmaps.size()>1){
                showPositionHelp();
            }  
            
            // The flag is written before the mask is shown, so the mask appears once per install.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
            boolean isShowStyleHelp = sharedPreferences.getBoolean("isShowStyleHelp", false);
            if(!isShowStyleHelp){
                 SharedPreferences.Editor editor = sharedPreferences.edit();
                 editor.putBoolean("isShowStyleHelp", true);
                 editor.commit();
                 activity.showMask();
            }
            updateMaskLayers();
        }
    }

    /**************************** ImageProcessTask.ImageProcessListener ******************************/

    private void applyTextEdit(String text, int type) {
        // Records user edits to the place texts in placeInfo. Type 5 sets the place name directly,
        // type 10 sets the country and type 9 the city. When the other half is shown, the place
        // name is rebuilt: city "Lyon" with shown country "France" gives "Lyon,France". Empty or
        // null text is ignored.
        if ((type == 5 || type == 10 || type == 9)
                && text != null && text.length() > 0) {
            if (placeInfo == null) {
                placeInfo = new PlaceInfo();
            }
            if (type == 5) {
                placeInfo.placeName = text;
            } else if (type == 10) {
                placeInfo.country = text;
                if (decorateLayerView != null) {
                    String city = decorateLayerView.getPlaceCity();
                    if (city != null && city.length() > 0) {
                        placeInfo.placeName = String.format("%s,%s", city, placeInfo.country);
                    }
                }
            } else if (type == 9) {
                placeInfo.city = text;
                if (decorateLayerView != null) {
                    String country = decorateLayerView.getPlaceCountry();
                    if (country != null && country.length() > 0) {
                        placeInfo.placeName = String.format("%s,%s", placeInfo.city, country);
                    }
                }
            }
        }
    }

    /**
     * Passes the user's place edits to the decoration layer, if it exists.
     */
    private void setPlaceInfoText(PlaceInfo placeInfo) {
        if (placeInfo != null && decorateLayerView != null) {
            decorateLayerView.setLocationTextByTTCLPlacemark(placeInfo);

        }
    }

    /**
     * Logs the current date string and formatted address, then hands the geocode result to the
     * decoration layer.
     */
    private void showGeocodeLocation(GeocodingResult geocodeResult) {

        Log.v(tag, tag + " updateDecorateLocation dateTime:" + dateTime);
        Log.v(tag, tag + " updateDecorateLocation Location:" + geocodeResult.getFormattedAddress());

        if (decorateLayerView != null) {
            decorateLayerView.setLocationText(geocodeResult);
        }
    }


    /**
     * Reads EXIF from each selected image in order and stops at the first one with non-zero
     * coordinates. It returns 0,0 when no image has GPS data. Coordinates are parsed as float and
     * then widened to double.
     */
    private GeoLocation readGeometryFromImages() {
        GeoLocation geometry = new GeoLocation();
        double latitude = 0;
        double longitude = 0;
        Log.v(tag, tag + "requestGeometryByImageUris beggin ");
        if (activity != null) {
            List<String> srcPaths = activity.getSelectedImageUris();

            for (int i = 0; i < srcPaths.size(); i++) {
                Uri selectedImageUri = Uri.parse(srcPaths.get(i));
                try {
                    HashMap<String, String> data = ExifUtil.readExif(getActivity(), selectedImageUri);
                    // The date is stored before the GPS fields are parsed, so an image without GPS
                    // still supplies it. The final value comes from the image where the loop
                    // stopped, or from the last image read.
                    dateTime = data.get("TAG_DATETIME");
                    // A missing GPS field makes parseFloat throw. The empty catch then moves on to
                    // the next image with the coordinates still at zero.
                    latitude = Float.parseFloat(data.get("TAG_GPS_LATITUDE"));
                    longitude = Float.parseFloat(data.get("TAG_GPS_LONGITUDE"));
                    Log.v(tag, tag + "requestGeometryByImageUris DAte Time :" + dateTime + " selectedImageUri:" + selectedImageUri);
                    Log.v(tag, tag + "requestGeometryByImageUris  selectedImageUri:" + selectedImageUri + "lat :" + latitude + " long:" + longitude);

                    // stop at the first image that carries GPS coordinates
                    if (latitude != 0 || longitude != 0) {
                        break;
                    }

                } catch (Exception e) {

                }

            }
        }
        Log.v(tag, tag + "requestGeometryByImageUris end ");
        geometry.setLatitude(latitude);
        geometry.setLongitude(longitude);
        return geometry;
    }

    /**
     * Opens the editor bar for a text decoration and shows its current text. The editor's tag
     * becomes the layer type when the layer is editable, otherwise -1. The Modify button reads
     * that tag to decide whether placeInfo is updated.
     */
    @Override
    public void onTextClick(DecorateItem decorateItem) {
        if (decorateItem instanceof TextDecorateItem) {
            textEditorBar.setVisibility(View.VISIBLE);
            DisplayLayer layer = new DisplayLayer();
            if (decorateItem instanceof TextDecorateItem) {
                textEditor.setText(((TextDecorateItem) decorateItem).getText());
                layer = ((TextDecorateItem) decorateItem).getDisplayLayer();
            }
            if (layer != null && layer.isEditableText()) {
                textEditor.setTag(Integer.valueOf(layer.type));
            } else {
                textEditor.setTag(Integer.valueOf(-1));
            }
            if (activity != null) {
                activity.setEditTypeVisible(false);
            }
            showKeyboard(textEditor);
        }
    }

    /**
     * The soft keyboard is requested only if the view actually takes focus.
     */
    public void showKeyboard(View v) {
        if (v.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
        }
    }

    /**
     * Draws each image layer's content at its margin offset. renderResult paints onto one
     * off-screen canvas instead of through the view tree, so each layer's position has to be
     * applied here.
     */
    private void drawLayers(Canvas canvas) {
        for (ImageLayerView imageLayerView : imageLayers) {
                canvas.save();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageLayerView.getLayoutParams();
                canvas.translate(lp.leftMargin, lp.topMargin);
                imageLayerView.drawContent(canvas);
                canvas.restore();
        }
    }

    /**
     * Scales the compose frame onto a w × h bitmap, matching width (or height in heightScaleMode).
     * Example: a 972 px frame into 720 px gives about 0.741. Areas the scaled frame does not cover
     * stay transparent. Any exception or out-of-memory error returns null.
     */
    private Bitmap renderResult(int w, int h) {
        Bitmap result = null;
        float scale = (float) w / (float) composeFrameLayout.getWidth();
        if (heightScaleMode) {
            scale = (float) h / (float) composeFrameLayout.getHeight();
        }

        Log.v(tag, tag + " makeResultImage scale:" + scale);
        try {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(result);
            mCanvas.scale(scale, scale);
            // Paint order follows the on-screen stack: background, image layers, decorations,
            // foreground. The theme view is not drawn.
            backgroundImageView.draw(mCanvas);
            drawLayers(mCanvas);
            decorateLayerView.drawDecorations(mCanvas);
            foreImageView.draw(mCanvas);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        if (result != null) {
               Log.v(tag, tag + " width:"+result.getWidth()+" height:"+result.getHeight());
            
        }
        return result;
    }

   
    /**
     * Renders at 720x1280, or 504x896 on screens 480px wide or less. Saving runs on a worker
     * thread. Finishing the activity, broadcasting and applying the theme run back on the UI
     * thread. If rendering returns null, the progress dialog is closed, nothing is saved and the save
     * button is enabled again.
     */
    public void saveResult() {
        activity.showProgressDialog(activity.getResources().getString(R.string.processing_tip));
        int result_w = 720;
        int result_h = 1280;
        if (TCommUtil.screenWidth(getActivity()) <= 480) {
            result_w = 504;
            result_h = 896;
        }

        Log.v(tag, tag + "makeResultImage before" + "   w:" + result_w + "        h:" + result_h);
        // Rendering runs here on the UI thread, before the worker starts, because it draws the
        // live views.
        final Bitmap bitmap = renderResult(result_w, result_h);

        if (bitmap != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Only the file write runs on the worker thread. Everything that touches the
                    // activity or the UI is posted back.
                    resultPath = activity.saveWallpaper(bitmap);
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            activity.dismissProgressDialog();
                            // Broadcasts the saved file path to listeners.
                            Intent intent = new Intent("AlbumsComposeFinished");
                            intent.putExtra("AlbumsComposeBitmap", resultPath);
                            LockerApplication.appContext.sendBroadcast(intent);
                           
                            Intent data = new Intent();
                            data.putExtra("SavePhoto", true);
                            activity.setResult(Activity.RESULT_OK, data);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.activity_fade_out,0);
                            
                            // Records this template's theme as the current one, then broadcasts
                            // that a theme was applied.
                            PrefsHelper.putInt(AppConstants.currentThemeId, themeInfo.themeId);
                            PrefsHelper.putInt(AppConstants.currentThemeType, themeInfo.themeType);
                            Intent themeintent = new Intent(AppConstants.themeUseAction);
                            LockerApplication.getAppContext().sendBroadcast(themeintent);
                            
                            // The fragment may already be detached after finish, and getResources
                            // needs it to be added.
                            if (isAdded()) {
                              //show toast
                                Toast.makeText(LockerApplication.getAppContext(),
                                        getResources().getString(R.string.successful_application_theme), Toast.LENGTH_SHORT).show();
                            }
                            HashMap<String, String> param = new HashMap<String, String>();
                            param.put("themeid", String.format("%d", themeInfo.themeId));
                            FlurryAgent.logEvent("ApplyTheme_\u4f7f\u7528\u4e3b\u9898", param);
                            // The saved path is also handed to
                            // WallpaperManager.applyBlurredWallpaper.
                            WallpaperManager.applyBlurredWallpaper(resultPath,28);
                        }
                    });
                    
                }
            }).start();
        } else {
            activity.dismissProgressDialog();
            // The save click disabled the button; it is enabled again so the user can retry.
            View saveButton = activity.findViewById(R.id.btn_save);
            if (saveButton != null) {
                saveButton.setEnabled(true);
            }
        }
    }

    /**
     * Re-sets the current centre bitmap, with the second argument true, only on layers whose mask
     * is enabled.
     */
    private void updateMaskLayers() {
        for (int i = 0; i < imageLayers.size(); i++) {
            ImageLayerView layerView = imageLayers.get(i);
            if(null != layerView.getMaskInfo() && layerView.getMaskInfo().maskEnabled){
                layerView.updateCenterBitmap(layerView.getCenterBitmap(), true);
            }
        }
    }

    /**
     * Required by ImageLayerDelegate. It does nothing.
     */
    @Override
    public void onImageLayerUpdated(ImageLayerView imageLayerView) {
    }


  
    /**
     * Builds one rect per image layer from its margins and size, in imageLayers order, for the
     * moving overlay's drop targets. findLayerByRect later matches against the same values. With
     * no layers it does nothing.
     */
    public void updateMovingRects() {
        
        if(imageLayers != null && imageLayers.size() > 0){
            int count = imageLayers.size();
            List<Rect> rects = new ArrayList<Rect>(count);
            for(int i =0;i<count;i++){
                Rect rect = new Rect();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imageLayers.get(i).getLayoutParams();
                int left = lp.leftMargin;
                int top = lp.topMargin;
                int width = lp.width;
                int height = lp.height;
                
                rect.left = left;
                rect.right = left+width;
                rect.top = top;
                rect.bottom = top+height;
                
                rects.add(rect);
            }
            movingView.setTargetRects(rects);
            movingView.setDelegate(this);
            
        }
    }
    
    /**
     * Waits 1000 ms, fades the view out over 1000 ms, then hides it. fillAfter is false, so the
     * alpha resets and only the INVISIBLE state remains.
     */
    public void fadeOutView(final View mShowView){
        Animation mAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAnimation.setStartOffset(1000);
        mAnimation.setDuration(1000);
        
        AnimationSet animationSet  = new AnimationSet(true);
        animationSet.addAnimation(mAnimation);
        animationSet.setRepeatCount(0);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {              
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mShowView.setVisibility(View.INVISIBLE);             
            }
        });
            
        mShowView.startAnimation(animationSet);
            
    }

    /**
     * Refreshes the highlight rects, shows the overlay, then starts the delayed fade.
     */
    private void showTextHelp() {
        if(textHelpView != null){
            updateTextHelpRects();
            textHelpView.setVisibility(View.VISIBLE);
            fadeOutView(textHelpView);
        }
    }

    /**
     * Collects the scaled rects of layers that are both notDecoration and editable. If none
     * qualify, it passes null instead of an empty list.
     */
    private void updateTextHelpRects() {
        if(displayLayers != null && displayLayers.size() > 0){
            int count = displayLayers.size();
            List<Rect> rects = new ArrayList<Rect>(count);
            DisplayLayer layer;
            for(int i =0;i<count;i++){
                layer = displayLayers.get(i);
                if(!layer.notDecoration || !layer.editable){
                    continue;
                }
                Rect rect = new Rect();
                // The rect is converted to screen pixels through the current scaleFactor, then
                // rounded.
                LibraryTemplate.scaleRect(layer.rect).round(rect);              
                rects.add(rect);
            }
            if(textHelpView != null){
                if(rects.size() > 0)textHelpView.setTargetRects(rects);
                else textHelpView.setTargetRects(null);
            }
        }
        else if(textHelpView != null){
            textHelpView.setTargetRects(null);
        }

    }
    /**
     * Runs on touch up. If the drag ended on a different layer, it swaps both layers' centre
     * bitmaps and bitmap-index tags. Whenever the overlay is visible it is hidden and reset
     * afterwards, and layer scrolling is turned back on.
     */
    private void swapLayerImages(){
         if(movingView != null && movingView.getVisibility() == View.VISIBLE){
            Rect start = movingView.getStartRect();
            Rect end = movingView.getTargetRect();
            
            if(!rectsEqual(start, end) && start != null && end != null){
                ImageLayerView startLayerView = findLayerByRect(start);
                ImageLayerView endLayerView = findLayerByRect(end);
                if(startLayerView != null && endLayerView != null){
                    int startIndex = (Integer) startLayerView.getTag();
                    int endIndex = (Integer) endLayerView.getTag();
                    // The swap goes ahead only if both bitmap indices are within the activity's
                    // bitmap list.
                    if(activity !=null && activity.getBitmaps().size()>Math.max(startIndex,endIndex)){
                        Bitmap startBitmap = startLayerView.getCenterBitmap();
                        Bitmap endBitmap = endLayerView.getCenterBitmap();
                        startLayerView.setCenterBitmap(endBitmap);
                        endLayerView.setCenterBitmap(startBitmap);
                        startLayerView.setTag(Integer.valueOf(endIndex));
                        endLayerView.setTag(Integer.valueOf(startIndex));
                    }
                }
            }
           
            movingView.setVisibility(View.INVISIBLE);
            movingView.setMovingRects(null, null);
            setLayerTouchScrollEnabled(true);
        }

    }
    /**
     * ACTION_DOWN stores the touch point, ACTION_UP swaps, and ACTION_MOVE sends the drag delta
     * plus a frame position. Example: a layer at margin 100,200 and a touch moving from 50,60 to
     * 80,90 give delta 30,30 and position 180,290.
     */
    @Override
    public void onMovingTouch(MotionEvent event) {
        int y;
        // The mask removes the pointer index bits, so multi-touch actions reduce to their base
        // action.
        switch (event.getAction() & (MotionEvent.ACTION_MASK)) {
        case MotionEvent.ACTION_DOWN: {
            this.downX = event.getX();
            this.downY = event.getY();
        }
            break;
        case MotionEvent.ACTION_UP: {
            swapLayerImages();
        }
            break;
        case MotionEvent.ACTION_MOVE:{
            if(movingView.getVisibility() != View.INVISIBLE && movingView != null){
                float fx = event.getX();
                float fy = event.getY();
                int x = (int)(fx-this.downX);
                y = (int)(fy-this.downY);
                int x1 = (int) (event.getX() + offsetX);
                int y1 = (int) (event.getY() + offsetY);
                movingView.updateMoving(x, y, x1, y1);
            }
        }
        break;
        }
    }


    /**
     * With fewer than two layers there is nothing to swap, so it returns false and the long press
     * is not consumed. Otherwise it fills the drop targets, stops the layers from scrolling and
     * shows the overlay, starting from the pressed layer's rect.
     */
    @Override
    public boolean onLongClick(View v) {
        if(imageLayers.size() < 2){
            return false;
        }
        int x,y;
        if(movingView!= null){
            updateMovingRects();
            setLayerTouchScrollEnabled(false);
            movingView.setVisibility(View.VISIBLE);
        }

        if ( v instanceof MaskScrollImageViewTouch) {
            MaskScrollImageViewTouch temp =  (MaskScrollImageViewTouch)v;
            // The pressed touch view's parent is cast to ImageLayerView, since its layout params
            // hold the layer's position.
            ImageLayerView parentView = (ImageLayerView)temp.getParent();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentView.getLayoutParams();
            x = lp.leftMargin;
            y = lp.topMargin;
            int width = lp.width;
            int height = lp.height;
            Rect rect = new Rect();;
            rect.left = x;
            rect.right =x+width;
            rect.top = y;
            rect.bottom = y+height;
            offsetX = x;
            offsetY = y;
            if(movingView!= null){
                movingView.setMovingRects(rect, null);
            }
        }

        return true;
    }
    
    
    /**
     * Returns false when either rect is null.
     */
    private boolean rectsEqual(Rect rect1,Rect rect2){
        if(rect1 != null && rect2 != null && rect1.left ==rect2.left && rect1.top ==rect2.top && rect1.bottom ==rect2.bottom && rect1.right ==rect2.right){
            return true;
        }
        return false;
    }

    private void setLayerTouchScrollEnabled(boolean enabled) {
        for (int i = 0; i < imageLayers.size(); i++) {
            ImageLayerView layerView = imageLayers.get(i);
            if (layerView != null) {
                layerView.setImageTouchViewScrollEnabled(enabled);
            }
        }
    }

    /**
     * Returns the first layer whose margins and size exactly match the rect, or null when none
     * does. Rects from updateMovingRects match because they are built from the same layout params.
     */
    private ImageLayerView findLayerByRect(Rect rect) {
        for (int i = 0; i < imageLayers.size(); i++) {
        ImageLayerView layerView = imageLayers.get(i);
        if (layerView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layerView.getLayoutParams();
            int x = lp.leftMargin;
            int y = lp.topMargin;
            int width = lp.width;
            int height = lp.height;
            if(rect.left == x && rect.top == y && rect.width() == width && rect.height()==height){
                return layerView;
            }
        }
    }
        
        return null;
}

    /**
     * Parses the EXIF date with the pattern yyyy:MM:dd HH:mm:ss and the default locale. A parse
     * failure is printed and the date text is left unchanged.
     */
    private void updateDate() {
        if(!hasDateLayer){
            return;
        }
        if (dateTime != null && dateTime.length() > 0) {
            Log.v(tag, tag + "update before dateTime :" + dateTime);
            DateFormat readFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            Date date;
            try {
                date = readFormat.parse(dateTime);
                if (date != null && decorateLayerView != null) {
                    decorateLayerView.setDateText(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    private void requestGeometryLocation(GeoLocation geometry) {

        reverseGeocode(geometry);
    }

    /**
     * Skips the request when latitude is zero. Only onSuccess changes state: it caches the result
     * and shows it. Query-limit, invalid-request and denied statuses are logged as analytics
     * events, and errors are ignored.
     */
    private void reverseGeocode(GeoLocation geometry) {
        if (geometry.getLatitude() == 0) {
            return;
        }
        ReverseGeocoder geocoder = new ReverseGeocoder(activity, new GeocodingCallback() {
            @Override
            public void onStart() {
                Log.v(tag, tag + " onConnectionFailed");
            }

            @Override
            public void onComplete() {
                Log.v(tag, tag + " onAddressZeroResult");
            }

            @Override
            public void onStatus(GeocodingStatus status) {
                Log.v(tag, tag + " onAddressGotStatus");
                if (status == GeocodingStatus.OVER_QUERY_LIMIT) {
                    FlurryAgent.logEvent("requestLocationByGeometry_OVER_QUERY_LIMIT");

                }
                if (status == GeocodingStatus.INVALID_REQUEST) {

                    FlurryAgent.logEvent("requestLocationByGeometry_INVALID_REQUEST");
                }
                if (status == GeocodingStatus.REQUEST_DENIED) {
                    FlurryAgent.logEvent("requestLocationByGeometry_REQUEST_DENIED");
                }
            }

            @Override
            public void onSuccess(GeocodingResult geocodeResult) {
                Log.v(tag, tag + " onAddressGotResult");
                if (geocodeResult != null) {
                    AlbumsComposeFragement.this.geocodeResult = geocodeResult;
                    showGeocodeLocation(geocodeResult);
                }

            }

            @Override
            public void onError(String status) {
            }
        });
        GeocodingOptions options = new GeocodingOptions();
        Locale locale = Locale.getDefault();
        // Language and country are only logged. The request language comes from
        // GeocodingLanguageFactory.fromLocale.
        String langCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        Log.v(tag, tag + "langcode:" + langCode + " countryCode:" + countryCode);
        options.setLanguage(GeocodingLanguageFactory.fromLocale());
        geocoder.setOptions(options);

        geocoder.requestAddress(geometry.getLatitude(), geometry.getLongitude());
    }

   
}
