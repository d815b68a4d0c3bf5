package com.obrora.enumtype;

/**
 * Layout size class chosen from the design dimensions.
 */
public enum ObroRaType {
    SQ_LIB_SIZE_TYPE, // square size type 
    RECT_LIB_SIZE_TYPE, // rect size type  
    LANDSCAPE_LIB_SIZE_TYPE,  // landscape type
    LINK_LIB_SIZE_TYPE, // 320 x 960 layout size
    ALL_SIZE_TYPE
}
