/*
 * Holds only a string field no, with no behaviour.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.merge;

public class AlignRow {
    public String no;
}
