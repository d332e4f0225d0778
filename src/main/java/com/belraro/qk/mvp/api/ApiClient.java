package com.belraro.qk.mvp.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.view.SimpleView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.b.e;
import com.blankj.utilcode.util.m;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app server's API. Each call posts a form to the base URL of R.string.api_base_url with the
 * logged-in user's id added, and hands the body to the callback on the main thread; with no
 * network it calls the SimpleView's onReady instead.
 */
public class ApiClient {

    /**
     * Created on the first getInstance() call and then kept, so the base URL is read from
     * resources only once.
     */
    private static ApiClient instance;
    private final String baseUrl;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * synchronized so that two threads asking at the same time cannot create two clients.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(App.context.getString(R.string.api_base_url));
        }
        return instance;
    }

    private void post(String path, final SimpleView view, Callback callback, String... params) {
        // With no files, the empty lists make the file loop add nothing.
        post(path, view, callback, new ArrayList<String>(), new ArrayList<String>(), params);
    }

    /** As above, multipart with the files at filePaths as parts "files" under fileNames. */
    private void post(String path, final SimpleView view, Callback callback, List<String> fileNames, List<String> filePaths, String... params) {
        // Checked first: with no network nothing is sent and the callback is never called; only
        // view.onReady runs.
        if (offline(view)) return;
        PostFormBuilder builder = OkHttpUtils.post().url(baseUrl + path);
        // params alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        // The user id is added after the caller's params; when logged out, the request goes
        // without it.
        if (App.getCurrentUser() != null && App.getCurrentUser().getData() != null) {
            builder.addParams("userid", App.getCurrentUser().getData().getIuserid());
        }
        // fileNames must be at least as long as filePaths; every file goes under the same part
        // name, files.
        for (int i = 0; i < filePaths.size(); i++) {
            builder.addFile("files", fileNames.get(i), new File(filePaths.get(i)));
        }
        builder.build().execute(callback);
    }

    // with no network, calls the view's onReady on the main thread instead
    private boolean offline(final SimpleView view) {
        // Only the active network is checked; connected does not mean the server can be reached.
        ConnectivityManager manager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) return false;
        // Posted to the main thread so onReady can touch views; it runs later, not inside this
        // call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.onReady();
            }
        });
        return true;
    }

    public void listJobs(String devicePrefix, String orderType, int writClass, String labelCode, int page, int limit, SimpleView view, Callback callback) {
        // page and limit go as decimal strings; e.g. page 2 with limit 20 is sent as "2" and "20".
        post("job/list", view, callback, "ids", devicePrefix, "types", orderType, "writclass", String.valueOf(writClass),
                "label", labelCode, "page", String.valueOf(page), "limit", String.valueOf(limit));
    }

    public void listAsoJobs(String devicePrefix, String orderType, int writClass, String labelCode, int page, int limit, SimpleView view, Callback callback) {
        post("job/aso", view, callback, "ids", devicePrefix, "types", orderType, "writclass", String.valueOf(writClass),
                "label", labelCode, "page", String.valueOf(page), "limit", String.valueOf(limit));
    }

    public void listAllJobs(SimpleView view, Callback callback) {
        post("job/all", view, callback);
    }

    public void listJobDetails(String id, String userId, SimpleView view, Callback callback) {
        // userId is sent as user, separate from the userid that post() adds on its own.
        post("job/details", view, callback, "id", id, "user", userId);
    }

    public void listAsoDetails(String id, SimpleView view, Callback callback) {
        post("job/asodetails", view, callback, "id", id);
    }

    public void getIntegralToday(SimpleView view, Callback callback) {
        post("user/integral", view, callback);
    }

    public void checkPhone(String phone, String amount, SimpleView view, Callback callback) {
        post("pay/checkphone", view, callback, "mobile", phone, "amount", amount);
    }

    public void getThePhone(String mobile, String amount, SimpleView view, Callback callback) {
        post("pay/phone", view, callback, "mobile", mobile, "amount", amount);
    }

    public void checkFlow(String phone, SimpleView view, Callback callback) {
        post("pay/checkflow", view, callback, "mobile", phone);
    }

    public void getTraffic(String mobile, String price, String flowId, SimpleView view, Callback callback) {
        post("pay/flow", view, callback, "mobile", mobile, "price", price, "flow", flowId);
    }

    public void getWeiXinList(SimpleView view, Callback callback) {
        post("withdraw/weixinlist", view, callback);
    }

    public void setWeiXin(String name, String tierId, SimpleView view, Callback callback) {
        post("withdraw/weixin", view, callback, "name", name, "tier", tierId);
    }

    public void listAlipay(SimpleView view, Callback callback) {
        post("withdraw/alipaylist", view, callback);
    }

    public void getAlipay(String account, String name, String tierId, SimpleView view, Callback callback) {
        post("withdraw/alipay", view, callback, "account", account, "name", name, "tier", tierId);
    }

    public void sendSmsCode(String mobile, String code, int installedApps, String deviceId, SimpleView view, Callback callback) {
        post("user/sms", view, callback, "mobile", mobile, "code", code, "apps", String.valueOf(installedApps), "device", deviceId);
    }

    public void registerUser(String mobile, SimpleView view, Callback callback) {
        post("user/register", view, callback, "mobile", mobile);
    }

    public void login(String mobile, String code, SimpleView view, Callback callback) {
        post("user/login", view, callback, "mobile", mobile, "code", code);
    }

    public void getUserInfo(SimpleView view, Callback callback) {
        post("user/info", view, callback);
    }

    public void listSelfJobs(int page, SimpleView view, Callback callback) {
        post("record/tasks", view, callback, "page", String.valueOf(page));
    }

    public void listIntegralExchange(int page, SimpleView view, Callback callback) {
        post("record/exchanges", view, callback, "page", String.valueOf(page));
    }

    public void insertFeedback(String content, SimpleView view, Callback callback) {
        post("feedback/add", view, callback, "content", content);
    }

    public void getFeedback(SimpleView view, Callback callback) {
        post("feedback/list", view, callback);
    }

    public void addJudgeProblem(String title, String content, SimpleView view, Callback callback) {
        post("problem/add", view, callback, "title", title, "content", content);
    }

    public void listAds(int page, SimpleView view, Callback callback) {
        post("ad/list", view, callback, "page", String.valueOf(page));
    }

    public void searchTbByNumIid(String numIid, String itype, SimpleView view, Callback callback) {
        post("goods/search", view, callback, "num_iid", numIid, "itype", itype);
    }

    public void getRegisteredReturnMoney(SimpleView view, Callback callback) {
        post("invite/stages", view, callback);
    }

    public void registeredToReturnMoney(String stage, SimpleView view, Callback callback) {
        post("invite/claim", view, callback, "stage", stage);
    }

    // ArticlePresenter's callback is OkGo's, so the article list is posted through OkGo
    public void listArticles(SimpleView view, e callback) {
        // Same offline check as post(); the OkGo request carries only the userid param.
        if (offline(view)) return;
        OkGo.PostRequest request = OkGo.post(baseUrl + "article/list");
        if (App.getCurrentUser() != null && App.getCurrentUser().getData() != null) {
            request.params("userid", App.getCurrentUser().getData().getIuserid());
        }
        request.execute(callback);
    }

    public void getQianDao(SimpleView view, Callback callback) {
        post("user/getqiandao", view, callback);
    }

    public void goQianDao(SimpleView view, Callback callback) {
        post("user/goqiandao", view, callback);
    }

    /** Asks for the URLs of files the server already holds, by their digests. */
    public void checkChunkFile(List<String> fileNames, List<String> filePaths, SimpleView view, Callback callback) {
        List<String> digests = new ArrayList<>();
        for (String path : filePaths) {
            digests.add(m.s(new File(path)));
        }
        // Both lists are joined by commas in the same order, so the i-th name pairs with the i-th
        // digest; a comma inside a name would split it.
        post("upload/check", view, callback, "names", TextUtils.join(",", fileNames), "md5s", TextUtils.join(",", digests));
    }

    public void uploadFiles(List<String> fileNames, List<String> filePaths, SimpleView view, Callback callback) {
        // A multipart upload with no form fields from the caller, only the files and the userid.
        post("upload/files", view, callback, fileNames, filePaths);
    }
}
