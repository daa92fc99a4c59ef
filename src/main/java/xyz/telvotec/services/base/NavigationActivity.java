/*
 * Base drawer screen that turns drawer menu taps into screen launches and supplies a shared click
 * handler for service list entries. onCreate runs the base class setup first. It then attaches a
 * listener to navigationView, which closes the drawer and either starts one of three screens or
 * opens the about dialog. serviceClickListener is static and reads the ServiceItem stored in a
 * view's tag. Depending on the item's type, it opens a service detail screen or an owner screen.
 */
package xyz.telvotec.services.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import xyz.telvotec.services.Activities.ConfigActivity;
import xyz.telvotec.services.Activities.HistoryActivity;
import xyz.telvotec.services.Activities.MainActivity;
import xyz.telvotec.services.Activities.OwnerActivity;
import xyz.telvotec.services.Activities.ServiceDetailActivity;
import xyz.telvotec.services.R;
import xyz.telvotec.services.ui.base.BaseDrawerActivity;
import xyz.telvotec.services.models.Owner;
import xyz.telvotec.services.models.ServiceItem;

/**
 * Common method for Navigation Drawer
 */

public class NavigationActivity extends BaseDrawerActivity {
    @Override
    protected void showAboutDialog() {

        // Builds the dialog around the inflated dialog_about layout. The layout is inflated with a
        // null parent and not attached, because the builder hosts the view.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_about, null, false);
        TextView versionText = (TextView) dialogView.findViewById(R.id.about_version);
        // The version label is a literal string set here by hand.
        versionText.setText("v0.0.3");
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class must run first so that navigationView and drawerLayout are set up. If the
        // layout has no navigationView, no menu handling is installed.
        super.onCreate(savedInstanceState);
        if(navigationView != null) {
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // The drawer closes before any branch runs, so it also closes for the about
                    // item and for ids that match no branch.
                    drawerLayout.closeDrawers();
                    if(menuItem.getItemId() == R.id.nav_home) {
                        Intent mainIntent = new Intent(NavigationActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP drops any screens above an existing instance of
                        // the target in the task, so repeated drawer navigation does not pile up
                        // screens.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    } else if (menuItem.getItemId() == R.id.nav_reserva) {
                        Intent historyIntent = new Intent(NavigationActivity.this, HistoryActivity.class);
                        historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(historyIntent);
                    } else if (menuItem.getItemId() == R.id.nav_config) {
                        Intent configIntent = new Intent(NavigationActivity.this, ConfigActivity.class);
                        configIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(configIntent);
                    } else if (menuItem.getItemId() == R.id.nav_about) {
                        showAboutDialog();
                    }



                    // Returning true for every item, matched or not, marks the item as handled.
                    return true;
                }
            });
        }
    }

    /**
     * Static, so it holds no activity reference; it starts screens with the clicked view's own
     * context. Views whose tag is not a ServiceItem are ignored.
     */
    public static final View.OnClickListener serviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() != null && v.getTag() instanceof ServiceItem) {
                ServiceItem item = (ServiceItem) v.getTag();
                // Type 0 opens the service detail screen. Type 1 opens the owner screen. Any other
                // type, such as -1 from ServiceItem.fromJson, does nothing.
                if (item.type == 0) {
                    Intent detailsIntent = new Intent(v.getContext(), ServiceDetailActivity.class);
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // location is transient in ServiceItem, so it is dropped when the extra is
                    // serialized and the detail screen receives it as null.
                    detailsIntent.putExtra("SERVICE_ITEM", (ServiceItem) v.getTag());
                    v.getContext().startActivity(detailsIntent);
                } else if (item.type == 1) {
                    // The Owner is built from only the owner id and name on the item, so every
                    // other Owner field arrives null.
                    Owner owner = new Owner();
                    owner.internalId = item.ownerId;
                    owner.name = item.ownerName;
                    Intent ownerIntent = new Intent(v.getContext(), OwnerActivity.class);
                    ownerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ownerIntent.putExtra("OWNER_DATA", owner);
                    v.getContext().startActivity(ownerIntent);
                }
            }
        }
    };
}
