package fr.lanvatia.dypal.model.chize.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.transformer.RotationTransformer;
import fr.lanvatia.dypal.model.chize.Field;

import java.util.HashMap;

/**
 * Rotation transformer for Field elements. Each call either counts the current rotation down or
 * switches the field to the parameter and restarts its durations.
 */
public class ChizeRotationTransformer extends RotationTransformer {

    private HashMap<Parameter, Integer> delayMap;
    private HashMap<Parameter, Integer> minMap;
    private HashMap<Parameter, Integer> maxMap;

    public ChizeRotationTransformer(Parameter parameter,
            HashMap<Parameter, Integer> delayMap,
            HashMap<Parameter, Integer> minMap,
            HashMap<Parameter, Integer> maxMap) {
        super(parameter);
        // The three maps are kept by reference, so later changes the caller makes to them affect
        // the next rotation.
        this.delayMap = delayMap;
        this.minMap = minMap;
        this.maxMap = maxMap;
    }

    @Override
    public void multiPolygonTransform(Element element) {
        // Every non-point geometry must be a Field; any other Element fails this cast.
        Field field = (Field) element;
        chizeRotation(field);
        element.setChanged(true);
    }

    @Override
    public void polygonTransform(Element element) {
        Field field = (Field) element;
        chizeRotation(field);
        element.setChanged(true);
    }

    @Override
    public void linearTransform(Element element) {
        Field field = (Field) element;
        chizeRotation(field);
        element.setChanged(true);
    }

    @Override
    public void multiLinearTransform(Element element) {
        Field field = (Field) element;
        chizeRotation(field);
        element.setChanged(true);
    }

    @Override
    public void pointTransform(Element element) {
        // Points take the parameter at once, with no duration or delay bookkeeping.
        element.replaceParameter(parameter);
        element.setChanged(true);
    }

    /**
     * {@link ChizeOperationRotation}
     */
    public void chizeRotation(Element element) {

        // The field switches only when the parameter is not delayed and both durations are at or
        // below zero. Every other call lowers both by one, so they can go negative. With min 2 and
        // max 3 after a switch, the fourth call is the earliest that can switch again.
        Field field = (Field) element;
        //si c sous tjms retarde
        if (field.delayed(parameter)) {
            field.refreshDelays();
            //le temps de tourner, on diminue le min
            field.setMaxDuration(field.getMaxDuration() - 1);
            field.setMinDuration(field.getMinDuration() - 1);
            //sinon on doit tourner
            //mais avant, on test si c pas sous rotation
        } else if (!testMin(field)) {
            //si la rotation est fini
            if (!testMax(field)) {
                field.replaceParameter(parameter);
                // Unlike maxRotation, there are no null checks here, so all three maps must hold
                // an entry for parameter.
                field.setMinDuration(minMap.get(parameter));
                field.setMaxDuration(maxMap.get(parameter));
                field.addDelay(parameter, delayMap.get(parameter));
                //sinon la rotation n'est pas fini				
            } else {
                //le temps de tourner, on diminue le min
                field.setMaxDuration(field.getMaxDuration() - 1);
                field.setMinDuration(field.getMinDuration() - 1);
            }
            //si c sous rotation
        } else {
            //le temps de tourner, on diminue le min
            field.setMaxDuration(field.getMaxDuration() - 1);
            field.setMinDuration(field.getMinDuration() - 1);
        }
    }

    private void delayRotation(Field field, Parameter parameter) {
        //si ce parameter n'est pas déjà sous retart
        if (!field.delayed(parameter)) {
            field.replaceParameter(parameter);
            if (delayMap != null && delayMap.get(parameter) != null) {
                field.addDelay(parameter, delayMap.get(parameter));
            }
            if (minMap != null && minMap.get(parameter) != null) {
                field.setMinDuration(minMap.get(parameter));
            }
        }
    }

    public void maxRotation(Field field, Parameter parameter) {
        // Leaves the max duration unchanged when there is no map or no entry for parameter.
        if (maxMap != null && maxMap.get(parameter) != null) {
            field.setMaxDuration(maxMap.get(parameter));
        }
    }

    /**
     * Both tests treat zero or a negative duration as elapsed.
     */
    public boolean testMax(Field field) {
        //vrai tant que la durée max n'est pas écoulée
        if (field.getMaxDuration() > 0) {
            return true;
        }
        return false;
    }

    public boolean testMin(Field field) {
        //vrai tant que la durée min n'est pas écoulée
        if (field.getMinDuration() > 0) {
            return true;
        }
        return false;
    }
}
