/*
 * A full-width FrameLayout that inflates one child layout holding a progress bar and an image, and
 * switches between them. setStatus toggles between the two, setProgress feeds the bar, and setImg
 * swaps in a given image in place of the bar.
 */
package com.mx.zenbeno.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mx.zenbeno.R;

public class LoadingStateView extends FrameLayout {
	private Context context;
	private boolean delayed = false;

	public LoadingStateView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * Enabling calls pause before the flag is stored; disabling only clears the flag.
	 */
	public void setLater(boolean enable){
		if(enable)
			pause();
		this.delayed = enable;
	}

	private void initViews() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Inflated without a parent, so the child's layout params (full width, centred) are set
		// explicitly on the next line before addView.
		View view = LayoutInflater.from(context).inflate(R.layout.mxlib_reshview, null);
		view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		warn = (ImageView) view.findViewById(R.id.reshview_no);
		addView(view);
		progressBar = (ProgressBar) view.findViewById(R.id.gif);
	}

	ProgressBar progressBar;
	ImageView warn;

	public void pause(){}

	/**
	 * Each branch runs only when the view it reveals is currently GONE. So setStatus(true) while
	 * the bar is already visible leaves the image's visibility as it is.
	 */
	public void setStatus(boolean isLoading) {
		if (isLoading && progressBar.getVisibility() == GONE) {
			progressBar.setVisibility(VISIBLE);
			warn.setVisibility(GONE);
		} else if (!isLoading && warn.getVisibility() == GONE) {
			progressBar.setVisibility(GONE);
			warn.setVisibility(VISIBLE);
		}
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	/**
	 * Shows the image resId in place of the progress bar.
	 */
	public void setImg(int resId) {
		progressBar.setVisibility(GONE);
		warn.setImageResource(resId);
		warn.setVisibility(VISIBLE);
	}
}
