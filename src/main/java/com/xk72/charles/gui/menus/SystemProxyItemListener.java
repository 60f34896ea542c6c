package com.xk72.charles.gui.menus;

import com.xk72.charles.ProxySupport;
import com.xk72.charles.systemproxy.ProxyConfigurator;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SystemProxyItemListener implements ItemListener {
    private ProxyMenu menu;

    SystemProxyItemListener(ProxyMenu menu) {
    }

    public final void itemStateChanged(ItemEvent e) {
        // Checking applies the system proxies and reports a failure; any other change unsets them.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (!ProxySupport.setSystemProxies(true)) {
                ProxyMenu.onProxyEnableFailed();
            }
        } else {
            ProxyConfigurator.unsetProxies();
        }
    }
}
