/*
 * Holds a private list of nested TBaseInfo entries on top of its own layout fields.
 */
package com.brinedor.locker.theme.views.model;

import java.util.ArrayList;

/***
 * Info for Widget Decorate
 * 
 */
public class TWidgetInfo extends TBaseInfo {
    private ArrayList<TBaseInfo> decorates;

    private static final long serialVersionUID = 6702942291287865570L;
}
