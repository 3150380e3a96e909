/*
 * Builds the screen shown after a game: a large picture chosen from the Result, beside a vertical
 * stack of five icon buttons. The constructor maps sex to a usable index and calls init, which
 * picks the picture and wires each button. Each button's action clears AudioSingleton2.entered and
 * forwards to a Callback method. Each hover handler sets the flag and, when audio display is on,
 * plays a spoken label chosen by sex. getPanel then lays the picture and buttons into editor and
 * returns it.
 */
package de.valmevel.demat.gui.component;

import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.valmevel.demat.data.Result;
import de.valmevel.demat.data.constants.Colors;
import de.valmevel.demat.data.constants.DematConstants;
import de.valmevel.demat.data.constants.Icons;
import de.valmevel.demat.data.constants.Sounds;
import de.valmevel.demat.interfaces.Callback;
import de.valmevel.demat.interfaces.RessourceInterface;
import de.valmevel.demat.utils.AudioSingleton2;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionPanel
{
	private JPanel editor = new JPanel();
	final Callback callback;
	final RessourceInterface rif;
	private Result result;
	/**
	 * ICON, ICON_ROLLOVER, BUTTON and TOOLTIP are parallel arrays indexed 0 to 4: next game,
	 * select game, repeat game, treasure chamber and end.
	 */
	private final ImageIcon[] ICON = new ImageIcon[] { ImageManager.getImageIcon(Icons.NEXT_GAME[0], 80, 80),
			ImageManager.getImageIcon(Icons.SELECT_GAME[0], 80, 80), ImageManager.getImageIcon(Icons.REPEAT_GAME[0], 80, 80), ImageManager.getImageIcon(Icons.TREASURE[0], 80, 80),
			ImageManager.getImageIcon(Icons.END[0], 80, 80) };
	private final ImageIcon[] ICON_ROLLOVER = new ImageIcon[] { ImageManager.getImageIcon(Icons.NEXT_GAME[1], 80, 80),
			ImageManager.getImageIcon(Icons.SELECT_GAME[1], 80, 80), ImageManager.getImageIcon(Icons.REPEAT_GAME[1], 80, 80), ImageManager.getImageIcon(Icons.TREASURE[1], 80, 80),
			ImageManager.getImageIcon(Icons.END[1], 80, 80) };
	private final JButton[] BUTTON = new JButton[] { new JButton(), new JButton(), new JButton(), new JButton(), new JButton() };
	private final String[] TOOLTIP = new String[]
	{ "Nächstes Spiel", "Spiel selbst auswählen", "Spiel wiederholen", "Schatzkammer", "Spiel beenden" };

	private final JLabel LABEL = new JLabel();
	private int sex;
	
	public OptionPanel(Callback callback, RessourceInterface rif, Result result, int sex)
	{
		// sex indexes the Icons and Sounds arrays, so -1 is mapped to 0.
		if (sex == -1)
		{
			this.sex = 0;
		}
		else
		{
			this.sex = sex;
		}
		this.callback = callback;
		this.rif = rif;
		this.result = result;

		init();
	}

	private void init()
	{
		LABEL.setPreferredSize(SizeManager.getDimension(500));

		// An outcome of exactly 2 is checked before abort and the threshold, and shows the large
		// avatar picture by sex.
		if (result.getOutcome() == 2f)
		{
			if (sex == 0)
			{
				LABEL.setIcon(ImageManager.getImageIcon("icons/mathis_big_notalk.png", 250, 500));
			}
			else
			{
				LABEL.setIcon(ImageManager.getImageIcon("icons/elfe_big_notalk.png", 250, 500));
			}
		}
		else if (result.isAbort())
		{
			// The abort picture comes from the RessourceInterface for the result's domain and
			// game.
			LABEL.setIcon(rif.getAbortImage(result.getDomain(), result.getGame(), 300, 300));
		}
		else if (result.getOutcome() >= DematConstants.getPerson().getSuccessThreshold())
		{
			LABEL.setIcon(ImageManager.getImageIcon(Icons.SUCCESS[sex], 250, 500));
		}
		else
		{
			LABEL.setIcon(ImageManager.getImageIcon(Icons.FAILURE[sex], 250, 500));
		}
		
		LABEL.setHorizontalAlignment(JLabel.RIGHT);

		
		// Handlers are built per index so that a case below can replace them before the loop
		// registers them.
		ActionListener[] action = new ActionListener[5];
		MouseAdapter[] mouse = new MouseAdapter[5];
		
		action[0] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Every action clears entered before acting, while the hover handlers set it.
				AudioSingleton2.entered = false;
				callback.nextGame();
			}
		};

		action[1] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AudioSingleton2.entered = false;
				int domain = result.getDomain();
				int start = result.getGame();
				//Müssen auf den Anfang einer bestehenden Gruppierung zurückgesetzt werden
				start = (start / 4) * 4;
				// A negative domain is clamped to 0 before selectGame is called.
				if (domain < 0)
				{
					domain = 0;
				}
				callback.selectGame(domain, start);
			}
		};

		action[2] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AudioSingleton2.entered = false;
				callback.sameGame();
			}

		};

		action[3] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AudioSingleton2.entered = false;
				callback.treasureChamber();
			}
		};

		action[4] = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AudioSingleton2.entered = false;
				// Saves with true first, then calls newPerson.
				callback.saveGame(true);
				callback.newPerson();
			}
		};
		

		mouse[0] = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				// Each hover handler follows this pattern: set entered, play the spoken label only
				// if audio display is on, print any failure, and clear entered on exit.
				AudioSingleton2.entered = true;
				try
				{
					// With no results yet, the start-game sound plays instead of the next-game
					// one, matching the tooltip change below.
					if (DematConstants.getPerson().getResult().size() > 0)
					{
						//Soll direkt zum nächsten gekommen werden
						if (DematConstants.DISPLAY_AUDIO_INSTRUCTION)
						{
							AudioSingleton2.getSingleton(Sounds.NEXT_GAME[sex]).play();
						}
					}
					else
					{
						//Soll ein neues Spiel begonnen werden
						if (DematConstants.DISPLAY_AUDIO_INSTRUCTION)
						{
							AudioSingleton2.getSingleton(Sounds.START_GAME[sex]).play();
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent e)
			{
				AudioSingleton2.entered = false;
			}
		};

		mouse[1] = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				AudioSingleton2.entered = true;
				try
				{
					if (DematConstants.DISPLAY_AUDIO_INSTRUCTION)
					{
						AudioSingleton2.getSingleton(Sounds.SELECT_GAME[sex]).play();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent e)
			{
				AudioSingleton2.entered = false;
			}
		};

		mouse[2] = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				AudioSingleton2.entered = true;
				try
				{
					if (DematConstants.DISPLAY_AUDIO_INSTRUCTION)
					{
						AudioSingleton2.getSingleton(Sounds.REPEAT_GAME[sex]).play();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent e)
			{
				AudioSingleton2.entered = false;
			}
		};

		mouse[3] = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				AudioSingleton2.entered = true;
				try
				{
					if (DematConstants.DISPLAY_AUDIO_INSTRUCTION)
					{
						AudioSingleton2.getSingleton(Sounds.TREASURE[sex]).play();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent e)
			{
				AudioSingleton2.entered = false;
			}
		};

		mouse[4] = new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				AudioSingleton2.entered = true;
				try
				{
					if (DematConstants.DISPLAY_AUDIO_INSTRUCTION)
					{
						AudioSingleton2.getSingleton(Sounds.END_GAME[sex]).play();
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			public void mouseExited(MouseEvent e)
			{
				AudioSingleton2.entered = false;
			}
		};
		
		// With domain -1, the repeat button is disabled and its handlers are swapped for no-ops
		// before registration, so only the no-ops are added. The no-op hover handler leaves
		// entered untouched.
		if (this.result.getDomain() == -1)
		{
			// Kein Spiel gewählt: Wiederholen ist nicht möglich
			BUTTON[2].setEnabled(false);

			action[2] = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				}
			};

			mouse[2] = new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
				}
			};
		}
		// Wires button i with the icon, rollover icon, tooltip and handlers of the same index.
		for (int i = 0; i < BUTTON.length; i++)
		{
			BUTTON[i].setIcon(ICON[i]);
			BUTTON[i].setRolloverIcon(ICON_ROLLOVER[i]);
			BUTTON[i].setRolloverEnabled(true);
			BUTTON[i].setToolTipText(TOOLTIP[i]);
			BUTTON[i].addActionListener(action[i]);
			BUTTON[i].addMouseListener(mouse[i]);
			// No background and no painted border, so only the icons show.
			BUTTON[i].setBackground(null);
			BUTTON[i].setBorderPainted(false);
		}
		// Shares the no-results test used by the first hover handler.
		if (DematConstants.getPerson().getResult().size() == 0)
		{
			BUTTON[0].setToolTipText("Spiel starten");
		}
		editor.setBackground(Colors.BACKGROUND);
		editor.setPreferredSize(SizeManager.STANDARD_DIMENSION);
	}

	public JPanel getPanel()
	{
		CellConstraints cc = new CellConstraints();
		// The columns are a growing picture column, a fixed gap and a growing button column, with
		// one growing row; each size is scaled through SizeManager.getSize.
		FormLayout layout = new FormLayout(SizeManager.getSize(300) + "px:grow, " + SizeManager.getSize(80) + "px, " + SizeManager.getSize(300) + "px:grow", SizeManager.getSize(100)
				+ "px:grow");
		PanelBuilder builder = new PanelBuilder(layout, editor);
		builder.setDefaultDialogBorder();

		ButtonStackBuilder stack = new ButtonStackBuilder();
		// Stacks the five buttons vertically in array order.
		stack.addButtons(BUTTON);
		stack.setBackground(Colors.BACKGROUND);

		builder.add(LABEL, cc.xy(1, 1, "right, center"));
		builder.add(stack.getPanel(), cc.xy(3, 1, "center, center"));

		builder.setBorder(BorderFactory.createEtchedBorder());

		// Returns editor itself, which the builder has filled.
		return editor;
	}
}
