package fr.lanvatia.dypal.kernel.simulation;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;

//statistics methods compute some outputs with data which are in layer and in the final image of the simulation calculus

//the data is in tuple Object[][] (column 0: type, column 1: area, column 2: percentage) 

public class Statistics{


	/**
	 * Get the percentage of each area group in all images
	 * the returned String contain a displayable formatable tab
	 * 1) column = 0 -> type and no other
	 * 2) column = 1 -> area of each group type
	 * 3) column = 2 -> percentage of each group type
	 */
	public String getStatPercentArea(DefaultListModel imagesList){

		// Each line starts with the type from row j of the first image that has a row j, then adds
		// one percentage column per image. Rows are matched by index, not by type, so every image
		// must list its types in the same order. Example: rows [3, 10.0, 40.0] then [3, 12.0,
		// 55.0] give "3\t40.0\t55.0".
		ArrayList<String> percentArea = new ArrayList<String>();
		String finalString ="";
		for (int i = 0; i < imagesList.size(); i++) {

			ImageIntermediaire im = (ImageIntermediaire)imagesList.get(i);

			for (int j = 0; j< im.getStatTab().length; j++) {
				// A row index seen for the first time starts a new line. An image with fewer rows
				// adds no column to the lines it lacks, so those lines end up with fewer columns
				// than the others.
				if(percentArea.size()<j+1){
					percentArea.add(new String(im.getStatTab()[j][0]+"\t"+im.getStatTab()[j][2]));
				}else{
					String newLine = percentArea.get(j);
					newLine = newLine+"\t"+im.getStatTab()[j][2];
					// Removing and re-inserting at j keeps the line in position j.
					percentArea.remove(j);
					percentArea.add(j,newLine);
				}

			}
		}

		// Every line ends with a newline. An empty image list gives "".
		for (String line : percentArea) {
			finalString = finalString+line+"\n";
		}
		return finalString;
	}


	/**
	 * Compute the deviation of each group of objects in image List
	 */
	public HashMap<Integer,Double> standardDeviation(DefaultListModel imageList){

		// Computes the population standard deviation of the percentage (column 2, Double) for each
		// type (column 0, Integer), keyed by type. Example: 40.0 and 60.0 over two images give
		// mean 50, squared differences 100 + 100, 200 / 2 = 100, and a result of 10.
		HashMap<Integer,Double> deviation = new HashMap<Integer, Double>();
		HashMap<Integer,Double> finalDeviation = new HashMap<Integer, Double>();
		HashMap<Integer,Double> devValue = new HashMap<Integer, Double>();


		///////////////////////////////////////
		//store the sum of each group's percentage
		//	-> take the stat tab of images ///
		///////////////////////////////////////
		for (int i = 0; i < imageList.getSize(); i++) {

			ImageIntermediaire im = (ImageIntermediaire)imageList.get(i);

			Object[][] tab = im.getStatTab();

			for (int j = 0; j< tab.length; j++) {
				// Here rows are matched by type value, not by index as in the string methods.
				if(deviation.keySet().contains((Integer)tab[j][0])){
					deviation.put( (Integer)tab[j][0], (deviation.get((Integer)tab[j][0])+(Double)tab[j][2]));
				}else{
					deviation.put((Integer)tab[j][0], (Double) tab[j][2]);
				}
			}
		}

		///////////////////////////////////////
		//compute the mean value///////////////
		///////////////////////////////////////
		for(Integer i : deviation.keySet()){
			// The divisor is the count of all images. A type missing from some images adds nothing
			// to the sum but still counts in the divisor.
			devValue.put(i, deviation.get(i)/imageList.getSize());
		}

		///////////////////////////////////////
		//Compute deviation in each case///////
		//	-> update the sum of individual///
		//		difference					  ///
		///////////////////////////////////////
		for (int i = 0; i < imageList.getSize(); i++) {
			ImageIntermediaire im = (ImageIntermediaire)imageList.get(i);
			Object[][] tab = im.getStatTab();
			for (int j = 0; j< tab.length; j++) {
				if(finalDeviation.keySet().contains((Integer)tab[j][0])){
					finalDeviation.put( (Integer)tab[j][0], (finalDeviation.get((Integer)tab[j][0])+((Double)tab[j][2]-devValue.get((Integer)tab[j][0]))*((Double)tab[j][2]-devValue.get((Integer)tab[j][0]))));
				}else{
					finalDeviation.put((Integer)tab[j][0], (((Double)tab[j][2]-devValue.get((Integer)tab[j][0]))*((Double)tab[j][2]-devValue.get((Integer)tab[j][0]))));
				}
			}

		}

		///////////////////////////////////////
		//Compute standard deviation///////////
		///////////////////////////////////////
		for (Integer i : finalDeviation.keySet()) {
			// Divides by N, not N - 1. An empty list leaves no keys, so the method returns an
			// empty map.
			finalDeviation.put(i, Math.sqrt(finalDeviation.get(i)/imageList.getSize()));
		}

		return finalDeviation;
	}

