package fr.lanvatia.dypal.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Turns a list into a check-box list. A click on a row ticks or unticks it; the ticked rows are
 * kept in their own selection model, apart from the list's selection.
 */
public class CheckListManager extends MouseAdapter {

    private final ListSelectionModel selectionModel = new DefaultListSelectionModel();
    private final JList list;

    public CheckListManager(JList list) {
        this.list = list;
        list.addMouseListener(this);
        list.setCellRenderer(new ListCellRenderer() {
            private final JCheckBox checkBox = new JCheckBox();

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                checkBox.setText(String.valueOf(value));
                checkBox.setSelected(selectionModel.isSelectedIndex(index));
                checkBox.setOpaque(false);
                return checkBox;
            }
        });
    }

    /**
     * @return the model of the ticked rows
     */
    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int index = list.locationToIndex(e.getPoint());
        if (index < 0) {
            return;
        }
        if (selectionModel.isSelectedIndex(index)) {
            selectionModel.removeSelectionInterval(index, index);
        } else {
            selectionModel.addSelectionInterval(index, index);
        }
        list.repaint();
    }
}
