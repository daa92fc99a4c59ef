/*
 * Background task that fetches filters and lays them out two per row in a TableLayout.
 * doInBackground calls loadFilters off the main thread. onPostExecute then passes the list to
 * showFilters on the main thread. There, each filter becomes an inflated cell tagged with its
 * FilterItem, and Glide loads its image.
 */
package xyz.telvotec.services.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xyz.telvotec.services.R;
import xyz.telvotec.services.adapters.FilterAdapter;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.repository.FilterRepository;

public class FilterLoadTask extends AsyncTask {

    private final LayoutInflater inflater;
    private final TableLayout table;
    private final Context context;

    public FilterLoadTask(Context context, TableLayout table, FilterAdapter adapter) {
        this.table = table;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected List<FilterItem> loadFilters(String...params) {
        List<FilterItem> items =  new ArrayList<>();

        // Runs on the worker thread. The repository handles network and parse errors itself, so
        // they do not reach here.
        items.addAll(FilterRepository.getInstance(context).fetchFilters());

        return items;
    }

    protected void showFilters(List<FilterItem> items) {

        TableRow tablerow = new TableRow(context);
        int index = 0;
        for (FilterItem item: items) {
            // Inflated against the row for layout params but not attached; addView below attaches
            // it.
            View product_row = inflater.inflate(R.layout.defaultfilter, tablerow, false);
            // The FilterItem is stored as the cell's tag, so code holding the cell can read its
            // filter back.
            product_row.setTag(item);
            final ImageView imageView = (ImageView) product_row.findViewById(R.id.default_filter_image);
            final TextView text_view = (TextView) product_row.findViewById(R.id.default_filter_text);
            text_view.setText(item.text);
            Glide.with(context)
                    .load(item.imageUrl)
                    .into(imageView);
            index++;
            tablerow.addView(product_row);
            // two filters per row
            if(index % 2 == 0) {
                // With 4 filters, rows are added after the 2nd and 4th cells, and the fresh empty
                // row left at the end is not added.
                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tablerow.setLayoutParams(layoutParams);
                table.addView(tablerow);
                tablerow = new TableRow(context);
            }
        }
        // An odd last filter still gets its half-full row.
        if (index % 2 != 0) {
            table.addView(tablerow);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task is a raw AsyncTask, so params arrive as Object[]. copyOf into String[] throws
        // ArrayStoreException if execute is given a non-String value.
        return loadFilters(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        // Unchecked cast back to the list returned by doInBackground. This runs on the main
        // thread, so it may change views.
        showFilters((List<FilterItem>) result);
    }
}
