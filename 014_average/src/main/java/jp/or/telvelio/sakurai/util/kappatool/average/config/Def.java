/*
 * Holds the tool's version text in one public static field.
 */
package jp.or.telvelio.sakurai.util.kappatool.average.config;

/**
 * Default Values.
 * 
 */
public class Def {
	public static String Version = "1.0";
}
