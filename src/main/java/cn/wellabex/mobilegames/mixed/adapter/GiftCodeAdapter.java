/*
 * Binds gift-pack rows and handles a row button that either claims a gift code or copies one.
 * copyMode, set through setCopyMode, changes the button caption, several labels and what a click
 * does. In claim mode a click checks the login state and then calls ServerApi.requestReceiveGift
 * with this adapter as the callback, and onDataLoaded or onLoadError for action 10 shows the code
 * or a failure toast. The button's tag carries the row position that the shared click listener
 * uses to find the row's map.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.common.net.ImageLoader;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 礼包码
 */
public class GiftCodeAdapter extends BaseBindingAdapter {

    /**
     * false means claim mode. It is read both while binding and when a click arrives, so changing
     * it affects both the captions and the click action.
     */
    private boolean copyMode = false;
    public GiftCodeAdapter(Context context, ListView listView, ArrayList<HashMap<String, Object>> items, int layoutId, String[] bindArrays, int[] bindViews) {
        super(context, listView, items, layoutId, bindArrays, bindViews);
    }

    /**
     * Does not refresh the list, so rows keep their old captions until they are bound again.
     */
    public void setCopyMode(boolean copyMode) {
        this.copyMode = copyMode;
    }

    @Override
    public void bindText(int position, TextView textView, Object data) {
        if (data instanceof byte[]) {
            textView.setText(AppUtils.bytesToString((byte[]) data));
        } else if (data instanceof CharSequence) {
            switch (textView.getId()) {
                case R.id.soft_label:
                    if (position == 0) {
                        textView.setBackgroundResource(R.drawable.label_first);
                        textView.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        textView.setBackgroundResource(R.drawable.label_second);
                        textView.setVisibility(View.VISIBLE);
                    } else if (position == 2) {
                        textView.setBackgroundResource(R.drawable.label_third);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.soft_name:
                    textView.setText(AppUtils.asString(data));
                    break;
                case R.id.down_btn:
                    // The row position is kept on the button so the shared clickListener can fetch
                    // this row's map. In claim mode a value of "1" gives the caption 查看 and any
                    // other value gives 抢号, while copy mode always shows 复制.
                    textView.setTag(position);
                    if (copyMode) {
                        textView.setText("复制");
                    } else {
                        if (data != null && data.equals("1")) {
                            textView.setText("查看");
                        } else {
                            textView.setText("抢号");
                        }
                    }
                    textView.setOnClickListener(clickListener);
                    break;
                case R.id.center_left:
                    textView.setText(AppUtils.asString(data));
                    break;
                case R.id.tv_progress:
                    // %% prints a literal percent sign, so "35" becomes "剩余35% ".
                    textView.setText(String.format("剩余%s%% ", AppUtils.asString(data)));
                    break;
                case R.id.bottom_left:
                    // In copy mode this label is fixed text and the row's value is ignored.
                    if (copyMode) {
                        textView.setText("兑换码");
                    } else {
                        textView.setText(AppUtils.asString(data));
                    }
                    break;
                case R.id.bottom_center:
                    // Copy mode shows the value alone, and claim mode prefixes it with 剩余:.
                    textView.setText(copyMode ? AppUtils.asString(data) : "剩余:" + AppUtils.asString(data));
                    break;
                case R.id.tv_center:
                    // The expiry is stored in seconds and converted to milliseconds. A non-numeric
                    // value is logged and clears the text.
                    try {
                        long exp = Long.valueOf(data.toString());
                        textView.setText("有效期至:" + AppUtils.formatDate(exp * 1000L));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        textView.setText("");
                    }
                    break;
                default:
                    textView.setText((CharSequence) data);
                    break;
            }
        } else if (data instanceof Integer) {
            // 整数值不做处理
        }
    }

    /**
     * One listener instance serves every row. It reacts only to down_btn and reads the row index
     * from the view's tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.down_btn:
                    // The tag was stored as an int while binding, so it unboxes back to the row
                    // index in items.
                    int pos = (int) view.getTag();
                    HashMap<String, Object> item = items.get(pos);
                    if (copyMode) {
                        // 设置剪切板
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copy mode puts the row's key_product_card value on the clipboard.
                        cmb.setText(AppUtils.asString(item.get("key_product_card")));
                        ToastUtils.show(context, "复制成功");
                    } else {
                        // When the user is not logged in, a confirm dialog offers LoginActivity
                        // and the click returns without sending any request.
                        if (!userSession.isLoggedIn()) {
                            DialogUtils.showConfirmDialog(context, "还未登录", "还未登录,马上登录.", new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                    sDialog.dismissWithAnimation();
                                }
                            });
                            return;
                        }
                        // This adapter is passed to requestReceiveGift. Action 10 in the callbacks below
                        // handles the gift-code result.
                        ServerApi.requestReceiveGift(context, GiftCodeAdapter.this, userSession.getUserId(), AppUtils.asString(item.get("pack_id")));
                    }
                    break;
            }
        }
    };

    @Override
    public void bindImage(int position, ImageView imageView, Object data) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        if (data instanceof Drawable) {
            imageView.setImageDrawable((Drawable) data);
        } else if (data instanceof String) {
            // Unlike the Drawable and Boolean cases, a URL string is loaded through the static
            // ImageLoader, with no fallback drawable passed.
            ImageLoader.displayImage(AppUtils.asString(data), imageView);
        } else if (data instanceof Boolean) {
            if ((boolean) data) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDataLoaded(int action, Object value) {
        // The reply arrives as InfoAndContent, and its content is parsed into a GiftInfo before
        // the status is checked. Status 0 shows the server's msg. Any other status shows
        // giftItem.card, or a failure toast when the parse gives null. A null value, or a value of
        // another type, also shows the failure toast.
        switch (action) {
            case 10: // 领取礼包码的返回
                if (value != null && value instanceof InfoAndContent) {
                    InfoAndContent infoAndContent = (InfoAndContent) value;
                    GiftInfo giftItem = JsonUtils.parseObject(infoAndContent.content, GiftInfo.class);
                    if (infoAndContent.status == 0) {
                        ToastUtils.show(context, infoAndContent.msg);
                    } else {
                        if (giftItem != null) {
                            AppUtils.showGiftCode(context, giftItem.card);
                        } else {
                            ToastUtils.show(context, "领取失败");
                        }
                    }
                } else {
                    ToastUtils.show(context, "领取失败");
                }
                break;
        }
    }

    @Override
    public void onLoadError(int action, int errorDetail) {
        switch (action) {
            // Any error callback for action 10 is reported as a failed request.
            case 10:
                ToastUtils.show(context, "领取失败");
                break;
        }
    }
}
