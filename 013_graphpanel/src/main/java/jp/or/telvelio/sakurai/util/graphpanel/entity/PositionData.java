package jp.or.telvelio.sakurai.util.graphpanel.entity;

/**
 * Integer counterpart of PlotData, with all values starting at 0 and an optional label.
 */
public class PositionData {
public int x=0,y=0,z=0;
public String label;
}
