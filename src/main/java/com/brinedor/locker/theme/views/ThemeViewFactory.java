package com.brinedor.locker.theme.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.DrawableUtils;
import com.brinedor.locker.Utils.TypefaceLoader;
import com.brinedor.locker.theme.ThemeFileUtil;
import com.brinedor.locker.theme.views.model.TAnalogClockInfo;
import com.brinedor.locker.theme.views.model.TBaseInfo;
import com.brinedor.locker.theme.views.model.TBatteryInfo;
import com.brinedor.locker.theme.views.model.TFlipClockInfo;
import com.brinedor.locker.theme.views.model.TFlipClockNumInfo;
import com.brinedor.locker.theme.views.model.TImageInfo;
import com.brinedor.locker.theme.views.model.TLocationInfo;
import com.brinedor.locker.theme.views.model.TNoteInfo;
import com.brinedor.locker.theme.views.model.TSlideTextInfo;
import com.brinedor.locker.theme.views.model.TTextClockInfo;
import com.brinedor.locker.theme.views.model.TTextInfo;
import com.brinedor.locker.theme.views.model.TWeatherInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.BatteryView;
import com.brinedor.locker.views.TAnalogClock;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TClockView;
import com.brinedor.locker.views.TFlipClockNumView;
import com.brinedor.locker.views.TFlipClockView;
import com.brinedor.locker.views.TLocationView;
import com.brinedor.locker.views.TNoteView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.views.WeatherView;
import com.brinedor.lockeryqnn.R;

import java.util.List;

/**
 * Holds only static members. Every create method returns null when its config is null, so callers
 * must null-check the result before adding it, as createThemeView does.
 */
public class ThemeViewFactory {
    public static int scaleFactor = 1;
    /**
     * Incremented and logged once for each slide-text view that createThemeView adds. Because it
     * is static, the count keeps growing across every theme built in the process, and this class
     * only ever increases it.
     */
    public static int retryCount=0;

    public static TAnalogClock createAnalogClock(Context context, String folderName, TAnalogClockInfo config, View parent,
                    int designWidthPixel) {
        TAnalogClock clockView = null;
        if (config != null) {
            clockView = new TAnalogClock(context);
            Drawable dialDrawable = null;
            if (!TextUtils.isEmpty(config.dialPath)) {
                if (config.dialPath.startsWith("assets://")) {
                    dialDrawable = DrawableUtils.loadAssetDrawable(context,
                                    config.dialPath.replace("assets://", ""));
                }
            }

            Drawable drawable_hourDrawable = null;
            if (!TextUtils.isEmpty(config.hand_hourPath)) {
                if (config.hand_hourPath.startsWith("assets://")) {
                    drawable_hourDrawable = DrawableUtils.loadAssetDrawable(context,
                                    config.hand_hourPath.replace("assets://", ""));
                }
            }

            Drawable drawable_minuteDrawable = null;
            if (!TextUtils.isEmpty(config.hand_minutePath)) {
                if (config.hand_minutePath.startsWith("assets://")) {
                    drawable_minuteDrawable = DrawableUtils.loadAssetDrawable(context,
                                    config.hand_minutePath.replace("assets://", ""));
                }
            }

            // This is all-or-nothing: if any one of the dial, hour-hand or minute-hand drawables
            // failed to load or had a non-asset path, setDrawables is not called at all. The view
            // still gets its layout params either way.
            if (dialDrawable != null && drawable_hourDrawable != null && drawable_minuteDrawable != null) {
                clockView.setDrawables(dialDrawable, drawable_hourDrawable, drawable_minuteDrawable);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, clockView);
        }
        return clockView;
    }

    // 解析一个ImageView
    public static ImageView createImageView(Context context, String folderName, TImageInfo config, View parent,
                    int designWidthPixel) {
        // The bitmap is loaded by ThemeFileUtil.loadThemeBitmap from the theme's folder name and
        // the configured file path. With an empty path no image is set, but the view is still
        // created, sized and positioned.
        ImageView imageView = null;
        if (config != null) {
            imageView = new ImageView(context);
            if (!TextUtils.isEmpty(config.filePath)) {
                Bitmap cacheBitmap = ThemeFileUtil.loadThemeBitmap(context, folderName, config.filePath);
                imageView.setImageBitmap(cacheBitmap);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, imageView);
        }
        return imageView;
    }

