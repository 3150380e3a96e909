/*
 * Draws a number line from the item's lower to upper bound with labelled minor ticks and an arrow
 * under the target mark. Beneath that mark it places a digit-only text field and a clear button
 * for the user's answer. setItem or the item constructor fixes the range; every paint then removes
 * the child components, recomputes pixel positions in init and re-adds them before drawing. The
 * answer is read back through getSolution or getSolutionText, and pressing Enter in the field asks
 * the game to check the response while listen is true.
 */
package de.valmevel.demat34.training.gui.misc;

import de.valmevel.demat.data.constants.Fonts;
import de.valmevel.demat.interfaces.GameInterface;
import de.valmevel.demat.utils.ColorGenerator;
import de.valmevel.demat.utils.ImageManager;
import de.valmevel.demat.utils.SizeManager;
import de.valmevel.demat34.training.data.arithmetics.ScaleItem;
import de.valmevel.tools.gui.documents.IntegerDocument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ScalePanel extends JPanel
{
	private static final long	serialVersionUID	= -4670237651061485126L;

	/**
	 * Item built from zeros and an empty string, replaced by setItem or the item constructor;
	 * until then totalDistance is 0.
	 */
	private ScaleItem			item				= new ScaleItem(0, 0, 0, 0, "");
	/**
	 * Left pixel of the scale; init sets endX to startX plus the panel width less 40 units,
	 * leaving 20 units on each side.
	 */
	private int					startX				= SizeManager.getSize(20);
	private int					endX				= 0;
	private int					majorTickLength		= SizeManager.getSize(10);
	private int					minorTickLength		= SizeManager.getSize(5);
	private BasicStroke			majorStroke			= new BasicStroke(SizeManager.getSize(4));
	private BasicStroke			minorStroke			= new BasicStroke(SizeManager.getSize(1));
	private BasicStroke			basicStroke			= new BasicStroke(SizeManager.getSize(2));
	/**
	 * Vertical pixel of the scale line, one third of the panel height, recomputed by init on each
	 * paint.
	 */
	private int					middleLine			= 0;
	private int					targetX				= 0;
	private int[]				ticks				= new int[0];
	/**
	 * Upper minus lower bound; it divides every pixel position, so positions are proportional to
	 * value over this range.
	 */
	private int					totalDistance		= 0;
	private FontMetrics			fm;
	private final int			gap					= SizeManager.getSize(10);
	private final Image			image				= ImageManager.getImageIcon("icons/arrow.png", gap, gap * 2).getImage();
	private JTextField			textField			= new JTextField();
	private final Color			ALERT				= new Color(255, 180, 180);
	private final Color			BLUE				= new Color(180, 180, 255);
	private JButton				razor				= new JButton(ImageManager.getImageIcon("icons/razor.png", SizeManager.getSize(20), SizeManager.getSize(20)));
	private int					tickunit			= 0;
	private GameInterface		game;
	/**
	 * Gates the Enter key: while false, pressing Enter in the field does not call checkResponse.
	 */
	private boolean				listen				= true;

	public ScalePanel(GameInterface game)
	{
		this.game = game;
		setLayout(null);
		razor.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				clearTextField();
			}
		});
		textField.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// game is null when the panel is built with the item constructor, so that panel
				// never checks on Enter.
				if (listen && game != null)
				{
					game.checkResponse();
				}
			}
		});
	}

	public ScalePanel(ScaleItem item)
	{
		// Chains to the game constructor with null so the listeners are registered without a game.
		this((GameInterface) null);
		this.item = item;
		totalDistance = item.getUpperbound() - item.getLowerbound();
		if (item.getMinorTicks() > 0)
		{
			ticks = new int[totalDistance / item.getMinorTicks()];
		}
		else
		{
			ticks = new int[0];
		}
		// The field's document is sized from the target's digit count, e.g. target 250 gives 3.
		textField.setDocument(new IntegerDocument(textField, ("" + item.getTarget()).length()));
		textField.setFont(Fonts.FONT[3]);
		textField.setBackground(ColorGenerator.next());
		repaint();
	}

	private void init()
	{
		int width = getWidth() - SizeManager.getSize(40);
		endX = startX + width;
		middleLine = getHeight() / 3;
		int distance;
		try
		{
			// A null item makes this throw; init then returns before any position is computed or
			// any child is added.
			distance = item.getTarget() - item.getLowerbound();
		}
		catch (NullPointerException e)
		{
			return;
		}
		// Maps the target proportionally onto the line: lower 0, upper 100, target 30, width 400
		// and startX 20 give 20 + 0.3 * 400 = 140.
		targetX = startX + (int) ((float) distance / totalDistance * width);
		// With minor ticks of 10 on that range, one step is 10 / 100 * 400 = 40 pixels, truncated
		// to an int.
		tickunit = (int) ((float) item.getMinorTicks() / totalDistance * width);
		if (ticks != null)
		{
			for (int i = 1; i <= ticks.length; i++)
			{
				ticks[i - 1] = startX + (int) ((float) ((item.getMinorTicks() * i)) / totalDistance * width);
			}
		}
		setLayout(null);
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		add(textField);
		add(razor);
		int h = SizeManager.getSize(35);
		int w = SizeManager.getSize(20) * textField.getColumns();
		// Centres the field under the target mark, below the tick, the arrow image and two gaps;
		// its width is 20 scaled units per column.
		textField.setBounds(targetX - w / 2, middleLine + majorTickLength + 2 * gap + image.getHeight(null), w, h);
		textField.grabFocus();
		razor.setBounds(targetX + w / 2 + gap / 2, middleLine + majorTickLength + 2 * gap + image.getHeight(null), h, h);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		// Children are removed and re-added on every paint so their bounds follow the current
		// panel size.
		removeAll();
		init();

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(Color.black);
		g2.setStroke(basicStroke);
		g2.drawLine(5, middleLine, getWidth() - 5, middleLine);
		g2.setStroke(majorStroke);
		g2.setFont(Fonts.FONT[3]);
		g2.drawLine(startX, middleLine - majorTickLength, startX, middleLine + majorTickLength);
		fm = g2.getFontMetrics();
		// The lower-bound label is centred on the start tick, but half its width is capped at
		// startX so it never starts left of the panel edge.
		int w = fm.stringWidth("" + item.getLowerbound()) / 2;
		if (startX - w < 0)
			w = startX;
		g2.drawString("" + item.getLowerbound(), startX - w + 5, middleLine + majorTickLength * 4 + gap);
		g2.drawLine(endX, middleLine - majorTickLength, endX, middleLine + majorTickLength);
		g2.drawLine(targetX, middleLine - majorTickLength, targetX, middleLine + majorTickLength);
		fm = g2.getFontMetrics();
		// A local copy of endX lets the upper label shift left when half its width plus 10 would
		// reach past the panel width, without touching the field.
		int endX = this.endX;
		w = fm.stringWidth(item.getUpperbound() + "") / 2 + 10;
		if (getWidth() < endX + w)
			endX = getWidth() - w;
		g2.drawString("" + item.getUpperbound(), endX - w, middleLine + majorTickLength * 4 + gap);
		endX = this.endX;
		w = fm.stringWidth("" + item.getUpperbound()) / 2;
		g2.drawImage(image, targetX - image.getWidth(null) / 2, middleLine + majorTickLength + gap, image.getWidth(null), image.getHeight(null), null);
		g2.setStroke(minorStroke);
		if (item.getLowerbound() < 100)
		{
			g2.setFont(Fonts.FONT[1]);
		}
		else
		{
			g2.setFont(Fonts.FONT[0]);
		}
		fm = g2.getFontMetrics();
		// Walks minor ticks from the first step after the lower bound and stops before the upper
		// bound or at endX, so neither end mark is drawn twice.
		int number = item.getLowerbound() + item.getMinorTicks();
		int tickposition = startX + tickunit;
		while (number < item.getUpperbound() && tickposition < endX)
		{
			w = fm.stringWidth("" + number) / 2;
			// Skips both the tick line and its label at the target, where the major tick and the
			// arrow already stand.
			if (number != item.getTarget())
			{// don't draw a number at Target
				g2.drawLine(tickposition, middleLine - minorTickLength, tickposition, middleLine + minorTickLength);
				g2.drawString("" + number, tickposition - w, middleLine + minorTickLength + 2 * gap);
			}
			number += item.getMinorTicks();
			tickposition += tickunit;
		}
		g2.dispose();
	}

	public void setItem(ScaleItem item)
	{
		this.item = item;
		totalDistance = item.getUpperbound() - item.getLowerbound();
		if (item.getMinorTicks() > 0)
		{
			// Here the count covers only the inner ticks, e.g. a range of 100 with steps of 10
			// gives 9 entries.
			ticks = new int[totalDistance / item.getMinorTicks() - 1];
		}
		else
		{
			ticks = new int[0];
		}
		textField.setDocument(new IntegerDocument(textField, ("" + item.getTarget()).length()));
		// Clears the previous answer and sizes the columns to the target's digits, which init uses
		// for the field width.
		textField.setText("");
		textField.setColumns(("" + item.getTarget()).length());
		textField.setFont(Fonts.FONT[3]);
		textField.setBackground(ColorGenerator.next());
		repaint();
		// Focus is requested after pending events, so it lands once the repaint has re-added the
		// field.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				textField.requestFocus();
			}
		});
	}

	/**
	 * Returns Integer.MIN_VALUE as the no-answer value, both for an empty field, which also turns
	 * blue, and for text that fails to parse.
	 */
	public int getSolution()
	{
		try
		{
			String text = textField.getText();
			if (text.length() == 0)
			{
				textField.setBackground(BLUE);
				return Integer.MIN_VALUE;
			}
			return Integer.parseInt(text);
		}
		catch (Exception e)
		{
			return Integer.MIN_VALUE;
		}
	}

	public String getSolutionText()
	{
		try
		{
			String text = textField.getText();
			if (text.length() == 0)
			{
				return "";
			}
			return text;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public void setSolution(String solution)
	{
		try
		{
			textField.setText(solution);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Marks a wrong answer in light red and returns focus to the field.
	 */
	public void setAlert()
	{
		try
		{
			textField.setBackground(ALERT);
			textField.grabFocus();
		}
		catch (Exception e)
		{
		}
	}

	public void clearTextField()
	{
		try
		{
			textField.setText("");
			textField.requestFocus();
		}
		catch (Exception e)
		{
		}
	}

	public boolean isListen()
	{
		return listen;
	}

	public void setListen(boolean listen)
	{
		this.listen = listen;
	}
}
