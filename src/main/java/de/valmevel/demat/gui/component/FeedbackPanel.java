/*
 * Shows five coin labels and one map label that light up as a player's score grows. Each increment
 * call adds one to score, computes score divided by total, and lights coins for the highest band
 * newly reached. It stores the band in taler and ratio, keeping the previous taler for
 * getDifference. Once the fraction reaches success and the map was not yet earned, it lights the
 * map label and tells the MapInterface that a piece was won. ring chooses its sound from ratio, so
 * it reflects the last increment.
 */
package de.valmevel.demat.gui.component;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.interfaces.MapInterface;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.tools.media.AudioPlayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class FeedbackPanel extends JPanel
{

	private static final long serialVersionUID = 6904767155410313497L;
	private int total = 0;
	private int score = 0;
	private float success = 0.8f;
	private float ratio = 0.0f;
	private int taler = 0;
	private int oldTaler = 0;
	private MapInterface mapInterface = null;
	private ImageIcon coin;
	private ImageIcon map;
	private boolean alreadyEarned;
	/**
	 * Slots 0 to 4 hold coin labels and slot 5 holds the map label, and every loop and branch
	 * below relies on that order.
	 */
	private JLabel[] LABEL = new JLabel[6];

	public FeedbackPanel(int level, int total, float success, boolean alreadyEarned, String coin, String map, MapInterface mapInterface)
	{
		this.alreadyEarned = alreadyEarned;
		this.total = total;
		this.success = success;
		this.coin = ImageManager.getImageIcon(coin, 60, 60);
		this.map = ImageManager.getImageIcon(map, 60, 60);
		this.mapInterface = mapInterface;
		
		LABEL[0] = new JLabel(this.coin);
		LABEL[1] = new JLabel(this.coin);
		LABEL[2] = new JLabel(this.coin);
		LABEL[3] = new JLabel(this.coin);
		LABEL[4] = new JLabel(this.coin);
		LABEL[5] = new JLabel(this.map);

		// Stops before the last slot, so only the five coins start disabled; the map label follows
		// alreadyEarned instead.
		for (int i = 0; i < LABEL.length - 1; i++)
		{
			LABEL[i].setEnabled(false);
		}		
		
		LABEL[5].setEnabled(alreadyEarned);
		
		CellConstraints cc = new CellConstraints();
		// Three columns by two rows, filled column by column, so coins light down the left column
		// first and the map sits bottom right.
		setLayout(new FormLayout("pref, 3dlu, pref, 3dlu, pref", "pref, 3dlu, pref"));
		add(LABEL[0], cc.xy(1, 1, "center, center"));
		add(LABEL[1], cc.xy(1, 3, "center, center"));
		add(LABEL[2], cc.xy(3, 1, "center, center"));
		add(LABEL[3], cc.xy(3, 3, "center, center"));
		add(LABEL[4], cc.xy(5, 1, "center, center"));
		add(LABEL[5], cc.xy(5, 3, "center, center"));
	}
	
	
	
	public void increment(final int sex)
	{
		score++;
		oldTaler = taler;
		// Bands are checked from the top. Below 0.98, a band is taken only while ratio is still
		// under it, so ratio and taler never drop. With total 10, score 4 gives 0.4 and taler 2;
		// score 5 then matches no branch, which leaves taler at 2 and a difference of 0. A total
		// of 0 makes the float division give infinity, which takes the top band.
		float newRatio = ((float) score / (float) total);
		if (newRatio >= 0.98f)
		{
			LABEL[0].setEnabled(true);
			LABEL[1].setEnabled(true);
			LABEL[2].setEnabled(true);
			LABEL[3].setEnabled(true);
			LABEL[4].setEnabled(true);
			ratio = newRatio;
			taler = 5;
		}
		else if ((newRatio >= 0.8f) && (ratio < 0.8f))
		{
			LABEL[0].setEnabled(true);
			LABEL[1].setEnabled(true);
			LABEL[2].setEnabled(true);
			LABEL[3].setEnabled(true);
			ratio = newRatio;
			taler = 4;
		}
		else if ((newRatio >= 0.6f) && (ratio < 0.6f))
		{
			LABEL[0].setEnabled(true);
			LABEL[1].setEnabled(true);
			LABEL[2].setEnabled(true);
			ratio = newRatio;
			taler = 3;
		}
		else if ((newRatio >= 0.4f) && (ratio < 0.4f))
		{
			LABEL[0].setEnabled(true);
			LABEL[1].setEnabled(true);
			ratio = newRatio;
			taler = 2;
		}
		else if ((newRatio >= 0.2f) && (ratio < 0.2f))
		{
			LABEL[0].setEnabled(true);
			ratio = newRatio;
			taler = 1;
		}
		
		// Runs at most once per panel because alreadyEarned is set here. The one-shot timer calls
		// mapPieceWon 500 ms later on the Swing event thread and only prints any failure.
		if ((!alreadyEarned) && (newRatio >= success))
		{
			LABEL[5].setEnabled(true);
			alreadyEarned = true;
			Timer timer = new Timer(500,
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						try
						{
							mapInterface.mapPieceWon(sex);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}	
				});	
			timer.setRepeats(false);
			timer.start();
		}
	}
	
	/**
	 * The parameter hides the success field. When it is false, false.wav plays whatever the ratio;
	 * otherwise the sound follows the same bands as increment.
	 */
	public void ring(boolean success)
	{
		if (!success)
		{
			new AudioPlayer("audio/false.wav"); 
		}
		else if (ratio >= 0.98f)
		{
			new AudioPlayer("audio/dreiklang.wav"); 
		}
		else if (ratio >= 0.8f)
		{
			new AudioPlayer(Sounds.PLING[4]); 
		}
		else if (ratio >= 0.6f)
		{
			new AudioPlayer(Sounds.PLING[3]); 
		}
		else if (ratio >= 0.4f)
		{
			new AudioPlayer(Sounds.PLING[2]); 
		}
		else if (ratio >= 0.2f)
		{
			new AudioPlayer(Sounds.PLING[1]); 
		}
		else
		{
			new AudioPlayer(Sounds.PLING[0]); 
		}
	}
	
	public float getRatio()
	{
		return ratio;
	}
	
	/**
	 * The taler change made by the latest increment, which is 0 when no new band was reached.
	 */
	public int getDifference()
	{
		return taler - oldTaler;
	}
	
	public int getTaler()
	{
		return taler;
	}
}
