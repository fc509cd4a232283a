/*
 * Shows one violation photo full screen in a pinch-zoom view, loading it from the URL in the
 * pic_url extra. The xUtils BitmapUtils display call loads the image into that view. Its callback
 * controls the progress bar: visible when loading starts, and hidden on completion or failure,
 * with a toast on failure.
 */
package com.hw.sotv.home.main.activity.violated;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hw.common.utils.ToastUtils;
import com.hw.common.view.gesture.GestureImageView;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @see 违章图片大图（可缩放、拖动）
 * 拖动图片时不能触发滑动返回，所以不继承BaseBackActivity
 */
public class ViolatedPictureActivity extends BaseActivity {

	/** 违章图片 */
	@ViewInject(R.id.image)
	private GestureImageView image;

	@ViewInject(R.id.fragment_index_progressbar)
	private ProgressBar fragment_index_progressbar;

	/** 违章图片URl */
	private String picUrlString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_violated_picture, null);
		setContentView(rootView);
		ViewUtils.inject(ViolatedPictureActivity.this);
	}

	@Override
	public void initData() {
		picUrlString = getIntent().getStringExtra("pic_url");

		BitmapUtils bitmapUtils = new BitmapUtils(ViolatedPictureActivity.this);
		// 原图显示，缩放由GestureImageView完成
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory a large
		// photo needs at the cost of transparency.
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);

		BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
				// Each override calls super first so the default callback's own handling of the
				// view still runs.
				super.onLoadStarted(container, uri, config);
				fragment_index_progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				super.onLoadFailed(container, uri, drawable);
				fragment_index_progressbar.setVisibility(View.GONE);
				ToastUtils.showShortToast(ViolatedPictureActivity.this, "违章图片加载失败");
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				fragment_index_progressbar.setVisibility(View.GONE);
			}
		};
		// The cast hands the gesture view to the loader as a plain ImageView, so GestureImageView
		// has to be an ImageView subclass.
		bitmapUtils.display((ImageView) image, picUrlString, bigPicDisplayConfig, callback);
	}

	@Override
	public void initListener() {
	}
}
