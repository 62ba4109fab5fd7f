/*
 * Holds eight public sets of Relation objects, each starting empty; membership follows Relation's
 * equals and hashCode, so a relation equal to one already present is not added twice.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main;

import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Relation;

public class DataSimpleAlign {

	public HashSet<Relation> relationSetGood = new HashSet<Relation>();

	public HashSet<Relation> rel2Way = new HashSet<Relation>();
	public HashSet<Relation> rel1Way = new HashSet<Relation>();
	public HashSet<Relation> relEven = new HashSet<Relation>();

	public HashSet<Relation> rel2Way_Even = new HashSet<Relation>();
	public HashSet<Relation> rel1Way_Even = new HashSet<Relation>();
	public HashSet<Relation> relOther = new HashSet<Relation>();
	public HashSet<Relation> relationCleaned = new HashSet<Relation>();

}
