package com.xk72.charles.gui.menus;

import com.xk72.charles.ProxySupport;
import com.xk72.charles.macosx.MacOsProxyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MacOsProxyItemListener implements ItemListener {
    private ProxyMenu menu;

    MacOsProxyItemListener(ProxyMenu menu) {
    }

    public final void itemStateChanged(ItemEvent e) {
        // Checking applies the macOS proxies and reports a failure; any other change unsets them.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (!ProxySupport.setMacOsProxies()) {
                ProxyMenu.onProxyEnableFailed();
            }
        } else {
            MacOsProxyManager.getInstance().unsetProxies();
        }
    }
}
