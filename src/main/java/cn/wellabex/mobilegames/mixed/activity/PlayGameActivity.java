/*
 * Puts the game-list fragment under a title bar and keeps it registered with the event bus while
 * the activity lives. A fragment the fragment manager already holds under its tag is reused;
 * otherwise a new one is added. onDestroy unregisters whichever one was used.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.fragment.PlayGameFragment;

import com.tingwan.android.R;

public class PlayGameActivity extends TitleActivity {

	PlayGameFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListeners();
	}

	@Override
	protected void setupContent(ViewGroup root) {
		LayoutInflater.from(this).inflate(R.layout.activity_play_game, root);
	}

	private void initListeners() {
		hideRightButton();
		setTitleText("玩游戏赚金币");
		// After recreation the fragment manager restores the fragment under this tag, so reusing
		// it avoids adding a second list.
		fragment = (PlayGameFragment) getSupportFragmentManager().findFragmentByTag("游戏列表");
		if (fragment != null) {
			EventBusHelper.register(fragment);
			return;
		}
		fragment = new PlayGameFragment();
		EventBusHelper.register(fragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_game_list, fragment, "游戏列表").commit();
	}

	@Override
	public void onDataLoaded(int action, Object result) {
	}

	@Override
	public void onLoadError(int action, int errorDetail) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fragment != null) {
			EventBusHelper.unregister(fragment);
		}
	}
}
