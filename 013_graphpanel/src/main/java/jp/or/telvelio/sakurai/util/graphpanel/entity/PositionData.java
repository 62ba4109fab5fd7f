package jp.or.telvelio.sakurai.util.graphpanel.entity;

/**
 * Pixel counterpart of PlotData: integer x and y, z kept as is, all starting at 0, and an
 * optional label.
 */
public class PositionData {
public int x=0,y=0;
public double z=0;
public String label;
}
