/*
 * Applies one fixed parameter to an element whatever its shape kind. Each transform passes the
 * stored parameter to replaceParameter and then flags the element changed, so the shape type never
 * changes the outcome.
 */
package fr.lanvatia.dypal.kernel.element.transformer;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

public class RotationTransformer extends Transformer
{
	/**
	 * The same Parameter object is handed to every element this transformer is applied to.
	 */
	protected Parameter parameter;
	
	public RotationTransformer(Parameter parameter)
	{
		this.parameter = parameter;
	}
	
	@Override
	public void multiPolygonTransform(Element element) 
	{
		element.replaceParameter(parameter);
		element.setChanged(true);
	}

	@Override
	public void polygonTransform(Element element) 
	{
		element.replaceParameter(parameter);
		element.setChanged(true);
	}

	@Override
	public void linearTransform(Element element) 
	{
		element.replaceParameter(parameter);
		element.setChanged(true);
	}
	
	@Override
	public void multiLinearTransform(Element element) 
	{
		element.replaceParameter(parameter);
		element.setChanged(true);
	}

	@Override
	public void pointTransform(Element element) 
	{
		element.replaceParameter(parameter);
		element.setChanged(true);	
	}
	
	@Override
	public void multiElementTransform(Element element) {
		element.replaceParameter(parameter);
		element.setChanged(true);
		
	}
	
	@Override
	public void multiPointTransform(Element element) {
		element.replaceParameter(parameter);
		element.setChanged(true);
		
	}

}
