/*
 * Reports JVM heap usage, either once as a one-line summary or repeatedly from a background
 * thread. The static getMemoryInfo builds its summary straight from Runtime. An instance runs in
 * the mode chosen by doThread: run dispatches to a loop that refreshes the sample fields through
 * getInfo, formats them with getFormattedString, prints to standard output or writes to the JLabel
 * given by setLabel, then sleeps for intervalTime. For the label mode, setLabel must be called
 * before doThread.
 */
package jp.or.telvelio.sakurai.util.memoryinfo;

import java.text.DecimalFormat;

import javax.swing.JLabel;

/**
 * MemoryInfo is the utility class which display the memory usage status
 */
public class MemoryInfo implements Runnable
{
    /**
     * Mode values compared against mode in run; any other value makes run return at once without
     * reporting anything.
     */
    public static int MODE_USED	 	= 0;
    public static int MODE_USED_LABEL 	= 1;

    /**
     * Pause between samples in milliseconds, passed to Thread.sleep; it is read on every loop
     * pass, so a change takes effect at the next sleep.
     */
    private long intervalTime = 1000;
    private boolean terminate = false;

    /**
     * Latest sample in kilobytes (bytes divided by 1024.0), overwritten by getInfo on each loop
     * pass and read by the printing loops.
     */
    private double freeKb;
    private double totalKb;
    private double maxKb;
    private double usedKb;
    private JLabel label;

    private int mode = 0;

    /**
     * Returns the memory information
     * @return      Memory information
     */
    public static String getMemoryInfo()
    {
        String ret = "";

        DecimalFormat kbFormat = new DecimalFormat("#,### KB");
        DecimalFormat percentFormat = new DecimalFormat("##.#");

        long free = Runtime.getRuntime().freeMemory()/1024;
        long total =  Runtime.getRuntime().totalMemory()/1024;
        long max =  Runtime.getRuntime().maxMemory()/1024;
        long used = total - free;
        // Percentage of the allocated heap in use, e.g. used 300,000 KB of total 400,000 KB gives
        // 75; percentFormat prints at most one decimal.
        double ratio = (used * 100.0) / total;

        ret = "Memory info --  " +
            "Total: " 	+ kbFormat.format(total) +
            ", Used: " 	+ kbFormat.format(used) +
            " ("		+ percentFormat.format(ratio) + "%)" +
            ", Max available: " 	+ kbFormat.format(max);

        return ret;
    }

    /**
     * Initiate MemoryInfo threading
     */
    public void doThread(int mode)
    {
        this.mode = mode;

        Thread t =  new Thread(this);
        t.start();
    }
    /**
     * Sets the calling interval time
     */
    public void setIntervalTime(long interval)
    {
        this.intervalTime = interval;
    }

    public void killThread()
    {
    }
    /**
     * Implementation of the run method of Runnable
     */
    public void run()
    {
        if (mode == MODE_USED)
        {
            printUsed();
        }
        else if (mode == MODE_USED_LABEL)
        {
            printUsedToLabel();
        }
    }
    /**
     * Display the memory usage to the standard output stream
     */
    public void printUsed()
    {
        terminate = true;
        while(terminate)
        {
            getInfo();
            System.out.println(
                "Memory Used: " + getFormattedString(usedKb));
            try { Thread.sleep(intervalTime); } catch (InterruptedException e) {e.printStackTrace();}

        }
    }
    public void setLabel(JLabel label)
    {
        this.label = label;
    }
    /**
     * Display the memory usage to the JLabel
     */
    public void printUsedToLabel()
    {
        terminate = true;
        while(terminate)
        {
            getInfo();
            // Shows used against maximum heap, e.g. a max of 1,860,000 KB is shown as "1.86 GB".
            label.setText(getFormattedString(usedKb)
            + " used"
            + " / "
            + getFormattedString(maxKb));
            try { Thread.sleep(intervalTime); } catch (InterruptedException e) {e.printStackTrace();}
        }
    }
    /**
     * Get the memory usage to the variables
     */
    private void getInfo()
    {
        freeKb	= Runtime.getRuntime().freeMemory()/1024.0;
        totalKb =  Runtime.getRuntime().totalMemory()/1024.0;
        maxKb	=  Runtime.getRuntime().maxMemory()/1024.0;
        usedKb	= totalKb - freeKb;
    }
    /**
     * Return the string of the memory usage with the rounded value and the unit
     */
    private String getFormattedString(double value)
    {
        // The digit count of the value picks both the unit and the pattern, so about three
        // significant digits show; units step by 1000, not 1024. Example: 123,456 KB gives degree
        // 5, is divided by 1000 to 123.456 and formatted with "000" as "123 MB".
        int degree = (int) Math.log10(value);
        String formatStr = "";
        String unitStr = "";
        double round = value;

        switch (degree) {
            case 1:
                formatStr = "00.0";
                unitStr = "KB";
            break;
            case 2:
                formatStr = "000";
                unitStr = "KB";
            break;
            case 3:
                formatStr = "0.00";
                unitStr = "MB";
                round = round/1000.0;
            break;
            case 4:
                formatStr = "00.0";
                unitStr = "MB";
                round = round/1000.0;
            break;
            case 5:
                formatStr = "000";
                unitStr = "MB";
                round = round/1000.0;
            break;
            case 6:
                formatStr = "0.00";
                unitStr = "GB";
                round = round/1000000.0;
            break;
            case 7:
                formatStr = "00.0";
                unitStr = "GB";
                round = round/1000000.0;
            break;
            case 8:
                formatStr = "000";
                unitStr = "GB";
                round = round/1000000.0;
            break;
            default:
                formatStr = "#,000";
                unitStr = "GB";
                round = round/1000000.0;
        }

        DecimalFormat form = new DecimalFormat(formatStr);

        String ret = form.format(round) + " " + unitStr;

        return ret;
    }
}
