/*
 * Exposes methods that web page scripts call through a WebView JavaScript interface, and uses the
 * Activity given to the constructor to launch screens, finish itself, or act as the auth listener.
 * Some methods parse a JSON string argument into a model and start an activity only when parsing
 * yields an object. Others post events through EventBusHelper, show toasts, write the clipboard or
 * update the UserSession singleton. Annotated methods are invoked on a WebView-owned thread rather
 * than the UI thread.
 */
package cn.wellabex.mobilegames.mixed.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.ArticleWebviewActivity;
import cn.wellabex.mobilegames.mixed.activity.CommentActivity;
import cn.wellabex.mobilegames.mixed.activity.GameListActivity;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.activity.SubjectContentActivity;
import cn.wellabex.mobilegames.mixed.app.App;
import cn.wellabex.mobilegames.mixed.data.ReloadPageEvent;
import cn.wellabex.mobilegames.mixed.data.EventBusHelper;
import cn.wellabex.mobilegames.mixed.data.TaskListRefreshEvent;
import cn.wellabex.mobilegames.mixed.data.TitledItem;
import cn.wellabex.mobilegames.mixed.model.HomeSubjectInfo;
import cn.wellabex.mobilegames.mixed.model.InformationInfo;
import cn.wellabex.mobilegames.mixed.model.SoftList;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.Logger;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** 
 * @ClassName: JsBridge 
 * @Description: Webview中的一些js会调用此类中的方法
 * 
 */
public class JsBridge {
	private Activity activity;
	/**
	 * Initial value of source until setSource replaces it; this class only stores and returns it.
	 */
	private static final String DEFAULT_SOURCE = "demoapp";

	private String source;

	public JsBridge(Activity activity) {
		this.activity = activity;
		source = DEFAULT_SOURCE;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * 提供给Js端调用的方法必须要有@JavascriptInterface注解。
	 *
	 */
	@JavascriptInterface
	public void check_network() {
		Logger.info("JavascriptInterface=check_network");
		AppUtils.checkNetwork(getActivity());
	}

	@JavascriptInterface
	public void refresh_reload() {
		Logger.info("JavascriptInterface=refresh_reload");
		EventBusHelper.post(new ReloadPageEvent()); //此处只是为了引发EB传值
	}

	@JavascriptInterface
	public void gotoSubjectContent(String param) {

		Logger.info("JavascriptInterface gotoSubjectContent=" + param);
		// A null parse result makes the call do nothing.
		HomeSubjectInfo.ListBean model = JsonUtils.parseObject(param, HomeSubjectInfo.ListBean.class);
		if (model != null) {
			// The intent is built from the application context but started through the activity,
			// so it opens in the activity's task; the five extras carry the parsed subject's
			// fields.
			Intent intent = new Intent(App.getApplication(), SubjectContentActivity.class);
			intent.putExtra("appid", model.getId());
			intent.putExtra("appname", model.getName());
			intent.putExtra("summary", model.getSummary());
			intent.putExtra("applogo", model.getLogo());
			intent.putExtra("dateline", model.getDateline());
			activity.startActivity(intent);
		}

	}

	@JavascriptInterface
	public void gotoGameDetail(String param) {

		Logger.info("JavascriptInterface gotoGameDetail=" + param);
		SoftList model = JsonUtils.parseObject(param, SoftList.class);
		if (model != null) {
			Bundle bundle = new Bundle();
			bundle.putString("appid", model.id);
			bundle.putString("appname", model.name);
			// Only the id and name reach the detail screen, packed in a Bundle for
			// AppUtils.startActivity.
			AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
		}
	}

	@JavascriptInterface
	public void gotoComment(String param) {

		Logger.info("JavascriptInterface gotoComment=" + param);
		SoftList model = JsonUtils.parseObject(param, SoftList.class);
		if (model != null) {
			// Only the parsed id is passed on.
			activity.startActivity(new Intent(activity, CommentActivity.class).putExtra("appid", model.id));
		}
	}

	@JavascriptInterface
	public void gotoSubject() {
		// GameListActivity is started with no extras; the fragment tag and title are left in the
		// shared UserSession instead, so both writes must happen before the start.
		UserSession.getInstance(activity).setFragmentTag("subject_fragment");
		UserSession.getInstance(activity).setTitle("专题");
		AppUtils.startActivity(activity, GameListActivity.class);
	}

	@JavascriptInterface
	public void gotoArticleDetail(String param) {

		Logger.info("JavascriptInterface gotoArticleDetail=" + param);
		InformationInfo.ListBean model = JsonUtils.parseObject(param, InformationInfo.ListBean.class);
		if (model != null) {
			// The title extra is a fixed string; only newid comes from the parsed model.
			activity.startActivity(
					new Intent(App.getApplication(), ArticleWebviewActivity.class).putExtra("title", "文章详情")
							.putExtra("newid", model.getNewid()));
		}
	}

	@JavascriptInterface
	public void copyInviteCode(String param) {

		// The parameter goes through AppUtils.asString before being copied; setText is the older
		// text-only clipboard call.
		ClipboardManager cmb = (ClipboardManager) App.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(AppUtils.asString(param));
		ToastUtils.show(App.getApplication(), "成功复制到剪贴板");
	}

	@JavascriptInterface
	public void showToast(String toast) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(toast)) {
			ToastUtils.show(App.getApplication(), toast);
		}
	}

	@JavascriptInterface
	public void openWx() {
		try {
			// NEW_TASK is needed because the launch goes through the application context, not an
			// activity; only ActivityNotFoundException is caught, and it becomes a toast.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			App.getApplication().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(App.getApplication(), "启动微信失败，请检查是否正确安装微信！");
		}

	}

	@JavascriptInterface
	public void taskComplete(String taskId) {
		// Posts the task id with a second argument of 1, then finishes the hosting activity so the
		// page closes after reporting.
		EventBusHelper.post(new TitledItem(taskId, 1));
		activity.finish();
	}


	@JavascriptInterface
	public void refreshTaskList() {
		EventBusHelper.post(new TaskListRefreshEvent());
	}

	@JavascriptInterface
	public void authComplete(String resultCode) {
		// Same event type as taskComplete, but the hosting activity stays open.
		EventBusHelper.post(new TitledItem(resultCode, 1));
	}

	@JavascriptInterface
	public void wxAuth() {
		Logger.info("JavascriptInterface wxAuth");
		// Only an activity that implements UMAuthListener can receive the platform info result;
		// otherwise the call is silently ignored.
		if (activity instanceof UMAuthListener) {
			UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, (UMAuthListener) activity);
		}

	}

}
