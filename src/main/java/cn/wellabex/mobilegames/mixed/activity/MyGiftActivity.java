package cn.wellabex.mobilegames.mixed.activity;

/**
 * Both load callbacks are empty, so loaded data is never shown here.
 */
public class MyGiftActivity extends BaseActivity {

	@Override
	public void onDataLoaded(int i, Object obj) {
	}

	@Override
	public void onLoadError(int i, int j) {
	}
}
