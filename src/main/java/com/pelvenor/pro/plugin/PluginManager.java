/*
 * Keeps the plugins loaded by reflection and fans events out to them. init turns configured names
 * into instances of "<Name>Impl" classes in this package. callPlugin then calls the method
 * matching a PluginNode on each plugin in load order, taking the arguments from an Object array.
 * Account and payment nodes reach only PluginAnalyticsApi plugins.
 */
package com.pelvenor.pro.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvenor.pro.PelveNorData;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    /**
     * Created on the first inst() call; the public constructor still allows separate managers with
     * their own lists.
     */
    private static PluginManager _inst;

    public static PluginManager inst() {
        if (_inst == null) {
            _inst = new PluginManager();
        }
        return _inst;
    }

    private List<PluginApi> plugins;

    public PluginManager() {
        plugins = new ArrayList<PluginApi>();
    }

    /**
     * Expected args are ON_CREATE (Activity, Bundle), ON_NEW_INTENT (Activity, Intent),
     * ON_CONFIGURATION_CHANGED (Activity, Configuration), ON_ACTIVITY_RESULT (Activity, Integer,
     * Integer, Intent), and the other lifecycle nodes (Activity). Casts inside the loop are not
     * caught, so a wrongly typed argument throws out of this method and the plugins after the
     * failing one are not called.
     */
    public void callPlugin(PluginNode node, Object[] args) {
        if (plugins == null && plugins.size() == 0) return;
        Activity activity = null;
        // lifecycle nodes carry the Activity as their first argument
        if (node.getIndex() < PluginNode.ON_LIFECYCLE_END.getIndex()) {
            try {
                // Null or empty args, or a first element that is not an Activity, is caught here
                // and nothing is dispatched. A null first element returns just below.
                activity = (Activity) args[0];
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (activity == null) return;
        }

        // Each plugin passes through both chains, but any node matches at most one branch across
        // them, so a plugin gets one call per dispatch.
        for (PluginApi plugin : plugins) {
            if (node == PluginNode.ON_CREATE) {
                plugin.onCreate(activity, (Bundle) args[1]);
            } else if (node == PluginNode.ON_RESUME) {
                plugin.onResume(activity);
            } else if (node == PluginNode.ON_START) {
                plugin.onStart(activity);
            } else if (node == PluginNode.ON_RESTART) {
                plugin.onRestart(activity);
            } else if (node == PluginNode.ON_PAUSE) {
                plugin.onPause(activity);
            } else if (node == PluginNode.ON_STOP) {
                plugin.onStop(activity);
            } else if (node == PluginNode.ON_DESTROY) {
                plugin.onDestroy(activity);
            } else if (node == PluginNode.ON_NEW_INTENT) {
                plugin.onNewIntent(activity, (Intent) args[1]);
            } else if (node == PluginNode.ON_ACTIVITY_RESULT) {
                plugin.onActivityResult(activity, (Integer) args[1], (Integer) args[2], (Intent) args[3]);
            } else if (node == PluginNode.ON_CONFIGURATION_CHANGED) {
                plugin.onConfigurationChanged(activity, (Configuration) args[1]);
            } else if (node == PluginNode.ON_CALL_PLUGIN) {
                // Every plugin gets the same command object and decides for itself whether it is
                // addressed.
                plugin.callPlugin(args[0]);
            }

            // Account and payment nodes reach only analytics plugins. For these nodes activity
            // stays null and args[0] carries the PelveNorData.
            if (plugin instanceof PluginAnalyticsApi) {
                if (node == PluginNode.ON_CALL_LOGIN) {
                    ((PluginAnalyticsApi) plugin).onLogin();
                } else if (node == PluginNode.ON_CALL_LOGOUT) {
                    ((PluginAnalyticsApi) plugin).onLogout();
                } else if (node == PluginNode.ON_LOGIN_RESULT) {
                    ((PluginAnalyticsApi) plugin).onLoginResult((PelveNorData) args[0]);
                } else if (node == PluginNode.ON_LOGOUT_RESULT) {
                    ((PluginAnalyticsApi) plugin).onLogoutResult((PelveNorData) args[0]);
                } else if (node == PluginNode.ON_CREATE_ORDER) {
                    ((PluginAnalyticsApi) plugin).onCreateOrder((PelveNorData) args[0]);
                } else if (node == PluginNode.ON_PAY_RESULT) {
                    ((PluginAnalyticsApi) plugin).onPayResult((PelveNorData) args[0]);
                } else if (node == PluginNode.ON_SUBMIT_DATA) {
                    ((PluginAnalyticsApi) plugin).onSubmitData((PelveNorData) args[0]);
                } else if (node == PluginNode.ON_CALL_SWITCH) {
                    ((PluginAnalyticsApi) plugin).onSwitch();
                } else if (node == PluginNode.ON_SWITCH_RESULT) {
                    ((PluginAnalyticsApi) plugin).onSwitchResult((PelveNorData) args[0]);
                } else if (node == PluginNode.ON_EXIT_RESULT) {
                    ((PluginAnalyticsApi) plugin).onExitResult((PelveNorData) args[0]);
                }
            }
        }
    }

    public void init(String[] plugins_name) {

        // Clearing first makes a repeated init replace the list rather than extend it; null or
        // empty input leaves no plugins.
        plugins.clear();
        if (plugins_name == null || plugins_name.length <= 0) return;
        for (String name : plugins_name) {

            // plugin classes are named "<Name>Impl" in this package
            String plugin_name = name.substring(0, 1).toUpperCase() + name.substring(1);
            String className = "com.pelvenor.pro.plugin." + plugin_name + "Impl";
            try {
                // Needs a public no-argument constructor. A missing class, a failing constructor
                // or a class that is not a PluginApi is logged and skipped.
                PluginApi plugin = (PluginApi) Class.forName(className).newInstance();
                plugins.add(plugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
