package jp.or.telvelio.sakurai.util.molpanel;

/**
 * Connection settings of {@link MolPanel}, set by the caller before a MOL file is fetched.
 */
public class ParamMolPanel {
	/** base URL of the MOL service, ending with "/" */
	public String molServerUrl = "http://mol-server.example/mol/";

	public boolean networkProxyEnabled = false;
	public String networkProxyServerName = "";
	public int networkProxyPort = 0;

	/** user ID and password sent to the MOL service */
	public String auth_id = "";
	public String auth_pass = "";
}
