/*
 * Searches services for each given filter on a background thread and joins the results in filter
 * order. On the main thread it then hands the combined list to an optional adapter and an optional
 * listener. Results are appended without removing duplicates, so an item matched by two filters
 * appears twice. With no filters, the result is an empty list, and that empty list clears the
 * adapter.
 */
package xyz.telvotec.services.data.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import xyz.telvotec.services.data.adapters.ServiceAdapter;
import xyz.telvotec.services.data.repository.ServiceRepository;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.models.ServiceItem;

public class ServiceLoadTask extends AsyncTask<FilterItem, Void, List<ServiceItem>> {
    private final LoadListener callback;
    private final ServiceAdapter adapter;
    private final Context context;

    public ServiceLoadTask(Context context, ServiceAdapter adapter) {
        this(context, adapter, null);
    }

    public ServiceLoadTask(Context context, ServiceAdapter adapter, LoadListener callback) {
        this.adapter = adapter;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected List<ServiceItem> doInBackground(FilterItem... params) {
        return loadServices(params);
    }

    @Override
    protected void onPostExecute(List<ServiceItem> result) {
        deliverResult(result);
    }

    /**
     * Protected so subclasses can change how results are fetched; it runs on the AsyncTask worker
     * thread, off the UI.
     */
    protected List<ServiceItem> loadServices(FilterItem... filters) {
        List<ServiceItem> result = new ArrayList<>();
        for (FilterItem param : filters) {
            List<ServiceItem> items = ServiceRepository.getInstance(context).searchServices(param);
            result.addAll(items);
        }
        return result;
    }

    /**
     * Runs on the main thread from onPostExecute. The adapter is refreshed before the listener is
     * called, so the listener already sees the new rows on screen.
     */
    protected void deliverResult(List<ServiceItem> result) {
        if (adapter != null) {
            adapter.setItems(result);
            adapter.notifyDataSetChanged();
        }
        if(callback != null) {
            callback.onLoaded(result);
        }

    }

    /**
     * onLoaded receives the same list instance that was given to the adapter.
     */
    public interface LoadListener {
        void onLoaded(List<ServiceItem> items);
    }
}
