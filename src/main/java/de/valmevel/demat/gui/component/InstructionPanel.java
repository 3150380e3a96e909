/*
 * Shows an avatar picture that plays a spoken instruction or shows it as text. The constructor
 * picks three image paths from the avatar index and measures the audio length. It shows the
 * speech-bubble image when nothing can be spoken, and the not-talking image otherwise. instruction
 * acts as a toggle: it stops a running animator, or starts an IntervalAnimator on a new thread. If
 * no audio can play, it falls back to a tooltip dialog or an error dialog. As a MapInterface,
 * mapPieceWon uses the same shared animator for the piece-won sound when it is idle.
 */
package de.valmevel.demat.gui.component;

import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.gui.swing.ImageComponent;
import de.valmevel.demat.interfaces.MapInterface;
import de.valmevel.demat.utils.AudioSingleton3;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.IntervalAnimator;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat.utils.SoundUtilities;
import de.valmevel.tools.gui.Message;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InstructionPanel extends JPanel implements MapInterface
{

	private static final long serialVersionUID = 8150871373862218967L;
	private IntervalAnimator animator;
	public ImageComponent avatarLabel = new ImageComponent();
	private String talk = "";
	private String noTalk = "";
	private String ballon = "";
	private long time = 0;
	private String audio = "";
	private String tooltip = "";
	/**
	 * animator and t1 stay null until the first animation starts and are replaced each time a new
	 * one starts.
	 */
	private Thread t1;
	//Größe in Pixeln
	private int size  = 200;


	public InstructionPanel(String audio, String tooltip, int avatar, int size)
	{
		this.size = size;
		this.audio = audio;
		
		if (audio.length() > 0)
		{
			// The duration is scaled by 1000 and truncated; a result of 0 or less later counts as
			// no playable audio.
			this.time = (long) (SoundUtilities.getDuration(new File(audio)) * 1000f);
		}
		
		this.tooltip = tooltip;

		// 0 Mathis, 1 Elfe
		if (avatar == 0)
		{
			this.talk = "icons/mathis_talk.png";
			this.noTalk = "icons/mathis_notalk.png";
			this.ballon = "icons/mathis_sprechblase.png";
		}
		else if (avatar == 1)
		{
			this.talk = "icons/elfe_talk.png";
			this.noTalk = "icons/elfe_notalk.png";
			this.ballon = "icons/elfe_sprechblase.png";
		}

		// Any avatar other than 0 or 1 leaves all three paths empty. The bubble image is shown
		// when nothing will be spoken: there is no audio, audio display is off, or the duration is
		// not positive.
		if ((audio.length() == 0) || (DematConstants.DISPLAY_AUDIO_INSTRUCTION == false) || (this.time <= 0))
		{
			avatarLabel.setImage(ImageManager.getImage(ballon));
		}
		else
		{
			avatarLabel.setImage(ImageManager.getImage(noTalk));
		}

		if (tooltip.length() > 0)
		{
			setToolTipText(tooltip);
		}

		setLayout(new BorderLayout());
		setPreferredSize(SizeManager.getDimension(size));
		avatarLabel.setPreferredSize(SizeManager.getDimension(size));
		add(avatarLabel, BorderLayout.CENTER);
	}

	public long getDuration()
	{
		return this.time;
	}

	
	public void instruction()
	{
		// A call made while an animation runs stops it rather than starting another.
		if (isRunning())
		{
			stopInstruction();
		}
		else
		{
			// Uses the constructor's conditions plus a non-empty talk path, so unknown avatars
			// never animate; the animator switches between the two images for time.
			if ((DematConstants.DISPLAY_AUDIO_INSTRUCTION) && (talk.length() > 0) && ((audio.length() > 0) && (time > 0)))
			{
				animator = new IntervalAnimator(avatarLabel, audio, noTalk, talk, SizeManager.getSize(size), SizeManager.getSize(size), time);
				t1 = new Thread(animator);
				t1.start();
			}
			else if (tooltip.length() > 0)
			{
				avatarLabel.setImage(ImageManager.getImage(ballon));

				Message.displayInfo(SwingUtilities.getRoot(this), "Anleitung", "<html><font face=\"Arial\" size=\"+2\"><b>" + tooltip, ImageManager.getImageIcon(ballon, 100, 100));
			}
			else
			{
				avatarLabel.setImage(ImageManager.getImage(ballon));

				JOptionPane.showMessageDialog(this, "Es ist keine Anleitung verfügbar.", "Anleitung nicht verfügbar", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	
	public void stopInstruction()
	{
		// Before any animation, animator is null; the exception is swallowed, so stopping then
		// does nothing.
		try
		{
			animator.stop();
			avatarLabel.repaint();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public boolean isRunning()
	{
		try
		{
			// Returns false both when the animator is idle and when none exists yet.
			return animator.isRunning();
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	
	@Override
	public void mapPieceWon(int sex)
	{
		//Statt direkt einen Ton abzuspielen, wird das Bild-Icon animiert
		if ((!isRunning()) && (DematConstants.DISPLAY_AUDIO_INSTRUCTION))
		{
			// This local time hides the field. sex indexes PIECE_WON directly, so the caller must
			// pass a valid index.
			long time = (long) (SoundUtilities.getDuration(new File(Sounds.PIECE_WON[sex])) * 1000f);
			animator = new IntervalAnimator(avatarLabel, Sounds.PIECE_WON[sex], noTalk, talk, SizeManager.getSize(size), SizeManager.getSize(size), time);
			t1 = new Thread(animator);
			t1.start();		
		}
		else
		{
			// Used when an animation is already running or audio display is off, so the running
			// animator is not replaced.
			AudioSingleton3.getSingleton(Sounds.PIECE_WON[sex], 400).play();
		}
	}
}
