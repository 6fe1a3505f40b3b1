/*
 * Shows screenshot URLs in a horizontal, left-to-right RecyclerView through HorizontalImgAdapter,
 * and opens a full-screen dialog with the tapped image. Nothing appears until setImageList is
 * called, since the constructor only installs the layout manager.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.wellabex.mobilegames.mixed.adapter.HorizontalImgAdapter;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;

import java.util.List;

/**
 * 游戏详情的截图横条: 一行横向滚动的截图, 点击某张全屏查看, 再点关闭.
 */
public class AppDetailHorizontalScrollView extends RecyclerView {

    /**
     * Kept so the click handler can turn an adapter position into a URL; it is read at click time,
     * so it follows the latest setImageList call.
     */
    private List<String> imageUrls;

    public AppDetailHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AppDetailHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setImageList(List<String> urls) {
        this.imageUrls = urls;
        HorizontalImgAdapter adapter = new HorizontalImgAdapter(getContext(), urls);
        adapter.setListener(new HorizontalImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                showImage(imageUrls.get(position));
            }
        });
        setAdapter(adapter);
    }

    /**
     * Each tap builds a new full-screen dialog holding one ImageView that scales the image to fit.
     * Tapping the image dismisses the dialog, and loading starts once the view is set as the
     * dialog content.
     */
    private void showImage(String url) {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.displayImage(url, imageView);
        dialog.show();
    }
}
