package com.belraro.qk;

import android.content.Intent;
import android.view.ViewGroup;

import com.belraro.qk.activity.MainActivity;
import com.belraro.qk.mvp.api.ApiClient2;
import com.belraro.qk.mvp.api.ApiConfig;
import com.belraro.qk.server.ShopServer;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shopping-guide tab against the app server stand-in, and ApiClient2 against the shopping APIs' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingGuideTest extends ServerTest {
    /** The guide tab's index in MainActivity, as "maintab.select" selects it. */
    private static final int GUIDE_TAB = 3;

    @Test
    public void guideTabListsThePostersAloneWithTheirJobsAndWithTheirItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.sendBroadcast(new Intent("maintab.select").putExtra("mainSelect", GUIDE_TAB));
        ViewGroup list = (ViewGroup) main.findViewById(R.id.guide_tabs).getRootView();
        // The first sub-tab lists every poster, the job posters and the item posters together.
        await(() -> texts(list).containsAll(Arrays.asList("导购", "问卷调查员，每日结算", "纯棉T恤领券立减", "游戏试玩，玩到第5关", "保温杯限时优惠")));
        ((ViewGroup) main.findViewById(R.id.guide_tabs)).getChildAt(1).performClick();
        // The second sub-tab shows jobs only, each with its pay line. The item posters must be
        // gone.
        await(() -> texts(list).containsAll(Arrays.asList("问卷调查员，每日结算", "问卷调查员  500/天", "游戏试玩，玩到第5关", "游戏试玩  1200/天")));
        assertFalse(texts(list).contains("纯棉T恤领券立减"));
        // Opening the job list also writes this detail file under the OBB data path. Only the
        // file's existence is checked.
        assertTrue(new File(App.getObbDataPath(), "海报任务详情1011").exists());
        ((ViewGroup) main.findViewById(R.id.guide_tabs)).getChildAt(2).performClick();
        // The third sub-tab shows items with their price and coupon line. The job posters must be
        // gone.
        await(() -> texts(list).containsAll(Arrays.asList("夏季纯棉T恤", "￥39.90  满39元减10元", "不锈钢保温杯", "￥59.00  满59元减20元")));
        assertFalse(texts(list).contains("问卷调查员，每日结算"));
    }

    @Test
    public void withTheServerDownTheGuideTabSaysItHasNothing() {
        // Stopped before the screen is built, so its very first request fails.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.sendBroadcast(new Intent("maintab.select").putExtra("mainSelect", GUIDE_TAB));
        await(() -> texts(main.findViewById(R.id.guide_tabs).getRootView()).contains("暂无导购内容"));
    }

    /** What the shopping API answered to the call. */
    private static String answer(Consumer<StringCallback> call) {
        // A one-element array, because a lambda can write into an array but cannot reassign a
        // captured local.
        String[] body = {null};
        call.accept(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                body[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // An error is stored as its text, so await ends either way and the assertion
                // message shows the failure.
                body[0] = e.toString();
            }
        });
        // await runs the main looper, so callbacks posted there get delivered.
        await(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void apiClient2SignsForBothShoppingApis() throws Exception {
        // the Taobao URL's key in ApiClient2
        ShopServer shop = new ShopServer(ApiConfig.decodeConfig("aHR0cDovL2d3LmFwaS50YW9iYW8uY29tL3JvdXRlci9yZXN0"));
        try {
            Map<String, String> params = new HashMap<>();
            params.put("num_iids", "560002,560001");
            String taobao = answer(c -> ApiClient2.getInstance().buildSignedRequest("taobao.tbk.item.info.get", params).execute(c));
            // The answer follows the order of num_iids: 560002 (the cup) before 560001 (the
            // T-shirt). A success body starts with "results".
            assertTrue(taobao, taobao.indexOf("不锈钢保温杯") < taobao.indexOf("夏季纯棉T恤") && taobao.startsWith("{\"results\""));
            JsonObject query = new JsonObject();
            query.addProperty("skuIds", "560001");
            String jd = answer(c -> ApiClient2.getInstance().postJsonRequest("jd.union.open.goods.promotiongoodsinfo.query", query, c));
            assertTrue(jd, jd.contains("夏季纯棉T恤") && !jd.contains("不锈钢保温杯") && !jd.contains("error_response"));
        } finally {
            shop.stop();
        }
    }
}
