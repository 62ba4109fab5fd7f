/*
 * Queries a mass-range search server for compounds whose mass lies between a lower and an upper
 * bound, and gathers the hits as ClassDBSearchResult rows. Each appendResults_ method calls its
 * search method and adds any hits to a list the caller owns, so one list can collect results from
 * several databases. Most search methods build a URL with formatUrl or formatUrlN2d, fetch it
 * through executeSearch, which parses a tab-separated reply, and then overwrite each row's
 * database name with a fixed label from Def. searchKomics instead reads rows through
 * KomicsService. The URL base comes from the ManagerMFSearcher singleton's parameters, while the
 * proxy settings come from the parameters given to the constructor.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.tools.mfsearcher.komicsapi.KomicsResultSet;
import jp.or.telvelio.sakurai.tools.mfsearcher.komicsapi.KomicsService;

public class LogicSearch {

    /**
     * Supplies the proxy settings read in executeSearch and is passed to KomicsService in
     * searchKomics; the URL base is not read from here.
     */
    private ParamMFSearcher param = null;


    /**
     * The given parameters are kept as they are; with null, executeSearch throws
     * NullPointerException at its first proxy check.
     */
    public LogicSearch(ParamMFSearcher param) {
        this.param = param;

    }



    // method for searching

    public void appendResults_N2d(ArrayList<ClassDBSearchResult> all, String dbstr, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        // The dbname is fixed to "n2d", so the URL path segment is n2d, and dbstr is sent as the
        // db query parameter.
        result = searchN2d("n2d", dbstr, lowerMs, upperMs);
        // Hits are appended in server order after whatever the list already holds; nothing is
        // deduplicated, so calling the same append twice adds the same rows twice.
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Exmassdb(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchExmassdb(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Exmassdb_hr2(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchExmassdb_hr2(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Pep1000(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchPep1000(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Hmdb(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchHmdb(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Kegg(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchKegg(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Knapsack(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchKnapsack(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Pubchem(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchPubchem(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Lipidmaps(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchLipidmaps(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Flavonoidviewer(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchFlavonoidviewer(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }

    public void appendResults_Komics(ArrayList<ClassDBSearchResult> all, double lowerMs, double upperMs) {

        // get all results
        ArrayList<ClassDBSearchResult> result;

        result = searchKomics(lowerMs, upperMs);
        if (result != null && result.size() > 0) {
            all.addAll(result);
        }

    }






    public ArrayList<ClassDBSearchResult> searchExmassdb(double lowerMs, double upperMs) {

        // The path segment selects the database on the server; for lowerMs 100 and upperMs 100.5
        // the query becomes lowerMs=100.0&upperMs=100.5&nolimit=1.
        String urlstr = formatUrl("exmassdb", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            // Overwrites the name parsed from column 0 of the reply, so every row carries this
            // search's fixed label whatever the server sent.
            r.setDbName(Def.DB_Label_ExactMassDB);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchExmassdb_hr2(double lowerMs, double upperMs) {

        // Differs from searchExmassdb only in the path segment and in the label set on each row.
        String urlstr = formatUrl("exmassdb-hr2", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_ExactMassDB_HR2);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchPep1000(double lowerMs, double upperMs) {

        String urlstr = formatUrl("pep1000", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_Pep1000);
        }

        return result;
    }


    /**
     * Unlike the other searches, both the path segment and an extra db filter string come from the
     * caller, yet every row is still labelled with Def.DB_Label_N2D.
     */
    public ArrayList<ClassDBSearchResult> searchN2d(String dbname, String dbstr, double lowerMs, double upperMs) {

        String urlstr = formatUrlN2d(dbname, dbstr, lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_N2D);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchHmdb(double lowerMs, double upperMs) {

        String urlstr = formatUrl("hmdb", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_HMDB);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchKegg(double lowerMs, double upperMs) {

        String urlstr = formatUrl("kegg", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_KEGG);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchKnapsack(double lowerMs, double upperMs) {

        String urlstr = formatUrl("knapsack", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_KNApSAcK);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchPubchem(double lowerMs, double upperMs) {

        String urlstr = formatUrl("pubchem", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_PubChem);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchLipidmaps(double lowerMs, double upperMs) {

        String urlstr = formatUrl("lipidmaps", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_LipidMaps);
        }

        return result;
    }

    public ArrayList<ClassDBSearchResult> searchFlavonoidviewer(double lowerMs, double upperMs) {

        String urlstr = formatUrl("flavonoidviewer", lowerMs, upperMs);
        ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);

        // rename db label
        for (ClassDBSearchResult r : result) {
            r.setDbName(Def.DB_Label_FlavonoidViewer);
        }

        return result;
    }

    /**
     * Uses KomicsService rather than executeSearch, so the server is Def.Server_Komics_MFSearcher
     * and not serverUrl, and the proxy settings in param are not applied here.
     */
    public ArrayList<ClassDBSearchResult> searchKomics(double lowerMs, double upperMs) {
        ArrayList<ClassDBSearchResult> ret = new ArrayList<ClassDBSearchResult>();

        try {
            KomicsService k = new KomicsService();
            k.setServerName(Def.Server_Komics_MFSearcher);

            KomicsResultSet r = k.getAnnotationInfo(lowerMs, upperMs, this.param);

            // Only id, name and MF are read from each row; DBE, actualFW, ionFW, deltaPPM and
            // ratioC are filled with 0.0 because the constructor takes them as values.
            while (r.next()) {
                String compoundID = r.getString("id");
                String compoundName = r.getString("name");
                String MF = r.getString("MF");
                String dbName = Def.DB_Label_KOMICS;
                double DBE = 0.0;
                double actualFW = 0.0;
                double ionFW = 0.0;
                double deltaPPM = 0.0;
                double ratioC = 0.0;

                ClassDBSearchResult tmp = new ClassDBSearchResult(dbName, MF, DBE, actualFW,
                        ionFW, deltaPPM, ratioC, compoundID, compoundName);
                ret.add(tmp);
            }

        } catch (Exception e) {
            // Any exception, including one raised part way through the loop, is printed and
            // swallowed, so the caller receives the rows collected before the failure, or an empty
            // list.
            e.printStackTrace();
        }

        return ret;
    }


    // ----------------------
    //  private methods
    // ----------------------

    private ArrayList<ClassDBSearchResult> executeSearch(String urlstr) {
        // A one-element array serves as an out parameter; the flag it receives is discarded, so
        // callers of this overload cannot see the result-limitation header.
        boolean[] isLimited = new boolean[1];
        isLimited[0] = false;

        return executeSearch(urlstr, isLimited);
    }

    /**
     * isLimited must have at least one element; it is reset to false and set to true only when a
     * result-limitation header line carries true.
     */
    private ArrayList<ClassDBSearchResult> executeSearch(String urlstr, boolean[] isLimited) {
        ArrayList<ClassDBSearchResult> ret = new ArrayList<ClassDBSearchResult>();

        isLimited[0] = false;
        BufferedReader in = null;
        try {
            URL url = new URL(urlstr);

            URLConnection connection = null;

            // An HTTP proxy is used only when it is enabled in the constructor's parameters;
            // otherwise the JVM's default connection settings apply.
            if (param.networkProxyEnabled) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(param.networkProxyServerName, param.networkProxyPort));
                connection = url.openConnection(proxy);
            } else {
                connection = url.openConnection();
            }
            in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));


            String s;
            boolean isError = false;
            // Lines are checked in order: once a line starts with "<", the reply is treated as an
            // HTML error page, and that line and every later one are printed instead of parsed,
            // even if later lines look like data.
            while((s = in.readLine()) != null) {

                if (s.startsWith("<")) {
                    // html error
                    if (!isError) {
                        // The heading and the URL are printed once, on the first error line only.
                        System.out.println("Search Error.");
                        System.out.println(url);
                    }
                    isError = true;
                }

                if (isError) {
                    System.out.println(s);
                    continue;
                }

                // Lines starting with "#" are metadata or comments and never become rows.
                if (s.startsWith("#")) {

                    if (s.startsWith("# result-limitation_is-limited")) {
                        // Expects the form "# result-limitation_is-limited<TAB>true"; a header
                        // with no tab throws ArrayIndexOutOfBoundsException at index 1, which is
                        // not caught here.
                        String[] line = s.split("\t");
                        if (line[1].equals("true")) {
                            isLimited[0] = true;
                        }
                    }

                    // comment line
                    continue;
                }


                // Columns are tab-separated: database name, formula, DBE, actual FW, then an
                // optional compound ID, compound name and InChIKey skeleton. At least four columns
                // are needed, and a non-numeric column 3 throws NumberFormatException; neither
                // exception is caught here. split drops trailing empty fields, so empty optional
                // columns at the end just shorten the array, and the length checks below allow for
                // that.
                String[] line = s.split("\t");


                ClassDBSearchResult data = new ClassDBSearchResult();

                // name
                data.setDbName(line[0]);

                // MF
                data.setMF(line[1]);

                // DBE
                if (!line[2].equals("")) {
                    // An empty DBE column leaves whatever value the no-argument constructor set.
                    data.setDBE(Double.parseDouble(line[2]));
                }


                // actual FW
                data.setActualFW(Double.parseDouble(line[3]));

                // compound id, name, InChIKey skeleton

                if (line.length > 4) {
                    data.setCompoundID(line[4]);
                }
                if (line.length > 5) {
                    data.setCompoundName(line[5]);
                }
                if (line.length > 6) {
                    data.setInchiKeySleketon(line[6]);
                }

                ret.add(data);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader is closed whether or not parsing succeeded; a failure while closing
                // is only printed.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Never null: on an I/O failure the rows parsed before it are returned, possibly none.
        return ret;
    }


    private static String formatUrlN2d(String dbname, String dbstr, double lowerMs, double upperMs) {
        // Reads serverUrl from the singleton's param rather than this.param, so
        // ManagerMFSearcher.getInstance().param must be set before any search; serverUrl is joined
        // to dbname with nothing in between.
        String url = ManagerMFSearcher.getInstance().param.serverUrl;

        url = url + dbname;
        url = url + "/range?";
        url = url + "lowerMs=" + lowerMs + "&";
        url = url + "upperMs=" + upperMs + "&";
        // dbstr is inserted as given, without URL encoding, between the mass bounds and nolimit=1.
        url = url + "db=" + dbstr + "&";
        url = url + "nolimit=1";

        return url;
    }

    private static String formatUrl(String dbname, double lowerMs, double upperMs) {
        String url = ManagerMFSearcher.getInstance().param.serverUrl;

        url = url + dbname;
        url = url + "/range?";
        // Doubles are appended with Java's default conversion, so 100 becomes 100.0, and very
        // small values appear in exponent form such as 1.0E-4.
        url = url + "lowerMs=" + lowerMs + "&";
        url = url + "upperMs=" + upperMs + "&";
        url = url + "nolimit=1";

        return url;
    }

}
