/*
 * Leaves both load callbacks empty, so any loaded result or load error is ignored.
 */
package cn.wellabex.mobilegames.mixed.activity;

public class MyGiftActivity extends BaseActivity {

	@Override
	public void onDataLoaded(int action, Object result) {
	}

	@Override
	public void onLoadError(int action, int errorDetail) {
	}
}
