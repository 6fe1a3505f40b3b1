/*
 * Shows a list of search-record strings in a RecyclerView, one text row per string, and reports
 * taps on a row to an optional listener. Each row is inflated from its item layout and its views
 * are bound through ButterKnife. bindRecord then fills the text and attaches a click handler that
 * forwards the row position.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tingwan.android.R;

import java.util.List;

//搜索推荐
public class SearchRecomAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Read directly by getItemCount and bindRecord, so it must not be null. Changes to it show
     * only after the adapter is notified.
     */
    public List<String> records = null;
    private SearchRecomClickListener clickListener;

    public SearchRecomAdapter(List<String> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void setClickListener(SearchRecomClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecord((ViewHolder) holder, position);
    }

    /**
     * The second parameter receives the view type from onCreateViewHolder, not a position.
     * Inflating against the parent with attachToRoot false applies the parent's layout params
     * without adding the view to it.
     */
    public ViewHolder createHolder(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tingwan_search_recom_item_recycleview, parent, false);
        return new ViewHolder(view);
    }

    public void bindRecord(ViewHolder holder, final int position){
        final String recort  = records.get(position);
        holder.tvRecordName.setText(recort);
        holder.llRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // The position is the one captured when the row was bound; it is not looked up
                    // again at click time.
                    clickListener.onItemClick(position);
                }
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_record_name)
        TextView tvRecordName;
        @BindView(R.id.ll_record)
        LinearLayout llRecord;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    public interface SearchRecomClickListener {
        void onItemClick(int position);
    }
}
