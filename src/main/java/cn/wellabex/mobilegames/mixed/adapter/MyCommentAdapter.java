/*
 * Shows the user's own comments, each row with the commented app's logo and name and the comment
 * text rendered from HTML. Tapping a row that has an app id opens that app's detail screen. The
 * adapter also receives server results: a successful result for method 27 removes a comment from
 * the backing list and redraws, while any failure only shows a delete-failed toast.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.SoftDetailActivity;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.model.MyComment;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.HtmlImageGetter;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter implements ResultCallbacks.ResultListener {
	private List<MyComment> comments;
	private Activity activity;
	private UserSession owner;
	/**
	 * Index of the comment removed from comments when a method-27 result succeeds.
	 */
	private int selectedPosition;

	public MyCommentAdapter(List<MyComment> comments, Activity activity, UserSession owner) {
		this.comments = comments;
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when a comment is removed.
		return position;
	}

	/**
	 * Inflates item_comment_listview only when there is no view to reuse. The child views are kept
	 * in a ViewHolder stored as the view's tag, so reused rows skip findViewById.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_comment_listview, null);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_comment);
			holder.contentView = (TextView) view.findViewById(R.id.comment_content);
			holder.timeView = (TextView) view.findViewById(R.id.comment_time);
			holder.nameView = (TextView) view.findViewById(R.id.comment_name);
			holder.logoView = (ImageView) view.findViewById(R.id.comment_logo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final MyComment comment = comments.get(position);
		// A new listener is set on every bind so that it captures this row's comment and not the
		// one the reused view showed before. Rows without an appid do nothing when tapped.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_comment:
					if (!TextUtils.isEmpty(comment.appid)) {
						Bundle bundle = new Bundle();
						bundle.putString("appid", comment.appid);
						bundle.putString("appname", comment.appname);
						AppUtils.startActivity(activity, SoftDetailActivity.class, bundle);
					}
					break;
				default:
					break;
				}
			}
		});
		
		// The message is parsed as HTML, and HtmlImageGetter receives the content view so it can
		// supply the images for img tags.
		holder.contentView.setText(Html.fromHtml(comment.message, new HtmlImageGetter(activity, holder.contentView),
				null));
		holder.timeView.setVisibility(View.GONE);
		// The dateline is in seconds and is scaled to milliseconds before formatting, so 60
		// becomes 60000. The time view stays hidden either way.
		holder.timeView.setText(AppUtils.formatDate(Long.valueOf(AppUtils.defaultZero(comment.dateline)) * 1000));
		ImageLoaderManager.getInstance(activity).displayImage(holder.logoView, comment.logo,
				R.drawable.new_admin_page_default_head);
		holder.logoView.setVisibility(View.VISIBLE);
		holder.nameView.setText(AppUtils.trimToEmpty(comment.appname));
		return view;
	}

	private class ViewHolder {
		private RelativeLayout itemLayout;
		private TextView contentView;
		private TextView timeView;
		private TextView nameView;
		private ImageView logoView;
	}

	@Override
	public void onDataLoaded(int method, Object result) {
		switch (method) {
		case 27:
			if (result == null || !(result instanceof InfoAndContent)) {
				ToastUtils.show(activity, "删除失败.");
			} else {
				InfoAndContent sac = (InfoAndContent) result;
				// Status 1 shows the server's message and removes the comment at selectedPosition.
				// Any other status shows the failure toast.
				if (sac.status == 1) {
					ToastUtils.show(activity, AppUtils.trimToEmpty(sac.msg));
					comments.remove(selectedPosition);
					notifyDataSetChanged();
				} else {
					ToastUtils.show(activity, "删除失败.");
				}
			}
			break;
		}
	}

	@Override
	public void onLoadError(int method, int errorId) {
		switch (method) {
		case 27:
			ToastUtils.show(activity, "删除失败.");
			break;
		}
	}
}
