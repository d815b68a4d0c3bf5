/*
 * Adds three image paths, for the dial, hour hand and minute hand, to the shared TBaseInfo layout
 * fields.
 */
package com.brinedor.locker.theme.views.model;

/***
 *  Info for analog clock Decorate
 *
 */
public class TAnalogClockInfo extends TBaseInfo {

    public String dialPath;
    
    public String hand_hourPath;
    
    public String hand_minutePath;

    private static final long serialVersionUID = -6840495099549824593L;
}
