/*
 * Shows one service's details from the ServiceItem passed in the intent. The screen has an
 * auto-scrolling image pager with a "page/total" counter, the name, and the value text. A
 * background task then fetches the service again by id and redraws every field: the owner link,
 * address, description, rating, pager and social buttons. Booking opens a date picker and reserves
 * only a date later than now. Tapping the owner row opens OwnerActivity with an Owner built from
 * the service's owner id and name. The service field is shared by the listeners, the counter and
 * the task.
 */
package xyz.telvotec.services.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import xyz.telvotec.services.R;
import xyz.telvotec.services.base.NavigationActivity;
import xyz.telvotec.services.data.adapters.BannerPagerAdapter;
import xyz.telvotec.services.config.ReservationClient;
import xyz.telvotec.services.data.repository.ServiceRepository;
import xyz.telvotec.services.data.tasks.PagerAutoScroller;
import xyz.telvotec.services.models.Owner;
import xyz.telvotec.services.models.ServiceItem;

public class ServiceDetailActivity extends NavigationActivity {

    private ServiceItem service;
    private ViewPager pager;
    private BannerPagerAdapter pagerAdapter;
    private TextView imageCounter;

    /**
     * The picked date arrives here from the date picker that Agendar opens.
     */
    private final ReservationClient.DateSelectionListener bookingListener = new ReservationClient.DateSelectionListener() {
        @Override
        public void onDateSelected(Calendar calendar) {
            // compareTo gives a negative result only when now is earlier than the picked date, so
            // a picked instant equal to now (0) or in the past (positive) is rejected before any
            // reservation is made.
            if (Calendar.getInstance().compareTo(calendar) > -1) {
                showToast("La fecha inicial debe ser futura");
                return;
            }

            ReservationClient.getInstance(ServiceDetailActivity.this).reserve(service, calendar);
        }
    };


    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs.
     */
    public void Agendar(View view){

        ReservationClient.getInstance(this).showDatePicker(bookingListener);
    }


    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // The counter is 1-based: position 2 with imageCount 5 shows "3/5".
            if(service != null)
            imageCounter.setText((position+1) + "/" + service.imageCount);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_service_detail);
        this.service = (ServiceItem) getIntent().getSerializableExtra("SERVICE_ITEM");
        // The adapter starts with the service from the intent; displayService later swaps in the
        // fetched one.
        pagerAdapter = new BannerPagerAdapter(this, service);
        pager= (ViewPager)findViewById(R.id.detail_pager);
        pager.addOnPageChangeListener(pageListener);
        pager.setAdapter(pagerAdapter);
        PagerAutoScroller.start(pager, 15000);
        imageCounter = (TextView)findViewById(R.id.detail_service_imagecount);
        // The first page's counter is set directly, because it changes only through onPageSelected
        // after this.
        imageCounter.setText("1/" + service.imageCount);
        ((TextView) findViewById(R.id.detail_value_and_duration)).setText(service.describeValue());
        ((TextView) findViewById(R.id.detail_service_name)).setText(this.service.name);
        // Fetches the full service by id; the result replaces the intent copy in displayService.
        new DetailLoadTask().execute(this.service.internalId);
        try {
            // Ad setup is wrapped so that any failure, such as a missing ad view, is swallowed and
            // the screen still opens.
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
                    } catch (Exception er) {
                    }
                }
            });
            adView.loadAd(adRequest);
        } catch (Exception er) {
        }
    }

    /**
     * The extra is added only when the row's tag holds an Owner, which displayService sets after
     * the fetch.
     */
    public void showOwner(View view){
        Intent intent = new Intent(this, OwnerActivity.class);
        if(view.getTag()!=null && view.getTag() instanceof Owner)
            intent.putExtra("OWNER_DATA", (Owner)view.getTag());
        startActivity(intent);
    }

    /**
     * doInBackground runs loadService on a worker thread, and onPostExecute hands the result to
     * displayService on the UI thread.
     */
    private class DetailLoadTask extends AsyncTask<String, Void, ServiceItem>
{
    /**
     * Returns the passed-in service on error or with no argument, so displayService always
     * receives an object. The repository gives an empty item, with no id, when the fetch fails.
     */
    protected ServiceItem loadService(String... queryText) {
        try {
            if (0 < queryText.length) {
                String query = queryText[0];
                ServiceItem fetched = ServiceRepository.getInstance(ServiceDetailActivity.this).getService(query);
                if (fetched.internalId != null)
                    return fetched;
            }
        } catch (Exception ex) {
            showToast(ex.getMessage());
        }
        return ServiceDetailActivity.this.service;
    }

