/*
 * Holds one connect-the-numbers task: an array of points on a square grid, image names and display
 * and checking flags. isConsistent checks the points against the grid size, and getPointID turns
 * the coordinates into one text string.
 */
package de.valmevel.demat.data.games;

import de.valmevel.demat.data.AbstractGameItem;

import java.awt.Point;

public class ConnectNumbersItem extends AbstractGameItem {
	private Point[] point = new Point[0];
	private String image = "";
	private String solutionImage = "";
	private boolean open = true;
	private int grid = 100;
	private String[] pointLabels = null;
	private boolean onlineCheck = false;
	private boolean displayLabels = true;
	private boolean displayPoints = true;	



	public ConnectNumbersItem( Point[] point, String image, boolean open, int grid ){
		this.point = point;
		this.image = image;
		this.open = open;
		this.grid=grid;
	}	

	/**
	 * Rejects the item if any point has x or y greater than grid; a value equal to grid is
	 * allowed. With grid 100, the point (100, 50) passes, while (101, 0) prints the image name and
	 * index 0 and returns false. An empty point array also fails.
	 */
	@Override
	public boolean isConsistent() {
		for( int i=0; i<point.length; i++ ){
			if( point[i].x > grid || point[i].y > grid ){
				System.out.println( image + " " + i );
				return false;
			}
		}
		if( point.length == 0 ){
			return false;
		}
		return true;
	}

	
	public Point[] getPoint() { return point; }
	public void setPoint(Point[] point) { this.point = point; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public boolean isOpen() { return open; }
	public void setOpen( boolean open ) { this.open = open; }
	public int getGrid(){ return grid; }
	public void setGrid( int grid ){ this.grid = grid; }
	public String[] getPointLabels(){ return pointLabels; }
	public void setPointLabels( String[] pointLabels ){ this.pointLabels = pointLabels; }
	public String getSolutionImage(){ return solutionImage; }
	public boolean isOnlineCheck(){ return onlineCheck; }
	public boolean isDisplayLabels(){ return displayLabels; }
	public boolean isDisplayPoints(){ return displayPoints; }


	/**
	 * Writes one line "x y" per point, in array order, so the points (3,4) and (10,0) give "3
	 * 4\n10 0\n". An empty array gives an empty string.
	 */
	public String getPointID(){
		StringBuilder pointID = new StringBuilder();
		for( int i=0; i<point.length; i++ ){
			pointID.append( point[i].x + " " + point[i].y + "\n");
		}
		return pointID.toString();
	}

}
