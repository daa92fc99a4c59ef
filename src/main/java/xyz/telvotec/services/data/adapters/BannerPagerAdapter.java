/*
 * Shows a service's banner images as swipeable pages, one stretched ImageView per page. In service
 * mode the page count comes from the service's imageCount, and each page's image is loaded by
 * Glide from a URL built from the service id and page index. Otherwise, pages show bitmaps from a
 * list, or a fallback picture when the list is empty or too short. Both the constructor and
 * setService switch the adapter into service mode.
 */
package xyz.telvotec.services.data.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

import xyz.telvotec.services.R;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.models.ServiceItem;

public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private ServiceItem service;
    private boolean fromService = false;
    private List<Bitmap> bitmaps;

    public BannerPagerAdapter(Context context, ServiceItem service) {
        this.context = context;
        this.service = service;
        this.fromService = true;
    }

    @Override
    public int getCount() {
        // In service mode the pager shows exactly imageCount pages, and each position becomes the
        // image index passed to getServiceImageUrl.
        return fromService ? service.imageCount : bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The view is attached to the pager before its image is set, so Glide loads into a view
        // that is already laid out at full page size.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (fromService) {
            String url = RemoteConfigManager.getInstance(context).getServiceImageUrl(service.internalId, position);
            Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(view);
        } else if (bitmaps != null && position < bitmaps.size()) {
            view.setImageBitmap(bitmaps.get(position));
        } else {
            // Reached when a position has no bitmap, for example position 3 with a two-bitmap
            // list.
            view.setImageResource(R.mipmap.ic_background2);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The key received here is the ImageView that instantiateItem added, so removing it undoes
        // that add.
        container.removeView((View) view);
    }

    /**
     * Only swaps the service and mode; it does not call notifyDataSetChanged, so the pager keeps
     * its current page count until notified.
     */
    public void setService(ServiceItem service) {
        this.service = service;
        this.fromService = true;
    }
}
