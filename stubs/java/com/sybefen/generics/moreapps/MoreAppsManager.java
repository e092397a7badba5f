// Stand-in for the maker's generics library (MoreAppsManager): the maker's app list, read from
// more_apps.json on the class path (stubs/resources) in place of the maker's server. There are no
// images to load.
package com.sybefen.generics.moreapps;

import android.content.Context;

import com.sybefen.generics.model.AppInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MoreAppsManager {

    private static final String APPS_FILE = "more_apps.json";

    private static MoreAppsManager instance;

    private List<AppInfoModel> apps = new ArrayList<>();

    private MoreAppsManager() {
    }

    public static synchronized MoreAppsManager getInstance(Context context) {
        if (instance == null) {
            instance = new MoreAppsManager();
        }
        return instance;
    }

    public void preloadJsonAndImages() {
        List<AppInfoModel> loaded = new ArrayList<>();
        try (InputStream in = MoreAppsManager.class.getClassLoader().getResourceAsStream(APPS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                loaded.add(new AppInfoModel(app.getString("packageName"), app.getString("title")));
            }
        } catch (IOException | JSONException e) {
            Timber.e(e, "Could not read %s", APPS_FILE);
            return;
        }
        apps = loaded;
    }

    public List<AppInfoModel> getApps() {
        return apps;
    }
}
