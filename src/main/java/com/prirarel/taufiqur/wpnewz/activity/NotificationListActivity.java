/*
 * Lists every stored notification from NotificationDb. A tap marks the row read and opens
 * NotificationDetailsActivity with its title, message and url. The delete-all menu item opens a
 * confirmation dialog tagged delete_all_not. onConfirm deletes all rows and reloads when the user
 * agrees. The list is loaded when the options menu is created, so the delete item's visibility can
 * be set, and again on each resume.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationListAdapter;
import app.db.NotificationDb;
import app.listener.OnItemClickListener;
import app.model.notification.NotificationItem;
import app.ui.AdManager;
import app.ui.CustomDialogFragment;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

import java.util.ArrayList;

public class NotificationListActivity extends NavigationDrawerActivity {


    private Activity activity;
    private Context appContext;

    /**
     * Created once in onCreate and given to the adapter; loadNotifications refills it in place.
     */
    private ArrayList<NotificationItem> notifications;
    private NotificationListAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Created on the first load and kept for the rest of the activity's life.
     */
    private NotificationDb notificationDb;

    /**
     * Null until onCreateOptionsMenu runs; loadNotifications checks it before changing visibility.
     */
    private MenuItem deleteMenuItem;

    private void loadAds(){
        AdManager.getInstance(appContext).loadBanner((AdView) findViewById(R.id.adsView));
    }

    private void setupItemClick() {
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The row is marked read before the details screen opens. No from_push extra is
                // sent, so back there just finishes.
                notificationDb.updateReadStatus(notifications.get(position).getId(), true);
                Intent notDetailsIntent = new Intent(appContext, NotificationDetailsActivity.class);
                notDetailsIntent.putExtra("title", notifications.get(position).getTitle());
                notDetailsIntent.putExtra("message", notifications.get(position).getMessage());
                notDetailsIntent.putExtra("url", notifications.get(position).getUrl());
                startActivity(notDetailsIntent);
            }
        });
    }

    private void initList() {
        notifications = new ArrayList<>();
    }

    public void initViews() {
        setContentView(R.layout.activity_notification);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        // The adapter is built on the list from initList, so initList must run before initViews.
        adapter = new NotificationListAdapter(activity, notifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        super.initViews();
        setupToolbar(true);
        setActionBarTitle(getString(R.string.notifications));
        enableHomeUp();
    }

    /**
     * Rereads every row from the database each time, so deletions and read flags show at once. The
     * delete item is hidden when the list is empty and shown again when it has rows.
     */
    private void loadNotifications() {
        showLoading();

        if (notificationDb == null) {
            notificationDb = new NotificationDb(appContext);
        }

        notifications.clear();
        notifications.addAll(notificationDb.getAllNotifications());
        adapter.notifyDataSetChanged();
        hideLoadingAndNoData();

        if (notifications.size() == 0) {
            // Runs after hideLoadingAndNoData, so an empty list ends on the no-data view.
            showNoData();
            if (deleteMenuItem != null) deleteMenuItem.setVisible(false);
        } else {
            if (deleteMenuItem != null) deleteMenuItem.setVisible(true);
        }
    }

    @Override
    public void onConfirm(Boolean action, String tag) {
        // Only the delete-all dialog's tag triggers deletion. A declined dialog changes nothing.
        if (action && tag.equals("delete_all_not")) {
            notificationDb.deleteAllNotifications();
            loadNotifications();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appContext = activity.getApplicationContext();
        initList();
        initViews();
        loadAds();
        setupItemClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_delete_all, menu);
        deleteMenuItem = menu.findItem(R.id.menus_delete_all);
        // Loaded here because the delete item only exists once the menu is inflated.
        loadNotifications();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menus_delete_all:
                CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance(
                    getString(R.string.notifications),
                    getString(R.string.delete_all_notification),
                    getString(R.string.yes), getString(R.string.no),
                    "delete_all_not");
                dialogFragment.show(getSupportFragmentManager(), "dialog_fragment");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume to pick up read flags and new rows. deleteMenuItem may still be
        // null on the first pass, which loadNotifications allows.
        if (adapter != null) {
            loadNotifications();
        }
    }
}
