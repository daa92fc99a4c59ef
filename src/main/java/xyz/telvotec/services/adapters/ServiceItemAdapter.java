/*
 * Shows reservations as service cards in a RecyclerView with a single view type. Binding reads the
 * Reservation at a position and shows its date, code, value, service name and main image. It also
 * builds a minimal ServiceItem (id, name, one image, type 0) as the card's tag for the shared
 * service click listener. The first card gets an extra top margin of firstItemMargin. setItems
 * replaces the list without notifying, so callers must trigger the redraw.
 */
package xyz.telvotec.services.adapters;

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
import xyz.telvotec.services.base.NavigationActivity;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.data.holders.ServiceViewHolder;
import xyz.telvotec.services.models.Reservation;
import xyz.telvotec.services.models.ServiceItem;

public class ServiceItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<Reservation> items = new ArrayList<>();
    private final int layoutRes;

    /**
     * Added to the first row's top margin, in pixels, since setMargins takes pixels.
     */
    public int firstItemMargin;

    public ServiceItemAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }



    public ServiceViewHolder createHolder(ViewGroup parentView, int viewTypeForPosition) {
        // Inflating against the parent without attaching gives RecyclerView.LayoutParams, which
        // bindHolder casts getLayoutParams to.
        View view = LayoutInflater.from(parentView.getContext()).inflate(this.layoutRes, parentView, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((ServiceViewHolder) holder, i);
    }

    public void setItems(List<Reservation> list) {
        this.items = list;
    }

    public void bindHolder(ServiceViewHolder holder, int i) {
        Reservation sItem= this.items.get(i);
        // Only the fields a card's click needs are filled; imageCount 1 and type 0 are fixed
        // values for every reservation.
        ServiceItem service=new ServiceItem();
        service.internalId = sItem.serviceId;
        service.imageCount = 1;
        service.name = sItem.serviceName;
        service.type=0;
        holder.setIsRecyclable(true);
        holder.itemView.setOnClickListener(NavigationActivity.serviceClickListener);
        holder.itemView.setTag(service);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // only the first item gets the extra top margin
        int extraMargin = 0;
        if (i == 0) {
            extraMargin = this.firstItemMargin;
        }
        // The top margin is rebuilt from bottomMargin on each bind, not from the old top margin,
        // so recycled holders never build up extra space. For example, with bottomMargin 8 and
        // firstItemMargin 40, row 0 gets top 48 and every other row gets top 8.
        layoutParams.setMargins(layoutParams.leftMargin, extraMargin + layoutParams.bottomMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        holder.itemView.setLayoutParams(layoutParams);
        holder.setDate(sItem.formatDate(context));
        holder.setCode(sItem.code);
        holder.date.setVisibility(View.VISIBLE);
        holder.code.setVisibility(View.VISIBLE);
        holder.value.setText(sItem.describeValue());
        holder.itemView.findViewById(R.id.viewpager_band).setBackgroundResource(R.color.service_item);
        holder.description.setText(sItem.serviceName);
        // The image URL comes from the reservation's service id, not from the minimal ServiceItem
        // built above.
        String imageUrl = RemoteConfigManager.getInstance(this.context).getMainServiceImageUrl(sItem.serviceId);
        Glide.with(context).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows, so the viewType passed to createHolder is not used.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        return createHolder(parentView, viewType);
    }
}
