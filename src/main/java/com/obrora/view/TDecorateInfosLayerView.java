package com.obrora.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.locker.obrora.PlaceInfo;
import com.obrora.geocoder.GeocodingResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stickers and texts of a compose, drawn in the order of the template's resources. Layers that
 * are no decoration, and text layers, are texts; the rest are pictures. Texts by type: 5 the
 * place ("city,country"), 9 the city, 10 the country; 4 the year, 6 the month, 8 the day, 11 the
 * weekday, 12 the date, 13 the time the photo was taken. A tap on a text tells the listener;
 * touches elsewhere pass through to the photos below.
 */
public class TDecorateInfosLayerView extends View {

    public interface TextClickListener {
        void onTextClick(DecorateItem decorateItem);
    }

    private List<DecorateItem> items = new ArrayList<DecorateItem>();
    private TextClickListener textClickListener;
    private TextDecorateItem touchedItem;
    private TextDecorateItem selectedItem;

    public TDecorateInfosLayerView(Context context) {
        super(context);
    }

    public void setTextClickListener(TextClickListener listener) {
        textClickListener = listener;
    }

    public void setDisplayLayers(List<DisplayLayer> layers) {
        items = new ArrayList<DecorateItem>();
        selectedItem = null;
        if (layers != null) {
            for (DisplayLayer layer : layers) {
                if (layer == null) {
                    continue;
                }
                if (layer.notDecoration || layer.textType) {
                    items.add(new TextDecorateItem(layer));
                } else {
                    items.add(new DecorateItem(layer));
                }
            }
        }
        invalidate();
    }

    /** Writes the photo's date into the date texts the user has not changed. */
    public void setDateText(Date date) {
        for (DecorateItem item : items) {
            String pattern = datePattern(item.getDisplayLayer().type);
            if (pattern != null && item instanceof TextDecorateItem && !item.getDisplayLayer().modified) {
                ((TextDecorateItem) item).setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(date));
            }
        }
        invalidate();
    }

    private static String datePattern(int type) {
        switch (type) {
        case 4:
            return "yyyy";
        case 6:
            return "MM";
        case 8:
            return "dd";
        case 11:
            return "EEEE";
        case 12:
            return "yyyy.MM.dd";
        case 13:
            return "HH:mm";
        default:
            return null;
        }
    }

    /**
     * Writes a geocoded place into the place texts the user has not changed; the place is
     * "city,country", or the country alone when the result names no city.
     */
    public void setLocationText(GeocodingResult result) {
        String city = result.getLocality();
        String country = result.getCountry();
        setPlaceText(5, city.length() > 0 ? String.format("%s,%s", city, country) : country, false);
        setPlaceText(9, city, false);
        setPlaceText(10, country, false);
        invalidate();
    }

    /** Writes the place texts the user typed; a null part leaves its text as it is. */
    public void setLocationTextByTTCLPlacemark(PlaceInfo placeInfo) {
        setPlaceText(5, placeInfo.placeName, true);
        setPlaceText(9, placeInfo.city, true);
        setPlaceText(10, placeInfo.country, true);
        invalidate();
    }

    private void setPlaceText(int type, String text, boolean byUser) {
        if (text == null) {
            return;
        }
        for (DecorateItem item : items) {
            DisplayLayer layer = item.getDisplayLayer();
            if (layer.type == type && item instanceof TextDecorateItem && (byUser || !layer.modified)) {
                ((TextDecorateItem) item).setText(text);
                layer.modified = layer.modified || byUser;
            }
        }
    }

    public String getPlaceCity() {
        return getText(9);
    }

    public String getPlaceCountry() {
        return getText(10);
    }

    private String getText(int type) {
        for (DecorateItem item : items) {
            if (item.getDisplayLayer().type == type && item instanceof TextDecorateItem) {
                return ((TextDecorateItem) item).getText();
            }
        }
        return null;
    }

    /** Replaces the text of the last tapped text item. */
    public void setCurSelectedDecorateText(String text) {
        if (selectedItem != null) {
            selectedItem.setText(text);
            selectedItem.getDisplayLayer().modified = true;
            invalidate();
        }
    }

    public void drawDecorations(Canvas canvas) {
        for (DecorateItem item : items) {
            item.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDecorations(canvas);
    }

    private TextDecorateItem findTextItem(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            DecorateItem item = items.get(i);
            if (item instanceof TextDecorateItem && !item.getDisplayLayer().hidden && item.contains(x, y)) {
                return (TextDecorateItem) item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchedItem = findTextItem(event.getX(), event.getY());
            return touchedItem != null;
        case MotionEvent.ACTION_UP:
            if (touchedItem != null && touchedItem == findTextItem(event.getX(), event.getY())) {
                selectedItem = touchedItem;
                if (textClickListener != null) {
                    textClickListener.onTextClick(selectedItem);
                }
            }
            touchedItem = null;
            return true;
        case MotionEvent.ACTION_CANCEL:
            touchedItem = null;
            return true;
        default:
            return touchedItem != null;
        }
    }
}
