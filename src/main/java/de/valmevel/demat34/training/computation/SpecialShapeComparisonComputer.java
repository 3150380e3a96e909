/*
 * Builds a training block from a source block by copying its metadata, optionally shuffling its
 * items and choosing how many to take. When all items are requested it keeps only the consistent
 * ones. Otherwise it takes items in order, skipping any whose target repeats one already taken.
 * That path casts every item it examines to ShapeComparisonItem.
 */
package de.valmevel.demat34.training.computation;

import de.valmevel.demat.data.AbstractGameItem;
import de.valmevel.demat.data.ItemBlock;
import de.valmevel.demat.data.games.ShapeComparisonItem;

import java.util.ArrayList;
import java.util.Collections;

public class SpecialShapeComparisonComputer {

	public static ItemBlock getTraining( ItemBlock itemBlock ) {

		ItemBlock block = new ItemBlock();
		block.setAudioFile( itemBlock.getAudioFile() );
		block.setAvatar( itemBlock.getAvatar() );
		block.setDescription( itemBlock.getDescription() );
		block.setDomain( itemBlock.getDomain() );
		block.setGame( itemBlock.getGame() );
		block.setLevel( itemBlock.getLevel() );
		block.setNumber( itemBlock.getNumber() );
		block.setRandomize( itemBlock.isRandomize() );
		
		// Shuffling this new list leaves the source block's order untouched.
		ArrayList<AbstractGameItem> itemList = new ArrayList<AbstractGameItem>( itemBlock.getItemList().size() );
		
		for( int i=0; i<itemBlock.getItemList().size(); i++ ) {
			itemList.add( itemBlock.getItem( i ) );
		}
		
		if( itemBlock.isRandomize() )
			Collections.shuffle( itemList );

		// a number of zero or less means: all items
		
		int nr = itemBlock.getNumber();
		if( nr <=  0 ) {
			nr = itemList.size();
		} else if( nr > itemList.size() ) {
			nr = itemList.size();
		}
		
		// E.g. a number of 0 with 8 items takes the consistency path, while 5 takes the
		// distinct-target path and may return fewer than 5 if the distinct targets run out.
		if( nr == itemList.size() ) {
			
			for( int i=0; i<nr; i++ ) {
				if( itemList.get( i ).isConsistent() ) block.addItem( itemList.get( i ) );
			}
			
			return block;
		} else {
			
			int index = 0;
			ArrayList<String> targetList = new ArrayList<String>();
			
			while( block.getItemList().size() < nr && itemList.size() > index ) {
				
				if( !targetList.contains( ((ShapeComparisonItem)itemList.get( index )).getTarget() ) ) {
					block.addItem( itemList.get( index ) );

					targetList.add( ((ShapeComparisonItem)itemList.get( index )).getTarget() );
				}
				index++;
			}
			
			return block;
		}
	}
	
}
