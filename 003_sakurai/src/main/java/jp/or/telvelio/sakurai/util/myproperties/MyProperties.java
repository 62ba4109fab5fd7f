/*
 * Extends java.util.Properties with typed getters and with file upkeep that keeps a properties
 * file's comments and layout. loadOnce loads the map and remembers the file; the no-argument
 * overwrite and updatePropertyFile write back to that file, so loadOnce must run first. overwrite
 * rewrites each key line with the value held in memory. updatePropertyFile brings in keys from a
 * bundled classpath resource, copies that resource over the file and then calls overwrite;
 * createPropertyFile only copies a resource to a new file.
 */
package jp.or.telvelio.sakurai.util.myproperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;

public class MyProperties extends Properties
{
    /**
     * Set only by loadOnce; used as the target by overwrite() and updatePropertyFile.
     */
    private File propertiesFile = null;

    public MyProperties()
    {
        super();
    }
    
    public MyProperties(Properties defaults)
    {
        super(defaults);
    }
    
    public void loadOnce(File propertiesFile) throws IOException
    {
        FileInputStream fis = new FileInputStream(propertiesFile);
        super.load(fis);
        fis.close();

        this.propertiesFile = propertiesFile;
    }
    
    public void overwrite()
    {
        try
        {
            overwrite(propertiesFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    
    public void overwrite(File propertiesFile) throws IOException, InterruptedException
    {
        int count = 0;
        File tmpFile = null;
        while(true)
        {
        	// Picks the first unused temporary name next to the target, e.g. settings.txt.tmp0, or
        	// .tmp1 if that one exists.
        	tmpFile = new File(propertiesFile.getAbsoluteFile() + ".tmp" + count);
        	if(!tmpFile.exists())
        	{
        		break;
        	}
        	count++;
        }

        BufferedReader in = new BufferedReader(new FileReader(propertiesFile));
        PrintWriter out = new PrintWriter(new FileWriter(tmpFile));
        
        String s = "";
        
        while((s = in.readLine()) != null)
        {
            // Only lines starting with '#' count as comments here. Every other non-blank line must
            // contain '=', or indexOf returns -1 and substring throws. A key missing from the map
            // is written as key=null, and map keys absent from the file are not written.
            if(s.startsWith("#"))
            {
                out.println(s);
            }
            else if(s.trim().equals(""))
            {
                out.println();
            }
            else
            {
                s = s.substring(0, s.indexOf("="));
                s = s.trim();
                
                out.println(s + "=" + this.get(s));
            }
        }
        
        in.close();
        out.close();

        propertiesFile.delete();
        tmpFile.renameTo(propertiesFile);
    }
    
    /**
     * The typed getters use get, which, unlike getProperty, ignores the defaults passed to the
     * constructor; the key must be present in this map itself.
     */
    public double getPropertyAsDouble(String key)
    {
        return  Double.parseDouble(get(key).toString());
    }
    
    public int getPropertyAsInteger(String key)
    {
        return Integer.parseInt(get(key).toString());
    }
    
    public boolean getPropertyAsBoolean(String key)
    {
        // Yields true only for "true" in any letter case; any other text gives false.
        return new Boolean(get(key).toString()).booleanValue();
    }
    
    public void putPropertyAsFile(String key, File file)
    {
        String value = "";
        if(file == null)
        {
            value = "null";
        }
        else
        {
            String s = file.getAbsolutePath(); //ファイルの絶対パスを取得
            // Backslashes become forward slashes, e.g. C:\data\a.txt is stored as C:/data/a.txt; a
            // null file is stored as the text "null", which getPropertyAsFile maps back to null.
            value = s.replaceAll("\\\\","/");
        }
        this.put(key, value);
    }
    
    public File getPropertyAsFile(String key)
    {
        String s = this.get(key).toString();
        
        if(s.equals("null") || s.equals(""))
        {
            return null;
        }
        
        File ret = null;
        
        try
        {
            ret = new File(s);
        }
        catch (Exception e)
        {
            return null;
        }

        // A path that does not exist on disk also yields null, so callers cannot tell a missing
        // file from an unset key.
        if(!ret.exists())
        {
            return null;
        }
        
        return ret;
    }
    /**
     * Returns the property list as a string, one key=value pair per line.
     */
    public String printProperties()
    {
        // Keys come out in hash-table order, not file order; toArray into a String[] requires
        // every key to be a String.
        String[] keys = keySet().toArray(new String[0]);

        String ret = "";

        for(String key : keys)
        {
            ret += key
            + "=" + this.getProperty(key)
            + System.getProperty("line.separator");
        }

        return ret;
    }
    /**
     * Compares the bundled resource properties with this instance.
     * If keys are missing, adds them, rewrites the property file from the resource
     * and then writes the current values back into it.
     */
    public void updatePropertyFile(String resourcePath)
    {
        MyProperties tmpProperties = new MyProperties();
        InputStream in = null;
        
        try
        {
            in = this.getClass().getResourceAsStream(resourcePath);
            tmpProperties.load(in);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        String[] keys = tmpProperties.keySet().toArray(new String[0]);
        
        boolean lacked = false;
        // A resource key counts as missing only if it is absent from this map itself; keys held
        // here but not in the resource are left alone.
        for(String key: keys)
        {
            if(!this.containsKey(key))
            {
                lacked = true;
            }
        }
        
        //What to do when lack has occurred
        if(lacked)
        {
            System.out.println("Updating system property.");
            for(String key : keys)
            {
                if(!this.containsKey(key))
                {
                    this.put(key, tmpProperties.get(key));
                }
            }

            //Copy the resource file over the property file
            PrintWriter out = null;
            BufferedReader bin = null;
            String s;

            try
            {
                // Copying the resource text first gives the file the resource's comments and key
                // lines, new keys included; the overwrite call after it puts the in-memory values
                // into those lines. Keys found only in the old file no longer appear in it.
                out= new PrintWriter(new FileWriter(this.propertiesFile));
                in = this.getClass().getResourceAsStream(resourcePath);
                bin = new BufferedReader(new InputStreamReader(in));

                while((s = bin.readLine()) != null)
                {
                    out.println(s);
                }
            }
            catch (IOException e)
            {
                //Ignored; the file is still overwritten below
            }
            finally
            {
                out.close();
                try
                {
                    bin.close();
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            //Replace the copied values with the current ones
            this.overwrite();
        }
    }

    public void createPropertyFile(File outFile, String resourcePath)
    {
        InputStream in = null;
        PrintWriter out = null;
        BufferedReader bin = null;

        String s;
        
        try
        {
            // Copies the resource line by line unchanged; none of this instance's values are
            // written.
            out = new PrintWriter(new FileWriter(outFile));
            in = this.getClass().getResourceAsStream(resourcePath);
            bin = new BufferedReader(new InputStreamReader(in));

            while((s = bin.readLine()) != null)
            {
                out.println(s);
            }
        }
        catch (IOException e)
        {
            //Ignored
        }
        finally
        {
            out.close();
            try
            {
                bin.close();
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
