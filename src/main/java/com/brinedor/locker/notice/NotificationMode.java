/*
 * Serializable record of one notification's content: title, text, a count used as extra messages,
 * post time, source package and a pending intent.
 */
package com.brinedor.locker.notice;

import android.app.PendingIntent;

import java.io.Serializable;

public class NotificationMode implements Serializable {
	private static final long serialVersionUID = -6528151761166790604L;
	public int actions; //多少通知消息
	public String title; // 主题
    public String content; // 内容
    public long eventTime;
    public String packageName;
    public PendingIntent pendingIntent;
}
