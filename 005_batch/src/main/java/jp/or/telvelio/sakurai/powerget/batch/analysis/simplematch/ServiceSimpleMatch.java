/*
 * Static entry points that read parameters and samples through LogicSimpleMatch and hand them to
 * the matching or alignment logic, or pass a parameter file straight through.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;

public class ServiceSimpleMatch {

    public static void doSimpleMatch(File sampleFile, File paramFile, File outFile){
        ParamSimpleMatch orgParam = LogicSimpleMatch.getParameters(paramFile);
        ArrayList<Sample> samples = LogicSimpleMatch.getSamples(sampleFile);
        // samples.get(0) requires at least one sample; an empty list throws
        // IndexOutOfBoundsException.
        LogicSimpleMatchMulti.doSimplmeMatch(samples, samples.get(0).checkFile.getPath(), orgParam, outFile, orgParam.outputType);
    }

    public static void doSimpleAlignment(File sampleFile, File paramFile, File outDir){
        // Creates the output directory before any logic runs; the mkdirs result is not checked.
        if(!outDir.exists()) outDir.mkdirs();

        ParamSimpleMatch orgParam = LogicSimpleMatch.getParameters(paramFile);
        ArrayList<Sample> samples = LogicSimpleMatch.getSamples(sampleFile);
        LogicSimpleMatchMulti.doAlign(samples, orgParam, outDir);
    }

    public static void doAlignment(File paramFile) {
        LogicSimpleMatch.doAlignment(paramFile);
    }

    public static ArrayList<File> getAlignmentParamFiles(File inFile) {
        return LogicSimpleMatch.getAlignmentParamFiles(inFile);
    }
}
