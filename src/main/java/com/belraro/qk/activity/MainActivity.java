package com.belraro.qk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.fragment.JianzhiFirstFragment;
import com.belraro.qk.fragment.JianzhiZhaopingFragment;
import com.belraro.qk.fragment.ShoppingGuideFragment;
import com.belraro.qk.fragment.User_Fragment;

/**
 * The tab host. Other screens select a tab by the broadcast "maintab.select" with the int extra
 * "mainSelect".
 */
public class MainActivity extends AllActivity {

    private final String[] titles = {"首页", "招聘", "我的", "导购"};
    /**
     * Created once with the activity. selectTab only shows and hides them, so each keeps its state
     * across tab switches.
     */
    private final Fragment[] fragments = {JianzhiFirstFragment.newInstance(), JianzhiZhaopingFragment.newInstance(), new User_Fragment(),
            new ShoppingGuideFragment()};
    private LinearLayout tabs;

    private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tab = intent.getIntExtra("mainSelect", 0);
            // A missing extra gives 0, the first tab. Out-of-range values are ignored.
            if (tab >= 0 && tab < fragments.length) selectTab(tab);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 makes the four tabs share the row equally.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // Each fragment is added hidden; selectTab(0) then shows the first. The tab views must
            // exist before that call, because selectTab colours tabs.getChildAt(i).
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragments[i]).hide(fragments[i]).commit();
        }
        selectTab(0);
        // Registered only after the tabs are built, so a broadcast cannot reach selectTab earlier.
        // It is unregistered in onDestroy.
        registerReceiver(tabReceiver, new IntentFilter("maintab.select"));
    }

    private void selectTab(int index) {
        android.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? Color.RED : Color.DKGRAY);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(tabReceiver);
        super.onDestroy();
    }
}
