/*
 * Tests the launcher screen that lists companion instrument apps. Each button either opens its
 * app, when a matching launcher activity is installed, or sends the user to that app's store page.
 * Tests register fake apps through the package manager shadow with install before calling start,
 * so the apps already exist when buttons are clicked. start also confirms that the launcher intent
 * for this package resolves to MainActivity.
 */
package com.rentevex.uei_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Parallel to PACKAGES: the button at index i must lead to the package at the same index, so
     * the two arrays must be reordered together.
     */
    private static final int[] BUTTONS = {R.id.coa1_btn, R.id.coa2_btn, R.id.dl429_btn,
            R.id.dl429b_btn, R.id.dm525_btn, R.id.dpa1_btn, R.id.scale_btn, R.id.hub_btn,
            R.id.dl599_btn};
    private static final String[] PACKAGES = {"kr.co.finest.cochecker", "com.rentevex.coa2",
            "kr.co.finest.dl429", "com.rentevex.dl429b", "com.rentevex.dmm520",
            "kr.co.finest.dualpressure", "com.testinstruments.arbiterscale",
            "com.mindbowser.ueihub", "com.rentevex.dl589"};

    private MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.rentevex.uei_apps");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Registers a fake activity named packageName plus .Main with a MAIN filter. With launcher
     * false it gets only the default category, which models an app that is present but cannot be
     * started from the home screen.
     */
    private static void install(String packageName, boolean launcher) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(launcher ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void launcherStartsMainActivityWithVersionTitle() {
        MainActivity activity = start();
        // The title is the app name followed directly by the version in parentheses, with no
        // space.
        assertEquals(activity.getString(R.string.main_activity_name) + "(ver 1.0)",
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    /**
     * 320 / 100 = 3.2, so only 3 whole items fit and no partial fourth column is added.
     */
    @Test
    public void gridFitsWholeItemsAndToolbarSpansThem() {
        MainActivity activity = start();
        // Robolectric's default screen is 320dp wide, item_width is 100dp.
        assertEquals(3, ((GridLayout) activity.findViewById(R.id.mainGrid)).getColumnCount());
        // GridLayout.spec(0, 3) starts at column 0 and spans 3 columns, so the toolbar covers the
        // whole row.
        GridLayout.LayoutParams lp =
                (GridLayout.LayoutParams) activity.findViewById(R.id.toolbar).getLayoutParams();
        assertEquals(GridLayout.spec(0, 3), lp.columnSpec);
    }

    @Test
    public void missingAppsOpenTheirStorePages() {
        MainActivity activity = start();
        // With nothing installed, each button falls back to a store view intent pinned to the
        // store app's package.
        for (int i = 0; i < BUTTONS.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("market://details?id=" + PACKAGES[i], started.getDataString());
            assertEquals("com.android.vending", started.getPackage());
        }
        // A view that is not one of the app buttons must start nothing.
        activity.onClick(activity.findViewById(R.id.title));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installedAppIsLaunchedInNewTask() {
        install("kr.co.finest.dl429", true);
        MainActivity activity = start();
        activity.findViewById(R.id.dl429_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("kr.co.finest.dl429", "kr.co.finest.dl429.Main"),
                started.getComponent());
        // The flag is checked as a bit mask because other flags may also be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void isPackageInstalledMatchesLauncherAppsByPrefix() {
        install("com.rentevex.dmm520", true);
        install("com.rentevex.coa2", false);
        MainActivity activity = start();
        assertTrue(activity.isPackageInstalled("com.rentevex.dmm520"));
        // The truncated name still matches the installed dmm520, which shows the check matches on
        // a prefix.
        assertTrue(activity.isPackageInstalled("com.rentevex.dmm"));
        // coa2 is registered only with the default category, so it does not count as installed.
        assertFalse(activity.isPackageInstalled("com.rentevex.coa2"));
    }

    @Test
    public void findDistOpensDistributorScreen() {
        MainActivity activity = start();
        activity.findViewById(R.id.find_dist).performClick();
        assertEquals(FindDistributorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
