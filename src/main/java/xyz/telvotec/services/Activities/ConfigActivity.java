/*
 * Settings screen that lets the user clear the image cache, choose whether the splash screen
 * clears it, and log out. The checkbox is loaded from and saved to RemoteConfigManager under
 * SPLASH_CLEAR_CACHE. Logging out blanks the stored API key, then deletes the app's private data
 * directory except "lib", runs "pm clear" for the package, and starts the splash screen. An ad
 * banner is requested, and its container is shown only once an ad has loaded.
 */
package xyz.telvotec.services.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import xyz.telvotec.services.R;
import xyz.telvotec.services.SplashScreen;
import xyz.telvotec.services.base.NavigationActivity;
import xyz.telvotec.services.config.RemoteConfigManager;

public class ConfigActivity extends NavigationActivity {


    /**
     * Children are deleted depth-first before their directory, because a non-empty directory
     * cannot be deleted. At the first child that fails, this returns false and leaves the
     * remaining entries and the directory in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (String aChildren : children) {
                if (!deleteRecursive(new File(fileOrDirectory, aChildren)))
                    return false;
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Files are removed first, then "pm clear" is attempted. Any exception from exec is printed
     * and ignored, so the splash screen is still started.
     */
    private void clearAppData() {
        clearAppFiles();
        try {
            String packageName = getApplicationContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + packageName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, SplashScreen.class));
    }

    public void clearAppFiles() {
        File cache = getCacheDir();
        // The app's data directory is taken as the parent of the cache directory. Every entry in
        // it except the one named "lib" is deleted.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteRecursive(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Takes a View so it can be bound as a layout click handler. clearCache and showToast come
     * from the base activity.
     */
    public void clearImageCache(View view) {
        clearCache();
        showToast("Cache Limpiada");

    }

    /**
     * Nothing is changed unless the positive button is pressed. The negative button and cancelling
     * only close the dialog.
     */
    public void logOut(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // The key is blanked only when the user answers "Si".
                RemoteConfigManager.getInstance(ConfigActivity.this).setString("API_KEY","");
                showProgressDialog("Cerrando sesion", "", false);
                clearAppData();
            }
        });
        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setTitle("Cerrar sesion?").setCancelable(true).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_config);

        CheckBox chk = (CheckBox) findViewById(R.id.chkToggleClearImageCache);
        // The checkbox is set from the stored flag on every creation, so it shows the saved value
        // rather than a layout default.
        chk.setChecked(RemoteConfigManager.getInstance(this).getBoolean("SPLASH_CLEAR_CACHE"));

        // Ad setup is wrapped so a missing ad view or a failed request does not stop the screen
        // from opening.
        try {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // The container stays in its layout state until an ad arrives, so no empty
                        // banner space is shown before then.
                        findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
                    } catch (Exception ex) {

                    }
                }
            });

            adView.loadAd(adRequest);
        } catch (Exception ex) {

        }


    }

    public void toggleClearImageCache(View v) {

        // The current checkbox state is written as is rather than flipping the stored value, so
        // the flag always matches what is shown.
        final boolean checked = ((CheckBox) findViewById(R.id.chkToggleClearImageCache)).isChecked();
        RemoteConfigManager.getInstance(this).setBoolean("SPLASH_CLEAR_CACHE", checked);

    }
}
