package com.vellanex.tool.chemcalc.main;

import com.vellanex.tool.chemcalc.chempanel.ChemPanel;
import com.vellanex.tool.chemcalc.entity.InputType;

import java.awt.Component;
import java.io.File;

import javax.swing.WindowConstants;

import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

import net.sf.jniinchi.INCHI_RET;

import org.openscience.cdk.DefaultChemObjectBuilder;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.inchi.InChIGeneratorFactory;
import org.openscience.cdk.inchi.InChIToStructure;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * Central controller: wires the window, main panel, toolbar and chem panel to this one instance
 * and holds the molecule currently shown. Every input path ends in setMolecule, which refreshes
 * formula, mass and drawing.
 */
public class ServiceMainChemCalc {

	/**
	 * main parameters
	 */
	public ParamMainChemCalc paramMain;

	/**
	 * main window component
	 */
	public WindowMainChemCalc window;

	/**
	 * panel component of the main window
	 */
	public PanelMainChemCalc panel;

	/**
	 * toolbar component of the main window
	 */
	public ToolBarMain toolBar;

	/**
	 * calculator for molecular formulas and masses
	 */
	public MfCalculator mfcalc;

	/**
	 * component for generating molecular image and interaction manipulating
	 */
	public ChemPanel cpanel;

	/**
	 * molecular object calculated from {@link InputType}
	 */
	public IAtomContainer molecule = null;

	/**
	 * Constructor.<br>
	 * without a parent component
	 */
	public ServiceMainChemCalc() {
		setServiceMainChemCalc(null);
	}

	/**
	 * Constructor.<br>
	 * with a parent component that the window is located relative to
	 */
	public ServiceMainChemCalc(Component c) {
		setServiceMainChemCalc(c);
	}


	/**
	 * Sets a variety of parameters and components used by the constructors.<br>
	 * 
	 * @param c
	 */
	public void setServiceMainChemCalc(Component c) {

		paramMain = new ParamMainChemCalc();

		// load system settings
		LogicMainChemCalc.setSystemProperty(Def.systemIniFile, paramMain);

		// instanced to calculate the formula
		mfcalc = new MfCalculator();

		// main window
		window = new WindowMainChemCalc();
		window.setSize(500, 500);
		// determine window location
		window.setLocationRelativeTo(c);
		window.setTitle("FragmentCalculator - 1.0.0");
		if(c != null){
			// hide the window on close when a parent component is given
			window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		}else{
			// exit on close
			window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		}


		// panel of main window
		panel = window.getPanelMain();
		// add service to the panel object
		panel.setService(this);

		// toolbar of the main window
		toolBar = window.getToolBar();
		// add service to the toolbar object
		toolBar.setService(this);


		// chemPanel of main window
		cpanel = panel.getChemPanel();
		// add service to the chemPanel object
		cpanel.setService(this);

		// setMode writes selectMode through this reference, so it must be assigned before any
		// toolbar button can be used.
		paramMain.paramCPanel = cpanel.getParam();

		// main initialization
		initialize();

		// set look and feel
		setLookAndFeel("Nimbus");

		// The window is shown only after the combo boxes are filled and the look and feel is
		// applied. Focus is requested afterwards because requestFocusInWindow fails for a
		// component that is not yet displayable.
		window.setVisible(true);
		cpanel.requestFocusInWindow();
	}


	/**
	 * main initialization
	 */
	private void initialize() {

		// --- set combobox by loading adduct configuration file 
		File adductFile = new File("conf/adductFragmentCalc.ini");
		paramMain.adducts = MfCalculator.loadAdducts(adductFile);
		// A null adduct list adds no entries, so the combo box stays as it was built.
		if(paramMain.adducts != null){
			for(Adduct adduct : paramMain.adducts){
				panel.getComboBoxAdduct().addItem(adduct.title);
			}
		}
		// Index 0 is the first adduct title in file order.
		panel.getComboBoxAdduct().setSelectedIndex(0);

		// --- set combobox for InputType
		for(InputType type : ParamMainChemCalc.getInputType()){
			panel.getComboBoxInputType().addItem(type);
		}
		panel.getComboBoxInputType().setSelectedIndex(0);
	}


	/**
	 * called from button
	 */
	public void getMolecule() {

		// The button stays disabled while a lookup runs and is re-enabled on both the null-type
		// return and the normal end.
		panel.getBtnGetMol().setEnabled(false);
		System.out.println("here");
		InputType type = paramMain.inputTypeSelected;
		if(type == null){
			panel.getBtnGetMol().setEnabled(true);
			return;
		}

		// Type ids 0 to 3 select the parser; any other id changes nothing.
		if(type.id == 0){ // smiles
			showSmiles(paramMain.inputText.trim());

		}else if(type.id == 1){ // inchi
			showInchi(paramMain.inputText.trim());

		}else if(type.id == 2){ // Inchi Key
			showInchiKey(paramMain.inputText.trim());

		}else if(type.id == 3){ // Inchi Key Head
			showInchiKeyHead(paramMain.inputText.trim());

		}else{
			int id = type.id;
		}

		panel.getBtnGetMol().setEnabled(true);
	}




	/**
	 * set mode on ChemPanel
	 * 0: lasso mode to select atoms and their associated bonds
	 * 1: rectangle mode to select atoms.
	 * @param mode
	 */
	public void setMode(int mode){
		paramMain.paramCPanel.selectMode = mode;
		cpanel.requestFocusInWindow();
	}


