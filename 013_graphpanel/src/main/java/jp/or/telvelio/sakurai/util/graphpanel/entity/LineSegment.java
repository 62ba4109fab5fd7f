/*
 * Plain holder for a segment from (x1,y1) to (x2,y2) with a value z.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

public class LineSegment {
public double x1,y1,x2,y2,z;
}
