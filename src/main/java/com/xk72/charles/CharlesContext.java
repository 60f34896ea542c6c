package com.xk72.charles;

import com.xk72.charles.config.Configuration;
import com.xk72.charles.tools.BlackListTool;
import com.xk72.charles.tools.MapRemoteTool;

import java.awt.Frame;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * The program's shared state: its configuration and main window.
 */
public class CharlesContext {
	/**
	 * Created when the class loads, so getInstance never returns null and all callers share one
	 * configuration and one tool list.
	 */
	private static CharlesContext instance = new CharlesContext();

	private Configuration configuration = new Configuration();
	private Frame mainWindow;
	/**
	 * Arrays.asList gives a fixed-size list: callers may read it, but add or remove throws
	 * UnsupportedOperationException.
	 */
	private List tools = Arrays.asList(new Object[] { new BlackListTool(), new MapRemoteTool() });

	public static CharlesContext getInstance() {
		return instance;
	}

	public String getVersionName() {
		Properties properties = new Properties();
		try {
			// The file is looked up in this class's package.
			properties.load(CharlesContext.class.getResourceAsStream("version.properties"));
		} catch (IOException e) {
			// Null when the file cannot be read.
			return null;
		}
		return properties.getProperty("version");
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * The tools that the context menus offer: one BlackListTool and one MapRemoteTool.
	 */
	public List getAllTools() {
		return tools;
	}

	public Frame getMainWindow() {
		return mainWindow;
	}

	public void setMainWindow(Frame mainWindow) {
		this.mainWindow = mainWindow;
	}

	/**
	 * Shows the message in a dialog over the main window, or on standard error without one.
	 */
	public void error(String message) {
		// No window is set until CharlesFrame's constructor runs, so earlier errors go to the
		// console.
		if (mainWindow == null) {
			System.err.println(message);
		} else {
			JOptionPane.showMessageDialog(mainWindow, message, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
