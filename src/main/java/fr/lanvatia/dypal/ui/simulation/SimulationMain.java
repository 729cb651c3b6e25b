/*
 * A three-step Swing wizard window for defining a simulation. Step 1 shows the
 * SimulationDefinition panel, step 2 a JPanelLandscapeDefinition, and step 3 the
 * LandscapeDynamicDefn panel. Next and Back move the currentscreenNo counter, replace the child of
 * the center panel and bold the matching step label on the left. Next is refused while simDef
 * reports a nonzero alert. A fourth Next press disposes the frame with returnStatus 0, while
 * Cancel or the close box sets it to 1, resets pending layers and disposes. The caller then reads
 * getSimulation and getTimer, which are built from the state gathered by these steps.
 */
package fr.lanvatia.dypal.ui.simulation;

import fr.lanvatia.dypal.kernel.WizardCalcul;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerFactory;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.ui.LandscapeDefnCreate;
import fr.lanvatia.dypal.ui.LandscapeDefnLoad;
import fr.lanvatia.dypal.ui.LandscapeDynamicDefn;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * This class represent the main window of simulation creation.
 * It's divided in 3 panel. 
 * At left, there is a panel which describes the different steps of simulation definition.<br>
 * At center, in the main panel, there are the differents sub-panels which contains components to define one step of simulation.<br>
 * At the bottom, there are buttons to navigate between steps.
 */
public class SimulationMain extends JFrame {

	/**
	 * Step definition which provides a panel for the SimulationMain
	 */
	private SimulationDefinition simDef;

	/**
	 * Panel which can be added to the SimulationMain
	 */
	private LandscapeDefnLoad landscapeLoad;

	/**
	 * Panel which can be added to the SimulationMain
	 */
	private LandscapeDefnCreate landscapeCreate;

	/**
	 * Step definition which provides a panel for the SimulationMain
	 */
	private LandscapeDynamicDefn dyndefn;

	/** 
	 * Panel 1
	 */
	private JPanel panel1;
	/** 
	 * Panel 2
	 */
	private JPanel panel2;
	/** 
	 * Panel 3
	 */
	private JPanel panel3;

	/**
	 * Holds the model returned by simDef.updatePanelNext each time step 2 is entered.
	 */
	private DefaultComboBoxModel dcbm;
	/** 
	 * current screen number of the simulation step.
	 */
	private int currentscreenNo = 1;
	/**
	 * Created at the end of the constructor and handed out by getWizardCalcul.
	 */
	private WizardCalcul wizardCalcul;

	/**
	 * Built anew on every forward move into step 2; Back from step 3 shows the existing instance
	 * again instead of building one.
	 */
	private JPanelLandscapeDefinition landscapeDefinition;
	private JList todo;
	private DefaultListModel deflm;
	/**
	 * getSimulation replaces this with dyndefn's operation list, whose elements must be
	 * AbstractOperation instances.
	 */
	private DefaultListModel operationsPrioriteToDoListModel = new DefaultListModel();

	/**
	 * 0 means finished; Cancel and the window's close box set it to 1.
	 */
	private int returnStatus = 0;
	/**
	 * Copied from simDef each time Next passes the alert check, so both stay 0 until that first
	 * happens.
	 */
	private int matrixWidth;
	private int matrixHeight;

	private JList ll;
	private JFileChooser fileImportChooser;
	/**
	 * milliseconds1 starts at construction time and is reset on entering step 2; milliseconds2 is
	 * taken on entering step 3.
	 */
	private Calendar calendar1 = new GregorianCalendar();
	private long milliseconds1;
	private long milliseconds2;
	/**
	 * Null until step 3 is reached; then holds the step 2 to step 3 elapsed time as unpadded
	 * hours:minutes:seconds.
	 */
	private String strTimer;
	/**
	 * Captured from simDef when step 2 is entered and read when step 3 is entered to decide
	 * whether to preload operations.
	 */
	private boolean batchLoad = false;
	private Simulation simulation;

