/*
 * Binds each value of a followed-app HashMap row to its TextView or ImageView and turns the
 * down_btn view into an unfollow button. A click queues its row in pendingItems before the request
 * is sent. The callbacks for method 23 take rows off that queue in the same order, so each reply
 * removes or keeps the row it belongs to. A row is dropped from items only when the reply carries
 * status 1.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Follow list bound from HashMap rows. The down_btn button removes a follow through
 * ServerApi.cancelFavorite, and the row disappears once callback 23 reports status 1.
 */
public class FollowAdapter extends BaseBindingAdapter {
	/**
	 * Position of the last clicked unfollow button, read from that button's tag.
	 */
	private int selectedPosition;
	/**
	 * FIFO of rows whose unfollow request is in flight. Each method-23 callback, whether success
	 * or error, polls exactly one entry, so replies are paired with clicks in request order.
	 */
	private final LinkedList<HashMap<String, Object>> pendingItems = new LinkedList<HashMap<String, Object>>();
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.down_btn:
				// The row position comes from the button tag set in bindText. The clicked row is
				// queued in pendingItems so each later callback removes the row it belongs to.
				selectedPosition = (Integer) v.getTag();
				final HashMap<String, Object> item = items.get(selectedPosition);
				// Only logged-in users send the request. Otherwise a confirm dialog offers the
				// login screen and nothing is queued, so no callback will consume an entry.
				if (userSession.isLoggedIn()) {
					pendingItems.add(item);
					ServerApi.cancelFavorite(context, FollowAdapter.this,
							userSession.getUserId(), AppUtils.asString(item.get("app_id")));
				} else {
					DialogUtils.showConfirmDialog(context, "还未登录", "还未登录,马上登录.", new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							context.startActivity(new Intent(context, LoginActivity.class));
							sweetAlertDialog.dismissWithAnimation();
						}
					});
				}
				break;
			}
		}
	};

	public FollowAdapter(Context context,
			ListView listView,
			ArrayList<HashMap<String, Object>> items,
			int itemLayoutResId, String[] from, int[] to) {
		super(context, listView, items, itemLayoutResId, from, to);
	}

	/**
	 * Dispatches on the data type and then on the target view id; Integer data is ignored. For
	 * soft_label the text itself is unused: the view shows a rank badge for positions 0, 1 and 2
	 * and is hidden from position 3 on.
	 */
	@Override
	public void bindText(final int position, TextView direct, Object data) {
		if (data instanceof byte[]) {
			direct.setText(AppUtils.bytesToString((byte[]) data));
		} else if (data instanceof CharSequence) {
			if (direct.getId() == R.id.soft_label) {
				if (position == 0) {
					direct.setBackgroundResource(R.drawable.label_first);
					direct.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					direct.setBackgroundResource(R.drawable.label_second);
					direct.setVisibility(View.VISIBLE);
				} else if (position == 2) {
					direct.setBackgroundResource(R.drawable.label_third);
					direct.setVisibility(View.VISIBLE);
				} else {
					direct.setVisibility(View.GONE);
				}
			} else if (direct.getId() == R.id.soft_name) {
				direct.setText(AppUtils.asString(data));
			} else if (direct.getId() == R.id.down_btn) {
				// Storing the position in the tag lets the single shared cancelListener tell which
				// row was clicked.
				direct.setTag(position);
				direct.setText("取消关注");
				direct.setOnClickListener(cancelListener);
			} else if (direct.getId() == R.id.bottom_left) {
				direct.setText(AppUtils.formatCount(AppUtils.asString(data), "次下载"));
			} else if (direct.getId() == R.id.bottom_center) {
				// Prefixes a separator, so "RPG" shows as " | RPG".
				direct.setText(data != null ? " | " + data : "");
			} else {
				direct.setText((CharSequence) data);
			}
		} else if (data instanceof Integer) {

		}
	}

	/**
	 * Clears the old drawable's callback before replacing it, so that drawable no longer calls
	 * back into this view. A Drawable is set directly, a String goes to
	 * HomeHotDialogGridViewAdapter.loadImage with the default icon, and a Boolean toggles
	 * visibility, using INVISIBLE so the space stays reserved.
	 */
	@Override
	public void bindImage(int position, ImageView direct, Object data) {
		Drawable drawable = direct.getDrawable();
		if (drawable != null) {
			drawable.setCallback(null);
		}
		if (data instanceof Drawable) {
			direct.setImageDrawable((Drawable) data);
		} else if (data instanceof String) {
			HomeHotDialogGridViewAdapter.loadImage(direct, AppUtils.asString(data),
					R.drawable.icon_default);
		} else if (data instanceof Boolean) {
			if ((Boolean) data) {
				direct.setVisibility(View.VISIBLE);
			} else {
				direct.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onLoadError(int method, int errorId) {
		switch (method) {
		case 23:
			// Drops the oldest queued row so that later replies still pair with their own clicks.
			pendingItems.poll();
			ToastUtils.show(context, "取消关注失败.");
			break;
		}
	}

	@Override
	public void onDataLoaded(int method, Object result) {
		switch (method) {
		case 23:
			// The row is dequeued before the result is checked, so a failed or malformed reply
			// also releases its entry.
			HashMap<String, Object> doneItem = pendingItems.poll();
			if (result == null || !(result instanceof InfoAndContent)) {
				ToastUtils.show(context, "取消关注失败.");
			} else {
				InfoAndContent sac = (InfoAndContent) result;
				if (sac.status == 1) {
					ToastUtils.show(context, AppUtils.trimToEmpty(sac.getMsg()));
					// The row is found again with indexOf because positions may have shifted since
					// the click. A row that is no longer in items gives -1 and is skipped.
					int doneIndex = items.indexOf(doneItem);
					if (doneIndex >= 0) {
						removeItemAt(doneIndex);
					}
					notifyDataSetChanged();
				} else {
					ToastUtils.show(context, "取消关注失败.");
				}
			}
			break;
		}
	}
}
