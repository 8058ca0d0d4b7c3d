/*
 * Starts the application by loading the two theme resources and the preferences file, applying the
 * first theme, and then handing start-up to AppBase with the settings object and the value 2.
 * Forms are drawn by a TemplateExpander, and item layouts are built as ItemFieldLayout.
 */
package com.cynedor.xware.cynedor;

import com.codename1.ui.Toolbar;
import com.codename1.ui.plaf.UIManager;
import com.codename1.ui.util.Resources;
import com.cynedor.xware.AppBase;
import com.cynedor.xware.DebugLog;
import com.cynedor.xware.FieldLayout;
import com.cynedor.xware.ItemForm;
import com.cynedor.xware.Prefs;

import java.io.IOException;

public class CynedorApp extends AppBase {

	public void initApp(Object cSettings) {
		new DebugLog();
		DebugLog.log("RWMain - init");
        try {
    			Resources theme = Resources.open("/rwtheme");
    			Resources xwtheme = Resources.open("/xwtheme");
    			// Only the first theme name in the resource is applied. An IOException from any
    			// step in this block is printed, and start-up goes on to the toolbar and
    			// initialize anyway.
    			UIManager.getInstance().setThemeProps(theme.getTheme(theme.getThemeResourceNames()[0]));
    			Prefs.open("rwPrefs.prefs");
    			Prefs.setThemes(theme, xwtheme);
    			Prefs.load();
        } catch (IOException ioe) {
			ioe.printStackTrace();
		}
		Toolbar.setGlobalToolbar(true);
		super.initialize(cSettings, 2);
	}

	@Override
	public void onStart() {
		DebugLog.log("RWMain - start");
		super.onStart();
	}

	@Override
	public void onStop() {
		DebugLog.log("RWMain - stop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		DebugLog.log("RWMain - destroy");
		super.onDestroy();
	}

	@Override
	protected void showForm(ItemForm form, int dbStatus) {
		if (renderer == null) 
			renderer = new TemplateExpander();
		renderer.render(context, form, dbStatus);
		// renderer is cleared after each render, so the next showForm builds a new
		// TemplateExpander instead of reusing this one.
		renderer = null;
	}


	@Override
	protected FieldLayout createItemLayout(String layout) {
		return new ItemFieldLayout(layout);
	}
	
}
