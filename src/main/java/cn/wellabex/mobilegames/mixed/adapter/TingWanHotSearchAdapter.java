/*
 * Shows up to eight hot search words as a ranked list of two columns and four rows, and reports
 * the tapped word to an optional listener. Row n shows word n on the left with rank n+1. It shows
 * word n+4 on the right with rank n+5 when that word exists. The first three ranks are shown as
 * images and later ranks as numbers. bindHotSearch fills each row from the shared word list.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.wellabex.mobilegames.mixed.model.SearchRecom;

import com.tingwan.android.R;

import java.util.List;

//搜索推荐
public class TingWanHotSearchAdapter extends RecyclerView.Adapter {
    boolean active = false;
    private Context context;
    private List<SearchRecom> searchWords;
    private HotSearchListener clickListener;

    public TingWanHotSearchAdapter(Context context, List<SearchRecom> searchWords) {
        this.context = context;
        this.searchWords = searchWords;
    }

    /**
     * Two columns per row, at most four rows. Up to four words give one row per word, and more
     * give 4. For example, 3 words give 3 rows, 5 give 4 and 12 still give 4. An empty list gives
     * 0 rows; a null list is not allowed.
     */
    @Override
    public int getItemCount() {
        int size = searchWords.size();
        return Math.min(size, 4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHotSearch((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.tingwan_search_hot_item_recycleview, null);
        return new ViewHolder(view);
    }

    public void bindHotSearch(ViewHolder holder, final int position) {

        final SearchRecom leftWord = searchWords.get(position);
        SearchRecom rightWord = null;
        // The right word exists only when the list is longer than position + 4. With 6 words, rows
        // 0 and 1 get words 4 and 5 on the right, ranked 5 and 6, while rows 2 and 3 keep the
        // right side hidden.
        if (searchWords.size() > position + 4) {
            rightWord = searchWords.get(position + 4);
        }
        holder.tvHotSearchName.setText(leftWord.getWord());
        // Ranks 1 to 3 use badge images and clear the number text. From rank 4 the image is made
        // INVISIBLE, which keeps its space, and the number is shown; for example, position 3 shows
        // "4".
        if (position == 0) {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.ivRank.setImageResource(R.drawable.tingwan_search_hot_1);
            holder.tvRank.setText("");
        } else if (position == 1) {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.ivRank.setImageResource(R.drawable.tingwan_search_hot_2);
            holder.tvRank.setText("");
        } else if (position == 2) {
            holder.ivRank.setVisibility(View.VISIBLE);
            holder.ivRank.setImageResource(R.drawable.tingwan_search_hot_3);
            holder.tvRank.setText("");
        } else {
            holder.ivRank.setVisibility(View.INVISIBLE);
            holder.tvRank.setText("" + (position + 1));
        }
        if (null == rightWord) {
            // Each branch sets visibility and text again because holders are reused. Hiding the
            // right container keeps a right word from an earlier bind out of view.
            holder.rlHotSearchRight.setVisibility(View.INVISIBLE);
            holder.tvRank2.setText("");
        } else {
            holder.tvRank2.setText("" + (position + 5));
            holder.tvHotSearchNameRight.setText(rightWord.getWord());
            holder.rlHotSearchRight.setVisibility(View.VISIBLE);
            final String rightKey = rightWord.getWord();
            // The word is copied into a final local at bind time, so a tap reports the word shown
            // then even if the list changes later.
            holder.rlHotSearchRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSearchClick(rightKey);
                    }
                }
            });
        }
        // Unlike the right column, this listener keeps the SearchRecom itself and reads its word
        // only when tapped.
        final SearchRecom finalLeftWord = leftWord;
        holder.rlHotSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSearchClick(finalLeftWord.getWord());
                }
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_rank)
        ImageView ivRank;
        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.tv_hot_search_name)
        TextView tvHotSearchName;
        @BindView(R.id.rl_hot_search)
        RelativeLayout rlHotSearch;
        @BindView(R.id.tv_rank2)
        TextView tvRank2;
        @BindView(R.id.tv_hot_search_name_right)
        TextView tvHotSearchNameRight;
        @BindView(R.id.rl_hot_search_right)
        RelativeLayout rlHotSearchRight;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * May be set at any time. Rows bound earlier read the field when tapped, so they use whichever
     * listener is current at that moment.
     */
    public void setClickListener(HotSearchListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface HotSearchListener {
        void onSearchClick(String key);
    }
}
