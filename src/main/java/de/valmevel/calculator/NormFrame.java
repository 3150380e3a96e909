package de.valmevel.calculator;

import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * This is the main frame of the stand alone version of the norm
 * score calculator.
 */
public class NormFrame extends JFrame {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor of the frame.
	 * 
	 * @param evaluation The evaluation strings for the z values.
	 * @param id The id of the test.
	 * @param title The title of the test for output purposes.
	 * @param helpset The location for the helpset file.
	 * @param lowerNormalBound The lower bound of the normal area.
	 * @param upperNormalBound The upper bound of the normal area.
	 */
	public NormFrame(Evaluation evaluation,String id, String title, String helpset, double lowerNormalBound, double upperNormalBound) {
		// The frame is packed before it is placed. Location by platform must be set before
		// setVisible to take effect.
		super();
		
		// Setting the logo.
		setIconImage(Toolkit.getDefaultToolkit().createImage("img/hogrefe_logo.png"));
		
		// Setting the title of the frame.
		setTitle("Normwertrechner");
		
		// Attaching the content panel.
		setContentPane(new NormPanel(evaluation,id, title, helpset, lowerNormalBound, upperNormalBound));
		
		// Packing the frame.
		pack();
		
		// putting the frame to the right place
		setLocationByPlatform(true);
		
		// Making the frame visible
		setVisible(true);
		
	}	
	
	/**
	 * Closes the frame.
	 * @param e
	 */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // The superclass runs first so window listeners and the default close operation still
        // fire. Dispose releases the window's native resources, and nothing here exits the JVM.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            setVisible(false);
            dispose();
        }
    }
    
    /**
     * This method is for testing purposes. It fires up a frame with dummy values for the parameters.
     */
    public static void main(String args[]) {
    	try {  
    		// Set before any component is created so the frame picks it up. On failure the default
    		// look and feel stays and only the stack trace is printed.
    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());  
    	} 
      	catch (Exception e) {  
    		e.printStackTrace();  
    	}
    	
    	  Evaluation evaluation = new Evaluation();
          evaluation.add(2.0, "<html><b>Bewertung:</b> sehr hohes Testergebnis");
          evaluation.add(1.3333, "<html><b>Bewertung:</b> hohes Testergebnis");
          evaluation.add(0.6667, "<html><html><b>Bewertung:</b> überdurchschnittliches Testergebnis");
          evaluation.add(-0.6667, "<html><html><b>Bewertung:</b> durchschnittliches Testergebnis");
          evaluation.add(-1.3333, "<html><html><b>Bewertung:</b> unterdurchschnittliches Testergebnis");
          evaluation.add(-2.0, "<html><html><b>Bewertung:</b> niedriges Testergebnis");
          // This bottom threshold makes sure every z value, however low, gets a text.
          evaluation.add(Double.NEGATIVE_INFINITY, "<html><html><b>Bewertung:</b> sehr niedriges Testergebnis");
    	  
    	  // Bounds of ±0.675 mark roughly the middle half of the standard normal distribution as
    	  // the normal area.
    	  new NormFrame(evaluation,"","","",-0.675,0.675);
    }
}
