package it.melvaro.citrus2.home.ddr;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.melvaro.claim.mobile.R;

import java.util.LinkedList;

/**
 * Binds DDRItem date and title into a shared item layout, rendering both as HTML.
 */
public class DDRAdapter extends RecyclerView.Adapter<DDRAdapter.ViewHolder> {

    private Context context;
    private LinkedList<DDRItem> ddrsList;

    public DDRAdapter(Context context, LinkedList<DDRItem> ddrsList) {
        this.context = context;
        this.ddrsList = ddrsList;

    }

    @Override
    public DDRAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View mInflatedView = LayoutInflater.from(context).inflate(R.layout.item_base_ddr_booking_news, parent, false);

        ViewHolder mViewHolder = new ViewHolder(mInflatedView);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        DDRItem ddr = ddrsList.get(position);
        holder.data.setText(fromHtml(ddr.getData()));
        holder.title.setText(fromHtml(ddr.getTitle()));
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return ddrsList != null ? ddrsList.size() : 0;
    }

    /**
     * Picks the non-deprecated overload on Android N and later; legacy mode matches the older
     * parsing.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder so binding avoids repeated findViewById.
         */
        private TextView title, data;

        public ViewHolder(View itemView) {
            super(itemView);

            data = (TextView) itemView.findViewById(R.id.tv_data);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
