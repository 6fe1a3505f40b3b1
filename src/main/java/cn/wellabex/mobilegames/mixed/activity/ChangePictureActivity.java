/*
 * Avatar picker. onCreate copies the fixed drawable ids into a list and hands it to a grid
 * adapter, whose cells each show one picture. Tapping a cell stores that drawable id in
 * selectedPicture and shows a rounded preview in the background image. The save button then
 * returns the id to the caller under "system_picture" and closes the screen. The right navigation
 * button opens SearchActivity for a result.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.fragment.UserSettingFragment;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Func:更换头像界面
 */

@SuppressLint("InflateParams")
public class ChangePictureActivity extends BaseActivity {

	private TextView titleView;
	private ImageView navLeftButton, navRightButton, bgImage;
	/**
	 * Holds a drawable resource id, not a grid position; -1 means nothing has been chosen yet.
	 */
	private int selectedPicture = -1;
	private Button saveButton;
	private ChangePictureActivity self;
	private GridView picGridView;
	private ArrayList<Integer> picIds;
	private int systemPictures[] = { R.drawable.default_img0,
			R.drawable.default_img1, R.drawable.default_img2,
			R.drawable.default_img3, R.drawable.default_img4,
			R.drawable.default_img5, R.drawable.default_img7,
			R.drawable.default_img8, R.drawable.default_img9 };
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_left_btn:
				AppUtils.finishActivity(self);
				break;
			case R.id.nav_right_btn:
				AppUtils.startActivityForResult(self, SearchActivity.class,
						null, 4);
				break;
			case R.id.save_now_btn:
				// With nothing chosen, only a toast is shown and no result is set, so the caller
				// receives RESULT_CANCELED. In both cases the screen then closes.
				if (selectedPicture >= 0) {
					Intent intent = new Intent(self,
							UserSettingFragment.class);
					intent.putExtra("system_picture", selectedPicture);
					self.setResult(Activity.RESULT_OK, intent);
				} else {
					ToastUtils.show(self, "您还没选择头像");
				}
				AppUtils.finishActivity(self);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		setContentView(R.layout.activity_change_user_pic);

		picIds = new ArrayList<>();
		for (int i = 0; i < systemPictures.length; i++) {
			picIds.add(systemPictures[i]);
		}
		initViews();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initViews() {
		navLeftButton = (ImageView) findViewById(R.id.nav_left_btn);
		navRightButton = (ImageView) findViewById(R.id.nav_right_btn);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("更换头像");
		bgImage = (ImageView) findViewById(R.id.pic_bg);

		saveButton = (Button) findViewById(R.id.save_now_btn);
		picGridView = (GridView) findViewById(R.id.pic_gridview_layout);
		picGridView.setAdapter(new PictureAdapter(picIds));
		// The empty item listener does nothing; selection is handled by the click listener that
		// each cell's image gets in getView.
		picGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		saveButton.setOnClickListener(clickListener);
		navLeftButton.setOnClickListener(clickListener);
		navRightButton.setOnClickListener(clickListener);
	}

	@Override
	public void onDataLoaded(int requestCode, Object resultData) {

	}

	@Override
	public void onLoadError(int requestCode, int failedCode) {

	}

	private class PictureHolder {
		private ImageView image;
	}

	private class PictureAdapter extends BaseAdapter {

		private ArrayList<Integer> pictureIds;

		private PictureAdapter(ArrayList<Integer> pictureIds) {
			this.pictureIds = pictureIds;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid instead of a crash.
			return pictureIds == null ? 0 : pictureIds.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; nothing here looks items up through them,
			// since getView reads pictureIds directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PictureHolder viewHolder;
			// A new cell is inflated once and its ImageView is cached in a PictureHolder tag.
			// Recycled cells reuse that tag, so the view lookup runs only on inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(self).inflate(
						R.layout.item_pic_preview, null);

				viewHolder = new PictureHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.pic_gridview_detail_img);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PictureHolder) convertView.getTag();
			}

			// The bitmap is loaded again on every getView call, including for recycled cells.
			Bitmap bitmap = AppUtils.getBitmap(self, pictureIds.get(position));
			viewHolder.image.setImageBitmap(bitmap);
			// A new listener is set each time so that it captures this cell's current position;
			// this matters when a recycled view is reused for another item.
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedPicture = pictureIds.get(position);
					// The drawable id is passed as a string key (an id of 123 goes as "123"), with
					// the default head drawable as the fallback image.
					imageLoader.displayDrawableRounded(bgImage, selectedPicture + "",
							R.drawable.new_admin_page_default_head);
				}
			});
			return convertView;
		}

	}
}
