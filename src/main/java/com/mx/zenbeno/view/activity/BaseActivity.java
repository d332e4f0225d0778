/*
 * Wraps every subclass screen in a shared title-bar frame. onCreate inflates the mxlib_titlebar
 * LinearLayout as the whole content view and looks up its status-bar placeholder. It then appends
 * the layout from getLayoutId below that, filling the parent, sets activity, and calls initViews
 * last. Subclasses can therefore find their own views and call setTitleBarColor from initViews.
 * getResources is overridden to apply a default Configuration on every call.
 */
package com.mx.zenbeno.view.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mx.zenbeno.R;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Placeholder view inside the title-bar layout, found by findStatusBarView; it is null until
	 * that runs in onCreate.
	 */
	public View statusBarView;
	public Activity activity;

	/**
	 * Called twice in onCreate, once for the check and once for the inflate, so it should return
	 * the same id each time.
	 */
	public abstract int getLayoutId();
	/**
	 * Runs after the content layout is attached and activity is set, so findViewById and
	 * setTitleBarColor work here.
	 */
	public abstract void initViews();
	private LayoutInflater inflater;
	private LinearLayout titleBar;
	public View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		titleBar = (LinearLayout) inflater.inflate(R.layout.mxlib_titlebar, null);
		setContentView(titleBar);
		// Must run before initViews, because subclasses call setTitleBarColor there and it
		// dereferences statusBarView.
		findStatusBarView();
		// A layout id of 0 means no content view, and setTitleBarColor then colours the status bar
		// placeholder only.
		if (getLayoutId() != 0) {
			contentView = inflater.inflate(getLayoutId(), null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			titleBar.addView(contentView, params);
		}
		// setTitleBarColor reads the theme attribute through this field, so it is set before
		// initViews.
		activity=this;
		initViews();
	}
	protected  void findStatusBarView(){
		statusBarView = (View) titleBar.findViewById(R.id.title_systembar);
	}
	/**
	 * The argument is a colour resource id, resolved through the overridden getResources. It
	 * colours the placeholder, and also the mxtitle_bar inside the content layout when one exists.
	 */
	public void setTitleBarColor(@ColorRes int color){
		statusBarView.setBackgroundColor(getResources().getColor(color));
		//标题设置颜色
		View contentTitleBar = contentView == null ? null : contentView.findViewById(R.id.mxtitle_bar);
		if (contentTitleBar!=null){
			contentTitleBar.setBackgroundColor(getResources().getColor(color));
		}

		//状态栏透明时显示状态栏占位
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, the placeholder is made visible only when the theme sets
			// windowTranslucentStatus to true; otherwise the layout's own visibility stays. Below
			// KitKat it is always hidden.
			int[] attrs = {android.R.attr.windowTranslucentStatus};
			TypedArray typedArray = activity.obtainStyledAttributes(attrs);
			boolean transparent = typedArray.getBoolean(0, false);
			typedArray.recycle();
			if (transparent) {
				statusBarView.setVisibility(View.VISIBLE);
			}
		} else {
			statusBarView.setVisibility(View.GONE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The system bar becomes transparent, so the coloured placeholder beneath it shows
			// through.
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
    }

	/**
	 * 重新加载资源，使用默认配置
	 *
	 * @return
	 */
	@Override
	public Resources getResources() {
		// Each call builds a fresh default Configuration (font scale 1) and applies it to the
		// shared Resources before returning them, so every resource lookup uses default settings.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
