/*
 * Holds one RankCate item handed in through updateView and keeps it in a field; it builds no view
 * of its own.
 */
package cn.wellabex.mobilegames.mixed.holder;

import android.content.Context;
import android.view.View;

import cn.wellabex.mobilegames.mixed.common.BaseViewHolder;
import cn.wellabex.mobilegames.mixed.model.RankCate;

public class RankCateHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "GameHomeNormalHolder";
    RankCate rankCate;

    Context context;

    /**
     * The object must be a RankCate, or the cast throws ClassCastException.
     */
    @Override
    protected void updateView(Object object) {
        RankCate rankCate = (RankCate) object;
        setRankCate(rankCate);
    }

    public RankCateHolder(Context pContext) {
        super(pContext);
        context = pContext;
    }

    @Override
    protected View createView(Context pContext) {
        return null;
    }

    /**
     * Stores the item for this holder, replacing any earlier one.
     */
    protected void setRankCate(RankCate pRankCate) {
        rankCate = pRankCate;

    }

    @Override
    public void onClick(View v) {
        v.getId();

    }
}
