/*
 * Adapts the shared mass ruler to this viewer: both constructors give the inherited setting window
 * the main window's look and feel and a ruler icon, closing that window only hides it, and a
 * change in ruler visibility or a reload of the ruler file redraws the main 2D view so the drawn
 * ruler matches.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.massruler;

import java.awt.Toolkit;
import java.io.File;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.WindowMain;
import jp.or.telvelio.sakurai.util.massruler.MassRuler;

public class MyMassRuler extends MassRuler
{
	public MyMassRuler()
	{
		super();
		LogicMain.setLookAndFeel( settingService.window );
		settingService.window.setIconImage( Toolkit.getDefaultToolkit().getImage( WindowMain.class.getResource( "/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_ruler_setting.png" ) ) );
	}

	/**
	 * Same setup as the no-argument constructor, applied after the base class has taken the given
	 * setting file.
	 */
	public MyMassRuler( final File rulerSettingFile )
	{
		super( rulerSettingFile );
		LogicMain.setLookAndFeel( settingService.window );
		settingService.window.setIconImage( Toolkit.getDefaultToolkit().getImage( WindowMain.class.getResource( "/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_ruler_setting.png" ) ) );

	}

	@Override public void settingWindowClosing()
	{
		settingService.window.setVisible( false );
	}

	@Override public void rulerSetVisibilityChanged()
	{
		ManagerMain.getInstance().serviceMain.refresh2DView();
	}

	@Override public void rulerFileReloaded()
	{
		ManagerMain.getInstance().serviceMain.refresh2DView();
	}
}
