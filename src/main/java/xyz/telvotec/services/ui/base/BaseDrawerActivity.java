/*
 * Base activity that gives subclasses a shell: a drawer layout whose content slot they fill with
 * setContentLayout, plus shared progress, about and toast dialogs. onCreate must run before
 * setContentLayout, because the content container exists only once activity_default is set. The
 * progress and about dialogs are kept in fields so onStop can dismiss and drop them; the next show
 * then builds a new one. The public methods that take a View are click handlers; the social ones
 * read the target id or number from the view's tag.
 */
package xyz.telvotec.services.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import xyz.telvotec.services.R;
import xyz.telvotec.services.config.RemoteConfigManager;

public class BaseDrawerActivity extends AppCompatActivity {
    private static final DialogInterface.OnClickListener DISMISS_LISTENER = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    protected NavigationView navigationView;
    protected DrawerLayout drawerLayout;
    private ProgressDialog progressDialog;
    private AlertDialog dialog;

    /**
     * The text argument is a string resource id; the dialog gets no title and cannot be cancelled.
     */
    protected void showProgress(int text) {
        showProgressDialog(getString(text), null, false);
    }

    protected void showToast(final String text) {
        // Posted to the UI thread so background work can call this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseDrawerActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void showProgressDialog(String text, String title, boolean cancellable) {
        // One dialog is reused between calls, so a title from an earlier call stays when the new
        // title is null.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancellable);
        progressDialog.show();
    }

    protected void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View about = getLayoutInflater().inflate(R.layout.dialog_about, null, false);
        ((TextView) about.findViewById(R.id.about_version)).setText("1.0");

        builder.setView(about);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Kept in a field so onStop can dismiss it before the window goes away.
        dialog = builder.show();
    }

    protected void setContentLayout(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent, the layout params on the XML root are dropped and the container's
        // defaults apply when it is added.
        View child = inflater.inflate(id, null);
        ViewGroup layout = (ViewGroup)findViewById(R.id.default_main_content);
        layout.addView(child);
    }

    protected View inflateLayout(int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(id, null);
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            // hide keeps the dialog instance for the next showProgressDialog, whereas onStop
            // dismisses it and clears the field.
            progressDialog.hide();
        }
    }
    protected void clearCache() {
        Glide.get(this).clearMemory();
        // Glide clears memory on the main thread and clears disk off it, which is why the disk
        // part runs in ClearCacheTask.
        new ClearCacheTask().execute();
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press closes an open drawer first and only leaves the screen when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Lets the content draw behind the status bar while keeping the layout stable when system
        // bars change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The drawer header is filled in a later pass on the main thread, after the view hierarchy
        // is set up, using the user name, rating and avatar from RemoteConfigManager.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                TextView userName = (TextView)findViewById(R.id.drawer_user_name);
                userName.setText(RemoteConfigManager.getInstance(BaseDrawerActivity.this).getUserDisplayName());

                RatingBar userRate = (RatingBar)findViewById(R.id.drawer_user_rate);
                userRate.setRating(RemoteConfigManager.getInstance(BaseDrawerActivity.this).getUserDisplayRate());

                RequestOptions options = new RequestOptions();

                options.circleCrop();
                Glide.with(BaseDrawerActivity.this)
                        .load(RemoteConfigManager.getInstance(BaseDrawerActivity.this).getUserDisplayImage())
                        .apply(options)
                        .into((ImageView)findViewById(R.id.drawer_user_image));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstalled returns null when no HTTP cache was installed; otherwise pending cache
        // writes are flushed to storage.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if(cache != null) {
            cache.flush();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop keeps the dialogs from outliving the visible activity, and clearing
        // the fields makes the next show create fresh ones.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /* Actions */
    public void showDrawer(View view) {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void showFacebook(View view) {
        Intent facebookIntent;
        try {
            // getPackageInfo throws when the app is not installed, which sends control to the web
            // page URL instead of the in-app page link.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + view.getTag()));
        } catch (Exception e) {
            facebookIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + view.getTag()
                    ));
        }
        startActivity(facebookIntent);
    }

    public void showTelegram(View view) {
        // Any failure to start the link, such as no app to handle it, is ignored.
        try {
            Intent telegram = new Intent(Intent.ACTION_VIEW);
            telegram.setData(Uri.parse("https://telegram.me/" + view.getTag()));
            startActivity(telegram);
        } catch (Exception e) {
        }
    }

    public void showWhatsapp(View view) {
        // ACTION_DIAL only opens the dialer with the tag's number filled in; it does not place the
        // call, so no call permission is needed.
        Intent whatsapp = new Intent(Intent.ACTION_DIAL);
        whatsapp.setData(Uri.parse("tel:" + view.getTag()));
        startActivity(whatsapp);
    }



    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread; onPostExecute then does nothing, so callers are not told
            // when the clear finishes.
            Glide.get(BaseDrawerActivity.this).clearDiskCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
