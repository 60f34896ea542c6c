package com.xk72.charles.gui.menus;

import com.xk72.charles.ProxySupport;
import com.xk72.charles.win32.WindowsProxySettings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WindowsProxyItemListener implements ItemListener {
    private ProxyMenu menu;

    WindowsProxyItemListener(ProxyMenu menu) {
    }

    public final void itemStateChanged(ItemEvent e) {
        // Checking applies the Windows proxies and reports a failure; any other change unsets them.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            if (!ProxySupport.setWindowsProxies()) {
                ProxyMenu.onProxyEnableFailed();
            }
        } else {
            WindowsProxySettings.unsetProxies();
        }
    }
}
