/*
 * Binds ServiceItem rows into a RecyclerView using a layout resource chosen by the caller. Every
 * row shares one view type and one click listener, and each row's item is stored as its tag so the
 * listener can tell which row was tapped. When itemSpacing is positive, binding adds that spacing
 * above the first row and below the last row. Row images are loaded by Glide from a URL that
 * RemoteConfigManager builds for the item.
 */
package xyz.telvotec.services.data.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import xyz.telvotec.services.R;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.data.holders.ServiceViewHolder;
import xyz.telvotec.services.models.ServiceItem;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceViewHolder> {

    /**
     * Extra gap in pixels for the list's outer edges; at zero or below, the margins from the row
     * layout are left untouched.
     */
    public int itemSpacing;
    private List<ServiceItem> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    private final Context context;
    private final int layoutRes;

    public ServiceAdapter(Context context, View.OnClickListener clickListener, int layout) {
        this.clickListener = clickListener;
        this.context = context;
        layoutRes = layout;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ServiceItem> items) {
        // Keeps a reference to the caller's list rather than a copy, and does not notify;
        // ServiceLoadTask calls notifyDataSetChanged right after this.
        this.items = items;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ServiceViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        ServiceItem item = items.get(position);
        holder.setIsRecyclable(true);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The layout's right margin is the base for every side, and each branch writes it back
        // unchanged, so rebinding a recycled row does not make it grow.
        int baseSpacing = lp.rightMargin;
        if (itemSpacing > 0) {
            // Example with rightMargin 8 and itemSpacing 16: the first row gets margins 0,24,8,8
            // (left, top, right, bottom), the last gets 0,0,8,24 and the others get 0,0,8,8. A
            // one-item list only takes the first branch, so it gets no extra bottom gap.
            if (position == 0) {
                // TODO: Ajustar en funcion del gravity, ahora estoy forzandolo por izquierda
                lp.setMargins(0, baseSpacing + itemSpacing, baseSpacing, baseSpacing);
            } else if (position == items.size() - 1) {
                lp.setMargins(0, 0, baseSpacing, baseSpacing + itemSpacing);
            } else {
                lp.setMargins(0, 0, baseSpacing, baseSpacing);
            }
        }

        holder.itemView.setOnClickListener(clickListener);
        // The shared clickListener reads this tag to get the ServiceItem for the tapped row.
        holder.itemView.setTag(item);

        // Any other type value leaves the band's background as it was, which on a recycled row is
        // whatever was last set on it.
        if (item.type == 0) {
            holder.itemView.findViewById(R.id.viewpager_band).setBackgroundResource(R.drawable.service_item);
        } else if (item.type == 1) {
            holder.itemView.findViewById(R.id.viewpager_band).setBackgroundResource(R.drawable.service_owner);
        }

        holder.description.setText(item.name);
        holder.value.setText(item.describeValue());

        String url = RemoteConfigManager.getInstance(context).getImageUrl(item);

        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means every row is inflated from layoutRes.
        return 0;
    }
}
