/*
 * Generates randomized training items for arithmetic, geometry, multiple-choice and
 * shape-comparison tasks and serializes each one to XML with XStream. main registers the class
 * aliases and then runs a single generator. Most generators run a retry loop: draw random
 * parameters, build an id string, skip ids already in idList, skip items whose isConsistent() is
 * false, and append the XML. The static serializer, Random, idList, id and sBuilder are shared, so
 * the generators that use them see each other's earlier ids and output. Results are either printed
 * or written to items.txt after removing the default-false tried/solution elements.
 */
package de.valmevel.demat34.training.computation;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.games.ShapeComparisonItem;
import de.valmevel.demat34.training.data.arithmetics.AdditionSubstractionItem;
import de.valmevel.demat34.training.data.arithmetics.DivisionItem;
import de.valmevel.demat34.training.data.arithmetics.MultiplicationItem;
import de.valmevel.demat34.training.data.arithmetics.ScaleItem;
import de.valmevel.demat34.training.data.arithmetics.SequenceItem;
import de.valmevel.demat34.training.data.geometry.MirrorPaintingItem;
import de.valmevel.demat34.training.data.geometry.ScaleComparisonItem;
import de.valmevel.demat34.training.data.textual.MultipleChoiceItem;
import de.valmevel.demat34.training.data.textual.SizeComparisonItem;
import de.valmevel.demat34.training.data.textual.TextualTaskItem;
import de.valmevel.tools.file.FileUtil;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class RandomNumbers {
	
	/**
	 * Shared serializer; the aliases set in setXStreamAliases apply to every later toXML call, so
	 * they must be registered first.
	 */
	private static XStream xstream = new XStream(new DomDriver());
	private static Random rand = new Random();

	/**
	 * Ids of items already generated; generators that use this static list never repeat an item
	 * that an earlier generator in the same run already produced.
	 */
	private static ArrayList<String> idList = new ArrayList<String>( 300 );
	private static String id = "";
	
	/**
	 * Collects the XML of every accepted item so it can be saved in one write; being static, a
	 * later generator that saves would also write earlier generators' items.
	 */
	private static StringBuilder sBuilder = new StringBuilder( 30000 );
	
	public static void main(String[] args) {
		// Aliases must be in place before any generator serializes, or the XML would carry fully
		// qualified class names.
		setXStreamAliases();

		zahlenstrahl();
	}
	
	/**
	 * For set i the target is image 1, the alternatives are images 1 to 6 and the correct answer
	 * is image 6, e.g. i=3 gives target dice3_1.jpg and correct dice3_6.jpg.
	 */
	private static void zauberwuerfel() {
    	
    	String question = "Welche Figur passt nicht?";
    	
    	for( int i=1; i<=20; i++ ) {
        	
        	String target = "dice" + i + "_1.jpg";
        	String[] alt = new String[6];
        	String correct = "dice" + i + "_6.jpg";
        	for( int j=1; j<=6; j++ ) {
        		alt[j-1] = "dice" + i + "_" + j + ".jpg";
        	}

        	ShapeComparisonItem item = new ShapeComparisonItem( target, alt, correct, question );
        	sBuilder.append( xstream.toXML( item ) + "\n" );
    	}
    	
    	// Removing an element leaves an empty line, i.e. "\n\n"; deleting that pair joins the
    	// neighbouring lines, which keeps the XML well formed.
    	FileUtil.saveText( new File( "items.txt" ), 
    			sBuilder.toString()
    			.replaceAll( "  <tried>false</tried>", "")
    			.replaceAll( "  <solution>false</solution>", "")
    			.replaceAll( "\n\n", "" ) );
    	
	}
	
	/**
	 * Builds one fixed item and only prints it; nothing is saved.
	 */
	private static void multipleChoice() {
		
		String text = "Peter, Tim und Lukas haben Äpfel gesammelt. Sie haben insgesamt 11 Äpfel. " +
				"Sie teilen die Äpfel auf und jeder soll gleich viele Äpfel erhalten. " +
				"Wieviele Äpfel bekommt jeder, wieviele bleiben übrig?";
		String question = "Welcher Lösungsweg ist der Richtige?";
		
		String[] answer = {
				"Man teilt 11 durch drei und schaut, wieviel Rest bleibt.",
				"Man teilt 3 durch 11 und schaut, wieviel Rest bleibt.",
				"Man zieht von 11 drei ab und schaut, wieviel Rest bleibt."
		};
		String correctAlternative = "Man teilt 11 durch drei und schaut, wieviel Rest bleibt.";
		
		MultipleChoiceItem item = new MultipleChoiceItem( text, question, answer, correctAlternative );
		System.out.println( xstream.toXML( item ) );
	}
	
	/**
	 * nr counts draws since the last accepted item and is reset on success, so the loop stops
	 * after 10000 failures in a row or once total reaches 101.
	 */
	private static void scaleComparisson() {

		int nr = 0;
		int total = 0;
		
		while( nr < 10000 && total <= 100 ) {
			
			nr++;
			System.out.print( "." );
			
			// width 20–60, height 15–25, factor1 2–5, and factor2 from factor1+1 to 3*factor1,
			// e.g. factor1=3 gives factor2 in 4–9; alt gets 4 to 6 entries.
			int width = rand.nextInt( 41 ) + 20;
			int height = rand.nextInt( 11 ) + 15;
			int factor1 = 2 + rand.nextInt( 4 );
			int factor2 = factor1 + rand.nextInt( factor1 * 2 ) + 1;
			int[] alt = new int[4 + rand.nextInt( 3 )];
			
			// factor1 is at least 2, so this picks alt[0]=3 when factor1 is 3 and alt[0]=2 for 2,
			// 4 and 5.
			if( factor1 != 1 && factor1 != 3 ) {
				alt[0] = 2;
			} else {
				alt[0] = factor1;
			}
			
			// Each alternative exceeds the previous one by 1 to 3, so the list is strictly
			// increasing.
			for( int i=1; i<alt.length; i++ ) {
				alt[i] = alt[i-1] + rand.nextInt( 3 ) + 1;
			}
			
			boolean mark = false;
			
			// Dividing by 5 makes sizes in the same block of five count as duplicates, e.g. widths
			// 40 and 44 both give 8.
			id = width/5 + " " + height/5 + " " + factor1 + " " + mark + " " + factor2;
			
			for( int i=0; i<alt.length; i++ ) {
				id += " " + alt[i];
			}
			
			// The id is recorded before the consistency check, so rejected combinations are not
			// drawn again.
			if( idList.contains( id ) ) continue; else idList.add( id );

			ScaleComparisonItem item = new ScaleComparisonItem( width, height, factor1, factor2, alt, mark, "" );
			// Caps the scaled width at 400 and keeps only 4 or 5 alternatives; e.g. width 60 with
			// factor2 7 gives 420 and is rejected.
			if( !item.isConsistent() || factor2*width > 400 || alt.length >= 6 ) continue;

			sBuilder.append( xstream.toXML( item ) + "\n" );
			System.out.println( );
			nr = 0;
			total++;
		}
		
		FileUtil.saveText( new File( "items.txt" ), 
				sBuilder.toString()
				.replaceAll( "  <tried>false</tried>", "")
				.replaceAll( "  <solution>false</solution>", "")
				.replaceAll( "\n\n", "" ) );
		
		System.out.println( "\n\nTotal: " + total );
	}
	
	private static void mirror() {
		
		Point[] point = new Point[12];
		
		int axis = 0;
		
		String question = "Bitte zeichne die Spiegelfigur.";
		int grid = 14;
		
		int nr = 0;
		int total = 0;
		
		// There is no cap on total; the loop ends only after 10000 consecutive draws yield no new
		// consistent item.
		while( nr < 10000 ) {
			
			nr++;
			System.out.print( "." );
			
			// axis is 0 or 2. For axis 0, x spans -2..7 and y spans -2..14; for axis 2 the ranges
			// swap.
			axis = rand.nextInt( 2 ) * 2;
			
			if( axis == 0 ) {
				point[0] = new Point( rand.nextInt( grid/2-1 ) - rand.nextInt( 5 ) + 2, rand.nextInt( grid-1 ) - rand.nextInt( 5 ) + 2 );
			} else {
				point[0] = new Point( rand.nextInt( grid-1 ) - rand.nextInt( 5 ) + 2, rand.nextInt( grid/2-1 ) - rand.nextInt( 5 ) + 2 );
			}
			
			// The other eleven corners are fixed offsets from point[0] within x..x+3 and y-1..y+2,
			// so every item shows the same figure, only moved.
			point[1] = new Point( point[0].x, point[0].y + 1 );
			point[2] = new Point( point[0].x + 1, point[0].y + 1 );
			point[3] = new Point( point[0].x + 1, point[0].y + 2 );
			point[4] = new Point( point[0].x + 2, point[0].y + 2 );
			point[5] = new Point( point[0].x + 2, point[0].y + 1 );
			point[6] = new Point( point[0].x + 3, point[0].y + 1 );
			point[7] = new Point( point[0].x + 3, point[0].y );
			point[8] = new Point( point[0].x + 2, point[0].y );
			point[9] = new Point( point[0].x + 2, point[0].y - 1 );
			point[10] = new Point( point[0].x + 1, point[0].y - 1 );
			point[11] = new Point( point[0].x + 1, point[0].y );
			
			// Start point and axis fully determine the figure, so they suffice as the id.
			id = point[0].x + " " + point[0].y + " " + axis;
			
			if( idList.contains( id ) ) continue; else idList.add( id );

			MirrorPaintingItem item = new MirrorPaintingItem( point, axis, grid, question );
			
			if( !item.isConsistent() ) continue;

			sBuilder.append( xstream.toXML( item ) + "\n" );
			System.out.println( );
			nr = 0;
			total++;
		}
		
		FileUtil.saveText( new File( "items.txt" ), 
				sBuilder.toString()
				.replaceAll( "  <tried>false</tried>", "")
				.replaceAll( "  <solution>false</solution>", "")
				.replaceAll( "\n\n", "" ) );
		
		System.out.println( "\n\nTotal: " + total );
	}
	
	/**
	 * The local id, idList and sBuilder shadow the static ones, so this generator's dedup and
	 * output are independent of the others.
	 */
	private static void subtraktion() {
		
		int minuend = 0, subtrahend = 0, result = 0;
		String resultText = "";
		String resultGaps = "";
		String[] numbers = new String[2];
		String[] numberGaps = new String[2];
		String note = "";
		String noteGaps = "";
		String id = "";
		ArrayList<String> idList = new ArrayList<String>( 300 );
		
		StringBuilder sBuilder = new StringBuilder( 30000 );
		
		int nr = 0;
		String question = "Bitte ergänze die fehlenden Zahlen:";
		
		while( nr < 350 ) {
			
			System.out.println( nr );

			numbers[0] = "";
			numbers[1] = "";

			numberGaps[0] = "";
			numberGaps[1] = "";

			resultGaps = "";

			// Both operands lie in 100..999999; draws with subtrahend not below minuend are
			// retried.
			minuend = rand.nextInt( 999900 ) + 100;
			subtrahend = rand.nextInt( 999900 ) + 100;
			
			if( subtrahend >= minuend ) continue;
			
			result = minuend - subtrahend;
			resultText = String.valueOf( result );
			
			numbers[0] = String.valueOf( minuend );
			numbers[1] = String.valueOf( subtrahend );
			
			final int minuendLength = numbers[0].length();
    		final int subtrahendLength = numbers[1].length();
			final int resultLength = resultText.length();
			
			// Both subtrahend and result are smaller than the minuend, so this demands equal digit
			// counts; e.g. 523417-500000=23417 has 5 digits and is rejected.
			if( resultLength < minuendLength || subtrahendLength < minuendLength ) continue;
			
			int[] minuendDigits = new int[minuendLength];
			int[] subtrahendDigits = new int[minuendLength];
			int[] resultDigits = new int[minuendLength];
			
			if( minuendLength != subtrahendLength ) continue;
		
			// move numbers to the right if
			// they don't have the same length of digits
			
			int subtrahendOffset = minuendLength - subtrahendLength;
			int resultOffset = minuendLength - resultLength;

			boolean borrow = false;
			
			// get digits of the numbers
			
			for( int i=minuendLength-1; i>=0; i-- ) {
				minuendDigits[i] = Integer.parseInt( numbers[0].substring( i, i+1 ) );
				try {
					// A negative start index for a shorter number throws, and the catch pads that
					// leading column with 0.
					subtrahendDigits[i] = Integer.parseInt( numbers[1].substring( i-subtrahendOffset, i+1-subtrahendOffset ) );
				} catch( Exception e ) {
					subtrahendDigits[i] = 0;
				}
				try {	
					resultDigits[i] = Integer.parseInt( resultText.substring( i-resultOffset, i+1-resultOffset ) );
				} catch( Exception e ) {
					
				}
			}
			
			id = String.valueOf( minuend ) + subtrahend;
			if( idList.contains( id ) ) continue; else idList.add( id );
			
			numberGaps[0] = "";
			numberGaps[1] = "";
			resultGaps = "";
			
			// For each column, exactly one of the three rows gets "x": case 0 hides the subtrahend
			// digit when it is not smaller than the minuend digit and otherwise the minuend digit,
			// case 1 hides the subtrahend, case 2 the result; e.g. column 5-3=2 in case 0 gives
			// x,3,2.
			for( int i=0; i<numbers[1].length(); i++ ) {

				int stelle = rand.nextInt( 3 );
				
				if( stelle == 0 ) {

					if( subtrahendDigits[i] >= minuendDigits[i] ) {
						numberGaps[0] += minuendDigits[i];
						numberGaps[1] += "x";
						resultGaps += resultDigits[i];
					} else {
						numberGaps[0] += "x";
						numberGaps[1] += subtrahendDigits[i];
						resultGaps += resultDigits[i];
					}
										
				} else if( stelle == 1 ) {
					numberGaps[0] += minuendDigits[i];
					numberGaps[1] += "x";
					resultGaps += resultDigits[i];
				} else if( stelle == 2 ) {
					numberGaps[0] += minuendDigits[i];
					numberGaps[1] += subtrahendDigits[i];
					resultGaps += "x";
				}
			}
			
			// note and noteGaps stay empty for subtraction.
			AdditionSubstractionItem item = new AdditionSubstractionItem( 
					numbers, numberGaps, 
					note, noteGaps, 
					resultText, resultGaps );
			
			item.setQuestion( question );
			
			sBuilder.append( xstream.toXML( item ) + "\n" );

			nr++;
		}
		
		FileUtil.saveText( new File( "items.txt" ), 
						sBuilder.toString()
						.replaceAll( "  <tried>false</tried>", "")
						.replaceAll( "  <solution>false</solution>", "")
						.replaceAll( "\n\n", "" ) );
	}
	
	/**
	 * factor1 is drawn from 100..9999 and factor2 from 2..99; the static idList is used but the
	 * builder is local, and up to 301 items are saved.
	 */
	private static void multipliziere() {
		
		int factor1 = 0, factor2 = 0, result = 0;
		int n = 0;
		int total = 0;
		int nr = 0;
		
		StringBuilder sBuilder = new StringBuilder( 30000 );
		
		while( nr < 100000 && total <= 300 ) {
			
			nr++;
			System.out.print( "." );
			
			factor1 = 100 + rand.nextInt( 9900 );
			factor2 = 2 + rand.nextInt( 98 );
			
			id = factor1 + " " + factor2;
			if( idList.contains( id ) ) continue; else idList.add( id );
			
			MultiplicationItem item = new MultiplicationItem( factor1, factor2, "Bitte rechne ..." );
			
			if( !item.isConsistent() ) continue;
			
			sBuilder.append( xstream.toXML( item ) + "\n" );
			System.out.println( );
			n++;
			nr = 0;
			total++;
		}
		
		FileUtil.saveText( new File( "items.txt" ), 
				sBuilder.toString()
				.replaceAll( "  <tried>false</tried>", "")
				.replaceAll( "  <solution>false</solution>", "")
				.replaceAll( "\n\n", "" ) );
		
		System.out.println( "\n\nTotal: " + total );
		
	}
	
	/**
	 * n counts printed items. An even n draws the dividend from 0..899 and an odd n from 0..9899,
	 * but the filter keeps only dividends of 2..99.
	 */
	private static void division() {
		
		int divisor = 0;
		int dividend = 0;
		int factor = 1;
		
		int n = 0;

		while( n < 500 ) {
			
			divisor = 1 + rand.nextInt( 99 );
			factor = (int)Math.pow( 10, 1 + rand.nextInt( 3 ));
			
			if( n%2 == 0 ) {
				dividend = rand.nextInt( 900 );
			} else {
				dividend = rand.nextInt( 9900 );
			}
			
			// Because log is monotonic, the first test rejects divisor >= dividend, and a dividend
			// of 0 gives -Infinity. Accepted pairs have quotient at least 3 and a nonzero
			// remainder; e.g. 38/7 passes, and with factor 10 the item gets 70 and 380.
			if( Math.log( divisor ) >= Math.log( dividend ) || dividend/divisor < 3 || 
					dividend%divisor == 0 || dividend > 99 || dividend <= 1 || divisor <= 1 ||
					dividend <= divisor ) continue;
			
			// Scaling both by 10, 100 or 1000 keeps the quotient and scales the remainder.
			DivisionItem div = new DivisionItem( divisor*factor, dividend*factor, "Bitte teile ..." );
			
			System.out.println( xstream.toXML( div ) );
			n++;
		}
	}
	
	/**
	 * lowerbound is a multiple of 15, the span is 30 or 60, target is its midpoint and digit is 15
	 * or 30.
	 */
	private static void zahlenstrahl() {
		
		int lowerbound = 0, upperbound = 0, target = 0, digit = 0, diff = 0;
		
		int n = 0;
		
		while( n < 100 ) {
			
			lowerbound = rand.nextInt( 1000 );
			
			if( lowerbound%15 != 0 ) continue;
			
			diff = 30 + 30 * rand.nextInt( 2 );
			
			upperbound = lowerbound + diff;
			target = lowerbound + diff/2;
			
			digit = 15 * ( rand.nextInt( 2 ) + 1 );
			
			// Even n requires both bounds in the same hundred, odd n in different ones; e.g. n=0
			// with 120..180 passes, and n=1 with 180..210 passes.
			if( upperbound >= 1000 || (upperbound - lowerbound)%digit != 0 ||
				( (n%2 == 0 ) ? lowerbound/100 != upperbound/100 : lowerbound/100 == upperbound/100 ) ||
				lowerbound <= 0 || target <= lowerbound || upperbound <= target ||
				idList.contains( lowerbound ) ) continue;
			
			idList.add( String.valueOf( lowerbound ) );
			
			ScaleItem item = new ScaleItem( lowerbound, target, upperbound, digit, "Welche Zahl fehlt?" );
			System.out.println( xstream.toXML( item ) );
			n++;
		}
		
	} 
	
	/**
	 * Adds three numbers of 0..99999 and prints an item whose note is the carry digit of every
	 * column.
	 */
	private void additionItem() {

		for( int i=0; i<35; i++ ) {
    		
    		int[] d = new int[3];
    		
    		d[0] = (int)(rand.nextDouble() * (100000.0));
    		d[1] = (int)(rand.nextDouble() * (100000.0));
    		d[2] = (int)(rand.nextDouble() * (100000.0));
    		
    		String[] numbers = new String[] {
    				String.valueOf( d[0] ),
    				String.valueOf( d[1] ), 
    				String.valueOf( d[2] ) };

    		String solution = String.valueOf( d[0] + d[1] + d[2] );
    		
    		// get characters
    		
    		char[] chars1 = String.valueOf( d[0] ).toCharArray();
    		char[] chars2 = String.valueOf( d[1] ).toCharArray();
    		char[] chars3 = String.valueOf( d[2] ).toCharArray();
    		
    		// find length of longest number
    		
    		int length = chars1.length;
    		if( chars2.length > length ) length = chars2.length;
    		if( chars3.length > length ) length = chars3.length;
    		
    		// create arrays for the digits of the numbers
    		// and initialize them with zeros
    		
    		int[] digits1 = new int[length];
    		int[] digits2 = new int[length];
    		int[] digits3 = new int[length];
    		
    		for( int j=0; j<length; j++ ) {
    			digits1[j] = 0;
    			digits2[j] = 0;
    			digits3[j] = 0;
    		}
    		
    		// move numbers to the right if
    		// they don't have the same length of digits
    		
    		int clength = length - chars1.length;

    		// Right-aligns the digits and stops after the first character, leaving leading zeros;
    		// e.g. length 5 and "42" give 0,0,0,4,2.
    		for( int j=length-1; j>=0; j-- ) {
    			digits1[j] = Character.getNumericValue( chars1[j-clength] );
    			if( j-clength == 0 ) break;
    		}
    		
    		clength = length - chars2.length;
    		
    		for( int j=length-1; j>=0; j-- ) {
    			digits2[j] = Character.getNumericValue( chars2[j-clength] );
    			if( j-clength == 0 ) break;
    		}
    		
    		clength = length - chars3.length;
    		
    		for( int j=length-1; j>=0; j-- ) {
    			digits3[j] = Character.getNumericValue( chars3[j-clength] );
    			if( j-clength == 0 ) break;
    		}
    		
    		// compute carry number

    		String note = "";
    		
    		int carry = 0;
    		// Each column's carry includes the carry from its right; e.g. 58+67+9 gives units 24
    		// (carry 2) and tens 13 (carry 1), so note is "12" for the sum 134.
    		for( int j=digits1.length-1; j>=0; j-- ) {
    			carry = (digits1[j] + digits2[j] + digits3[j] + carry)/10;
    			note = String.valueOf( carry ) + note;
    		}
    		
    		// The gap values equal the full values, so nothing is hidden.
    		AdditionSubstractionItem item = new AdditionSubstractionItem( numbers, numbers.clone(), note, note, solution, solution );
    		item.setQuestion( "Bitte zähle zusammen:" );
    		System.out.println( xstream.toXML( item ) );
    		
    	}
	}
	
	private static void setXStreamAliases() {
        xstream.alias( "ItemBlock", ItemBlock.class );
        xstream.alias( "TextualTaskItem", TextualTaskItem.class );
        xstream.alias( "SizeComparisonItem", SizeComparisonItem.class );
        xstream.alias( "MultipleChoiceItem", MultipleChoiceItem.class );
        xstream.alias( "ScaleComparisonItem", ScaleComparisonItem.class );
        xstream.alias( "AdditionSubstractionItem", AdditionSubstractionItem.class );
        xstream.alias( "ScaleItem", ScaleItem.class );
        xstream.alias( "SequenceItem", SequenceItem.class );
        xstream.alias( "DivisionItem", DivisionItem.class );
        xstream.alias( "MultiplicationItem", MultiplicationItem.class );
        xstream.alias( "MirrorPaintingItem", MirrorPaintingItem.class );
        xstream.alias( "Point", Point.class );
    }

}
