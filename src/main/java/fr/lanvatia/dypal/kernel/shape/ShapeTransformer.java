package fr.lanvatia.dypal.kernel.shape;

/**
 * shape Transformation.
 * 
 * 
 */
public class ShapeTransformer
{

}
