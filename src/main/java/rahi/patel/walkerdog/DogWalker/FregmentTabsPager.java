/*
 * Picks the tab set from the stored user type. Type "1" gets the owner's home and settings
 * fragments and any other value gets the walker's; both sets share the WorkOut tab, and each tab's
 * fragment is shown in realtabcontent.
 */
package rahi.patel.walkerdog.DogWalker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import rahi.patel.walkerdog.DogWalker.Fragments.Owner.SettingOwner;
import rahi.patel.walkerdog.DogWalker.Fragments.Owner.TrackWorkOutOwner;
import rahi.patel.walkerdog.DogWalker.Fragments.Setting;
import rahi.patel.walkerdog.DogWalker.Fragments.TrackWorkOut;
import rahi.patel.walkerdog.DogWalker.Fragments.WorkOut;

/**
 * The three tabs of the logged-in user: a walker's or an owner's home, the workouts, the settings.
 */
public class FregmentTabsPager extends FragmentActivity {
    FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fregment_tabs_pager);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup has to come before any addTab, since it binds the host to this activity's fragment
        // manager and to the container that shows the selected tab.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        String usertype = new SessionManager(this).getUserDetails().get("user_type");
        // Only the exact string "1" selects the owner tabs; "0", "" or "01" all give the walker
        // tabs.
        if (usertype.equals("1")) {
            mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator("Home"), TrackWorkOutOwner.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("workout").setIndicator("WorkOut"), WorkOut.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("setting").setIndicator("Setting"), SettingOwner.class, null);
        } else {
            mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator("Home"), TrackWorkOut.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("workout").setIndicator("WorkOut"), WorkOut.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("setting").setIndicator("Setting"), Setting.class, null);
        }
    }
}
