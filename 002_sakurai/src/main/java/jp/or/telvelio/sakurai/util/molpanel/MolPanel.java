/*
 * Shows one molecule in a drawing panel and fetches MOL files over HTTP, building each database's
 * path under the base URL held in param. Each getMolFrom method only builds a URL and hands it to
 * getMoleculeByURL. That method opens the connection, directly or through the configured HTTP
 * proxy, adds basic credentials only for https, and parses the reply with the CDK MDL reader. A
 * fetched molecule is shown by passing it to showMol; null replaces the drawing panel with a
 * fresh, empty one.
 */
package jp.or.telvelio.sakurai.util.molpanel;

import com.vellanex.tool.chemcalc.chempanel.ChemPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openscience.cdk.Molecule;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.io.MDLV2000Reader;
import org.systemsbiology.jrap.stax.Base64;

/**
 * Panel showing one molecule, with the MOL files of the compound databases fetched from the MOL
 * service at {@link ParamMolPanel#molServerUrl}.
 */
public class MolPanel extends JPanel {

	/**
	 * Connection settings read on every fetch, so changes take effect with the next call.
	 */
	public ParamMolPanel param = new ParamMolPanel();

	private ChemPanel chemPanel;

	public MolPanel() {
		setLayout(new BorderLayout(0, 0));
		add(getChemPanel(), BorderLayout.CENTER);
	}

	private ChemPanel getChemPanel() {
		if (chemPanel == null) {
			// An anonymous subclass so that left-button drags, which would select atoms, are
			// dropped here.
			chemPanel = new ChemPanel() {
				// Rotation and panning only: atom selection reports to the fragment calculator.
				@Override
				public void mouseDragged(MouseEvent e) {
					// Drags with other buttons still reach the drawing panel's own handling.
					if (!SwingUtilities.isLeftMouseButton(e)) {
						super.mouseDragged(e);
					}
				}
			};
		}
		return chemPanel;
	}

	/**
	 * Shows the molecule; null clears the panel.
	 */
	public void showMol(Molecule mol) {
		if (mol == null) {
			// The old panel is removed and the field cleared, so getChemPanel creates a new empty
			// panel. revalidate lays out the changed child list.
			remove(getChemPanel());
			chemPanel = null;
			add(getChemPanel(), BorderLayout.CENTER);
			revalidate();
		} else {
			getChemPanel().setMolecule(mol);
		}
		repaint();
	}

	public Molecule getMolFromKegg(String id) {
		String label = "";
		// The prefix picks the path folder. For example, "C00389" gives molServerUrl +
		// "kegg/compound/C00389.mol". An id with any other first letter leaves the label empty,
		// and a null id throws NullPointerException.
		if (id.startsWith("C"))
			label = "compound";
		else if (id.startsWith("D"))
			label = "drug";
		return getMoleculeByURL(param.molServerUrl + "kegg/" + label + "/" + id + ".mol");
	}

	public Molecule getMolFromKnapsack3d(String id) {
		return getMoleculeByURL(param.molServerUrl + "knapsack3d/" + id + ".mol");
	}

	public Molecule getMolFromTelvelioKnapsack(String id) {
		// Characters 4 and 5 of the id name the folder. For example, "C00012345" gives
		// "KS_12Kmol". Ids shorter than six characters throw StringIndexOutOfBoundsException.
		String label = "KS_" + id.substring(4, 6) + "Kmol";
		return getMoleculeByURL(param.molServerUrl + "knapsack/" + label + "/" + id + ".mol");
	}

	public Molecule getMolFromTelvelioFlavonoidViewer(String id) {
		// The first three characters of the id name the folder, so the id needs at least three
		// characters.
		String label = id.substring(0, 3);
		return getMoleculeByURL(param.molServerUrl + "flavonoidviewer/" + label + "/" + id + ".mol");
	}

	public Molecule getMolFromHMDB(String id) {
		return getMoleculeByURL(param.molServerUrl + "hmdb/" + id + ".mol");
	}

	public Molecule getMolFromLipidMAPS(String id) {
		return getMoleculeByURL(param.molServerUrl + "lipidmaps/" + id + ".mol");
	}

	public Molecule getMolFromPubChem(String id) {
		return getMoleculeByURL(param.molServerUrl + "pubchem/" + id + ".mol");
	}

	/**
	 * Returns null when the service answers other than 200 or the file cannot be read.
	 */
	private Molecule getMoleculeByURL(String urlStr) {
		Molecule mol = null;
		MDLV2000Reader in = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection connection = null;
			if (param.networkProxyEnabled) {
				// The proxy host and port come from param on each call. Port 0 with proxying
				// enabled is passed through unchanged.
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(param.networkProxyServerName, param.networkProxyPort));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}
			// The user ID and password are sent over https only.
			String pass = param.auth_id + ":" + param.auth_pass;
			// The header is only set when the URL scheme is https, so plain http requests carry no
			// Authorization header.
			if ("https".equalsIgnoreCase(url.getProtocol()))
				connection.setRequestProperty("Authorization", "basic " + Base64.encodeBytes(pass.getBytes()));

			// Any status other than 200 skips parsing and returns null without an exception.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = new MDLV2000Reader(new InputStreamReader(connection.getInputStream()));
				// The reader fills the Molecule it is given and returns it. A malformed file ends
				// in a CDKException, which is caught below and leaves mol null.
				mol = (Molecule) in.read(new Molecule());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CDKException e) {
			e.printStackTrace();
		} finally {
			try {
				// The reader exists only after a 200 reply, so it is closed only then.
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mol;
	}
}