	public SimulationMain()
	{
		// Must run first, because it creates the panels, labels and buttons that the following
		// lines use.
		initComponents();
		simDef = new SimulationDefinition();

		// ADD the 1st Panel in the center Panel
		panel1 = simDef.getPanel();

		ResourceBundle wizardCalcul2 = 
			ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/WizardCalculResources");

		ResourceBundle wizardCalculGSABA = 
			ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/ViewTaskResources");
		// Replaces the empty titled border set in initComponents.
		jPanelLeft.setBorder(BorderFactory.createTitledBorder(
		"Simulation Steps"));

		panel1.setSize(jPanelCenter.getSize());
		jPanelCenter.add(panel1);
		// There is no step before step 1, so Back starts disabled and only Next can change the
		// screen.
		jButtonBack.setEnabled(false);
		step1Label.setFont(
				step1Label.getFont().deriveFont (java.awt.Font.BOLD));
		step2Label.setFont(
				step2Label.getFont().deriveFont(java.awt.Font.PLAIN));
		step3Label.setFont(
				step3Label.getFont().deriveFont(java.awt.Font.PLAIN));
		this.wizardCalcul = new WizardCalcul();
		// Start time for strTimer; it is overwritten when step 2 is entered.
		milliseconds1 = calendar1.getTimeInMillis();
	}

	public WizardCalcul getWizardCalcul(){
		return this.wizardCalcul;
	}
	public void setWizard(WizardCalcul wc){
	}

	/**
	 * Builds the simulation from the content defined by user in the case of simulation defined by assistant
	 * @throws ClassNotFoundException
	 * @return Simulation
	 */
	public Simulation getSimulation() throws ClassNotFoundException
	{
		ArrayList<Operation> listOp2 = new ArrayList<Operation>();

		// Needs dyndefn, which is only created when step 3 is first entered, so calling this
		// earlier throws a NullPointerException.
		operationsPrioriteToDoListModel=dyndefn.getOperationList();

		for(int i = 0;i < operationsPrioriteToDoListModel.size();i++)
		{
			// The cast throws ClassCastException for any list item that is not an
			// AbstractOperation.
			listOp2.add( ((AbstractOperation)operationsPrioriteToDoListModel.get(i)));
		}
		int duration = simDef.getDuration();
		int visu = simDef.getFrequenceVisu();
		// Width and height come from simDef directly, not from the cached matrixWidth and
		// matrixHeight fields.
		Simulation c2 = new Simulation(listOp2, duration, visu, simDef.getMatrixWidth(), simDef.getMatrixHeight());

		// When simDef holds a loaded calculation, the NUM value reached through the new simulation
		// is decremented once.
		if(simDef.getCalcul()!=null){
			c2.NUM--;
		}

		// Merges are copied only if step 2 was visited, because landscapeDefinition is created
		// there.
		if(this.landscapeDefinition!=null)		
		{
			c2.setMerges(this.landscapeDefinition.getMerges());
		}

		return c2;
	}


	/**
	 * 0 unless Cancel or the window's close box was used.
	 */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	public int getMatrixHeight()
	{
		return matrixHeight;
	}
	public int getMatrixWidth()
	{
		return matrixWidth;
	}

	public String getTimer(){
		return strTimer;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		jPanelLeft = new JPanel();
		step1Label = new JLabel();
		step2Label = new JLabel();
		step3Label = new JLabel();
		jPanelCenter = new JPanel();
		jPanel1 = new JPanel();
		jButtonBack = new JButton();
		jButtonNext = new JButton();
		jButtonCancel = new JButton();

		// Window listeners run before the default close operation, so closing first goes through
		// the cancel path and then exits the JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanelLeft.setBorder(BorderFactory.createTitledBorder(""));

		ResourceBundle wizardCalculGSABA = 
			ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/WizardCalculResources");

		// setup component text
		step1Label.setText(wizardCalculGSABA.getString ("step1Label"));
		step2Label.setText(wizardCalculGSABA.getString ("step2Label"));
		step3Label.setText(wizardCalculGSABA.getString ("step3Label"));
		// Left panel stacks the three step labels, left-aligned, under a shared container gap.
		GroupLayout jPanelLeftLayout = new GroupLayout(jPanelLeft);
		jPanelLeft.setLayout(jPanelLeftLayout);
		jPanelLeftLayout.setHorizontalGroup(
				jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanelLeftLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(step1Label)
								.addComponent(step3Label)
								.addComponent(step2Label))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// The 18-pixel gaps separate the labels, and the trailing gap of at least 553 pixels keeps
		// them at the top.
		jPanelLeftLayout.setVerticalGroup(
				jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanelLeftLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(step1Label)
						.addGap(18, 18, 18)
						.addComponent(step2Label)
						.addGap(18, 18, 18)
						.addComponent(step3Label)
						.addContainerGap(553, Short.MAX_VALUE))
		);

