package xyz.telvotec.services.data.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ab;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.e_2;

import java.util.List;

import xyz.telvotec.services.app.AppResources;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.models.ServiceItem;

public class BannerPagerAdapter extends ab {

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
    public int a() {
        // Since every constructor sets fromService, the count always comes from service.imageCount
        // and bitmaps stays unused there.
        return fromService ? service.imageCount : bitmaps.size();
    }

    @Override
    public boolean a(View view, Object object) {
        // Pages are the ImageViews themselves, so identity comparison matches view to page key.
        return view == object;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The view is added to the container before returning, as the pager adapter contract
        // requires.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (fromService) {
            String url = RemoteConfigManager.getInstance(context).getServiceImageUrl(service.internalId, position);
            e_2.b(context).a(url).a(com.a.a.c.d.c.b.c()).a(view);
        } else if (bitmaps != null && position < bitmaps.size()) {
            view.setImageBitmap(bitmaps.get(position));
        } else {
            view.setImageResource(AppResources.mipmap.ic_background2);
        }
        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    public void setService(ServiceItem service) {
        this.service = service;
        this.fromService = true;
    }
}
