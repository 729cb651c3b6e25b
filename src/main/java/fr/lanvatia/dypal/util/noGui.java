/*
 * Parses batch-mode command-line arguments and keeps the outcome in a lazily created singleton. It
 * records whether the command line is valid and whether the final shape file is exported, and
 * holds the input and output files in public static fields. parseArgs must run before the other
 * accessors, since until then both flags are false and the file fields are null.
 */
package fr.lanvatia.dypal.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class noGui {

	private final static Logger LOGGER = Logger.getLogger(noGui.class);
	
	private static noGui noGuiInstance;
	
	public static File batchFile;

	public static File comparaisonShpFile;
	
	public static File outputKappaFile;
	
	public static File dilatErrorFile;
	
	public static File dilatDisappearFile;
	
	public  String extensionFinalShpFile;

	
	
	private boolean isCommandLineValid;
	
	private boolean createFinalShpFile = false;
	
	
	
	
	
	private noGui(){
	}
	
	
	
	
	/**
	 * get the singleton instance
	 */
	public static noGui getInstance(){
		if(noGuiInstance==null){
			noGuiInstance = new noGui();
		}
		return noGuiInstance;
	}
	
	public boolean isCommandValid(){
		return isCommandLineValid;
	}
	
	
	public boolean isFinalShpFileCreated(){
		return createFinalShpFile;
	}
	
	
	public String getFilenameFinalShp(){
		// Keeps the batch file name up to its first dot (for example, run.v2.xml gives run) and
		// appends it, after an underscore, to the comparison file name as returned by UtilGeneral.
		// parseArgs accepts only names ending in .xml, so a dot is present.
		String batch = batchFile.getName()!=null 
							? batchFile.getName().substring(0, batchFile.getName().indexOf('.')) 
							: "";
		return UtilGeneral.getFileNameNoExtension(comparaisonShpFile)+"_"+batch;
	}
	
	

	
	
	/**
	 * Parse the argument line given at main startup
	 * @param args
	 */
	public void parseArgs(String[] args){
		LOGGER.info("Dypal launched in No GUI mode");
		
		int startFileArgs = 0;
		
		// args[0] is read without a length check, so an empty array throws
		// ArrayIndexOutOfBoundsException. Only the exact option -f is recognised.
		if(args[0].startsWith("-")){
			if(args[0].equals("-f")){
				createFinalShpFile = true;
				startFileArgs = 1;
				LOGGER.info("Shape file of the last iteration will be exported");
				
			} else {
				LOGGER.error("Please use '-f' argument to produce the latest shape file");
				isCommandLineValid = false;
			}
		} 
		
		// Requires at least three file arguments after the optional flag and at most six arguments
		// overall. For example, -f a.xml b.shp out.txt has four arguments, leaving three files,
		// and passes.
		if(args.length - startFileArgs > 2 && args.length < 7){
			isCommandLineValid = true;
			
			batchFile = new File(args[startFileArgs]);
			if(!batchFile.isFile() |   (!batchFile.getName().endsWith(".xml")) ){
				LOGGER.error("Input argument 1 is not a valid XML file : "+args[startFileArgs]);
				isCommandLineValid = false;
			} else {
				LOGGER.info("batch file to process : "+batchFile.getAbsolutePath());
				
				comparaisonShpFile = new File(args[startFileArgs+1]);
				if(!comparaisonShpFile.isFile() |   (!comparaisonShpFile.getName().endsWith(".shp")) ){
					LOGGER.error("Input argument 2 is not a valid SHP file : "+args[startFileArgs+1]);
					isCommandLineValid = false;
				} else {
					LOGGER.info("compare output computation to : "+comparaisonShpFile.getAbsolutePath());
					
					// output info file
					outputKappaFile = new File(args[startFileArgs+2]);
					// createNewFile returns false for an existing file without throwing, so a
					// previous output file is kept. Only an IOException marks the command invalid.
					try {
						outputKappaFile.createNewFile();
						LOGGER.info("write result in : "+outputKappaFile.getAbsolutePath());
					} catch (IOException ex){
						LOGGER.error("cannot write in specified output file.");
						isCommandLineValid = false;
					}
					
					// if errors file is defined
					if(args.length - startFileArgs == 5){
						dilatErrorFile = new File(args[startFileArgs+3]);
						try {
							// Deleting first makes each run start from an empty file.
							if(dilatErrorFile.exists()){
								dilatErrorFile.delete();
							}
							dilatErrorFile.createNewFile();
							LOGGER.info("write dilation errors in : "+dilatErrorFile.getAbsolutePath());
						} catch (IOException ex){
							LOGGER.error("cannot write errors in specified output file.");
							isCommandLineValid = false;
						}
						
						dilatDisappearFile = new File(args[startFileArgs+4]);
						try {
							if(dilatDisappearFile.exists()){
								dilatDisappearFile.delete();
							}
							dilatDisappearFile.createNewFile();
							LOGGER.info("write disappeared polygons ids in : "+dilatDisappearFile.getAbsolutePath());
						} catch (IOException ex){
							LOGGER.error("cannot write errors in specified output file.");
							isCommandLineValid = false;
						}
					}
				}
			}
		}	
	}
}