		GroupLayout jPanelCenterLayout = new GroupLayout(jPanelCenter);
		jPanelCenter.setLayout(jPanelCenterLayout);
		// The center panel starts empty, with a preferred size of 640 by 580 given only by these
		// gaps; step panels are added later, and step 2 swaps this layout for a BoxLayout.
		jPanelCenterLayout.setHorizontalGroup(
				jPanelCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 640, Short.MAX_VALUE)
		);
		jPanelCenterLayout.setVerticalGroup(
				jPanelCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 580, Short.MAX_VALUE)
		);

		jPanel1.setBorder(BorderFactory.createTitledBorder(""));

		jButtonBack.setText("<-Back");
		jButtonBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonBackActionPerformed(evt);
			}
		});

		jButtonNext.setText("Next->");
		jButtonNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonNextActionPerformed(evt);
			}
		});

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// The growable leading gap of at least 377 pixels pushes the Back, Next and Cancel buttons
		// to the right edge.
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addContainerGap(377, Short.MAX_VALUE)
						.addComponent(jButtonBack)
						.addGap(32, 32, 32)
						.addComponent(jButtonNext)
						.addGap(18, 18, 18)
						.addComponent(jButtonCancel)
						.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addContainerGap(17, Short.MAX_VALUE)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jButtonBack)
								.addComponent(jButtonCancel)
								.addComponent(jButtonNext))
								.addContainerGap())
		);

		// The left panel keeps its preferred width, while the center panel and button bar stretch
		// over the remaining width; vertically the center panel grows and the button bar keeps its
		// preferred height.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(12, 12, 12)
						.addComponent(jPanelLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jPanelCenter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap())
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(jPanelCenter, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addComponent(jPanelLeft, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addContainerGap())
		);
		// Sizes the frame from the preferred sizes set by the layouts above.
		pack();
	}

	private void jButtonBackActionPerformed(ActionEvent evt) {
		// Back is only enabled from step 2 on, so the counter drops to 1 or 2 here; going from 3
		// to 2 also turns the Finish label back into Next.
		currentscreenNo--;
		if (currentscreenNo == 1)
		{       
			step1Label.setFont(step1Label.getFont().deriveFont(java.awt.Font.BOLD));
			step2Label.setFont(step2Label.getFont().deriveFont(java.awt.Font.PLAIN));
			step3Label.setFont(step3Label.getFont().deriveFont(java.awt.Font.PLAIN));
			jButtonNext.setText("Next->");
			jButtonBack.setEnabled(false);
			// removeAll before add keeps exactly one step panel in the center.
			jPanelCenter.removeAll();
			jPanelCenter.add(panel1);
			repaint();
		}

		if(currentscreenNo == 2){
			step1Label.setFont(step1Label.getFont().deriveFont(java.awt.Font.PLAIN));
			step2Label.setFont(step2Label.getFont().deriveFont(java.awt.Font.BOLD));
			step3Label.setFont(step3Label.getFont().deriveFont(java.awt.Font.PLAIN));
			jButtonNext.setText("Next->");
			jPanelCenter.removeAll();
			jPanelCenter.add(landscapeDefinition);
			repaint();
		}

	}

	/**
	 * Assists the simulation initialization to a batch solution
	 * @param panel not used
	 */
	private void bathUiSetup(JPanel panel) {
		// Takes the loaded calculation from simDef; polygonal layers are built only if
		// landscapeLoad is null and that calculation exists.
		simulation = simDef.getCalcul();

		// import of solution from the wizard
		if((landscapeLoad == null) && (simulation != null)) {

			// creates a polygonal layer for each polygon layer of the LayerManager
			for(Layer layer : LayerManager.getInstance().getLayers()) {
				// Only layers whose geometry type equals Polygone.GEOMETRYTYPE get a polygonal
				// layer.
				if(layer.getGeometryType().equals(Polygone.GEOMETRYTYPE)) {
					LayerFactory.createPolygonalLayer(layer);
				}
			}
		}
	}

	private void jButtonNextActionPerformed(ActionEvent evt) {
		// A nonzero alert from step 1 blocks every forward move, including Finish, and leaves the
		// counter unchanged.
		if(simDef.getAlerte()!=0){
			// is not yet possible to go to next screen
			return;
		}else{
			matrixHeight = simDef.getMatrixHeight();
			matrixWidth = simDef.getMatrixWidth();
		}
		currentscreenNo++;

		if (currentscreenNo == 2) {
			batchLoad = simDef.getBatchStatus();
			step1Label.setFont(step1Label.getFont().deriveFont(java.awt.Font.PLAIN));
			step2Label.setFont(step2Label.getFont().deriveFont(java.awt.Font.BOLD));
			step3Label.setFont(step3Label.getFont().deriveFont(java.awt.Font.PLAIN));
			// The timer shown later measures the time from this moment until step 3 is entered.
			milliseconds1 = new GregorianCalendar().getTimeInMillis();

			jPanelCenter.removeAll();
			jButtonBack.setEnabled(true);
			jButtonNext.setText("Next->");

			dcbm = simDef.updatePanelNext();

			// Stacks children top to bottom in place of the GroupLayout from initComponents; the
			// layout stays in place when Back returns to step 1.
			jPanelCenter.setLayout( new BoxLayout(jPanelCenter,BoxLayout.PAGE_AXIS) );
			landscapeDefinition = new JPanelLandscapeDefinition();

			jPanelCenter.add(landscapeDefinition);

			landscapeDefinition.update();
			// The center panel's children changed after the frame was shown, so validate is needed
			// to lay them out again.
			validate();
			repaint();
		} else if (currentscreenNo == 3) {

			landscapeDefinition.setVizualisation();

			// dyndefn is created only once and reused on later visits, so operations entered at
			// step 3 are kept across Back and Next.
			if(dyndefn!=null){
				System.out.println("Next ---> dyndefn is NOT NULL");
			}else{
				System.out.println("Next ---> dyndefn is NULL");
				dyndefn = new LandscapeDynamicDefn();

			}


			step1Label.setFont(step1Label.getFont().deriveFont(java.awt.Font.PLAIN));
			step2Label.setFont(step2Label.getFont().deriveFont(java.awt.Font.PLAIN));
			step3Label.setFont(step3Label.getFont().deriveFont(java.awt.Font.BOLD));

			jPanelCenter.removeAll();
			jButtonNext.setText("Finish");

			// The duration is pushed again on every entry, so a change made at step 1 reaches step
			// 3.
			dyndefn.setDuration(simDef.getDuration());

			// if the simulation is loaded in batch, set its operations
			if(batchLoad){
				simulation = simDef.getCalcul();
				// In batch mode simDef.getCalcul must be non-null here, otherwise getOperations
				// throws a NullPointerException.
				dyndefn.addOperations(simulation.getOperations());
			}

			panel3 = dyndefn.getPanel();

			panel3.setSize(jPanelCenter.getSize());
			jPanelCenter.add(panel3);
			// elapsed time since step 2, formatted as hours:minutes:seconds
			Calendar calendar2 = new GregorianCalendar();
			milliseconds2 = calendar2.getTimeInMillis();
			// Example: diff = 3,725,000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and
			// hours 1, so strTimer is "1:2:5".
			long diff = milliseconds2 - milliseconds1;
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000);

			strTimer = diffHours + ":" + diffMinutes + ":" + diffSeconds;

			landscapeDefinition.update();

			repaint();
		} else if(currentscreenNo ==4) {
			// The fourth press comes from the Finish button; the counter is reset to 1 and the
			// frame is disposed with returnStatus left at 0.
			currentscreenNo = 1;
			System.out.println("Computation Completed");
			this.dispose();
		}
	}

	private void jButtonCancelActionPerformed(ActionEvent evt) {
		returnStatus = 1;
		// Discards pending changes held by the shared LayerManager before the window closes.
		LayerManager.getInstance().resetPending();
		this.dispose();
	}

	private void formWindowClosing(WindowEvent evt) {
		// The close box goes through the same path as Cancel, passing a null event that the cancel
		// handler never reads.
		jButtonCancelActionPerformed(null);
	}

	public HashMap<String,ArrayList<Layer>> getMerges(){
		// Picks the merge source by the runtime type of panel2 and returns null when panel2 is
		// neither type, including when it is null.
		if(panel2 instanceof LandscapeDefnCreate){
			return ((LandscapeDefnCreate)panel2).getMerges();
		}

		else if(panel2 instanceof LandscapeDefnLoad){

			return ((LandscapeDefnLoad)panel2).getMerges();
		}

		else return null;
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Builds and shows the frame on the Swing event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SimulationMain frame = new SimulationMain();
				// The model is set with the frame already built but before it becomes visible.
				new ModelManager(frame).setModel("BASE_MODEL");
				frame.setVisible(true);
			}
		});
	}

	/**
	 * These components are all created in initComponents, which the constructor calls before using
	 * any of them.
	 */
	private javax.swing.JButton jButtonBack;
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonNext;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanelCenter;
	private javax.swing.JPanel jPanelLeft;
	private javax.swing.JLabel step1Label;
	private javax.swing.JLabel step2Label;
	private javax.swing.JLabel step3Label;

}