	/**
	 * Get the area of each group in all images
	 * the returned String contain a displayable formatable tab
	 * 1) column = 0 -> type and no other
	 * 2) column = 1 -> area of each group type
	 * 3) column = 2 -> percentage of each group type
	 */
	public String getStatArea(DefaultListModel imagesList){

		// Same layout as getStatPercentArea, but it reads column 1 (area) instead of the
		// percentage.
		ArrayList<String> percentArea = new ArrayList<String>();
		String finalString ="";

		for (int i = 0; i < imagesList.size(); i++) {

			ImageIntermediaire im = (ImageIntermediaire)imagesList.get(i);

			for (int j = 0; j< im.getStatTab().length; j++) {
				if(percentArea.size()<j+1){
					percentArea.add(new String(im.getStatTab()[j][0]+"\t"+im.getStatTab()[j][1]));
				}else{
					String newLine = percentArea.get(j);
					newLine = newLine+"\t"+im.getStatTab()[j][1];
					percentArea.remove(j);
					percentArea.add(j,newLine);
				}

			}
		}

		for (String line : percentArea) {
			finalString = finalString+line+"\n";
		}
		return finalString;
	}


	/**
	 * Writes one block per image. Each line is a key followed by its neighbours, tab-separated,
	 * and a blank line ends each block. Key order follows HashMap iteration.
	 */
	public String getNeighoursMatrix(DefaultListModel imageList){

		String matrix="";

		for (int i = 0; i < imageList.size(); i++) {
			ImageIntermediaire im = (ImageIntermediaire)imageList.get(i);
			HashMap<Object, ArrayList<Object>> hashMatrix = im.getNeighbourMatrix();

			for (Object o : hashMatrix.keySet()) {
				matrix= matrix+o;
				for (Object neighbour : hashMatrix.get(o)) {
					matrix=matrix+"\t"+neighbour;
				}
				matrix = matrix+"\n";
			}
			matrix = matrix+"\n";
		}

		return matrix;
	}



	/**
	 * get the percentages of each type in the images of the simulation,
	 * as a space-separated string
	 */
	public String getBasicPercentage(Simulation calcul){

		// Each value is prefixed with a space, so a non-empty result starts with a space. No
		// models gives "".
		DefaultListModel[] dlm = calcul.getHistogramModel1();
		//number of different types
		int colSize=0;

		int iteration = calcul.getDuree();
		String str="";

		for (int i = 0; i < dlm.length; i++) {
			// Only the last model's first image sets colSize. Every stat tab read below must have
			// at least that many rows, and column 2 must hold a Double.
			colSize = ((ImageIntermediaire) dlm[i].getElementAt(0)).getStatTab().length;
		}

		// One row per step of getDuree(). The same rows are overwritten for each model.
		double [][] percent = new double[iteration][colSize] ;
		double [][] newpercent = new double[colSize][iteration] ;


		for (int i = 0 ; i< dlm.length; i++){
			for (int j = 0; j < iteration; j++) {
				//One Image
				ImageIntermediaire im = (ImageIntermediaire)dlm[i].getElementAt(j);
				Object[][] o = im.getStatTab(); 
				for (int k = 0 ; k < colSize ; k++){
					percent[j][k]= (Double)o[k][2];
					str+=" "+percent[j][k];
				}
			}
		}



		return str;
	}
	
	
	
	/**
	 * get the area of each type in the images of the simulation,
	 * as a space-separated string
	 */
	public String getBasicArea(Simulation calcul){

		// Same as getBasicPercentage, but reads the area from column 1.
		DefaultListModel[] dlm = calcul.getHistogramModel1();
		//number of different types
		int colSize=0;

		int iteration = calcul.getDuree();
		String str="";

		for (int i = 0; i < dlm.length; i++) {
			colSize = ((ImageIntermediaire) dlm[i].getElementAt(0)).getStatTab().length;
		}

		double [][] percent = new double[iteration][colSize] ;
		double [][] newpercent = new double[colSize][iteration] ;


		for (int i = 0 ; i< dlm.length; i++){
			for (int j = 0; j < iteration; j++) {
				//One Image
				ImageIntermediaire im = (ImageIntermediaire)dlm[i].getElementAt(j);
				Object[][] o = im.getStatTab(); 
				for (int k = 0 ; k < colSize ; k++){
					percent[j][k]= (Double)o[k][1];
					str+=" "+percent[j][k];
				}
			}
		}

		return str;
	}
}
