/*
 * Rotation transformer subtype that only passes its parameter to the RotationTransformer
 * constructor and adds nothing else.
 */
package fr.lanvatia.dypal.model.kottoli.operation;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.transformer.RotationTransformer;

public class KottoliRotationTransformer extends RotationTransformer {

    
    public KottoliRotationTransformer(Parameter parameter) {
        super(parameter);
    }         
    
}
