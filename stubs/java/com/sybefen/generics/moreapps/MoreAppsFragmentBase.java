// Stand-in for the maker's generics library (MoreAppsFragmentBase): the maker's apps listed by
// title; a tap tells the listener and opens the app's store page, pulling reloads the list.
package com.sybefen.generics.moreapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sybefen.generics.model.AppInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsFragmentBase extends Fragment {

    private MoreAppsListener moreAppsListener;
    private int[] refreshColours;
    private SwipeRefreshLayout refreshLayout;
    private ArrayAdapter<String> adapter;
    private List<AppInfoModel> apps = new ArrayList<>();

    public MoreAppsFragmentBase() {
    }

    public void setMoreAppsListener(MoreAppsListener listener) {
        moreAppsListener = listener;
    }

    void setRefreshSchemeColors(int[] colourResources) {
        refreshColours = colourResources;
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(colourResources);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshLayout = new SwipeRefreshLayout(getActivity());
        if (refreshColours != null) {
            refreshLayout.setColorSchemeResources(refreshColours);
        }
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfoModel app = apps.get(position);
                if (moreAppsListener != null) {
                    moreAppsListener.onAppClicked(app);
                }
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
        refreshLayout.addView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MoreAppsManager.getInstance(getActivity()).preloadJsonAndImages();
                showApps();
                refreshLayout.setRefreshing(false);
            }
        });
        showApps();
        return refreshLayout;
    }

    private void showApps() {
        apps = new ArrayList<>(MoreAppsManager.getInstance(getActivity()).getApps());
        adapter.clear();
        for (AppInfoModel app : apps) {
            adapter.add(app.getTitle());
        }
    }
}
