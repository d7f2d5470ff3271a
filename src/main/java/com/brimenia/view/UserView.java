package com.brimenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The bookshelf's line about who is logged in. */
public class UserView extends TextView {
	public UserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A null user shows the logged-out state. */
	public void setUser(String user) {
		setText(user == null ? "未登录" : "用户: " + user);
	}
}
