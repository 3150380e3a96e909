package de.valmevel.demat34.training.data.geometry;

import de.valmevel.demat.data.AbstractGameItem;

import java.awt.Point;

/**
 * Diese Klasse enthält die Daten einer Spiegelzeichnungs-Aufgabe.
 */

public class MirrorPaintingItem extends AbstractGameItem{

	/**
	 * Die Punkte der Figur.
	 */
	private Point [] pointList = null;
	
	/**
	 * Die Achsenbestimmung.
	 * 0: vertikal: Bild links - Spiegel rechts
	 * 1: diagonal bottom
	 * 2: horizontal
	 * 3: diagonal top
	 */
	private int axis = 0;
	
	
	/**
	 * Die Größe des grids.
	 */
	private int grid = 20;

	/**
	 * Constructor.
	 * 
	 * @param point Die Punkte der Figur
	 * @param axis Die Spiegelachse
	 * @param grid Die Größe des Grids
	 * @param question Die Fragestellung
	 */
	public MirrorPaintingItem(Point[] point, int axis, int grid, String question){
		// The point array is kept by reference, so setPoint(Point, int) also changes the caller's
		// array.
		this.grid = grid;
		this.pointList = point;
		this.axis = axis;
		this.setQuestion(question);
	}
	
	
	/**
	 * Get an index of the point.
	 * @param index
	 * @return the element
	 */
	public Point getPoint(int index){
		return pointList[index];
	}
	
	/**
	 * @return the grid
	 */
	public int getGrid() {
		return grid;
	}


	/**
	 * @param grid the grid to set
	 */
	public void setGrid(int grid) {
		this.grid = grid;
	}


	/**
	 * Set an index of the point.
	 * @param point
	 * @param index
	 */
	public void setPoint(Point point, int index){
		pointList[index] = point;
	}
	
	
	
	/**
	 * @return the point
	 */
	public Point[] getPoint() {
		return pointList;
	}

	/**
	 * @param point the point to set
	 */
	public void setPoint(Point[] point) {
		this.pointList = point;
	}

	
	/**
	 * @return the axis
	 */
	public int getAxis() {
		return axis;
	}


	/**
	 * @param axis the axis to set
	 */
	public void setAxis(int axis) {
		this.axis = axis;
	}


	@Override
	public boolean isConsistent() {
		
		if (pointList == null) return false;
		if (pointList.length == 0) return false;
		if ((axis < 0)||(axis > 3)) return false;

		//- Aufgaben mit Punkten außerhalb des Grids bedeuten eine Inkonsistenz
		for (int i = 0; i < pointList.length; i++){
			// Each coordinate must lie between 1 and grid-1. With grid 20 that is 1 to 19, so no
			// point sits on the border.
			if (pointList[i].x < 1) return false;
			if (pointList[i].x > grid-1) return false;
			if (pointList[i].y < 1) return false;
			if (pointList[i].y > grid-1) return false;
		}
		
		//- Das Grid muss gerade sein und alle Punkte müssen auf einer Seite der Achse liegen
		if (grid %2 > 0) return false;
		for (int i = 0; i < pointList.length; i++){
			// For axis 0 and axis 2, with grid 20 a coordinate may reach at most 9, one short of
			// the axis at 10.
			if ((axis == 0)&&(pointList[i].x > grid/2-1)) return false;
			if ((axis == 2)&&(pointList[i].y > grid/2-1)) return false;
			if (axis == 1){
				// Axis 1 requires x + y < grid and axis 3 requires y < x, so points on the
				// diagonal are rejected. For example, (5,15) fails for axis 1 on grid 20.
				if (pointList[i].y >= grid-pointList[i].x) return false;	
			}else if (axis == 3){
				if (pointList[i].y >= pointList[i].x) return false;	
			}
		}
		
		
		
		return true;
	}
	
}
