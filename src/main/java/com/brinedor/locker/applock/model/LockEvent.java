package com.brinedor.locker.applock.model;

/**
 * Message posted on the default EventBus between the ad managers, the ad views and the screens
 * that show them: tag names who sent it (or which ad it is about), type what happened
 * (0 ready, 3 show the local ad, 4 show the server ad).
 */
public class LockEvent {
    public String tag;
    public int type;
}
