/*
 * Shows page loading state as either a progress bar or an error image, both taken from an inflated
 * layout. setStatus switches between the two views, setProgress feeds the bar, and setImg shows a
 * given image in place of the bar.
 */
package com.mx.zenbeno.view.weight;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mx.zenbeno.R;

public class LoadingStatusView extends FrameLayout {

    private Context context;
    private ProgressBar progressBar;
    private boolean deferred = false;
    private ImageView errorImage;

    public LoadingStatusView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void pause() {
    }


    public void setLater(boolean deferred) {
        if (deferred) {
            pause();
        }
        this.deferred = deferred;
    }

    private void initViews() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflated without a parent, so the layout's own root parameters are not applied; explicit
        // full-width, centred parameters are set next.
        View view = LayoutInflater.from(context).inflate(R.layout.mxlib_reshview, null);
        LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        childParams.gravity = Gravity.CENTER;
        view.setLayoutParams(childParams);
        errorImage = (ImageView) view.findViewById(R.id.reshview_no);
        addView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.gif);
    }

    /**
     * Each branch acts only while its target view is GONE. A view hidden in some other way, such
     * as INVISIBLE, is left unchanged.
     */
    public void setStatus(boolean hasProgress) {
        if (hasProgress) {
            if (progressBar.getVisibility() == GONE) {
                progressBar.setVisibility(VISIBLE);
                errorImage.setVisibility(GONE);
            }
        } else {
            if (errorImage.getVisibility() == GONE) {
                progressBar.setVisibility(GONE);
                errorImage.setVisibility(VISIBLE);
            }
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }


    /**
     * Always hides the bar, whatever setStatus last chose.
     */
    public void setImg(int id) {
        progressBar.setVisibility(View.GONE);
        errorImage.setImageResource(id);
        errorImage.setVisibility(VISIBLE);
    }
}
