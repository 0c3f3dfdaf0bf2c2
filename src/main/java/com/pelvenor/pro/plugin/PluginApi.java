/*
 * Base of every loaded plugin: ILifeCycle hooks plus one generic command entry.
 */
package com.pelvenor.pro.plugin;

import com.pelvenor.pro.base.ILifeCycle;

public abstract class PluginApi implements ILifeCycle {
    public abstract void callPlugin(Object obj);
}
