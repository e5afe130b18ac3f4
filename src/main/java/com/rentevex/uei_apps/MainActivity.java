/*
 * Home screen that lists instrument apps and opens the chosen one. onCreate titles the screen with
 * this app's version, links a text view to the distributor search screen and sizes the grid to the
 * display width. onClick maps a button ID to a package name, then either launches that app or
 * opens its Play Store page, using isPackageInstalled as the installed test.
 */
package com.rentevex.uei_apps;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Package names of the companion apps, one per button handled in onClick, used both to look up
     * a launch intent and to build the store link.
     */
    final String CO_CHECKER_PACKAGE = "kr.co.finest.cochecker";
    final String DL429_PACKAGE = "kr.co.finest.dl429";
    final String DL429B_PACKAGE = "com.rentevex.dl429b";

    final String DUAL_PRESSURE_PACKAGE = "kr.co.finest.dualpressure";
    final String DMM525_PACKAGE = "com.rentevex.dmm520";

    final String SCALE_PACKAGE = "com.testinstruments.arbiterscale";
    final String HUB_PACKAGE = "com.mindbowser.ueihub";

    final String COA2_PACKAGE = "com.rentevex.coa2";
    final String DL599_PACKAGE = "com.rentevex.dl589";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentValues", e.getMessage());
        }

        TextView tv = findViewById(R.id.title);
        // The title ends with the versionName read above from this app's own package info, for
        // example the screen name followed by "(ver 1.2)".
        tv.setText(getString(R.string.main_activity_name) + "(ver " + pi.versionName + ")");

        tv = findViewById(R.id.find_dist);
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FindDistributorActivity.class);
                startActivity(intent);
            }
        });

        //auto-fit grid layout
        GridLayout mainGrid = findViewById(R.id.mainGrid);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.item_width);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer division drops the remainder, so a 1080 px wide display with 300 px items gives
        // 3 columns and leaves 180 px unused.
        int columnCount = displayWidth / itemWidth;
        mainGrid.setColumnCount(columnCount);

        Toolbar toolbar = findViewById(R.id.toolbar);
        GridLayout.LayoutParams lp = (GridLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar spans from column 0 across every computed column, so it stays full width
        // whatever the column count.
        lp.columnSpec = GridLayout.spec(0, columnCount);
        toolbar.setLayoutParams(lp);

    }

    public void onClick(View view) {
        String packageAppName = "";
        // Only the listed button IDs pick a package, and any other view returns without launching
        // anything.
        switch (view.getId()) {
            case R.id.coa1_btn:
                packageAppName = CO_CHECKER_PACKAGE;
                break;
            case R.id.coa2_btn:
                packageAppName = COA2_PACKAGE;
                break;
            case R.id.dl429_btn:
                packageAppName = DL429_PACKAGE;
                break;
            case R.id.dl429b_btn:
                packageAppName = DL429B_PACKAGE;
                break;
            case R.id.dm525_btn:
                packageAppName = DMM525_PACKAGE;
                break;
            case R.id.dpa1_btn:
                packageAppName = DUAL_PRESSURE_PACKAGE;
                break;

            case R.id.scale_btn:
                packageAppName = SCALE_PACKAGE;
                break;
            case R.id.hub_btn:
                packageAppName = HUB_PACKAGE;
                break;
            case R.id.dl599_btn:
                packageAppName = DL599_PACKAGE;
                break;
            default:
                return;
        }

        // An installed app is opened through its launch intent in a new task; otherwise, or when the
        // package itself has no launch intent, the Play Store page for the package is opened.
        if (isPackageInstalled(packageAppName)
                && getPackageManager().getLaunchIntentForPackage(packageAppName) != null) {
            PackageManager manager = getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(packageAppName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            String url = "market://details?id=" + packageAppName;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Limiting the intent to the Play Store app makes the market link open there rather
            // than in another handler.
            i.setPackage("com.android.vending");
            startActivity(i);
        }
    }

    public boolean isPackageInstalled(String findPackageName) {
        boolean isExist = false;

        PackageManager pkgMng = getPackageManager();
        // Only activities that answer MAIN with the LAUNCHER category are queried, so a package
        // with no launcher activity is reported as not installed.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = pkgMng.queryIntentActivities(mainIntent, 0);
        try {
            for (int i = 0; i < pkgAppsList.size(); i++) {
                String packageName = pkgAppsList.get(i).activityInfo.packageName;
                // Matching is by prefix, so a search for "a.b" also returns true when only "a.bc"
                // is installed, and the first match ends the scan.
                if (packageName.startsWith(findPackageName)) {
                    return true;
                } else {
                    isExist = false;
                }
            }
        } catch (Exception e) {
            // An exception during the scan gives a result of false.
            isExist = false;
        }

        return isExist;
    }

}
