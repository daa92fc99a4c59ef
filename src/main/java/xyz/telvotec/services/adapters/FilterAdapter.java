/*
 * Lists filter entries, one row per FilterItem, each showing the item's text and its image loaded
 * by Glide with a circular crop. The items list starts empty. Rows are recycled by binding new
 * content into a reused view.
 */
package xyz.telvotec.services.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import xyz.telvotec.services.R;
import xyz.telvotec.services.models.FilterItem;

public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private List<FilterItem> items = new ArrayList<>();

    public FilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view is inflated only when there is none to reuse; otherwise the reused row is rebound
        // below.
        if (view == null) {
            try {
                view = LayoutInflater.from(this.context).inflate(R.layout.defaultfilter, null);
            } catch (Exception er) {
                // If inflation fails, the still-null view is returned after the stack trace is
                // printed.
                er.printStackTrace();                return view;
            }
        }
        // A failure while binding is only logged, and the row is returned with whatever content it
        // had before.
        try {
            ImageView image = (ImageView) view.findViewById(R.id.default_filter_image);
            FilterItem info = this.items.get(position);
            TextView descripcion = (TextView) view.findViewById(R.id.default_filter_text);

            descripcion.setText(info.text);
            RequestOptions opts = new RequestOptions();
            opts.circleCrop();
            Glide.with(context).load(info.imageUrl).apply(opts).into(image);

        } catch (Exception er) {
            er.printStackTrace();
        }
        return view;
    }
}
