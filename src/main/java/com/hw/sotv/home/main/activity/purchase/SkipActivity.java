/*
 * Shows a five-second countdown and then closes itself. initData shows the starting count, builds
 * the clickable prompt and posts the first delayed message. The handler lowers secondsLeft,
 * redraws it and posts again until the count reaches 0, and then it calls finish. Tapping back or
 * the highlighted word sets isOver, which stops later ticks from changing the view or finishing
 * again.
 */
package com.hw.sotv.home.main.activity.purchase;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SkipActivity extends BaseActivity {
	// 自定义控件
	// 按钮
	@ViewInject(R.id.back_button)
	private Button back_button;

	// 标题
	@ViewInject(R.id.title_textview)
	private TextView title_textview;

	@ViewInject(R.id.skip_textview)
	private TextView skip_textview;

	@ViewInject(R.id.skip_time_textview)
	private TextView skip_time_textview;
	/**
	 * Set on a user exit and checked by the handler, so a message that is already queued does
	 * nothing after the user leaves.
	 */
	private boolean isOver;

	private String spanString = " 秒后自动跳转，点击  这里  跳转";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_skip, null);
		setContentView(rootView);
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		// secondsLeft starts at 5 from its field initializer, so the screen shows 5 before the
		// first tick.
		skip_time_textview.setText(String.valueOf(secondsLeft));
		skipSpan();
		Message msg = handler.obtainMessage();
		msg.what = 0;
		// Each tick lowers secondsLeft by one and reschedules after 1 s. Five ticks take the display to 0
		// after about 5 s.
		handler.sendMessageDelayed(msg, 1000L);
	}

	@Override
	public void initListener() {

	}

	// 跳转页面按钮点击事件
	@OnClick({R.id.back_button})
	private void skipOnClick(View v) {
		switch (v.getId()) {
			case R.id.back_button :
				isOver = true;
				finish();

				break;

			default :
				break;
		}
	}

	/**
	 * 富文本
	 */
	private void skipSpan() {
		SpannableString span = new SpannableString(spanString);
		// Offsets 12 to 14 cover the two characters "这里" in spanString; the colour span below uses
		// the same range, so editing the text means updating both.
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				isOver = true;
				finish();
			}
		}, 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffbb47")), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		skip_textview.setText(span);
		skip_textview.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
	}

	/**
	 * 计时器
	 */

	int secondsLeft = 5;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					if (!isOver) {
						secondsLeft--;
						skip_time_textview.setText(String.valueOf(secondsLeft));
						// When the count goes from 1 to 0, the screen shows 0 and finish runs
						// instead of another post.
						if (secondsLeft > 0) {
							Message msg_send = handler.obtainMessage();
							msg_send.what = 0;
							handler.sendMessageDelayed(msg_send, 1000);
						} else {
							finish();
						}
					}
					break;

				default :
					break;
			}
			// Passed to the base Handler after the switch for every message, including ones whose
			// what isn't 0.
			super.handleMessage(msg);
		}
	};
}
