/*
 * Shows the user's past reservations in a list that can be refreshed by swiping down.
 * LoadHistoryTask fetches them from ServiceRepository off the UI thread, then gives them to the
 * adapter and hides both progress indicators. The first load is posted to the toolbar, so it runs
 * once layout has measured it; its height becomes the adapter's first-item margin. The toolbar
 * moves up as the list scrolls. An ad banner loads the same way as on the settings screen.
 */
package xyz.telvotec.services.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import xyz.telvotec.services.R;
import xyz.telvotec.services.adapters.ServiceItemAdapter;
import xyz.telvotec.services.base.NavigationActivity;
import xyz.telvotec.services.config.ToolbarScrollListener;
import xyz.telvotec.services.data.repository.ServiceRepository;
import xyz.telvotec.services.models.Reservation;

public class HistoryActivity extends NavigationActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView historyList;
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private ServiceItemAdapter adapter;

    @Override
    public void onRefresh() {
        // The spinner is set even when the swipe already started it; showHistory clears it when
        // results arrive.
        refreshLayout.setRefreshing(true);
        showProgress(R.string.loading_history);
        new LoadHistoryTask().execute();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_history);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The posted runnable runs after onCreate returns, so the adapter created below already
        // exists and the toolbar has a measured height.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                // Setting the first card's margin to the toolbar height makes the first card start
                // below the toolbar instead of under it.
                adapter.firstItemMargin = toolbar.getMeasuredHeight();
                showProgress(R.string.loading_history);
                new LoadHistoryTask().execute();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);

        adapter = new ServiceItemAdapter(this, R.layout.viewpager_no_border_cardview);
        historyList = (RecyclerView) findViewById(R.id.history_services);
        historyList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyList.setLayoutManager(layoutManager);
        historyList.setOnScrollListener(new ToolbarScrollListener(this) {
            @Override
            public void onScrollOffsetChanged(int scrollOffset) {
                // The negative offset moves the toolbar up by the scrolled distance; for example,
                // an offset of 40 shifts it 40 pixels up.
                toolbar.setTranslationY(-scrollOffset);
            }
        });
        try {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
                    } catch (Exception ex) {

                    }
                }
            });

            adView.loadAd(adRequest);
        } catch (Exception ex) {

        }
    }

    /**
     * A new task is created for each load. Its result replaces the adapter's items entirely.
     */
    private class LoadHistoryTask extends AsyncTask<Void, Void, java.util.List<Reservation>> {
        @Override
        protected java.util.List<Reservation> doInBackground(Void... params) {
            // The repository query runs on a background thread so it does not block the UI.
            return fetchHistory(params);
        }

        @Override
        protected void onPostExecute(java.util.List<Reservation> services) {
            // This runs on the UI thread, which makes it the place to touch views and the adapter.
            showHistory(services);
        }

        protected java.util.List<Reservation> fetchHistory(Void... params) {
            return ServiceRepository.getInstance(HistoryActivity.this).getHistory();
        }

        protected void showHistory(java.util.List<Reservation> services) {
            hideProgress();
            refreshLayout.setRefreshing(false);
            adapter.setItems(services);
            // The adapter is told that its whole data set changed, so the list redraws with the
            // new items.
            adapter.notifyDataSetChanged();
        }
    }
}
