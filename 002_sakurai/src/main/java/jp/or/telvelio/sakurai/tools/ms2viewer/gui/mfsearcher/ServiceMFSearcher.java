/*
 * Bridges the formula-search window to the viewer's structure displays. The constructor builds the
 * search service, makes its window hide on close, and registers a HandlerMFS that calls back into
 * setMol when a result row is chosen. setMol resolves a database label and compound ID to a CDK
 * Molecule and hands it to each of the JChemPaint and MolView windows that exist and are visible.
 * Lookups go through the MolView panel when that service exists; otherwise three databases are
 * fetched as MDL mol files from a configured server, optionally through an HTTP proxy.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mfsearcher;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import javax.swing.JFrame;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;

import org.openscience.cdk.Molecule;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.io.MDLReader;
import org.systemsbiology.jrap.stax.Base64;

public class ServiceMFSearcher
{
	// domain logic
	public ManagerMain		manager;
	public ServiceMain 		mfsearcher;

	// handler
	public HandlerMFS 		handler;

	public ServiceMFSearcher()
	{
		manager = ManagerMain.getInstance();
		mfsearcher = new ServiceMain();
		// Hiding keeps the same frame usable, so setWindowVisible can show it again after the user
		// closes it.
		mfsearcher.window.setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
		mfsearcher.window.setSize( 600, 400 );
		mfsearcher.window.setLocationRelativeTo( manager.serviceMain.getWindow2() );

		handler = new HandlerMFS();
		// The handler gets its service before it is attached, because its row routines dereference
		// the service on the first table event.
		handler.setService( this );
		mfsearcher.setActionHandler( handler );
	}

	public boolean isWindowVisible()
	{
		return mfsearcher.window.isVisible();
	}

	public JFrame getWindow()
	{
		return mfsearcher.window;
	}

	public void setWindowVisible( final boolean visible )
	{
		mfsearcher.window.setVisible( visible );
	}

	/**
	 * 引数に与えられたデータベース名と ID を元に Mol データを取得し、JChemPaint や 3D ビューアに表示する。
	 * @param res
	 */
	public void setMol( final ClassDBSearchResult res )
	{
		// The molecule is fetched even when neither viewer is visible, and a null result is passed
		// on unchanged.
		final Molecule mol = getMol( res );

		// update JChemPaint
		final ManagerMain manager = ManagerMain.getInstance();
		if( manager.serviceJChemPaintMs != null &&
			manager.serviceJChemPaintMs.isWindowVisible() )
		{
			manager.serviceJChemPaintMs.serviceJCPMsMain.molecule = mol;
			manager.serviceJChemPaintMs.serviceJCPMsMain.setMolecule();
		}

		// update MolView
		if( manager.serviceMolView != null &&
			manager.serviceMolView.window.isVisible() )
		{
			manager.serviceMolView.showMol( mol );
		}
	}


	public void setMol( final String name, final String id )
	{
		// Unlike the overload taking a result object, this one updates MolView before JChemPaint
		// and resolves KNApSAcK through the 3D lookup.
		final Molecule mol = getMol( name, id );

		// update MolView
		if( manager.serviceMolView != null &&
			manager.serviceMolView.window.isVisible() )
		{
			manager.serviceMolView.showMol( mol );
		}

		// update JChemPaint
		if( manager.serviceJChemPaintMs != null &&
			manager.serviceJChemPaintMs.isWindowVisible() )
		{
			manager.serviceJChemPaintMs.serviceJCPMsMain.molecule = mol;
			manager.serviceJChemPaintMs.serviceJCPMsMain.setMolecule();
		}
	}



	public Molecule getMol( final String name, final String id )
	{
		// With MolView present six database labels are recognised; without it only
		// FlavonoidViewer, KNApSAcK and KEGG are fetched directly, and any other label, such as
		// HMDB, falls through to null.
		if( manager.serviceMolView != null )
		{
			if( name.equals( Def.DB_Label_FlavonoidViewer ) )
			{
				return manager.serviceMolView.panel.getMolFromTelvelioFlavonoidViewer( id );
			}
			else if( name.equals( Def.DB_Label_HMDB ) )
			{
				return manager.serviceMolView.panel.getMolFromHMDB( id );
			}
			else if( name.equals( Def.DB_Label_KNApSAcK ) )
			{
				return manager.serviceMolView.panel.getMolFromKnapsack3d( id );
			}
			else if( name.equals( Def.DB_Label_KEGG ) )
			{
				return manager.serviceMolView.panel.getMolFromKegg( id );
			}
			else if( name.equals( Def.DB_Label_LipidMaps ) )
			{
				return manager.serviceMolView.panel.getMolFromLipidMAPS( id );
			}
			else if( name.equals( Def.DB_Label_PubChem ) )
			{
				return manager.serviceMolView.panel.getMolFromPubChem( id );
			}
		}
		else
		{
			// no MolView available: fetch the mol file directly from the server
			if( name.equals( Def.DB_Label_FlavonoidViewer ) )
			{
				return getMol_FlavonoidViewer( id );
			}
			else if( name.equals( Def.DB_Label_KNApSAcK ) )
			{
				return getMol_KNApSAcK( id );
			}
			else if( name.equals( Def.DB_Label_KEGG ) )
			{
				return getMol_KEGG( id );
			}
		}
		return null;
	}

	/**
	 * Same dispatch as the public getMol for the MolView case, except that KNApSAcK goes to the
	 * Telvelio lookup; when MolView is absent it always returns null.
	 */
	private Molecule getMol( final ClassDBSearchResult res )
	{
		final String name = res.getDbName();
		final String id = res.getCompoundID();

		if( manager.serviceMolView != null )
		{
			if( name.equals( Def.DB_Label_FlavonoidViewer ) )
			{
				return manager.serviceMolView.panel.getMolFromTelvelioFlavonoidViewer( id );
			}
			else if( name.equals( Def.DB_Label_HMDB ) )
			{
				return manager.serviceMolView.panel.getMolFromHMDB( id );
			}
			else if( name.equals( Def.DB_Label_KNApSAcK ) )
			{
				return manager.serviceMolView.panel.getMolFromTelvelioKnapsack( id );
			}
			else if( name.equals( Def.DB_Label_KEGG ) )
			{
				return manager.serviceMolView.panel.getMolFromKegg( id );
			}
			else if( name.equals( Def.DB_Label_LipidMaps ) )
			{
				return manager.serviceMolView.panel.getMolFromLipidMAPS( id );
			}
			else if( name.equals( Def.DB_Label_PubChem ) )
			{
				return manager.serviceMolView.panel.getMolFromPubChem( id );
			}
		}
		return null;
	}

	private Molecule getMol_KEGG( final String id )
	{
		String label = "";
		// IDs starting with C go under compound and D under drug; any other prefix leaves the
		// label empty, giving a path such as kegg//X1.mol.
		if( id.startsWith("C") )
			label = "compound";
		else if( id.startsWith("D") )
			label = "drug";

		final String urlStr = manager.systemProperties.getProperty( "network.mol.url", "http://mol-server.example/mol/" ) + "kegg/" + label + "/" + id + ".mol";
		final Molecule mol = getMoleculeByURL( urlStr );
		return mol;
	}

	private Molecule getMol_KNApSAcK( final String id )
	{
		// The fifth and sixth characters name the folder: for id C00012345 the label is KS_12Kmol;
		// an ID shorter than six characters throws StringIndexOutOfBoundsException.
		final String label = "KS_" + id.substring( 4, 6 ) + "Kmol";
		System.out.println( label );

		final String urlStr = manager.systemProperties.getProperty( "network.mol.url", "http://mol-server.example/mol/" ) + "knapsack/" + label + "/" + id + ".mol";
		final Molecule mol = getMoleculeByURL( urlStr );
		return mol;
	}

	private Molecule getMol_FlavonoidViewer( final String id )
	{
		// The first three characters name the folder, so ABC123 is fetched from
		// flavonoidviewer/ABC/ABC123.mol; an ID shorter than three characters throws.
		final String label = id.substring( 0, 3 );

		final String urlStr = manager.systemProperties.getProperty( "network.mol.url", "http://mol-server.example/mol/" ) + "flavonoidviewer/" + label + "/" + id + ".mol";
		final Molecule mol = getMoleculeByURL( urlStr );
		return mol;
	}

	/**
	 * Downloads one mol file and parses it with CDK's MDLReader; returns null when the server
	 * answers anything but HTTP 200 or when the URL, connection or parse fails, with the exception
	 * only printed.
	 */
	public Molecule getMoleculeByURL( final String urlStr )
	{
		Molecule mol = null;
		MDLReader in = null;
		try
		{
			final URL url = new URL( urlStr );
			HttpURLConnection connection = null;
			// Proxy host and port are read only when network.proxy.enabled is true.
			if( manager.systemProperties.getPropertyAsBoolean( "network.proxy.enabled" ) )
			{
				final String proxyServer = manager.systemProperties.getProperty( "network.proxy.server" );
				final int proxyPort = manager.systemProperties.getPropertyAsInteger( "network.proxy.port" );
				final Proxy proxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress( proxyServer, proxyPort ) );

				connection = (HttpURLConnection)url.openConnection( proxy );
			}
			else
			{
				connection = (HttpURLConnection)url.openConnection();
			}

			// set user ID and password to connect to the web server; they are sent over https only
			final String id = manager.systemProperties.getProperty( "network.telvelio.id" );
			final String pw = manager.systemProperties.getProperty( "network.telvelio.pw" );
			// The credentials are joined as id:pw and Base64-encoded for a basic Authorization
			// header, using the platform default charset for the bytes.
			final String pass = id+":"+pw;
			if( "https".equalsIgnoreCase( url.getProtocol() ) )
				connection.setRequestProperty( "Authorization", "basic " + Base64.encodeBytes( pass.getBytes() ) );

			// getResponseCode sends the request; a 404, for example, skips parsing and leaves mol
			// null.
			final int status = connection.getResponseCode();
			if( status == HttpURLConnection.HTTP_OK )
			{
				in = new MDLReader( new InputStreamReader( connection.getInputStream() ) );
				mol = (Molecule) in.read( new Molecule() );
			}
		}
		catch( final MalformedURLException e ) { e.printStackTrace(); }
		catch( final IOException e ) { e.printStackTrace(); }
		catch( final CDKException e ) { e.printStackTrace(); }
		finally
		{
			// The reader is closed in finally whether parsing succeeded or threw; it stays null
			// when no 200 response was read.
			try{ if( in != null ) in.close(); } catch( final IOException e ) { e.printStackTrace(); }
		}

		return mol;
	}
}
