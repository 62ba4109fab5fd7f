/*
 * Tracks a box of minimum and maximum x, y and z. initialize sets the bounds outright, update
 * widens them to take in a point or a range, and restrict clamps values into the box.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

public class MinMaxDouble {
public double xMin=0,xMax=0;
public double yMin=0,yMax=0;
public double zMin=0,zMax=0;
/**
 * 全ての座標値の値を与える
 * 
 * @param xmin
 * @param xmax
 * @param ymin
 * @param ymax
 * @param zmin
 * @param zmax
 */
public void initialize(double xmin,double xmax,double ymin,double ymax,double zmin,double zmax){
	xMin=xmin;
	xMax=xmax;
	yMin=ymin;
	yMax=ymax;
	zMin=zmin;
	zMax=zmax;
}
/**
 * x,y,z座標の最小値と最大値をそれぞれ同じ値で設定する
 * 
 * @param x
 * @param y
 * @param z
 */
public void initialize(double x,double y,double z){
	xMin=x;
	xMax=x;
	yMin=y;
	yMax=y;
	zMin=z;
	zMax=z;
}
/**
 * 全ての座標値に同じ値を与える。
 * 
 * @param value
 */
public void initialize(double value){
	xMin=value;
	xMax=value;
	yMin=value;
	yMax=value;
	zMin=value;
	zMax=value;
}
/**
 * 与えられた最大値と最小値を自身と比較して範囲が広がる場合は更新する
 * 
 * @param xmin
 * @param xmax
 * @param ymin
 * @param ymax
 * @param zmin
 * @param zmax
 */
public void update(double xmin,double xmax,double ymin,double ymax,double zmin,double zmax){
	if(xmin < xMin) xMin=xmin;
	if(xmax > xMax) xMax=xmax;
	if(ymin < yMin) yMin=ymin;
	if(ymax > yMax) yMax=ymax;
	if(zmin < zMin) zMin=zmin;
	if(zmax > zMax) zMax=zmax;
}
/**
 * x,y,z軸の三軸の値が自身の最大値最小値の範囲外である場合、それで更新する
 * 
 * @param x
 * @param y
 * @param z
 */
public void update(double x,double y,double z){
	// Starting from the 0 defaults, update(5,5,5) gives x 0..5, so callers seed the box with
	// initialize(x,y,z) from a real point first.
	if(x < xMin) xMin=x;
	if(x > xMax) xMax=x;
	if(y < yMin) yMin=y;
	if(y > yMax) yMax=y;
	if(z < zMin) zMin=z;
	if(z > zMax) zMax=z;
}
/**
 * Clamps the argument's bounds into this box in place: with this box at x 0..10, an argument of x
 * -5..8 becomes 0..8.
 */
public void restrict(MinMaxDouble minMax){
	minMax.xMin=restrictMin(minMax.xMin,xMin);
	minMax.xMax=restrictMax(minMax.xMax,xMax);
	minMax.yMin=restrictMin(minMax.yMin,yMin);
	minMax.yMax=restrictMax(minMax.yMax,yMax);
	minMax.zMin=restrictMin(minMax.zMin,zMin);
	minMax.zMax=restrictMax(minMax.zMax,zMax);
}
public double restrictXMin(double xmin){
	return restrictMin(xmin,xMin);
}
public double restrictXMax(double xmax){
	return restrictMax(xmax,xMax);
}
public double restrictYMin(double ymin){
	return restrictMin(ymin,yMin);
}
public double restrictYMax(double ymax){
	return restrictMax(ymax,yMax);
}
public double restrictZMin(double zmin){
	return restrictMin(zmin,zMin);
}
public double restrictZMax(double zmax){
	return restrictMax(zmax,zMax);
}
/**
 * Returns the larger value, so a minimum is only ever raised; an input above the upper bound, such
 * as 12 against 0..10, passes through unchanged.
 */
private double restrictMin(double minInput, double minThis){
	if (minInput < minThis){
		return minThis;
	}  else {
		return minInput;
	}
}
private double restrictMax(double maxInput, double maxThis){
	if (maxInput > maxThis){
		return maxThis;
	}  else {
		return maxInput;
	}
}
}
