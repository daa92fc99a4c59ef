/*
 * Pages through a list of services, one page per ServiceItem, inflated from a chosen layout. Each
 * page shows the name and the value text, a band colored by service type, and an image loaded by
 * Glide from a URL that RemoteConfigManager derives from the service. Every page gets the shared
 * service click listener and carries its service as the view's tag. Pages count as matching their
 * key only when the page root is a LinearLayout or RelativeLayout.
 */
package xyz.telvotec.services.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import xyz.telvotec.services.R;
import xyz.telvotec.services.base.NavigationActivity;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.models.ServiceItem;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private final LayoutInflater inflater;
    private final int layoutRes;
    private List<ServiceItem> services = new ArrayList<>();

    /**
     * Uses viewpager_default as the page layout.
     */
    public ImagePagerAdapter(Context context, List<ServiceItem> services) {
        this.context = context;
        this.services = services;
        // The inflater is fetched once and reused for every page.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = R.layout.viewpager_default;
    }

    public ImagePagerAdapter(Context context, List<ServiceItem> services, int layoutRes) {
        this.context = context;
        this.services = services;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return this.services.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(layoutRes, container, false);

        ServiceItem service = this.services.get(position);
        ((TextView) view.findViewById(R.id.viewpager_descripcion)).setText(service.name);
        ((TextView) view.findViewById(R.id.value_and_duration)).setText(service.describeValue());
        // Type 0 and type 1 get their own band colors; any other type keeps the band background
        // from the layout.
        if (service.type == 0) {
            view.findViewById(R.id.viewpager_band).setBackgroundResource(R.color.service_item);
        } else if (service.type == 1) {
            view.findViewById(R.id.viewpager_band).setBackgroundResource(R.color.service_owner);
        }
        String imageUrl = RemoteConfigManager.getInstance(this.context).getImageUrl(service);
        view.setOnClickListener(NavigationActivity.serviceClickListener);
        view.setTag(service);
        // The page is added to the container and returned as its own key; destroyItem removes that
        // same view.
        container.addView(view);
        ImageView image = (ImageView) view.findViewById(R.id.viewpager_image);
        Glide.with(context).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(image);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * This only swaps the list; the caller must call notifyDataSetChanged for the pager to redraw.
     */
    public void setServices(List<ServiceItem> list) {
        this.services = list;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only when its key is the same instance and is a LinearLayout or
        // RelativeLayout. A page whose root is any other view type, such as a FrameLayout, never
        // matches.
        boolean result = true;
        if (object instanceof LinearLayout) {
            if (view != object) {
                result = false;
            }
        } else if (object instanceof RelativeLayout) {
            if (view != object) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
