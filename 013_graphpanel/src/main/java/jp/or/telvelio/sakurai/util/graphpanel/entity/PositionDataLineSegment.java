package jp.or.telvelio.sakurai.util.graphpanel.entity;

/**
 * Integer counterpart of LineSegment. z has no initializer but defaults to 0.
 */
public class PositionDataLineSegment {
public int x1=0,y1=0,x2=0,y2=0,z;
}
