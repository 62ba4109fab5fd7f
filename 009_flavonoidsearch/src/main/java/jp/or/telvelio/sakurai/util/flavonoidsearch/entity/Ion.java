/*
 * Holds one spectrum peak as a mass with its intensity.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

public class Ion {
	public double mass;
	public double intensity;
}
