/*
 * Application subclass that loads MoleConfig in attachBaseContext, before onCreate runs. onCreate
 * then reads the channel name and plugin list from that loaded config, selects the channel
 * implementation by name and initialises the listed plugins.
 */
package com.pelvenor.pro;

import android.content.Context;

import com.pelvenor.pro.mt.Utils;
import com.pelvenor.pro.plugin.PluginManager;

public class MoleApplication extends LbApp {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MoleConfig.inst().init(base);
        Utils.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String channel = MoleConfig.inst().ChannelName();
        PelveNor.inst().setChannelImpl(channel);

        String[] plugins = MoleConfig.inst().GetPlugins();
        PluginManager.inst().init(plugins);
    }
}