	/**
	 * Set full, selected and rest data of molecular formulas .<br>
	 * Also, set estimated monoMass and exactMass for each for formula data .<br>
	 * And then, translate the parameters to components of the main window.<br>
	 */
	public void setFormulaData(){
		// The rest formula is derived first because the third setMass call needs it. All masses
		// are set before getFormattedMF_CHONPS_hide1 rewrites the formula strings.
		paramMain.formulaRest = LogicMainChemCalc.getFormulaUnselected(paramMain, mfcalc);
		LogicMainChemCalc.setMass(paramMain.formulaFull, mfcalc, paramMain, true, false);
		LogicMainChemCalc.setMass(paramMain.formulaSelected, mfcalc, paramMain, true, true);
		LogicMainChemCalc.setMass(paramMain.formulaRest, mfcalc, paramMain, true, true);
		// Selected and rest formulas may be null, so formatting is guarded; setMass receives them
		// unchecked.
		if(paramMain.formulaSelected != null)
			paramMain.formulaSelected.formula = mfcalc.getFormattedMF_CHONPS_hide1(paramMain.formulaSelected.formula);
		if(paramMain.formulaRest != null)
			paramMain.formulaRest.formula = mfcalc.getFormattedMF_CHONPS_hide1(paramMain.formulaRest.formula);
		panel.setParamToPanel();
	}


	/**
	 * set look and feel
	 * e.g. "Nimbus"
	 * 
	 * @param laf
	 */
	public void setLookAndFeel(String laf){
		LogicMainChemCalc.setLookAndFeel(window, laf);
	}


	/**
	 * get InChI form the input InChIKey-head via mfsearcher server
	 * and show the molecule of the InChI.
	 * This method contains a dependent process using other methods.
	 * 
	 * @param keyhead
	 */
	public void showInchiKeyHead(String keyhead){
		if(keyhead == null || keyhead.trim().equals(""))return;

		// A null or blank lookup result makes showInchi return without changing the display.
		String inchi = LogicMainChemCalc.getInChiByInchiKeyHeadFromMfsearcher(keyhead.trim(), paramMain);

		showInchi(inchi);
	}


	/**
	 * get InChI form the input InChIKey via PubChem
	 * and show the molecule of the InChI.
	 * This method contains a dependent process using other methods.
	 * 
	 * @param key
	 */
	public void showInchiKey(String key){
		if(key == null || key.trim().equals(""))return;

		// The key is passed as given; getMolecule has already trimmed it.
		String inchi = LogicMainChemCalc.getInChiByInchiKeyFromPubchem(key, paramMain);

		showInchi(inchi);
	}


	/**
	 * Set the 2-D molecular image to the ChemPanel according the input InChI argument.<br>
	 * This method contains a dependent process using other methods.
	 * 
	 * @param inchi
	 */
	public void showInchi(String inchi){
		if(inchi == null || inchi.trim().equals(""))return;
		// This is checked on the untrimmed string, so leading blanks reject the input. It also
		// drops non-InChI text returned by the lookups.
		if(!inchi.startsWith("InChI="))return;

		try {
			// create a InChI generator factory
			InChIGeneratorFactory factory = InChIGeneratorFactory.getInstance();
			// get the InChI-to-structure converter for this InChI
			InChIToStructure intostruct = factory.getInChIToStructure(
					inchi.trim(),
					DefaultChemObjectBuilder.getInstance());
			INCHI_RET res = intostruct.getReturnStatus();
			// WARNING is accepted like OKAY. On any other status, molecule keeps its previous
			// value and setMolecule shows that one again.
			if (res == INCHI_RET.OKAY || res == INCHI_RET.WARNING) {
				IAtomContainer mol = intostruct.getAtomContainer();
				molecule = mol;

				StructureDiagramGenerator sdg = new StructureDiagramGenerator();
				sdg.setMolecule(molecule);
				// The parsed structure has no 2-D coordinates; this layout is what the chem panel
				// draws.
				sdg.generateCoordinates();
				molecule = sdg.getMolecule();
			}

		} catch (CDKException e) {
			e.printStackTrace();
		}

		setMolecule();
	}



	/**
	 * Set the 2-D molecular image to the ChemPanel according the input SMILES argument.<br>
	 * This method contains a dependent process using other methods.
	 * 
	 * @param smiles
	 */
	public void showSmiles(String smiles){
		if(smiles == null || smiles.trim().equals(""))return;

		SmilesParser sp = new SmilesParser(DefaultChemObjectBuilder.getInstance());
		try {
			// If parsing throws, molecule keeps the previous structure. If only the layout throws,
			// it holds the parsed structure without coordinates.
			molecule = sp.parseSmiles(smiles.trim());
		
			StructureDiagramGenerator sdg = new StructureDiagramGenerator();
			sdg.setMolecule(molecule);
			sdg.generateCoordinates();
			molecule = sdg.getMolecule();

		} catch (InvalidSmilesException e) {
			e.printStackTrace();
		} catch (CDKException e) {
			e.printStackTrace();
		}

		setMolecule();
	}


	/**
	 * Set formula data and show 2-D molecular image after generating molecule from InChI, SMILES, InChIKey, InChIKeyHead<br>
	 * This method contains a dependent process using other methods.
	 */
	public void setMolecule(){
		// A null molecule leaves panel and formulas unchanged. Old selections are cleared so atoms
		// of the previous structure are not kept selected.
		if(molecule != null){
			cpanel.clearSelectedAtoms();
			cpanel.setMolecule(molecule);

			paramMain.formulaFull = LogicMainChemCalc.getFormula(molecule);
			// Here the full formula is formatted before its mass is set, unlike in setFormulaData.
			paramMain.formulaFull.formula = mfcalc.getFormattedMF_CHONPS_hide1(paramMain.formulaFull.formula);
			LogicMainChemCalc.setMass(paramMain.formulaFull, mfcalc, paramMain, true, false);
			panel.setParamToPanel();
		}
	}
}
