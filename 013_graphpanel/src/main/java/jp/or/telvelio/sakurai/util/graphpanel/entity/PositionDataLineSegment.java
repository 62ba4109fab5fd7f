package jp.or.telvelio.sakurai.util.graphpanel.entity;

/**
 * Pixel counterpart of LineSegment; z is kept as is and defaults to 0.
 */
public class PositionDataLineSegment {
public int x1=0,y1=0,x2=0,y2=0;
public double z;
}
