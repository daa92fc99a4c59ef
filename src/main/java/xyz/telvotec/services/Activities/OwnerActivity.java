/*
 * Shows an owner's profile from the Owner passed in the intent: the header image, name, address
 * and description are filled at once, then two background tasks start. One loads the owner's
 * services into a two-column grid. The other fetches the owner again by id and redraws the text
 * fields and social buttons. The owner field is shared by onCreate and OwnerLoadTask, and the task
 * replaces it when it finishes. An ad banner's container is made visible only after an ad has
 * loaded.
 */
package xyz.telvotec.services.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import xyz.telvotec.services.R;
import xyz.telvotec.services.base.NavigationActivity;
import xyz.telvotec.services.data.adapters.ServiceAdapter;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.data.repository.ServiceRepository;
import xyz.telvotec.services.data.tasks.ServiceLoadTask;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.models.Owner;

public class OwnerActivity extends NavigationActivity {
    private Owner owner;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_owner);
        // The intent must carry an Owner under OWNER_DATA, because owner.internalId is read on the
        // next line with no null check.
        this.owner = (Owner) getIntent().getSerializableExtra("OWNER_DATA");
        String ownerImage= RemoteConfigManager.getInstance(this).getOwnerImageUrl(owner.internalId);
        Glide.with(this).load(ownerImage).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) findViewById(R.id.owner_image));
        ((TextView) findViewById(R.id.owner_name)).setText(this.owner.name);
        ((TextView) findViewById(R.id.owner_direccion)).setText(this.owner.address);
        ((TextView) findViewById(R.id.owner_descripcion)).setText(this.owner.description);
        RecyclerView RVService = (RecyclerView) findViewById(R.id.owner_productos);
        // Fixed size lets the grid skip re-measuring itself when the adapter's contents change;
        // the grid has two columns.
        RVService.setHasFixedSize(true);
        RVService.setLayoutManager(new GridLayoutManager(this, 2));
        ServiceAdapter adapter= new ServiceAdapter(this, serviceClickListener, R.layout.viewpager_no_border_cardview);
        RVService.setAdapter(adapter);
        FilterItem filter = new FilterItem();
        filter.ownerId = this.owner.internalId;
        filter.type = 0;
        // Services are loaded by the owner's id, with type 0.
        new ServiceLoadTask(this,adapter).execute(filter);
        // This runs alongside the service load, and either task may finish first; both are keyed
        // by the same owner id.
        new OwnerLoadTask().execute(filter.ownerId);
        // Any exception from the ad setup is swallowed, so the rest of the screen works even if
        // the ad view cannot be found or the request fails.
        try {
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // The container is revealed only here, so a failed or empty ad load leaves
                        // it as the layout defines it.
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
     * doInBackground fetches on a worker thread through loadOwner, and onPostExecute applies the
     * result on the UI thread through displayOwner.
     */
    private class OwnerLoadTask extends AsyncTask<String, Void, Owner>
{
    protected Owner loadOwner(String... queryText) {
        try {
            // With no query argument, nothing is fetched and the passed-in Owner is returned.
            if (0 < queryText.length) {
                String query = queryText[0];
                Owner fetched = ServiceRepository.getInstance(OwnerActivity.this).getBusiness(query);
                // A fetched owner without an internalId is treated as not found, and the method
                // falls back below.
                if (fetched.internalId != null)
                    return fetched;
            }
        } catch (Exception ex) {
            // Errors fall through to the passed-in Owner, so the screen redraws with the fields
            // it already showed, after the toast.
            showToast(ex.getMessage());
        }
        return OwnerActivity.this.owner;
    }

    protected void displayOwner(Owner owner) {
        // The fetched owner replaces the shared field, so later reads in the activity see the
        // refreshed data.
        OwnerActivity.this.owner = owner;
        ((TextView) OwnerActivity.this.findViewById(R.id.owner_name)).setText(owner.name);
        ((TextView) OwnerActivity.this.findViewById(R.id.owner_direccion)).setText(owner.address);
        ((TextView) OwnerActivity.this.findViewById(R.id.owner_descripcion)).setText(owner.description);

        // The social row is always shown, and each button inside it is hidden when its value is
        // null or blank; for example "  " trims to "" and hides the button.
        OwnerActivity.this.findViewById(R.id.preview_social).setVisibility(View.VISIBLE);
        if (owner.facebook == null || owner.facebook.trim().equals("")) {
            OwnerActivity.this.findViewById(R.id.preview_social_facebook).setVisibility(View.GONE);
        } else {
            // The button keeps the link value as its tag, and is only shown once the tag is set.
            OwnerActivity.this.findViewById(R.id.preview_social_facebook).setTag(owner.facebook);
            OwnerActivity.this.findViewById(R.id.preview_social_facebook).setVisibility(View.VISIBLE);
        }
        if (owner.whatsApp == null || owner.whatsApp.trim().equals("")) {
            OwnerActivity.this.findViewById(R.id.preview_social_whatsapp).setVisibility(View.GONE);
        } else {
            OwnerActivity.this.findViewById(R.id.preview_social_whatsapp).setTag(owner.whatsApp);
            OwnerActivity.this.findViewById(R.id.preview_social_whatsapp).setVisibility(View.VISIBLE);
        }
        if (owner.telegram == null || owner.telegram.trim().equals("")) {
            OwnerActivity.this.findViewById(R.id.preview_social_telegram).setVisibility(View.GONE);
        } else {
            OwnerActivity.this.findViewById(R.id.preview_social_telegram).setTag(owner.telegram);
            OwnerActivity.this.findViewById(R.id.preview_social_telegram).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Owner doInBackground(String... queryText) {
        return loadOwner(queryText);
    }

    @Override
    protected void onPostExecute(Owner owner) {
        displayOwner(owner);
    }
}
}
