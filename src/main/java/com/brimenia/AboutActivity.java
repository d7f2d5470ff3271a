package com.brimenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AboutCallback;
import unnamed.AboutCloseListener;
import unnamed.AboutDialogListener;
import unnamed.AboutHandler;
import unnamed.AboutSendListener;
import unnamed.ClientUtils;
import unnamed.ApiRequest;
import unnamed.MenuKeyListener;
import unnamed.RequestManager;

/** About, the service guide and the contact page (extra showWay 0, 1, 2); the contact page sends feedback. */
public class AboutActivity extends Activity {
	/** Set while a feedback is being sent; cleared when its answer or error comes. */
	public boolean isSending;

	private Handler handler;
	private ProgressDialog progressDialog;
	private EditText inputField;
	private TextView statusView;
	private String inputText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().registerActivity(this);
		setContentView(R.layout.about);
		handler = new AboutHandler(this);
		int showWay = getIntent().getIntExtra("showWay", 0);
		int[] titles = {R.string.about_title, R.string.guide_title, R.string.contact_title};
		int[] texts = {R.string.about_text, R.string.guide_text, R.string.contact_text};
		((TextView) findViewById(R.id.about_title)).setText(titles[showWay]);
		((TextView) findViewById(R.id.about_text)).setText(texts[showWay]);
		inputField = (EditText) findViewById(R.id.feedback_input);
		statusView = (TextView) findViewById(R.id.feedback_status);
		findViewById(R.id.feedback_form).setVisibility(showWay == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.feedback_send).setOnClickListener(new AboutSendListener(this));
		findViewById(R.id.about_close).setOnClickListener(new AboutCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterActivity(this);
	}

	public static Handler getHandler(AboutActivity a) {
		return a.handler;
	}

	public static ProgressDialog getProgressDialog(AboutActivity a) {
		return a.progressDialog;
	}

	public static EditText getInputField(AboutActivity a) {
		return a.inputField;
	}

	public static String getInputText(AboutActivity a) {
		return a.inputText;
	}

	/** The text that the send button sends. */
	public static void sendText(AboutActivity a, String text) {
		a.inputText = text;
	}

	public static TextView getStatusView(AboutActivity a) {
		return a.statusView;
	}

	public static void showStatus(AboutActivity a, String text) {
		a.statusView.setText(text);
	}

	public static void showMessage(AboutActivity a, String text) {
		Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
		if (text != null && a.getString(R.string.feedback_success).equals(text)) {
			a.inputField.setText("");
		}
	}

	/** Sends the feedback to the server's feedback path; AboutCallback reads its FeedbackRsp. */
	public static void submitText(AboutActivity a, String text) {
		String content;
		try {
			content = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			content = text;
		}
		a.progressDialog = new ProgressDialog(a);
		a.progressDialog.setMessage("正在发送,请稍候...");
		a.progressDialog.setCancelable(false);
		a.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new AboutDialogListener(a));
		a.progressDialog.setOnKeyListener(new MenuKeyListener(a));
		a.progressDialog.show();
		ApiRequest request = new ApiRequest("http://203.0.113.20:9595/portal/services/feedbackx/addx?content=" + content,
				null, new AboutCallback(a), 30, 1, false);
		ClientUtils.addClientParams(a, request, 0, true);
		RequestManager.getInstance(a).load(request, null, true, false, false);
	}
}
