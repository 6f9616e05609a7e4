/*
 * Chooses and ranks ad networks from a server-supplied JSON configuration. At construction it
 * probes which network adapters can be loaded and records them as installed. init then parses a
 * configuration stored in SharedPreferences, or starts a ConfigFetchTask when none is usable. Each
 * parse replaces the per-network NetworkConfig map, sets up the configured networks and reapplies
 * test mode. It also schedules a ConfigRefreshTask for when the config's TTL runs out, so fetch,
 * parse and refresh repeat in a cycle. Callers get ranked network lists and ad ids only after a
 * first parse succeeds.
 */
package com.dalrito.adboost.impl.mediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalrito.adboost.AdBoost;
import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.AdView;
import com.dalrito.adboost.impl.BannerAdapter;
import com.dalrito.adboost.impl.InterstitialAdapter;
import com.dalrito.adboost.impl.adbuddiz.AdBuddizUtils;
import com.dalrito.adboost.impl.airpush.AirPushFactory;
import com.dalrito.adboost.impl.appia.AppiaUtils;
import com.dalrito.adboost.impl.leadbolt.InterstitialSdkBridge;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests.AdType;
import com.dalrito.adboost.storage.ConfigHolder;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationManager implements MediationService {
    /**
     * Written by DeviceIdTask on a background thread. It is read by buildConfigUrl only if already
     * set.
     */
    static String deviceId = null;
    /**
     * False until the first parseConfig assigns a network map. Until then getAdNets returns null.
     */
    private boolean loaded;
    private Context context;
    private String appKey;
    private Map<AdNet, NetworkConfig> networks = new HashMap<AdNet, NetworkConfig>();
    /**
     * Non-null while a fetch task is in progress. This keeps fetchConfig from starting a second
     * one.
     */
    ConfigFetchTask configTask;
    /**
     * Weak references, so registering a listener does not keep it alive. Cleared references are
     * pruned lazily.
     */
    List<WeakReference<ConfigListener>> listeners = new ArrayList<WeakReference<ConfigListener>>();
    /**
     * Single thread that runs the ConfigRefreshTask scheduled by each parseConfig.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Networks whose adapters and setup succeeded in the constructor. Config entries for other
     * networks are ignored.
     */
    private Set<AdNet> installedNetworks = new HashSet<AdNet>();

    /**
     * Lowercase enum names in declaration order, so a name's list index equals its AdNet ordinal,
     * which findAdNet depends on.
     */
    private static final List<String> networkNames = new ArrayList<String>(AdNet.values().length);
    private static final Comparator<NetworkConfig> bannerComparator;
    private static final Comparator<NetworkConfig> interstitialComparator;

    static {
        for (AdNet adNet : AdNet.values()) {
            networkNames.add(adNet.name().toLowerCase(Locale.US));
        }
        bannerComparator = new BannerRankComparator();
        interstitialComparator = new InterstitialRankComparator();
    }

    /**
     * Probes every network except DYNAMIC and starts the device id lookup in the background.
     */
    public MediationManager(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;

        loaded = false;

        new DeviceIdTask().execute(context);

        for (AdNet adNet : AdNet.values()) {
            // DYNAMIC is never probed, so it never becomes an installed network.
            if (adNet == AdNet.DYNAMIC) {
                continue;
            }
            try {
                // Adapter class tables are indexed by ordinal. A null entry only means no adapter
                // of that kind and is not a failure.
                Class c = BannerAdapter.adapterClasses[adNet.ordinal()];
                if (c != null) {
                    c.newInstance();
                }
                c = InterstitialAdapter.adapterClasses[adNet.ordinal()];
                if (c != null) {
                    c.newInstance();
                }

                if (adNet == AdNet.AirPush) {
                    AirPushFactory.ensureInitialized(context);
                } else if (adNet == AdNet.LeadBolt) {
                    InterstitialSdkBridge.ensureInitialized(context);
                } else if (adNet == AdNet.Appia) {
                    AppiaUtils.initialize(context);
                } else if (adNet == AdNet.AdBuddiz) {
                    AdBuddizUtils.printVersion();
                }

                // Reached only when instantiation and setup both finished. Any Throwable skips
                // this network.
                installedNetworks.add(adNet);
            } catch (Throwable e) {
                // ignore, will not be included in initialization.
            }
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void init() {
        // Uses the stored config when it parses, passing its stored age so the refresh delay
        // accounts for time already elapsed.
        SharedPreferences sp = context.getSharedPreferences("AdBoost.Mediation", Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, which makes the config look expired, so parseConfig
        // schedules a refresh in one second.
        long timestamp = sp.getLong("timestamp", 0);
        String config = sp.getString("configuration", null);
        if (config == null) {
            fetchConfig();
        } else {
            try {
                parseConfig(config, timestamp);
            } catch (JSONException e) {
                Log.e("AdBoost", "Mediation: stored configuration is corrupt. Reloading from server.");
                fetchConfig();
            }
        }
    }

    /**
     * commit writes both keys in one edit and returns only once they are stored, so config and
     * timestamp are read back as a matching pair.
     */
    final void saveConfig(String config) {
        SharedPreferences sp = context.getSharedPreferences("AdBoost.Mediation", Context.MODE_PRIVATE);
        // The timestamp is wall-clock time, so the age stays right across reboots. parseConfig
        // treats a negative age as expired.
        sp.edit().putLong("timestamp", System.currentTimeMillis()).putString("configuration", config).commit();
    }

    @Override
    public void addListener(ConfigListener listener) {
        for (WeakReference<ConfigListener> ref : listeners) {
            if (listener.equals(ref.get())) {
                return; // it's already there
            }
        }
        listeners.add(new WeakReference<ConfigListener>(listener));
    }

    @Override
    public void removeListener(ConfigListener listener) {
        if (listener == null) {
            return;
        }

        Iterator<WeakReference<ConfigListener>> refIter = listeners.iterator();
        while (refIter.hasNext()) {
            WeakReference<ConfigListener> ref = refIter.next();
            ConfigListener l = ref.get();
            // Also drops references whose listener was collected.
            if (l == null || listener.equals(l)) {
                refIter.remove();
            }
        }
    }

    /**
     * Builds the URL on every call, but starts a task only when none is in progress. A malformed
     * URL is logged and nothing is fetched.
     */
    final void fetchConfig() {
        try {
            URL url = buildConfigUrl(appKey, installedNetworks);
            if (configTask == null) {
                configTask = new ConfigFetchTask(this);
                configTask.execute(url);
            }
        } catch (MalformedURLException e) {
            Log.e("AdBoost", "", e);
        }
    }

    private URL buildConfigUrl(String appKey, Set<AdNet> installedNetworks) throws MalformedURLException {
        AdConfig adConfig = ConfigHolder.getConfig(context);
        // Each network is joined by its toString, in the HashSet's iteration order.
        StringBuilder query = new StringBuilder("?app_key=" + appKey)
                .append("&integrated=" + TextUtils.join("+", installedNetworks))
                .append("&adboost_version=" + AdBoost.VERSION)
                .append("&debug_build=" + ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
        if (adConfig.getAge() != null) {
            query.append("&age=" + adConfig.getAge());
        }
        if (adConfig.getGender() != null) {
            // Any gender other than MALE is sent as 'f'.
            query.append("&gender=" + (adConfig.getGender() == Gender.MALE ? 'm' : 'f'));
        }
        // Left out if DeviceIdTask has not finished or found no id.
        if (deviceId != null) {
            query.append("&device_id=" + deviceId);
        }

        // The app version fields are left out when the package lookup fails.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            query.append("&apk_version_name=" + pInfo.versionName);
            query.append("&apk_version_code=" + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // The query starts with '?', so the path becomes "/app_conf/?app_key=...". The system
        // property adboost.mediation.url, when set, names the server instead (e.g. http://127.0.0.1:8080).
        return new URL(new URL(System.getProperty("adboost.mediation.url", "https://mediation-config.example:443")), "/app_conf/" + query);
    }

    @Override
    public AdNet[] getAdNets(AdType type) {
        if (!loaded) {
            return null;
        }
        List<NetworkConfig> networkList = new ArrayList<NetworkConfig>(networks.values());
        // A type other than BANNER or INTERSTITIAL gets every configured network in the map's
        // unspecified order.
        switch (type) {
            case BANNER:
                Iterator<NetworkConfig> iter = networkList.iterator();
                while (iter.hasNext()) {
                    NetworkConfig nc = iter.next();
                    // Banner results keep only networks that AdView supports.
                    if (!AdView.supports(nc.network)) {
                        iter.remove();
                    }
                }
                // Highest rank first: banner ranks 3, 7, 5 give the order 7, 5, 3.
                Collections.sort(networkList, bannerComparator);
                break;
            case INTERSTITIAL:
                Collections.sort(networkList, interstitialComparator);
                break;
        }

        AdNet[] ids = new AdNet[networkList.size()];
        int i = 0;
        for (NetworkConfig nc : networkList) {
            ids[i++] = nc.network;
        }

        return ids;
    }

    /**
     * The network must appear in the loaded config. Otherwise get returns null and dereferencing
     * it throws.
     */
    public Object[] getExtras(AdNet network) {
        return networks.get(network).extras;
    }

    @Override
    public String getBannerAdId(AdNet network, String appKey) {
        return networks.get(network).bannerId;
    }

    @Override
    public String getInterstitialAdId(AdNet network, String appKey) {
        return networks.get(network).interstitialId;
    }

    /**
     * Throws JSONException when ad_networks, or any entry's name or ranks, are missing. In that
     * case the previous networks map and loaded flag stay as they were.
     */
    void parseConfig(String config, long timestamp) throws JSONException {
        // Entries collect in a new map that replaces networks in one assignment, once every entry
        // has parsed.
        Map<AdNet, NetworkConfig> temp = new HashMap<AdNet, NetworkConfig>();
        JSONObject json = new JSONObject(config);
        JSONArray networksJson = json.getJSONArray("ad_networks");
        for (int i = 0; i < networksJson.length(); ++i) {
            JSONObject nc = networksJson.getJSONObject(i);
            NetworkConfig networkConfig = new NetworkConfig();

            String name = nc.getString("name");
            networkConfig.network = findAdNet(name);
            if (networkConfig.network != null) {
                // Entries without is_enabled count as enabled. Disabled entries are skipped
                // without logging.
                if (nc.optBoolean("is_enabled", true)) {
                    if (installedNetworks.contains(networkConfig.network)) {
                        parseNetworkEntry(networkConfig, nc);
                        // When a network is named twice, the later entry replaces the earlier one.
                        temp.put(networkConfig.network, networkConfig);
                    } else {
                        String msg = "Ignoring ad network '" + name + "' - please integrate " + name + " SDK first.";
                        Mediation.showDebugToast(context, msg);
                        Log.e("AdBoost", msg);
                    }
                }
            } else {
                Log.e("AdBoost", "Ignoring unknown ad network '" + name + "' specified in mediation.");
            }
        }
        networks = temp;
        loaded = true;
        for (AdNet network : networks.keySet()) {
            initNetwork(getContext(), network);
        }
        // Test mode settings are static, so they are reapplied to the networks of each newly
        // loaded config.
        if (testModeAll) {
            setTestMode(null);
        } else {
            for (String devId : testModeKeys) {
                setTestMode(devId);
            }
        }
        // conf_ttl is in seconds: 3600 gives 3600000 ms.
        long updateTime = 1000L * json.getInt("conf_ttl");
        long timeDelta = System.currentTimeMillis() - timestamp;
        // With a TTL of 3600000 ms and a config saved 1000000 ms ago, the refresh runs in 3600000
        // - 1000000 = 2600000 ms.
        if (timeDelta <= updateTime && timeDelta >= 0) {
            Log.d("AdBoost", "Setting conf update in " + updateTime + " milliseconds");
        } else {
            Log.d("AdBoost", "Update time passed " + timeDelta + " milliseconds");
            // Covers an age above the TTL or a negative age, such as after the clock was set back.
            // It makes updateTime - timeDelta equal 1000.
            timeDelta = updateTime - 1000; // update again in one second
        }
        // Every successful parse schedules another refresh, keeping the fetch and parse cycle
        // going.
        scheduler.schedule(new ConfigRefreshTask(this), Math.max(0, updateTime - timeDelta), TimeUnit.MILLISECONDS);
    }

    /**
     * Name matching ignores case: "STARTAPP" and "startapp" both map to StartApp. An unknown name
     * gives null.
     */
    private AdNet findAdNet(String name) {
        int index = networkNames.indexOf(name.toLowerCase(Locale.US));
        return index >= 0 ? AdNet.values()[index] : null;
    }

    private void parseNetworkEntry(NetworkConfig networkConfig, JSONObject nc) throws JSONException {
        // Both ranks are required. A missing one throws and aborts the whole parse.
        networkConfig.bannerRank = nc.getInt("banner_rank");
        networkConfig.interstitialRank = nc.getInt("interstitial_rank");

        Log.d("AdBoost", networkConfig.network + " rank: [" +
                "banner " + networkConfig.bannerRank +
                ", interstitial: " + networkConfig.interstitialRank +
                "]");

        // Without a conf object, both ids and extras stay null.
        JSONObject conf = nc.optJSONObject("conf");
        if (conf != null) {
            // Both ids are null when absent, unless a network case below replaces them.
            networkConfig.bannerId = conf.optString("Banner ID", null);
            networkConfig.interstitialId = conf.optString("Interstitial ID", null);
            // optString without a default gives "" when App ID is absent.
            String appId = conf.optString("App ID");

            // Each network's extras layout here must match the indices initNetwork reads.
            switch (networkConfig.network) {
                case Inneractive:
                case MdotM:
                    networkConfig.bannerId = appId;
                    networkConfig.interstitialId = appId;
                    networkConfig.extras = null;
                    break;
                case InMobi:
                    networkConfig.bannerId = conf.optString("Property ID");
                    networkConfig.interstitialId = networkConfig.bannerId;
                    networkConfig.extras = null;
                    break;
                case StartApp:
                    networkConfig.extras = new Object[] {
                            conf.optString("Developer ID"),
                            appId
                    };
                    break;
                case Chartboost:
                    networkConfig.extras = new Object[] {
                            appId,
                            conf.optString("App Signature")
                    };
                    break;
                // A missing Site ID becomes 0.
                case Appia:
                    networkConfig.extras = new Object[] {
                            conf.optInt("Site ID")
                    };
                    break;
                case AdBuddiz:
                    networkConfig.extras = new Object[] {
                            conf.optString("publisher key")
                    };
                    break;
                case Vungle:
                    networkConfig.extras = new Object[] {
                            appId
                    };
                    break;
                // Other networks keep the Banner ID and Interstitial ID read above.
                default:
                    networkConfig.extras = null;
            }
        }
    }

    private void initNetwork(Context context, AdNet network) {
        // Only these networks are set up here. The extras indices follow the layout built in
        // parseNetworkEntry. One that takes extras but whose entry has no conf object has none,
        // and is not set up.
        if (getExtras(network) == null && network != AdNet.MMedia && network != AdNet.RevMob) {
            return;
        }
        // StartApp gets developer id then app id, Appia its site id, AdBuddiz its publisher key,
        // and Vungle its app id. Chartboost gets its whole extras array.
        switch (network) {
            case StartApp:
                Object[] extras = getExtras(network);
                AdBoost.initAdNet(network, context, extras[0], extras[1]);
                break;
            case Chartboost:
                AdBoost.initAdNet(network, getExtras(network));
                break;
            case Appia:
                AdBoost.initAdNet(network, context, getExtras(network)[0]);
                break;
            case AdBuddiz:
                AdBoost.initAdNet(network, getExtras(network)[0]);
                break;
            case Vungle:
                AdBoost.initAdNet(network, context, getExtras(network)[0]);
                break;
            // MMedia and RevMob need only the context and no extras.
            case MMedia:
                AdBoost.initAdNet(network, context);
                break;
            case RevMob:
                AdBoost.initAdNet(network, context);
                break;
        }
    }

    /**
     * Static, so it outlives any one manager. Once set, it is never reset here.
     */
    private static boolean testModeAll = false;
    /**
     * Every device id ever passed to setTestMode. It is shared by all managers and reapplied after
     * each config load.
     */
    private static Set<String> testModeKeys = new HashSet<String>();

    @Override
    public void setTestMode(String deviceId) {
        if (deviceId == null) {
            testModeAll = true;
            for (AdNet net : networks.keySet()) {
                AdBoost.enableTestMode(net, null);
            }
        } else {
            testModeKeys.add(deviceId);
            for (AdNet net : networks.keySet()) {
                // Each call re-enables every remembered id on every network, not just the new one.
                for (String k : testModeKeys) {
                    AdBoost.enableTestMode(net, k);
                }
            }
        }
    }
}
