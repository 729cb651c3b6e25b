/*
 * Steps elements through a cycle of parameter values. The cycle arrays and current positions live
 * in a State held in a static field, so all instances share them. On an element's first visit,
 * this instance's array is registered with a random start position matching the element's current
 * value; every visit then advances one step and applies that parameter.
 */
package fr.lanvatia.dypal.kernel.element.transformer;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.util.ArrayList;
import java.util.HashMap;

public class SuccessionTransformer extends Transformer 
{
	/**
	 * Static and created lazily by getState, so registrations and positions outlive any single
	 * transformer.
	 */
	protected static State state;
	
	protected Parameter[] paramSuccession;
	
	public SuccessionTransformer(Parameter[] paramSuccession)
	{
		this.paramSuccession = paramSuccession;
	}

	@Override
	public void multiPolygonTransform(Element element) 
	{
		applySuccession(element);
	}

	@Override
	public void polygonTransform(Element element) 
	{
		applySuccession(element);
	}

	@Override
	public void linearTransform(Element element) 
	{
		applySuccession(element);
	}

	@Override
	public void multiLinearTransform(Element element) 
	{
		applySuccession(element);
	}

	@Override
	public void pointTransform(Element element) 
	{
		applySuccession(element);
	}
	
	protected void applySuccession(Element element)
	{
		// A null element advances every registered element by one step instead; setParamFor has no
		// effect there because each is already registered.
		if (element == null)
		{
			for (Element e : getState().paramsForElement.keySet())
			{
				getState().setParamFor(e, state.paramsForElement.get(e));
				Parameter param = state.getNext(e);
				e.replaceParameter(param);
				e.setState(true);
				e.setChanged(true);
			}
		}else{
			// Registration happens only on the first visit, so a later transformer with another
			// array leaves the element on its first array.
			getState().setParamFor(element, paramSuccession);
			Parameter param = state.getNext(element);
			element.replaceParameter(param);
			element.setState(true);
			element.setChanged(true);
		}
	}

	@Override
	public void multiElementTransform(Element element) 
	{
		applySuccession(element);
		
	}
	
	@Override
	public void multiPointTransform(Element element) 
	{
		applySuccession(element);
	}

	public class State
	{
		private HashMap<Element,Integer> states = new HashMap<Element,Integer>();
		
		private HashMap<Element,Parameter[]> paramsForElement = new HashMap<Element,Parameter[]>();
		
		public void addParams(Element element,Parameter[] params)
		{
			this.paramsForElement.put(element, params);
		}
		
		public void setParamFor(Element element, Parameter[] parameters)
		{
			if (!paramsForElement.keySet().contains(element))
			{
				// The array is stored before getNewPosition runs because that method reads it
				// back.
				paramsForElement.put(element, parameters);
				states.put(element, getNewPosition(element));		
			}
		}
		
		public Parameter getNext(Element element)
		{
			int pos = states.get(element);
			
			// Wraps to 0 after the last index; with length 3 the positions go 0, 1, 2, 0, and the
			// parameter at the new position is returned.
			if (pos == paramsForElement.get(element).length-1)
				states.put(element, 0);
			else
				states.put(element, states.get(element)+1);
			
			return paramsForElement.get(element)[states.get(element)];
		}
		
		/**
		 * Picks a random index among the entries equal to the element's current parameter of the
		 * same name as entry 0. With no equal entry the list is empty and get throws.
		 */
		public int getNewPosition(Element element)
		{
			ArrayList<Integer> positionsAvailable = new ArrayList<Integer>();

			String name = paramsForElement.get(element)[0].getName();
			
			Parameter param = element.getParam(name);
			
			for (int i = 0; i < paramsForElement.get(element).length;i++)
				if (param.equals(paramsForElement.get(element)[i]))
					positionsAvailable.add(i);
			
			return positionsAvailable.get((int)(Math.random() * positionsAvailable.size()));
		}
	}
	
	private State getState()
	{
		if (state == null)
			state  = new State();
		
		return state;
	}
}