    protected void displayService(ServiceItem service) {
        // Replacing the shared field makes the page counter and the booking listener use the
        // fetched service.
        ServiceDetailActivity.this.service = service;
        ((TextView) ServiceDetailActivity.this.findViewById(R.id.detail_value_and_duration)).setText(ServiceDetailActivity.this.service.describeValue());
        ((TextView) ServiceDetailActivity.this.findViewById(R.id.detail_service_name)).setText(ServiceDetailActivity.this.service.name);
        // Only the id and name are set, enough for OwnerActivity to show a name at once and fetch
        // the rest by id.
        Owner owner = new Owner();
        owner.internalId = ServiceDetailActivity.this.service.ownerId;
        owner.name = ServiceDetailActivity.this.service.ownerName;
        ((TextView) ServiceDetailActivity.this.findViewById(R.id.detail_service_owner)).setText(ServiceDetailActivity.this.service.ownerName);
        // The tag is read back by showOwner when the owner row is tapped.
        findViewById(R.id.detail_service_owner_container).setTag(owner);
        ((TextView) ServiceDetailActivity.this.findViewById(R.id.detail_service_direccion)).setText(ServiceDetailActivity.this.service.address);
        ((TextView) ServiceDetailActivity.this.findViewById(R.id.detail_service_descripcion)).setText(ServiceDetailActivity.this.service.description);
        ((RatingBar) ServiceDetailActivity.this.findViewById(R.id.detail_service_rate)).setRating(ServiceDetailActivity.this.service.rate);
        // The adapter is given the new service and then notified so its pages rebuild. The counter
        // and the current page are reset to the first page so they stay in step.
        ServiceDetailActivity.this.pagerAdapter.setService(service);
        ServiceDetailActivity.this.pagerAdapter.notifyDataSetChanged();
        ServiceDetailActivity.this.imageCounter.setText("1/" + service.imageCount);
        ServiceDetailActivity.this.pager.setCurrentItem(0);
        if (ServiceDetailActivity.this.service.facebook == null || ServiceDetailActivity.this.service.facebook.trim().equals("")) {
            ServiceDetailActivity.this.findViewById(R.id.preview_social_facebook).setVisibility(View.GONE);
        } else {
            ServiceDetailActivity.this.findViewById(R.id.preview_social_facebook).setTag(ServiceDetailActivity.this.service.facebook);
            ServiceDetailActivity.this.findViewById(R.id.preview_social_facebook).setVisibility(View.VISIBLE);
            // The social row is made visible only when at least one button has a value; nothing
            // here hides it, so otherwise it keeps its layout visibility.
            ServiceDetailActivity.this.findViewById(R.id.preview_social).setVisibility(View.VISIBLE);
        }
        if (ServiceDetailActivity.this.service.whatsApp == null || ServiceDetailActivity.this.service.whatsApp.trim().equals("")) {
            ServiceDetailActivity.this.findViewById(R.id.preview_social_whatsapp).setVisibility(View.GONE);
        } else {
            ServiceDetailActivity.this.findViewById(R.id.preview_social_whatsapp).setTag(ServiceDetailActivity.this.service.whatsApp);
            ServiceDetailActivity.this.findViewById(R.id.preview_social_whatsapp).setVisibility(View.VISIBLE);
            ServiceDetailActivity.this.findViewById(R.id.preview_social).setVisibility(View.VISIBLE);
        }
        if (ServiceDetailActivity.this.service.telegram == null || ServiceDetailActivity.this.service.telegram.trim().equals("")) {
            ServiceDetailActivity.this.findViewById(R.id.preview_social_telegram).setVisibility(View.GONE);
        } else {
            ServiceDetailActivity.this.findViewById(R.id.preview_social_telegram).setTag(ServiceDetailActivity.this.service.telegram);
            ServiceDetailActivity.this.findViewById(R.id.preview_social_telegram).setVisibility(View.VISIBLE);
            ServiceDetailActivity.this.findViewById(R.id.preview_social).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ServiceItem doInBackground(String... queryText) {
        return loadService(queryText);
    }

    @Override
    protected void onPostExecute(ServiceItem service) {
        displayService(service);
    }
}
}
