/*
 * Shows a list of GiftInfo packs with a logo, a name, a summary, the remaining percentage and a
 * claim button, and handles the server's reply to a claim itself. Each row's button gets a
 * ClaimClickListener that sends a claim request with this adapter as the result listener. Replies
 * therefore arrive in onDataLoaded or onLoadError here and end as a toast or a gift-code display.
 * A click elsewhere on the row is passed on by position to an optional GiftClickListener, and
 * setGifts replaces the whole list and redraws every row.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.wellabex.mobilegames.mixed.ResultCallbacks;
import cn.wellabex.mobilegames.mixed.ServerApi;
import cn.wellabex.mobilegames.mixed.UserSession;
import cn.wellabex.mobilegames.mixed.activity.LoginActivity;
import cn.wellabex.mobilegames.mixed.model.GiftInfo;
import cn.wellabex.mobilegames.mixed.model.InfoAndContent;
import cn.wellabex.mobilegames.mixed.util.AppUtils;
import cn.wellabex.mobilegames.mixed.util.DialogUtils;
import cn.wellabex.mobilegames.mixed.util.ImageLoaderManager;
import cn.wellabex.mobilegames.mixed.util.JsonUtils;
import cn.wellabex.mobilegames.mixed.util.ToastUtils;

import com.tingwan.android.R;

import java.util.List;

public class DetailGiftAdapter extends RecyclerView.Adapter<DetailGiftAdapter.ViewHolder> implements ResultCallbacks.ResultListener {

    /**
     * The list may be null, in which case getItemCount reports zero rows.
     */
    private List<GiftInfo> gifts;

    private Context context;

    /**
     * This listener is optional, and row clicks are dropped while it is null.
     */
    private GiftClickListener listener;

    public DetailGiftAdapter(List<GiftInfo> gifts, Context context) {
        this.gifts = gifts;
        this.context = context;
    }

    public void setGifts(List<GiftInfo> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id is not tied to a particular gift.
        return position;
    }

    @Override
    public DetailGiftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_gift_item_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GiftInfo giftInfo = gifts.get(position);
        //礼包名
        holder.nameText.setText(AppUtils.asString(giftInfo.getName()));
        //图片
        ImageLoaderManager.getInstance(context).displayRoundedRadius(holder.logoView,
                giftInfo.getLogo(), R.drawable.icon_default_rect, 0);
        //礼包简述
        holder.briefText.setText(AppUtils.asString(giftInfo.getBriefsummary()));
        //百分比
        holder.progressBar.setProgress(Integer.valueOf(AppUtils.asString(giftInfo.getNums())));
        // The remaining share comes from getNums: "35" sets the progress to 35 and the text to
        // "剩余35% ". The progress line above uses Integer.valueOf, so a value that is not an
        // integer string throws NumberFormatException during binding.
        holder.progressText.setText(String.format("剩余%s%% ",AppUtils.asString(giftInfo.getNums())));
        //设置领取状态
        if (!TextUtils.isEmpty(giftInfo.getIsget()) && giftInfo.getIsget().equals("1")) {
            // An already claimed gift (isget "1") gets the view label, and anything else,
            // including null, gets the claim label. The button's listener is the same in both
            // cases, so either label starts the claim flow.
            holder.actionButton.setText("查看");
        } else {
            holder.actionButton.setText("领取");
        }
        // The listener captures this gift and the context for the claim request.
        holder.actionButton.setOnClickListener(new ClaimClickListener(giftInfo, context));
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time, not looked up at click time.
                    listener.onGiftClick(position);
                }
            }
        });
    }

    @Override
    public void onDataLoaded(int reqId, Object result) {
        // Only request id 10 is handled here, and other ids fall through without any effect.
        switch (reqId) {
            case 10:
                if (result != null && result instanceof InfoAndContent) {
                    InfoAndContent card = (InfoAndContent) result;
                    // The content is parsed before status is checked, but the parsed card is used
                    // only when status is not 0.
                    GiftInfo giftCard = JsonUtils.parseObject(card.content, GiftInfo.class);
                    // A status of 0 shows the server's msg text. Any other status shows the parsed
                    // card code, or a failure toast when parsing gave null.
                    if (card.status == 0) {
                        ToastUtils.show(context, card.msg);
                    } else {
                        if (giftCard != null) {
                            AppUtils.showGiftCode(context, giftCard.card);
                        } else {
                            ToastUtils.show(context, "领取失败");
                        }
                    }
                } else {
                    // A null result, or a result of another type, is treated as a failed claim.
                    ToastUtils.show(context, "领取失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadError(int reqId, int error) {
        switch (reqId) {
            case 10:
                // Load errors for the same id give the same failure toast, whatever the error
                // code.
                ToastUtils.show(context, "领取失败");
                break;
            default:
                break;
        }
    }

    /**
     * Finds each row view once when the holder is created, and a field stays null if its id is
     * missing from the inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView nameText;
        private TextView briefText;
        private TextView actionButton;
        private RelativeLayout itemRoot;
        private ProgressBar progressBar;
        private TextView progressText;

        public ViewHolder(View inflate) {
            super(inflate);
            logoView = (ImageView) inflate.findViewById(R.id.soft_logo);
            nameText = (TextView) inflate.findViewById(R.id.soft_name);
            briefText = (TextView) inflate.findViewById(R.id.bottom_left);
            progressText = (TextView) inflate.findViewById(R.id.tv_progress);
            progressBar = (ProgressBar) inflate.findViewById(R.id.pb_gift);
            actionButton = (TextView) inflate.findViewById(R.id.down_btn);
            itemRoot = (RelativeLayout) inflate.findViewById(R.id.rl_item_root);
        }
    }

    /**
     * The class is non-static so it can hand DetailGiftAdapter.this to the request as its result
     * listener.
     */
    class ClaimClickListener implements View.OnClickListener {

        GiftInfo gift;
        Context context;

        public ClaimClickListener(GiftInfo gift, Context context) {
            this.gift = gift;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Claiming needs a login. Without login the user is asked to log in and
            // nothing is sent; the claim is not retried afterwards.
            if (UserSession.getInstance(context).isLoggedIn()) {
                //领取
                ServerApi.requestReceiveGift(context, DetailGiftAdapter.this, UserSession.getInstance(context).getUserId(), AppUtils.asString(gift.getPackid()));
            } else {
                // Confirming the dialog opens LoginActivity and then dismisses the dialog.
                DialogUtils.showConfirmDialog(context, "还未登录", "还未登录,马上登录.",
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                context.startActivity(new Intent(context, LoginActivity.class));
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
            }
        }


    }


    /**
     * Receives the adapter position of a clicked row.
     */
    public interface GiftClickListener{
        void onGiftClick(int position);
    }

    public void setListener(GiftClickListener listener){
        this.listener = listener;
    }
}
