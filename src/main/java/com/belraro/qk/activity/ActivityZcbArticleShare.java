/*
 * Shows an article's share page in an embedded web view and lets the user share it as a web link
 * to social platforms. onCreate reads the article passed in the launching intent, loads its share
 * URL through AgentWeb and wires the back and share buttons. The share button builds a web link
 * from the article's URL, title, icon and label, then showShareBoard opens a board limited to the
 * platforms the article allows. Picking a platform first runs an app check for that platform, then
 * starts the share with a listener that drives the loading dialog. The article field set in
 * initView is used by every later step.
 */
package com.belraro.qk.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.ZcbArticle;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zyao89.view.zloading.Z_TYPE;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityZcbArticleShare extends AllActivity implements View.OnClickListener {


    private AgentWebView webView;
    private LinearLayout titleBar;

    private TextView titleView, shareView;

    /**
     * Read once from the intent in initView and then used for loading, platform filtering and
     * sharing; each of those uses dereferences it without a null check, so the extra must be
     * present.
     */
    private ZcbArticle.DataBean.AdlistBean articleAd;


    private ImageButton backButton;

    private ZLoadingDialog loadingDialog;


    /**
     * Runs each time the activity returns to the foreground, and it makes the same loadingDialog
     * call as the share callbacks that end a share; the null check keeps it off a dialog that
     * initView has not built yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(loadingDialog != null){
            loadingDialog.d();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zcb_article_share);

        initView();
    }

    private void initView() {
        // The key must match the one the launching code uses, and the stored object must be this
        // bean type or the cast fails.
        articleAd = (ZcbArticle.DataBean.AdlistBean) getIntent().getSerializableExtra("zcbArticleData");
        backButton = (ImageButton) findViewById(R.id.ib_back_image_bar);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.ib_text_bar);
        titleView.setText("文章分享");
        titleBar = (LinearLayout) findViewById(R.id.ll_bar);
        paddingTop(titleBar);
        hideStatusBar();


        webView = (AgentWebView) findViewById(R.id.agentwebview);
        shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        // Created here but styled only in showShareBoard, again on each opening of the board.
        loadingDialog = new ZLoadingDialog(this);


        // Loading starts as soon as the views are bound; a null share URL is passed through here
        // as is, unlike in onClick.
        loadUrl(webView, articleAd.getShareurl());


    }

    /**
     * Maps the article's platform codes to Umeng media in list order and drops unknown codes; for
     * example codes "2", "9", "5" give WEIXIN then SINA. Duplicate codes are kept, and
     * getPlatforms must not return null or the loop throws.
     */
    private void addPlatforms(ShareAction shareAction) {
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        for (String plat : articleAd.getPlatforms()) {
            if (plat.equals("1")) {//qq
                platforms.add(SHARE_MEDIA.QQ);
            } else if (plat.equals("2")) {//微信
                platforms.add(SHARE_MEDIA.WEIXIN);
            } else if (plat.equals("3")) {//朋友圈
                platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (plat.equals("4")) {//QQ空间
                platforms.add(SHARE_MEDIA.QZONE);
            } else if (plat.equals("5")) {//新浪微博
                platforms.add(SHARE_MEDIA.SINA);
            }
        }
        // Each count from one to five has its own call; with zero codes matched or more than five,
        // no display list is set on the action.
        if (platforms.size() == 1) {
            shareAction.setDisplayList(platforms.get(0));
        } else if (platforms.size() == 2) {
            shareAction.setDisplayList(platforms.get(0), platforms.get(1));
        } else if (platforms.size() == 3) {
            shareAction.setDisplayList(platforms.get(0), platforms.get(1), platforms.get(2));
        } else if (platforms.size() == 4) {
            shareAction.setDisplayList(platforms.get(0), platforms.get(1),
                    platforms.get(2), platforms.get(3));
        } else if (platforms.size() == 5) {
            shareAction.setDisplayList(platforms.get(0), platforms.get(1),
                    platforms.get(2), platforms.get(3), platforms.get(4));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back_image_bar:
                finish();
                break;
            case R.id.tv_share:
                // Only the URL is defaulted to an empty string when null; title, icon and label go
                // to the link unchanged.
                UMWeb shareWeb = new UMWeb(articleAd.getShareurl() == null ? "" : articleAd.getShareurl());
                shareWeb.setTitle(articleAd.getTitle());//标题
                shareWeb.setThumb(new UMImage(this, articleAd.getIcon()));  //缩略图
                shareWeb.setDescription(articleAd.getLabel());//描述
                // This action carries the media; showShareBoard builds a separate action just for
                // the board.
                showShareBoard(new ShareAction(this).withMedia(shareWeb));
                break;
        }
    }

    /**
     * Attaches a full-size AgentWeb to the given view as its parent, with the default indicator
     * and client overrides that do nothing, then loads the URL.
     */
    public void loadUrl(AgentWebView mWebview, String weburl) {

        // The web view fills the parent in both width and height.
        AgentWeb.with(this).setAgentWebParent(mWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        }).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        }).createAgentWeb().ready().go(weburl);
    }

    private void showShareBoard(ShareAction shareAction) {
        loadingDialog.a(Z_TYPE.DOUBLE_CIRCLE).a(Color.parseColor("#FD5C0C"))
                .a("拼命分享中...")
                .a(16.0F)
                .b(Color.parseColor("#FD5C0C"));
        // Only this action gets the platform list and opens the board; the media action passed in
        // stays untouched until a platform is picked.
        ShareAction boardAction = new ShareAction(this);
        addPlatforms(boardAction);
       boardAction.setShareboardclickCallback(new ShareBoardlistener() {
             @Override
             public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                 // QQ and QZONE share one app check, and WEIXIN and WEIXIN_CIRCLE share another; a
                 // failed check shows a toast and returns, so no share starts.
                 switch (share_media) {
                     case QQ:
                     case QZONE:
                         if (!AppUtils.a("com.tencent.mobileqq")) {
                            showToast("QQ未安装");
                             return;
                         }
                         break;
                     case WEIXIN:
                     case WEIXIN_CIRCLE:
                         if (!AppUtils.a("com.tencent.mm")) {
                             showToast("微信未安装");
                             return;
                         }
                         break;
                     case SINA:
                         if (!AppUtils.a("com.sina.weibo")) {
                             showToast("新浪微博未安装");
                             return;
                         }
                         break;
                 }

                 // The same passed-in action is reused, so each pick sets its platform and a new
                 // callback on that object before sharing.
                 shareAction
                         .setPlatform(share_media)
                         .setCallback(new UMShareListener() {
                             //分享开始的回调
                             @Override
                             public void onStart(SHARE_MEDIA platform) {
                                 Log.d("Activity_Product_Detail", "开始分享" + platform);
                                 // onStart makes a different loadingDialog call from the one made
                                 // by the three callbacks that end a share.
                                 loadingDialog.b();
                             }

                             //分享成功的回调
                             @Override
                             public void onResult(SHARE_MEDIA platform) {
                                 Log.d("Activity_Product_Detail", "分享成功" + platform);
                                 loadingDialog.d();
                             }

                             //分享失败的回调
                             @Override
                             public void onError(SHARE_MEDIA platform, Throwable t) {
                                 Log.d("Activity_Product_Detail", "分享失败" + platform);
                                 // Only failure shows a toast; success and cancel just make the
                                 // same dialog call.
                                 showToast("分享失败");
                                 loadingDialog.d();
                             }

                             //分享取消的回调
                             @Override
                             public void onCancel(SHARE_MEDIA platform) {
                                 Log.d("Activity_Product_Detail", "取消分享" + platform);
                                 loadingDialog.d();
                             }
                         }).share();


            }
        }).open();
    }

    /**
     * Used for the missing-app and share-failure messages, and sets its gravity call on each use.
     */
    public void showToast(String toastStr) {
        ToastUtils.a(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(toastStr);
    }
}
