/*
 * Hosts an MxGameFragment in R.id.fragment_game and gives it the back view. Key presses go to the
 * fragment first and reach the default handling only when its back method returns false.
 */
package com.mx.zenbeno.task;

import android.view.KeyEvent;

import com.mx.zenbeno.R;
import com.mx.zenbeno.view.MxGameFragment;
import com.mx.zenbeno.view.activity.BaseActivity;

public class GamesActivity extends BaseActivity {

	private MxGameFragment gameFragment = new MxGameFragment();
	
	@Override
	public int getLayoutId() {
		return R.layout.mxlib_activity_games;
	}

	@Override
	public void initViews() {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_game, gameFragment).commit();
		setTitleBarColor(R.color.colorPrimary);
		gameFragment.setBack(findViewById(R.id.back));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(gameFragment.back(keyCode))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
