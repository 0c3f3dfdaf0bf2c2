/*
 * Declares the analytics hooks a plugin implements to receive login, logout, order, payment,
 * data-submit, account-switch and exit events. PluginManager forwards these nodes only to plugins
 * of this type, passing the PelveNorData it received where the hook takes one.
 */
package com.pelvenor.pro.plugin;

import com.pelvenor.pro.PelveNorData;

public abstract class PluginAnalyticsApi extends PluginApi {
    public abstract void onLogin();

    public abstract void onLoginResult(PelveNorData data);

    public abstract void onLogout();

    public abstract void onLogoutResult(PelveNorData data);

    public abstract void onCreateOrder(PelveNorData data);

    public abstract void onPayResult(PelveNorData data);

    public abstract void onSubmitData(PelveNorData data);

    public abstract void onSwitch();

    public abstract void onSwitchResult(PelveNorData data);

    public abstract void onExitResult(PelveNorData data);
}
