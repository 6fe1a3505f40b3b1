/*
 * Turns height changes of the visible frame into keyboard show and hide events. A drop larger than
 * a third of the screen height means shown, and a rise of that size means hidden. keyboardVisible
 * keeps either event from firing twice in a row.
 */
package cn.wellabex.mobilegames.mixed.share;

import android.app.Activity;
import android.view.View;

import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.AppUtils;

public class KeyboardVisibilityWatcher extends KeyboardHeightDetector {
	private KeyboardVisibilityCallback callback;
	private boolean keyboardVisible;
	private int keyboardHeight = -1;
	private int threshold = 350;

	public interface KeyboardVisibilityCallback {
		public void onVisibilityChanged(boolean isVisible,int realReductHeight);
	}

	public void watch(Activity activity, KeyboardVisibilityCallback callback) {
		// No KeyboardListener is bound, so only this subclass's override of onHeightChanged reacts
		// to changes.
		super.attach(activity, null);
		this.callback = callback;
		int screenHeight = App.getApplication().getResources().getDisplayMetrics().heightPixels;
		// Replaces the default of 350; on a 2400-pixel screen the threshold is 800, so a change of
		// exactly 800 is ignored.
		threshold = screenHeight / 3;
	}

	@Override
	protected void onHeightChanged(int height, int oldHeight, int differ, View view) {
		super.onHeightChanged(height, oldHeight, differ, view);
		Logger.debug("onkeyboard differ=" + differ);
		int absDiffer = Math.abs(differ);
		// The first layout after registering compares against zero and gives a large positive
		// difference, which lands in the hide branch and is dropped because the keyboard is not
		// yet marked visible.
		if(absDiffer > threshold) {
			if(differ > 0){ //下降
				// A hide fires when the frame grows back while the keyboard is shown.
				if(keyboardVisible){
					keyboardVisible = false;
					if(callback != null) {
						callback.onVisibilityChanged(keyboardVisible, absDiffer);
					}
					Logger.debug("onKeyboard hdie:" + absDiffer);
				}
			}else{	//上升
				if(!keyboardVisible) {
					keyboardVisible = true;
					// Remembered as the height at the last show. It stays -1 until the first show.
					keyboardHeight = absDiffer;
					if(callback != null) {
						callback.onVisibilityChanged(keyboardVisible, absDiffer);
					}
					Logger.debug("onKeyboard show:" + absDiffer);
				}
			}
		}
	}

	public int getKeyboardHeight(){
		return keyboardHeight;
	}
}
