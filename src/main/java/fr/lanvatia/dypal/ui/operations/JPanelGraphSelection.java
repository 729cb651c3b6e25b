/*
 * Shows the parameter types of the first layer held by LayerManager as a directed graph that the
 * user can edit with the mouse. The constructor builds one Node per Parameter and stores it in the
 * graph and in first. It then places those nodes in a column and wraps the graph in a zoomable
 * VisualizationViewer with an editing mouse. On every resize, formComponentResized builds a
 * StaticLayout from the panel's new size, with first at a quarter of the width and inter at half,
 * and hands it to the viewer.
 */
package fr.lanvatia.dypal.ui.operations;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.algorithms.layout.ISOMLayout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.EditingModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.LayerManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.commons.collections15.Factory;
import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.MapTransformer;
import org.apache.commons.collections15.map.LazyMap;

public class JPanelGraphSelection extends javax.swing.JPanel {

    private static final long serialVersionUID = -2023243689258876709L;
    /**
     * Shared by the constructor and formComponentResized, and each new layout is built on this
     * same graph, so vertices and edges added with the mouse stay in it.
     */
    Graph g;
    /**
     * Replaced on each resize; the viewer draws whichever layout was last passed to it.
     */
    AbstractLayout<Node, Edge> layout;
    VisualizationViewer<Node, Edge> vv;

    /**
     * Nodes of the left column, placed top to bottom in list order; the constructor fills it from
     * the layer's parameter types.
     */
    private ArrayList<Node> first;
    /**
     * Nodes placed in the middle column, at half the width, when the panel is resized.
     */
    private ArrayList<Node> inter;
    private Node source;
    private Node sink;


    public JPanelGraphSelection() {
        // Only layer 0 is read, so getLayers() must hold at least one layer when the panel is
        // built; its types() list sets how many nodes are shown.
        ArrayList<Parameter> parameters = LayerManager.getInstance().getLayers()[0].types();
        g = new DirectedSparseMultigraph<Node, Edge>();
        first = new ArrayList<Node>();
        inter = new ArrayList<Node>();

        for (Parameter parameter : parameters) {
            Node node = new Node(parameter);
            g.addVertex(node);
            first.add(node);
        }
        layout = (AbstractLayout<Node, Edge>) new ISOMLayout(g);
        // The panel has no size yet while it is being built, so one is set for the layout to read;
        // with 300 by 100 and four parameters the nodes sit at x 75 and y 25, 50, 75, 100.
        this.setSize(new Dimension(300, 100));

        layout.setSize(this.getSize());
        double dimX = layout.getSize().width;
        double dimY = layout.getSize().height;
        System.out.println("DIM " + dimX + " " + dimY);
        int i = 0;
        for (Node v : first) {
            i++;

            double val = (double) dimY / (double) first.size();
            layout.setLocation(v, dimX / 4, val * i);
        }

        vv = new VisualizationViewer<Node, Edge>(layout);
        vv.setBackground(Color.white);
        // Labels are cached in a LazyMap: the first lookup of an element runs ToStringLabeller on
        // it, and later lookups reuse the stored string.
        vv.getRenderContext().setVertexLabelTransformer(MapTransformer.<Node, String>getInstance(LazyMap.decorate(new HashMap<Node, String>(), new ToStringLabeller())));
        vv.getRenderContext().setEdgeLabelTransformer(MapTransformer.<Edge, String>getInstance(LazyMap.decorate(new HashMap<Edge, String>(), new ToStringLabeller())));
        vv.setVertexToolTipTransformer(vv.getRenderContext().getVertexLabelTransformer());
        vv.setVertexToolTipTransformer(vv.getRenderContext().getVertexLabelTransformer());

        // Vertex fill comes from each Node's getColor, so the parameter's own color is what the
        // user sees.
        Transformer<Node, Paint> vertexPaint = new Transformer<Node, Paint>() {

            public Paint transform(Node node) {
                return node.getColor();
            }
        };


        vv.getRenderContext().setVertexFillPaintTransformer(vertexPaint);

        GraphZoomScrollPane panel = new GraphZoomScrollPane(vv);
        this.add(panel);
        Factory<Node> vertexFactory = new VertexFactory();
        Factory<Edge> edgeFactory = new EdgeFactory();
        // The editing mouse asks vertexFactory and edgeFactory for new elements when the user adds
        // a vertex or an edge; EDITING mode makes clicks and drags create them, and the key
        // listener and combo box let the user switch modes.
        final EditingModalGraphMouse<Node, Edge> graphMouse = new EditingModalGraphMouse<Node, Edge>(vv.getRenderContext(), vertexFactory, edgeFactory);
        vv.setGraphMouse(graphMouse);
        vv.addKeyListener(graphMouse.getModeKeyListener());
        graphMouse.setMode(ModalGraphMouse.Mode.EDITING);
        JPanel controls = new JPanel();
        JComboBox modeBox = graphMouse.getModeComboBox();
        controls.add(modeBox);
        this.add(controls, BorderLayout.SOUTH);
        // Without this listener the node positions keep the 300 by 100 sizing computed above.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

    }

    public class Node {

        private Parameter parameter;
        private ArrayList<Node> next;

        /**
         * Falls back to black when the parameter has no color of its own.
         */
        public Color getColor() {
            if (parameter.getColor() != null) {
                return parameter.getColor();
            }
            return Color.BLACK;
        }

        public Node() {
        }

        public Node(Parameter parameter) {
            this.parameter = parameter;

        }

        @Override
        public String toString() {
            return "";
        }
    }

    public class Edge {

        @Override
        public String toString() {
            return "";
        }
    }

    class VertexFactory implements Factory<Node> {

        int i = 0;
        Node n;

        public Node create() {
            return n;
        }
    }


    class EdgeFactory implements Factory<Edge> {
        Edge e;


        /**
         * Returns a new Edge on each call, so every edge the user draws is a separate object in
         * the multigraph.
         */
        public Edge create() {
            return new Edge();
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // The gaps give a preferred size of 577 by 247 that may grow without limit in both
        // directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 577, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 247, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // A StaticLayout keeps the positions set below instead of computing its own, so the
        // columns follow the panel's current size.
        layout = (AbstractLayout<Node, Edge>) new StaticLayout(g);
        layout.setSize(this.getSize());
        double dimX = layout.getSize().width;
        double dimY = layout.getSize().height;
        int i = 0;
        for (Node v : first) {
            // Node k (counting from 1) gets y = k * dimY / n. A height of 200 with 4 nodes gives
            // 50, 100, 150, 200.
            i = i + 1;

            double val = (double) dimY / (double) first.size();
            layout.setLocation(v, dimX / 4, val * i);
        }

        // The counter restarts so the middle column is spread over the full height on its own,
        // independently of how many nodes first holds.
        i = 0;
        for (Node v : inter) {
            i = i + 1;
            double val = (double) dimY / (double) inter.size();
            layout.setLocation(v, dimX / 2, val * i);
        }
        // Without this call the viewer keeps drawing the previous layout and the new positions are
        // never shown.
        vv.setGraphLayout(layout);
    }//GEN-LAST:event_formComponentResized
}