    // 解析一个定位控件
    public static TLocationView createLocationView(Context context, String folderName, TLocationInfo config,
                    View parent, int designWidthPixel) {
        // The location type is fixed at construction. Text size here is px2dip of the raw size
        // multiplied by the design scale; getScaledDip is not used, so the Meizu 0.9 reduction
        // does not apply. For example, designWidthPixel 1080 multiplies px2dip(textSize) by 3.0.
        TLocationView textView = null;
        if (config != null) {
            textView = new TLocationView(context, config.locationType);
            textView.setTextSize(TCommUtil.px2dip(context, config.textSize) * getScale(context, designWidthPixel));
            textView.setTextColor(config.textColor);
            textView.setBackgroundColor(config.bgColor);
            textView.setGravity(config.gravity);
            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    textView.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    textView.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getLightTypeface(context);
                textView.setTypeface(typeface);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, textView);
        }
        return textView;
    }

    // 解析一个Text
    public static TextView createTextView(Context context, String folderName, TTextInfo config, View parent,
                    int designWidthPixel) {
        TextView textView = null;
        if (config != null) {
            textView = new TextView(context);
            // A null or empty configured text becomes "", so setText never receives null.
            String text = "";
            if (!TextUtils.isEmpty(config.text)) {
                text = config.text;
            }
            textView.setText(text);
            // getScaledDip multiplies by the design scale, passes the result through
            // TCommUtil.px2dip, and then shrinks it by 0.9 on Meizu devices.
            textView.setTextSize(getScaledDip(context, designWidthPixel, config.textSize));
            textView.setTextColor(config.textColor);
            textView.setBackgroundColor(config.bgColor);
            textView.setGravity(config.gravity);
            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    textView.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    textView.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getLightTypeface(context);
                textView.setTypeface(typeface);
            }
            // Layout is applied after all styling and before createThemeView adds the view, so
            // sibling rules can only resolve against views added earlier.
            applyLayoutParams(context, config, designWidthPixel, parent, textView);
        }
        return textView;
    }

    /**
     * 解析滑动解锁文字
     */
    public static TSlideTextView createSlideTextView(Context context, String folderName, TSlideTextInfo config,
                    View parent, int designWidthPixel) {
        TSlideTextView textView = null;
        if (config != null) {
            textView = new TSlideTextView(context);
            // The slide text is drawn 10% larger than the normal scaled size: a scaled size of 20
            // becomes 22.
            float textSize = getScaledDip(context, designWidthPixel, config.textSize) * (float) 1.1;
            // All text styling goes to the inner shimmer view; the wrapper itself only receives
            // the slide bitmap and the layout params. No text is set here; createThemeView fills
            // it in after creation.
            textView.getShimmerTextView().setTextSize(textSize);
            textView.getShimmerTextView().setTextColor(config.textColor);
            textView.getShimmerTextView().setBackgroundColor(config.bgColor);
            textView.getShimmerTextView().setGravity(config.gravity);
            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    textView.getShimmerTextView().setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    textView.getShimmerTextView().setTypeface(typeface);
                }
            } else {

                Typeface typeface = TypefaceLoader.getLightTypeface(context);
                textView.getShimmerTextView().setTypeface(typeface);
            }
            // The slide image is loaded from the theme folder only when slideFilePath is
            // non-empty; otherwise setSlideBitmap is not called.
            if (!TextUtils.isEmpty(config.slideFilePath)) {
                Bitmap slideBitmap = ThemeFileUtil.loadThemeBitmap(context, folderName, config.slideFilePath);
                textView.setSlideBitmap(slideBitmap);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, textView);

        }
        return textView;
    }

    // 解析便签控件
    public static TNoteView createNoteView(Context context, String folderName, TNoteInfo config, View parent,
                    int designWidthPixel) {
        // Styled like createTextView, but text size is computed as px2dip(textSize) times the
        // design scale, so it gets no Meizu reduction.
        TNoteView dateView = null;
        if (config != null) {
            dateView = new TNoteView(context);

            // A null or empty note text becomes "" before it is set.
            String text = "";
            if (!TextUtils.isEmpty(config.text)) {
                text = config.text;
            }
            dateView.setText(text);
            dateView.setTextSize(TCommUtil.px2dip(context, config.textSize) * getScale(context, designWidthPixel));
            dateView.setTextColor(config.textColor);
            dateView.setBackgroundColor(config.bgColor);
            dateView.setGravity(config.gravity);
            // Adds no fixed extra spacing and multiplies the line height by 1.3, which spreads out
            // multi-line notes.
            dateView.setLineSpacing(0, 1.3f);
            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    dateView.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    dateView.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getLightTypeface(context);
                dateView.setTypeface(typeface);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, dateView);
        }
        return dateView;
    }

    // 解析一个FlipClock
    public static TFlipClockView createFlipClockView(Context context, String folderName, TFlipClockInfo config,
                    View parent, int designWidthPixel) {
        // Flip clocks take their text size from getScaledDip and fall back to the ultra-light
        // typeface when no font path is given.
        TFlipClockView clockField = null;
        if (config != null) {
            clockField = new TFlipClockView(context);
            clockField.setTextSize(getScaledDip(context, designWidthPixel, config.textSize));
            clockField.setTextColor(config.textColor);
            clockField.setBackgroundColor(config.bgColor);
            // The split size is only set when splitdotSize is positive. The scaled float is
            // truncated to an int, so 7.8 becomes 7. A zero or negative value means setSplitSize
            // is not called.
            if (config.splitdotSize > 0) {
                clockField.setSplitSize((int) getScaledDip(context, designWidthPixel, config.splitdotSize));
            }

            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    clockField.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    clockField.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getUltraLightTypeface(context);
                clockField.setTypeface(typeface);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, clockField);
        }
        return clockField;
    }

    public static TFlipClockNumView createFlipClockNumView(Context context, String folderName, TFlipClockNumInfo config,
                    View parent, int designWidthPixel) {
        // Same text-size formula as the location and note views: px2dip first, then the design
        // scale, with no Meizu factor.
        TFlipClockNumView clockField = null;
        if (config != null) {
            clockField = new TFlipClockNumView(context);
            clockField.setTextSize(TCommUtil.px2dip(context, config.textSize) * getScale(context, designWidthPixel));
            clockField.setTextColor(config.textColor);
            clockField.setBackgroundColor(config.bgColor);
            // timeIndex is passed through from the config unchanged.
            clockField.setTimeIndex(config.timeIndex);
            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    clockField.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    clockField.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getUltraLightTypeface(context);
                clockField.setTypeface(typeface);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, clockField);
        }
        return clockField;
    }

    public static BatteryView createBatteryView(Context context, String folderName, TBatteryInfo config, View parent,
                    int designWidthPixel) {
        // Background, text colour and size are set before the font and icon. The fallback font is
        // ultra-light.
        BatteryView batteryView = null;
        if (config != null) {
            batteryView = new BatteryView(context);
            batteryView.setBackgroundColor(config.bgColor);
            batteryView.setTextColor(config.textColor);
            // The battery text size is passed raw, with no design scale or px2dip step, unlike the
            // text views above. The same value therefore renders identically regardless of
            // designWidthPixel.
            batteryView.setTextSize(config.textSize);

            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    batteryView.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    batteryView.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getUltraLightTypeface(context);
                batteryView.setTypeface(typeface);
            }
            // The icon bitmap is loaded only when filePath is non-empty. It is passed together
            // with the config's leftImage flag.
            if (!TextUtils.isEmpty(config.filePath)) {
                batteryView.setIconBitmap(ThemeFileUtil.loadThemeBitmap(context, folderName, config.filePath),
                                config.leftImage);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, batteryView);
        }
        return batteryView;
    }

    public static WeatherView createWeatherView(Context context, String folderName, TWeatherInfo config, View parent,
                    int designWidthPixel) {
        // The weather type is fixed at construction. The text size is passed unscaled. Unlike most
        // other views, no background colour or gravity is applied.
        WeatherView weatherView = null;
        if (config != null) {
            // weatherType comes straight from the config; this method does not check it.
            weatherView = new WeatherView(context, config.weatherType);
            weatherView.setTextColor(config.textColor);
            weatherView.setTextSize(config.textSize);
            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    weatherView.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    weatherView.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getUltraLightTypeface(context);
                weatherView.setTypeface(typeface);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, weatherView);
        }
        return weatherView;
    }

    // 解析Clock
    public static TClockView createClockView(Context context, String folderName, TTextClockInfo config, View parent,
                    int designWidthPixel) {
        // Besides styling, the clock receives the config's format string and the isFormatUS flag
        // unchanged. When no font path is given it falls back to TypefaceLoader's default typeface
        // rather than the light one.
        TClockView clockView = null;
        if (config != null) {
            clockView = new TClockView(context);
            clockView.setTextSize(getScaledDip(context, designWidthPixel, config.textSize));
            clockView.setTextColor(config.textColor);
            clockView.setBackgroundColor(config.bgColor);
            clockView.setFormat(config.formart);
            clockView.setFormartUs(config.isFormatUS);
            clockView.setGravity(config.gravity);
            if (!TextUtils.isEmpty(config.fontPath)) {
                if (config.fontPath.startsWith("assets://")) {
                    Typeface typeface = TypefaceLoader.getTypeface(context,
                                    config.fontPath.replace("assets://", ""));
                    clockView.setTypeface(typeface);
                } else {
                    Typeface typeface = TypefaceLoader.getFileTypeface(context,
                                    ThemeFileUtil.getCachePath(folderName + "/" + config.fontPath));
                    clockView.setTypeface(typeface);
                }
            } else {
                Typeface typeface = TypefaceLoader.getDefaultTypeface(context);
                clockView.setTypeface(typeface);
            }
            applyLayoutParams(context, config, designWidthPixel, parent, clockView);
        }
        return clockView;
    }

    /**
     * 主题解析主要函数
     */
    public static ThemeBaseView createThemeView(Context context, ThemeInfo info, int designWidthPixel) {
        // Returns null when either info or context is null; otherwise it always returns a
        // ThemeBaseView that holds at least the bottom action bar.
        ThemeBaseView themeView = null;
        if (info != null && context != null) {
            // Runs before any view is built, so any overridden settingFilePath is the value read
            // for the bottom bar further down. It writes into the caller's ThemeInfo object.
            applySettingImage(info);
            // The folder name is derived once from themeId and shared by every create call and
            // bitmap load below.
            String folderName = ThemeInfo.getFolderName(info.themeId);
            themeView = new ThemeBaseView(context);
            List<TBaseInfo> decorateInfos = info.decorateInfos;
            // With a null or empty decorate list the loop is skipped, and the result contains only
            // the bottom action bar.
            if (decorateInfos != null && decorateInfos.size() > 0) {
                // List order is child order. Each view is laid out before it is added, so a config
                // can only use sibling rules that point at ids of configs placed before it.
                for (int i = 0; i < decorateInfos.size(); i++) {
                    TBaseInfo baseInfo = decorateInfos.get(i);
                    // The instanceof tests are checked top to bottom and the first match wins.
                    // TTextClockInfo is tested before TTextInfo, so moving either test changes
                    // which factory receives a config that matches both. Configs of any other type
                    // are skipped without a view.
                    if (baseInfo instanceof TImageInfo) {
                        ImageView imageView = createImageView(context, folderName, (TImageInfo) baseInfo, themeView,
                                        designWidthPixel);
                        if (imageView != null) {
                            themeView.addView(imageView);
                        }
                    } else if (baseInfo instanceof TTextClockInfo) {
                        TClockView clockView = createClockView(context, folderName, (TTextClockInfo) baseInfo,
                                        themeView, designWidthPixel);
                        if (clockView != null) {
                            themeView.addView(clockView);
                        }
                    } else if (baseInfo instanceof TTextInfo) {
                        TextView textView = createTextView(context, folderName, (TTextInfo) baseInfo, themeView,
                                        designWidthPixel);
                        if (textView != null) {
                            themeView.addView(textView);
                        }
                    } else if (baseInfo instanceof TFlipClockInfo) {
                        TFlipClockView flipclockView = createFlipClockView(context, folderName,
                                        (TFlipClockInfo) baseInfo, themeView, designWidthPixel);
                        if (flipclockView != null) {
                            themeView.addView(flipclockView);
                        }
                    } else if (baseInfo instanceof TFlipClockNumInfo) {
                        TFlipClockNumView flipclockView = createFlipClockNumView(context, folderName,
                                        (TFlipClockNumInfo) baseInfo, themeView, designWidthPixel);
                        if (flipclockView != null) {
                            themeView.addView(flipclockView);
                        }
                    } else if (baseInfo instanceof TBatteryInfo) {
                        BatteryView batteryView = createBatteryView(context, folderName, (TBatteryInfo) baseInfo,
                                        themeView, designWidthPixel);
                        if (batteryView != null) {
                            themeView.addView(batteryView);
                        }
                    } else if (baseInfo instanceof TWeatherInfo) {
                        WeatherView weatherView = createWeatherView(context, folderName, (TWeatherInfo) baseInfo,
                                        themeView, designWidthPixel);
                        if (weatherView != null) {
                            themeView.addView(weatherView);
                        }
                    } else if (baseInfo instanceof TAnalogClockInfo) {
                        TAnalogClock clockView = createAnalogClock(context, folderName, (TAnalogClockInfo) baseInfo,
                                        themeView, designWidthPixel);
                        if (clockView != null) {
                            themeView.addView(clockView);
                        }
                    } else if (baseInfo instanceof TLocationInfo) {
                        TLocationView locationView = createLocationView(context, folderName, (TLocationInfo) baseInfo,
                                        themeView, designWidthPixel);
                        if (locationView != null) {
                            themeView.addView(locationView);
                        }
                    } else if (baseInfo instanceof TNoteInfo) {
                        TNoteView dateviv = createNoteView(context, folderName, (TNoteInfo) baseInfo, themeView,
                                        designWidthPixel);
                        if (dateviv != null) {
                            themeView.addView(dateviv);
                        }
                    } else if (baseInfo instanceof TSlideTextInfo) {
                        TSlideTextView dateviv = createSlideTextView(context, folderName, (TSlideTextInfo) baseInfo,
                                        themeView, designWidthPixel);
                        if (dateviv != null) {
                            themeView.addView(dateviv);
                            // createSlideTextView sets no text, so the shimmer label always comes
                            // from the slide_to_unlock string resource here, while the font and
                            // colours from the config are kept.
                            String unlockText = context.getResources().getString(R.string.slide_to_unlock);
                            dateviv.getShimmerTextView().setText(unlockText);
                            // Counts slide views across all calls and logs the running total under
                            // the tag "x".
                            retryCount=retryCount+1;
                            Log.i("x",retryCount+"retryText");
                        }
                    }
                }
            }
            // Added after every decoration, so it is the last child and draws on top of them. It
            // spans the parent's width, is pinned to the bottom edge, and carries the tag
            // "toolview" for lookup with findViewWithTag.
            TBottomActionView bottomActionView = new TBottomActionView(context);
            RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            bottomActionView.setLayoutParams(bparams);
            bottomActionView.setTag("toolview");
            themeView.addView(bottomActionView);
            // Each of the three icons is replaced only when its path is non-empty; otherwise that
            // setter is not called. The setting path may already have been replaced by
            // applySettingImage.
            if (!TextUtils.isEmpty(info.cameraFilePath)) {
                bottomActionView.setCameraImage(
                                ThemeFileUtil.loadThemeBitmap(context, folderName, info.cameraFilePath));
            }
            if (!TextUtils.isEmpty(info.toolFilePath)) {
                bottomActionView.setToolsImage(ThemeFileUtil.loadThemeBitmap(context, folderName, info.toolFilePath));
            }
            if (!TextUtils.isEmpty(info.settingFilePath)) {
                bottomActionView
                                .setSettingImage(ThemeFileUtil.loadThemeBitmap(context, folderName, info.settingFilePath));
            }
        }
        return themeView;
    }

    /**
     * 对于已经与设计的主程进行配置修改
     */
    private static void applySettingImage(ThemeInfo info) {
        // For four specific theme ids this replaces settingFilePath with a bundled asset path,
        // discarding whatever the theme data held. Any other id leaves the field unchanged, and a
        // null info is ignored.
        if (info != null) {
            if (info.themeId == 114) {
                info.settingFilePath = "assets://aciton_wallpaper/btn_setup_wp_pink.png";
            } else if (info.themeId == 115) {
                info.settingFilePath = "assets://aciton_wallpaper/btn_setup_wp_110.png";
            } else if (info.themeId == 109) {
                info.settingFilePath = "assets://aciton_wallpaper/btn_setup_wp_109.png";
            } else if (info.themeId == 110) {
                info.settingFilePath = "assets://aciton_wallpaper/btn_setup_wp_black.png";
            }
        }

    }

    /**
     * Worked example: designWidthPixel 720 and dip 20 give a scale of 2.0 and a product of 40.
     * That value goes through px2dip, and the result is multiplied by 0.9 on Meizu.
     */
    private static float getScaledDip(Context context, int designWidthPixel, float dip) {
        float dpi = (getScale(context, designWidthPixel) * dip);
        float dscaleFactor = TCommUtil.px2dip(context, dpi);
        try {
            // The brand compare ignores case. Any exception is caught and the unreduced value is
            // returned.
            if (Build.BRAND.equalsIgnoreCase("Meizu")) {
                dscaleFactor *= 0.9f;
            }
        } catch (Exception e) {
            // ignored
        }

        return dscaleFactor;
    }

    private static float getScale(Context context, int designWidthPixel) {
        // The reference design width is 360 units, so 1080 gives 3.0, 720 gives 2.0 and 360 gives
        // 1.0. Float division keeps fractions, e.g. 1440 gives 4.0 and 540 gives 1.5.
        return designWidthPixel / 360.0f;
    }

    private static float getScreenScale(Context context, int designWidthPixel) {
        // Used only for vertical margins. It starts from the same design scale as getScale and
        // reduces it by 7% on Meizu devices whose screens are shorter than 16:9.
        float scale = designWidthPixel / 360.0f;
        try {
            if (Build.BRAND.equalsIgnoreCase("Meizu")) {
                int width = TCommUtil.screenWidth(context);
                int height = TCommUtil.screenHeight(context);
                // Example: a 1080x1800 screen has a ratio of 1.667, which is below 1.778, so the
                // scale drops from 3.0 to 2.79. A 1080x1920 screen has exactly 1.778, which is not
                // less, so it keeps 3.0.
                if ((float) height / (float) width < (float) 16 / (float) 9) {
                    scale *= 0.93f;
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return scale;
    }

    private static int getScaledPixels(Context context, int designWidthPixel, int pixels) {
        int newPixels = pixels;
        // Only positive values are scaled; zero and negatives pass through unchanged. This keeps
        // RelativeLayout's MATCH_PARENT (-1) and WRAP_CONTENT (-2) intact when they are used as a
        // width or height. The product is truncated: 45 at 1080 gives 135, and 7 at 540 gives
        // (int) 10.5 = 10.
        if (pixels > 0) {
            newPixels = (int) (getScale(context, designWidthPixel) * pixels);
        }
        return newPixels;
    }

    private static int getScreenScaledPixels(Context context, int designWidthPixel, int pixels) {
        int newPixels = pixels;
        if (pixels > 0) {
            // Same positive-only rule as getScaledPixels, but with the screen-adjusted scale.
            // Example: a top margin of 100 on a 1080x1800 Meizu with designWidthPixel 1080 gives
            // (int)(2.79 × 100) = 279 instead of 300.
            newPixels = (int) (getScreenScale(context, designWidthPixel) * pixels);
        }
        return newPixels;
    }

    /**
     * Applies scaled RelativeLayout params and the configured id to the child
     */
    private static void applyLayoutParams(Context context, TBaseInfo config, int designWidthPixel, View parent,
                    View child) {
        // Does nothing if config, parent or child is null, which leaves the child without layout
        // params.
        if (config != null && parent != null && child != null) {
            // Horizontal margins and both sizes use the plain design scale, while the top and
            // bottom margins use getScreenScale. On short Meizu screens only the vertical spacing
            // shrinks.
            int leftMargin = getScaledPixels(context, designWidthPixel, config.leftmargin);
            int topMargin = getScreenScaledPixels(context, designWidthPixel, config.topmargin);
            int rightMargin = getScaledPixels(context, designWidthPixel, config.rightmargin);
            int bottomMargin = getScreenScaledPixels(context, designWidthPixel, config.bottommargin);
            int width = getScaledPixels(context, designWidthPixel, config.width);
            int height = getScaledPixels(context, designWidthPixel, config.height);
            // layout the view
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // set margin
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            params.rightMargin = rightMargin;
            params.bottomMargin = bottomMargin;
            // align in parents
            // 1/2/3/4表示top/right/bottom/left,5/6/7/8是复合
            if (config.anchor > 0) {
                // Codes 5 to 8 pair two edges: 5 is top and right, 6 is right and bottom, 7 is
                // left and bottom, and 8 is left and top. Zero, negatives and anything above 8 add
                // no parent-edge rule.
                if (config.anchor == 1) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else if (config.anchor == 2) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                } else if (config.anchor == 3) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                } else if (config.anchor == 4) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                } else if (config.anchor == 5) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                } else if (config.anchor == 6) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                } else if (config.anchor == 7) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                } else if (config.anchor == 8) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                }
            }

            // The centring flags are applied independently of anchor, so a view can be both
            // anchored to an edge and centred on the other axis.
            if (config.iscenterH) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
            if (config.iscenterV) {
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            // align to sibling
            if (config.aboveid > 0 && parent.findViewById(config.aboveid) != null) {
                params.addRule(RelativeLayout.ABOVE, config.aboveid);
            }

            if (config.belowid > 0 && parent.findViewById(config.belowid) != null) {
                params.addRule(RelativeLayout.BELOW, config.belowid);
            }

            if (config.leftOfid > 0 && parent.findViewById(config.leftOfid) != null) {
                params.addRule(RelativeLayout.LEFT_OF, config.leftOfid);
            }

            if (config.rightOfid > 0 && parent.findViewById(config.rightOfid) != null) {
                params.addRule(RelativeLayout.RIGHT_OF, config.rightOfid);
            }

            if (config.alignleftid > 0 && parent.findViewById(config.alignleftid) != null) {
                params.addRule(RelativeLayout.ALIGN_LEFT, config.alignleftid);
            }

            if (config.alignaboveid > 0 && parent.findViewById(config.alignaboveid) != null) {
                // alignaboveid produces ALIGN_TOP, and alignabelowid further down produces
                // ALIGN_BOTTOM.
                params.addRule(RelativeLayout.ALIGN_TOP, config.alignaboveid);
            }

            if (config.alignrightid > 0 && parent.findViewById(config.alignrightid) != null) {
                params.addRule(RelativeLayout.ALIGN_RIGHT, config.alignrightid);
            }

            if (config.alignabelowid > 0 && parent.findViewById(config.alignabelowid) != null) {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, config.alignabelowid);
            }

            // layout position
            child.setLayoutParams(params);
            // set view ID
            if (config.controlid > 0) {
                // Only a positive controlid is assigned. That id is what later configs must
                // reference in their sibling fields to be laid out against this view.
                child.setId(config.controlid);
            }
        }
    }
}
