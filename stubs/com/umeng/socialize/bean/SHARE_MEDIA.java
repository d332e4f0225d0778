/* Stand-in for Umeng share's SHARE_MEDIA: the platforms the project offers, each with its board word and app package. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    SINA("新浪微博", "com.sina.weibo");

    private final String showWord;
    private final String packageName;

    SHARE_MEDIA(String showWord, String packageName) {
        this.showWord = showWord;
        this.packageName = packageName;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getPackageName() {
        return packageName;
    }
}
