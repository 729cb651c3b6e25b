package fr.lanvatia.dypal.kernel.element.transformer;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementSet;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPoint;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.kernel.shape.Polygone;

/**
 * Dispatches an element to the hook for its kind of geometry. Subclasses implement one hook per
 * geometry type plus one for element sets.
 */
public abstract class Transformer {

    /**
     * Applies a modification over an element according to the specific transformer used.
     *
     * @param element the element to transform
     */
    public void transform(Element element) {

        // Check nature of the Element.
        if (element == null) {
            // A null element goes to polygonTransform. OperationAutomaton calls transform(null)
            // and relies on this route.
            polygonTransform(element);
        } else if (element instanceof ElementSet) {
            // Element sets are tested before their shape, so a set never reaches the per-shape
            // hooks.
            multiElementTransform(element);
        } else {

            // Call each function according of the Element topology.
            // Depending of the shape type, we call the good kind of transformation.
            if (element.getShape() instanceof Polygone) {
                polygonTransform(element);
            }
            if (element.getShape() instanceof MultiPolygone) {
                multiPolygonTransform(element);
            }
            if (element.getShape() instanceof Line) {
                linearTransform(element);
            }
            if (element.getShape() instanceof MultiLine) {
                multiLinearTransform(element);
            }
            if (element.getShape() instanceof Point) {
                pointTransform(element);
            }
            if (element.getShape() instanceof MultiPoint) {
                multiPointTransform(element);
            }
            
        }
    }

    public abstract void multiPolygonTransform(Element element);

    public abstract void polygonTransform(Element element);

    public abstract void linearTransform(Element element);

    public abstract void multiLinearTransform(Element element);

    public abstract void pointTransform(Element element);

    public abstract void multiPointTransform(Element element);

    public abstract void multiElementTransform(Element element);
}
